/*
 * Runs the data-management step of the odor and dust compression services every thirty minutes,
 * one scheduled method per service.
 */
package com.valdanix.yx.schedule.pull;

import com.valdanix.yx.service.DustRecordCompressService;
import com.valdanix.yx.service.OdorRecordCompressService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class DataManageSchedule {
    @Resource
    private OdorRecordCompressService odorRecordCompressService;

    @Resource
    private DustRecordCompressService dustRecordCompressService;

    /** 数据多余的恶臭定时保留配置的个数 */
    @Scheduled(fixedDelay = 30 * 60 * 1000)
    public void odorDataManage() {
        // With fixedDelay, the next run starts 30 minutes after the previous one finishes, so runs
        // of the same job never overlap.
        odorRecordCompressService.dataManage();
    }

    @Scheduled(fixedDelay = 30 * 60 * 1000)
    public void dustDataManage() {
        dustRecordCompressService.dataManage();
    }
}
