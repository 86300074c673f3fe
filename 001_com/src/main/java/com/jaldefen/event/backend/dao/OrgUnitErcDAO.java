/*
 * Maps records held as name-to-value HashMaps onto lists of ExtInfoBean and passes them to the
 * DBInterface inherited from InternalDAO. init must have configured that interface first. insert
 * returns the generated key inside the caller's map. delete finds rows first and then removes each
 * one by its ID.
 */
package com.jaldefen.event.backend.dao;

import com.jaldefen.event.common.bean.ExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrgUnitErcDAO extends InternalDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
		"5725-T18\n" + 
		"(C)Copyright IBM Corp. 2014-2016.\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public static String OU_CODE = "OU";
	public static String PARENT_CODE = "PARENT";
	public static String NAME = "NAME";
	
	/**
	 * Data persistence methods
	 */
	public HashMap<String, Object> insert(HashMap<String, Object> record)
			throws BackendException {
		// A null record is a no-op that returns null.
		if (null == record)
			return null;

		List<ExtInfoBean> insertList = convertHM2EI(record);
		ExtInfoBean keyEI = dbInterface.insert(insertList);

		// Writes the key returned by the insert into the caller's own map, so the returned map is
		// the same object as the argument.
		record.put(keyEI.getName(), keyEI.getObjectValue());
		return record;
	}

	public HashMap<String, Object> update(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> updateList = convertHM2EI(record);
		// The record is returned unchanged; nothing read back from the update is merged into it.
		dbInterface.update(updateList);
		return record;
	}

	public void delete(HashMap<String, Object> record) throws BackendException {
		if (null == record)
			return;

		//per effettuare delete su vincolo id ripulisco particolarmente
		HashMap<String, Object> recordIdOnly = new HashMap<String, Object>();
		// With an ID present the search uses only that value, so other fields cannot narrow the
		// match. For example, ID 7 with NAME X searches on ID 7 alone.
		if(record.containsKey("ID"))
			recordIdOnly.put("ID", record.get("ID"));
		else
			recordIdOnly = record;

		List<ExtInfoBean> findList = convertHM2EI(recordIdOnly);
		List<List<ExtInfoBean>> selectResult = dbInterface.select(findList);
		for (List<ExtInfoBean> list : selectResult) {
			for (ExtInfoBean extInfoBean : list) {
				// The name match ignores case, so a column returned as id or Id is also used to
				// delete the row.
				if(extInfoBean.getName().equalsIgnoreCase("ID"))
					dbInterface.delete(extInfoBean);
			}
		}


	}

	public List<HashMap<String, Object>> select(HashMap<String, Object> record)
			throws BackendException {
		if (null == record)
			return null;

		List<ExtInfoBean> findList = convertHM2EI(record);

		List<HashMap<String, Object>> resultHM = new ArrayList<HashMap<String,Object>>();
		// One inner list per matching row; an empty result gives an empty list, not null.
		List<List<ExtInfoBean>> result = dbInterface.select(findList);
		for (List<ExtInfoBean> listTmp : result) {
			HashMap<String, Object> hmTmp = new HashMap<String, Object>();
			for (ExtInfoBean extInfoBean : listTmp) {
				// If two beans in a row share a name, the later one overwrites the earlier value.
				hmTmp.put(extInfoBean.getName(), extInfoBean.getObjectValue());
			}
			resultHM.add(hmTmp);
		}
		return resultHM;
	}

	/**
	 * One bean per map entry, in the HashMap's iteration order, which has no defined sequence.
	 */
	private List<ExtInfoBean> convertHM2EI(HashMap<String, Object> record) {
		List<ExtInfoBean> insertList = new ArrayList<ExtInfoBean>();
		for (String key : record.keySet()) {
			Object value = record.get(key);
			ExtInfoBean info = new ExtInfoBean();
			info.setName(key);
			info.setObjectValue(value);
			insertList.add(info);
		}
		return insertList;
	}
}
