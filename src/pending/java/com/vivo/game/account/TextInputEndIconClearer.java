/*
 * An end-icon handler whose clearEndIconListeners detaches both the click and the long-click
 * listener from its TextInputLayout's end icon.
 */
package com.vivo.game.account;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputEndIconClearer extends EndIconHandler {
   public TextInputEndIconClearer(@NonNull TextInputLayout layout) {
      super(layout);
   }

   @Override
   public void clearEndIconListeners() {
      this.textInputLayout.setEndIconOnClickListener((android.view.View.OnClickListener)null);
      this.textInputLayout.setEndIconOnLongClickListener((android.view.View.OnLongClickListener)null);
   }
}
