package com.jaldefen.job.client;

/**
 * Marks a job of which only one instance may run at a time: the engine leaves a queued one pending
 * while another job of the same class is executing.
 */
public interface ISingletonJob {
}
