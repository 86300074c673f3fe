/*
 * Carries a mail template between callers and EmailTemplateDAO: its row fields (id, name,
 * description, type, enableSMS) and its subject, body and SMS texts in one locale, each as an
 * I18nMessageBean. findEmailTemplates fills only the row fields; findEmailTemplateDetails fills
 * the texts as well.
 */
package com.norterix.email.common.bean;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EmailTemplateBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * As filled by findEmailTemplateDetails, a message bean with a null id means no text of this
	 * kind is stored for that locale.
	 */
	private I18nMessageBean emailBody;
	private I18nMessageBean emailSubject;
	/**
	 * EmailTemplateDAO stores a null value here as 0 when inserting.
	 */
	private Long enableSMS;
	/**
	 * Null until insertEmailTemplate sets it from the sequence; when set on a filter,
	 * findEmailTemplates matches on it.
	 */
	private Long id;
	/**
	 * When set on a filter, findEmailTemplates matches on it exactly, together with the id if that
	 * is set too.
	 */
	private String name;
	private I18nMessageBean smsBody;
	private Long type;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public I18nMessageBean getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(I18nMessageBean emailBody) {
		this.emailBody = emailBody;
	}

	public I18nMessageBean getEmailSubject() {
		return emailSubject;
	}

	public void setEmailSubject(I18nMessageBean emailSubject) {
		this.emailSubject = emailSubject;
	}

	public Long getEnableSMS() {
		return enableSMS;
	}

	public void setEnableSMS(Long enableSMS) {
		this.enableSMS = enableSMS;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public I18nMessageBean getSmsBody() {
		return smsBody;
	}

	public void setSmsBody(I18nMessageBean smsBody) {
		this.smsBody = smsBody;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
