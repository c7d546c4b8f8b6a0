/*
 * Token-bearing request that starts pan-tilt-zoom movement on one device channel; deviceSerial,
 * channelNo, direction and speed are all sent on every call.
 */
package com.valdanix.yx.camera.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 开始云台控制
 * 操作命令：0-上，1-下，2-左，3-右，4-左上，5-左下，6-右上，
 * 7-右下，8-放大，9-缩小，10-近焦距，11-远焦距；
 */
@ApiModel("开始云台控制")
@Getter
@Setter
public class PTZStartRequest extends WithTokenRequest {

    private final static String REQUEST_URL = "https://open.ys7.com/api/lapp/device/ptz/start";

    @ApiModelProperty(value = "设备序列号,存在英文字母的设备序列号，字母需为大写", required = true)
    private String deviceSerial;

    @ApiModelProperty(value = "通道号", required = true)
    private int channelNo;

    @ApiModelProperty(value = "操作命令：0-上，1-下，2-左，3-右，4-左上，5-左下，6-右上，7-右下，8-放大，9-缩小，10-近焦距，11-远焦距",
            required = true)
    private String direction;

    @ApiModelProperty("云台速度：0-慢，1-适中，2-快，海康设备参数不可为0，默认:1-适中")
    private int speed = 1;

    @Override
    protected Map<String, Object> buildParams() {
        // Every field is put unconditionally, so an unset deviceSerial or direction becomes a
        // null-valued entry, and speed is sent as 1 unless changed.
        return new HashMap<String, Object>() {{
            put("deviceSerial", deviceSerial);
            put("channelNo", channelNo);
            // direction is a String holding one of the numeric commands 0 to 11 listed in the
            // class comment.
            put("direction", direction);
            put("speed", speed);
        }};
    }

    @Override
    protected String getRequestUrl() {
        return REQUEST_URL;
    }
}
