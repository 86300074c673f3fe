/*
 * Reads and changes organizational units, their properties, and the users and applications reached
 * through them. Incoming beans become persistence objects through the inherited converter, and
 * queries and writes run through cntSQL.cmdHome. Most methods first pass the requested unit
 * through ouTotalCheck or isOUVisible with the caller's code_scope, then query or write. Lookup or
 * query failures become PMSecurityException codes such as 611, 701 and 703, and results go back as
 * BeanLists converted from the query lists. Inserting, updating, deleting and moving keep the tree
 * through each unit's parent link, and insertOU can copy the parent's job units and resource
 * authorizations onto the new unit.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrgUnitProperty;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnitType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.review.backend.utility.FilterUtil;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OrgUnitDAO extends SQLH
{
/**
 * The no-argument form leaves logExt null, so every Log.getLog call here receives null as the
 * extension; the other constructor hands its value to SQLH.
 */
public OrgUnitDAO()
{super(); logExt=null;	}
public OrgUnitDAO(String logExt)
{super(logExt);	}

    /**
     * Wraps the start code in a bean with only its code set and delegates to the bean-based
     * overload, so the start unit is resolved by code alone.
     */
    @Deprecated
    public BeanList findOU(OrgUnitBean filterOUBean, String ou_code_start, String code_scope, Paging pNew) throws BackendException
    {
        OrgUnitBean ouStartBean=new OrgUnitBean();
        ouStartBean.setCode(ou_code_start);
        return findOU(filterOUBean, ouStartBean, code_scope, pNew);
    }

/**
 * Searches units matching filterOUBean inside the hierarchy of the checked start unit, paged by
 * pNew; a start bean with neither id nor code falls back to the code_scope unit, so code_scope
 * must then parse as a Long.
 */
public BeanList findOU(OrgUnitBean filterOUBean, OrgUnitBean ouStartBean, String code_scope, Paging pNew) throws BackendException
{
	String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
	OrganizationalUnit filterOU=(OrganizationalUnit)converter.AB2HB(filterOUBean);
	if(filterOU==null)
		filterOU=new OrganizationalUnit();

    OrganizationalUnit ouStart=(OrganizationalUnit)converter.AB2HB(ouStartBean);
    // When the converter yields null, short-circuiting skips reading the bean's id and code;
    // otherwise a start bean with neither set is replaced by a unit whose id is code_scope as a
    // number, e.g. "12" gives id 12.
    if(ouStart==null||(ouStartBean.getId()==null && ouStartBean.getCode()==null))
	{
		ouStart=new OrganizationalUnit();
		ouStart.setId(Long.valueOf(code_scope));
	}
	// The check runs with hier set to true, and the resulting start unit contributes only its
	// tmpJoin to the filter below.
	ouStart=ouTotalCheck(ouStart,code_scope,true);

	// A filter that carries a key is first resolved to one stored unit. An unmatched key returns
	// an empty list, and a match replaces the whole filter with one holding only that unit's code,
	// so any other filter fields are dropped.
	if(filterOU.getKey()!=null)
	{
		OrganizationalUnit ouTmp=null;
		try{ouTmp=(OrganizationalUnit)cntSQL.cmdHome.checkID(filterOU,false);}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PMSecurityException(0);
		}
		if(ouTmp.getKey()==null)
		{
			ArrayList result = new ArrayList();
			return converter.list2BeanList(result);
		}
		filterOU=new OrganizationalUnit();
		filterOU.setCode(ouTmp.getCode());
	}
	List list;
	// The start unit's tmpJoin is what links the filter to the checked start unit; when ouStart is
	// null the filter is searched without it.
	if(ouStart!=null)
		filterOU.setTmpJoin(ouStart.getTmpJoin());
	// devo ultilizzare un join tra id organizationalunitparent e id organizational unit handler di ouStart

	try
	{
		// Any failure of the paged criteria query is logged with the scope and surfaces as 701.
		list=cntSQL.cmdHome.findByCriteria(filterOU,pNew);
    	Log.getLog(dbUser,logExt).debug("STOP ");
		return converter.list2BeanList(list);
	}
	catch(Exception e)
	{
		Log.getLog(dbUser,logExt).debug("ERROR Code scope:"+code_scope,e);
        throw new PMSecurityException(701);
	}
}

