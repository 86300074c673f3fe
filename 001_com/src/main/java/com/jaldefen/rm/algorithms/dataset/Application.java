package com.jaldefen.rm.algorithms.dataset;

/**
 * An application of the role mining data, that permissions belong to.
 */
public interface Application {
}
