package com.jaldefen.rpd.common.interfaces.external;

import com.jaldefen.rpd.common.external.bean.EntitlementDetail;
import com.jaldefen.rpd.common.external.bean.RiskDetail;
import com.jaldefen.rpd.common.external.bean.RiskPrevision;

import java.util.List;

/**
 * An external segregation-of-duties checker: the risks that a user, a group or entitlements have,
 * now or after the given entitlements are added and removed. The implementation that the realm
 * names is loaded by its class name.
 */
public interface IExternalSoD {

	/**
	 * Returns the current, after, delta and deleted risks together, which ExternalSodConverter
	 * turns into a RiskInfoFull.
	 */
	public RiskPrevision checkExternalUserRiskFull(String userid, List<EntitlementDetail> listEntitlements2Add,
			List<EntitlementDetail> listEntitlements2Rem) throws Exception;

	public List<RiskDetail> checkExternalUserRisk(String userid, List<EntitlementDetail> listEntitlements2Add,
			List<EntitlementDetail> listEntitlements2Rem) throws Exception;

	/**
	 * The overloads without entitlement lists check the state as it stands.
	 */
	public List<RiskDetail> checkExternalUserRisk(String userid) throws Exception;

	/**
	 * Any check may throw. NotImplementedException marks a check that the implementation does not
	 * offer.
	 */
	public List<RiskDetail> checkExternalGroupRisk(String ouCode, List<EntitlementDetail> listEntitlements) throws Exception;

	public List<RiskDetail> checkExternalGroupRisk(String ouCode) throws Exception;

	public List<RiskDetail> checkExternalEntitlementRisk(EntitlementDetail entitlementDetail,
			List<EntitlementDetail> listEntitlements2Add, List<EntitlementDetail> listEntitlements2Rem) throws Exception;

	public List<RiskDetail> checkExternalEntitlementRisk(EntitlementDetail entitlementDetail) throws Exception;

	public List<RiskDetail> checkExternalEntitlementsRisk(List<EntitlementDetail> listEntitlements) throws Exception;

}
