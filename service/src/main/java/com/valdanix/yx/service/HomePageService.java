/*
 * Declares the dashboard queries for a home page, each returning its data wrapped in Result; only
 * the two weekly queries take an argument, a factor enum that selects which odor or dust series to
 * return.
 */
package com.valdanix.yx.service;

import com.valdanix.yx.commom.api.Result;
import com.valdanix.yx.commom.enums.DustFactorEnum;
import com.valdanix.yx.commom.enums.OdorFactorEnum;
import com.valdanix.yx.dto.HomepageWeekDTO;
import com.valdanix.yx.entity.OdorDay;

import java.util.List;
import java.util.Map;

/**
 * The weekly odor and dust queries share HomepageWeekDTO as their element type and differ only in
 * the factor enum, while ouDay and online return string-keyed maps.
 */
public interface HomePageService {

    /**
     * 获取月恶臭数据
     *
     * @return
     */
    Result<List<OdorDay>> ouMonth();

    /**
     * 获取周恶臭因子数据
     *
     * @param odorFactorEnum
     * @return
     */
    Result<List<HomepageWeekDTO>> odorWeek(OdorFactorEnum odorFactorEnum);

    /**
     * 获取周粉尘因子数据
     * @param dustFactorEnum
     * @return
     */
    Result<List<HomepageWeekDTO>> dustWeek(DustFactorEnum dustFactorEnum);

    /**
     * 获取日恶臭数据
     *
     * @return
     */
    Result<Map<String, Double>> ouDay();

    /**
     * 获取设备在线率
     *
     * @return
     */
    Result<Map<String,Object>> online();

    /**
     * 获取当日实时的扬尘监测与平均值
     * @return
     */
    Result<Map<String, Object>> dustAvg();
}
