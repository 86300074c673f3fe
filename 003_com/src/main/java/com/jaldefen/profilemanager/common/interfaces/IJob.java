package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;

import common.errorhandling.PMSecurityException;

/**
 *  Interfaccia per la gestione delle richieste per tipo di Job<br>
 * L'interfaccia supporta seguenti metodi:<br>
 * 
 * Gestione di: <b>JOB</b>
 * 
 * - find
 * - delete
 * - insert
 * <br>
 * Gestione <b>property associate</b>
 * 
 * - findProperty
 */
public interface IJob {

	/**
	 * Searches jobs using the bean as a filter, with results bounded by the paging argument.
	 */
	public BeanList<JobBean> find(JobBean jobBean,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;
	
	public void delete(JobBean jobBean,String loggedUser, String ipAddress) throws PMSecurityException;
	
    /**
     * Searches the properties of a job, using prop as a filter.
     */
    public BeanList<PropertyBean> findProperty(PropertyBean prop,JobBean job,Paging paging,String loggedUser, String ipAddress) throws PMSecurityException;



    /**
     * Creates the job together with its properties in a single call; idRichiesta is passed along
     * with the call.
     */
    public void insert(JobBean jobBean,BeanList<PropertyBean> properties,String loggedUser, String ipAddress, String idRichiesta) throws PMSecurityException;

    
}
