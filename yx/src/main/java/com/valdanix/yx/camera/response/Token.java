/*
 * Platform access token and its expiry. It counts as expired when the expiry is null or the
 * current millisecond has reached it.
 */
package com.valdanix.yx.camera.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;

/**
 * 访问令牌 and its expiry time in epoch milliseconds.
 */
@Data
public class Token {

    private String accessToken;

    private Long expireTime;

    /**
     * Without these annotations, both JSON libraries would write the is-getter out as an "expired"
     * property.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isExpired() {
        return expireTime == null || System.currentTimeMillis() >= expireTime;
    }
}
