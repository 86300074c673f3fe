package com.jaldefen.toolkit.common.enums;

/**
 * The applications of the suite, with the ids kept with their jobs. The name is the one stored in
 * tokens and tables and passed as the application of a connection; the acronym prefixes
 * operation codes and logger names.
 */
public enum IdeasApplications {
	ACCESSGOVERNANCECORE(1L, "AccessGovernanceCore", "AGC"),
	ACCESSRISKCONTROLS(2L, "AccessRiskControls", "ARC"),
	ACCESSREQUESTS(3L, "AccessRequests", "AR"),
	ACCESSCERTIFIER(4L, "AccessCertifier", "AC"),
	ACCESSRISKCONTROLS4SAP(5L, "AccessRiskControls4SAP", "ARCSAP"),
	ROLECONSTRUCTOR(6L, "RoleConstructor", "RC"),
	CROSSREPORT(7L, "CrossReport", "CR"),
	REPORTS(8L, "Reports", "REP"),
	CONNECTORS(9L, "Connectors", "CONN"),
	ACCOUNTMATCHING(10L, "AccountMatching", "AM"),
	PROCESSDESIGNER(11L, "ProcessDesigner", "PD"),
	EASYONBOARDING(12L, "EasyOnboarding", "EOB"),
	EMAILSERVICE(13L, "EmailService", "EMAIL"),
	JOB(14L, "Job", "JOB"),
	SCHEDULER(15L, "Scheduler", "SCHED"),
	SELFCARE(16L, "SelfCare", "SC"),
	IDEAS_DESK(17L, "IdeasDesk", "IDESK"),
	IDEAS(18L, "Ideas", "IDEAS");

	private final Long id;
	private final String name;
	private final String acronym;

	private IdeasApplications(Long id, String name, String acronym) {
		this.id = id;
		this.name = name;
		this.acronym = acronym;
	}

	public Long getId() {
		return id;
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
