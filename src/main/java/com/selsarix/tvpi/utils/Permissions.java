package com.selsarix.tvpi.utils;

/**
 * NOT_FOUND is a separate outcome from DENIED.
 */
public enum Permissions {
    GRANTED, //已授予
    DENIED,  //拒绝
    NOT_FOUND  //未找到
}
