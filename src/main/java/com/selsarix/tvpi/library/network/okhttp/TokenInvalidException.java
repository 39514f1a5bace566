/*
 * Checked exception for a token that can no longer be used; its four constructors pass message and
 * cause straight to Exception, so callers must catch or declare it.
 */
package com.selsarix.tvpi.library.network.okhttp;

/**
 * @desc : Token不可用异常
 */
public class TokenInvalidException extends Exception {
    public TokenInvalidException() {
        super();
    }

    public TokenInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public TokenInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public TokenInvalidException(Throwable cause) {
        super(cause);
    }
}
