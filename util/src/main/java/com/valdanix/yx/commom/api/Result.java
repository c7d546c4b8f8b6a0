/*
 * Builds the response envelope through static factories that all end in of(). The success
 * factories use code 200 and a fixed message, the ExceptionEnum factory copies that enum's code
 * and message, and the fail factories use code 500 with no data.
 */
package com.valdanix.yx.commom.api;

import com.valdanix.yx.commom.enums.ExceptionEnum;

import lombok.Data;

/**
 * The JSON envelope of every endpoint: a code (200 on success), a message and the data.
 */
@Data
public class Result<T> {

    public static final int SUCCESS_CODE = 200;

    public static final int FAIL_CODE = 500;

    private Integer code;

    private String message;

    private T data;

    public static <T> Result<T> success() {
        return success(null);
    }

    public static <T> Result<T> success(T data) {
        return of(SUCCESS_CODE, "操作成功", data);
    }

    /**
     * The code comes from the enum, not SUCCESS_CODE, so user_not_exist gives an envelope with 401
     * even though it is built by a success factory.
     */
    public static <T> Result<T> success(ExceptionEnum exceptionEnum, T data) {
        return of(exceptionEnum.getCode(), exceptionEnum.getMessage(), data);
    }

    public static <T> Result<T> fail() {
        return fail("操作失败");
    }

    public static <T> Result<T> fail(String message) {
        return of(FAIL_CODE, message, null);
    }

    private static <T> Result<T> of(Integer code, String message, T data) {
        Result<T> result = new Result<>();
        result.setCode(code);
        result.setMessage(message);
        result.setData(data);
        return result;
    }
}
