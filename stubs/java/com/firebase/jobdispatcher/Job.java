// Stand-in for the unserved com.firebase.jobdispatcher library: a job's settings, kept as
// plain values; only the service class and the tag are acted on.
package com.firebase.jobdispatcher;

public final class Job {
    private final Class<? extends JobService> service;
    private final String tag;
    private final int lifetime;
    private final boolean recurring;
    private final Trigger trigger;
    private final RetryStrategy retryStrategy;
    private final boolean replaceCurrent;
    private final int[] constraints;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        lifetime = b.lifetime;
        recurring = b.recurring;
        trigger = b.trigger;
        retryStrategy = b.retryStrategy;
        replaceCurrent = b.replaceCurrent;
        constraints = b.constraints;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    /** Seconds from scheduling until the job may start. */
    public int getWindowStart() {
        return trigger == null ? 0 : trigger.windowStart;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private int lifetime;
        private boolean recurring;
        private Trigger trigger;
        private RetryStrategy retryStrategy;
        private boolean replaceCurrent;
        private int[] constraints = new int[0];

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
