/*
 * Base class for commands that are given an id, packed into a Bundle and passed to the command
 * dispatcher. A subclass supplies its type through resolveCommandType, which the constructor
 * calls. operation() builds the id from the app package name and a process-wide counter, writes it
 * and the type into params, lets subclasses add to the bundle through onBundleReady, then sends
 * the bundle under the package name. start, execute and undo each pass this object to the service
 * manager, dispatcher or command manager.
 */
package com.vivo.game.account;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Command {
    public static final String COMMAND_ID_INFIX = "_command_";
    /**
     * Shared by every Command instance, so ids are numbered across all subclasses in the process,
     * starting at 1.
     */
    public static AtomicLong idCounter = new AtomicLong(1);
    public String commandId;
    public String commandType;
    public Bundle params;
    public final String TAG = getClass().getSimpleName();

    public abstract void onRun(String key, Bundle bundle);


    public abstract String resolveCommandType();

    public Command() {
        // Runs during superclass construction, before subclass fields are initialised, so an
        // override must not read subclass fields.
        this.commandType = resolveCommandType();
    }

    private void createCommand() {
        AppLog.d(this.TAG, "Command createCommand");
        // With package "com.example.app" and counter 1 this yields "com.example.app_command_1";
        // the counter then moves to 2 for the next command.
        this.commandId = AppContextHolder.getContext().getPackageName() + COMMAND_ID_INFIX + idCounter.get();
        idCounter.getAndIncrement();
        // A bundle supplied earlier through setParams is reused, so the id and type keys are added
        // to that caller's bundle.
        if (this.params == null) {
            this.params = new Bundle();
        }
        this.params.putString("commandID", this.commandId);
        this.params.putString("commandType", this.commandType);
        AppLog.d(this.TAG, "createCommand commandID :" + this.commandId + ", commandType :" + this.commandType);
        // Called after commandID and commandType are in the bundle and before operation() sends
        // it.
        onBundleReady(this.params);
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public void operation() {
        AppLog.d(this.TAG, "Command operation");
        // Must run before sending so params carries a fresh id and the type.
        createCommand();
        CommandDispatcher.getInstance().sendCommand(AppContextHolder.getContext().getPackageName(), this.params);
    }

    public void start() {
        CommandServiceManager.getInstance().bindCommandService(this);
    }

    public void execute() {
        AppLog.d(this.TAG, "Command start");
        CommandDispatcher.getInstance().startCommand(this);
    }

    public void undo() {
        AppLog.d(this.TAG, "Command cancel CommandID : " + this.commandId + ", CommandType : " + this.commandType);
        CommandManager.getInstance().removeCommand(this);
    }

    public Bundle getParams() {
        return this.params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void onBundleReady(Bundle params) {
    }
}
