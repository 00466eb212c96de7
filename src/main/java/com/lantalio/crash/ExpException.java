/*
 * Unchecked wrapper that carries the callbacks' crash text, keeping the original throwable as its
 * cause.
 */
package com.lantalio.crash;

public class ExpException extends RuntimeException {

    public ExpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
