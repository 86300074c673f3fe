/*
 * EJB remote business view of IJRAuth, adding no methods.
 */
package com.jaldefen.review.common.interfaces.remote;

import com.jaldefen.review.common.interfaces.IJRAuth;

import javax.ejb.Remote;

@Remote
public abstract interface JRAuthRemote extends IJRAuth
{
}
