/*
 * Seeds the default challenge questions for one database user once, guarded by the ONE_TIME_SETUP
 * realm setting and its configuration row. insertCRMessages opens a connection and takes a named
 * database lock. It then rereads the stored flag and stops if another connection already finished.
 * Otherwise it loads a ChallengeMessages bundle from the custom startup/challenges folder for
 * every supported language except UNUSED. insertQuestionsForLanguage sends each bundle's questions
 * to the password admin service through the same DAO, and the finally block commits or rolls back.
 */
package com.jaldefen.startup;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.passwordservice.common.bean.ChallengeBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.interfaces.IAdminPasswordServiceDirect;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IAMSupportedLanguage;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ReadFileCfg;
import com.jaldefen.toolkit.web.utils.UTF8ResBundleControl;

import common.direct.DirectFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Input default challenges for Challenge Response.
 */
public class InsertDefaultChallenges {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Key passed to dao.lock before the ONE_TIME_SETUP row is reread from the database.
	 */
	private final static String LOCK = "ONE_TIME_SETUP_LOCK_KEY";

	/**
	 * Default challenges
	 * 
	 * @param dbUser
	 * @throws BackendException
	 */
	public static void insertCRMessages(String dbUser)
			throws BackendException {

		UserDAO dao = null;
		boolean completed = false;
		Configuration configuration = new Configuration();

		try {

			// Check is already setup the base configuration for
			// dbUser
			boolean forceFirstSetup = RealmSetting.getRealmBooleanValue(
					"ONE_TIME_SETUP", dbUser);

			// A false realm value means setup has not run yet; when it is true nothing is opened,
			// dao stays null and the finally block does nothing.
			if (!forceFirstSetup) {

				Log.getLog(
						dbUser,
						IdeasApplications.ACCESSGOVERNANCECORE)
						.warn("### dbUser: "
								+ dbUser
								+ " CONFIGURATION.ONE_TIME_SETUP set to 0: insert default C/R Messages");

				// Read DB getConnection
				dao = new UserDAO(null);
				// Opens a connection for dbUser; the session tag gets the current time in
				// milliseconds appended.
				dao.setConnection(true, dbUser, "lastModUser",
						"PM_INIT_" + System.currentTimeMillis(),
						IdeasApplications.ACCESSGOVERNANCECORE.getName());

				Log.getLog(
						dbUser,
						IdeasApplications.ACCESSGOVERNANCECORE).warn(
						"### LOCK : " + dbUser + " ###");
				dao.lock(LOCK);

				configuration.setName("ONE_TIME_SETUP");
				// Rereads the ONE_TIME_SETUP row after the lock is held, because the realm value
				// checked above may already be out of date.
				configuration = (Configuration) dao.getCntSQL().cmdHome
						.checkID(configuration, true);
				if (configuration.getValue().equalsIgnoreCase("1")) {
					Log.getLog(
							dbUser,
							IdeasApplications.ACCESSGOVERNANCECORE)
							.warn("### LOCK ACQUIRED FROM ANOTHER CONNECTION. RETURN!! : "
									+ dbUser + " ###");
					// Marking completed here makes the finally block commit and close instead of
					// rolling back.
					completed = true;
					return;
				}

				Log.getLog(
						dbUser,
						IdeasApplications.ACCESSGOVERNANCECORE)
						.warn("### ONE_TIME_SETUP == 0. UNLOCK and execute insert ");

				Log.getLog(
						dbUser,
						IdeasApplications.ACCESSGOVERNANCECORE)
						.debug("### InsertDefaultChallenges.insertCRMessages for: "
								+ dbUser + " ###");

				// Check path exists
				ReadFileCfg readCfg = new ReadFileCfg("startup/challenges");
				String custompath = readCfg.getCustomPathFile();

				File propPath = new File(custompath);
				// A missing custom folder returns with completed still false, so the transaction
				// is rolled back and the flag stays 0 for the next call.
				if (!propPath.exists()) {
					Log.getLog(
							dbUser,
							IdeasApplications.ACCESSGOVERNANCECORE)
							.error("####"
									+ propPath
									+ " path not exists! Please verify content in IDEASPlatformEnvCustom/properties/startup/challenges/ path. Exit.");
					return;
				}

				ClassLoader loader = null;
				try {
					URL[] urls = { propPath.toURI().toURL() };
					// The loader is rooted at the custom folder, so getBundle below searches for
					// ChallengeMessages files there.
					loader = new URLClassLoader(urls);
				} catch (MalformedURLException e) {
					Log.getLog(
							dbUser,
							IdeasApplications.ACCESSGOVERNANCECORE).error(
							e.getCause() + e.toString());
					return;
				}

				// for start challanges
				for (IAMSupportedLanguage ideasLanguage : IAMSupportedLanguage
						.values()) {
					if (!ideasLanguage.equals(IAMSupportedLanguage.UNUSED)) {
						// A null country becomes an empty string, giving a language-only locale.
						// If no bundle is found, getBundle throws, the outer catch logs it and
						// completed stays false, so inserts already made for earlier languages are
						// rolled back.
						ResourceBundle labels = ResourceBundle.getBundle(
								"ChallengeMessages",
								new Locale(ideasLanguage.getLanguage(),
										ideasLanguage.getCountry() != null ? ideasLanguage
												.getCountry() : ""), loader,
								new UTF8ResBundleControl());
						insertQuestionsForLanguage(labels, ideasLanguage, dao);

					}
				}
				completed = true;

			}

			// commitTransaction & closeConnection
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller returns normally even when
			// nothing was inserted.
			Log.getLog(
					dbUser,
					IdeasApplications.ACCESSGOVERNANCECORE)
					.error(e);
		} finally {
			// This runs on every exit after the connection is opened, including the early returns
			// and caught exceptions. ONE_TIME_SETUP is set to 1 and committed only when the setup
			// completed here or was already done by another connection; otherwise the partial
			// inserts are rolled back.
			if (dao != null) {
				if (completed) {
					configuration.setValue("1");

					Log.getLog(
							dbUser,
							IdeasApplications.ACCESSGOVERNANCECORE)
							.warn("### Set ONE_TIME_SETUP = 1 for: "
									+ dbUser + " ###");

					dao.commit();
					dao.closeConnection();
				} else
					dao.rollback(true);
			}
		}
	}

