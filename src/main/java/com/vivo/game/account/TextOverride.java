package com.vivo.game.account;

import com.airbnb.lottie.LottieDrawable;
import androidx.annotation.VisibleForTesting;

import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.HashMap;
import java.util.Map;

/**
 * A key value store for overriding animation text.
 */
public class TextOverride {
  /**
   * Entries are normally keyed by layer name through setText, but getText looks them up by the
   * default text.
   */
  public final Map<String, String> textMap = new HashMap<>();
  /**
   * When false, getText neither reads nor writes the map.
   */
  public boolean cacheEnabled = true;

  @Nullable public final LottieAnimationView animationView;
  @Nullable public final LottieDrawable drawable;

  @VisibleForTesting
  public TextOverride() {
    animationView = null;
    drawable = null;
  }

  /**
   * Set the text in place of a text layer.
   */
  public void setText(String layerName, String text) {
    textMap.put(layerName, text);
    invalidateAll();
  }

  /**
   * Remove the text set for a layer.
   */
  public void removeText(String layerName) {
    textMap.remove(layerName);
    invalidateAll();
  }

  /**
   * Only a target that was supplied is redrawn. With the no-argument constructor both are null, so
   * edits change the map alone.
   */
  private void invalidateAll() {
    if (animationView != null) animationView.invalidate();
    if (drawable != null) drawable.invalidateSelf();
  }

  /**
   * Indicates whether to cache the text value.
   */
  public void setCacheEnabled(boolean cacheEnabled) {
    this.cacheEnabled = cacheEnabled;
  }

  /**
   * Clear all of the values previously set.
   */
  public void clear() {
    textMap.clear();
    invalidateAll();
  }

  public TextOverride(LottieAnimationView animationView) {
    this.animationView = animationView;
    this.drawable = null;
  }

  /**
   * With caching on, the first lookup stores its result, and later calls return that stored value.
   */
  public final String getText(String defaultText) {
    if (cacheEnabled && textMap.containsKey(defaultText)) {
      return textMap.get(defaultText);
    }
    String value = resolveText(defaultText);
    if (cacheEnabled) {
      textMap.put(defaultText, value);
    }
    return value;
  }

  public TextOverride(LottieDrawable drawable) {
    this.drawable = drawable;
    this.animationView = null;
  }

  // Without an override the layer keeps its own text.
  private String resolveText(String defaultText){
    return defaultText;
  }
}
