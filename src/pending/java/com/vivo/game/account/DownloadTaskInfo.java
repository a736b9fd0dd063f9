/*
 * Describes a download task: byte progress, file path, state and cancellation.
 */
package com.vivo.game.account;

public interface DownloadTaskInfo extends RowBinder {
   void cancel();

   long getDownloadedBytes();

   String getFilePath();

   int getState();

   long getTotalBytes();
}
