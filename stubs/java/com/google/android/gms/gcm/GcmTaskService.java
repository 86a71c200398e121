// Stand-in for the unserved GCM task library: a Service whose start command runs the task
// (onRunTask) on a worker thread and then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        final TaskParams params = new TaskParams(tag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                onRunTask(params);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
