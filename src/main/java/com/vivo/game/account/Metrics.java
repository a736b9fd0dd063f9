/*
 * Holds public long counters for layout measuring and solving, plus a list of names, and can zero
 * them or print a summary. Nothing shown here increments the counters, so whatever updates them
 * writes the fields directly. reset and toString each touch only a subset of the fields, and the
 * two subsets differ.
 */
package com.vivo.game.account;

import java.util.ArrayList;

/**
 * Counters collected while measuring and solving a layout.
 */
public class Metrics {
    public long buildCount;
    public long resolveCount;
    public long solverPasses;
    public long tableCount;
    public long tableOptimizations;

    public long variableCount;
    public long slackCount;
    public long pivotCount;
    public long radixCount;
    public long kdColumnCount;
    public long kdRowCount;
    public long kdIterationCount;
    public long linearRows;
    public long linearRowEvaluations;
    public long rowCount;
    public long constraintCount;
    public long simpleCount;
    public long optimize;

    public long graphOptimizer;
    public long graphSolved;
    public long linearSolved;

    public long errorCount;
    public long iterationCount;
    public long nodeCount;
    public long edgeCount;

    public long scaleCount;
    public long updateCount;
    public long cycleCount;

    public long mutationCount;
    public long mergeCount;
    public long splitCount;
    public long joinCount;
    public long chainCount;
    public long chainSize;
    public long branchCount;
    public long larger;

    public long widgets;

    public long determineGroups;
    public long infeasibleDetermineGroups;
    public long measures;
    public long measuresWrap;
    public long measuresWrapInfeasible;

    /**
     * Free-form list of strings; reset clears it, and toString does not print it.
     */
    public ArrayList<String> names = new ArrayList<>();

    /**
     * Zeroes most counters and empties names, but buildCount, resolveCount, solverPasses,
     * tableCount, tableOptimizations, variableCount, linearSolved, determineGroups,
     * infeasibleDetermineGroups, measuresWrap and measuresWrapInfeasible keep their values across
     * a reset.
     */
    public void reset() {
        slackCount = pivotCount = 0;
        radixCount = kdColumnCount = kdRowCount = kdIterationCount = 0;
        linearRows = linearRowEvaluations = 0;
        rowCount = constraintCount = simpleCount = optimize = 0;

        graphOptimizer = graphSolved = 0;

        errorCount = iterationCount = nodeCount = edgeCount = 0;
        scaleCount = updateCount = cycleCount = 0;
        mutationCount = mergeCount = splitCount = joinCount = 0;
        chainCount = chainSize = branchCount = larger = 0;
        widgets = 0;
        measures = 0;

        names.clear();
    }

    /**
     * Prints a header line and then nine counters, one per line as "name: value", so most fields,
     * including pivotCount and chainCount, never show up in this summary.
     */
    @Override
    public String toString() {
        return "\n*** Metrics ***\n" +
                "measures: " + measures +"\n"+
                "measuresWrap: " + measuresWrap +"\n"+
                "measuresWrapInfeasible: " + measuresWrapInfeasible +"\n"+
                "determineGroups: " + determineGroups +"\n"+
                "infeasibleDetermineGroups: " + infeasibleDetermineGroups +"\n"+
                "graphOptimizer: " + graphOptimizer +"\n"+
                "widgets: " + widgets +"\n"+
                "graphSolved: " + graphSolved +"\n"+
                "linearSolved: " + linearSolved +"\n";
    }
}
