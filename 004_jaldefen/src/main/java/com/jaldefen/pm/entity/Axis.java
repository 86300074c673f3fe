package com.jaldefen.pm.entity;

/**
 * Axis of a dashboard chart on which a column is drawn; NO_AXIS columns are only listed.
 */
public enum Axis {
	/**
	 * DashColumn holds one of these per column, and null until setAxis is called.
	 */
	X_AXIS, Y_AXIS, Z_AXIS, U_AXIS, V_AXIS, NO_AXIS
}
