/*
 * Declares a single parameterless pull action for real-time device data that returns nothing.
 */
package com.valdanix.yx.service;

public interface ImmediatePullService {

    /**
     * 拉取设备实时监测数据
     */
    void pull();
}
