package com.valdanix.yx.camera;

import lombok.Data;

/**
 * The video platform's answer: code "200" on success, a message, and the data of the call.
 */
@Data
public class YSResponse<T> {

    private String code;

    private String msg;

    private T data;

    /**
     * A null code counts as failure, and only the exact text "200" counts as success.
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }
}
