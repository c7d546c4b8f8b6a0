package com.valdanix.yx.camera;

import lombok.Data;

/**
 * The application's key and secret on the video platform, bound from ys.app-key and ys.app-secret.
 */
@Data
public class YSAppConfig {

    /**
     * An unset property leaves the field null, and nothing here checks for that.
     */
    private String appKey;

    private String appSecret;
}
