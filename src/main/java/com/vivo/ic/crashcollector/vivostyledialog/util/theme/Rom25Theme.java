/*
 * Supplies the ROM 2.5 alert dialog style, progress interpolator and progress drawable, each
 * looked up by name in the vivo package at call time; getIdentifier returns 0 when a name is
 * absent.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util.theme;

import android.content.Context;

/**
 * 用于处理ROM2.5
 */
public final class Rom25Theme extends ThemeBase {

	public Rom25Theme(Context context) {
		super(context);
	}

	@Override
	public final int getStyleId() {
		return context.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
	}

	@Override
	public final int getInterpolatorId() {
		return context.getResources().getIdentifier("vivo:anim/accelerate_decelerate_interpolator", null, null);
	}

	@Override
	public final int getDrawableId() {
		return context.getResources().getIdentifier("vivo:drawable/vivo_progress", null, null);
	}
}
