/*
 * Drives backend operations by hand from main. The constructor first writes IDEAS_* database
 * settings and JALDEFEN_HOME as system properties, then puts back any -D values given at launch.
 * It then calls Global.initialize and Initializer.initializeConfigXML and runs testDAO. The other
 * private methods each cover one backend area: account and org-unit DAOs, jobs, SAML and signed
 * XML, event synchronization, risk checks, campaigns and keys. Each builds beans with fixed ids or
 * codes, opens a connection through setConnection or CmdHome, calls the operation and prints a
 * marker string.
 */
package test;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.job.LaunchCampaign;
import com.norterix.certification.backend.job.RiskCampaign;
import com.norterix.certification.backend.job.util.UserEntReviewerDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.jaldefen.emanager.backend.dao.EventOutDAO;
import com.jaldefen.job.backend.hbean.Job;
import com.jaldefen.job.backend.scheduler.PollingJob;
import com.jaldefen.job.backend.scheduler.RuleJob;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.SecurityApiEJB;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.SecurityApiDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Key;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventIn;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventOut;
import com.jaldefen.profilemanager.backend.ruleengine.SynchEventTarget;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.ruleengine.action.CampaignAction;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.job.BasicAGCJob;
import com.jaldefen.profilemanager.setting.Initializer;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.person.PersonRemediationDAO;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.backend.dao.scheduler.RiskScheduleDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.job.iamsync.ActivityGroupDefAlignment;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.risk.DomainContainer;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.ruleengine.backend.hbean.Workspace;
import com.jaldefen.ruleengine.backend.utility.REConverterImpl;
import com.jaldefen.ruleengine.common.bean.WorkspaceBean;
import com.jaldefen.security.token.SAMLControl;
import com.jaldefen.security.token.TokenControl;
import com.jaldefen.security.xmlwr.SimpleNode;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.hibernate.Query;
import org.hibernate.Session;

public class PMTest {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public static void main(String[] arg) {
		new PMTest();
	}

	private String REALM_USERS = "EET-Users";
	/**
	 * Database user for the second TaskDAO in testAllign. Unlike DBUSER, it is not read from a
	 * system property.
	 */
	private String DBUSER_USERS = "REALM_EON";
	/**
	 * Field initializers run before the constructor body, so REALM and DBUSER see only -D values
	 * given at launch or these defaults, never anything SystemInit sets.
	 */
	private String REALM = System.getProperty("REALM", "DEMO");
	private String DBUSER = System.getProperty("DBUSER", "IDEAS");
	
	public PMTest() {
		try {
			// The clone is a separate Properties object, so the setProperty calls that follow do
			// not change this snapshot.
			Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
			SystemInit();
			// JALDEFEN_HOME is set after SystemInit but still before Global.initialize and
			// Initializer.initializeConfigXML. Those two calls read their configuration from this
			// directory.
			System.setProperty("JALDEFEN_HOME","X:\\ExampleVendor\\Developer\\Ideas5.1\\jboss-6.1.0_for_Eclipse\\IDEASPlatformEnv\\properties");
			// putAll overwrites only keys present in the snapshot. For example, launching with
			// -DIDEAS_DB_TYPE=postgresql leaves postgresql in place of oracle, while keys not
			// given at launch keep the values set just above.
			System.getProperties().putAll(given);
			// Both initializers run only after every property has its final value, and before
			// testDAO creates any DAO.
			Global.initialize();
			Initializer.initializeConfigXML();
			// testDAO is the only test method called from this constructor.
			testDAO();
			System.out.println("FINITO");
		} catch(Exception e) {
			// Any exception from setup or testDAO is printed and swallowed. FINITO therefore
			// appears only on success, while fine23 is printed either way.
			e.printStackTrace();
		}
		
		System.out.println("fine23");
		return;
	}
	
