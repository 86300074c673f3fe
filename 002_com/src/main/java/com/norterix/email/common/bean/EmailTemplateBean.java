package com.norterix.email.common.bean;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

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

	public I18nMessageBean getEmailSubject() {
		return emailSubject;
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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnableSMS(Long enableSMS) {
		this.enableSMS = enableSMS;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
