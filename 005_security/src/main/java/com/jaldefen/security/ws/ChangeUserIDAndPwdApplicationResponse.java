/*
 * Empty JAXB-bound reply payload for changeUserIDAndPwdApplication; with no fields, it marshals as
 * one element with no children.
 */
package com.jaldefen.security.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "changeUserIDAndPwdApplicationResponse")
public class ChangeUserIDAndPwdApplicationResponse {
}
