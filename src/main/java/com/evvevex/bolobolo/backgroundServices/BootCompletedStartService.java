/*
 * Schedules background work once the device finishes booting. On the boot-completed broadcast it
 * builds a one-off job through Firebase JobDispatcher with the Google Play driver. The job runs
 * ServiceForOreo when any network is available. The date-changed action is also matched but does
 * no work.
 */
package com.evvevex.bolobolo.backgroundServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class BootCompletedStartService extends BroadcastReceiver {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_BOOT_COMPLETED:
                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

                // The job is kept across reboots (FOREVER) and asks to start 1 to 2 seconds after
                // scheduling. The fixed tag with setReplaceCurrent(true) means a repeated boot
                // broadcast replaces the pending job instead of queuing a second one.
                Job constraintReminderJob = dispatcher.newJobBuilder()
                        .setService(ServiceForOreo.class)
                        .setLifetime(Lifetime.FOREVER)
                        .setRecurring(false)
                        .setTag("my_job_tag")
                        // You can also include other parameters in the Bundle
                        // using `setExtras(Bundle)`.
                        .setTrigger(Trigger.executionWindow(1, 2))
                        .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                        .setReplaceCurrent(true)
                        .setConstraints(Constraint.ON_ANY_NETWORK)
                        .build();
                dispatcher.schedule(constraintReminderJob);
                break;

            // This case is matched only so the action falls through without any work.
            case Intent.ACTION_DATE_CHANGED:
                break;


        }
    }
}
