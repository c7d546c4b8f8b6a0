/*
 * Registers ServerEndpointExporter so that beans annotated with @ServerEndpoint are published as
 * standard WebSocket endpoints.
 */
package com.valdanix.yx.config;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Component
public class WebsocketConfig {

    @Bean
    public ServerEndpointExporter serverEndpointExporter(){
        return new ServerEndpointExporter();
    }
}
