/*
 * Stores one event entry as the string fields evento, cosa, achi, chi and codoperation plus the
 * date quando. It is a persistable bean keyed by the inherited id.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class EventAccount extends Bean implements Serializable
{

	private String evento;

	private String cosa;

	private String achi;

	private String chi;

	private String codoperation;

	/**
	 * The setter keeps the caller's Date object as given.
	 */
	private Date quando;

	public String getAchi()
	{
		return achi;
	}

	public void setAchi(String achi)
	{
		this.achi = achi;
	}

	public String getChi()
	{
		return chi;
	}

	public void setChi(String chi)
	{
		this.chi = chi;
	}

	public String getCodoperation()
	{
		return codoperation;
	}

	public void setCodoperation(String codoperation)
	{
		this.codoperation = codoperation;
	}

	public String getCosa()
	{
		return cosa;
	}

	public void setCosa(String cosa)
	{
		this.cosa = cosa;
	}

	public String getEvento()
	{
		return evento;
	}

	public void setEvento(String evento)
	{
		this.evento = evento;
	}

	public Date getQuando()
	{
		return quando;
	}

	public void setQuando(Date quando)
	{
		this.quando = quando;
	}

	// extended (and implemented!) abstract method of superclass
	public Serializable getKey()
	{
		// Ids below 1 yield a null key: an id of 0 gives null, while an id of 4 gives 4.
		if (id < 1)
			return null;
		return id;
	}

}
