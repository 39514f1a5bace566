package com.selsarix.tvpi.library.network.okhttp;

/**
 * A response body that could not be read as the expected JSON.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
