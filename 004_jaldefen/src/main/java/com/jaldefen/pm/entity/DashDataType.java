package com.jaldefen.pm.entity;

/**
 * Type of the values of a dashboard column.
 */
public enum DashDataType {
	TEXT, NUMBER, FLOAT, TIMESTAMP
}
