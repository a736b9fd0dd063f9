/*
 * Measures session time and reports it as statistics events, using one pair of event keys when
 * type is 0 and another pair for any other type. Time is accumulated in UsageStore, saved every
 * five minutes by a handler task and again on pause or session end. The stored total is reported
 * and cleared at the start and end of each session. initialize must be called first, since every
 * other method does nothing until the handler is set, and resume must come before pause for pause
 * to take effect.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public class SessionReporter {
    public Context context;
    public int type;
    public Handler handler;
    /**
     * Starts true; beginSession sets it false and endSession sets it back to true, and isActive
     * returns it.
     */
    public boolean active = true;
    /**
     * resume sets it to true and pause back to false, so it is true while the timer is running.
     */
    public boolean paused = false;

    /**
     * Zero means no interval is open, and saveElapsedTime then adds nothing.
     */
    public long startTime = 0L;

    public Runnable periodicTask;

    public SessionReporter(Context context, int type) {
        this.context = context;
        this.type = type;
        // Saves the open interval, restarts it at now and reschedules the task. For example, after
        // a resume at time T, this runs at T+300000, adds 300000 ms to the store and starts a new
        // interval at that point.
        this.periodicTask = new Runnable() {
            @Override
            public void run() {
                saveElapsedTime();
                startTime = System.currentTimeMillis();
                scheduleTimer();
            }
        };
    }


    /**
     * Reads the stored total, defaulting to 0; only a positive total is reported, and clearing the
     * store afterwards keeps the same time from being reported twice.
     */
    private void reportStoredTime(){
        long elapse = UsageStore.getInstance(context).getStoredTime(0L);
        if(elapse > 0){
            if(type == 0){
                HashMap<String, String> map = new HashMap<>();
                map.put("startTime", String.valueOf(System.currentTimeMillis()));
                map.put("key", "025");
                map.put("value", String.valueOf(elapse));
                StatisticsReporter.report(map, context, type, context.getPackageName(), null);
            }else{
                HashMap<String, String> map = new HashMap<>();
                map.put("startTime", String.valueOf(System.currentTimeMillis()));
                map.put("key", "109");
                map.put("value", String.valueOf(elapse));
                StatisticsReporter.report(map, context, type, context.getPackageName(), null);
            }
            UsageStore.getInstance(context).clear();
        }
    }

    private void saveElapsedTime() {
        long now = System.currentTimeMillis();
        long elapsedTime = now - startTime;
        // The startTime check skips saving when no interval is open; the elapsed check skips a
        // zero or negative span if the clock moved backwards.
        if(elapsedTime > 0 && startTime > 0){
            UsageStore.getInstance(context).addTime(elapsedTime);
        }
    }

    private void cancelTimer() {
        if (this.handler == null) {
            return;
        }
        // Removes every pending post of the task, so nothing remains queued after this call.
        this.handler.removeCallbacks(this.periodicTask);

    }

    private void scheduleTimer() {
        if (this.handler == null) {
            return;
        }
        // 300000 ms is five minutes between saves.
        this.handler.postDelayed(this.periodicTask, 300000L);
    }

    public void pause() {
        // Returns early unless a resume happened since the last pause.
        if (this.handler == null || !this.paused) {
            return;
        }
        this.paused = false;
        cancelTimer();

        saveElapsedTime();
        // Closing the interval keeps a later endSession from adding this time a second time.
        this.startTime = 0;
    }

    public void resume() {
        if (this.handler == null || this.paused) {
            return;
        }
        this.paused = true;
        this.startTime = System.currentTimeMillis();
        scheduleTimer();
    }

    public boolean isActive() {
        return this.active;
    }

    public void initialize() {
        if (this.handler == null) {
            // The handler is fetched only once, so repeated calls neither start a new session nor
            // replace it.
            this.handler = HandlerFactory.getInstance(context).getHandler();
            beginSession();
        }
    }

    public void beginSession() {
        if (this.handler == null) {
            return;
        }
        this.active = false;

        // Reports time left in the store from earlier sessions before opening the new one.
        reportStoredTime();

        this.startTime = System.currentTimeMillis();

        // Type 0 uses key 024 for the start event and 025 for time; any other type uses 108 and
        // 109.
        if(type == 0){
            HashMap<String, String> map = new HashMap<>();
            map.put("startTime", String.valueOf(System.currentTimeMillis()));
            map.put("key", "024");
            map.put("value", "--");
            StatisticsReporter.report(map, context, type, context.getPackageName(), null);
        }else{
            HashMap<String, String> map = new HashMap<>();
            map.put("startTime", String.valueOf(System.currentTimeMillis()));
            map.put("key", "108");
            map.put("value", "--");
            StatisticsReporter.report(map, context, type, context.getPackageName(), null);
        }
        scheduleTimer();
    }


    public void endSession() {
        if (this.handler == null) {
            return;
        }

        // Cancelling before saving stops a queued task from saving the same interval again.
        cancelTimer();

        this.active = true;
        saveElapsedTime();

        // After saving, the total includes the final interval and is reported and cleared at once.
        reportStoredTime();
    }

}
