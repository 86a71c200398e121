// Stand-in for the unserved com.firebase.jobdispatcher library: what a running job is told.
package com.firebase.jobdispatcher;

public final class JobParameters {
}
