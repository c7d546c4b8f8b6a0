package com.valdanix.yx.service.converter;

import com.valdanix.yx.dto.SysResourceDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class ResourcesConverter {
    /**
     * Returns copies of the nodes whose parentId equals id, each with its whole subtree filled in
     * under sub; the input list is left unchanged.
     */
    public static List<SysResourceDTO> convertToRiverDTO(List<SysResourceDTO>Rivers, Integer id){

        List<SysResourceDTO> rs = new ArrayList<>();
        Rivers.forEach(river->{
            // A null parentId on any entry throws a NullPointerException here.
            if(river.getParentId().equals(id)){
                SysResourceDTO node = new SysResourceDTO();
                BeanUtils.copyProperties(river,node);
                node.setSub(new ArrayList<SysResourceDTO>());
                rs.add(node);
                recursion(Rivers,node);
            }
        });
        return rs;
    }
    /**
     * Scans the whole list at every level, so each node costs one full pass; a parent cycle in the
     * data recurses until the stack overflows.
     */
    public static void recursion(List<SysResourceDTO>Rivers,SysResourceDTO parent){
        for(int i = 0;i<Rivers.size();i++){
            if(Rivers.get(i).getParentId().equals( parent.getMenuId()) ){
                SysResourceDTO temp = new SysResourceDTO();
                BeanUtils.copyProperties(Rivers.get(i),temp);
                temp.setSub(new ArrayList<SysResourceDTO>());
                parent.getSub().add(temp);
                recursion(Rivers,temp);
            }
        }
    }
}
