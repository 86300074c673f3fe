package com.norterix.email.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EmailTemplateBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String emailBody;
	private String emailSubject;
	private String name;
	private String smsBody;
	private String description;
	private Long enableSMS;
	private Long id;
	private Long type;

	public String getEmailBody() {
		return emailBody;
	}

	public String getEmailSubject() {
		return emailSubject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmsBody() {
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
