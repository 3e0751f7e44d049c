/*
 * Result codes, each paired with a user-facing message: 0 for success and -1 for a failed
 * operation to retry later.
 */
package com.lanrelor.publisher.core.constant;

public enum ResultCode {
    SUCCESS(0, "成功"),
    OPERATE_ERROR(-1, "操作失败，请稍后重试"),
    ;
    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
