package com.norterix.crossreport.report.parameter;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ReportAdditionalInfo extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
