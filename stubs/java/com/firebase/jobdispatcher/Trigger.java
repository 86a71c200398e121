// Stand-in for the unserved com.firebase.jobdispatcher library: when a job may run, in seconds
// from scheduling; the stand-in driver starts a job at its window's start.
package com.firebase.jobdispatcher;

public final class Trigger {
    final int windowStart;

    private Trigger(int windowStart) {
        this.windowStart = windowStart;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart);
    }
}
