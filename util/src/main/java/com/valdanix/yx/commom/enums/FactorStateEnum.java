/*
 * Lists the three results of checking a reading against its limits: within them, above the upper
 * limit, or below the lower limit.
 */
package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 因子超标状态
 */
@Getter
@AllArgsConstructor
public enum FactorStateEnum {
    NORMAL("不超标"),
    ABOVE_UPPER("高于上限"),
    BELOW_LOWER("低于下限");

    private final String description;
}
