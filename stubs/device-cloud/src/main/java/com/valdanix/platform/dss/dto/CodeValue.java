// Stand-in for the device cloud SDK's factor value: a small working replacement written for this project, not the maker's code.
package com.valdanix.platform.dss.dto;

/** One factor's value in a reading: a number or a numeric string. */
public class CodeValue {
    private String factorCode;
    private Object value;

    public CodeValue() {
    }

    public CodeValue(String factorCode, Object value) {
        this.factorCode = factorCode;
        this.value = value;
    }

    public String getFactorCode() {
        return factorCode;
    }

    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
