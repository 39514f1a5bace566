/*
 * Payload of a config response, carrying only an integer switch_value.
 */
package com.selsarix.tvpi.data.config;

public class ConfigData {
    public int switch_value;
}
