package com.jaldefen.pm.entity;

public class BuilderHCri {

	/**
	 * Ritorna l'oggetto ricevuto senza modificarlo.
	 * */
	public BackendBean buildQuery(BackendBean bean) throws Exception
	{
		// Returns the same instance unchanged.
		return bean;
	}
}
