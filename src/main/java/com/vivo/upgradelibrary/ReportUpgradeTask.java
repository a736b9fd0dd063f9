/*
 * Wraps the static upgrade-result report in a Runnable so that initialize can post it to the
 * reporter.
 */
package com.vivo.upgradelibrary;

public final class ReportUpgradeTask implements Runnable {
    public final UpgrageModleHelper helper;

    public ReportUpgradeTask(final UpgrageModleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        UpgrageModleHelper.reportUpgradeResult();
    }
}
