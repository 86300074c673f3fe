/*
 * Static helpers for rule actions: date formatting, logging at a chosen severity, random password
 * generation, plain-text and HTML mail, JMS queue messages, vetoing by exception, and storing an
 * event bean through EventDAO. The only shared state is one SimpleDateFormat, guarded by a lock,
 * and one SecureRandom. Both mail methods first fill any null argument from a config file read
 * under "/profilemanager/core/", then require FROM, TO and SMTP. The file-based sendJMS copies its
 * config into Properties and passes them to the Properties-based overload, which does the JNDI
 * lookups and the send.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EventIn;
import com.jaldefen.profilemanager.backend.hbean.EventOut;
import com.jaldefen.profilemanager.backend.hbean.EventTarget;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.rule.EventBean;
import com.jaldefen.profilemanager.common.bean.rule.EventOutBean;
import com.jaldefen.profilemanager.common.ruleengine.exception.VetoException;
import com.jaldefen.toolkit.utility.ReadFileCfg;

import common.errorhandling.PMSecurityException;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public final class UtilAction {
	/**
	 * Severity codes for message; ALL has no case there, so it logs at debug like any other
	 * unknown value.
	 */
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARN = 2;
	public static final int ERROR = 3;
	public static final int ALL = 4;
	/**
	 * Shared by every caller, and SimpleDateFormat is not thread-safe, so formatDate formats under
	 * a lock on it; output looks like day/month/four-digit year.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	// Source of randomness for generated passwords
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A null date gives an empty string instead of an exception.
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}

	/**
	 * The logger is fetched per database user on every call.
	 */
	public static void message(String dbUser, String message, int severity) {
		Logger logger = Log.getLog(dbUser, null);
		switch (severity) {
		case DEBUG:
			logger.debug(message);
			break;
		case INFO:
			logger.info(message);
			break;
		case WARN:
			logger.warn(message);
			break;
		case ERROR:
			logger.error(message);
			break;
		default:
			logger.debug(message);
			break;
		}
	}

	/**
	 * Returns maxLength characters: first maxLength minus numericLength letters, then
	 * numericLength digits; e.g. (8, 3) gives five letters followed by three digits, and if
	 * numericLength is at least maxLength every character is a digit.
	 */
	public static String randomPassword(int maxLength, int numericLength) {
		String randomPassword = new String();
		int iTmp = 0;
		int iAlfanumeriLength = maxLength - numericLength;
		for (int i = 0; i < maxLength; i++) {
			double random = RANDOM.nextDouble();
			if (i < iAlfanumeriLength) {
				// Maps 0..99 to a letter: 0.1 gives 10, then 75 'K'; 0.7 gives 70 'F'; 0.3 gives
				// 30, then 95, which falls in the punctuation gap 91-96 and becomes 90 'Z'; 0.6
				// gives 60, then 125, capped to 122 'z'.
				iTmp = (int) (random * 100);
				if (iTmp < 65)
					iTmp = iTmp + 65;
				if (iTmp >= 91 && iTmp <= 96)
					iTmp = 90;
				if (iTmp > 122)
					iTmp = 122;
				randomPassword += (char) iTmp;
			} else {
				// A single digit 0-9, appended as its decimal text.
				iTmp = (int) (random * 10);
				randomPassword += iTmp;
			}
		}
		return randomPassword;
	}

	/**
	 * A config file is read only when fileName is non-empty, and it only replaces arguments that
	 * are null, so an empty string argument stays empty; cc and subject may remain null.
	 */
	public static void sendMail(String fileName, String from, String to, String cc, String subject, String msg, String smtp) throws Exception {
		if (fileName != null && !fileName.equals("")) {
			ReadFileCfg rFC = new ReadFileCfg("/profilemanager/core/");
			HashMap configEmail = rFC.readCfg(fileName);
			if (from == null)
				from = (String) configEmail.get("FROM");
			if (to == null)
				to = (String) configEmail.get("TO");
			if (cc == null)
				cc = (String) configEmail.get("CC");
			if (subject == null)
				subject = (String) configEmail.get("SUBJECT");
			if (msg == null)
				msg = (String) configEmail.get("MESSAGE");
			if (smtp == null)
				smtp = (String) configEmail.get("SMTP");
		}

		if (from == null) {
			throw new Exception("Il parametro FROM è nullo");
		}

		if (to == null) {
			throw new Exception("Il parametro TO è nullo");
		}

		if (smtp == null) {
			throw new Exception("Il parametro SMTP è nullo");
		}

		// Turns the literal two-character sequences backslash-n and backslash-t, as typed in a
		// config file, into real newline and tab.
		msg = replaceSpecialChar(msg);

		Properties props = new Properties();
		props.put("mail.smtp.host", smtp);

		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);

		InternetAddress fromInternetAddress = new InternetAddress(from);
		// parse accepts a comma-separated list, so TO may name several recipients.
		InternetAddress[] toInternetAddress = InternetAddress.parse(to);
		InternetAddress[] ccInternetAddress = (InternetAddress[]) null;
		// A null or empty cc leaves the message without a CC header.
		if (cc != null && !cc.equals("")) {
			ccInternetAddress = InternetAddress.parse(cc);
		}

		message.setFrom(fromInternetAddress);
		message.setRecipients(Message.RecipientType.TO, toInternetAddress);
		if (ccInternetAddress != null) {
			message.setRecipients(Message.RecipientType.CC, ccInternetAddress);
		}
		message.setSubject(subject);
		message.setSentDate(Calendar.getInstance().getTime());
		message.setText(msg);

		Transport.send(message);
	}

	/**
	 * Same flow as sendMail, but the body comes from the HTML key, is sent as text/html, and gets
	 * no escape conversion.
	 */
	public static void sendHTMLMail(String fileName, String from, String to, String cc, String subject, String html, String smtp) throws Exception {
		if (fileName != null && !fileName.equals("")) {
			ReadFileCfg rFC = new ReadFileCfg("/profilemanager/core/");
			HashMap configEmail = rFC.readCfg(fileName);
			if (from == null)
				from = (String) configEmail.get("FROM");
			if (to == null)
				to = (String) configEmail.get("TO");
			if (cc == null)
				cc = (String) configEmail.get("CC");
			if (subject == null)
				subject = (String) configEmail.get("SUBJECT");
			if (html == null)
				html = (String) configEmail.get("HTML");
			if (smtp == null)
				smtp = (String) configEmail.get("SMTP");
		}

		if (from == null) {
			throw new Exception("Il parametro FROM è nullo");
		}

		if (to == null) {
			throw new Exception("Il parametro TO è nullo");
		}

		if (smtp == null) {
			throw new Exception("Il parametro SMTP è nullo");
		}

		Properties props = new Properties();
		props.put("mail.smtp.host", smtp);

		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);

		InternetAddress fromInternetAddress = new InternetAddress(from);
		InternetAddress[] toInternetAddress = InternetAddress.parse(to);
		InternetAddress[] ccInternetAddress = (InternetAddress[]) null;
		if (cc != null && !cc.equals("")) {
			ccInternetAddress = InternetAddress.parse(cc);
		}

		message.setFrom(fromInternetAddress);
		message.setRecipients(Message.RecipientType.TO, toInternetAddress);
		if (ccInternetAddress != null) {
			message.setRecipients(Message.RecipientType.CC, ccInternetAddress);
		}
		message.setSubject(subject);
		message.setSentDate(Calendar.getInstance().getTime());
		message.setContent(html, "text/html");

		Transport.send(message);
	}

	/**
	 * Unlike the mail methods, fileName is required here; every config entry becomes a JNDI
	 * environment property, and the entries must include Queue and MDBJndiFactory, which the
	 * overload looks up.
	 */
	public static void sendJMS(String fileName, String strMessage, String dbUser) throws Exception {
		ReadFileCfg rFC = new ReadFileCfg("/profilemanager/core/");
		HashMap propertiesFile = rFC.readCfg(fileName);
		Properties env = new Properties();
		Iterator iter = propertiesFile.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			env.put(key, propertiesFile.get(key));
		}
		sendJMS(env, strMessage, dbUser);
	}

	/**
	 * A naming failure while building the context is logged and rethrown as
	 * PMSecurityException(0), with the cause not attached.
	 */
	public static void sendJMS(Properties enviroment, String strMessage, String dbUser) throws Exception {
		Logger logger = Log.getLog(dbUser);
		Context ctx = null;
		try {
			ctx = new InitialContext(enviroment);
		} catch (NamingException ex) {
			logger.error("Errore Context MDB " + ex.toString(), ex);
			throw new PMSecurityException(0);
		}

		String queueStr = enviroment.getProperty("Queue");
		String connFactory = enviroment.getProperty("MDBJndiFactory");

		QueueConnection queueConnection = null;
		try {
			Queue queue = (javax.jms.Queue) ctx.lookup(queueStr);
			QueueConnectionFactory queueConnectionFactory = (javax.jms.QueueConnectionFactory) ctx.lookup(connFactory);
			queueConnection = queueConnectionFactory.createQueueConnection();
			// Non-transacted session with automatic acknowledgement, so send delivers without a
			// commit.
			QueueSession queueSession = queueConnection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			QueueSender queueSender = queueSession.createSender(queue);
			ObjectMessage message = queueSession.createObjectMessage();

			// The ObjectMessage carries no object body; the text travels only in the string
			// property "message", which the receiver must read.
			message.setStringProperty("message", strMessage);
			// Send the message
			queueSender.send(message);
			logger.debug("--------> MESSAGGIO INVIATO" + message);

			// These closes are skipped if an earlier step throws; closing the connection in the
			// finally block covers that case, since JMS closes a connection's sessions along with
			// it.
			queueSender.close();
			queueSession.close();
		} finally {
			// The connection and context are closed whether or not the send succeeded.
			try {
				if (queueConnection != null) {
					queueConnection.close();
				}
			} finally {
				// Nested finally so the context is closed even when closing the connection throws.
				ctx.close();
			}
		}
	}

	/**
	 * Null or empty text is returned as is; otherwise newline escapes are handled before tab
	 * escapes.
	 */
	private static String replaceSpecialChar(String txt) {
		if (txt == null || txt.length() == 0) {
			return txt;
		}
		txt = replaceN(txt);
		txt = replaceT(txt);
		return txt;

	}

	/**
	 * Replaces each backslash-n with a newline unless another backslash precedes it, so a doubled
	 * backslash keeps the sequence literal; e.g. a, backslash, n, b becomes a, newline, b. After a
	 * replacement the text is one character shorter and the search resumes just past the inserted
	 * newline.
	 */
	private static String replaceN(String txt) {
		int i = -1;
		while ((i = txt.indexOf("\\n", i + 1)) >= 0) {
			if (i == 0 || txt.charAt(i - 1) != '\\') {
				txt = txt.substring(0, i) + "\n" + txt.substring(i + 2);
			}
		}
		return txt;
	}

	/**
	 * Same scan as replaceN, for backslash-t and tab.
	 */
	private static String replaceT(String txt) {
		int i = -1;
		while ((i = txt.indexOf("\\t", i + 1)) >= 0) {
			if (i == 0 || txt.charAt(i - 1) != '\\') {
				txt = txt.substring(0, i) + "\t" + txt.substring(i + 2);
			}
		}
		return txt;
	}

	/**
	 * Never returns normally; callers use it to abort the current rule with the given reason.
	 */
	public static void veto(String motivo) throws VetoException {
		throw new VetoException(motivo);
	}

	/**
	 * Runs the insert on the caller's SQLH after rejecting null arguments.
	 */
	public static void insertEventIn(SQLH sql, EventBean eventBean) throws Exception {
		if (sql == null) {
			throw new Exception("Oggetto 'SQLH' null");
		}
		if (eventBean == null) {
			throw new Exception("Oggetto 'EventBean' null");
		}
		
		EventDAO dao = new EventDAO();
		dao.setSQLH(sql);
		Bean event = (Bean)ConverterImplWrapper.AB2HB(eventBean);
		// The branch depends on the runtime type the converter returns; if it is none of the
		// three, nothing is inserted and no error is raised.
		if (event instanceof EventIn) {
			EventIn eIn = (EventIn)event;
			eIn.setOperation(eventBean.getOperation());
			eIn.setTrace(eventBean.getTrace());
			eIn.setState(eventBean.getState());
			eIn.setDateProcess(eventBean.getDateProcess());
			eIn.setDateEvent(eventBean.getDateEvent());
			dao.insert(eIn);
		}
		else if (event instanceof EventOut) {
			EventOut eOut = (EventOut)event;
			eOut.setOperation(eventBean.getOperation());
			eOut.setTrace(eventBean.getTrace());
			eOut.setState(eventBean.getState());
			eOut.setDateProcess(eventBean.getDateProcess());
			eOut.setDateEvent(eventBean.getDateEvent());
			// Assumes the converter yields EventOut only for an EventOutBean; any other bean here
			// would raise ClassCastException.
			eOut.setUserErc(((EventOutBean)eventBean).getUser_erc());
			eOut.setPriority(((EventOutBean)eventBean).getPriority());
			dao.insert(eOut);
		}
		else if (event instanceof EventTarget) {
			EventTarget eTarget = (EventTarget)event;
			eTarget.setOperation(eventBean.getOperation());
			eTarget.setTrace(eventBean.getTrace());
			eTarget.setState(eventBean.getState());
			eTarget.setDateProcess(eventBean.getDateProcess());
			eTarget.setDateEvent(eventBean.getDateEvent());
			dao.insert(eTarget);
		}
	}
}
