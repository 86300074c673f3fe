/*
 * Bar chart builder that counts the input beans per attestation type. It returns a two-column
 * DataList, with the localised type name on the X axis and the count on the Y axis. Rows follow
 * the order in which each type first appears. An action link with menu acmanager and item monitor
 * is attached to the result.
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
import com.jaldefen.profilemanager.common.localization.Messages;
import com.jaldefen.toolkit.common.BackendException;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BarLayoutBuilder extends DashboardLayoutBuilder {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n";

	public BarLayoutBuilder(WebDashboardBean dashboardBean) {
		super(dashboardBean);
	}

	@Override
	public DataList buildChart(BeanList<? extends AbstractBean> inputDataList) throws BackendException {

		// Null or empty input yields an empty DataList, with no columns and no action link set.
		if (inputDataList == null || inputDataList.isEmpty()) {
			return new DataList();
		}

		DataList result = new DataList();
		Locale locale = getLanguage();

		// LinkedHashMap keeps first-seen order. Example: types 2, 1, 2 give the row for type 2
		// with count 2, then the row for type 1 with count 1.
		Map<Integer, Integer> series = new LinkedHashMap<Integer, Integer>();

		for (AbstractBean input : inputDataList) {

			// Every input must be an AttestationBean; any other bean makes cast throw
			// ClassCastException.
			AttestationBean swimRequestBean = AttestationBean.class.cast(input);

			Integer type = swimRequestBean.getType();

			if (!series.containsKey(type)) {
				series.put(type, 0);
			}

			Integer count = series.get(type);
			series.put(type, count + 1);
		}

		DashColumn first = new DashColumn();
		first.setDataType(DashDataType.TEXT);
		first.setName("TYPE");
		first.setTitle(Messages.getString("campaign.type", locale));
		first.setAxis(Axis.X_AXIS);

		DashColumn second = new DashColumn();
		second.setDataType(DashDataType.NUMBER);
		second.setName("CAMPAIGN_COUNT");
		second.setTitle(Messages.getString("campaign.type.count.y.axis", locale));
		second.setAxis(Axis.Y_AXIS);

		result.getColumns().add(first);
		result.getColumns().add(second);

		for (Map.Entry<Integer, Integer> entry : series.entrySet()) {
			Dataset d = new Dataset();
			// The label key is built from the type number, so type 3 looks up campaign.type.3 and
			// a null type looks up campaign.type.null.
			d.getValues().add(Messages.getString("campaign.type." + entry.getKey(), locale));
			d.getValues().add(String.valueOf(entry.getValue()));
			result.add(d);
		}

		result.getActionLink().setMenu("acmanager");
		result.getActionLink().setItem("monitor");

		return result;
	}

}
