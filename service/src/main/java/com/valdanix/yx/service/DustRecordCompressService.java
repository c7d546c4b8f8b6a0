package com.valdanix.yx.service;

/**
 * Each step reads the table that the step before it fills, so run fiveMinute, then hour, then day.
 */
public interface DustRecordCompressService {

    /**
     * dust_record 表 -> dust_five_minute 表
     */
    void fiveMinute();

    /**
     * dust_five_minute 表 -> dust_hour 表
     */
    void hour();

    /**
     * dust_hour表 -> dust_day表
     */
    void day();

    /**
     * 数据管理
     * 删除过期的粉尘数据
     */
    void dataManage();
}
