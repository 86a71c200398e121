// Stand-in for the unserved GCM task library: runs a scheduled task at once by starting its
// GcmTaskService (no timing or network checks).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GcmNetworkManager {
    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(Task task) {
        context.startService(new Intent(context, task.service)
                .putExtra(GcmTaskService.EXTRA_TAG, task.tag));
    }
}