	/**
	 * Sets the IDEAS_* database connection settings and ENABLE_PRODUCT as system properties. The
	 * constructor calls it before the launch values are restored and before the initializers run.
	 */
	private void SystemInit() {
		System.setProperty("IDEAS_HOME","X:\\Workspaces\\properties5.1\\properties");
		System.setProperty("IDEAS_DB_TYPE","oracle");
		System.setProperty("IDEAS_DB_CONNECTION","jdbc:oracle:thin:@10.10.100.148:1521:XE");
		System.setProperty("IDEAS_DB_DRIVER","oracle.jdbc.driver.OracleDriver");
		System.setProperty("IDEAS_DB_DIALECT","org.hibernate.dialect.Oracle10gDialect");
		System.setProperty("IDEAS_DB_PWD","DB_PASSWORD_PLACEHOLDER");
		System.setProperty("IDEAS_DB_PWD_ENC","false");
		System.setProperty("ENABLE_PRODUCT","true");
	}

	/**
	 * Builds an Entitlement whose only criteria are an empty Application and an order on name,
	 * then passes it to findByCriteria through the DAO's cmdHome. The result is discarded, so the
	 * run ends normally unless the query throws.
	 */
	private void testOrderBy() throws Exception {
		EntitlementDAO eDao = new EntitlementDAO(null);
		
		eDao.setConnection(true,DBUSER,"","dfsa","accessgovernancecore");
		
		Application a = new Application();
		Entitlement ent = new Entitlement();
		ent.setApplication(a);
		
		ent.addOrder("name",0);
		
		eDao.getCntSQL().cmdHome.findByCriteria(ent);
		
		eDao.closeConnection();
		
		System.out.println("fine");
	}

	/**
	 * Only dao calls setConnection. The other DAOs are linked through setDAO: eDao receives dao,
	 * iDao and personDao receive eDao, and ouDao receives personDao.
	 */
	private void testDAO() throws Exception {
		AccountDAO dao = new AccountDAO(null);
		dao.setConnection(true,DBUSER,"","dfsa","accessgovernancecore");
		
		AccountBean aBean = new AccountBean();
		aBean.setPwdcfg_id(1L);
		
		Block b = new Block();
		// The Block carries LockType.EXPIRE with 0 and goes on the account filter together with
		// pwdcfg_id 1. The value returned by getFind is not kept.
		b.setLock(LockType.EXPIRE, 0);
		b.getFind();
		aBean.setBlock(b);
		
		
		dao.findAccount(aBean,null);
		
		EntitlementDAO eDao = new EntitlementDAO(null);
		eDao.setDAO(dao);
		
		IntResDAO iDao = new IntResDAO(null);
		iDao.setDAO(eDao);
		
		PersonDAO personDao = new PersonDAO(null);
		personDao.setDAO(eDao);
		
		UserBean userBean = new UserBean();
		userBean.setCode("A262543");
		
		// The org unit found for the user code is where findParentPath starts. The BeanList it
		// returns drives the search loop below.
		OrgUnitBean ouBean = personDao.findOU(userBean, "1");
		
		OrgUnitDAO ouDao = new OrgUnitDAO(null);
		ouDao.setDAO(personDao); 
		
		BeanList<OrgUnitBean> blOUPath = ouDao.findParentPath(ouBean, false, "1");
		EntitlementBean eB = new EntitlementBean();
		eB.setName("User Manager");
		// The units on the path are tried in order until findUser returns a non-empty list.
		// Example: for a path A, B, C where A yields nothing and B yields two users, the loop
		// stops at B and C is never queried.
		for (OrgUnitBean orgUnitBean : blOUPath) {
			List userBl = iDao.findUser(null,null, eB, orgUnitBean, false, false, "1", null);
			if (userBl!=null&&!userBl.isEmpty())
				break;
		}
		
		System.out.println("fine1");
	}

	/**
	 * Runs executeJob for attestation 247, passing null as the two middle setConnection arguments.
	 * Unlike testUserEntReviewer, the DAO is built with the one-argument constructor and gets no
	 * StopProcess.
	 */
	private void testUserEntReviewerDAO() throws Exception {

		UserEntReviewerDAO dao = new UserEntReviewerDAO(null);
		dao.setConnection(true,DBUSER,null,null,"ACCESSGOVERNANCECORE");
		
		Attestation attestation = new Attestation();
		attestation.setId(247L);
		
		dao.executeJob(attestation);
		
		
	}

