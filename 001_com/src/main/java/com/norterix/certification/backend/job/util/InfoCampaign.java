/*
 * Builds the campaign details that go into certification emails, in two forms: a key-to-value
 * placeholder map and an HTML table. The map lives in the instance field placeHolderMap, which
 * campaignInfoMap, setSender and setRecipient all write to. Calling them on one instance collects
 * the campaign, sender and recipient entries in the same map, and nothing ever clears it.
 * campaignInfo is independent of that map. It writes raw campaign values next to ${...} label
 * tokens that it leaves unresolved.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.SignoffPolicy;
import com.norterix.email.backend.common.enums.EmailPlaceholders;
import com.norterix.email.backend.common.enums.EmailTemplateType;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.localization.Messages;
import com.jaldefen.toolkit.common.enums.IAMSupportedLanguage;
import com.jaldefen.toolkit.utility.SimpleDateFormat;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCampaign {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Shared across calls and never cleared, so entries from earlier calls stay until a later put
	 * for the same key replaces them.
	 */
	Map<String, String> placeHolderMap = new HashMap<>();

	/**
	 * Walks the placeholders registered for the ACCESSCERTIFIER template type and computes one
	 * string value for each key it recognises. It returns placeHolderMap itself, so later
	 * setSender or setRecipient calls also change the map the caller already holds.
	 */
	@SuppressWarnings("deprecation")
	public Map<String, String> campaignInfoMap(AttestationBean attestationBean,
			HashMap<String, AttestationPropBean> hm,
			BeanList<UserBean> supervisorList) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				SimpleDateFormat.DatePattern.DATE_ONLY);
		String value;
		List<EmailPlaceholders> pholders = EmailPlaceholders
				.get(EmailTemplateType.ACCESSCERTIFIER);
		for (EmailPlaceholders emailPlaceholders : pholders) {
			// Reset on each pass so a value from the previous placeholder never leaks into the
			// next one, for example a null end date.
			value = "";
			switch (emailPlaceholders) {
			case ATTESTATION_CAMPAIGN_NAME:
				value = attestationBean.getName();
				break;
			case ATTESTATION_CAMPAIGN_TYPE:
				int type = attestationBean.getType();
				String typeStr = "";
				AttestationTypes attType = AttestationTypes.getByValue(type);
				switch (attType) {
				case OU_ENTITLEMENT:
					typeStr = "campaign.type."
							+ AttestationTypes.OU_ENTITLEMENT.getValue();
					break;
				case PERSON_ENTITLEMENT:
					typeStr = "campaign.type."
							+ AttestationTypes.PERSON_ENTITLEMENT.getValue();
					break;
				case ENTITLEMENT:
					typeStr = "campaign.type."
							+ AttestationTypes.ENTITLEMENT.getValue();
					break;
				case PERSON_REMEDIATION:
					typeStr = "campaign.type."
							+ AttestationTypes.PERSON_REMEDIATION.getValue();
					break;
				case ACCOUNT:
					typeStr = "campaign.type."
							+ AttestationTypes.ACCOUNT.getValue();
					break;
				default:
					typeStr = "";
					break;
				}
				// Campaign types outside the five handled cases give an empty key, and the
				// placeholder is then stored as an empty string rather than looked up.
				value = "".equalsIgnoreCase(typeStr) ? "" : Messages.getString(
						typeStr, IAMSupportedLanguage.UNUSED.getLocale());
				break;
			case ATTESTATION_CAMPAIGN_STARTDATE:
				value = sdf.format(attestationBean.getStartDate());
				break;
			case ATTESTATION_CAMPAIGN_ENDDATE:
				// A campaign with no end date keeps the empty value set at the top of the loop.
				if (attestationBean.getEndDate() != null)
					value = sdf.format(attestationBean.getEndDate());
				break;
			case ATTESTATION_CAMPAIGN_SUPERVISOR:
				String supervisors = "";
				StringBuilder sb = new StringBuilder();
				String separator = "";
				// Produces "Name Surname [code]" entries joined by ", ", with no separator before
				// the first. Null names become empty strings, and an empty supervisor list yields
				// "".
				for (UserBean userBean : supervisorList) {
					String name = userBean.getName() != null ? userBean
							.getName() : "";
					String surname = userBean.getSurname() != null ? userBean
							.getSurname() : "";

					supervisors = name + " " + surname + " ["
							+ userBean.getCode() + "]";
					sb.append(separator);
					sb.append(supervisors);
					separator = ", ";
				}
				value = sb.toString();
				break;
			case ATTESTATION_CAMPAIGN_SIGNOFF:
				int signOff = attestationBean.getSignOff();
				SignoffPolicy signOffPolicy = SignoffPolicy.get(signOff);
				// This initial key is overwritten by every branch of the switch below, and unknown
				// policies end up with an empty key and value.
				String signOffStr = "campaign.signoff."
						+ SignoffPolicy.AUTOMATIC.getCode();
				switch (signOffPolicy) {
				case AUTOMATIC:
					signOffStr = "campaign.signoff."
							+ SignoffPolicy.AUTOMATIC.getCode();
					break;
				case BY_USER:
					signOffStr = "campaign.signoff."
							+ SignoffPolicy.BY_USER.getCode();
					break;
				case END_CAMPAIGN:
					signOffStr = "campaign.signoff."
							+ SignoffPolicy.END_CAMPAIGN.getCode();
					break;
				default:
					signOffStr = "";
					break;
				}
				value = "".equalsIgnoreCase(signOffStr) ? "" : Messages
						.getString(signOffStr,
								IAMSupportedLanguage.UNUSED.getLocale());

				break;
			case ATTESTATION_CAMPAIGN_ESCALATION:
				// Both "ESCALATION_SUPERVISOR" and "ALLOW_REDIRECT" must be present in hm, because
				// a missing key makes get return null and getValue throws. The raw property value
				// is stored as is.
				value = hm.get("ESCALATION_SUPERVISOR").getValue();
				break;
			case ATTESTATION_CAMPAIGN_REDIRECT:
				value = hm.get("ALLOW_REDIRECT").getValue();
				break;
			case ATTESTATION_CAMPAIGN_COMPLETIONPERCENTAGE:
				int totalCouple = attestationBean.getTotalCouple();
				int workedCouple = attestationBean.getWorkedCouple();
				String str = "0";
				double percentD = 0;
				// The ratio uses float division and is truncated, not rounded, to one decimal
				// place. For 2 of 3 the result is "66.6%". For 1 of 400 it is ".2%", because the
				// pattern has no required integer digit. A total of 0 skips the division and gives
				// "0%". The decimal separator follows the JVM default locale.
				if (totalCouple != 0) {
					percentD = (workedCouple / (totalCouple * 1.0F)) * 100;
					DecimalFormat df = new DecimalFormat("##.#");
					df.setRoundingMode(RoundingMode.DOWN);
					str = df.format(percentD);
				}
				value = str + '%';
				break;
			default:
				// Placeholders that are not handled skip the put, so any existing entry for that
				// key is left untouched.
				continue;
			}
			placeHolderMap.put(emailPlaceholders.getKey(), value);
		}
		return placeHolderMap;
	}

	/**
	 * Null or empty inputs are stored as "", so the sender keys always map to a non-null string.
	 */
	public void setSender(String name, String surname) {
		name = (name == null || "".equalsIgnoreCase(name)) ? "" : name;
		surname = (surname == null || "".equalsIgnoreCase(surname)) ? ""
				: surname;
		placeHolderMap.put(
				EmailPlaceholders.ATTESTATION_CAMPAIGN_SENDER_NAME.getKey(),
				name);
		placeHolderMap.put(
				EmailPlaceholders.ATTESTATION_CAMPAIGN_SENDER_SURNAME.getKey(),
				surname);
	}

	/**
	 * Applies the same null-to-empty normalisation as setSender, but for the recipient keys.
	 */
	public void setRecipient(String name, String surname) {
		name = (name == null || "".equalsIgnoreCase(name)) ? "" : name;
		surname = (surname == null || "".equalsIgnoreCase(surname)) ? ""
				: surname;
		placeHolderMap.put(
				EmailPlaceholders.ATTESTATION_CAMPAIGN_RECIPIENT_NAME.getKey(),
				name);
		placeHolderMap
				.put(EmailPlaceholders.ATTESTATION_CAMPAIGN_RECIPIENT_SURNAME
						.getKey(), surname);
	}

	/**
	 * Builds a self-contained HTML fragment, a style block followed by a two-column table. Each
	 * label cell holds a ${...} token that is not resolved here. Unlike campaignInfoMap, it does
	 * not read or write placeHolderMap.
	 */
	@SuppressWarnings("deprecation")
	public String campaignInfo(AttestationBean attestationBean,
			HashMap<String, AttestationPropBean> hm,
			BeanList<UserBean> supervisorList) {

		String html = "<style type=\"text/css\">";
		html = html
				+ "table.tftable {font-size:12px;color:#333333;width:50%;border-width: 0px;"
				+ "border-color: #729ea5;border-collapse: collapse;}";
		html = html + "table.tftable tr {background-color:#ffffff;width:100%}";
		html = html
				+ "table.tftable td {font-size:12px;border-width: 1px;padding: 8px;"
				+ "border-style: solid;border-color: #729ea5;}";
		html = html + "</style>";

		html = html + "<table id=\"tfhover\" class=\"tftable\" border=\"1\">";
		html = html + "<tr>";
		html = html + "<td width=55%>";
		// The campaign name is appended without any escaping.
		html = html + "${attestation.email.name}";
		html = html + " </td>";
		html = html + " <td>";
		html = html + attestationBean.getName();
		html = html + " \t  </td></tr>";

		int type = attestationBean.getType();
		String typeStr = "";
		AttestationTypes attType = AttestationTypes.getByValue(type);
		switch (attType) {
		case OU_ENTITLEMENT:
			typeStr = "${attestation.email.type.ou}";
			break;
		case PERSON_ENTITLEMENT:
			typeStr = "${attestation.email.type.person}";
			break;
		case ENTITLEMENT:
			typeStr = "${attestation.email.type.entitlement}";
			break;
		case PERSON_REMEDIATION:
			typeStr = "${attestation.email.type.risk}";
			break;
		case ACCOUNT:
			typeStr = "${attestation.email.type.account}";
			break;
		default:
			// Unknown types get an explicit undefined token here, whereas campaignInfoMap uses an
			// empty string.
			typeStr = "${attestation.email.undefined}";
			break;
		}
		html = html + "<tr>";
		html = html + "<td width=55%>";
		html = html + "${attestation.email.type.campaign}";
		html = html + " </td>";
		html = html + " <td>";
		html = html + typeStr;
		html = html + " \t  </td></tr>";

		// Start Date
		html = html + "<tr>";
		html = html + "<td width=55%>";
		html = html + "${attestation.email.start.date}";
		html = html + " </td>";
		html = html + " <td>";
		// The date is concatenated through its toString form, not through the DATE_ONLY formatter
		// used in campaignInfoMap.
		html = html + attestationBean.getStartDate();
		html = html + " \t  </td></tr>";

		if (attestationBean.getEndDate() != null) {
			// End Date
			html = html + "<tr>";
			html = html + "<td width=55%>";
			html = html + "${attestation.email.end.date}";
			html = html + " </td>";
			html = html + " <td>";
			html = html + attestationBean.getEndDate();
			html = html + " \t  </td></tr>";
		}
		// Supervisors

		for (UserBean userBean : supervisorList) {
			// Adds one row per supervisor, each with the same label token. An empty list adds no
			// supervisor row.
			html = html + "<tr>";
			html = html + "<td width=55%>";
			html = html + "${attestation.email.supervisor}";
			html = html + " </td>";
			html = html + " <td>";
			String name = userBean.getName() != null ? userBean.getName() : "";
			String surname = userBean.getSurname() != null ? userBean
					.getSurname() : "";
			html = html + name + " " + surname + " [" + userBean.getCode()
					+ "]";
			html = html + " \t  </td></tr>";
		}
		int signOff = attestationBean.getSignOff();
		SignoffPolicy signOffPolicy = SignoffPolicy.get(signOff);
		String signOffStr = "${attestation.email.signoff.automatic}";
		switch (signOffPolicy) {
		case AUTOMATIC:
			signOffStr = "${attestation.email.signoff.automatic}";
			break;
		case BY_USER:
			signOffStr = "${attestation.email.signoff.byuser}";
			break;
		case END_CAMPAIGN:
			signOffStr = "${attestation.email.signoff.end.campaign}";
			break;
		default:
			signOffStr = "${attestation.email.undefined}";
			break;
		}

		// Sign Off
		html = html + "<tr>";
		html = html + "<td width=55%>";
		html = html + "${attestation.email.signoff}";
		html = html + " </td>";
		html = html + " <td>";
		html = html + signOffStr;
		html = html + " \t  </td></tr>";

		// Escalation
		String escalation = hm.get("ESCALATION_SUPERVISOR").getValue();
		html = html + "<tr>";
		html = html + "<td width=55%>";
		html = html + "${attestation.email.supervisor.escalation}";
		html = html + " </td>";
		html = html + " <td>";
		// Only the exact value "0" (case-insensitive) shows not allowed, and any other value,
		// including an empty string, shows allowed.
		html = html
				+ (escalation.equalsIgnoreCase("0") ? "${attestation.email.notallowed}"
						: "${attestation.email.allowed}");
		html = html + " \t  </td></tr>";

		// Redirect
		String redirect = hm.get("ALLOW_REDIRECT").getValue();
		html = html + "<tr>";
		html = html + "<td width=55%>";
		html = html + "${attestation.email.redirect}";
		html = html + " </td>";
		html = html + " <td>";
		html = html
				+ (redirect.equalsIgnoreCase("0") ? "${attestation.email.notallowed}"
						: "${attestation.email.allowed}");
		html = html + " \t  </td></tr>";

		// Completion Percentage
		int totalCouple = attestationBean.getTotalCouple();
		int workedCouple = attestationBean.getWorkedCouple();
		String str = "0";
		double percentD = 0;
		// Uses the same truncating one-decimal calculation as campaignInfoMap, so both outputs
		// agree. For example, 1 of 3 gives "33.3%".
		if (totalCouple != 0) {
			percentD = (workedCouple / (totalCouple * 1.0F)) * 100;
			DecimalFormat df = new DecimalFormat("##.#");
			df.setRoundingMode(RoundingMode.DOWN);
			str = df.format(percentD);
		}
		html = html + "<tr>";
		html = html + "<td width=55%>";
		html = html + "${attestation.email.completion.percentage}";
		html = html + " </td>";
		html = html + " <td>";
		html = html + str + '%';
		html = html + " \t  </td></tr>";

		// The end-date row is present only when an end date exists, and the rows otherwise follow
		// a fixed order.
		return html;

	}

}
