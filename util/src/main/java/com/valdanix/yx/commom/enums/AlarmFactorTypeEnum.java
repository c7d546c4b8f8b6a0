/*
 * Maps each alarm factor to its device type, the record field holding its reading, the field that
 * takes its exceeded state, a display name and a unit. The first five constants belong to DUST
 * devices and the rest to ODOR devices.
 */
package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 因子类型 （恶臭 + 扬尘 的因子类型）: the record field checked against an alarm setting and the
 * state field that takes the result.
 */
@Getter
@AllArgsConstructor
public enum AlarmFactorTypeEnum {
    /**
     * Each fieldName matches the fieldName of the same factor in DustFactorEnum or OdorFactorEnum,
     * for example windSpeed and nh3.
     */
    DUST(DeviceTypeEnum.DUST, "dust", "dustState", "扬尘", "mg/m³"),
    NOISE(DeviceTypeEnum.DUST, "noise", "noiseState", "噪音", "dB"),
    TEMPERATURE(DeviceTypeEnum.DUST, "temperature", "temperatureState", "温度", "℃"),
    HUMIDITY(DeviceTypeEnum.DUST, "humidity", "humidityState", "湿度", "%"),
    WIND_SPEED(DeviceTypeEnum.DUST, "windSpeed", "windSpeedState", "风速", "m/s"),
    NH3(DeviceTypeEnum.ODOR, "nh3", "nh3State", "氨气", "mg/m³"),
    TMA(DeviceTypeEnum.ODOR, "tma", "tmaState", "三甲胺", "mg/m³"),
    H2S(DeviceTypeEnum.ODOR, "h2s", "h2sState", "硫化氢", "mg/m³"),
    CH4S(DeviceTypeEnum.ODOR, "ch4s", "ch4sState", "甲硫醇", "mg/m³"),
    C2H6S(DeviceTypeEnum.ODOR, "c2h6s", "c2h6sState", "甲硫醚", "mg/m³"),
    C2H6S2(DeviceTypeEnum.ODOR, "c2h6s2", "c2h6s2State", "二甲二硫醚", "mg/m³"),
    CS2(DeviceTypeEnum.ODOR, "cs2", "cs2State", "二硫化碳", "mg/m³"),
    C8H8(DeviceTypeEnum.ODOR, "c8h8", "c8h8State", "苯乙烯", "mg/m³"),
    /**
     * OU is a combined odour index, so its unit string marks it as dimensionless rather than
     * naming a physical unit.
     */
    OU(DeviceTypeEnum.ODOR, "ou", "ouState", "恶臭综合（OU）值", "无量纲");

    private final DeviceTypeEnum deviceType;

    private final String fieldName;

    private final String fieldStateName;

    private final String description;

    private final String factorUnit;
}
