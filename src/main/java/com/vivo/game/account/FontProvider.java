/*
 * Maps a font family name to a typeface or to a font file path, and each lookup returns null.
 */
package com.vivo.game.account;

import android.graphics.Typeface;

public class FontProvider {
  public Typeface getFont(String fontFamily) {
    return null;
  }

  public String getFontPath(String fontFamily) {
    return null;
  }
}
