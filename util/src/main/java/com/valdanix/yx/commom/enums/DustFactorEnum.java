package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 扬尘因子 and the record field that holds it.
 */
@Getter
@AllArgsConstructor
public enum DustFactorEnum {
    /**
     * These fieldName values match the DUST entries of AlarmFactorTypeEnum.
     */
    DUST("dust", "扬尘"),
    NOISE("noise", "噪音"),
    TEMPERATURE("temperature", "温度"),
    HUMIDITY("humidity", "湿度"),
    WIND_SPEED("windSpeed", "风速");

    private final String fieldName;

    private final String description;
}
