package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 历史数据的时间类型; the description names the Excel sheet.
 */
@Getter
@AllArgsConstructor
public enum HistoryTimeTypeEnum {
    MINUTE("分钟数据"),
    FIVEMINUTE("五分钟数据"),
    /**
     * There are two hourly kinds, original and rounded (修约), each with its own sheet.
     */
    ORIGINALHOUR("原始小时数据"),
    REVIEWHOUR("修约小时数据"),
    DAY("日数据");

    private final String description;
}
