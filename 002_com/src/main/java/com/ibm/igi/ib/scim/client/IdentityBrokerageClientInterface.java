package com.ibm.igi.ib.scim.client;

public interface IdentityBrokerageClientInterface {
}
