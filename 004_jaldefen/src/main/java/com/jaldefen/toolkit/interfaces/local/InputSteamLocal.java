/*
 * EJB local business view of the IInputStream operations.
 */
package com.jaldefen.toolkit.interfaces.local;

import com.jaldefen.toolkit.interfaces.IInputStream;

import javax.ejb.Local;

@Local
public interface InputSteamLocal extends IInputStream
{

}
