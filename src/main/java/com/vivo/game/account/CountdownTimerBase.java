package com.vivo.game.account;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down against SystemClock.elapsedRealtime(), so changes to the wall clock do not shift the
 * end time. countdownInterval must be positive, or the tick-delay loop below never ends.
 */
public abstract class CountdownTimerBase {
    public final long millisInFuture;
    public final long countdownInterval;
    public long targetTime;
    public boolean paused = false;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countdownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountdownTimerBase(long millisInFuture, long countdownInterval) {
    	this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // The flag is set before removing messages. A message already taken off the queue and
        // waiting for this lock then returns without ticking.
        paused = true;
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimerBase start() {
        paused = false;
        
        // A zero or negative duration calls onFinish() synchronously inside start(), with no
        // onTick().
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        // Set the target time, then tick immediately.
        targetTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;


    /**
     * The no-argument Handler binds to the looper of the constructing thread. Create the timer on
     * a thread that has one.
     */
    public Handler handler = new Handler() {

    	@Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimerBase.this) {
            	if (paused) {
            		return;
            	}
            	
                final long millisLeft = targetTime - SystemClock.elapsedRealtime();

                // Nothing is rescheduled after onFinish(), so it fires once per start().
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                    	// Example: with a 1000 ms interval and a 2500 ms onTick, the delay goes
                    	// -1500, -500, 500. The next tick runs in 500 ms, which skips the missed
                    	// intervals.
                    	delay += countdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