	/**
	 * This is the only method here that passes false as the first setConnection argument. It then
	 * calls findAB with a user filter that holds only a code.
	 */
	private void testDBExt() throws Exception {
		PersonDAO pDao = new PersonDAO(null);
		pDao.setConnection(false,DBUSER,"","fdsa","accessgovernancecore");
		
		UserBean uB = new UserBean();
		uB.setCode("jdoe");
		pDao.findAB(uB, null);
		System.out.println("fine2");
		
	}

	/**
	 * Reads a signed SAML file and verifies it against the certificate file loaded by init. It
	 * then builds, signs and verifies an XML document through TokenControl.
	 */
	private void samlLogin() throws Exception {
		File f = new File("D:\\temp\\samlFirmato.xml");
		FileInputStream f1 = new FileInputStream(f);
		byte[] b = new byte[f1.available()];
		f1.read(b);
		// new String(b) decodes with the platform default charset, so the token text depends on
		// the JVM's default encoding.
		String tokenS = new String(b);
		
		SAMLControl samlCtrl = new SAMLControl(null);
		samlCtrl.init("D:\\jboss\\jboss-4.2.3.GA\\IDEASPlatformEnv\\properties\\profilemanager\\core\\x509_saml\\testCert2.cer");
		samlCtrl.verifySaml(tokenS,null);
		
		System.out.println("");
		
		TokenControl tc = new TokenControl(null);
		// TokenControl is initialized with true and 15L before signing. The signed output is
		// passed straight back into verifyXML.
		tc.init(true,15L);
		
		SimpleNode secEntity = new SimpleNode("SecurityEntities");
		
		String result = tc.completeAndSignXML(secEntity, null,null);
		
		System.out.println(result);
		
		tc.verifyXML(result);
		
		
		System.out.println("");
	}

