/*
 * Tracks progress for one id as a whole-number percentage: addMaxProgressStep raises the step
 * total and incrementProgress counts finished steps.
 */
package com.telnoren.dialogues;

public class ProgressRecord {
    private String id;
    private int maxProgressSteps;
    private int currentProgressStep;

    public ProgressRecord(String id) {
        this.id = id;
        maxProgressSteps = 0;
        currentProgressStep = 0;
    }

    public String getID() {
        return id;
    }

    public void addMaxProgressStep() {
        ++maxProgressSteps;
    }

    public void incrementProgress() {
        ++currentProgressStep;
    }

    public int getValue() {
        if (maxProgressSteps == 0) {
            return 0;
        } else {
            // Integer division truncates, so 2 of 3 steps gives 200 / 3 = 66; with no steps added,
            // 0 is returned instead of dividing by zero.
            return currentProgressStep * 100 / maxProgressSteps;
        }
    }

    @Override
    public String toString() {
        return "ID: " + id + " currentStep: " + currentProgressStep + " maxProgressSteps: " + maxProgressSteps + " value: " + getValue();
    }

}
