package com.jaldefen.startup;

/**
 * The program's start: the bean the host creates at deployment (SingletonStatup), which loads
 * the configuration of every realm before any request is served.
 */
public interface IStartup {
}
