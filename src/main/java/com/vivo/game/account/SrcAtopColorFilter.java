/*
 * Tints drawn content with one color in SRC_ATOP mode, so the color shows only where content
 * already has coverage.
 */
package com.vivo.game.account;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class SrcAtopColorFilter extends PorterDuffColorFilter {

    /**
     * 滤镜：颜色 + SRC_ATOP 模式
     * @param color
     */
    public SrcAtopColorFilter(@IdRef int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }

}
