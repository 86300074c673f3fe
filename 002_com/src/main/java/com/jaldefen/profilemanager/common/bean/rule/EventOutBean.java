/*
 * Subtype of EventBean that adds nothing, so the same event data travels under a distinct type.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EventOutBean extends EventBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
