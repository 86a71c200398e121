package com.evvevex.bolobolo.backgroundServices;

import android.util.Log;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Runs the one-off task that AddTask schedules once a network is connected.
 */
public class BestTimeService extends GcmTaskService {

    @Override
    public int onRunTask(TaskParams params) {
        Log.d("BestTimeService", "task " + params.getTag());
        return 0;
    }
}
