/*
 * Choice of how several checks combine: any one passing (OR), or all passing (AND).
 */
package com.jaldefen.rpd.common.risk.structure;

public enum Condition {
	OR, AND;
}
