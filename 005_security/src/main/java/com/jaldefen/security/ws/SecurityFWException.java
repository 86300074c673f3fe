package com.jaldefen.security.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Detail element of the SecurityFWException fault; the fault carries no fields of its own, its message travels
 * in the SOAP fault string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityFWException")
public class SecurityFWException {

}
