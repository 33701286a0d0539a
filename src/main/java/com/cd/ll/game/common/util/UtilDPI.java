/*
 * Converts dp to pixels, rounding to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
 */
package com.cd.ll.game.common.util;

import android.content.Context;

public class UtilDPI {

	/** dp 转 px */
	public static int getInt(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
