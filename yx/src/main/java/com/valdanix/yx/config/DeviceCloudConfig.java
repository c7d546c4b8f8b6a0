/*
 * Builds the client that talks to the device cloud service. A credential made from the configured
 * access key and secret goes into an HTTP client that signs each request. Spring then passes that
 * client bean, together with the host property, into the DeviceDataClient bean.
 */
package com.valdanix.yx.config;

import com.valdanix.platform.device.cloud.sdk.DeviceDataClient;
import com.valdanix.tool.httpclient.Protocol;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.sign.VtxV1Signer;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DeviceCloudConfig {
    /**
     * No default is given here, so this property and the secret below must be set or the context
     * fails to start.
     */
    @Value(value = "${device.cloud.access.key}")
    private String accessKey;

    @Value(value = "${device.cloud.access.secret}")
    private String accessSecret;

    @Bean
    public VtxHttpClient httpClient(){
        // Pairs the key and secret into the credential the signer uses for every request.
        VtxCredential vtxCredential = new VtxDefaultCredential(accessKey, accessSecret);
        // Requests are signed with VtxV1Signer and sent over HTTPS.
        return new VtxHttpClient(vtxCredential, new VtxV1Signer(), Protocol.HTTPS);
    }

    /**
     * The device data client the pulls use, sending its signed requests to device.cloud.host.
     */
    @Bean
    public DeviceDataClient deviceDataClient(VtxHttpClient httpClient, @Value("${device.cloud.host}") String host) {
        return new DeviceDataClient(httpClient, host);
    }
}
