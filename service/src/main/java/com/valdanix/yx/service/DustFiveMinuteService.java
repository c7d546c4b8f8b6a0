package com.valdanix.yx.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.entity.DustFiveMinute;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 粉尘五分钟均值表 服务类
 * </p>
 */
public interface DustFiveMinuteService extends IService<DustFiveMinute> {

    /**
     * 获取特定设备一定时间范围内的粉尘5分钟均值数据
     * @param id 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 粉尘数据
     */
    Result<List<DustRecordDTO>> fiveMinute(Integer id, LocalDateTime startDateTime, LocalDateTime endDateTime);
}
