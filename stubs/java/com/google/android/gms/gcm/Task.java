// Stand-in for the unserved GCM task library: a task's service, tag, network need and extras.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;

    final Class<? extends GcmTaskService> service;
    final String tag;
    final int requiredNetwork;
    final Bundle extras;

    Task(Class<? extends GcmTaskService> service, String tag, int requiredNetwork, Bundle extras) {
        this.service = service;
        this.tag = tag;
        this.requiredNetwork = requiredNetwork;
        this.extras = extras;
    }
}
