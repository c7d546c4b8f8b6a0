package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.entity.File;

import org.springframework.web.multipart.MultipartFile;

/**
 * The upload method returns a raw Result with no type argument. Stored file rows come from the
 * inherited IService<File> methods.
 */
public interface FileService extends IService<File> {

    /**
     * 文件上传
     *
     * @param file
     * @param name
     * @param pathType
     * @param longitude
     * @param latitude
     * @param patrolRecordId
     * @return
     */
    Result upload(MultipartFile file, String name, Integer pathType, String longitude, String latitude, Integer patrolRecordId);
}
