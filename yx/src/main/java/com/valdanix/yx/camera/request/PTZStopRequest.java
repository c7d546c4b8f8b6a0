/*
 * Token-bearing request that stops pan-tilt-zoom movement on one device channel; it sends
 * deviceSerial, channelNo and direction but no speed.
 */
package com.valdanix.yx.camera.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 停止云台控制
 * 建议停止云台接口带方向参数；
 */
@ApiModel("停止云台控制")
@Getter
@Setter
public class PTZStopRequest extends WithTokenRequest {

    private final static String REQUEST_URL = "https://open.ys7.com/api/lapp/device/ptz/stop";

    @ApiModelProperty(value = "设备序列号,存在英文字母的设备序列号，字母需为大写", required = true)
    private String deviceSerial;

    @ApiModelProperty(value = "通道号", required = true)
    private int channelNo;

    @ApiModelProperty("操作命令：0-上，1-下，2-左，3-右，4-左上，5-左下，6-右上，7-右下，8-放大，9-缩小，10-近焦距，11-远焦距；建议停止云台接口带方向参数")
    private String direction;

    @Override
    protected Map<String, Object> buildParams() {
        // All three fields are put unconditionally, so leaving direction unset still adds an entry
        // whose value is null.
        return new HashMap<String, Object>() {{
            put("deviceSerial", deviceSerial);
            put("channelNo", channelNo);
            put("direction", direction);
        }};
    }

    @Override
    protected String getRequestUrl() {
        return REQUEST_URL;
    }
}
