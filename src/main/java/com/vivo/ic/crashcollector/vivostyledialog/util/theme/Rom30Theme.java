/*
 * Supplies the ROM 3.0 alert dialog style, progress interpolator and light progress drawable, each
 * looked up by name in the vivo package at call time. The methods are final, so Rom251Theme
 * inherits them exactly as they are.
 */
package com.vivo.ic.crashcollector.vivostyledialog.util.theme;

import android.content.Context;

/**
 * 处理ROM3.0的系统皮肤
 */
public class Rom30Theme extends ThemeBase {

	public Rom30Theme(Context context) {
		super(context);
	}

	@Override
	public final int getStyleId() {
		return context.getResources().getIdentifier("vivo:style/Theme.Vigour.Light.Dialog.Alert", null, null);
	}

	@Override
	public final int getInterpolatorId() {
		return context.getResources().getIdentifier("vivo:anim/vigour_progressbar_accelerate_decelerate_interpolator", null, null);
	}

	@Override
	public final int getDrawableId() {
		return context.getResources().getIdentifier("vivo:drawable/vigour_progress_light", null, null);
	}
}
