/*
 * Saves an uploaded file through FileUtils and records its metadata as a File row. The name and
 * stored location come from FileUtils.upload, and the caller's name, position and patrol record id
 * are added. The saved entity is returned in a success result.
 */
package com.valdanix.yx.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.NameValueDTO;
import com.valdanix.yx.entity.File;
import com.valdanix.yx.mapper.FileMapper;
import com.valdanix.yx.service.FileService;
import com.valdanix.yx.util.FileUtils;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileServiceImpl extends ServiceImpl<FileMapper, File> implements FileService {

    @Value("${file.upload-path}")
    private String path;

    @Resource
    FileMapper fileMapper;

    @Override
    public Result upload(MultipartFile multipartFile,String name,Integer pathType,String longitude,String latitude,Integer patrolRecordId) {
        // The returned pair supplies the default name and, as its value, the stored path.
        NameValueDTO nameValueDTO = FileUtils.upload(multipartFile);

        File file = new File();
        file.setName(nameValueDTO.getName());
        // A caller-supplied name replaces the default unless it is null, empty or whitespace only.
        if(StrUtil.isNotBlank(name)){
            file.setName(name);
        }
        file.setPath(nameValueDTO.getValue());
        file.setPathType(pathType);
        // A new file starts with a view count of zero.
        file.setLookCount(0);
        file.setLongitude(longitude);
        file.setLatitude(latitude);
        file.setPatrolRecordId(patrolRecordId);

        // The new entity has no id set here, so MyBatis-Plus saveOrUpdate inserts it as long as
        // File's id starts out null.
        saveOrUpdate(file);
        return Result.success(file);
    }

}
