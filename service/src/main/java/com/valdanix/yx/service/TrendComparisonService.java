package com.valdanix.yx.service;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.dto.OdorRecordDTO;
import com.valdanix.yx.dto.TrendSingleDTO;
import com.valdanix.yx.dto.TrendSpanDTO;
import com.valdanix.yx.dto.param.TrendSpanParam;

import java.time.LocalDateTime;
import java.util.List;

/**
 * single keeps one odor factor and compares devices. multiple keeps one device and compares
 * factors. span compares time spans and is configured by a TrendSpanParam instead of explicit
 * start and end times.
 */
public interface TrendComparisonService {


    /**
     * 仅一类因子, 比较不同设备的恶臭数据
     *
     * @param factorEnum
     * @param startDateTime
     * @param endDateTime
     * @return
     */
    Result<List<TrendSingleDTO>> single(OdorFactorEnum factorEnum, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 仅一个设备, 比较不同类型的恶臭因子
     *
     * @param deviceId
     * @param startDateTime
     * @param endDateTime
     * @return
     */
    Result<List<OdorRecordDTO>> multiple(Integer deviceId, LocalDateTime startDateTime, LocalDateTime endDateTime);

    /**
     * 不同时间跨度的趋势对比
     *
     * @param trendSpanParam
     * @return
     */
    Result<List<TrendSpanDTO>> span(TrendSpanParam trendSpanParam);
}
