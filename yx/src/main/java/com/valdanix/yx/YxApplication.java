package com.valdanix.yx;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the monitoring service; run it in Asia/Shanghai time, which the data times assume.
 */
@SpringBootApplication
@MapperScan("com.valdanix.yx.mapper")
@EnableScheduling
public class YxApplication {

    /**
     * MapperScan registers every interface under com.valdanix.yx.mapper as a mapper, and the
     * scheduled tasks run only because of EnableScheduling.
     */
    public static void main(String[] args) {
        SpringApplication.run(YxApplication.class, args);
    }
}
