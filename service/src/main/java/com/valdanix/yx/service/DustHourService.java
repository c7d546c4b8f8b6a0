package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.DustRecordDTO;
import com.valdanix.yx.dto.param.DustReportParam;
import com.valdanix.yx.entity.DustHour;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 粉尘小时均值表 服务类
 * </p>
 */
public interface DustHourService extends IService<DustHour> {

    /**
     * 获取特定设备一定时间范围内的粉尘小时均值数据
     * @param id 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 粉尘小时均值数据
     */
    Result<List<DustRecordDTO>> originalHour(Integer id, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 修约获取特定设备一定时间范围内的粉尘小时均值数据
     * @param id 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 粉尘小时均值数据
     */
    Result<List<DustRecordDTO>> reviewHour(Integer id, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 分页获取粉尘小时均值数据
     * @param param 查询参数
     * @return 粉尘小时均值数据
     */
    Result<IPage<DustRecordDTO>> reportPage(DustReportParam param);
}
