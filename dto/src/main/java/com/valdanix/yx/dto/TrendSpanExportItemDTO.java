package com.valdanix.yx.dto;

import lombok.Data;

/**
 * 时段对比导出 - 一个时段的平均值与最大值；getAvg/getMax 被反射查找，不可改名。
 */
@Data
public class TrendSpanExportItemDTO {
    /** 平均值 */
    private Double avg;

    /** 最大值 */
    private Double max;
}
