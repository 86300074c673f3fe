package com.jaldefen.profilemanager.backend.hbean.performance;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

/**
 * Plain bean holding one dispatched work item's key, its dispatcher id and an operation code. It
 * adds no validation, so every field may be null.
 */
public class DispatchedWorkKeys extends Bean implements Serializable
{
	/**
	 * Fixed serial id, so serialized instances stay compatible as long as the field set stays
	 * compatible.
	 */
	private static final long	serialVersionUID	= -9086014833309278039L;
	public static final String	COPYRIGHT			= "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private String				workKey;
	/**
	 * Boxed Long, so an unset dispatcher id reads as null rather than 0.
	 */
	private Long				dispatcherId;
	private String				codeOperation;
	
	/**
	 * @return the workKey
	 */
	public String getWorkKey()
	{
		return workKey;
	}
	
	/**
	 * @param workKey
	 *            the workKey to set
	 */
	public void setWorkKey(String workKey)
	{
		this.workKey = workKey;
	}
	
	/**
	 * @return the dispatcherId
	 */
	public Long getDispatcherId()
	{
		return dispatcherId;
	}
	
	/**
	 * @param dispatcherId
	 *            the dispatcherId to set
	 */
	public void setDispatcherId(Long dispatcherId)
	{
		this.dispatcherId = dispatcherId;
	}
	
	/**
	 * @return the codeOperation
	 */
	public String getCodeOperation()
	{
		return codeOperation;
	}
	
	/**
	 * @param codeOperation
	 *            the codeOperation to set
	 */
	public void setCodeOperation(String codeOperation)
	{
		this.codeOperation = codeOperation;
	}
	
}
