/*
 * Creates the YSAppConfig bean and binds every property under the "ys" prefix onto it through its
 * setters.
 */
package com.valdanix.yx.config;

import com.valdanix.yx.camera.YSAppConfig;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class YSAppBeanConfig {

    @Bean
    @ConfigurationProperties(prefix = "ys")
    public YSAppConfig ysAppConfig(){
        return new YSAppConfig();
    }
}
