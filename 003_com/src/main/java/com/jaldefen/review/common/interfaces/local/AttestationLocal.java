/*
 * Empty EJB local business interface that declares no methods.
 */
package com.jaldefen.review.common.interfaces.local;

import javax.ejb.Local;

@Local
public abstract interface AttestationLocal
{
}
