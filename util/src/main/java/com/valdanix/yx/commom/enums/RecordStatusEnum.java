/*
 * Fixed set of record states, each constant carrying its display text through a Lombok getter.
 */
package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 记录状态
 */
@Getter
@AllArgsConstructor
public enum RecordStatusEnum {
    ORIGINAL("原始"),
    INVALID("作废"),
    REVIEW("审核");

    private final String description;
}
