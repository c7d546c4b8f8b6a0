/*
 * Request for an access token, built from an app key and secret; it extends ParamRequest directly,
 * not WithTokenRequest, so fetching a token never needs a token itself.
 */
package com.valdanix.yx.camera.request;

import com.valdanix.yx.camera.ParamRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据appKey和secret 获取accessToken请求
 */
@ApiModel("根据appKey和secret获取accessToken请求")
public class TokenRequest extends ParamRequest {


    private static final String requestUrl = "https://open.ys7.com/api/lapp/token/get";

    @ApiModelProperty("appKey")
    private String appKey;

    @ApiModelProperty("appSecret")
    private String appSecret;

    /**
     * @param appKey
     * @param appSecret
     */
    public TokenRequest(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    protected String getRequestUrl() {
        return requestUrl;
    }

    //重写ParamRequest中定义的抽象方法toParams()
    @Override
    public Map<String, Object> toParams() {
        // Both values are put even when null, and a new map is built on each call, so changes made
        // to one result do not reach the next.
        return new HashMap<String, Object>() {
            {
                put("appKey", appKey);
                put("appSecret", appSecret);
            }
        };
    }
}
