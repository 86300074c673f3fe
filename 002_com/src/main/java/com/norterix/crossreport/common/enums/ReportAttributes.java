/*
 * Lists the attribute keys of a report; the constants carry no codes, so names and declaration
 * order identify them.
 */
package com.norterix.crossreport.common.enums;

/** Attributi di un report
 */
public enum ReportAttributes {
	MAX_ROW,
	ORIENTATION,
	FORMAT,
	EMAIL_TO_ME,
	EMAIL_TO_FIXED_MINE,
	EMAIL_TO_USER_LIST,
	EMAIL_SUBJECT,
	EMAIL_MESSAGE,	
	CHART,
	CHART_COLUMN,
	PRIORITY,
	EMAIL_TEMPLATE_NAME,
	ADD_COUNT,
	FUNCTION,
	LEGEND,
	DRILL_APP_TAG,
	DRILL_APP,
	DRILL_FILTER;
}
