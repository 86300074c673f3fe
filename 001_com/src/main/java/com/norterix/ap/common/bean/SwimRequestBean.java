package com.norterix.ap.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

/**
 * An access request: who asks, for whom, and what is to be given, removed, changed or locked.
 */
public class SwimRequestBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
