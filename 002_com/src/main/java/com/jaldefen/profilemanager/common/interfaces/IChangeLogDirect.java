/*
 * Declares read, search, insert, update and delete for ChangeLogBean records, each running on a
 * caller-supplied DAO and each able to throw BackendException. insert and update both return a
 * Long, which is the type findById and deleteById take.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IChangeLogDirect extends IDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public ChangeLogBean findById(Long id, DAO dao) throws BackendException;

	/**
	 * Unlike the search methods of the other interfaces here, this takes no Paging.
	 */
	public BeanList<ChangeLogBean> find(ChangeLogBean changeBean, DAO dao) throws BackendException;

	public Long insert(ChangeLogBean changeBean, DAO dao) throws BackendException;

	public Long update(ChangeLogBean changeBean, DAO dao) throws BackendException;

	public void deleteById(Long id, DAO dao) throws BackendException;

}
