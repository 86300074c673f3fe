/*
 * EJB local business view of IReview, adding no methods.
 */
package com.jaldefen.review.common.interfaces.local;

import com.jaldefen.review.common.interfaces.IReview;

import javax.ejb.Local;

@Local
public abstract interface ReviewLocal extends IReview
{
}
