/*
 * Turns a list of attestation beans into a dashboard DataList table. buildChart defines nine
 * columns, then adds one Dataset per bean with its values in exactly the same order. Labels come
 * from Messages in the dashboard's language. The table's action link is then set from the
 * dashboard id held by the superclass.
 */
package com.jaldefen.profilemanager.util.chartlayout;

import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.jaldefen.pm.entity.Axis;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.DashColumn;
import com.jaldefen.pm.entity.DashDataType;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Dataset;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.localization.Messages;
import com.jaldefen.toolkit.common.BackendException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Generate a {@link DataList} table from raw data
 */
public class TableLayoutBuilder extends DashboardLayoutBuilder {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5725-T18\n" + "(C)Copyright Examplesoft 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	public TableLayoutBuilder(WebDashboardBean dashboardBean) {
		super(dashboardBean);
	}

	/**
	 * Null or empty input returns an empty table with no columns and no action link. Otherwise
	 * every element must be an AttestationBean, because the cast in the loop throws
	 * ClassCastException for any other AbstractBean.
	 */
	@Override
	public DataList buildChart(BeanList<? extends AbstractBean> inputDataList) throws BackendException {

		if (inputDataList == null || inputDataList.isEmpty()) {
			return new DataList();
		}
		DataList result = new DataList();
		Locale locale = getLanguage();

		// CAMP_ID and _CAMP_TYPE use Axis.NO_AXIS and carry the raw id and numeric type next to
		// the localized columns; _CAMP_TYPE reuses the TYPE title.
		DashColumn CAMP_ID = new DashColumn();
		CAMP_ID.setDataType(DashDataType.NUMBER);
		CAMP_ID.setName("_ID");
		CAMP_ID.setTitle("_ID");
		CAMP_ID.setAxis(Axis.NO_AXIS);

		DashColumn _CAMP_TYPE = new DashColumn();
		_CAMP_TYPE.setDataType(DashDataType.TEXT);
		_CAMP_TYPE.setName("_TYPE");
		_CAMP_TYPE.setTitle(Messages.getString("table.header.certification.column.TYPE", locale));
		_CAMP_TYPE.setAxis(Axis.NO_AXIS);

		DashColumn CAMP_TYPE = new DashColumn();
		CAMP_TYPE.setDataType(DashDataType.TEXT);
		CAMP_TYPE.setName("TYPE");
		CAMP_TYPE.setTitle(Messages.getString("table.header.certification.column.TYPE", locale));
		CAMP_TYPE.setAxis(Axis.X_AXIS);

		DashColumn CAMP_NAME = new DashColumn();
		CAMP_NAME.setDataType(DashDataType.TEXT);
		CAMP_NAME.setName("NAME");
		CAMP_NAME.setTitle(Messages.getString("table.header.certification.column.NAME", locale));
		CAMP_NAME.setAxis(Axis.Y_AXIS);

		DashColumn CAMP_ENDDATE = new DashColumn();
		CAMP_ENDDATE.setDataType(DashDataType.TIMESTAMP);
		CAMP_ENDDATE.setName("ENDDATE");
		CAMP_ENDDATE.setTitle(Messages.getString("table.header.certification.column.ENDDATE", locale));
		CAMP_ENDDATE.setAxis(Axis.Z_AXIS);

		DashColumn CAMP_STATUS = new DashColumn();
		CAMP_STATUS.setDataType(DashDataType.TEXT);
		CAMP_STATUS.setName("STATUS");
		CAMP_STATUS.setTitle(Messages.getString("table.header.certification.column.STATUS", locale));
		CAMP_STATUS.setAxis(Axis.U_AXIS);

		DashColumn CAMP_SUPERVISOR = new DashColumn();
		CAMP_SUPERVISOR.setDataType(DashDataType.TEXT);
		CAMP_SUPERVISOR.setName("SUPERVISOR");
		CAMP_SUPERVISOR.setTitle(Messages.getString("table.header.certification.column.SUPERVISOR", locale));
		CAMP_SUPERVISOR.setAxis(Axis.V_AXIS);

		DashColumn CAMP_REQUESTEDBYINFO = new DashColumn();
		CAMP_REQUESTEDBYINFO.setDataType(DashDataType.TEXT);
		CAMP_REQUESTEDBYINFO.setName("REQUESTEDBYINFO");
		CAMP_REQUESTEDBYINFO.setTitle(Messages.getString("table.header.certification.column.REQUESTEDBYINFO", locale));
		CAMP_REQUESTEDBYINFO.setAxis(Axis.Z_AXIS);
		
		DashColumn CAMP_PERCENTCOMPLETE = new DashColumn();
		CAMP_PERCENTCOMPLETE.setDataType(DashDataType.FLOAT);
		CAMP_PERCENTCOMPLETE.setName("PERCENTCOMPLETE");
		CAMP_PERCENTCOMPLETE.setTitle(Messages.getString("table.header.certification.column.PERCENTCOMPLETE", locale));
		CAMP_PERCENTCOMPLETE.setAxis(Axis.Z_AXIS);		

		// This column order is the contract for each Dataset, since the nine value adds in the
		// loop follow the same sequence. Reordering one list without the other misaligns every
		// cell.
		result.getColumns().add(CAMP_TYPE);
		result.getColumns().add(CAMP_NAME);
		result.getColumns().add(CAMP_ENDDATE);
		result.getColumns().add(CAMP_STATUS);
		result.getColumns().add(CAMP_SUPERVISOR);
		result.getColumns().add(CAMP_REQUESTEDBYINFO);
		result.getColumns().add(CAMP_PERCENTCOMPLETE);
		result.getColumns().add(_CAMP_TYPE);
		result.getColumns().add(CAMP_ID);

		for (AbstractBean input : inputDataList) {
			AttestationBean attestationBean = AttestationBean.class.cast(input);
			Dataset d = new Dataset();

			String id = String.valueOf(attestationBean.getId());
			String type = Messages.getString("campaign.type." + attestationBean.getType().intValue(), locale);
			String name = attestationBean.getName();
			String endDate = null;
			// The end date is stored as the string form of getTime(), or stays null when the bean
			// has none.
			if (attestationBean.getEndDate() != null) {
				endDate = String.valueOf(attestationBean.getEndDate().getTime());
			}
			String status = null;
			if (attestationBean.getState() != null) {
				status = Messages.getString("campaign.status." + attestationBean.getState(), locale);
			}
			String supervisor = null;
			// A null supervisor list leaves the cell null, while an empty list gives an empty
			// string. Each supervisor adds a line "name surname [code]" plus a newline, and a
			// missing name or surname is written as empty; for example, name Ann, no surname and
			// code A1 give "Ann  [A1]".
			ArrayList<UserBean> supervisors = attestationBean.getSupervisors();
			if (supervisors != null) {
				StringBuilder sb = new StringBuilder();
				for (UserBean userBean : supervisors) {
					String sname = userBean.getName() != null ? userBean.getName() : "";
					String ssurname = userBean.getSurname() != null ? userBean.getSurname() : "";
					String ssupervisor = sname + " " + ssurname + " [" + userBean.getCode() + "]";
					sb.append(ssupervisor + "\n");
				}
				supervisor = sb.toString();
			}
			String requiredByInfo = attestationBean.getRequestedByInfo();
			
			
			Integer attestationType = attestationBean.getType();
			int workedEntity = 0;
			int totalEntity = 0;

			// Types below 10 use the entity counters and other types use the certifier counters.
			// In each branch, a sign-off value of 1 picks the signed-off count over the worked
			// count. A null type leaves both counts at 0.
			if (attestationType != null) {
				if (attestationType < 10) {
					if (attestationBean.getSignOff() == 1) {
						workedEntity = attestationBean.getSignedOffEntity();
					} else {
						workedEntity = attestationBean.getWorkedEntity();
					}
					totalEntity = attestationBean.getTotalEntity();
				} else {
					if (attestationBean.getSignOff() == 1) {
						workedEntity = attestationBean.getCertifierSignedOff();
					} else {
						workedEntity = attestationBean.getCertifierWorked();
					}
					totalEntity = attestationBean.getCertifierTotal();
				}
			}

			// A zero total skips the division and keeps "0". Otherwise 2 of 3 gives 66.666...,
			// formatted as 66.67; 3 of 8 gives 37.5; and 8 of 8 gives 100, since the pattern
			// limits only fraction digits. The decimal separator follows the JVM default locale,
			// not locale.
			String percentComplete= "0";
			if(totalEntity!=0){
				
				// Calc the percent
				double percentD = (workedEntity / (totalEntity * 1.0F)) * 100;				
				 percentComplete = new DecimalFormat("##.##").format(percentD);
			}
			d.getValues().add(type);			
			d.getValues().add(name);
			d.getValues().add(endDate);
			d.getValues().add(status);
			d.getValues().add(supervisor);
			d.getValues().add(requiredByInfo);
			d.getValues().add(percentComplete);
			d.getValues().add(attestationBean.getType().toString());
			d.getValues().add(id);

			result.add(d);
		}

		// The menu is always acmanager. A dashboard id of -100 selects item monitor with no
		// filter, and any other id selects item entity filtered by that id, e.g. id 42 gives
		// filter "42".
		Long id = webDashboardBean.getId();
		if (id.intValue() == -100) {
			webDashboardBean.getName();
			result.getActionLink().setMenu("acmanager");
			result.getActionLink().setItem("monitor");
			return result;
		} else {
			result.getActionLink().setMenu("acmanager");
			result.getActionLink().setItem("entity");
			result.getActionLink().setFilter(String.valueOf(id));

		}

		return result;

	}

}
