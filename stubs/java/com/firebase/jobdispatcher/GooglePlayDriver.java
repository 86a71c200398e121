// Stand-in for the unserved com.firebase.jobdispatcher library: a driver that runs each job at the
// start of its window by starting its JobService, and remembers the services it started so cancelAll can stop them.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class GooglePlayDriver implements Driver {
    // Shared by every driver: the app cancels with a new dispatcher, not the one that scheduled.
    private static final Set<Class<? extends JobService>> started = new LinkedHashSet<>();
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        final Intent intent = new Intent(context, job.getService())
                .setAction(JobService.ACTION_EXECUTE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
            }
        }, job.getWindowStart() * 1000L);
        synchronized (started) {
            started.add(job.getService());
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        synchronized (started) {
            for (Class<? extends JobService> service : started) {
                context.stopService(new Intent(context, service));
            }
            started.clear();
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}
