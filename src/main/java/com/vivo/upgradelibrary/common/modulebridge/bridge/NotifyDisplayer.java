/*
 * Displays a notification by id for a Context, with or without caller-supplied text.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

public interface NotifyDisplayer {
  void displayNotifyWithText(Context name,String notifyText,int id);

  void displayNotify(Context name, int id);
}
