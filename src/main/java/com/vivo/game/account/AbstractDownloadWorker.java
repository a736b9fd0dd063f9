/*
 * Runs one download job on a worker thread. run() marks the worker running, takes a partial wake
 * lock when the power service is available, calls the subclass's doWork(), and then releases the
 * lock and clears the thread's interrupt flag, even if doWork throws. The job's JobData is shared
 * with the process-wide JobStateManager. stopWithState writes a control value into the job,
 * interrupts the stored thread for any non-zero state, and reports the job to the manager. The
 * interrupt only reaches a thread if setThread was called first.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.vivo.game.download.internal.core.JobStateManager;

public abstract class AbstractDownloadWorker implements Runnable {
   public static final String TAG_NAME = "BaseWorker";
   public static final String WAKE_LOCK_TAG = "examplegame:DownloadWakeLock";
   public final Context context;
   public final JobStateManager jobStateManager;
   public Thread thread;
   @NonNull
   public JobData downloadInfo;
   public boolean running;

   public void setThread(Thread thread) {
      this.thread = thread;
   }

   public AbstractDownloadWorker(Context context, @NonNull JobData jobData) {
      this.jobStateManager = JobStateManager.INSTANCE;
      this.running = false;
      this.context = context;
      this.downloadInfo = jobData;
   }

   public void setDownloadInfo(@NonNull JobData jobData) {
      // The job cannot be swapped once run() has set running.
      if(this.running) {
         throw new IllegalStateException("Can't change downloadInfo while thread is running!!");
      } else {
         this.downloadInfo = jobData;
      }
   }

   public Thread getThread() {
      return this.thread;
   }

   public String getDownloadUrl() {
      return this.downloadInfo.getPkgName();
   }

   @NonNull
   public JobData getDownloadInfo() {
      return this.downloadInfo;
   }

   public abstract void doWork();

   public final void run() {
      this.running = true;
      PowerManager powerManager = (PowerManager)this.context.getSystemService("power");
      PowerManager.WakeLock wakeLock = null;

      try {
         if(powerManager != null) {
            // Keep the CPU awake while working, for at most 20 minutes
            wakeLock = powerManager.newWakeLock(1, "examplegame:DownloadWakeLock");
            wakeLock.acquire(1200000L);
         }

         this.doWork();
      } finally {
         try {
            // isHeld avoids releasing a lock whose timeout has already released it, since that
            // release would throw.
            if(wakeLock != null && wakeLock.isHeld()) {
               wakeLock.release();
            }
         } catch (Exception e) {
            Logger.e("BaseWorker", " wakeLock.release() error", e);
         }

         // Clears this thread's interrupt status so an interrupt sent by stopWithState does not
         // outlive the job.
         Thread.interrupted();
      }

   }

   public void setStatusMessage(String message) {
      this.downloadInfo.setCategory(message);
   }

   public void stopWithState(int state) {
      this.downloadInfo.getJob().setControl(state);
      Thread workerThread = this.thread;
      if(workerThread != null && state != 0) {
         workerThread.interrupt();
      }

      this.jobStateManager.updateJob(this.downloadInfo);
   }
}
