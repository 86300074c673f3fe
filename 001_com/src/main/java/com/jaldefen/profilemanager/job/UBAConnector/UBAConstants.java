/*
 * Shared constants for the connector jobs: job-property names, language codes, operation labels,
 * email property names, dotted placeholder keys and the descriptive labels of job parameters.
 */
package com.jaldefen.profilemanager.job.UBAConnector;

/**
 * Holds only static members and nested classes, so it works as a namespace; being abstract, it
 * cannot be instantiated directly.
 */
public abstract class UBAConstants {
	/**
	 * The top-level fields are public static but not final, so any code can reassign them at run
	 * time, and every later reader sees the new value.
	 */
	public static String APPLICATIONNAME = "ACCESSGOVERNANCECORE";
	public static String DEPUTY_OWNER_PROP_NAME = "DEPUTY_OWNER";
	public static String MANAGER_ATTR_NAME = "MANAGER_ATTR_NAME";
	/**
	 * MANDATORY and OPTIONAL pair as 1 and 0. DISABLED has the same value 1 as MANDATORY, so the
	 * value alone does not tell which meaning applies.
	 */
	public static Long MANDATORY = 1L;
	public static Long OPTIONAL = 0L;
	/**
	 * Holds "ROLE_NAME", a different string from Params.ROLE_NAME, which is a descriptive label;
	 * the two cannot stand in for each other.
	 */
	public static String ROLE_NAME = "ROLE_NAME";
	public static Long DISABLED = 1L;
	public static String LANGUAGE_IT = "it";
	public static String LANGUAGE_EN = "en";
	public static String LANGUAGE_FR = "fr";
	public static String LANGUAGE_DE = "de";
	/**
	 * The operation labels say entitlements even though the field names say roles.
	 */
	public static String OP_ASSIGN_ROLES = "ASSIGN ENTITLEMENTS";
	public static String OP_REMOVE_ROLES = "REMOVE ENTITLEMENTS";

	/**
	 * These inner classes are not static, but they may declare static final String fields because
	 * each is a compile-time constant. Readers use them as UBAConstants.Email.EMAIL_TO without any
	 * instance.
	 */
	public class Email{

		/**
		 * From property
		 */
		public static final String EMAIL_FROM = "FROM";
		/**
		 * To property
		 */
		public static final String EMAIL_TO = "TO";

		/**
		 * Cc property
		 */
		public static final String EMAIL_CC = "CC";
	}

	/**
	 * Dotted keys grouped by prefix into entitlement, approver, beneficiary, request and resource
	 * values.
	 */
	public class EmailSubParam{
		public static final String ENTITLEMENT_NAME="entitlement.name";
		public static final String ENTITLEMENT_CODE = "entitlement.code";
		public static final String ENTITLEMENT_ASSIGNMENT_TOT = "entitlement.assignment.tot";
		public static final String ENTITLEMENT_ASSIGNMENT_MAX = "entitlement.assignment.max";

		public static final String APPROVER_NAME = "approver.name";
		public static final String APPROVER_SURNAME = "approver.surname";
		public static final String APPROVER_USERID = "approver.userid";
		public static final String APPROVER_ROLE = "approver.role";

		public static final String BENEFICIARY_NAME = "beneficiary.name";
		public static final String BENEFICIARY_SURNAME = "beneficiary.surname";
		public static final String BENEFICIARY_USERID = "beneficiary.userid";
		public static final String BENEFICIARY_OU = "beneficiary.ou";

		public static final String REQUEST_LIST = "request.list";
		public static final String REQUEST_HTML_LIST = "request.html.list";

		public static final String RESOURCE_ADDED= "resource.added";
		public static final String RESOURCE_REMOVED = "resource.removed";
	}

	/**
	 * Values are full descriptive labels with spaces rather than short keys. Any code that finds a
	 * parameter by one of these strings depends on the text staying exactly as written.
	 */
	public class Params {
		public static final String ADD_ENTITLEMENT_TO_OU_FLAG="Add Entitlement to OU";
		public static final String ADD_RESOURCE_FLAG="Add resource";
		public static final String LANGUAGE_LABEL = "Language label";
		public static final String GROUP_ATTR_NAME = "Group Attribute Name";
		public static final String MAIL_TEMPLATE_NAME = "Mail Template Name";
		public static final String MAIL_TEMPLATE_NAME_ALERT = "No Owner Role Notification Template";
		public static final String ROLE_DESIGNER_NAME = "IAM Super User Role Name";
		public static final String ABA_ROLE_NAME = "Role Name";
		public static final String ROLE_APPROVER_NO_OWNER_VALUE = "Default value for roles that have not owner set";
		public static final String ROLE_APPROVER_PROP_NAME = "Name of role approver property";
		public static final String MAX_ENT_ASSIGNMENT_PROP_NAME = "Name of max assignment property";
		public static final String ROLE_NAME = "Name of the role to be assigned";
		public static final String COMMIT_INTERVAL = "Commit Interval";
		public static final String MAIL_DEFAULT_SENDER = "Mail Sender";
		public static final String ABA_ROLE_CODE = "Role Code";
		public static final String PROPERTY_NAME = "Property Name";
		public static final String PROPERTY_VALUE = "Property Value";
		public static final String NO_REQUIRED_APPROVERS_ROLE = "Name of the Admin Role which approval step has to be skipped";
		public static final String SEPARATOR_CHAR = "Separator char";
		public static final String RANGE_DAYS = "Search range in days";
		public static final String MAIL_TEMPLATE_OWNER = "Mail template for Owner Change";
		public static final String MAIL_TEMPLATE_NOMOREOWNER = "Mail Template for no more owner";
	}
}
