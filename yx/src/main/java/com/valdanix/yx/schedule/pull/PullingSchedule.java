/*
 * Polls for data on two schedules. The immediate pull runs at the start of every minute. The
 * history pull runs with a ten-minute fixed delay, so each history run starts ten minutes after
 * the previous one finishes.
 */
package com.valdanix.yx.schedule.pull;

import com.valdanix.yx.service.HistoryPullService;
import com.valdanix.yx.service.ImmediatePullService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PullingSchedule {
    @Resource
    private ImmediatePullService immediatePullService;

    @Resource
    private HistoryPullService historyPullService;

    @Scheduled(cron = "0 */1 * * * ?")
    public void pulling() {
        immediatePullService.pull();
    }

    @Scheduled(fixedDelay = 10 * 60 * 1000)
    public void history() {
        historyPullService.pull();
    }

}
