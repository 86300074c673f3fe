/*
 * Turns an organizational-unit event into an OrgUnitBean by reading one row of an external table
 * and mapping its columns onto the bean. initProperties must be called first. It loads the
 * ORGUNIT_ERC section of ruleengine.xml, puts the realm name into the queries and builds the
 * column list from the CHECK query. buildNext then uses that state for each event: buildErc loads
 * the row and overlays the event's extension attributes, check finds the existing unit by the
 * configured key, and buildOrgUnit copies row values into the bean. Results are kept in fields, so
 * the getters return whatever the last buildNext call produced.
 */
package com.jaldefen.profilemanager.backend.ruleengine.dao;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EventIn;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.utility.PMDate;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitErcBean;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrgUnitErcDao extends SQLH{
	/**
	 * Operation codes read from EventIn.getOperation() that pick which steps buildNext runs.
	 */
	private static final int OPER_ADD_ORGUNIT = 9;
	private static final int OPER_MODIFY_ORGUNIT = 10;
	private static final int OPER_REMOVE_ORGUNIT = 11;
	
	private static final String CHECK = "CHECK";
	private static final String SELECT = "SELECT";
	private static final String KEY="KEY";
	private HashMap<String, String> cfgProperties;
	private List<Externalmapping> ueMetaData;
	private String pmKey;
	private String orgUnitErcKey;

	private OrgUnitBean orgUnit = null;
	private OrgUnitErcBean erc = null;

	public OrgUnitErcDao(){
	}
	/**
	 * For code 9 (add) it runs buildErc then buildOrgUnit, for 11 (remove) only check, and for 10
	 * (modify) all three. Any other code also runs all three. In the modify case, check replaces
	 * orgUnit with the converted stored unit, so buildOrgUnit then overwrites fields on that
	 * stored unit.
	 */
	public void buildNext(
			EventIn eventIn) throws Exception{
		// orgUnit is reset on each call but erc is not, so after a remove getOrgUnitErc still
		// returns the row from an earlier event.
		orgUnit = new OrgUnitBean();

		if (eventIn.getOperation().intValue() != OPER_REMOVE_ORGUNIT)
			buildErc(eventIn);
		if (eventIn.getOperation().intValue() != OPER_ADD_ORGUNIT)
			check(eventIn.getExtTable());
		if (eventIn.getOperation().intValue() != OPER_REMOVE_ORGUNIT)
			buildOrgUnit();

	}
	public OrgUnitErcBean getOrgUnitErc(){
		return erc;
	}
	public OrgUnitBean getOrgUnit(){
		return orgUnit;
	}
	public void initProperties() throws Exception{
		readCf();
		readMetaData();
	}
	private void readCf() throws Exception{
		ReadFileCfg readFileConfig = new ReadFileCfg("/profilemanager/core/");
		HashMap<String, Object> conf = readFileConfig
				.readCfg("ruleengine.xml");
		// The config section must hold CHECK and SELECT entries, or the replaceAll calls below
		// fail on null. replaceAll reads "DB~USER" as a regex and the realm name as a replacement
		// string, so a '$' or '\' in the realm name would be treated specially.
		this.cfgProperties = (java.util.HashMap<String, String>) conf
				.get("ORGUNIT_ERC");
		cfgProperties.put(CHECK,
				cfgProperties.get(CHECK).replaceAll("DB~USER",
						this.cntSQL.realmDB));
		cfgProperties.put(SELECT,
				cfgProperties.get(SELECT).replaceAll("DB~USER",
						this.cntSQL.realmDB));
		pmKey=cfgProperties.get(KEY);

	}
	/**
	 * Each configured EXT_ATTRn key names a column, and the matching event value overwrites the
	 * value loaded for that column. Keys are applied in order 1 to 10, so if two keys name the
	 * same column, the later one wins.
	 */
	private void buildErc(
			EventIn eventIn) throws Exception{
		erc = loadErc(eventIn.getExtTable());
		String ueColumnName;
		if (cfgProperties.containsKey("EXT_ATTR1")){
			ueColumnName = cfgProperties.get("EXT_ATTR1");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr1());
		}
		if (cfgProperties.containsKey("EXT_ATTR2")){
			ueColumnName = cfgProperties.get("EXT_ATTR2");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr2());
		}
		if (cfgProperties.containsKey("EXT_ATTR3")){
			ueColumnName = cfgProperties.get("EXT_ATTR3");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr3());
		}
		if (cfgProperties.containsKey("EXT_ATTR4")){
			ueColumnName = cfgProperties.get("EXT_ATTR4");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr4());
		}
		if (cfgProperties.containsKey("EXT_ATTR5")){
			ueColumnName = cfgProperties.get("EXT_ATTR5");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr5());
		}
		if (cfgProperties.containsKey("EXT_ATTR6")){
			ueColumnName = cfgProperties.get("EXT_ATTR6");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr6());
		}
		if (cfgProperties.containsKey("EXT_ATTR7")){
			ueColumnName = cfgProperties.get("EXT_ATTR7");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr7());
		}
		if (cfgProperties.containsKey("EXT_ATTR8")){
			ueColumnName = cfgProperties.get("EXT_ATTR8");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr8());
		}
		if (cfgProperties.containsKey("EXT_ATTR9")){
			ueColumnName = cfgProperties.get("EXT_ATTR9");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr9());
		}
		if (cfgProperties.containsKey("EXT_ATTR10")){
			ueColumnName = cfgProperties.get("EXT_ATTR10");
			erc.setAttribute(ueColumnName, eventIn.getExtAttr10());
		}

	}
	/**
	 * SELECT must take exactly one parameter, bound to the external table id. Only the first
	 * returned row is read.
	 */
	private OrgUnitErcBean loadErc(
			Long extTable) throws Exception{
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try{
			OrgUnitErcBean erc = new OrgUnitErcBean();
			String colNameTmp;
			int type;
			String value;
			String query = cfgProperties.get(SELECT);
			preparedStatement = cntSQL.cmdHome.getSession().connection()
					.prepareStatement(query);
			preparedStatement.setLong(1, extTable);
			resultSet = preparedStatement.executeQuery();
			// An empty result means the entry does not exist, which is reported as a plain
			// Exception.
			boolean found = resultSet.next();
			if (found == false){
				// voce non trovata
				throw new Exception("OrgUnitErc entry not found");
			}else{
				// voce trovata
				for (Externalmapping mapping: ueMetaData){
					colNameTmp = mapping.getName();
					type = mapping.getColumnType();
					value = null;
					try{
						// Type 2 is read as a string and type 1 as a date formatted by PMDate,
						// where SQL NULL stays null. Type 0 is read as an int, so SQL NULL becomes
						// "0" because getInt returns 0. Any other type stores null.
						switch (type){
							case 2:
								value = resultSet.getString(colNameTmp);
								break;
							case 1:
								if (resultSet.getDate(colNameTmp) != null){
									Date date = resultSet.getDate(colNameTmp);
									value = PMDate.Date2String(date);
								}
								break;
							case 0:
								value = new Integer(resultSet.getInt(colNameTmp)).toString();
								break;
						}
					}catch (SQLException ex){
						// Any failure reading a column, such as a column missing from the SELECT,
						// is reported as error 653.
						throw new PMSecurityException(653);
					}
					erc.setAttribute(colNameTmp, value);
				}
			}
			return erc;
		}finally{
			// Close errors are only printed, so they never hide the result or the original
			// exception.
			if (resultSet != null){
				try{
					resultSet.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if (preparedStatement != null){
				try{
					preparedStatement.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The CHECK query is run only for its result-set metadata, which becomes ueMetaData and drives
	 * which columns loadErc reads.
	 */
	private void readMetaData() throws PMSecurityException{
		String query = cfgProperties.get(CHECK);
		PreparedStatement preparedStatement = null;
		try{
			preparedStatement = cntSQL.cmdHome.getSession().connection()
					.prepareStatement(query);
			preparedStatement.execute();
			ResultSetMetaData rsmd = preparedStatement.getMetaData();
			int columnNumber = rsmd.getColumnCount();
			String columnName = null;
			ueMetaData = new ArrayList<Externalmapping>();
			// per ogni colonna esegui il controllo
			for (int i = 1; i <= columnNumber; i++){
				columnName = rsmd.getColumnName(i);
				int nullable = rsmd.isNullable(i);
				int type = rsmd.getColumnType(i);
				int size = rsmd.getColumnDisplaySize(i);
				// PMDate.getPMType gives -1 for unsupported SQL types, and those columns are left
				// out of the mapping.
				type = PMDate.getPMType(type);
				if (type == -1){
					// tipo non supportato
					Log log = Log.getLog(cntSQL.realmDB, logExt);
					log.debug("Campo non supportato: " + columnName + " tipo: "
							+ rsmd.getColumnType(i));
				}else{
					Externalmapping mapping = new Externalmapping();
					mapping.setName(columnName);
					mapping.setRequired(Boolean.FALSE);
					// isNullable returns 0 for columns that do not allow nulls, so those columns
					// are marked required.
					if (nullable == 0)
						mapping.setRequired(Boolean.TRUE);
					mapping.setColumnType(type);
					mapping.setColumnSize(size);
					ueMetaData.add(mapping);
				}
			}
		}catch (Exception ex){
			Log log = Log.getLog(cntSQL.realmDB, logExt);
			log.error("ERROR  " + query, ex);
			throw new PMSecurityException(659);
		}finally{
			// If prepareStatement failed, preparedStatement is null here, and the resulting
			// exception is swallowed by the empty catch.
			try{
				preparedStatement.close();
			}catch (Exception e){
			}
		}
	}
	/**
	 * The loaded row must supply the columns OU, NAME, DESCRIPTION, ID and PARENT. ID is stored
	 * under the attribute named by the KEY config entry.
	 */
	private void buildOrgUnit() throws Exception{
		
		orgUnit.setCode((String) erc.getAttribute("OU"));
		orgUnit.setName((String) erc.getAttribute("NAME"));
		orgUnit.setDescription((String) erc.getAttribute("DESCRIPTION"));
		orgUnit.setAttribute(pmKey, erc.getAttribute("ID"));
		OrganizationalUnit orgUnitParent=new OrganizationalUnit();
		orgUnitParent.setCode((String) erc.getAttribute("PARENT"));
		// The parent is looked up by its code through checkID, and its database id becomes the new
		// unit's parent.
		orgUnitParent  = (OrganizationalUnit) cntSQL.cmdHome.checkID(orgUnitParent, true);		
		orgUnit.setParent(orgUnitParent.getId());

		
	}
	/**
	 * Looks up the stored unit whose pmKey attribute equals the external id in text form, for
	 * example 42 becomes "42". The converted result replaces orgUnit.
	 */
	private void check(
			Long id) throws Exception{
		OrganizationalUnit orgUnitHB = new OrganizationalUnit();
		orgUnitHB.setAttribute(pmKey, id.toString());
		orgUnitHB  = (OrganizationalUnit) cntSQL.cmdHome.checkID(orgUnitHB, true);		
		orgUnit = (OrgUnitBean) ConverterImplWrapper.HB2AB(orgUnitHB);
	}
}
