/*
 * Theme for ROM 2.5.1 that reuses the ROM 3.0 style, interpolator and drawable unchanged.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util.theme;

import android.content.Context;

/**
 * 用于处理ROM2.5.1
 */
public final class Rom251Theme extends Rom30Theme {

	public Rom251Theme(Context context) {
		super(context);
	}
}
