/*
 * Builds a menu tree from a flat list of SysResourceDTO by matching each entry's parentId to a
 * parent's menuId. convertToTree picks the top-level entries and addChildren walks depth-first
 * below each one, so every placed node is a fresh copy and input objects are never linked into the
 * tree.
 */
package com.valdanix.yx.service.converter;

import com.valdanix.yx.dto.SysResourceDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class ResourcesConverter {
    /**
     * Returns copies of the nodes whose parentId is the one given, each with its whole subtree filled in
     * under sub; the input list is left unchanged.
     */
    public static List<SysResourceDTO> convertToTree(List<SysResourceDTO>resources, Integer parentId){

        List<SysResourceDTO> nodes = new ArrayList<>();
        resources.forEach(resource->{
            // Every entry needs a non-null parentId, since equals is called on it.
            if(resource.getParentId().equals(parentId)){
                SysResourceDTO node = new SysResourceDTO();
                BeanUtils.copyProperties(resource,node);
                node.setSub(new ArrayList<SysResourceDTO>());
                nodes.add(node);
                addChildren(resources,node);
            }
        });
        return nodes;
    }
    /**
     * Rescans the whole list for each node, about n squared comparisons for n entries; parent
     * links that form a cycle recurse until the stack overflows.
     */
    public static void addChildren(List<SysResourceDTO>resources,SysResourceDTO parent){
        for(int i = 0;i<resources.size();i++){
            if(resources.get(i).getParentId().equals( parent.getMenuId()) ){
                SysResourceDTO child = new SysResourceDTO();
                BeanUtils.copyProperties(resources.get(i),child);
                child.setSub(new ArrayList<SysResourceDTO>());
                parent.getSub().add(child);
                addChildren(resources,child);
            }
        }
    }
}
