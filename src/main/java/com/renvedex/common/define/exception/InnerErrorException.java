/*
 * Checked exception that carries an int error code next to its message. The message-only and cause
 * constructors set the code to 0, and Lombok generates getCode.
 */
package com.renvedex.common.define.exception;

import lombok.Getter;

/**
 * 内部错误，带错误码
 */
@Getter
public class InnerErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public InnerErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public InnerErrorException(String message) {
        this(0, message);
    }

    public InnerErrorException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }
}
