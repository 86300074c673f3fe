/*
 * Defines the placeholder tokens that email templates may contain, each tied to a localization
 * code and to the template types it belongs to. Each constant goes through the main constructor,
 * which stores the token, the code, whether the value needs localizing, and the type list. The
 * shorter constructor passes false for localization. get(EmailTemplateType) scans all constants in
 * declaration order and keeps those whose type list contains the requested type. So one token can
 * appear under several constants, as long as their types differ.
 */
package com.norterix.email.backend.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enum which defines placeholders available for Email notifications.
 */
public enum EmailPlaceholders {

	// ACCESS REQUEST Placeholders
	BENEFICIARY_USERID("$P{beneficiary.userid}", "beneficiary.userid", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	BENEFICIARY_NAME("$P{beneficiary.name}", "beneficiary.name", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	BENEFICIARY_SURNAME("$P{beneficiary.surname}", "beneficiary.surname", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	APPLICANT_USERID("$P{applicant.userid}", "applicant.userid", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	APPLICANT_NAME("$P{applicant.name}", "applicant.name", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	APPLICANT_SURNAME("$P{applicant.surname}", "applicant.surname", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	/**
	 * The token uses delegator while the localization code uses delegant, so neither can be
	 * derived from the other by text substitution.
	 */
	DELEGANT_USERID("$P{delegator.userid}", "delegant.userid", EmailTemplateType.ACCESSREQUEST),
	DELEGANT_NAME("$P{delegator.name}", "delegant.name", EmailTemplateType.ACCESSREQUEST),
	DELEGANT_SURNAME("$P{delegator.surname}", "delegant.surname", EmailTemplateType.ACCESSREQUEST),
	/**
	 * Here and for REQUEST_ID the localization code drops the .id suffix that the token carries.
	 */
	SUBREQUEST_ID("$P{subrequest.id}", "subrequest", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	REQUEST_ID("$P{request.id}", "request", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	/**
	 * Passes true, so isLocalizationRequired reports that this value needs localizing.
	 * REQUEST_STATUS is the only other constant built with true.
	 */
	REQUEST_TYPE("$P{request.type}", true, "request.type", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	REQUEST_STATUS("$P{request.status}", true, "request.status", EmailTemplateType.ACCESSREQUEST, EmailTemplateType.REMINDER),
	/**
	 * REQUEST_ACCOUNT_NAME and REQUEST_ACCOUNT_PASSWORD share their tokens with AGC_ACCOUNT_NAME
	 * and AGC_ACCOUNT_PASSWORD. Their type lists differ, so get(ACCESSREQUEST) yields only the
	 * REQUEST_ pair and get(NOTIFICATION_PASSWORD) only the AGC_ pair, while get(null) yields all
	 * four.
	 */
	REQUEST_ACCOUNT_NAME("$P{account.name}", "account.name", EmailTemplateType.ACCESSREQUEST),
	REQUEST_ACCOUNT_PASSWORD("$P{account.password}", "account.password", EmailTemplateType.ACCESSREQUEST),
	REQUEST_ROLES_NAME("$P{roles.name}", "roles.name", EmailTemplateType.ACCESSREQUEST),
	REQUEST_MAINROLE_NAME("$P{main.role.name}", "main.role.name", EmailTemplateType.ACCESSREQUEST),
	REQUEST_ROLE_FIELDS("$P{role.fields}", "role.fields", EmailTemplateType.ACCESSREQUEST),
	REQUEST_USER_FIELDS("$P{user.fields}", "user.fields", EmailTemplateType.ACCESSREQUEST),
	// CROSSREPORT Placeholders
	REPORT_NAME("$P{report.name}", "report.name", EmailTemplateType.CROSSREPORT),
	/**
	 * No other constant lists CROSSREPORT, so get(CROSSREPORT) returns exactly the five constants
	 * from REPORT_NAME to REPORT_PASSPHRASE.
	 */
	REPORT_CATEGORY("$P{report.category}", "report.category", EmailTemplateType.CROSSREPORT),
	REPORT_FORMAT("$P{report.format}", "report.format", EmailTemplateType.CROSSREPORT),
	REPORT_ROWCOUNT("$P{report.rowcount}", "report.rowcount", EmailTemplateType.CROSSREPORT),
	REPORT_PASSPHRASE("$P{report.passphrase}", "report.passphrase", EmailTemplateType.CROSSREPORT),
	// ACCESSCERTIFIER Placeholders
	ATTESTATION_CAMPAIGN_SENDER_NAME("$P{attestation.campaign.sender.name}", "attestation.campaign.sender.name",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_SENDER_SURNAME("$P{attestation.campaign.sender.surname}", "attestation.campaign.sender.surname",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_RECIPIENT_NAME("$P{attestation.campaign.recipient.name}", "attestation.campaign.recipient.name",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_RECIPIENT_SURNAME("$P{attestation.campaign.recipient.surname}",
			"attestation.campaign.recipient.surname", EmailTemplateType.ACCESSCERTIFIER),

	ATTESTATION_CAMPAIGN_NAME("$P{attestation.campaign.name}", "attestation.campaign.name",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_COMPLETIONPERCENTAGE("$P{attestation.campaign.completion.percentage}",
			"attestation.campaign.completion.percentage", EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_REDIRECT("$P{attestation.campaign.redirect}", "attestation.campaign.redirect",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_ESCALATION("$P{attestation.campaign.escalation}", "attestation.campaign.escalation",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_SUPERVISOR("$P{attestation.campaign.supervisor}", "attestation.campaign.supervisor",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_SIGNOFF("$P{attestation.campaign.signoff}", "attestation.campaign.signoff",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_STARTDATE("$P{attestation.campaign.start.date}", "attestation.campaign.start.date",
			EmailTemplateType.ACCESSCERTIFIER),
	ATTESTATION_CAMPAIGN_ENDDATE("$P{attestation.campaign.end.date}", "attestation.campaign.end.date",
			EmailTemplateType.ACCESSCERTIFIER),

	/**
	 * The localization code reads attestation.email.type, not the attestation.campaign.type that
	 * the token would suggest.
	 */
	ATTESTATION_CAMPAIGN_TYPE("$P{attestation.campaign.type}", "attestation.email.type",
			EmailTemplateType.ACCESSCERTIFIER),
	
	// NOTIFICATION_PASSWORD Placeholders
	AGC_USER_USERID("$P{person.userid}","person.userid",EmailTemplateType.NOTIFICATION_PASSWORD),
	AGC_USER_NAME("$P{person.name}","person.name",EmailTemplateType.NOTIFICATION_PASSWORD),
	AGC_USER_SURNAME("$P{person.surname}","person.surname",EmailTemplateType.NOTIFICATION_PASSWORD),
	AGC_ACCOUNT_NAME("$P{account.name}", "account.name", EmailTemplateType.NOTIFICATION_PASSWORD),
	AGC_ACCOUNT_PASSWORD("$P{account.password}", "account.password", EmailTemplateType.NOTIFICATION_PASSWORD);

	/**
	 * The literal $P{...} token as written in a template, returned by getKey.
	 */
	private String key;
	private String localizationCode;
	/**
	 * Types this placeholder belongs to, taken from the varargs. A constant given no types gets an
	 * empty array, so only get(null) would return it.
	 */
	private EmailTemplateType[] emailTemplateType;
	private boolean localizationRequired = false;

	private EmailPlaceholders(String key, boolean toLocalize, String localizationCode, EmailTemplateType... types) {
		this.key = key;
		this.localizationCode = localizationCode;
		this.emailTemplateType = types;
		this.localizationRequired = toLocalize;
	}

	/**
	 * Used by every constant that needs no localization; it passes false through to the main
	 * constructor.
	 */
	private EmailPlaceholders(String key, String localizationCode, EmailTemplateType... types) {
		this(key, false, localizationCode, types);
	}

	/**
	 * Returns every constant for a null type, and otherwise only the constants listing the type,
	 * in declaration order. A type that no constant lists, such as STATIC or NOOP, gives an empty
	 * list.
	 */
	public static List<EmailPlaceholders> get(EmailTemplateType emailTemplateType) {
		List<EmailPlaceholders> result = new ArrayList<EmailPlaceholders>();
		if (emailTemplateType == null) {
			// Arrays.asList gives a fixed-size list, so callers must not add or remove in this
			// case, unlike the ArrayList built for a non-null type.
			return Arrays.asList(EmailPlaceholders.values());
		}
		EmailPlaceholders[] placeholders = EmailPlaceholders.values();
		EmailTemplateType[] types;
		List<EmailTemplateType> typesList;

		for (EmailPlaceholders emailPlaceholder : placeholders) {
			types = emailPlaceholder.getEmailTemplateType();
			// Wrapping the array lets contains() compare with equals, which for enum constants is
			// identity.
			typesList = Arrays.asList(types);
			if (typesList.contains(emailTemplateType)) {
				result.add(emailPlaceholder);
			}
		}
		return result;
	}

	/**
	 * Returns the stored array itself rather than a copy; callers must treat it as read-only,
	 * since get() reads the same array.
	 */
	public EmailTemplateType[] getEmailTemplateType() {
		return emailTemplateType;
	}

	public String getKey() {
		return key;
	}

	public boolean isLocalizationRequired() {
		return localizationRequired;
	}

}
