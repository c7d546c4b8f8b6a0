package com.valdanix.yx.service;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.dto.others.CountFactorDTO;
import com.valdanix.yx.dto.others.OdorFactorDTO;

import java.time.LocalDateTime;

/**
 * Both statistics take a device id and a time range. classify groups odor pollutants, and excess
 * counts single-factor exceedances.
 */
public interface OtherAnalysisService {

    /**
     * 恶臭污染物分类统计
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @return
     */
    Result<OdorFactorDTO> classify(Integer deviceId, LocalDateTime startTime, LocalDateTime endTime);

    /**
     * 恶臭单因子超标数统计
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @return
     */
    Result<CountFactorDTO> excess(Integer deviceId, LocalDateTime startTime, LocalDateTime endTime);
}
