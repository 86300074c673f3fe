package com.ibm.igi.ib.scim.client;

public class IdentityBrokerageClientException extends Exception {

	private static final long serialVersionUID = 1L;
}
