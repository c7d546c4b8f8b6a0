/*
 * Base for every platform request: subclasses supply an endpoint URL and a parameter map, which
 * the access service appends as query parameters before posting.
 */
package com.valdanix.yx.camera;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * 输入参数。定义抽象方法。ps:被子类重写
 */
@ApiModel(value = "访问萤石云视频平台的参数请求",description = "访问萤石云视频平台的参数请求")
public abstract class ParamRequest {

    @JsonIgnore
    @ApiModelProperty(value = "访问视频平台的url地址",hidden = true)
    protected abstract String getRequestUrl();

    public abstract Map<String, Object> toParams();
}
