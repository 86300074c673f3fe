/*
 * EJB remote business view of IReview, adding no methods.
 */
package com.jaldefen.review.common.interfaces.remote;

import com.jaldefen.review.common.interfaces.IReview;

import javax.ejb.Remote;

@Remote
public abstract interface ReviewRemote extends IReview
{
}
