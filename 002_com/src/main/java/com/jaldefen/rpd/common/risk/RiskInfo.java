package com.jaldefen.rpd.common.risk;

import com.jaldefen.rpd.common.bean.RiskBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Result of a risk check: the domains in conflict, each with its risks. Risk levels are 0 (low),
 * 1 (medium) and 2 (high), as RiskBean.getRiskLevel gives them.
 */
public class RiskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * DomainContainer keeps identity equality, so two containers for the same domain are both
	 * kept.
	 */
	private HashSet<DomainContainer> domainCntHS = new HashSet<DomainContainer>();
	private UserPermissionData upd;

	public void addDomainCnt(DomainContainer domainCnt) {
		domainCntHS.add(domainCnt);
	}

	public HashSet<DomainContainer> getDomainCntHS() {
		return domainCntHS;
	}

	/**
	 * Number of risks over all domains; a risk found in two domains counts twice.
	 */
	public int getRiskNumber() {
		int n = 0;
		for (DomainContainer dC : domainCntHS)
			n += dC.getRiskNumber();
		return n;
	}

	/**
	 * Counts of the risks by level: index 0 low, 1 medium, 2 high. Risks of any other level, or
	 * with no level, are not counted.
	 */
	public int[] getRiskLevel() {
		int[] levels = new int[3];
		for (RiskBean rB : getAllRisk1()) {
			Long level = rB.getRiskLevel();
			// Example: levels 0, 2, 2, 5 and null give [1, 0, 2].
			if (level != null && level.longValue() >= 0 && level.longValue() < levels.length)
				levels[level.intValue()]++;
		}
		return levels;
	}

	/**
	 * Number of risks of the given level (0 low, 1 medium, 2 high); 0 for any other level.
	 */
	public int getRiskLevel(int level) {
		int[] levels = getRiskLevel();
		if (level < 0 || level >= levels.length)
			return 0;
		return levels[level];
	}

	/**
	 * Highest level among the risks, or -1 when there is none.
	 */
	public int getMaxRiskLevel() {
		int max = -1;
		for (RiskBean rB : getAllRisk1()) {
			// Unlike getRiskLevel, any level counts here, so a level of 5 gives 5.
			if (rB.getRiskLevel() != null && rB.getRiskLevel().intValue() > max)
				max = rB.getRiskLevel().intValue();
		}
		return max;
	}

	/**
	 * The risks of all domains, each once (by id).
	 */
	public List<RiskBean> getAllRisk() {
		LinkedHashMap<Long, RiskBean> byId = new LinkedHashMap<Long, RiskBean>();
		// Iteration follows the HashSet of domains, so the order of the result is not fixed from
		// run to run.
		for (RiskBean rB : getAllRisk1()) {
			// The first bean for each id wins. Risks with a null id collapse into one entry,
			// because LinkedHashMap accepts a null key.
			if (!byId.containsKey(rB.getId()))
				byId.put(rB.getId(), rB);
		}
		return new ArrayList<RiskBean>(byId.values());
	}

	/**
	 * The risk of every risk container, domain by domain; a risk found in two domains is listed
	 * twice.
	 */
	public List<RiskBean> getAllRisk1() {
		List<RiskBean> result = new ArrayList<RiskBean>();
		for (DomainContainer dC : domainCntHS) {
			for (RiskContainer rC : dC.getRiskCntHS()) {
				if (rC.getRiskBean() != null)
					result.add(rC.getRiskBean());
			}
		}
		return result;
	}

	public UserPermissionData getUpd() {
		return upd;
	}

	public void setUpd(UserPermissionData upd) {
		this.upd = upd;
	}

}