/**
 * Finds persons matching userBean, optionally limited to an OU (checked with hier) and to holders
 * of a job role, and attaches each person's incompatibility and remediation counters for the
 * realm's environment.
 */
public BeanList findUser(UserBean userBean,JobRoleBean jrBean,OrgUnitBean ouBean,boolean hier,Paging paging,String code_scope)throws Exception
{
 	if(userBean==null)
		userBean=new UserBean();

 	Person p=(Person)converter.AB2HB(userBean);
 	OrganizationalUnit ou=(OrganizationalUnit)converter.AB2HB(ouBean);
	String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
    // With no OU bean, or an OU that ouTotalCheck turns into null, a criterion on
    // organizationalUnit with code 6 or 5 respectively is added instead of a concrete unit.
    if(ouBean==null)
       p.addCriteria("organizationalUnit","",6);
    else
    {
        ou=ouTotalCheck(ouBean,code_scope,hier);//verifico la visibilita delle ou indicate
        if(ou==null)
    		p.addCriteria("organizationalUnit","",5);
        else
    		p.setOrganizationalUnit(ou);
    }
	Bean beanF=null;
	// Given a job role, the query runs on an Employment linking role and person, with review
	// filters added by FilterUtil, and objReturn "person" makes it return persons rather than
	// employments.
	if (jrBean==null)
		beanF=p;
	else
	{
		JobRole jr=(JobRole)converter.AB2HB(jrBean);
		Employment e=new Employment();
		e.setJobRole(jr);
		e.setPerson(p);

      FilterUtil filter=new FilterUtil();
      filter.setExtInfo(jrBean,cntSQL.cmdHome);
 e=filter.addReviewInfoToHB(jrBean,e,cntSQL.cmdHome);

		e.setObjReturn("person");
		beanF=e;
	}
	List list;
	try
	{
		list=cntSQL.cmdHome.findByCriteria(beanF,paging);
	}
	catch(Exception e)
	{Log.getLog(dbUser,logExt).error("ERROR Code scope:"+code_scope,e);
          throw new PMSecurityException(701);}
  // il primo elemento della lista contiene il paging
  paging=(Paging)list.get(0);
  // Removing the Paging entry leaves only Person rows for the loop; reassigning paging does not
  // update the caller's object, so the page data reaches the caller on bl instead.
  list.remove(0);
  Environment environment=RealmSetting.getRpdEnv(dbUser);
  BeanList<UserBean> bl=new BeanList();
  Person person;
  // Each person is replaced by the person held in its PersonIncomp lookup for the realm
  // environment, and the six counters from that record are copied onto the converted UserBean.
  for(Iterator it=list.iterator();it.hasNext();)
  { person=(Person)it.next();
      PersonIncomp pi=new PersonIncomp();
      pi.setPerson(person);
      pi.setEnvironment(environment);
      pi=(PersonIncomp)cntSQL.cmdHome.checkID(pi,false);
      person=pi.getPerson();
      UserBean pB=(UserBean)converter.HB2AB(person);
      pB.setIncompHigh(pi.getHigh());
      pB.setIncompMedium(pi.getMedium());
      pB.setIncompLow(pi.getLow());
      pB.setOverRemediated(pi.getOverRemediated());
      pB.setRemediated(pi.getRemediated());
      pB.setUnderRemediated(pi.getUnderRemediated());
      bl.add(pB);
  }
   bl.setPaging(paging);
   Log.getLog(dbUser,logExt).debug("STOP ");
   return bl;	
}

	/**
	 * Lists applications reached from the checked OU. It matches IT roles whose application
	 * matches appBean and whose job roles have a job unit on that OU, and objReturn "application"
	 * makes the query yield the applications.
	 */
	public BeanList findApplication(ApplicationBean appBean,OrgUnitBean ouBean,Paging paging,String code_scope)throws Exception
	{
		String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");
		OrganizationalUnit ou=(OrganizationalUnit)converter.AB2HB(ouBean);
 		ou=ouTotalCheck(ou,code_scope,false);
 		if(appBean==null)
			appBean=new ApplicationBean();
    	JobUnit ju=new JobUnit();
		ju.setOrganizationalUnit(ou);
		JobRole jr=new JobRole();
		jr.addCriteria("jobUnits",ju,4);
		Application application=(Application)converter.AB2HB(appBean);
		ItRole itRole=new ItRole();
		itRole.setApplication(application);
		itRole.addCriteria("jobRoles",jr,4);
		itRole.setObjReturn("application");
		List list;
		try
		{
			list=cntSQL.cmdHome.findByCriteria(itRole,paging);
		}
		catch(Exception e)
		{Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);

       throw new PMSecurityException(701);}
		BeanList bl=converter.list2BeanList(list);
		return bl;
	}

	/**
	 * dato ouBean ritorna tutta la linea gerarchica al di su di esso nel path fino al codice scope
	 */
	public BeanList<OrgUnitBean> findParentPath(OrgUnitBean ouBean,String code_scope)throws BackendException
	{
		// The walk compares each unit's id with code_scope parsed as a Long, so the result runs
		// from the requested unit up to and including the scope unit; e.g. unit 7 under 3 under
		// scope 1 gives [7, 3, 1], and asking for the scope unit itself gives just that one entry.
		String dbUser = cntSQL.getRealmDB();
	        Log.getLog(dbUser,logExt).debug("START ");
		OrganizationalUnit currentOu=ouTotalCheck(ouBean,code_scope,false);
		Long idCodeScope=Long.valueOf(code_scope);
		BeanList bL=new BeanList();
                bL.add(converter.HB2AB(currentOu));
		while(!Long.valueOf(currentOu.getId()).equals(idCodeScope))
		{
			currentOu=currentOu.getParent();
                        bL.add(converter.HB2AB(currentOu));
		}
		Log.getLog(dbUser,logExt).debug("STOP ");
		return bL;
	}

	/**
	 * Returns the checked unit at index 0 followed by its direct children, which are found by
	 * matching their parent link in a query that is not paged.
	 */
	public BeanList findChildren(OrgUnitBean ouBean,Paging pNew,String code_scope)throws BackendException
    {
        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser,logExt).debug("START ");

	OrganizationalUnit ou=ouTotalCheck(ouBean,code_scope,false);
		OrganizationalUnit ouH=new OrganizationalUnit();
		ouH.setParent(ou);
		List list;
		try{list=cntSQL.cmdHome.findByCriteria(ouH);}
		catch(Exception e){Log.getLog(dbUser,logExt).error("ERROR ",e);
            throw new PMSecurityException(701);
		}
		BeanList bl=converter.list2BeanList(list);
		bl.add(0,converter.HB2AB(ou));
                Log.getLog(dbUser,logExt).debug("STOP ");
        return bl;
    }
	



	/**
	 * Lists the properties of one stored unit that match the optional propBean filter; a null unit
	 * bean fails with 310 and a unit that checkID cannot resolve fails with 611.
	 */
	public BeanList findProperties(PropertyBean propBean, OrgUnitBean orgUnitBean, Paging paging) throws BackendException {
		if ( orgUnitBean == null ) {
			throw new PMSecurityException(310);
		}
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		try{
			ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou,true);
		} catch(Exception e){
			Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
			throw new PMSecurityException(611);
		}
		
		// A null filter becomes an empty bean, so the only criterion left is the owning unit.
		if(propBean == null) propBean = new PropertyBean();
		OrgUnitProperty orgUnitProperty = propBean2orgUnitProp(propBean);
		orgUnitProperty.setOrgUnit(ou);
    	
		List list;
		try{
			list=cntSQL.cmdHome.findByCriteria(orgUnitProperty,paging);
		}catch(Exception e){
			Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
			throw new PMSecurityException(701);
		}
		BeanList bl=ConverterImplWrapper.List2BeanList(list);
		Log.getLog(dbUser,logExt).debug("STOP ");
		return bl;
	}
	
	/**
	 * Binds each property bean to the resolved unit and saves it with saveORupdate; a null list
	 * saves nothing, and the first failing save stops the loop with 701.
	 */
	public void insertProperties(OrgUnitBean orgUnitBean, BeanList<PropertyBean> orgUnitPropertyBeanList) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		try{
			ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou,true);
		} catch(Exception e){
			Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
			throw new PMSecurityException(611);
		}
		
		try{
			if(orgUnitPropertyBeanList != null){
				for(PropertyBean propertyBean : orgUnitPropertyBeanList){
					OrgUnitProperty orgUnitProperty = propBean2orgUnitProp(propertyBean);
					orgUnitProperty.setOrgUnit(ou);
					cntSQL.cmdHome.saveORupdate(orgUnitProperty);
				}
			}
		}catch(Exception e){
			Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
            		throw new PMSecurityException(701);
		}	
		Log.getLog(dbUser,logExt).debug("STOP ");
	}
	
	
	/**
	 * Uses the same unit resolution and loop as insertProperties, but passes each built property
	 * to remove; that object is new and carries only the bean's non-null id, name and value plus
	 * the unit.
	 */
	public void removeProperties(OrgUnitBean orgUnitBean, BeanList<PropertyBean> orgUnitPropertyBeanList) throws BackendException {
		String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser,logExt).debug("START ");
		
		OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(orgUnitBean);
		try{
			ou = (OrganizationalUnit)cntSQL.cmdHome.checkID(ou,true);
		} catch(Exception e){
			Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
			throw new PMSecurityException(611);
		}
		
		try{
			if(orgUnitPropertyBeanList != null){
				for(PropertyBean propertyBean : orgUnitPropertyBeanList){
					OrgUnitProperty orgUnitProperty = propBean2orgUnitProp(propertyBean);
					orgUnitProperty.setOrgUnit(ou);
					cntSQL.cmdHome.remove(orgUnitProperty);
				}
			}
		}catch(Exception e){
			Log.getLog(dbUser,logExt).error("ERROR "+e.toString(),e);
            		throw new PMSecurityException(701);
		}	
		Log.getLog(dbUser,logExt).debug("STOP ");
	}
	
	
	/**
	 * Copies only non-null id, name and value, so unset fields keep their defaults and the object
	 * can serve both as a query filter in findProperties and as the record to save or remove.
	 */
	private OrgUnitProperty propBean2orgUnitProp(PropertyBean propBean){
		OrgUnitProperty orgUnitProperty = new OrgUnitProperty();
		if(propBean.getId() != null) orgUnitProperty.setId(propBean.getId());
		if(propBean.getName() != null) orgUnitProperty.setName(propBean.getName());
		if(propBean.getValue() != null) orgUnitProperty.setValue(propBean.getValue());
		return orgUnitProperty;
	}
	
	
	
	
	
  /**
   * Creates a unit under the stored, visible parent, gives it a time-based code when none is set,
   * and rejects codes already in use; roleParent and resourceParent also copy the parent's job
   * units and resources onto it.
   */
  public OrgUnitBean insertOU(OrgUnitBean ouBean,OrgUnitBean ouParentBean,boolean roleParent,boolean resourceParent, String code_scope)throws Exception {
    if(ouBean==null)throw new PMSecurityException(310);
    if(ouParentBean==null)throw new PMSecurityException(310);
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
		// il padre viene preso da ouParentBean, non da ouBean
		ouBean.setParent(null);

		OrganizationalUnit ouParent=(OrganizationalUnit)converter.AB2HB(ouParentBean);
		ouParent=(OrganizationalUnit)cntSQL.cmdHome.checkID(ouParent,true);
		//verifico se l'ou padre è visibile
    isOUVisible(ouParent.getId()+"", code_scope);
		
		OrganizationalUnit ou=(OrganizationalUnit)converter.AB2HB(ouBean);
		// A generated code goes through the same duplicate check as a supplied one.
		if(ou.getCode()==null||ou.getCode().equals(""))
			ou.setCode(getRandomCode());
		//controllo se possibile inserire l'elemento, codice gia in uso
		OrganizationalUnit ou1=new OrganizationalUnit();
		ou1.setCode(ou.getCode());
		try {
			ou1=(OrganizationalUnit)cntSQL.cmdHome.checkID(ou1,false);
		} catch (Exception ex) {
			Log.getLog(dbUser).error("ERROR ",ex);
			throw new PMSecurityException(703);
		}
		// A lookup by code that returns a unit with an id above 1 counts as the code being taken
		// and is rejected with 706 before anything is written.
		if(ou1.getId()>1){
			Log.getLog(dbUser).error("ERROR  : Elemento da inserire già presente");
			throw new PMSecurityException(706);
		}

		//controllo se passato valido id di oudType
		OrganizationalUnitType out=ou.getOrganizationalUnitType();

		// A type that cannot be found, or is found with an id below 1, is dropped without error
		// and the unit is saved without a type.
		if(out!=null)
		{
			try {
				out=(OrganizationalUnitType)cntSQL.cmdHome.checkID(out,false);
				if(out.getId()<1)
					out=null;
			}catch(Exception e){out=null;}
		}
		ou.setOrganizationalUnitType(out);
		ou.setParent(ouParent);
		ou=(OrganizationalUnit)cntSQL.cmdHome.saveORupdate(ou);
		//registro su account l'inserimento del nuovo OU
		writeToAccount(45,ou.getCode(),"");
		// Each job unit of the parent is copied onto the new unit with the same job role and
		// default option, state 0, and the current time and cntSQL.lastModUser as last
		// modification.
		if(roleParent)
		{
			JobUnit ju = new JobUnit();
			ju.setOrganizationalUnit(ouParent);
			List list;
			try{
				list=cntSQL.cmdHome.findByCriteria(ju);
			}catch(Exception e){Log.getLog(dbUser,logExt).error("ERROR ",e);
              throw new PMSecurityException(703);}
			for(int i=0;i<list.size();i++) //scorro e mi costruisco per ogni JobUnit del padre la relativa JobUnit sull'OU ora inserito
			{
				ju=(JobUnit)list.get(i);
				JobUnit juI=new JobUnit();
				juI.setOrganizationalUnit(ou);
				juI.setJobRole(ju.getJobRole());				
				juI.setDefaultOption(ju.getDefaultOption());
				juI.setState(0L);
				juI.setLastModTime(new Date());
				juI.setLastModUser(cntSQL.lastModUser);
				cntSQL.cmdHome.saveORupdate(juI);
			}
		}

		// The resource DAO receives this object through setSQLH, then every resource it finds on
		// the parent within code_scope gets a ResAuthorization for the new unit.
		if(resourceParent){
			OrgUnitResourceDAO daoOuRes = new OrgUnitResourceDAO();
			daoOuRes.setSQLH(this);
			//inserisco nel nuovo OU le risorse che gia sono presenti sull'ou padre
			BeanList resources = daoOuRes.findResource(null, (OrgUnitBean)converter.HB2AB(ouParent), code_scope, null);
			for(int i=0; i<resources.size(); i++){
				Resourc r = (Resourc)converter.AB2HB((ResourceBean)resources.get(i));
				ResAuthorization resAuth = new ResAuthorization();
				resAuth.setOrganizationalUnit(ou);
				resAuth.setResourc(r);
				cntSQL.cmdHome.saveORupdate(resAuth);
			}
		}
		Log.getLog(dbUser,logExt).debug("STOP ");
    	return (OrgUnitBean)converter.HB2AB(ou);
	}

        /**
         * Converts the bean and delegates to the OrganizationalUnit overload, so callers holding
         * beans get the same scope check.
         */
        protected OrganizationalUnit ouTotalCheck(OrgUnitBean ouBean,String code_scope,boolean hier)throws BackendException
        {
            OrganizationalUnit ou=(OrganizationalUnit)converter.AB2HB(ouBean);
 
            return ouTotalCheck(ou,code_scope,hier);
        }

  /**
   * Without hier, the unit's direct children are given its parent before the unit alone is
   * deleted; with hier, every unit returned by a criteria search on the checked unit is recorded
   * with "HIERARCHY" and deleted.
   */
  public void deleteOU(OrgUnitBean ouBean,boolean hier, String code_scope)
      throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
    //recupero nel modo + completo e corretto possibile l'ou iniziale
    OrganizationalUnit ou = ouTotalCheck(ouBean, code_scope, hier);

    if(!hier) {
      writeToAccount(46, ou.getCode(), "");
      // The parent is read before the delete so the children can be pointed at it.
      OrganizationalUnit nuovoPadre = ou.getParent();
      OrganizationalUnit ouChild=new OrganizationalUnit();
      ouChild.setParent(ou);
      List list=null;
      try{list=cntSQL.cmdHome.findByCriteria(ouChild);}
      catch(Exception e){Log.getLog(dbUser,logExt).error("ERROR ",e);
        throw new PMSecurityException(704);
      }
      for(int i=0; i<list.size(); i++) {
        OrganizationalUnit ouTmp = (OrganizationalUnit) list.get(i);
        ouTmp.setParent(nuovoPadre);
      }
      cntSQL.cmdHome.delete(ou);
        Log.getLog(dbUser,logExt).debug("STOP ");
        return;
    }
    else {
      //registro su account e cancello ogni OU della gerarchia
      List<OrganizationalUnit> listOUDel = cntSQL.cmdHome.findByCriteria(ou);
      for (int i=0; i<listOUDel.size(); i++) {
        writeToAccount(46,listOUDel.get(i).getCode(),"HIERARCHY");
        cntSQL.cmdHome.delete(listOUDel.get(i));
      }
    }
    Log.getLog(dbUser,logExt).debug("STOP ");
  }

	/**
	 * Updates the stored unit from ouBean while keeping its current parent; if ouParentBean is
	 * given, checks that the parent exists and then moves the unit under it.
	 */
	public OrgUnitBean updateOU(OrgUnitBean ouBean, OrgUnitBean ouParentBean,String code_scope)throws Exception
	{
		if(ouBean==null)throw new PMSecurityException(310);
		String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
		
		//controllo se l'ou che passo a update è presente
		OrganizationalUnit ou4CheckID=(OrganizationalUnit)converter.AB2HB(ouBean);
		ou4CheckID=(OrganizationalUnit)cntSQL.cmdHome.checkID(ou4CheckID,true);
    //verifico se l'ou è visibile
		isOUVisible(ou4CheckID.getId()+"", code_scope);
		
		// A second conversion is used for the write so the caller's field values overwrite the
		// record, while ou4CheckID only supplies the stored parent.
		OrganizationalUnit ou=(OrganizationalUnit)converter.AB2HB(ouBean);
		//controllo se passato valido id di oudType

		OrganizationalUnitType out=ou.getOrganizationalUnitType();
		if(out!=null)
		{
			try
			{
				out=(OrganizationalUnitType)cntSQL.cmdHome.checkID(out,false);
				if(out.getId()<1)
					out=null;
			}catch(Exception e){out=null;}
		}
		ou.setOrganizationalUnitType(out);
		// Taking the parent from the stored record means a parent set on ouBean is ignored; the
		// unit only changes place through ouParentBean.
		ou.setParent(ou4CheckID.getParent());
		ou=(OrganizationalUnit)cntSQL.cmdHome.saveORupdate(ou);
		// The returned object is given a null type again when no valid type was accepted.
		if(out==null)
			ou.setOrganizationalUnitType(null);
		if(ouParentBean==null)
			return (OrgUnitBean)converter.HB2AB(ou);
		//ORA CONTROLLO se passato l'elemento esiste
		OrganizationalUnit ouPadre=(OrganizationalUnit)converter.AB2HB(ouParentBean);
		ouPadre=(OrganizationalUnit)cntSQL.cmdHome.checkID(ouPadre,true);
		// A true result from isOUVisible with the unit's id, the new parent's id and "1" is
		// refused with 317, and moveOU repeats the same test.
		if(isOUVisible(ou.getId()+"",ouPadre.getId()+"","1"))
			throw new PMSecurityException(317);

		moveOU(ou,ouPadre);
        Log.getLog(dbUser,logExt).debug("STOP ");
		return (OrgUnitBean)converter.HB2AB(ou);
	}
  /**
   * mi permette di settare il parametro enableSOD associato all'ou
   * (e, se hier, a tutti gli ou della gerarchia)
   */
  public void modifySOD(OrgUnitBean ouBean, boolean enableSOD, boolean hier, String code_scope)
          throws BackendException {
    String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");

    // hier is also passed to ouTotalCheck; with hier the flag is saved on every unit returned by a
    // criteria search on the checked unit, one saveORupdate per unit.
    OrganizationalUnit ou = ouTotalCheck(ouBean, code_scope, hier);

    if(!hier) {

      ou.setEnableSOD(enableSOD);
      cntSQL.cmdHome.saveORupdate(ou);
        Log.getLog(dbUser,logExt).debug("STOP ");
        return;
    }
    else {
      List<OrganizationalUnit> listOU = cntSQL.cmdHome.findByCriteria(ou);
      for(int i=0; i<listOU.size(); i++){
        OrganizationalUnit ou1 = listOU.get(i);
        ou1.setEnableSOD(enableSOD);
        cntSQL.cmdHome.saveORupdate(ou1);
      }
    }
    Log.getLog(dbUser,logExt).debug("STOP ");
  }

  /**
   * sposta un ou all'interno dell'OUTree spostando anche i suoi figli
   *
   * @param toMoveOu deve avere solo l'ID valorizzato, i parametri che servono vengono ricercati
   *   dal database
   */
	private void moveOU(OrganizationalUnit toMoveOu, OrganizationalUnit newParentOU)
      throws PMSecurityException {
		//controllo che il nuovo padre non appartenga all'elemento da spostare
		if(isOUVisible(toMoveOu.getId()+"",newParentOU.getId()+"","1"))
			throw new PMSecurityException(317);

		// The unit is reloaded by id before reparenting, so only its parent link changes, and its
		// children keep pointing at it and move with it; an id that checkID cannot resolve fails
		// with 611.
		String dbUser = cntSQL.getRealmDB();
    Log.getLog(dbUser,logExt).debug("START ");
    
    //il codice del node da permutare, esiste?
		try {
			toMoveOu=(OrganizationalUnit)cntSQL.cmdHome.checkID(toMoveOu,true);
		} catch (Exception e) {
			Log.getLog(dbUser,logExt).error("ERROR ",e);
			throw new PMSecurityException(611);
		}
    	toMoveOu.setParent(newParentOU);
		cntSQL.cmdHome.saveORupdate(toMoveOu);
    Log.getLog(dbUser,logExt).debug("STOP ");
	}

	/**
	 * Builds a code from the low 32 bits of the current time in milliseconds, written as unsigned
	 * hex. For example, 1,000,000,000,000 ms is 0xE8D4A51000, whose low part 0xD4A51000 gives
	 * "d4a51000", and calls in the same millisecond get the same code.
	 */
	private String getRandomCode()
    {
		long currTime = System.currentTimeMillis();
		int timeLow = (int)currTime & 0xFFFFFFFF;
		return Integer.toHexString(timeLow);
    }
}
