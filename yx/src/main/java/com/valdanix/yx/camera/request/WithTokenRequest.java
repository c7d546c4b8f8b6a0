/*
 * Base for requests that carry an access token: subclasses build their own parameters, and
 * toParams adds the token under accessToken once one has been set.
 */
package com.valdanix.yx.camera.request;

import com.valdanix.yx.camera.ParamRequest;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * 带有访问令牌token参数的请求。
 */
public abstract class WithTokenRequest extends ParamRequest {

    private String token;//accessToken作为参数请求

    protected abstract Map<String, Object> buildParams();

    @Override
    public Map<String, Object> toParams() {
        // buildParams must return a mutable map, because the token is put into it.
        Map<String, Object> params = buildParams();
        if (token != null) {
            params.put("accessToken", token);
        }
        return params;
    }

    @ApiModelProperty(hidden = true)
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
