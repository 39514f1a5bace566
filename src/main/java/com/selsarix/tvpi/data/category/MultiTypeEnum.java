package com.selsarix.tvpi.data.category;

/**
 * How a server container is laid out: a carousel, or rows of two, three or four cells. The server
 * sends the constant's name, e.g. "container_type":"COLUMS_4".
 */
public enum MultiTypeEnum {
    BANNER,
    COLUMS_1,
    COLUMS_2,
    COLUMS_3,
    COLUMS_4
}
