// Stand-in for the unserved com.firebase.jobdispatcher library: what a running job is told.
package com.firebase.jobdispatcher;

public final class JobParameters {
    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
