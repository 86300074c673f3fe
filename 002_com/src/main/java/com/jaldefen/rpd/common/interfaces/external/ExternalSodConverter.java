package com.jaldefen.rpd.common.interfaces.external;

import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.external.bean.EntitlementDetail;
import com.jaldefen.rpd.common.external.bean.RiskDetail;
import com.jaldefen.rpd.common.external.bean.RiskPrevision;
import com.jaldefen.rpd.common.external.bean.SoDActivityDetail;
import com.jaldefen.rpd.common.risk.ActivityContainer;
import com.jaldefen.rpd.common.risk.DomainContainer;
import com.jaldefen.rpd.common.risk.EntityContainer;
import com.jaldefen.rpd.common.risk.RiskContainer;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.rpd.common.risk.RiskInfoFull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Converts between the backend's beans and the beans of an external SoD checker: entitlements go
 * out as entitlement details, the risks found come back as a RiskInfo. An external checker knows
 * no domains, so all its risks go into one domain named after it.
 */
public class ExternalSodConverter {

	/**
	 * Name of the one domain that holds the risks of the external checker.
	 */
	public static final String EXTERNAL_DOMAIN = "EXTERNAL_SOD";

	/**
	 * Returns null for null. Only the name, application name, type and functionality type are
	 * carried over.
	 */
	public static EntitlementDetail convertTo(EntitlementBean entitlementBean) {
		if (entitlementBean == null)
			return null;
		EntitlementDetail detail = new EntitlementDetail();
		detail.setName(entitlementBean.getName());
		detail.setApplication_name(entitlementBean.getApplication_name());
		detail.setType(entitlementBean.getType());
		detail.setFunctionality_type(entitlementBean.getFunctionalityType_name());
		return detail;
	}

	/**
	 * Returns null for a null list.
	 */
	public static List<EntitlementDetail> convertToList(List<EntitlementBean> entitlementBeans) {
		if (entitlementBeans == null)
			return null;
		List<EntitlementDetail> details = new ArrayList<EntitlementDetail>();
		// A null element becomes a null entry, so the result has the same size and order as the
		// input.
		for (EntitlementBean entitlementBean : entitlementBeans)
			details.add(convertTo(entitlementBean));
		return details;
	}

	/**
	 * Each risk becomes a risk container with one activity per SoD activity, whose related
	 * permissions are the entities that give it. The server gives no ids, and RiskInfo keeps risks
	 * apart by id: the risks get -1, -2, ... in their order (no stored risk has such an id).
	 */
	public static RiskInfo convertTo(List<RiskDetail> risks) {
		RiskInfo riskInfo = new RiskInfo();
		// Null or empty input gives a RiskInfo with no domain at all, not an empty external
		// domain.
		if (risks == null || risks.isEmpty())
			return riskInfo;
		DomainContainer domainCnt = new DomainContainer();
		DomainBean domainBean = new DomainBean();
		domainBean.setName(EXTERNAL_DOMAIN);
		domainCnt.setdBean(domainBean);
		for (RiskDetail risk : risks) {
			RiskBean riskBean = new RiskBean();
			// getRiskNumber is the count before this risk is added, so the first risk gets -1, the
			// second -2 and the third -3. The count grows by one each time because every
			// RiskContainer is a new object, and RiskContainer keeps identity equality.
			riskBean.setId(Long.valueOf(-1 - domainCnt.getRiskNumber()));
			riskBean.setName(risk.getName());
			riskBean.setDescription(risk.getDescription());
			riskBean.setRiskType_name(risk.getRiskType_name());
			// A risk without a level keeps a null level, which RiskInfo counts at no level.
			if (risk.getRiskLevel() != null)
				riskBean.setRiskLevel(risk.getRiskLevel().getLevel());
			RiskContainer riskCnt = new RiskContainer();
			riskCnt.setRiskBean(riskBean);
			if (risk.getActivities() != null) {
				for (SoDActivityDetail activity : risk.getActivities()) {
					TaskBean taskBean = new TaskBean();
					taskBean.setCode(activity.getCode());
					taskBean.setName(activity.getName());
					taskBean.setDescription(activity.getDescription());
					taskBean.setPath(activity.getPath());
					taskBean.setRiskHier(activity.getRiskHier());
					ActivityContainer activityCnt = new ActivityContainer();
					activityCnt.setTaskBean(taskBean);
					for (EntitlementDetail permission : activity.getRelatedPermissions()) {
						EntitlementBean entitlementBean = new EntitlementBean();
						entitlementBean.setName(permission.getName());
						entitlementBean.setApplication_name(permission.getApplication_name());
						entitlementBean.setType(permission.getType());
						entitlementBean.setFunctionalityType_name(permission.getFunctionality_type());
						EntityContainer entityCnt = new EntityContainer();
						// The entitlement stands both as the role and as its one profile, because
						// the detail gives no separate role.
						entityCnt.setJrBean(entitlementBean);
						entityCnt.addProfile(entitlementBean);
						activityCnt.addEntityCnt(entityCnt);
					}
					// Each task is mapped to a one-element set. TaskBean is the map key, so the
					// way tasks compare decides whether two activities share an entry.
					HashSet<ActivityContainer> activities = new HashSet<ActivityContainer>();
					activities.add(activityCnt);
					riskCnt.addActivityCntHS(taskBean, activities);
				}
			}
			domainCnt.addRiskCntHS(riskCnt);
		}
		riskInfo.addDomainCnt(domainCnt);
		return riskInfo;
	}

	public static RiskInfoFull convertTo(RiskPrevision riskPrevision) {
		RiskInfoFull riskInfoFull = new RiskInfoFull();
		// A null prevision gives a RiskInfoFull whose four parts are all null.
		if (riskPrevision == null)
			return riskInfoFull;
		// Each list converts on its own, so ids restart at -1 in every part. Ids are unique only
		// within one RiskInfo, not across current, after, delta and deleted.
		riskInfoFull.setCurrent(convertTo(riskPrevision.getCurrentRisk()));
		riskInfoFull.setAfter(convertTo(riskPrevision.getAfterRisk()));
		riskInfoFull.setDelta(convertTo(riskPrevision.getDeltaRisk()));
		riskInfoFull.setDeleted(convertTo(riskPrevision.getDeletedRisk()));
		return riskInfoFull;
	}

}
