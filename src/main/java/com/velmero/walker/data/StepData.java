/*
 * Pairs a date string with an integer step count, filled by Gson or the setters; step is 0 until
 * set.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;

public class StepData implements INoProGuard {
    public String date;
    public int step;

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
