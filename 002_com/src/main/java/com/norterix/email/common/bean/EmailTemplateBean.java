package com.norterix.email.common.bean;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

/**
 * A mail template: name, description, type (EmailTemplateType), SMS on or off, and the subject,
 * the body and the SMS text in one language (the messages of EmailTemplateDAO.findEmailTemplateDetails).
 */
public class EmailTemplateBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private I18nMessageBean emailBody;
	private I18nMessageBean emailSubject;
	private String name;
	private I18nMessageBean smsBody;
	private String description;
	private Long enableSMS;
	private Long id;
	private Long type;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
