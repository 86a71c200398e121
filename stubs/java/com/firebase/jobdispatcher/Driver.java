// Stand-in for the unserved com.firebase.jobdispatcher library: what a dispatcher hands jobs to.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);

    int cancelAll();
}
