// Stand-in for the unserved com.firebase.jobdispatcher library: job constraints (stored only).
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
