package com.valdanix.yx.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.param.OdorHistoryParam;
import com.valdanix.yx.entity.OdorDay;

import java.time.LocalDateTime;
import java.util.List;

/**
 * <p>
 * 恶臭日均表 服务类
 * </p>
 */
public interface OdorDayService extends IService<OdorDay> {

    /**
     * 获取特定设备一定时间范围内的恶臭日均数据
     * @param deviceId 设备id
     * @param startDateTime 起始时间
     * @param endDateTime 结束时间
     * @return 恶臭日均数据
     */
    Result<List<OdorRecordDTO>> day(Integer deviceId, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 分页获取恶臭日均数据
     * @param param 查询参数
     * @return 恶臭日均数据
     */
    Result<IPage<OdorRecordDTO>> reportPage(OdorHistoryParam param);
}
