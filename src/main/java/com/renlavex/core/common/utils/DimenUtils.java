/*
 * Converts dp to pixels with rounding; for example, 3 dp at density 1.5 gives 5.
 */
package com.renlavex.core.common.utils;

import android.content.res.Resources;

public class DimenUtils {

    public static int dp2px(Resources resources, int dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
