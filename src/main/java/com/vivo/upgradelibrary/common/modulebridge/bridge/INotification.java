/*
 * Contract for the upgrade notification: setters for id, download size and dealer, a canShow
 * check, show, and state queries. BaseNormalUpgrade reads isShowing to decide whether to push
 * download progress.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

public interface INotification {
  enum NOTIFICATIONSTATE {
    NONE,
    DOWNLOADING,
    DOWNLOAD_FAILED,
    CHECKING,
    CHECK_FAILED,
    PATCH_FAILED,
    INSTALL
  }

  void setNotifyId(int id);

  boolean canShow(Context context);

  void setDownloadSize(long size);

  void setDealer(NotifyDealer dealer);

  void show(Context context);

  NOTIFICATIONSTATE getNotificationState();

  boolean isShowing();
}
