/*
 * Extends Paint with constructors that also install a PorterDuffXfermode for a given blend mode,
 * and makes text locale changes a no-op.
 */
package com.vivo.game.account;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class XferPaint extends Paint {

    /**
     * @see Paint#Paint()
     */
    public XferPaint() {
    }

    /**
     * @see Paint#Paint(int)
     */
    public XferPaint(int flags) {
        super(flags);
    }

    public XferPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public XferPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Left empty, so calls leave the paint's text locales unchanged.
     */
    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }
}
