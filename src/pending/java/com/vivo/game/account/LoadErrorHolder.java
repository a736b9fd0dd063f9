/*
 * Wraps the Throwable behind an image-load failure from either of two loaders. Both factories
 * return null for null input. fromFailReason keeps the reason's cause, while fromGlideException
 * wraps the exception itself.
 */
package com.vivo.game.account;

import com.bumptech.glide.load.engine.GlideException;
import com.vivo.imageloader.core.assist.FailReason;

@Deprecated
public class LoadErrorHolder {
   public final Throwable cause;

   public LoadErrorHolder(Throwable cause) {
      this.cause = cause;
   }

   public static LoadErrorHolder fromFailReason(FailReason reason) {
      return reason == null?null:new LoadErrorHolder(reason.getCause());
   }

   public static LoadErrorHolder fromGlideException(@Nullable GlideException exception) {
      return exception == null?null:new LoadErrorHolder(exception);
   }

   public Throwable getCause() {
      return this.cause;
   }
}
