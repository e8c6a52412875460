package com.fc.clock.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money sums without float rounding errors: cents to yuan, coins to yuan at the server's rate
 * (coins per yuan). Results keep two decimals and are cut, never rounded up.
 */
public class AmountUtils {

    public static BigDecimal divide(long amount, long divisor) {
        if (divisor == 0) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.DOWN);
    }

    public static BigDecimal centsToYuan(long cents, long centsPerYuan) {
        return divide(cents, centsPerYuan);
    }

    public static BigDecimal coinToCash(long coins, double coinsPerYuan) {
        if (coinsPerYuan <= 0) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(coins).divide(BigDecimal.valueOf(coinsPerYuan), 2, RoundingMode.DOWN);
    }

    public static BigDecimal coinsToCash(long coins, double coinsPerYuan) {
        return coinToCash(coins, coinsPerYuan);
    }
}
