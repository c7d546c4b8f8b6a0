/*
 * Holds one environmental sensor reading for a device, to be inserted as a record; Lombok
 * generates the accessors, equals, hashCode and toString.
 */
package com.valdanix.yx.dto.pull;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@Data
public class DustRecordInsertDTO {
    @ApiModelProperty(value = "设备编码")
    private String deviceCode;

    /**
     * Boxed Doubles let a missing reading stay null rather than 0.
     */
    @ApiModelProperty(value = "扬尘")
    private Double dust;

    @ApiModelProperty(value = "噪音")
    private Double noise;

    @ApiModelProperty(value = "温度")
    private Double temperature;

    @ApiModelProperty(value = "湿度")
    private Double humidity;

    @ApiModelProperty(value = "风速")
    private Double windSpeed;

    @ApiModelProperty(value = "风向")
    private String windDirection;

    @ApiModelProperty(value = "大气压")
    private Double pressure;

    /**
     * LocalDateTime holds no zone, so the sender and reader must agree on one.
     */
    @ApiModelProperty(value = "数据自带的时间，作为实际的时间")
    private LocalDateTime dataTime;
}
