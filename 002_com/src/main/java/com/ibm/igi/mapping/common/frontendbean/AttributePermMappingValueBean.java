/*
 * Pairs one attribute permission mapping bean with the list of its value beans for use by the web
 * layer. The permission name, name, type, required and single-value getters each read from the
 * mapping bean on every call.
 */
package com.ibm.igi.mapping.common.frontendbean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;

public class AttributePermMappingValueBean extends AbstractBean {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
    "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final long serialVersionUID = 4511517350615274605L;

	/**
	 * Must be set through setAttributePermMappingBean before the delegating getters are used,
	 * since they dereference it without a null check.
	 */
	private AttributePermMappingBean attrPermMappingBean;
	private BeanList <AttributePermValueBean> attrPermValueBean;
	
	public AttributePermMappingBean getAttributePermMappingBean() {
		return attrPermMappingBean;
	}
	public String getPermissionName() {
		return attrPermMappingBean.getPermissionName();
	}
	public String getName() {
		return attrPermMappingBean.getName();
	}
	public String getType() {
		return attrPermMappingBean.getType();
	}
	/**
	 * Required and single-value are passed through as Long values exactly as the mapping bean
	 * holds them, with no conversion to boolean.
	 */
	public Long getRequired() {
		return attrPermMappingBean.getRequired();
	}
	public Long getSingleValue() {
		return attrPermMappingBean.getSingleValue();
	}
	public void setAttributePermMappingBean(AttributePermMappingBean attrPermMappingBean) {
		this.attrPermMappingBean = attrPermMappingBean;
	}
	public BeanList<AttributePermValueBean> getAttributePermValueBean() {
		return attrPermValueBean;
	}
	public void setAttributePermValueBean(BeanList<AttributePermValueBean> attrPermValueBean) {
		this.attrPermValueBean = attrPermValueBean;
	}	
}
