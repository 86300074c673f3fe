/*
 * EJB remote business view of IInputStream, for clients in other JVMs.
 */
package com.jaldefen.toolkit.interfaces.remote;

import com.jaldefen.toolkit.interfaces.IInputStream;

import javax.ejb.Remote;

@Remote
public interface InputStreamRemote extends IInputStream
{

}
