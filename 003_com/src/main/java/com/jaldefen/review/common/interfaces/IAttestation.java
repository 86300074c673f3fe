/*
 * Declares the attestation operations an EJB can expose: insert one attestation with its property
 * beans and a note, a paged find returning a raw BeanList, and statistics as a map from Integer
 * keys to Long values. Each call takes a token and realm and can throw PMSecurityException.
 */
package com.jaldefen.review.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;

public abstract interface IAttestation
{
  public abstract AttestationBean insert(AttestationBean attestation, BeanList<PropertyBean> properties, String note, String token, String realm)
    throws PMSecurityException;

  public abstract BeanList find(AttestationBean attestation, Paging paging, String token, String realm)
    throws PMSecurityException;

  public abstract HashMap<Integer, Long> findStats(AttestationBean attestation, boolean active, String token, String realm)
    throws PMSecurityException;
}
