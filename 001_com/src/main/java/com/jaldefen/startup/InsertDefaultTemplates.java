/*
 * Loads default e-mail templates for one database user once, guarded by the TEMPLATE_SETUP realm
 * setting and its configuration row. insertDefaultTemplates takes a database lock, rereads the
 * flag and checks the custom startup/templates folder. It then calls insertTemplates over one DAO
 * for every supported language except UNUSED, in enum order. insertTemplates finds the subfolder
 * named after the language and reads each .properties file in it, then loads the HTML body that
 * file names. It inserts or updates the template by its name. The static template2Update set
 * carries the names created in the current run from one language call to the next, and is cleared
 * when the run ends.
 */
package com.jaldefen.startup;

import com.norterix.email.backend.common.enums.EmailTemplateType;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Configuration;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IAMSupportedLanguage;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class InsertDefaultTemplates {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Key passed to dao.lock before the TEMPLATE_SETUP row is reread.
	 */
	private final static String LOCK = "TEMPLATE_SETUP_LOCK_KEY";

	private final static String CONFIGURATION_KEY = "TEMPLATE_SETUP";

	/**
	 * Holds the names of templates created during the current run. A later language that finds one
	 * of these names writes its own texts into that template. Templates that existed before the
	 * run are only filled for a locale that has no subject and no body yet.
	 */
	private static HashSet<String> template2Update = new HashSet<String>();

	/**
	 * Default templates
	 * 
	 * @param dbUser
	 * @throws BackendException
	 */
	public static void insertDefaultTemplates(String dbUser)
			throws BackendException {

		UserDAO dao = null;
		boolean completed = false;
		Configuration configuration = new Configuration();

		try {

			// Check is already setup the base configuration for
			// dbUser
			boolean forceFirstSetup = RealmSetting.getRealmBooleanValue(
					CONFIGURATION_KEY, dbUser);

			// True means setup has already run: return before any connection opens, so the finally
			// block only clears the set.
			if (forceFirstSetup) {
				return;
			}

			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
					.warn("### dbUser: " + dbUser + " CONFIGURATION."
							+ CONFIGURATION_KEY
							+ " set to 0: insert default C/R Messages");

			// Read DB getConnection
			dao = new UserDAO(null);
			dao.setConnection(true, dbUser, "lastModUser",
					"PM_INIT_" + System.currentTimeMillis(),
					IdeasApplications.ACCESSGOVERNANCECORE.getName());

			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).warn(
					"### LOCK : " + dbUser + " ###");
			dao.lock(LOCK);

			configuration.setName(CONFIGURATION_KEY);
			// Rereads the flag after the lock is held, because the realm value checked above may
			// already be out of date.
			configuration = (Configuration) dao.getCntSQL().cmdHome.checkID(
					configuration, true);
			if (configuration.getValue().equalsIgnoreCase("1")) {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
						.warn("### LOCK ACQUIRED FROM ANOTHER CONNECTION. RETURN!! : "
								+ dbUser + " ###");
				// Makes the finally block commit and close instead of rolling back.
				completed = true;
				return;
			}

			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
					.warn("### TEMPLATE_SETUP == 0. UNLOCK and execute insert ");

			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug(
					"### InsertDefaultChallenges.insertCRMessages for: "
							+ dbUser + " ###");

			// Check path exists
			ReadFileCfg readCfg = new ReadFileCfg("startup/templates");
			String custompath = readCfg.getCustomPathFile();

			File propPath = new File(custompath);
			// A missing folder returns with completed false, so the transaction is rolled back and
			// the flag stays 0.
			if (!propPath.exists()) {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
						.error("####"
								+ propPath
								+ " path not exists! Please verify content in IDEASPlatformEnvCustom/properties/startup/templates/ path. Exit.");
				return;
			}

			for (IAMSupportedLanguage ideasLanguage : IAMSupportedLanguage
					.values()) {
				if (!ideasLanguage.equals(IAMSupportedLanguage.UNUSED)) {
					// A BackendException from any language stops the loop and is caught below, so
					// nothing from earlier languages is committed.
					insertTemplates(ideasLanguage, dao);
				}
			}
			completed = true;

			// commitTransaction & closeConnection
		} catch (Exception e) {
			Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(e);
		} finally {
			// Cleared on every exit, before the dao check, so the next run starts with no recorded
			// names.
			template2Update.clear();
			if (dao != null) {
				// Marked as done and committed only when the setup completed here or was already
				// done by another connection; a failed or partial run is rolled back.
				if (completed) {
					configuration.setValue("1");

					Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
							.warn("### Set " + CONFIGURATION_KEY + " = 1 for: "
									+ dbUser + " ###");

					dao.commit();
					dao.closeConnection();
				} else
					dao.rollback(true);
			}
		}
	}

	/**
	 * @param ideasLanguage
	 * @throws BackendException
	 */
	private static void insertTemplates(IAMSupportedLanguage ideasLanguage,
			DAO dao) throws BackendException {

		ILogger logger = Log.getLog(dao.getClientInfo().getDbUser(),
				IdeasApplications.ACCESSGOVERNANCECORE);

		ReadFileCfg readCfg = new ReadFileCfg("startup/templates");
		String custompath = readCfg.getCustomPathFile();

		File propPath = new File(custompath);
		// The folder is checked again on each per-language call.
		if (!propPath.exists()) {
			logger.error("####"
					+ propPath
					+ " path not exists! Please verify content in IDEASPlatformEnvCustom/properties/startup/templates/ path. Exit.");
			return;
		}

		// Only directories directly under the templates folder are treated as language folders.
		final DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
			@Override
			public boolean accept(Path file) throws IOException {
				return Files.isDirectory(file);
			}
		};

		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO(logger);
		emailTemplateDAO.setDAO(dao);

		Path path = Paths.get(propPath.toURI());

		try (DirectoryStream<Path> stream = Files.newDirectoryStream(path,
				filter)) {

			for (Path languageEntry : stream) {
				// For example, language "en" with country "US" gives "en_us", matched ignoring
				// case, so a folder named en_US is accepted. With a null country, only "en" is
				// used.
				String languageFolder = ideasLanguage.getLanguage()
						.toLowerCase();
				if (ideasLanguage.getCountry() != null)
					languageFolder += "_" + ideasLanguage.getCountry().toLowerCase();

				if (!languageEntry.toFile().getName()
						.equalsIgnoreCase(languageFolder)) {
					continue;
				}


				logger.info("Insert Template for language: " + ideasLanguage);
				System.out.println("Insert Template for language: " + ideasLanguage);

				// Only .properties files in the matching folder are read, in the order the
				// directory stream returns them.
				try (DirectoryStream<Path> fileStream = Files.newDirectoryStream(languageEntry, "*.properties")) {
					for (Path property : fileStream) {

						System.out.println("looking " + property + " file...");

						Properties prop = new Properties();
						InputStream input = null;

						try {

							input = new FileInputStream(property.toFile());

							// load a properties file
							prop.load(input);

						} catch (IOException ex) {
							logger.error("Error during read template property file " + property, ex);
							// An unreadable file is logged and skipped, and the remaining files
							// are still processed.
							continue;
						} finally {
							if (input != null) {
								try {
									input.close();
								} catch (IOException e) {
									logger.error("Error during close config file " + property, e);
									// A close failure also skips this file, since continue in the
									// finally block abandons the rest of the loop body.
									continue;
								}
							}
						}

						String templateName = prop.getProperty("name");
						String templateDescription = prop.getProperty("description");
						String templateType = prop.getProperty("type");
						
						
						// type must be an optional minus sign followed by digits. For example, "2"
						// passes, while "two" or a missing value fails. A string of digits too
						// long for a long passes the pattern, but Long.valueOf then throws, and
						// the outer catch ends the whole run.
						if (templateType == null || !(templateType.matches("-?\\d+"))) {
							logger.error("Error: the file " + property + " contains an invalid type value");
							continue;
						}

						// A number that EmailTemplateType does not know yields null, and the file
						// is skipped.
						EmailTemplateType type = EmailTemplateType.get(Long.valueOf(templateType));
						if (type==null) {
							logger.error("Error: the file " + property + " contains an unknow type value");
							continue;
						}

						String bodyHtmlFileRef = prop.getProperty("body");
						String subject = prop.getProperty("subject");
						String sms = prop.getProperty("sms");

						// The body file name is resolved inside the language folder. name, subject
						// and sms are not checked and may be null.
						Path htmlPath = Paths.get(languageEntry.toAbsolutePath()  + "/" + bodyHtmlFileRef);
						boolean pathExists = Files
								.exists(htmlPath,
										new LinkOption[] { LinkOption.NOFOLLOW_LINKS });

						if (!pathExists) {
							logger.error("Error: " + bodyHtmlFileRef
									+ " does not exist in the dir "
									+ languageEntry.getParent().toAbsolutePath());
							continue;
						}

						// The body is decoded as UTF-8. A read error here, or a lookup failure
						// below, reaches the outer catch and ends the run.
						String HTMLBody = new String(Files.readAllBytes(htmlPath), "UTF-8");

						EmailTemplateBean emailTemplateBean = new EmailTemplateBean();
						emailTemplateBean.setName(templateName);
						BeanList<EmailTemplateBean> templates = emailTemplateDAO.findEmailTemplates(emailTemplateBean, new Paging(1));

						try {
							// No template with this name exists yet: create it for this locale,
							// and record the name so later languages in this run add their texts
							// to it.
							if (templates.isEmpty()) {
								template2Update.add(templateName);

								// EMAIL
								emailTemplateBean.setDescription(templateDescription);
								emailTemplateBean.setType(type.getValue());
								// SMS sending starts disabled, though the sms text is still stored
								// per locale.
								emailTemplateBean.setEnableSMS(0L);
								Map<Locale, String> subjects = new HashMap<Locale, String>();
								Map<Locale, String> bodies = new HashMap<Locale, String>();
								Map<Locale, String> smses = new HashMap<Locale, String>();

								subjects.put(ideasLanguage.getLocale(), subject);
								bodies.put(ideasLanguage.getLocale(), HTMLBody);
								smses.put(ideasLanguage.getLocale(), sms);

								emailTemplateBean = emailTemplateDAO.insertEmailTemplate(emailTemplateBean, subjects, bodies, smses);
								// For the English language value, the same texts are also written
								// to the template's entry for the UNUSED locale after the insert.
								if (ideasLanguage.getValue() == IdeasLanguage.ENGLISH.getValue()) {
									logger.info("Insert Template for language: " + ideasLanguage);
									System.out.println("Insert Template for language: " + ideasLanguage);
									emailTemplateBean = emailTemplateDAO.findEmailTemplateDetails(templateName, IAMSupportedLanguage.UNUSED.getLocale());
									emailTemplateBean.setDescription(templateDescription);
									emailTemplateBean.getEmailBody().setMessage(HTMLBody);
									emailTemplateBean.getEmailSubject().setMessage(subject);
									emailTemplateBean.getSmsBody().setMessage(sms);
									emailTemplateBean = emailTemplateDAO.updateEmailTemplate(emailTemplateBean, IAMSupportedLanguage.UNUSED.getLocale());
								}
							} else if (!template2Update.isEmpty() && template2Update.contains(templateName)) {
								// EMAIL
								logger.info("Updating Template for language: " + ideasLanguage);
								// The template was created earlier in this run for another
								// language, so the first match gets this locale's description,
								// body, subject and SMS text.
								System.out.println("Updating Template for language: " + ideasLanguage);
								emailTemplateBean = emailTemplateDAO.findEmailTemplateDetails(templates.get(0), ideasLanguage.getLocale());
								emailTemplateBean.setDescription(templateDescription);

								emailTemplateBean.getEmailBody().setMessage(HTMLBody);
								emailTemplateBean.getEmailSubject().setMessage(subject);
								emailTemplateBean.getSmsBody().setMessage(sms);

								emailTemplateBean = emailTemplateDAO.updateEmailTemplate(emailTemplateBean, ideasLanguage.getLocale());
							} else {
								// The template existed before this run. This locale is only filled
								// when it has neither a subject nor a body with an id, so existing
								// localized texts are left unchanged.
								EmailTemplateBean temp = emailTemplateDAO.findEmailTemplateDetails(templateName, ideasLanguage.getLocale());
								if ((temp.getEmailSubject() == null || temp.getEmailSubject().getId() == null) && (temp.getEmailBody() == null || temp.getEmailBody().getId() == null)) {

									// EMAIL
									logger.info("Insert Template for language: " + ideasLanguage);
									System.out.println("Insert Template for language: " + ideasLanguage);
									temp.setDescription(templateDescription);
									temp.getEmailBody().setMessage(HTMLBody);
									temp.getEmailSubject().setMessage(subject);
									temp.getSmsBody().setMessage(sms);
									emailTemplateDAO.updateEmailTemplate(temp, ideasLanguage.getLocale());
								}
							}
						} catch (Exception e) {
							// Failures for one file are logged and that file is skipped. Changes
							// already made stay in the shared transaction, which the caller
							// commits or rolls back.
							e.printStackTrace();
							logger.error("Error during insert template " + templateName + " from property file: " + property, e);
							continue;
						}

					}
				}

			}
		} catch (Exception x) {
			// Folder and read errors become a BackendException, which insertDefaultTemplates
			// catches and logs before rolling back.
			logger.error("Error during read startup/templates folder", x);
			throw new BackendException(
					"Error during read startup/templates folder"
			);
		}
	}
}
