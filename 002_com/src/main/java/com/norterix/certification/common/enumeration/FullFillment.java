/*
 * Fulfillment modes with integer codes 0 to 4 in declaration order.
 */
package com.norterix.certification.common.enumeration;

public enum FullFillment {
	FULFILLMENT_LOGICAL_VALUE(0),
	FULFILLMENT_PHYSICAL_VALUE(1),
	FULFILLMENT_WORKFLOW_VALUE(2),
	FULFILLMENT_CUSTOM_VALUE(3),
	FULFILLMENT_PHYSICAL_LOCK_VALUE(4);
	
	private final int value;
	
	private FullFillment(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Linear scan by code; any value outside 0 to 4 returns null.
	 */
	public static FullFillment getByValue(int value) {
		FullFillment[] list = FullFillment.values();
		for(int i=0; i<list.length; i++) {
			if(value == list[i].getValue()) {
				return list[i];
			}
		}
		return null;
	}
}
