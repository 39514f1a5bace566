/*
 * String tokens of the command protocol; a carriage return ends each command the server reads.
 */
package com.selsarix.tvpi.protocol;

public class ProtocolConstants {

    public static final String OK = "ok";
    public static final String ECHO_PREFIX = "echo:";
    public static final String ERROR_PREFIX = "error:";

    public static final String CARRIAGE_RETURN = "\r";
}
