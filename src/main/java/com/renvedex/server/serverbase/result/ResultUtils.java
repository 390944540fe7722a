/*
 * Follows getCause to the end of the chain and returns that cause's message, which may be null.
 */
package com.renvedex.server.serverbase.result;

/**
 * 结果工具
 */
public class ResultUtils {

    /**
     * 异常的错误信息，取最内层原因的信息
     */
    public static String getErrorMessage(Exception e) {
        Throwable cause = e;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.getMessage();
    }
}
