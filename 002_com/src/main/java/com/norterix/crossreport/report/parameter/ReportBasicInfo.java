/*
 * Holds the descriptive data for one report: its title, the requesting user, format, scheduling
 * fields, row count, and optional filter and visibility details, all read and written through
 * plain accessors. Start and end times are stored as Date but returned as text. When a locale is
 * set they are formatted for that locale, so setLocale changes what those two getters produce. The
 * class is Serializable, so its field values travel with an instance when it is serialized.
 */
package com.norterix.crossreport.report.parameter;

import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportBasicInfo implements Serializable {

    /**
     * Fixed serialization version identifier; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = -518923766671357318L;

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
    /**
     * Title, user code, name, surname and application start with placeholder text, and the getters
     * return it unchanged until the matching setter overwrites it.
     */
    private String title = "<NOT DEFINED>";
    private String reportFormat;
    private String userCode = "Code";
    private String userName = "Name";
    private String userSurname = "Surname";
    private String description;
    /**
     * Kept as text and returned exactly as given, unlike startTime and endTime, which are turned
     * into text on each read.
     */
    private String enqueueTime;
    private Date fixedDate;
    private Date startTime;
    private Date endTime;
    private String cronExpression;
    private boolean forever = false;
    private boolean isCuttedOff = false;
    /**
     * Boxed, so it can be set to null, but it starts at zero, so getRowCount returns 0 rather than
     * null until it is set.
     */
    private Long rowCount = 0L;
    private String reportCode;
    private String realm;
    /**
     * When null, getStartTime and getEndTime fall back to Date.toString(); when set, they format
     * with this locale's medium date and medium time pattern.
     */
    private Locale locale;

    private ReportAdditionalInfo filterAdditionalInfo;
    private ReportAdditionalInfo visibilityAdditionalInfo;

    private String application = "Application";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(String enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    /**
     * Returns the start time as text rather than the stored Date. startTime must be set first,
     * because both branches call methods on it.
     */
    public String getStartTime() {
        if (locale == null) {
            // Date.toString() uses a fixed English layout and the JVM default time zone, whatever
            // the default locale is.
            return startTime.toString();
        } else {
            // Takes the ICU medium date-time pattern for the locale and applies it through
            // java.text.SimpleDateFormat with the same locale, so month and day names come from
            // the JDK locale data; a new formatter is built on every call.
            return (new SimpleDateFormat(((com.ibm.icu.text.SimpleDateFormat) com.ibm.icu.text.SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)).toPattern(), locale)).format(startTime);
        }
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Mirrors getStartTime for endTime: endTime must be set, and the output depends on whether a
     * locale is set.
     */
    public String getEndTime() {
        if (locale == null) {
            return endTime.toString();
        } else {
            return (new SimpleDateFormat(((com.ibm.icu.text.SimpleDateFormat) com.ibm.icu.text.SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)).toPattern(), locale)).format(endTime);
        }
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getReportFormat() {
        return reportFormat;
    }

    public void setReportFormat(String reportFormat) {
        this.reportFormat = reportFormat;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public boolean isForever() {
        return forever;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ReportAdditionalInfo getFilterAdditionalInfo() {
        return filterAdditionalInfo;
    }

    public void setFilterAdditionalInfo(ReportAdditionalInfo filterAdditionalInfo) {
        this.filterAdditionalInfo = filterAdditionalInfo;
    }

    public boolean isCuttedOff() {
        return isCuttedOff;
    }

    public void setCuttedOff(boolean isCuttedOff) {
        this.isCuttedOff = isCuttedOff;
    }

    public ReportAdditionalInfo getVisibilityAdditionalInfo() {
        return visibilityAdditionalInfo;
    }

    public void setVisibilityAdditionalInfo(ReportAdditionalInfo visibilityAdditionalInfo) {
        this.visibilityAdditionalInfo = visibilityAdditionalInfo;
    }

    public Long getRowCount() {
        return rowCount;
    }

    public void setRowCount(Long rowCount) {
        this.rowCount = rowCount;
    }

    public Date getFixedDate() {
        return fixedDate;
    }

    public void setFixedDate(Date fixedDate) {
        this.fixedDate = fixedDate;
    }

    public InputStream getLogoStream() {
        return null;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
