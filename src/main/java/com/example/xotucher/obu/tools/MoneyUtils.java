/*
 * Divides through BigDecimal with HALF_UP: divide(2, 3, 2) gives 0.67; a zero divisor throws
 * ArithmeticException.
 */
package com.example.xotucher.obu.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {

    /**
     * 精确除法，结果保留scale位小数（四舍五入）
     */
    public static double divide(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
