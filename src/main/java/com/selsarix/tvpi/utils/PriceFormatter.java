package com.selsarix.tvpi.utils;

import java.math.BigDecimal;

/**
 * Prices come from the server in fen (1/100 yuan).
 */
public class PriceFormatter {

    private PriceFormatter() {
    }

    /**
     * Fen as a yuan amount without trailing zeros: 1990 gives "19.9", 2000 gives "20".
     */
    public static String getPrice(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
