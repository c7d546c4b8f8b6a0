/*
 * Token-bearing request for one page of the camera list, sending pageStart and pageSize; the
 * defaults ask for page 0 with 10 entries.
 */
package com.valdanix.yx.camera.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 获取摄像头列表 请求的参数
 */
@ApiModel("获取摄像头列表")
@Getter
@Setter
public class CameraListRequest extends WithTokenRequest {

    private final static String REQUEST_URL = "https://open.ys7.com/api/lapp/camera/list";

    @ApiModelProperty("分页起始页，从0开始")
    private int pageStart = 0;

    @ApiModelProperty("分页大小，默认为10，最大为50")
    private int pageSize = 10;

    /**
     * Both values are always sent, even at their defaults; the map is mutable so that
     * WithTokenRequest can add the token afterwards.
     */
    @Override
    protected Map<String, Object> buildParams() {
        //匿名内部类，用实例初始化块填充参数
        return new HashMap<String, Object>() {
            {put("pageStart", pageStart);
                put("pageSize", pageSize);
            }
        };
    }

    @Override
    protected String getRequestUrl() {
        return REQUEST_URL;
    }
}
