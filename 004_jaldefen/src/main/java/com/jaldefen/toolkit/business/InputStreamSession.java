package com.jaldefen.toolkit.business;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.interfaces.local.InputSteamLocal;
import com.jaldefen.toolkit.interfaces.remote.InputStreamRemote;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.PreDestroy;
import javax.ejb.PrePassivate;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/**
 * Base of the stateful beans that hand a stream to a client in chunks (each subclass is a bean of its
 * own name, this abstract class none); subclasses decide how it is opened and
 * where the bytes come from.
 */
@TransactionManagement(value=TransactionManagementType.BEAN)
abstract public class InputStreamSession implements InputSteamLocal, InputStreamRemote 
{
    protected InputStream inputStream=null;
    protected boolean isAvailable=true;
    
	@PreDestroy
    public void destroy() {
		close();
    }
	@PrePassivate
	public void passivate() {
		close();	
	}
    /**
     * Resets state before opening, so a reused instance never reads a stream from an earlier call;
     * any failure leaves isAvailable false.
     */
    public void init(AbstractBean pBean, String pAlias) throws Exception 
    {
    	try
    	{
    		inputStream=null;
    		isAvailable=true;
    		
    		open(pBean, pAlias);
	    	
	    	// Runs only after open succeeds, so getInputStream can rely on whatever open prepared.
	    	inputStream=getInputStream(pBean, pAlias);
    	}
    	catch(Exception e)
    	{
    		isAvailable=false;
    		throw e;
    	}
    }
	public abstract void open(AbstractBean pBean, String pAlias) throws Exception;
	public abstract InputStream getInputStream(AbstractBean pBean, String pAlias) throws Exception;
	
	/**
	 * Returns a buffer of exactly dim bytes (256 when dim is below 1) even when fewer were read,
	 * so trailing bytes may be unfilled.
	 */
	public byte[] readByte(int dim) throws Exception {
    	byte[] buf=null;
    	int count=0;
    	if(dim<1) {
    		dim=256;
    	}
    	try {
    		if(inputStream==null)
    			throw new Exception("InputStream not initilized");
    		buf = new byte[dim];
    		count=inputStream.read(buf);
    		// A short read or end of stream (read returns -1) marks the stream as exhausted for
    		// the caller's loop.
    		isAvailable=count==dim;
    		return buf;
    	}
    	catch(Exception e) {
    		// Any read failure releases the stream, so a later read fails with the not-initialized
    		// exception.
    		close();
    		throw e;
    	}
    }
	public boolean isAvailable() {
		return isAvailable;
	}
	/**
	 * Close errors are ignored, and nulling the field makes repeated calls harmless.
	 */
	public void close() {
		if(inputStream!=null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			inputStream=null;
		}
	}
}
