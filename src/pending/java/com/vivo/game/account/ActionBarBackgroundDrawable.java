/*
 * Draws a background by delegating to objects held in an ActionBarContainer, choosing among them
 * according to the container's flags. When O000OO00 is set, only O000O0oo is painted; otherwise
 * O000O0o is painted first and O000O0oO is layered over it when O000OO0o is also set. The outline
 * follows the same choice, minus the overlay. Alpha and colour filters are ignored.
 */
package com.vivo.game.account;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        // Each delegate is null-checked on its own, so a missing one just draws nothing for that
        // layer.
        if (this.container.O000OO00) {
            if (this.container.O000O0oo != null) {
                this.container.O000O0oo.draw(canvas);
            }
        } else {
            if (this.container.O000O0o != null) {
                this.container.O000O0o.draw(canvas);
            }

            // Drawn after O000O0o, so it sits on top of it.
            if (this.container.O000O0oO != null && this.container.O000OO0o) {
                this.container.O000O0oO.draw(canvas);
            }
        }

    }

    /**
     * Alpha and colour filter are accepted but not forwarded to the delegates.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    @RequiresApiLevel(21)
    public void getOutline(@NotNull Outline outline) {
        // The outline comes from the same object that draw paints first; O000O0oO never
        // contributes to it.
        if (this.container.O000OO00) {
            if (this.container.O000O0oo != null) {
                this.container.O000O0oo.getOutline(outline);
            }
        } else if (this.container.O000O0o != null) {
            this.container.O000O0o.getOutline(outline);
        }

    }
}
