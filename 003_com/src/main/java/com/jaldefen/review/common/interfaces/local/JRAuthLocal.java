/*
 * EJB local business view of IJRAuth, adding no methods.
 */
package com.jaldefen.review.common.interfaces.local;

import com.jaldefen.review.common.interfaces.IJRAuth;

import javax.ejb.Local;

@Local
public abstract interface JRAuthLocal extends IJRAuth
{
}
