// Stand-in for the unserved com.firebase.jobdispatcher library: a retry policy (stored only).
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();

    private RetryStrategy() {
    }
}
