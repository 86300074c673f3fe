package com.jaldefen.job.client;

/**
 * A job that is not tied to one application: it reads the realm (and so the schema) and the
 * application it works on from its work properties.
 */
public abstract class ACrossJob extends ASchedulerInt {
}
