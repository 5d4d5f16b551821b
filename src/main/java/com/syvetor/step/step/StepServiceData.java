package com.syvetor.step.step;

/**
 * What the step counter hands to its data callback: all steps counted so far and the days since first use.
 */
public class StepServiceData {
    private final long totalStep;
    private final int userIntervalDay;

    public StepServiceData(long totalStep, int userIntervalDay) {
        this.totalStep = totalStep;
        this.userIntervalDay = userIntervalDay;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public int getUserIntervalDay() {
        return userIntervalDay;
    }
}
