package com.valdanix.yx.commom.enums;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 恶臭因子: the device cloud's factor code, the field of the odour records and its column.
 */
@Getter
@AllArgsConstructor
public enum OdorFactorEnum {
    NH3("NH3", "nh3", "nh3", "氨气"),
    TMA("TMA", "tma", "tma", "三甲胺"),
    H2S("H2S", "h2s", "h2s", "硫化氢"),
    CH4S("CH4S", "ch4s", "ch4s", "甲硫醇"),
    C2H6S("C2H6S", "c2h6s", "c2h6s", "甲硫醚"),
    C2H6S2("C2H6S2", "c2h6s2", "c2h6s2", "二甲二硫醚"),
    CS2("CS2", "cs2", "cs2", "二硫化碳"),
    C8H8("C8H8", "c8h8", "c8h8", "苯乙烯"),
    OU("OU", "ou", "ou", "恶臭综合（OU）值");

    private final String factorCode;

    private final String fieldName;

    private final String dbCol;

    private final String description;

    /**
     * The factor codes to ask the device cloud for. A pull fills every odour column of a record,
     * so the OU reading is fetched together with all the factors it is made of.
     */
    public List<String> toFactorCodes() {
        // Ignores the constant it is called on: every constant gives all nine codes in declaration
        // order, NH3 first and OU last.
        List<String> codes = new ArrayList<>();
        for (OdorFactorEnum factor : values()) {
            codes.add(factor.getFactorCode());
        }
        return codes;
    }
}
