package com.valdanix.yx.dto;

import lombok.Data;

import java.util.List;

/**
 * 时段对比导出行；getter 名（getFactorName/getFirst/getSecond）被导出代码反射查找，不可改名。
 */
@Data
public class TrendSpanExportDTO {
    /** 因子名称 */
    private String factorName;

    /** 时段一（单元素列表） */
    private List<TrendSpanExportItemDTO> first;

    /** 时段二（单元素列表） */
    private List<TrendSpanExportItemDTO> second;
}
