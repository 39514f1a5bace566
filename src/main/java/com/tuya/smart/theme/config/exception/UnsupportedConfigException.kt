/*
 * Exception that carries only a message; getColor throws it for types outside N1..N8.
 */
package com.tuya.smart.theme.config.exception

internal class UnsupportedConfigException(msg: String): Exception(msg) {


}
