/*
 * Defines a fixed catalogue of display fields for attestation screens, each constant carrying a
 * lookup name, the campaign type it belongs to, a display position and a 0/1 visibility flag. The
 * UE constants also carry a view-type name: entitlement view for the tabular group, user view for
 * the details group; the UA constants carry none. The static helpers scan values() in declaration
 * order to find one constant by name, all constants of a campaign type, or all constants tagged
 * with the user view. Because enum constants are single shared instances, setFieldType changes
 * what every later getUserList call returns.
 */
package com.norterix.certification.common.enumeration;

import com.jaldefen.pm.entity.BeanList;

import java.util.ArrayList;

/**
 * Positions restart at 1 in each of the three groups, so a position orders fields only within one
 * group; UE tabular and UE details both have a position 1.
 */
public enum ViewConfiguration {
	
	/*
	 * Constraint:
	 * 
	 * All view fields are sorted by position attribute
	 * field visible must be one of {0, 1}. This means that the field is respectively hidden or visible    
	 * 
	 **/
	
	// TABULAR (UE)
	UE_TABULAR_ATTESTATION_BUTTONS		(	"UE_TABULAR_ATTESTATION_BUTTONS",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											1,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_USER_ID					(	"UE_TABULAR_USER_ID",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											2,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_USER_NAME				(	"UE_TABULAR_USER_NAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											3,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_USER_SURNAME				(	"UE_TABULAR_USER_SURNAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											4,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_USER_INFO_BUTTON			(	"UE_TABULAR_USER_INFO_BUTTON",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											5,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_OU_NAME_CODE				(	"UE_TABULAR_OU_NAME_CODE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											6,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_APP_NAME					(	"UE_TABULAR_APP_NAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											7,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_ENT_NAME					(	"UE_TABULAR_ENT_NAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											8,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_EMPLOYMENT_ACCOUNT		(	"UE_TABULAR_EMPLOYMENT_ACCOUNT",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											9,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_ENT_CODE					(	"UE_TABULAR_ENT_CODE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											10,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_ENT_DESC					(	"UE_TABULAR_ENT_DESC",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											11,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_ENT_INFO_BUTTON			(	"UE_TABULAR_ENT_INFO_BUTTON",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											12,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_VISIBILITY_VIOLATION		(	"UE_TABULAR_VISIBILITY_VIOLATION",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											13,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	/**
	 * From here visibility is mixed: positions 14 to 18 are hidden, 19 to 21 visible again, 22 and
	 * 23 hidden, so sorting by position does not put the visible fields first.
	 */
	UE_TABULAR_USER_TYPE				(	"UE_TABULAR_USER_TYPE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											14,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_OU_DESC					(	"UE_TABULAR_OU_DESC",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											15,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_OU_OWNER	  			    (	"UE_TABULAR_OU_OWNER",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											16,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_APP_DESC	  			    (	"UE_TABULAR_APP_DESC",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											17,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_APP_OWNER	  			(	"UE_TABULAR_APP_OWNER",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											18,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_GROUP_NAME_CODE			(	"UE_TABULAR_GROUP_NAME_CODE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											19,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_HIERARCHY_NAME			(	"UE_TABULAR_HIERARCHY_NAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											20,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_RISK						(	"UE_TABULAR_RISK",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											21,
											1,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_UME						(	"UE_TABULAR_UME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											22,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	UE_TABULAR_RISK_SCORE				(	"UE_TABULAR_RISK_SCORE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											23,
											0,
											ViewType.ENTITLEMENT_VIEW.getName()),
	
	
	
	// DETAILS (UE)
	UE_DETAILS_ATTESTATION_BUTTONS		(	"UE_DETAILS_ATTESTATION_BUTTONS",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											1,
											1,
											ViewType.USER_VIEW.getName()),
	/**
	 * The lookup name differs from the constant name, so get("UE_DETAILS_USER_CODE") returns null
	 * while get("UE_DETAILS_USER_ID") returns this constant.
	 */
	UE_DETAILS_USER_CODE				(	"UE_DETAILS_USER_ID",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											2,
											1,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_USER_NAME				(	"UE_DETAILS_USER_NAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											3,
											1,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_USER_SURNAME				(	"UE_DETAILS_USER_SURNAME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											4,
											1,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_USER_TYPE				(	"UE_DETAILS_USER_TYPE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											5,
											1,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_OU_NAME_CODE				(	"UE_DETAILS_OU_NAME_CODE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											6,
											1,
											ViewType.USER_VIEW.getName()),
	/**
	 * Personal data fields at positions 7 to 16 of the details group start hidden, while risk and
	 * UME below are visible here even though the tabular UME is hidden.
	 */
	UE_DETAILS_USER_SEX					(	"UE_DETAILS_USER_SEX",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											7,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_DOB						(	"UE_DETAILS_DOB",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											8,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_ADDRESS					(	"UE_DETAILS_ADDRESS",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											9,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_EMAIL					(	"UE_DETAILS_EMAIL",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											10,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_DN						(	"UE_DETAILS_DN",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											11,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_NATION					(	"UE_DETAILS_NATION",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											12,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_ZIPCODE					(	"UE_DETAILS_ZIPCODE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											13,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_COUNTRY					(	"UE_DETAILS_COUNTRY",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											14,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_PHONE_NUMBER				(	"UE_DETAILS_PHONE_NUMBER",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											15,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_OWNER_CODE				(	"UE_DETAILS_OWNER_CODE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											16,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_RISK						(	"UE_DETAILS_RISK",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											17,
											1,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_UME						(	"UE_DETAILS_UME",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											18,
											1,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_RISK_SCORE				(	"UE_DETAILS_RISK_SCORE",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											19,
											0,
											ViewType.USER_VIEW.getName()),		
	UE_DETAILS_ATTR1					(	"UE_DETAILS_ATTR1",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											20,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_ATTR2					(	"UE_DETAILS_ATTR2",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											21,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_ATTR3					(	"UE_DETAILS_ATTR3",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											22,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_ATTR4					(	"UE_DETAILS_ATTR4",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											23,
											0,
											ViewType.USER_VIEW.getName()),
	UE_DETAILS_ATTR5					(	"UE_DETAILS_ATTR5",
											AttestationTypes.PERSON_ENTITLEMENT.getValue(),
											24,
											0,
											ViewType.USER_VIEW.getName()),
	
	
	// TABULAR (UA)
	UA_TABULAR_ATTESTATION_BUTTONS		(	"UA_TABULAR_ATTESTATION_BUTTONS",
											AttestationTypes.ACCOUNT.getValue(),
											1,
											1),
	UA_TABULAR_USER_ID					(	"UA_TABULAR_USER_ID",
											AttestationTypes.ACCOUNT.getValue(),
											2,
											1),
	UA_TABULAR_USER_NAME				(	"UA_TABULAR_USER_NAME",
											AttestationTypes.ACCOUNT.getValue(),
											3,
											1),
	UA_TABULAR_USER_SURNAME				(	"UA_TABULAR_USER_SURNAME",
											AttestationTypes.ACCOUNT.getValue(),
											4,
											1),
	UA_TABULAR_USER_INFO_BUTTON			(	"UA_TABULAR_USER_INFO_BUTTON",
											AttestationTypes.ACCOUNT.getValue(),
											5,
											1),
	UA_TABULAR_OU_NAME_CODE				(	"UA_TABULAR_OU_NAME_CODE",
											AttestationTypes.ACCOUNT.getValue(),
											6,
											1),
	UA_TABULAR_ACCOUNT_UID				(	"UA_TABULAR_ACCOUNT_UID",
											AttestationTypes.ACCOUNT.getValue(),
											7,
											1),
	UA_TABULAR_PWDCFG_NAME				(	"UA_TABULAR_PWDCFG_NAME",
											AttestationTypes.ACCOUNT.getValue(),
											8,
											1),
	UA_TABULAR_ACCOUNT_INFO_BUTTON		(	"UA_TABULAR_ACCOUNT_INFO_BUTTON",
											AttestationTypes.ACCOUNT.getValue(),
											9,
											1),
	
	/**
	 * The last three UA fields are hidden; the info button at position 9 is the last visible one.
	 */
	UA_TABULAR_USER_TYPE				(	"UA_TABULAR_USER_TYPE",
											AttestationTypes.ACCOUNT.getValue(),
											10,
											0),
	UA_TABULAR_OU_DESC					(	"UA_TABULAR_OU_DESC",
											AttestationTypes.ACCOUNT.getValue(),
											11,
											0),
	UA_TABULAR_OU_OWNER					(	"UA_TABULAR_OU_OWNER",
											AttestationTypes.ACCOUNT.getValue(),
											12,
											0);

	/**
	 * Key used by get, compared case-insensitively; it is separate from the constant's own
	 * identifier.
	 */
	private String name;
	/**
	 * Stored boxed but set only from an int parameter, so it is never null and unboxing in
	 * getListByType cannot throw.
	 */
	private Integer campaignType;		//  CampaignType
	private int position;  				//  Display order
	private int visible;  				//  If the field is visible => 1 else visible => 0
	/**
	 * Holds a view-type name; it is the only field with a setter, so it is the only mutable
	 * attribute of a constant.
	 */
	private String fieldType;
	
	/**
	 * Leaves fieldType null, which getUserList must guard against.
	 */
	private ViewConfiguration(String name, int campaignType, int position, int visible) {
		this.name = name;
		this.campaignType = campaignType;
		this.position = position;
		this.visible = visible;
	}
	
	private ViewConfiguration(String name, int campaignType, int position, int visible, String fieldType) {
		this.name = name;
		this.campaignType = campaignType;
		this.position = position;
		this.visible = visible;
		this.fieldType = fieldType;
	}
	
	public String getName() {
		return name;
	}

	public Integer getCompaignType() {
		return campaignType;
	}

	public int getVisible() {
		return visible;
	}
	
	public int getPosition() {
		return position;
	}
	
	public String getFieldType() {
		return fieldType;
	}

	/**
	 * The change is made on the shared constant, so it persists for every caller in the JVM;
	 * setting a UA entry to the user view name makes it appear in getUserList results.
	 */
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * Linear scan over all constants returning the first name match, so get("ue_tabular_risk")
	 * returns UE_TABULAR_RISK; a null argument throws NullPointerException because
	 * equalsIgnoreCase is called on it.
	 */
	public static ViewConfiguration get(String value) {
		ViewConfiguration[] list = ViewConfiguration.values();
		
		for (int i = 0; i < list.length; i++) {
			if (value.equalsIgnoreCase(list[i].getName()))
				return list[i];
		}

		// No match yields null rather than an exception, so callers must check the result.
		return null;
	}
	
	/**
	 * Builds a new list on each call holding every constant whose campaign type equals the
	 * argument, in declaration order; both UE groups share the person entitlement type, so that
	 * query returns the 23 tabular entries followed by the 24 details entries.
	 */
	public static ArrayList<ViewConfiguration> getListByType(int campaignType) {
		ViewConfiguration[] list = ViewConfiguration.values();
		ArrayList<ViewConfiguration> result = new ArrayList<>();

		for (int i = 0; i < list.length; i++) {
			// The int argument is compared against the unboxed Integer, so this is a value
			// comparison, not a reference one.
			if (campaignType == list[i].getCompaignType())
				result.add(list[i]);
		}

		return result;
	}
	
	/**
	 * Selects by field type rather than campaign type, so with the shown definitions it returns
	 * the UE details group in declaration order and no tabular or UA entries.
	 */
	public static BeanList<ViewConfiguration> getUserList() {
		ViewConfiguration[] list = ViewConfiguration.values();
		BeanList<ViewConfiguration> result = new BeanList<ViewConfiguration>();

		for (int i = 0; i < list.length; i++) {
			// The null check is needed because UA constants have no field type and calling
			// equalsIgnoreCase on them would throw.
			if (list[i].getFieldType() != null)
				if (list[i].getFieldType().equalsIgnoreCase(ViewType.USER_VIEW.getName()))
					result.add(list[i]);
		}

		return result;
	}
}
