// Stand-in for the unserved com.firebase.jobdispatcher library: a job's settings; only the
// service class and the trigger's window start are kept, the other settings are taken and dropped.
package com.firebase.jobdispatcher;

public final class Job {
    private final Class<? extends JobService> service;
    private final Trigger trigger;

    private Job(Builder b) {
        service = b.service;
        trigger = b.trigger;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    /** Seconds from scheduling until the job may start. */
    public int getWindowStart() {
        return trigger == null ? 0 : trigger.windowStart;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private Trigger trigger;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
