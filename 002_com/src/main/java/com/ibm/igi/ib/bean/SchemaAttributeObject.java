package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class SchemaAttributeObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> canonicalValues;

	public List<String> getCanonicalValues() {
		return canonicalValues;
	}
}
