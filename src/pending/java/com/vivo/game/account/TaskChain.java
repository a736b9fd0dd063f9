/*
 * Runs a fixed list of notifier steps one after another and exposes the activity, package name,
 * token, game id and channel through getters. Each onChanged call attaches the chain as listener
 * to the next step and advances position. Once position reaches the step count, it calls the
 * callback's onFinish instead.
 */
package com.vivo.game.account;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务链类.
 */
public class TaskChain implements Notifier.Listener {

    public StatusListener2 callback;
    public List<Notifier> steps;
    public int position;
    public Activity activity;
    public String packageName;
    public String token;
    public String gameId;
    public String channel;

    public TaskChain(StatusListener2 callback, Activity activity, String packageName, String token, String gameId, String channel) {
        this.steps = new ArrayList<>();
        this.position = 0;
        this.callback = callback;
        this.activity = activity;
        this.packageName = packageName;
        this.token = token;
        this.gameId = gameId;
        this.channel = channel;
    }

    /**
     * With the three steps from create, calls one to three attach steps 0, 1 and 2, and the fourth
     * calls onFinish. position does not advance at the end, so any later call runs onFinish again.
     */
    @Override
    public void onChanged() {
        if (position == steps.size()) {
            callback.onFinish();
        } else {
            steps.get(position++).addListener(this);
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public Activity getActivity() {
        return activity;
    }

    public StatusListener2 getCallback() {
        return callback;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Steps are added in the order they run: InitialStep, MiddleStep, FinalStep. The chain starts
     * only when onChanged is first called.
     */
    public static TaskChain create(StatusListener2 callback, Activity activity, String packageName, String token, String gameId, String channel) {
        TaskChain chain = new TaskChain(callback, activity, packageName, token, gameId, channel);
        chain.steps.add(new InitialStep());
        chain.steps.add(new MiddleStep());
        chain.steps.add(new FinalStep());
        return chain;
    }

}
