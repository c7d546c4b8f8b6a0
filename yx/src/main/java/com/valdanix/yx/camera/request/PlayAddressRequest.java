/*
 * Token-bearing request for a device's live-stream address. Only deviceSerial is always sent;
 * every other field is added only when set, leaving omitted ones to the platform. expireTime and
 * protocol carry local defaults, so they are sent unless set to zero or below.
 */
package com.valdanix.yx.camera.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 获取直播地址
 */
@ApiModel(value = "获取直播地址", description = "批量获取设备的直播地址信息")
@Getter
@Setter
public class PlayAddressRequest extends WithTokenRequest {

    private final static String REQUEST_URL = "https://open.ys7.com/api/lapp/v2/live/address/get";

    @ApiModelProperty(value = "直播源，例如427734222，均采用英文符号，限制50个", required = true)
    private String deviceSerial;

    @ApiModelProperty("通道号,，非必选，默认为1")
    private int channelNo;

    @ApiModelProperty("ezopen协议地址的设备的视频加密密码")
    private String code;

    /**
     * 60 * 60 * 24 = 86400 seconds, one day.
     */
    @ApiModelProperty("过期时长，单位秒；针对hls/rtmp设置有效期，相对时间；30秒-7天，默认1天")
    private int expireTime = 60 * 60 * 24;

    @ApiModelProperty("流播放协议，1-ezopen、2-hls、3-rtmp，默认为2")
    private int protocol = 2;

    @ApiModelProperty("视频清晰度，1-高清（主码流）、2-流畅（子码流）")
    private int quality;

    @ApiModelProperty("ezopen协议地址的本地录像/云存储录像回放开始时间,示例：2019-12-01 00:00:00")
    private String startTime;

    @ApiModelProperty("ezopen协议地址的本地录像/云存储录像回放开始时间,示例：2019-12-01 00:00:00")
    private String stopTime;

    @ApiModelProperty("ezopen协议地址的类型，1-预览，2-本地录像回放，3-云存储录像回放，非必选")
    private String type;

    @Override
    protected Map<String, Object> buildParams() {
        return new HashMap<String, Object>() {{
            put("deviceSerial", deviceSerial);
            // channelNo and quality default to 0 and are dropped unless set positive; for example,
            // channelNo 1 is sent and 0 is not.
            putIfSet("channelNo", channelNo);
            putIfSet("code", code);
            putIfSet("expireTime", expireTime);
            putIfSet("protocol", protocol);
            putIfSet("quality", quality);
            putIfSet("startTime", startTime);
            putIfSet("stopTime", stopTime);
            putIfSet("type", type);
        }

            // 数值参数只在大于0时传递
            private void putIfSet(String k, int v) {
                // Zero and negative numbers both count as unset.
                if (v > 0) {
                    put(k, v);
                }
            }

            // Strings are skipped only when null; an empty string is still sent.
            private void putIfSet(String k, String v) {
                if (v != null) {
                    put(k, v);
                }
            }
        };
    }

    @Override
    protected String getRequestUrl() {
        return REQUEST_URL;
    }

}
