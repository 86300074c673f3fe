/*
 * Loads one row of a configured external user table and turns it into the beans the rule engine
 * works with: a user, its external info, its org unit and, for outgoing events, its account.
 * initProperties must run first. It reads the CHECK and SELECT queries from the configuration,
 * takes the column metadata from the CHECK query, and loads the key attribute name and the
 * external mappings. Each buildNext call then resets the per-event state through clear, loads the
 * row by id, looks up the matching Person and fills the fields the getters return. Every call
 * overwrites that state, so results must be read before the next buildNext.
 */
package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.EventIn;
import com.jaldefen.profilemanager.backend.hbean.EventOut;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.backend.hbean.RepositoryAttribute;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserErcDao extends SQLH {

	/*
	 * Event operation codes
	 */
	private static final int EVENT_IN_ADD_USER=1;
	private static final int EVENT_IN_MODIFY_USER=2;
	private static final int EVENT_IN_REMOVE_USER=3;
	private static final int EVENT_IN_ADD_ORG_UNIT=9;
	private static final int EVENT_IN_MODIFY_ORG_UNIT=10;
	private static final int EVENT_IN_REMOVE_ORG_UNIT=11;
	private static final int EVENT_IN_MOVE_USER=12;	
	/**
	 * Keys into cfgProperties for the metadata query and the single-row select query.
	 */
	private static String CHECK="CHECK";
	private static String SELECT="SELECT";
	/**
	 * USER_ERC section of ruleengine.xml, with the realm database name already put into both
	 * queries.
	 */
	private HashMap<String, String> cfgProperties;
	/**
	 * One entry per column of the CHECK result whose type PMDate maps to a supported code, holding
	 * name, type code, display size and required flag.
	 */
	private List<Externalmapping> ueMetaData;
	/**
	 * All external mappings of repository 1, default or not.
	 */
	private List<Externalmapping> listEM;
	/**
	 * Value of the repository's DB_KEY attribute; used as the Person attribute to search by and as
	 * the userBean attribute for the default mapping's value.
	 */
	private String pmKey;
	private String userErcKey;
	
	private UserBean userBean=null;
	private UserErcBean userErcBean=null;
	private ExternalInfo extInfo=null;
	private OrgUnitBean orgUnitBean=null;
	private AccountBean accountBean=null;
	
	/**
	 * Person found by the last checkPerson; checkAccount needs it, so on the EventOut path it must
	 * be set before the account lookup.
	 */
	private Person p;
		
	
	/**
	 * userBean and extInfo become empty instances rather than null, because buildExternalInfo
	 * writes into them even when no Person was looked up, as for an add.
	 */
	private void clear(){
		p=null;
		userErcBean=null;
		userBean=new UserBean();
		extInfo=new ExternalInfo();
		orgUnitBean=null;
		accountBean=null;
	}
	
	/**
	 * Builds the beans for an incoming event; the operation code picks which lookups run.
	 */
	public void buildNext(EventIn eI)throws Exception{
		Log.getLog(cntSQL.realmDB,logExt).debug("START ");		
		clear();
		// A remove only needs the existing Person and its stored external info, so the row is
		// never loaded and userErcBean stays null.
		if(eI.getOperation().intValue()==EVENT_IN_REMOVE_USER){
			checkPerson(eI.getExtTable(),true);
			Log.getLog(cntSQL.realmDB,logExt).debug("STOP ");
			return;
		}		
		loadUserErc(eI.getExtTable());
		// For updates and moves, userBean starts from the existing Person and the row values are
		// layered on top; for an add it starts empty.
		if(eI.getOperation().intValue()!=EVENT_IN_ADD_USER){			
			checkPerson(eI.getExtTable(),false);
		}		
		buildExternalInfo();
		// Runs after buildExternalInfo, so the EXT_ATTR values reach only userErcBean and not
		// userBean or extInfo.
		mergeUserErcWithEventIn(eI);
		if(eI.getOperation().intValue()==EVENT_IN_ADD_USER || eI.getOperation().intValue()==EVENT_IN_MOVE_USER){
			// Only adds and moves take the org unit from the row's OU column, replacing the one
			// checkPerson took from the Person.
			String code=(String)userErcBean.getAttribute("OU");
			checkOrgUnit(code);
		}		
		Log.getLog(cntSQL.realmDB,logExt).debug("STOP ");	
	}
	
	
	/**
	 * Builds the beans for an outgoing event: the row, the Person with its stored external info,
	 * then the account, which depends on the Person found just before.
	 */
	public void buildNext(EventOut eOut)throws Exception{
		Log.getLog(cntSQL.realmDB,logExt).debug("START ");		
		clear();
		loadUserErc(eOut.getUserErc());
		checkPerson(eOut.getUserErc(),true);
		checkAccount(eOut);		
		Log.getLog(cntSQL.realmDB,logExt).debug("STOP ");		
	}
	
	public void initProperties()throws Exception{
		readCf();
		readUserErcMetaData();
		readExtMap();
	}
	
	private void readCf()throws Exception{
		ReadFileCfg readFileConfig = new ReadFileCfg("/profilemanager/core/");
		HashMap<String, Object> conf=readFileConfig.readCfg("ruleengine.xml");
		cfgProperties=(HashMap)conf.get("USER_ERC");		
		// The DB~USER placeholder in both queries becomes the realm database name, so the queries
		// address that database.
		cfgProperties.put(CHECK, cfgProperties.get(CHECK).replaceAll("DB~USER", cntSQL.realmDB));
		cfgProperties.put(SELECT, cfgProperties.get(SELECT).replaceAll("DB~USER", cntSQL.realmDB));		
	}
	
	
	private void readExtMap(){
		Repository repository=new Repository();
		repository.setId(1L);
		RepositoryAttribute repAttr=new RepositoryAttribute();		
		repAttr.setRepository(repository);			
		repAttr.setName("DB_KEY");		
		try{
			repAttr=(RepositoryAttribute)cntSQL.cmdHome.checkID(repAttr,true);
		}catch (Exception e) {
			Log.getLog(cntSQL.realmDB,logExt).error(e.toString(), e);
		}		
		pmKey=repAttr.getValue();
		Externalmapping extMapp=new Externalmapping();		
		extMapp.setRepository(repository);
		// Queried before setDefaultOption is set, so listEM is not limited to the default mapping.
		listEM=cntSQL.cmdHome.findByCriteria(extMapp);
		extMapp.setDefaultOption(Boolean.TRUE);
		try {
			extMapp=(Externalmapping)cntSQL.cmdHome.checkID(extMapp,true);
		} catch (Exception e) {			
			Log.getLog(cntSQL.realmDB,logExt).error(e.toString(), e);			
		}		
		userErcKey=extMapp.getName();
		// A non-empty label wins over the name as the external info key.
		if(extMapp.getLabel()!=null && !extMapp.getLabel().equals(""))	userErcKey=extMapp.getLabel();		
		
	}
	
	/**
	 * Runs the CHECK query only to read its result metadata; any failure is logged with the query
	 * and rethrown as error 659.
	 */
	private void readUserErcMetaData()throws PMSecurityException{
		String query=cfgProperties.get(CHECK);
		PreparedStatement pS=null;
		
		try{
			pS=cntSQL.cmdHome.getSession().connection().prepareStatement(query);			
			pS.execute();
			
			ResultSetMetaData  rsmd = pS.getMetaData();
			int columNumber = rsmd.getColumnCount();
			Externalmapping eM=null;
			ueMetaData=new ArrayList<Externalmapping>();
			for(int i=1;i<=columNumber;i++)
			{
				String columnName =rsmd.getColumnName(i);
				int nullable=rsmd.isNullable(i);
				int type=rsmd.getColumnType(i);
				int size=rsmd.getColumnDisplaySize(i);				
				type=PMDate.getPMType(type);
				if(type==-1){
					Log.getLog(cntSQL.realmDB,logExt).debug(new StringBuilder("Campo non supportato: ").append(columnName).append(" tipo: ").append(rsmd.getColumnType(i)).toString());
				}
				else{
					eM=new Externalmapping();
					eM.setName(columnName);
					eM.setRequired(Boolean.FALSE);
					// isNullable returns 0 (columnNoNulls) for NOT NULL columns, which become
					// required; unknown nullability stays not required.
					if(nullable==0)eM.setRequired(Boolean.TRUE);
					eM.setColumnType(type);
					eM.setColumnSize(size);
					ueMetaData.add(eM);
				}
			}			
		}catch (Exception ex) {
			Log.getLog(cntSQL.realmDB,logExt).error(new StringBuilder("ERROR  ").append(query).toString(), ex);
			throw new PMSecurityException(659);
		}finally{			
			// pS is null if prepareStatement failed; the resulting exception is swallowed so the
			// original error is the one thrown.
			try{pS.close();}catch (Exception e) {}
		}		
	}
	
	
	/**
	 * Binds the id to the SELECT's single parameter, reads only the first row, and throws when
	 * there is none.
	 */
	private void loadUserErc(Long userErcId)throws Exception{
		userErcBean=new UserErcBean();
		String query=cfgProperties.get(SELECT);
		PreparedStatement pS=null;
		ResultSet rs=null;		
		try{
			pS=cntSQL.cmdHome.getSession().connection().prepareStatement(query);			
			pS.setLong(1, userErcId);
			rs=pS.executeQuery();			
			if(!rs.next())throw new Exception("UserErc entry not found");
			Iterator<Externalmapping> iter=ueMetaData.iterator();
			while(iter.hasNext()){
			   	Externalmapping eM=(Externalmapping)iter.next();
			   	String colNameTmp=eM.getName();
			   	int type=eM.getColumnType();
			   	Object value=null;
			   	try {
			   		// column types as mapped by PMDate.getPMType
			   		if(type==2)value=rs.getString(colNameTmp);
			   		if(type==0)value=rs.getLong(colNameTmp);
			   		if(type==1 && rs.getDate(colNameTmp)!=null)value=rs.getDate(colNameTmp);
				} catch (SQLException e) {
					Log.getLog(cntSQL.realmDB,logExt).error(e.toString(), e);
					throw new PMSecurityException(653);
				}			   	
			   	// The attribute is set even when the value is null, so every metadata column is
			   	// present in userErcBean.
			   	userErcBean.setAttribute(colNameTmp, value);			   	
		 	}
		}finally{
			if(rs!=null)rs.close();
			if(pS!=null)pS.close();
		}		
	}
	
	/**
	 * Each EXT_ATTRn key in the config names a column, and the event's matching value overwrites
	 * it, null included; with EXT_ATTR1=EMAIL, getExtAttr1() is stored under EMAIL.
	 */
	private void mergeUserErcWithEventIn(EventIn eI)throws Exception{
		if(cfgProperties.containsKey("EXT_ATTR1")){
			String ueColumnName=cfgProperties.get("EXT_ATTR1");			
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr1());
		}
		
		if(cfgProperties.containsKey("EXT_ATTR2")){
			String ueColumnName=cfgProperties.get("EXT_ATTR2");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr2());
		}
	
		if(cfgProperties.containsKey("EXT_ATTR3")){
			String ueColumnName=cfgProperties.get("EXT_ATTR3");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr3());
		}
	
		if(cfgProperties.containsKey("EXT_ATTR4")){
			String ueColumnName=cfgProperties.get("EXT_ATTR4");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr4());			
		}
	
		if(cfgProperties.containsKey("EXT_ATTR5")){
			String ueColumnName=cfgProperties.get("EXT_ATTR5");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr5());			
		}
	
		if(cfgProperties.containsKey("EXT_ATTR6")){
			String ueColumnName=cfgProperties.get("EXT_ATTR6");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr6());			
		}
	
		if(cfgProperties.containsKey("EXT_ATTR7")){
			String ueColumnName=cfgProperties.get("EXT_ATTR7");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr7());			
		}
	
		if(cfgProperties.containsKey("EXT_ATTR8")){
			String ueColumnName=cfgProperties.get("EXT_ATTR8");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr8());			
		}
	
		if(cfgProperties.containsKey("EXT_ATTR9")){
			String ueColumnName=cfgProperties.get("EXT_ATTR9");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr9());			
		}
	
		if(cfgProperties.containsKey("EXT_ATTR10")){
			String ueColumnName=cfgProperties.get("EXT_ATTR10");
			userErcBean.setAttribute(ueColumnName, eI.getExtAttr10());			
		}		
	}
	
	
	/**
	 * Routes each mapped column's value to one of three places: the key slot for the default
	 * mapping, a direct userBean attribute for labels starting with an underscore, or an external
	 * info entry otherwise.
	 */
	private void buildExternalInfo()throws Exception{
		Iterator<Externalmapping> iter=listEM.iterator();
		while(iter.hasNext()){
			Externalmapping eM=(Externalmapping)iter.next();
			Object value=userErcBean.getAttribute(eM.getName());	
			if(eM.getDefaultOption()){
				// The default mapping feeds both the Person key under pmKey and an external info
				// entry named userErcKey.
				if(value!=null)userBean.setAttribute(pmKey, value);				
				UserExtInfoBean ueI=new UserExtInfoBean();
				ueI.setName(userErcKey);				
				if(value!=null)ueI.setValue(value.toString());
				ueI.setObjectValue(value);
				ueI.setRequired(eM.getRequired());	
				extInfo.addUserExtInfo(ueI);
			}else if(eM.getLabel()!=null && eM.getLabel().startsWith("_")){
				// The underscore is dropped, so a label "_SURNAME" writes the userBean attribute
				// SURNAME.
				String pmAttrName=eM.getLabel().substring(1);
				// A date of birth is stored only as a Date: Date values pass through, strings are
				// parsed, and any other type is not set.
				if(pmAttrName.equalsIgnoreCase("DATEOFBIRTH")){
					if(value instanceof java.util.Date){
						userBean.setAttribute(pmAttrName, value);
					}else if(value instanceof String){
						java.util.Date d= PMDate.String2Date((String)value);
						userBean.setAttribute(pmAttrName, d);
					}					
				}else{
					userBean.setAttribute(pmAttrName, value);
				}
			}else{
				UserExtInfoBean ueI=new UserExtInfoBean();
				String tmp=eM.getName();
				// The entry is named by the label when one is set, otherwise by the column name.
				if(eM.getLabel()!=null && !eM.getLabel().equals(""))tmp=eM.getLabel();
				ueI.setName(tmp);
				if(value!=null)ueI.setValue(value.toString());
				else ueI.setValue(null);
				ueI.setObjectValue(value);
				ueI.setRequired(eM.getRequired());
				extInfo.addUserExtInfo(ueI);
			}		
		}		
	}
	
	
	/**
	 * The parameter extInfo shadows the field; when true, the stored external info replaces the
	 * field, otherwise the empty one from clear is kept for buildExternalInfo.
	 */
	private void checkPerson(Object id,boolean extInfo)throws Exception{
		p=new Person();
		p.setAttribute(pmKey, id);		
		try{
			p=(Person)cntSQL.cmdHome.checkID(p,true);
		}catch (Exception e) {
			Log.getLog(cntSQL.realmDB,logExt).error("FindUser",e);
			// Any lookup failure, including several matches, surfaces as this generic message; the
			// cause is only logged.
			throw new Exception("User not found or not unique");
		}
		OrganizationalUnit ou=p.getOrganizationalUnit();
		orgUnitBean=(OrgUnitBean)ConverterImplWrapper.HB2AB(ou);
		userBean=(UserBean)ConverterImplWrapper.HB2AB(p);
		if(extInfo){
			List<UserExtInfoBean> listEI=getExtDBMgr().select(userBean,null);
			this.extInfo=new ExternalInfo();
			this.extInfo.setUserExtInfoList(listEI);		
		}
		
	}
	
	/**
	 * A null or empty code, or no match, yields an empty OrgUnitBean; exactly one match is
	 * converted; more than one throws.
	 */
	private void checkOrgUnit(String code)throws Exception{
		if(code!=null && !code.equals("")){
			OrganizationalUnit ou=new OrganizationalUnit();		
			ou.setCode(code);		
			List<?> list=cntSQL.cmdHome.findByCriteria(ou);
			if(list!=null && !list.isEmpty()){
				if(list.size()==1){
					ou=(OrganizationalUnit)list.get(0);
					orgUnitBean=(OrgUnitBean)ConverterImplWrapper.HB2AB(ou);
				}else{
					throw new Exception(new StringBuilder("Trova più Unità Organizzative con il codice: ").append(code).toString());
				}			
			}else{
				orgUnitBean=new OrgUnitBean();
			}
		}else{
			orgUnitBean=new OrgUnitBean();
		}
	}
	
	private void checkAccount(EventOut eOut)throws Exception{		
		Application appl=new Application();
		appl.setAttr2(eOut.getTarget());		
		// Filters on the event target through attr2 plus a criterion on attr1.
		appl.addCriteria("attr1","0", 9);		
		List<Bean> list=super.findHB(appl,null);
		if(list==null || list.isEmpty() || list.size()==1){
			throw new Exception("Application not found");
		}		
		// The first element is dropped and not treated as an application, which is why a list of
		// one counts as not found.
		list.remove(0);
		ArrayList<Long> cfgIds=new ArrayList<Long>(list.size());
		Application application=null;
		Pwdcfg pwdCfg=null;
		for(int i=0;i<list.size();i++){
			application=(Application)list.get(i);
			pwdCfg=application.getPwdcfg();
			// Collects the distinct Pwdcfg ids; all remaining applications must share one, so
			// pwdCfg from the last one stands for all.
			if(!cfgIds.contains(pwdCfg.getId())){
				cfgIds.add(pwdCfg.getId());
			}
		}
		if(cfgIds.size()>1){
			throw new Exception("More configuration found");
		}
		Pwdmanagement pwdmgnt=new Pwdmanagement();
		pwdmgnt.setPerson(p);
		pwdmgnt.setPwdcfg(pwdCfg);
		// Finds the account of the Person from checkPerson under that password configuration.
		pwdmgnt=(Pwdmanagement)cntSQL.cmdHome.checkID(pwdmgnt, false);
		accountBean=(AccountBean)ConverterImplWrapper.HB2AB(pwdmgnt);		
	}

	/**
	 * Getters are meaningful only after buildNext; accountBean is set only on the EventOut path,
	 * and userErcBean is null after a remove.
	 */
	public UserBean getUserBean() {
		return userBean;
	}
	
	public UserErcBean getUserErcBean() {
		return userErcBean;
	}

	public OrgUnitBean getOrgUnitBean() {
		return orgUnitBean;
	}

	public AccountBean getAccountBean() {
		return accountBean;
	}


	public ExternalInfo getExtInfo() {
		return extInfo;
	}

}
