package com.valdanix.yx.commom.enums;

/**
 * 设备类型
 */
public enum DeviceTypeEnum {
    /** 扬尘 */
    DUST,
    /** 恶臭 */
    ODOR
}
