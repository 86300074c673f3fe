/*
 * Exposes IDomain as an EJB remote business interface with no added methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IDomain;

import javax.ejb.Remote;

@Remote
public interface DomainRemote extends IDomain {

}
