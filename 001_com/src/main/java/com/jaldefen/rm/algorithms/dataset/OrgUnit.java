package com.jaldefen.rm.algorithms.dataset;

/**
 * An organizational unit of the role mining data: a node of the organization tree that users work in.
 */
public interface OrgUnit {
}
