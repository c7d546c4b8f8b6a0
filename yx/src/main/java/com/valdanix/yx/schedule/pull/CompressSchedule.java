/*
 * Runs the odor and dust record compression services on three Spring cron schedules: every five
 * minutes, every hour and every day. Each odor job and its dust job share the same cron
 * expression, so both compressions of a given period start at the same moment.
 */
package com.valdanix.yx.schedule.pull;

import com.valdanix.yx.service.DustRecordCompressService;
import com.valdanix.yx.service.OdorRecordCompressService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CompressSchedule {
    @Resource
    private OdorRecordCompressService odorRecordCompressService;

    @Resource
    private DustRecordCompressService dustRecordCompressService;

    /** 恶臭压缩五分钟 */
    @Scheduled(cron = "0 1/5 * * * ?")
    public void odorFiveMinute() {
        // The cron above fires at second 0 of minutes 1, 6, 11 … 56 of every hour.
        odorRecordCompressService.normalFiveMinute();
    }

    @Scheduled(cron = "0 1/5 * * * ?")
    public void dustFiveMinute() {
        dustRecordCompressService.fiveMinute();
    }

    /** 恶臭压缩一小时 */
    @Scheduled(cron = "0 10 */1 * * ?")
    public void odorHour() {
        // Fires at minute 10 of every hour.
        odorRecordCompressService.normalHour();
    }

    @Scheduled(cron = "0 10 */1 * * ?")
    public void dustHour() {
        dustRecordCompressService.hour();
    }

    /** 恶臭压缩一天 */
    @Scheduled(cron = "0 30 0 */1 * ?")
    public void odorDay() {
        // Fires once a day at 00:30:00.
        odorRecordCompressService.normalDay();
    }

    @Scheduled(cron = "0 30 0 */1 * ?")
    public void dustDay() {
        dustRecordCompressService.day();
    }
}
