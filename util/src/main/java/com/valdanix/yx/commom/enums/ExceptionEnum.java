package com.valdanix.yx.commom.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Codes and messages of the login answers.
 */
@Getter
@AllArgsConstructor
public enum ExceptionEnum {
    /**
     * These codes reach clients through Result.success(ExceptionEnum, data), as Result.code.
     */
    LOGIN_SUCCESS(200, "登录成功"),
    user_not_exist(401, "用户不存在");

    private final Integer code;

    private final String message;
}
