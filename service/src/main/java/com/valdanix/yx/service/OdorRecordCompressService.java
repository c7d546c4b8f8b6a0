package com.valdanix.yx.service;

import com.valdanix.yx.dto.pull.HistoryTask;

/**
 * The normal methods take no input. The history methods are scoped by a HistoryTask. Within each
 * family, the minute, hour and day stages depend on the table below them, so order matters.
 */
public interface OdorRecordCompressService {


    /**
     * 正常数据压缩
     * odor_record —> odor_five_minute
     */
    void normalFiveMinute();

    /**
     * 正常数据压缩
     * odor_five_minute —> odor_hour
     */
    void normalHour();

    /**
     * 正常数据压缩
     * odor_hour —> odor_day
     */
    void normalDay();

    /**
     * 历史数据压缩
     * odor_record —> odor_five_minute
     *
     * @param historyTask
     */
    void historyMinute(HistoryTask historyTask);

    /**
     * 历史数据压缩
     * odor_five_minute —> odor_hour
     *
     * @param historyTask
     */
    void historyHour(HistoryTask historyTask);

    /**
     * 历史数据压缩
     * odor_hour —> odor_day
     *
     * @param historyTask
     */
    void historyDay(HistoryTask historyTask);

    /**
     * 数据管理
     * 删除过期的恶臭数据
     */
    void dataManage();
}