	/**
	 * @param bundle
	 * @param ideasLanguage
	 * @throws BackendException
	 */
	private static void insertQuestionsForLanguage(ResourceBundle bundle,
			IAMSupportedLanguage ideasLanguage, DAO dao)
			throws BackendException {
		// Each bundle must define question.1 through question.30. A missing key makes getString
		// throw, which aborts the whole setup.
		int MAX_QUESTION = 30;
		Log.getLog(
				dao.getClientInfo().getDbUser(),
				IdeasApplications.ACCESSGOVERNANCECORE)
				.debug("[" + ideasLanguage.getLanguage() + "] "
						+ bundle.getString("question.1"));

		// The admin service is looked up by name, and each updateChallenge call is given the
		// caller's dao.
		IAdminPasswordServiceDirect iAdminPasswordDirect = (IAdminPasswordServiceDirect) DirectFactory
				.getDirectInterface("passwordServiceAdmin");
		PwdCfgBean ideas = new PwdCfgBean();
		ideas.setId(1L);

		// Runs for i = 1 to 30 inclusive; the same code question.i links each challenge to its
		// localized text.
		for (int i = 1; i < MAX_QUESTION + 1; i++) {
			ChallengeBean cb = new ChallengeBean();
			cb.setLocalization_code("question." + i);
			cb.setStatus(1L);

			I18nMessageBean message = new I18nMessageBean();
			message.setLocalization_code("question." + i);
			message.setLanguage_code(ideasLanguage.getLanguage());
			// A null or empty country is stored as null, unlike the Locale in insertCRMessages,
			// which uses an empty string.
			message.setLanguage_country(ideasLanguage.getCountry() != null
					&& !ideasLanguage.getCountry().equals("") ? ideasLanguage
					.getCountry() : null);
			message.setMessage(bundle.getString("question." + i));

			BeanList<I18nMessageBean> bl = new BeanList();
			bl.add(message);
			iAdminPasswordDirect.updateChallenge(cb, bl, dao);
		}
	}
}
