/*
 * Searches stored rows by example. Each public find turns its filter into the matching persistent
 * bean with converter.AB2HB, using an empty bean when the filter is null. It then runs the private
 * find and converts every hit back with HB2AB into a fresh bean of the filter's type. Both
 * overloads share the private find, which picks the paged or unpaged search on cntSQL.cmdHome.
 */
package com.ibm.passwordservice.backend.dao;

import com.ibm.passwordservice.backend.hbean.PwdPolicyProperty;
import com.jaldefen.logger.ILogger;
import com.jaldefen.passwordservice.common.bean.PasswordCfgCntBean;
import com.jaldefen.passwordservice.common.bean.PwdPolicyPropertyBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfgcnt;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;

/**
 * Property rows across password policies (PwdPolicyProperty) and across account configurations
 * (Pwdcfgcnt), searched by the fields of the filter.
 */
public class PwdPolicyPropertyDAO extends SQLH {

	public PwdPolicyPropertyDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * A null filter is replaced by an empty PwdPolicyPropertyBean before conversion. Hits are
	 * converted in the order findByCriteria returns them.
	 */
	public BeanList<PwdPolicyPropertyBean> find(PwdPolicyPropertyBean filter, Paging paging) throws BackendException {
		logger.debug("START ");
		Bean hb = converter.AB2HB(filter == null ? new PwdPolicyPropertyBean() : filter, new PwdPolicyProperty());
		BeanList<PwdPolicyPropertyBean> result = new BeanList<PwdPolicyPropertyBean>();
		for (Object o : find(hb, paging))
			result.add(converter.HB2AB((Bean) o, new PwdPolicyPropertyBean()));
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Takes the same path as the other find, for account configuration rows: the filter becomes a
	 * Pwdcfgcnt and each hit a new PasswordCfgCntBean.
	 */
	public BeanList<PasswordCfgCntBean> find(PasswordCfgCntBean filter, Paging paging) throws BackendException {
		logger.debug("START ");
		Bean hb = converter.AB2HB(filter == null ? new PasswordCfgCntBean() : filter, new Pwdcfgcnt());
		BeanList<PasswordCfgCntBean> result = new BeanList<PasswordCfgCntBean>();
		for (Object o : find(hb, paging))
			result.add(converter.HB2AB((Bean) o, new PasswordCfgCntBean()));
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Returns a raw List, so each caller casts every element to Bean before converting it.
	 */
	private List find(Bean hb, Paging paging) throws BackendException {
		return (paging == null) ? cntSQL.cmdHome.findByCriteria(hb) : cntSQL.cmdHome.findByCriteria(hb, paging);
	}
}
