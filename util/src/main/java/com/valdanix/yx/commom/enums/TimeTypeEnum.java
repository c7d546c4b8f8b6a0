package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 时间类型 of the charts and of the reports (日报 to 年报); the description names the Excel sheet.
 */
@Getter
@AllArgsConstructor
public enum TimeTypeEnum {
    ONE_MINUTE("分钟"),
    FIVE_MINUTE("五分钟"),
    HOUR("小时"),
    DAY("日报"),
    WEEK("周报"),
    MONTH("月报"),
    QUARTER("季报"),
    YEAR("年报");

    private final String description;
}
