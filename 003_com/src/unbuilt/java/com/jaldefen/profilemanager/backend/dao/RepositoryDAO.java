/*
 * Stores repositories, their name/value attributes and their external mappings, and reads user
 * data from them, using the cntSQL connection and converter inherited from SQLH. Each public
 * method converts the incoming bean with converter.AB2HB and usually reloads the stored repository
 * with cntSQL.cmdHome.checkID, reporting a failed lookup as code 611. It then saves, searches or
 * deletes through cmdHome. After mappings are written or removed, the code counts those flagged as
 * default and rejects more than one. User data comes from the external manager when the repository
 * is enabled; otherwise it comes from an EngiRepository whose connection is chosen by the
 * CONNECTION attribute.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.external.DBRepository;
import com.jaldefen.profilemanager.backend.external.EngiRepository;
import com.jaldefen.profilemanager.backend.external.IExtDBConn;
import com.jaldefen.profilemanager.backend.external.IExternal;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RepositoryDAO extends SQLH {

	public RepositoryDAO()
	{
		super();
		// The no-argument constructor clears logExt, so every Log.getLog call in this instance
		// passes null as its second argument.
		logExt = null;
	}
	
	public RepositoryDAO(String ext)
	{
	    super(ext);
	}
	
	public void insertRepository(RepositoryBean repositoryBean,BeanList propertyBeanList) throws BackendException 
	{
		// A null repository fails with code 310 before any database access.
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		// With no properties nothing is saved at all, not even the repository itself.
		if(propertyBeanList==null || propertyBeanList.isEmpty())
			return;
		
		String relamandDatabase = cntSQL.getRealmDB();
		Log.getLog(relamandDatabase,logExt).debug("START ");
		
		Repository repH = (Repository) converter.AB2HB(repositoryBean);
		
		// Each property becomes a new attribute row pointing back at repH, and the set is attached
		// to repH before the single saveORupdate call on the repository.
		HashSet<RepositoryAttribute> hsRepAttrH = new HashSet<RepositoryAttribute>();
		for (int i = 0; i < propertyBeanList.size(); i++) {
			PropertyBean propBean = (PropertyBean) propertyBeanList.get(i);
			RepositoryAttribute repAttr = new RepositoryAttribute();
			repAttr.setName(propBean.getName());
			repAttr.setValue(propBean.getValue());
			repAttr.setRepository(repH);
			
			hsRepAttrH.add(repAttr);
		}
		
		try {
			repH.setRepositoryAttributes(hsRepAttrH);
			cntSQL.cmdHome.saveORupdate(repH);
		} catch (Exception e) {
		    Log.getLog(relamandDatabase,logExt).error("ERROR ",e);
			// Any persistence failure is logged and rethrown as code 0, and the original exception
			// is not attached to the thrown one.
			throw new PMSecurityException(0);
		}
		
		Log.getLog(relamandDatabase,logExt).debug("STOP ");
	}
	
	public void updateRepository(RepositoryBean repositoryBean,BeanList propertyBeanList) throws BackendException 
	{
		String relamandDatabase = cntSQL.getRealmDB();
		
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		Repository repH = (Repository) converter.AB2HB(repositoryBean);
		try {
			// The repository is saved first and the returned instance replaces repH, so every
			// attribute below references the saved repository.
			repH = (Repository) cntSQL.cmdHome.saveORupdate(repH);
		} catch (Exception e) {
		    Log.getLog(relamandDatabase,logExt).error("ERROR ",e);
			throw new PMSecurityException(0);
		}
		// insertUpdate Attribute
		if(propertyBeanList!=null && !propertyBeanList.isEmpty()) {
				for (int i = 0; i < propertyBeanList.size(); i++) {
					PropertyBean propBean = (PropertyBean) propertyBeanList.get(i);
					
					RepositoryAttribute repAttr = new RepositoryAttribute();
					
					// An id carried by the bean is kept; the name and repository are also set so
					// checkID has something to match on.
					if (propBean.getId() != null) {
						repAttr.setId(propBean.getId());
					}
					
					repAttr.setName(propBean.getName());
					repAttr.setRepository(repH);
					try {
						// When checkID fails, the locally built attribute is kept and passed on to
						// saveORupdate.
						repAttr = (RepositoryAttribute) cntSQL.cmdHome.checkID(repAttr, true);
					} catch (Exception e) {
						//Il prop per quel repository ancora non esiste
					}
					
					// The value is set after the lookup so the bean's value overrides whatever
					// value the loaded attribute held.
					repAttr.setValue(propBean.getValue());
					
					try {
						cntSQL.cmdHome.saveORupdate(repAttr);
					} catch (Exception e) {
					    Log.getLog(relamandDatabase,logExt).error("ERROR ",e);
						throw new PMSecurityException(0);
					}
				}
		}
		Log.getLog(relamandDatabase,logExt).debug("STOP ");
	}
	
	public BeanList findRepositoryAttributes(PropertyBean propBean, RepositoryBean repositoryBean, Paging pNew) throws BackendException 
	{
		
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		String relamandDatabase = cntSQL.getRealmDB();
		
		Repository repH = (Repository) converter.AB2HB(repositoryBean);
		try {
			// checkID with true must find the repository, otherwise the error is logged and code
			// 611 is thrown.
			repH = (Repository) cntSQL.cmdHome.checkID(repH, true);
			
		} catch (Exception ex) {
		    Log.getLog(relamandDatabase,logExt).error("ERROR ",ex);
			throw new PMSecurityException(611);
		}
		
		// An attribute with only the repository set is the search example, and pNew controls the
		// page returned.
		RepositoryAttribute repAttr = new RepositoryAttribute();
		repAttr.setRepository(repH);
		
		List list = cntSQL.cmdHome.findByCriteria(repAttr, pNew);
		
		BeanList bL = ConverterImplWrapper.List2BeanList(list);
		Log.getLog(relamandDatabase,logExt).debug("STOP ");
		
		return bL;
	}
	
	public BeanList findSelectedUserData(RepositoryBean repositoryBean) throws BackendException 
	{
		
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		Externalmapping extMapp = new Externalmapping();
		
		Repository repository = (Repository) converter.AB2HB(repositoryBean);
		try {
			repository = (Repository) cntSQL.cmdHome.checkID(repository, true);
			
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		
		extMapp.setRepository(repository);
		
		// Returns the mappings stored for this repository, whereas getAllUserData asks the
		// repository's data source.
		List<Externalmapping> list =  cntSQL.cmdHome.findByCriteria(extMapp);
		
		BeanList bl = ConverterImplWrapper.List2BeanList(list);
		
		Paging p = new Paging();

		p.setPageSize(bl.size());
	
		return bl;
	}
	
	public BeanList getAllUserData(RepositoryBean repositoryBean) throws BackendException 
	{
		
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		Repository repository = (Repository) converter.AB2HB(repositoryBean);
		try {
			repository = (Repository) cntSQL.cmdHome.checkID(repository, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		
		List<Externalmapping> list = null;
		
		// An enabled repository is read through the IExternal supplied by getExtDBMgr; otherwise
		// an EngiRepository is configured here with the log, the repository and realmDB.
		if(repository.getEnable()){
			IExternal iExt = getExtDBMgr().getIExternal(repository);
			list = iExt.getAllUserData(repository.getName());
		}
		else{
			EngiRepository ueE = new EngiRepository();
			ueE.setLog(Log.getLog(cntSQL.getRealmDB(),logExt));
			ueE.setProperties(repository, cntSQL.realmDB);
			RepositoryAttribute repAttr = new RepositoryAttribute();
			repAttr.setRepository(repository);
			// The CONNECTION attribute must exist (code 611 otherwise); the value PM_CONNECTION,
			// compared case-insensitively, reuses cmdHome, while any other value makes
			// EngiRepository open its own connection.
			repAttr.setName("CONNECTION");
			try {
				repAttr = (RepositoryAttribute) cntSQL.cmdHome.checkID(repAttr, true);
			} catch (Exception e1) {
				throw new PMSecurityException(611);
			}
			if(repAttr.getValue().equalsIgnoreCase("PM_CONNECTION"))
				ueE.setConnection(cntSQL.cmdHome);
			else {
				ueE.openConnection();				
		}
			list = ueE.getAllUserData(repository.getName());
			ueE.closeConnection();	
		}
		
		BeanList bL = ConverterImplWrapper.List2BeanList(list);
		
		// The page size equals the row count so the whole result is a single page; for example, 12
		// rows give a Paging with page size 12.
		Paging p = new Paging();
		p.setPageSize(bL.size());
		bL.setPaging(p);
	
		return bL;
	}
	
	public void insertUpdateSelectedUserData(BeanList bL,RepositoryBean repositoryBean) throws BackendException 
	{	
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		// An empty or null list returns before the repository is even looked up.
		if(bL==null || bL.isEmpty())
			return;

		Repository repository = (Repository) converter.AB2HB(repositoryBean);
		try {
			repository = (Repository) cntSQL.cmdHome.checkID(repository, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		
		List<Externalmapping> listEM = new ArrayList<Externalmapping>();
		for(int i=0;i<bL.size();i++){
			ExternalMappingBean eMBean = (ExternalMappingBean)bL.get(i);		
			Externalmapping eM = (Externalmapping)converter.AB2HB(eMBean);
			eM.setRepository(repository);
			
			// A probe holding only the name and repository goes to checkID with false, and eM
			// takes the id of the row returned, so saving updates that row rather than depending
			// on the bean's own id.
			Externalmapping eM1 = new Externalmapping();
			eM1.setName(eM.getName());
			eM1.setRepository(repository);
			try {
				eM1 = (Externalmapping)cntSQL.cmdHome.checkID(eM1, false);
			} catch (Exception e) {
			    Log.getLog(cntSQL.getRealmDB(),logExt).error(e.toString(),e);
				throw new PMSecurityException(706);
			}
			eM.setId(eM1.getId());
			// A missing default option becomes FALSE, and state is reset to 0 for every mapping
			// written.
			if(eM.getDefaultOption()==null) 
				eM.setDefaultOption(Boolean.FALSE);
			eM.setState(0L);
			listEM.add(eM);
		}
		
		//Salvo sul db
		for(int i=0;i<listEM.size();i++) 
		{
			// All conversions and lookups finish before the first save, so a lookup failure (code
			// 706) happens before this call has written anything.
			cntSQL.cmdHome.saveORupdate(listEM.get(i));
			Log.getLog(cntSQL.realmDB,logExt).debug("Insert "+ listEM.get(i).getName()+ " sul repository: "+repository.getName());
		}
		
		Externalmapping eM = new Externalmapping();
		eM.setRepository(repository);
		// All mappings of the repository are reloaded to count those whose default option is TRUE;
		// for example, two such rows fail with code 0, and zero rows mark the first one as
		// default.
		listEM = cntSQL.cmdHome.findByCriteria(eM);
		
		int keyInternalNumber = 0;
		
		for(int i=0;i<listEM.size();i++) {
			if(listEM.get(i).getDefaultOption()!=null && listEM.get(i).getDefaultOption().booleanValue())
				keyInternalNumber++;
		}
				
		if(keyInternalNumber>1) {
		    Log.getLog(cntSQL.realmDB,logExt).error("Trovate: "+keyInternalNumber+" chiavi sul repository: "+repository.getName());
			throw new PMSecurityException(0);
		}
		
		//Esiste solo la chiave esterna --if nel caso in cui non ci sia la chiave --
		if(keyInternalNumber==0) {
		    Log.getLog(cntSQL.realmDB,logExt).error("Chiave non trovata sul repository: "+repository.getName());
			// The list is non-empty here because bL held at least one mapping, and each was saved
			// above.
			listEM.get(0).setDefaultOption(Boolean.TRUE);
		}
		
		// After insertion the realm is refreshed through changeExtRepository, whereas deletion
		// uses changeRealmSetting.
		RealmSetting.changeExtRepository(cntSQL.realmDB);
	}
	
	public void deleteSelectedUserData(BeanList bL, RepositoryBean repositoryBean) throws BackendException 
	{
	
		if(repositoryBean==null)
			throw new PMSecurityException(310);
		
		if(bL==null || bL.size()==0)
			return;
		
		Repository repository = (Repository) converter.AB2HB(repositoryBean);
		try {
			repository = (Repository) cntSQL.cmdHome.checkID(repository, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		
		for(int i=0;i<bL.size();i++){
			ExternalMappingBean eMBean = (ExternalMappingBean)bL.get(i);		
			// Each bean is converted and bound to the reloaded repository before deleteHB removes
			// it.
			Externalmapping eM = (Externalmapping)converter.AB2HB(eMBean);
			eM.setRepository(repository);
			
			deleteHB(eM);
			Log.getLog(cntSQL.realmDB,logExt).debug("Eliminato "+ eM.getName()+ " sul repository: "+repository.getName());
		}
		
		Externalmapping eM = new Externalmapping();
		eM.setRepository(repository);
		List<Externalmapping> listEM = cntSQL.cmdHome.findByCriteria(eM);
		
		int keyInternalNumber = 0;
		
		// The default-option check is guarded by isEmpty because the deletions may have removed
		// every mapping of the repository.
		if(!listEM.isEmpty()) {
			for(int i=0;i<listEM.size();i++) {
				if(listEM.get(i).getDefaultOption()!=null && listEM.get(i).getDefaultOption().booleanValue())
					keyInternalNumber++;
			}
					
			if(keyInternalNumber>1) {
				Log.getLog(cntSQL.realmDB,logExt).error("Trovate: "+keyInternalNumber+" chiavi sul repository : "+repository.getName());
				throw new PMSecurityException(0);
			}
			
			//Esiste solo la chiave esterna --if nel caso in cui non ci sia la chiave --
			if(keyInternalNumber==0) {
				Log.getLog(cntSQL.realmDB,logExt).error("Chiave non trovata sul repository: "+repository.getName());
				listEM.get(0).setDefaultOption(Boolean.TRUE);
			}
		}
		
		RealmSetting.changeRealmSetting(cntSQL.realmDB);
	}
	
	/**
	 * Builds a DBRepository for a disabled repository that uses its own connection, and throws a
	 * plain Exception when the repository is enabled or its CONNECTION attribute is PM_CONNECTION.
	 */
	public IExtDBConn getIExtDb(RepositoryBean repositoryBean) throws Exception
	{
		Repository repository = (Repository) converter.AB2HB(repositoryBean);

		try {
			repository = (Repository) cntSQL.cmdHome.checkID(repository, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		
		if(repository.getEnable())
			throw new Exception ("Repository utilizzato dal PM") ;
		
		RepositoryAttribute repAttr = new RepositoryAttribute();
		repAttr.setRepository(repository);
		repAttr.setName("CONNECTION");
		try {
			repAttr = (RepositoryAttribute) cntSQL.cmdHome.checkID(repAttr, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		
		if(repAttr.getValue().equalsIgnoreCase("PM_CONNECTION"))
			throw new Exception ("Il repository richiesto usa la connessione del PM") ;
		
		Properties prop = new Properties();
		
		// Every stored attribute becomes a Properties entry keyed by name, with a repeated name
		// keeping the last value iterated.
		Iterator<RepositoryAttribute> iter = repository.getRepositoryAttributes().iterator();
		while(iter.hasNext()){
			repAttr = iter.next();
			prop.put(repAttr.getName(), repAttr.getValue());
		}
		
		List<Externalmapping> listEM = new ArrayList<Externalmapping>(repository.getExternalmappings());
		
		// The attribute properties, a list copy of the mappings and the log go to DBRepository,
		// which is returned as the IExtDBConn.
		DBRepository dbRep = new DBRepository();
		
		dbRep.setProperties(prop,listEM,Log.getLog(cntSQL.realmDB,logExt));
		
		return dbRep;
	}
}
