/*
 * Timer task that appends a usage metric for one database user to files under /home. run opens a
 * single connection and calls logUsers for four fixed file names. Each call that finds its file
 * reads the user count through the user directory interface, fills the XML template and appends
 * it. Both methods log failures and roll back in finally, so the shared DAO is rolled back after
 * each file and again at the end of run.
 */
package com.jaldefen.profilemanager.setting.task;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ConfigDAO;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;

public class RefreshLicenseStat extends TimerTask {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor\n\n";

	private String dbUser = null;

	public static final HashMap<String, String> hRefresh = new HashMap<String, String>();
	
	/**
	 * Metric text with four #NAME# placeholders that logUsers fills; LOG_TIME and END_TIME both
	 * receive the same current time.
	 */
	final private static String template="<Metric logTime=\"#LOG_TIME#\">\r\n" + 
			"  <Type>AUTHORIZED_USER</Type>\r\n" + 
			"<SubType>CAN_USE_ISIG</SubType>\r\n"+
			"  <Value>#AUTHORIZED_USER_VALUE#</Value>\r\n" + 
			"  <Period>\r\n" + 
			"    <StartTime>#START_TIME#</StartTime>\r\n" + 
			"    <EndTime>#END_TIME#</EndTime>\r\n" + 
			"  </Period>\r\n" + 
			"</Metric>\r\n";

	public RefreshLicenseStat(String dbUser) {
		this.dbUser = dbUser;
	}
	
	/**
	 * A file that does not exist is reported on the console and skipped rather than created, so
	 * only metric files that already exist grow.
	 */
	private void logUsers(DAO dao, String fileName) {
		PrintWriter out;
		try {
			File file = new File("/home/"+fileName);
			if (file.exists()) {
				IUserDirect direct = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

				// Only the count from the returned paging is used, not the user rows themselves.
				BeanList<UserBean> userList = direct.find(new UserBean(), new Paging(1), dao);
				Paging paging = userList.getPaging();
				int count = paging.getCount();
				
				// Z writes the zone offset in numeric form, such as +0100.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				Date now = Calendar.getInstance().getTime();
				String endLogTime =  sdf.format(now);
				
				
				Calendar startCal=Calendar.getInstance();
				startCal.setTime(now);
				// The period starts 720 hours, or 30 days, before the end time.
				startCal.add(Calendar.HOUR, -720);
				String startTime = sdf.format(startCal.getTime());

				// replaceAll treats its first argument as a regular expression; these tokens
				// contain no special characters, so they match literally.
				String metric = new String(RefreshLicenseStat.template.replaceAll("#LOG_TIME#",endLogTime))
						.replaceAll("#START_TIME#",startTime)
						.replaceAll("#END_TIME#",endLogTime)
						.replaceAll("#AUTHORIZED_USER_VALUE#", count+"");
				
				try {
					// FileWriter in append mode keeps earlier metrics and adds this one at the end
					// of the file.
					out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
					try {
						out.println(metric);
					} finally {
						if (out != null) {
							out.close();
						}
					}
				} catch (IOException e) {
				}
			} else {
				System.out.println("/home/"+fileName+" file not found...");
			}
		} catch (Exception ex) {
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("RefreshLicenseStat: " + dbUser + " " + ex.toString(), ex);
		} finally {
			dao.rollback(true);
		}
	}

	@Override
	public void run() {

		if (dbUser == null)
			return;

		ConfigDAO dao = new ConfigDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
		try {
			dao.setConnection(true, dbUser, "[AGC] RefreshLicenseStat", null, "ACCESSGOVERNANCECORE");

			// Each call repeats the file check and the user count on its own.
			logUsers(dao, "ISIG_015940.slmtag");
			logUsers(dao, "ISIG_015941.slmtag");
			logUsers(dao, "ISIG_015940.xml");
			logUsers(dao, "ISIG_015941.xml");

		} catch (Exception ex) {
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error("RefreshLicenseStat: " + dbUser + " " + ex.toString(), ex);
		} finally {
			dao.rollback(true);
		}
	}
}
