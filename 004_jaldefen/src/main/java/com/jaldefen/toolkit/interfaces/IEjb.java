package com.jaldefen.toolkit.interfaces;

/**
 * The business interfaces of the backend: implemented by the EJBs and by their Direct classes.
 */
public interface IEjb {
}
