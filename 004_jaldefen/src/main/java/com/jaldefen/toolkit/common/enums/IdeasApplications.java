package com.jaldefen.toolkit.common.enums;

/**
 * The applications of the suite. The name is the one stored in tokens and tables and passed as
 * the application of a connection; the acronym prefixes operation codes and logger names.
 */
public enum IdeasApplications {
	IDEAS("Ideas", "IDEAS"),
	IDEAS_DESK("IdeasDesk", "IDESK"),
	ACCESSGOVERNANCECORE("AccessGovernanceCore", "AGC"),
	ACCESSRISKCONTROLS("AccessRiskControls", "ARC"),
	ACCESSRISKCONTROLS4SAP("AccessRiskControls4SAP", "ARCSAP"),
	ACCESSREQUESTS("AccessRequests", "AR"),
	ACCESSCERTIFIER("AccessCertifier", "AC"),
	ACCOUNTMATCHING("AccountMatching", "AM"),
	CONNECTORS("Connectors", "CONN"),
	CROSSREPORT("CrossReport", "CR"),
	EASYONBOARDING("EasyOnboarding", "EOB"),
	EMAILSERVICE("EmailService", "EMAIL"),
	JOB("Job", "JOB"),
	PROCESSDESIGNER("ProcessDesigner", "PD"),
	REPORTS("Reports", "REP"),
	ROLECONSTRUCTOR("RoleConstructor", "RC"),
	SCHEDULER("Scheduler", "SCHED"),
	SELFCARE("SelfCare", "SC");

	private final String name;
	private final String acronym;

	private IdeasApplications(String name, String acronym) {
		this.name = name;
		this.acronym = acronym;
	}

	public String getName() {
		return name;
	}

	public String getAcronym() {
		return acronym;
	}

	/**
	 * The application with this name (case ignored), or null when there is none.
	 */
	public static IdeasApplications get(String name) {
		if (name == null)
			return null;
		for (IdeasApplications application : values()) {
			if (application.name.equalsIgnoreCase(name))
				return application;
		}
		return null;
	}
}
