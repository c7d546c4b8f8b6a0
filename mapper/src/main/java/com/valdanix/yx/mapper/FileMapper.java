package com.valdanix.yx.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.yx.entity.File;

/**
 * <p>
 * 文件数据表 Mapper 接口
 * </p>
 *
 */
public interface FileMapper extends BaseMapper<File> {

}
