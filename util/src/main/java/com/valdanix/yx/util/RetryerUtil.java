/*
 * Builds a Retryer that reruns a call after any exception, or when its result equals needRetry,
 * pausing a fixed time between tries.
 */
package com.valdanix.yx.util;

import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RetryerUtil {
    public static  <T> Retryer<T> getRetryer(Object needRetry, int sleepTime, TimeUnit timeUnit,int attemptNumber){
        // Objects.equals lets a null needRetry retry on null results; attemptNumber counts the
        // first call, so 3 allows two retries.
        return RetryerBuilder.<T> newBuilder()
                .retryIfException()
                .retryIfResult(s->Objects.equals(s,needRetry))
                .withWaitStrategy(WaitStrategies.fixedWait(sleepTime, timeUnit))
                .withStopStrategy(StopStrategies.stopAfterAttempt(attemptNumber))
                .build();
    }
}