	/**
	 * Passes the job its settings in Properties keyed by JobKey values. The DBUSER default here is
	 * REALM_DEMO, not the IDEAS default of the DBUSER field, so without -DDBUSER this job and the
	 * DAO tests use different users.
	 */
	private void testBasicAGCJob() throws Exception {
		Properties workProp = new Properties();
		workProp.put(JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
		workProp.put(JobKey.REALM.getValue(),System.getProperty("REALM", "DEMO"));
		workProp.put(JobKey.DBUSER.getValue(), System.getProperty("DBUSER", "REALM_DEMO"));
		BasicAGCJob pJ = new BasicAGCJob();
		pJ.execute(workProp,new StopProcess());
		System.out.println("Fine testBasicAGCJob");
		System.out.println("=================================================");
	}

	/**
	 * LaunchCampaign is initialized with the database user and campaign id 207, then started. As
	 * in testBasicAGCJob, the user falls back to REALM_DEMO when DBUSER is not set.
	 */
	private void testLaunchCampaign() throws Exception {
		
		REConverterImpl conv = new REConverterImpl();
		
		WorkspaceBean wB = new WorkspaceBean();
		wB.setFprocess_id(1L);
		Workspace ws = conv.AB2HB(wB);
		
		Properties workProp = new Properties();
		workProp.put(JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
		workProp.put(JobKey.REALM.getValue(),System.getProperty("REALM", "DEMO"));
		workProp.put(JobKey.DBUSER.getValue(), System.getProperty("DBUSER", "REALM_DEMO"));
		LaunchCampaign pJ = new LaunchCampaign();
		pJ.init(System.getProperty("DBUSER", "REALM_DEMO"),207L);
		pJ.start();
		System.out.println("Fine testLaunchCampaign");
		System.out.println("=================================================");
	}

	/**
	 * Runs the same reviewer job as testUserEntReviewerDAO, but for attestation 1351. Here the DAO
	 * is given a StopProcess, and its connection is closed after executeJob.
	 */
	private void testUserEntReviewer() throws Exception {
		
		UserEntReviewerDAO dao = new UserEntReviewerDAO(new StopProcess(),null);
		dao.setConnection(true,DBUSER,null,null,"ACCESSGOVERNANCECORE");
		
		Attestation attestation = new Attestation();
		attestation.setId(1351L);
		
		dao.executeJob(attestation);
		
		dao.closeConnection();
		
		
		
	}

	private void testEvent() throws Exception {
		
		EventOutDAO dao = new EventOutDAO(null);
		dao.setConnection(true,DBUSER,"lastModUser","cod_oper","accessGovernanceCore");
		
		EventInBean eBean = new EventInBean();
		eBean.setErc("erc");
		eBean.setTrace("");
		eBean.setState(1L);
		
		EventTargetBean eTBean = new EventTargetBean();
		eTBean.setCode("a225249");
		eTBean.setPwdcfg_name("ariba_buyer");
		
		EventOutBean eOutBean1 = new EventOutBean();
		eOutBean1.setId(2510931L);
		EventOutBean eOutBean = new EventOutBean();
		eOutBean.setId(2510930L);
		
		BeanList<EventOutBean> blDelete = new BeanList<EventOutBean>();
		blDelete.add(eOutBean);
		blDelete.add(eOutBean1);
		// Both beans carry only an id and go into one BeanList, so both ids are handled in a
		// single deleteEventOut call before closeConnection.
		dao.deleteEventOut(blDelete);
		dao.closeConnection();
		
		System.out.println("fine7");
		
	}

	/**
	 * Starts a queue computation for environment 1 on a connection opened with fixed string
	 * arguments instead of DBUSER, then closes it.
	 */
	private void testAnalysisRPD() throws Exception {
		
		RiskScheduleDAO dao = new RiskScheduleDAO(null);
		dao.setConnection(true,"realm","aa","merda","ACCESSGOVERNANCECORE");
		
		Environment env = new Environment();
		env.setId(1L);
		dao.startQueueComputation(1L, env);
		dao.closeConnection();
		System.out.println("fine1");
	}

	/**
	 * Opens two TaskDAOs on different database users: DBUSER first, then DBUSER_USERS. The
	 * alignment receives them in that order through setConnection before start runs.
	 */
	private void testAllign() throws Exception {
		TaskDAO startDao = new TaskDAO(null);
		startDao.setConnection(true,DBUSER,"aa","a","ACCESSGOVERNANCECORE");
		
		TaskDAO endDao = new TaskDAO(null);
		endDao.setConnection(true,DBUSER_USERS,"aa","a","ACCESSGOVERNANCECORE");
		
		ActivityGroupDefAlignment allign = new ActivityGroupDefAlignment(new StopProcess(),null);
		allign.setConnection(startDao,endDao);
		allign.start();
		System.out.println("fine3");
	}

	/**
	 * Deletes task 123, then calls commit explicitly on the same DAO.
	 */
	private void testTask() throws Exception {
		TaskDAO dao = new TaskDAO(null);
		dao.setConnection(true,DBUSER,"aa","a","ACCESSGOVERNANCECORE");
		
		TaskBean t = new TaskBean();
		t.setId(123L);
		dao.deleteTask(t,null,true);
		dao.commit();
		System.out.println("fine");
		System.out.println("fine19");
	}
	
	/**
	 * Each call consumes the token returned by the previous one: login, then application
	 * authorization for ACCESSGOVERNANCECORE, then an internal token that is used for
	 * loginInternalToken.
	 */
	private void testSecApiEJB() throws Exception {
		SecurityApiEJB sec = new SecurityApiEJB();
		String token = sec.login("d","d",Global.ADMIN_REALM_KEY);
		token = sec.getApplicationAuth(token,null,IdeasApplications.ACCESSGOVERNANCECORE.getName());
		
		String intToken = sec.getInternalToken(token);
		sec.loginInternalToken(intToken,"amministrazione");
		System.out.println("fien");
	}

	/**
	 * Runs the named test query on the DAO's Hibernate session and logs in. It then repeatedly
	 * edits org unit 1 through a fresh OrgUnitDAO that is closed at the end of each pass.
	 */
	private void testSecApi() throws Exception {
		SecurityApiDAO dao = new SecurityApiDAO(null);
		dao.setConnection(true,"realm","aa","merda","ACCESSGOVERNANCECORE");
		
		// The session comes from the connection opened just above, so the named query runs before
		// login and before closeConnection.
		initJobRole("realm",dao.getCntSQL().cmdHome.getSession());
		
		String token = dao.login("d","d",true).getValue();
		
		dao.closeConnection();
		
		boolean b = true;
		// b is never set to false, so the pass repeats until the process is stopped or a call
		// throws. Each pass calls insertOU again with the same name and code.
		while(b) {
			OrgUnitDAO daoOU = new OrgUnitDAO(null);
			daoOU.setConnection(true,"profsys","aa","merda","ACCESSGOVERNANCECORE");
			OrgUnitBean ouB = new OrgUnitBean();
			ouB.setId(1L);
			
			// The bean returned by checkAB replaces the id-only filter. The description change and
			// updateAB therefore apply to what checkAB returned.
			ouB = (OrgUnitBean) daoOU.checkAB(ouB, true);
			
			ouB.setDescription("provaPostgres1");
			
			OrgUnitBean ouC = new OrgUnitBean();
			ouC.setName("prova1");
			ouC.setCode("prova1");
			
			// The new unit is inserted with ouB as its parent argument before ouB itself is
			// updated.
			daoOU.insertOU(ouC, ouB,false,false,"1");
		
			daoOU.updateAB(ouB);
			
			daoOU.closeConnection();
		}
		
		ApplicationBean aBean = new ApplicationBean();
		aBean.setId(247L);
		
		TaskBean tBean = new TaskBean();
		tBean.setId(101L);
		
		
		EntitlementBean ent = new EntitlementBean();
		ent.setId(5906L);
		BeanList<EntitlementBean> blEnt = new BeanList<EntitlementBean>();
		blEnt.add(ent);
		
		dao.closeConnection();
		
		PersonRemediationDAO daoRem = new PersonRemediationDAO(null);
		daoRem.setDAO(dao);
		
		UserBean uB = new UserBean();
		uB.setId(4093L);
		
		EnvironmentBean eB = new EnvironmentBean();
		eB.setId(113L);
		
		Environment env = new Environment(113L);

		dao.closeConnection();
		System.out.println("fine11");
	}

	/**
	 * Constructs three synchronizers with DBUSER and their numeric settings. Only SynchEventOut is
	 * kept, and its run method is called over and over in a loop that b never ends.
	 */
	private void testRuleEngine() throws Exception {
		new SynchEventIn(DBUSER,false,10L,new StopProcess());
		SynchEventOut out = new SynchEventOut(DBUSER,0L,new StopProcess());
		new SynchEventTarget(DBUSER,30L,new StopProcess());

		boolean b = true;
		while(b) {
			out.run();
		}
	}

	private void testExecuteSchedule() throws Exception {
	}

	/**
	 * Loads job 143 inside a CmdHome transaction and closes that transaction. It then runs the
	 * loaded Job through executeTestJob with realm and dbuser properties and a fixed third
	 * argument.
	 */
	private void testPollingJob() throws Exception {

		Job job = new Job();
		job.setId(143L);
		
		CmdHome cmd = new CmdHome("AccessGovernanceCore", null);
		cmd.openTransaction(DBUSER);
		job = (Job) cmd.checkID(job, true);

		Properties property = new Properties();
		// These keys are the literal strings realm and dbuser, not JobKey values as in the other
		// job tests.
		property.setProperty("realm", REALM);
		property.setProperty("dbuser", DBUSER);
		cmd.closeTransaction(true);
		
		PollingJob pJN = new PollingJob();
		pJN.executeTestJob(property, job, "realm_eon2");
		System.out.println("fine10");
	}

	/**
	 * Opens and closes a transaction for a fixed user under the ROLECONSTRUCTOR application, then
	 * fills a job Properties object.
	 */
	private void testGenericJob() throws Exception {
		CmdHome cmd = new CmdHome(IdeasApplications.ROLECONSTRUCTOR.getName(), null);
		cmd.openTransaction("AA_DEMO");
		cmd.closeTransaction(true);
		
		Properties property = new Properties();
		property.setProperty(JobKey.REALM.getValue(), REALM);
		property.setProperty(JobKey.DBUSER.getValue(), DBUSER);
		property.setProperty("endRealm", REALM);
		// put stores Integer and Long values here. Properties.getProperty returns null for any
		// non-String value, so these three keys can only be read back with get.
		property.put("eventOutThreadNumber",1);
		property.put("eventTargetThreadNumber",1);
		property.put("cacheTimeMinute",0L);
		
		System.out.println("fine11");
	}

	/**
	 * Creates a RuleJob and then keeps the calling thread printing in a loop with no exit.
	 */
	private void testRuleJob() throws Exception {
		new RuleJob();
		while(true) {
			System.out.println("fine10");
		}
	}

	/**
	 * Builds the named-query name from the upper-cased user. For example, realm gives
	 * REALM_TEST_FUNCT_SP. Hibernate's getNamedQuery throws if no query of that name is mapped,
	 * and list() is what actually executes it.
	 */
	private void initJobRole(String dbUser, Session hbSession) throws Exception {

        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_TEST_FUNCT_SP");

        query.setParameter("PAR1", 1);
        query.setParameter("PAR2", 2);

        query.list();

        System.out.println("step");
	}

	/**
	 * launchUserRole and launchUserRem receive the same attestation bean and the same two-user
	 * list, so both campaigns share a name, a template and dates.
	 */
	private void campaignOnTheFly() throws Exception {
		AttestationBean aBean = new AttestationBean();
		aBean.setName("testRemJdoe");
		aBean.setTemplate_name("UserRoleTemplate");
		Calendar c = Calendar.getInstance();
		// The start date is taken before add, so the end falls one calendar month later.
		// Calendar.add clamps the day: a start on 31 January gives an end on the last day of
		// February.
		aBean.setStartDate(c.getTime());
		c.add(Calendar.MONTH, 1);
		aBean.setEndDate(c.getTime());
		
		
		UserBean uB = new UserBean();
		uB.setCode("jdoe"); 
		UserBean uB1 = new UserBean();
		uB1.setCode("C19840");
		
		BeanList bl = new BeanList();
		bl.add(uB);
		bl.add(uB1);
		
		PersonResourceDAO dao = new PersonResourceDAO(null);
		dao.setConnection(true,"realm_eon",null,null,"profilemanager");
		CampaignAction.launchUserRole(dao, bl, aBean,null,null,null);
		CampaignAction.launchUserRem(dao, bl, aBean,null,null,null);
		dao.closeConnection();
		
		System.out.println("fine3");
	}

	/**
	 * Round-trips a fixed byte array. It decodes the array as UTF-8, re-encodes the text as
	 * ISO-8859-1, prints those bytes in hex and decodes them again as ISO-8859-1.
	 */
	private void test11() throws Exception {
		byte[] utf8bytes = { (byte) 0xc3, (byte) 0xa2, 0x61, 0x62, 0x63, 0x64 };
		Charset utf8charset = Charset.forName("UTF-8");
		Charset iso88591charset = Charset.forName("ISO-8859-1");

		// Initialize a string from the UTF-8 encoded bytes:
		String string = new String(utf8bytes, utf8charset);
		System.out.println(string);

		// Encode the string, using ISO-8859-1 (Latin 1) encoding:
		byte[] iso88591bytes = string.getBytes(iso88591charset);

		// Display the resulting bytes in hexadecimal:
		for (byte b : iso88591bytes) {
		    // %02x formats a Byte as its unsigned value, so a byte of -1 prints as ff and every
		    // byte takes exactly two digits.
		    System.out.printf("%02x ", b);
		}
		System.out.println();

		// Decode the bytes into a new string:
		String string2 = new String(iso88591bytes, iso88591charset);

		// Display the string:
		System.out.println(string2);
	}

	/**
	 * Walks every org unit returned by the first find and removes each one that has at most one
	 * child entry and no users. It then ends with rollback(true) and issues no commit.
	 */
	private void testDeleteOU() throws Exception {
		
		
		SQLH sql = new SQLH((ILogger) null);
		sql.setConnection(true,DBUSER,"","prova","profilemanager");
		
		OrgUnitBean initOUFilter = null;
		// A null filter is passed, and the loop covers only what this single find returns.
		List listOUB = OrgUnitAction.find(sql, initOUFilter, null,new Paging(10000),"1");
		OrgUnitBean ouB;
		
	
		for(int i=0;i<listOUB.size();i++) {
			ouB = (OrgUnitBean)listOUB.get(i);
			List listOUBChildren = OrgUnitAction.findChildren(sql,null,ouB, new Paging(1),"1");
			// Example: a unit for which findChildren returns one entry and UserAction.find returns
			// an empty list is removed. A unit with any user found is kept.
			if(listOUBChildren.size()<=1) {
				UserBean uB = new UserBean();
				uB.setOrganizationalunit_id(ouB.getId());
				List listUB = UserAction.find(sql, uB, new Paging(3));
				if(listUB.isEmpty())
					OrgUnitAction.remove(sql, ouB,false);
			}
		}
		
		sql.rollback(true);
		
		
		System.out.println("fine1");
			
	}

	/**
	 * For each user row marked primary that names a forced master code, the matching user becomes
	 * secondary under that master. Any users that pointed at it are moved to the same master.
	 */
	private void testCangeUME() throws Exception {
		
		SQLH sql = new SQLH((ILogger) null);
		sql.setConnection(true,DBUSER,"","prova","profilemanager");
		
		// The query prefixes USER_ERC with the connection's dbUser. Column 2, forceprimarykid, is
		// read as the code of the new master user.
		String sqlQuery = "select id, forceprimarykid, eonUserType from "+sql.getCntSQL().dbUser+".USER_ERC where forceprimarykid is not null and eonUserType = 'primary'";
		ResultSet rS = sql.getCntSQL().getStmt().executeQuery(sqlQuery);
		try{
			while(rS.next()) {
				Long idUserErc = rS.getLong(1);
				String userCode = rS.getString(2);
				
				UserBean newMasterB = new UserBean();
				newMasterB.setCode(userCode);
				List<UserBean> listUser = UserAction.find(sql,newMasterB);
				// Exactly one match is required. Zero or several matches stop the whole run with
				// an exception.
				if(listUser.size()==0|| listUser.size()>1)
					throw new Exception("Master User '"+userCode+"' not found or not unique!");
				newMasterB = listUser.get(0);
				
				UserBean userB = new UserBean();
				userB.setUserErc(idUserErc);
				listUser = UserAction.find(sql, userB);
				if(listUser.size()==0 || listUser.size()>1)
					throw new Exception("Slave User '"+userCode+"' not found or not unique!");
				userB = listUser.get(0);
				// Example: for a row whose forceprimarykid is M and whose user is S, S gets M's id
				// as master_id and USER TYPE set to secondary.
				userB.setMaster_id(newMasterB.getId());
				
				ExternalInfo eI = new ExternalInfo();
				UserExtInfoBean extInfoBean = new UserExtInfoBean();
				extInfoBean.setName("USER TYPE");
				extInfoBean.setValue("secondary");
				eI.addUserExtInfo(extInfoBean);
				UserAction.modifyUser(sql, userB, eI);
				
				
				UserBean uChild = new UserBean();
				uChild.setMaster_id(userB.getId());
				listUser = UserAction.find(sql, uChild);
				// Continuing the example: if C1 and C2 had S as master, both are moved to M.
				// modifyUser receives null here, so no extra info is written for them.
				for(int i =0; i < listUser.size();i++) {
					uChild = listUser.get(i);
					uChild.setMaster_id(newMasterB.getId());
					UserAction.modifyUser(sql, uChild, null);
				}
			}
		}finally {
			if(rS!=null)
				rS.close();
		}
		
		
		sql.closeConnection();
		
		
		System.out.println("fine6");
			
	}

	/**
	 * Checks risks for person 79915 twice. The first call covers the person alone and prints each
	 * domain's name and risk count. The second passes entitlement 4434 in the list. The DAO is
	 * committed at the end.
	 */
	private void testSOD() throws Exception {
		AccountBean aB = new AccountBean();
		Calendar currentDate = Calendar.getInstance();
		currentDate.add(Calendar.MONTH, 3);
		aB.setExpire(currentDate.getTime());
		
		CheckRiskDAO sql = new CheckRiskDAO(null);
		sql.setConnection(true,DBUSER,"Rule Engine TARGET","pippo","AccessGovernanceCore");
		Session s = sql.getCntSQL().cmdHome.getSession();
		Connection c = s.connection();
		Person p = new Person();
		p.setId(79915L);
		
		
		
		
		List<Entitlement> listE = new ArrayList<Entitlement>();
		Entitlement e1 = new Entitlement();
		e1.setId(4434L);
		listE.add(e1);
		
		RiskInfo rI = sql.checkUser(p,null,null,null,true);
		int w = rI.getRiskNumber();
		int[] y = rI.getRiskLevel();
		
		// Each DomainContainer from getDomainCntHS contributes its domain name, its risk number
		// and a separator line.
		for (DomainContainer dc : rI.getDomainCntHS()) {
			System.out.println(dc.getdBean().getName());
			System.out.println(dc.getRiskNumber());
			System.out.println("----- -");
		}
		
		rI = sql.checkUser(p,listE,null,null,true);
		
		sql.commit();
		System.out.println("fine1");
	}

	private void testSODProfile() throws Exception {
		EntitlementBean eToAdd = null;
		eToAdd.setVisibilityViolation(1L);
		
		CheckRiskDAO sql = new CheckRiskDAO(null);
		sql.setConnection(true,DBUSER,"Rule Engine TARGET","pippo","AccessGovernanceCore");
		
		// The second CheckRiskDAO gets no connection of its own and is linked to the first through
		// setDAO.
		CheckRiskDAO dao = new CheckRiskDAO(null);
		dao.setDAO(sql);
		
		EntitlementBean eBean = new EntitlementBean();
		EntitlementBean profile = new EntitlementBean();
		BeanList listProfile = new BeanList();
		listProfile.add(profile);
		
	}


	private void testRuleEmail() {
		ILogger logger = null;
		EventOutBean eventOut = new EventOutBean();
		String application = eventOut.getApplication();
		// A mail is sent only when the event's application equals AccessCertifier, compared
		// ignoring case. The null check keeps equalsIgnoreCase from running on a missing
		// application.
		if (application != null && application.equalsIgnoreCase("AccessCertifier")) {
			UserBean userBean = new UserBean();
			userBean.getEmail();
			String subject = "Review delegation";
			String smtp = "";
		
			int port = 1521;
			String msg = null;
			try {
			
				UtilAction.sendMail(null,"prova", "jdoe@mail.example",null,  subject, msg,smtp,port);
			} 
			catch (Exception e) {
				// A failure from sendMail is caught here, so the method still returns normally
				// after handing the exception to the logger.
				logger.error("",e);
			}

			return;
		}
	}
	
	private void testKey() throws Exception {
		
		System.out.println(RiskCampaign.class.getName());
		
		CmdHome cmd = new CmdHome("AccessGovernanceCore", null);
		cmd.openTransaction(DBUSER);
		
		Key key =new Key("key", "userid","rep","AccessGovernanceCore");
		
		cmd.getSession().save(key);
		// flush sends the insert to the database before the HQL query runs, so the new key is
		// visible to it.
		cmd.getSession().flush();
		
        // In Oracle date arithmetic 1/1440 of a day is one minute, so this selects keys modified
        // within the last minute. The same offset bounds the final bulk delete.
        Query query = cmd.getSession().createQuery("from Key where key = :key and lastModTime >sysdate -1/1440");
        query.setParameter("key", "key");
        List listKeys = query.list();

		cmd.getSession().flush();
        
        Query delete = cmd.getSession().createQuery("delete Key where key = :key");
        delete.setParameter("key", "key");
        // HQL executeUpdate runs the delete directly in the database without going through the
        // session cache. The count is ignored here, while the next delete keeps it in value.
        delete.executeUpdate();
        cmd.getSession().flush();
        
        String sqlDeleteAll = "delete from %s.key where last_mod_time < sysdate - 1/1440";
        
        Query deleteAll = cmd.getSession().createQuery("delete Key where last_mod_time < sysdate - 1/1440");
        int value = deleteAll.executeUpdate();
        cmd.getSession().flush();

		System.out.println("fine");
	}
	
	/**
	 * Adds entitlement 28498 to a user given by code through UserAction.addService, passing the
	 * rights DAO and two string arguments. The DAO is then committed.
	 */
	private void testRights() throws Exception {
		RightsDAO dao = new RightsDAO(null);
		dao.setConnection(true,DBUSER,"","aaaa","accessgovernancecore");
		
		UserBean uB = new UserBean();
		uB.setCode("jdoe");
		
		EntitlementBean eBean = new EntitlementBean();
		eBean.setId(28498L);
		
		UserAction.addService(dao, uB, eBean,"rights","pppp");
		
		
		dao.commit();
		
		System.out.println("fine2");
	
	}
}
