/*
 * SpinnerAdapter that exposes a drop-down theme, with a nested helper that chooses the
 * LayoutInflater matching the applied theme.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.SpinnerAdapter;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {

    final class ThemedSpinnerAdapterHelper {
        public final Context context;
        public final LayoutInflater defaultInflater;
        public LayoutInflater currentInflater;

        public ThemedSpinnerAdapterHelper(@NonNull Context context) {
            this.context = context;
            // The default inflater is built once from the construction context and serves whenever
            // no theme has been applied.
            this.defaultInflater = LayoutInflater.from(context);
        }

        public void applyTheme(@NullableParam Resources.Theme theme) {
            // A null theme clears the choice, the context's own theme (compared by identity)
            // reuses the default inflater, and any other theme gets a new inflater on a
            // ThemedContextWrapper.
            if (theme == null) {
                currentInflater = null;
            } else if (theme == context.getTheme()) {
                currentInflater = defaultInflater;
            } else {
                currentInflater = LayoutInflater.from(new ThemedContextWrapper(context, theme));
            }
        }

        @NullableParam
        public Resources.Theme getThemeOfInflater() {
            // Returns null until applyTheme receives a non-null theme, even though getInflater
            // still hands out the default inflater then.
            return currentInflater == null ? null : currentInflater.getContext().getTheme();
        }

        @NonNull
        public LayoutInflater getInflater() {
            return currentInflater != null ? currentInflater : defaultInflater;
        }
    }

    @NullableParam
    Resources.Theme getDropDownViewTheme();

    void setDropDownViewTheme(@NullableParam Resources.Theme theme);
}
