/*
 * Forwards every call to the wrapped ImageHolder and returns its result, except getScaleType,
 * which converts the holder's value with ViewScaleType.newInstance.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.game.image.universal.compat.ViewScaleType;

@Deprecated
public class ImageAwareWrapper {
  @NonNull public final ImageHolder delegate;

  public ImageAwareWrapper(@NonNull ImageHolder imageAware) {
    this.delegate = imageAware;
  }

  /**
   * A null holder gives a null wrapper here; the constructor does no such check and stores
   * whatever it is given.
   */
  public static ImageAwareWrapper wrap(final ImageHolder imageAware) {
    if (imageAware == null) {
      return null;
    }
    return new ImageAwareWrapper(imageAware);
  }

  public boolean setDrawable(final Drawable drawable) {
    return delegate.setDrawable(drawable);
  }

  public boolean setBitmap(final Bitmap bitmap) {
    return delegate.setBitmap(bitmap);
  }

  public int getId() {
    return delegate.getId();
  }

  public int getWidth() {
    return delegate.getWidth();
  }

  public int getHeight() {
    return delegate.getHeight();
  }

  public ViewScaleType getScaleType() {
    return ViewScaleType.newInstance(delegate.getScaleType());
  }

  public View getView() {
    return delegate.getView();
  }

  public boolean isReady() {
    return delegate.isReady();
  }
}
