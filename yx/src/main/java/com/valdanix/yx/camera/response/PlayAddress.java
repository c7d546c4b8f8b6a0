/*
 * Data holder for one live-stream address with its id and expiry text. Lombok writes the
 * accessors, and the Swagger annotations only label the model in the API docs.
 */
package com.valdanix.yx.camera.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 直播地址 of one camera channel.
 */
@Data
@ApiModel(value = "直播地址", description = "直播地址")
public class PlayAddress {

    @ApiModelProperty(value = "地址id")
    private String id;

    @ApiModelProperty(value = "直播地址")
    private String url;

    @ApiModelProperty(value = "地址过期时间")
    private String expireTime;
}
