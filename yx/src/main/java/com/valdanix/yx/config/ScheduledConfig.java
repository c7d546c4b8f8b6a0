/*
 * Gives the application's scheduled tasks a 30-thread pool in place of Spring's default single
 * scheduler thread, so one slow task does not delay the others.
 */
package com.valdanix.yx.config;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * 定时任务配置
 */
@Configuration
public class ScheduledConfig implements SchedulingConfigurer {

    /**
     * 定时任务配置
     */
    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // Within a @Configuration class this call returns the same singleton bean as the one
        // Spring registers, not a second pool.
        taskRegistrar.setScheduler(scheduledTaskExecutor());
    }

    /**
     * 定时任务线程池
     */
    @Bean
    public Executor scheduledTaskExecutor() {
        ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
        scheduler.setThreadNamePrefix("Scheduled-");
        // Up to 30 scheduled tasks can run at the same time; any beyond that wait for a free
        // thread.
        scheduler.setPoolSize(30);
        // Starts the underlying executor so the scheduler can be used as soon as it is returned.
        scheduler.initialize();
        return scheduler;
    }
}
