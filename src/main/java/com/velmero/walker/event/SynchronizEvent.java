/*
 * Carries a single int in a public field, set by the constructor and exposed through a plain
 * getter and setter.
 */
package com.velmero.walker.event;

import com.velmero.walker.util.INoProGuard;

public class SynchronizEvent implements INoProGuard {

    public int mStemp;

    public SynchronizEvent(int mStemp) {
        this.mStemp = mStemp;
    }

    public int getmStemp() {
        return mStemp;
    }

    public void setmStemp(int mStemp) {
        this.mStemp = mStemp;
    }
}
