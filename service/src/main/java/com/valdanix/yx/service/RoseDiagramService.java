package com.valdanix.yx.service;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.commom.enums.TimeTypeEnum;
import com.valdanix.yx.dto.others.OdorWindDirectionMaxDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * All three diagrams take a time range plus a TimeTypeEnum. Only pollutant and points also take an
 * odor factor. Unlike the others, points returns a raw Result, so its payload shape is not fixed
 * here.
 */
public interface RoseDiagramService {

    /**
     * 分时段分因子 玫瑰图
     * 各风向下的因子浓度
     *
     * @param odorFactorEnum
     * @param startTime
     * @param endTime
     * @param timeTypeEnum
     * @return
     */
    Result<List<OdorWindDirectionMaxDTO>> pollutant(OdorFactorEnum odorFactorEnum, LocalDateTime startTime, LocalDateTime endTime,
                                                    TimeTypeEnum timeTypeEnum);

    /**
     * 各风向频率
     *
     * @param startTime
     * @param endTime
     * @param timeTypeEnum
     * @return
     */
    Result<Map<String, Object>> direction(LocalDateTime startTime, LocalDateTime endTime, TimeTypeEnum timeTypeEnum);

    /**
     * 季风玫瑰图 看风势
     *
     * @return
     */
    Result points(OdorFactorEnum odorFactorEnum, LocalDateTime startTime, LocalDateTime endTime, TimeTypeEnum timeTypeEnum);
}
