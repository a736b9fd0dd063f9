/*
 * A command built with code 50201 whose report method passes the given arguments to setParams,
 * while its execute hook does no work.
 */
package com.vivo.game.account;

import android.content.Context;

import java.util.Map;

public class ReportTask extends BaseCommand {

    public ReportTask() {
        super(50201);
    }

    @Override
    public void execute(Context context, String data) {
    }

    public void report(Map<String, String> args) {
        setParams(args);
    }

}
