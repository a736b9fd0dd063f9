/*
 * Rewraps a JobWorkItem's intent for a package through ComponentUtils.wrapIntent, leaving items
 * whose intent already has the _intent_params extra alone. The new item takes its delivery count,
 * extras and work id from the original through WorkItemAccess fields.
 */
package com.vivo.game.account;

import android.annotation.TargetApi;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class WorkItemWrapper {

    // Returns the item unchanged if its intent is already wrapped, otherwise a copy with a wrapped intent.
    public static JobWorkItem wrapWorkItem(JobWorkItem item, String packageName) {
        // A null item yields null.
        if (item != null) {
            Intent intent = WorkItemAccess.getIntent(item);
            if (intent.hasExtra("_intent_params")) {
                return item;
            } else {
                JobWorkItem workItem = WorkItemAccess
                        .createWorkItem(ComponentUtils.wrapIntent(
                                4,
                                packageName,
                                intent));
                // The new item is built from the wrapped intent alone, so these three values are
                // copied across to keep it matching the original.
                int deliveryCount = WorkItemAccess.deliveryCountField.get(item);
                WorkItemAccess.deliveryCountField.set(workItem, deliveryCount);
                Object extras = WorkItemAccess.extrasField.get(item);
                WorkItemAccess.extrasField.set(workItem, extras);
                int workId = WorkItemAccess.workIdField.get(item);
                WorkItemAccess.workIdField.set(workItem, workId);
                return workItem;
            }
        }
        return null;
    }
}
