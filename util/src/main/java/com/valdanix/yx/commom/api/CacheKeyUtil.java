package com.valdanix.yx.commom.api;

import com.valdanix.yx.commom.enums.DeviceTypeEnum;

/**
 * Redis keys of one device: prefix, then the device type name, then the device id.
 */
public final class CacheKeyUtil {

    private CacheKeyUtil() {
    }

    /** String: the newest reading of the device. */
    public static String Latest_Data(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.latest.data.", type, deviceId);
    }

    /** Sorted set: the readings not yet compressed, scored by data time. */
    public static String History_Data(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.history.data.", type, deviceId);
    }

    /** String: set while the history of the device is being pulled. */
    public static String History_State(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.history.state.", type, deviceId);
    }

    /** String: present while the device has sent data lately. */
    public static String Device_Online_state(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.device.online.state.", type, deviceId);
    }

    /** String: end of the last five-minute compression, epoch milliseconds. */
    public static String data_arrange_five_minute(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.data.arrange.five_minute.", type, deviceId);
    }

    /** String: end of the last hour compression, epoch milliseconds. */
    public static String data_arrange_hour(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.data.arrange.hour.", type, deviceId);
    }

    /** String: end of the last day compression, epoch milliseconds. */
    public static String data_arrange_day(DeviceTypeEnum type, Integer deviceId) {
        return key("hltm.data.arrange.day.", type, deviceId);
    }

    /**
     * For example, Latest_Data(DUST, 7) gives "hltm.latest.data.DUST.7". A null type throws
     * NullPointerException. A null id is written as "null", so every null-id call of one kind
     * shares a single key. Renaming an enum constant changes all keys of that type, and entries
     * stored under the old name are no longer read.
     */
    private static String key(String prefix, DeviceTypeEnum type, Integer deviceId) {
        return prefix + type.name() + "." + deviceId;
    }
}
