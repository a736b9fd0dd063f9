/*
 * A run node whose update copies a value from the wrapped run into its baseline margin, then marks
 * itself resolved.
 */
package com.vivo.game.account;

import androidx.constraintlayout.solver.widgets.analyzer.DependencyNode;
import androidx.constraintlayout.solver.widgets.analyzer.WidgetRun;

public class DimensionRun extends BaseWidgetRun {

    public DimensionRun(WidgetRun run) {
        super(run);
    }

    public void update(DependencyNode node) {
        // The wrapped run must be a ConstraintWidgetRun, or the cast below throws
        // ClassCastException.
        WidgetRun run = widgetRun;
        ((ConstraintWidgetRun) run).baseline.margin = run.O00000Oo.O0000O0o();
        resolved = true;
    }
}
