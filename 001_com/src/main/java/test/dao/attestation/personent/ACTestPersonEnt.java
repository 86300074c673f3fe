/*
 * Runs a fixed sequence of lookup calls against PersonEntReviewDAO and prints each result, as a
 * hand-run check of the person-entitlement review queries. The constructor fills in system
 * properties for the database and naming setup, lets any -D values of the run override them,
 * initializes Global, then calls the five find methods in turn. Each find method opens its own DAO
 * connection as DB_USER and builds its filter beans by hand, always against attestation 1426.
 * DB_USER is the only state the find methods share.
 */
package test.dao.attestation.personent;

import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.EmploymentReviewBean;
import com.norterix.certification.common.bean.ReviewNoteBean;
import com.norterix.certification.common.bean.UserReviewBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.util.EmploymentReviewOption;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.Properties;

public class ACTestPersonEnt {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Read once when the class loads, before the constructor sets any property, so a DBUSER value
	 * takes effect only when given on the command line; without it every find method connects as
	 * IGA_CORE.
	 */
	private static final String DB_USER = System.getProperty("DBUSER", "IGA_CORE");

	/**
	 * Arguments are ignored; building the object runs the whole test sequence from the
	 * constructor.
	 */
	public static void main(String[] args) {
		new ACTestPersonEnt();
	}

	public ACTestPersonEnt() {
		// One try covers setup and all five queries, so the first exception prints its stack trace
		// and skips every later query, while "fine" is still printed afterwards.
		try {
			
			System.out.println("INIZIO ACTest");
			Properties given = (Properties) System.getProperties().clone(); // -D settings of the run win over the values below
			
			System.setProperty("IDEAS_HOME", "\t");
			System.setProperty("IDEAS_HOME","d:/WORKSPACES/_IDEAS_5_1_/Servers/IDEASPlatformEnv/properties");
			System.setProperty("IDEAS_DB_TYPE", DBType.ORACLE.getValue());
			System.setProperty("IDEAS_DB_CONNECTION", "jdbc:oracle:thin:@10.10.100.2:1521:IDEAS51");
			System.setProperty("IDEAS_DB_DRIVER", "oracle.jdbc.driver.OracleDriver");
			System.setProperty("IDEAS_DB_DIALECT", "org.hibernate.dialect.Oracle10gDialect");
			
			System.setProperty("IDEAS_DB_PWD", "CHANGE_ME");

			System.setProperty("IDEAS_EJB_LOOKUP_TYPE", "local");
			System.setProperty("IDEAS_JNDI_PREFIX", "java:/");
			System.setProperty("IDEAS_INITIAL_CONTEXT_FACTORY", "org.jnp.interfaces.NamingContextFactory");
			System.setProperty("IDEAS_DB_PWD_ENC", "false");
			System.setProperty("IDEAS_DB_SUBST", "true");
			System.setProperty("ENABLE_PRODUCT", "true");

			System.setProperty("IDEAS_DB_SERVICE_SCHEMA", "IGA_SERVICE");
			// Writes the start-up snapshot back over the hard-coded values, so it has to follow
			// the setProperty calls and precede Global.initialize; for example, a run started with
			// -DIDEAS_DB_SERVICE_SCHEMA=X keeps X even though the line above sets IGA_SERVICE,
			// while keys absent at start keep the value set here.
			System.getProperties().putAll(given);

			Global.initialize();
			
			// The queries run in this fixed order, each with its own DAO, and no query's result
			// feeds the next.
			this.findTotalReview();
			this.findUser();
			this.findReview();
			this.findReviewer();
			this.findApplication();
			

			System.out.println("FINITO1 ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("fine");
	}

	public void findTotalReview() throws BackendException{
		System.out.println("\n===========================================");
		System.out.println("findTotalReview ");
		System.out.println("===========================================");
		// Each find method creates a fresh DAO with a null argument and calls setConnection before
		// querying; the same connection arguments appear in all five methods.
		PersonEntReviewDAO dao = new PersonEntReviewDAO(null);
		dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(1426L);
		UserBean userLogged = new UserBean();
		userLogged.setCode("rev_alpha");
		EmploymentReviewOption employmentReviewOption = new EmploymentReviewOption();
		// Passes the code of RedirectionStatus.NO as the redirected setting of the option handed
		// to findTotalReview.
		employmentReviewOption.setRedirected(RedirectionStatus.NO.getCode());
		
		
		EmploymentReviewBean employmentReviewBean = new EmploymentReviewBean();
		// Only the organizational unit id is filled in; every other field of the filter bean stays
		// at its default.
		employmentReviewBean.setOrganizationalunit_id(1L);
		
		// Positional arguments are the filter bean, the flag true, a null, the option, attestation
		// 1426, the reviewer with code rev_alpha and a final null; each returned bean is printed
		// through its toString.
		BeanList<EmploymentReviewBean> result = dao.findTotalReview(employmentReviewBean, true, null, employmentReviewOption, attestationBean, userLogged, null);
		
		for (EmploymentReviewBean userBean : result) {
			System.out.println(" --  " + userBean);
		}
	}
	
	public void findReview() throws BackendException{
		System.out.println("\n===========================================");
		System.out.println("findReview ");
		System.out.println("===========================================");
		PersonEntReviewDAO dao = new PersonEntReviewDAO(null);
		dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(1426L);
		UserBean userLogged = new UserBean();
		userLogged.setCode("rev_alpha");
		OrgUnitBean ouBean = new OrgUnitBean();
		ouBean.setId(1L);
		EmploymentReviewOption employmentReviewOption = new EmploymentReviewOption();
		employmentReviewOption.setRedirected(RedirectionStatus.NO.getCode());
		
		EmploymentReviewBean employmentReviewBean = new EmploymentReviewBean();
		
		// Same attestation, reviewer and option as findTotalReview, but with an empty filter bean
		// and without the boolean flag.
		BeanList<EmploymentReviewBean> result = dao.findReview(employmentReviewBean, employmentReviewOption, attestationBean, userLogged, null);
		
		for (EmploymentReviewBean userBean : result) {
			System.out.println(" --  " + userBean);
		}
	}
	
	public void findUser() throws Exception{
		System.out.println("\n===========================================");
		System.out.println("findUser1 ");
		System.out.println("===========================================");
		PersonEntReviewDAO dao = new PersonEntReviewDAO(null);
		dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
		UserReviewBean userToReview = new UserReviewBean();
		// The filter sets remediated and overRemediated both to 1 within organizational unit 1,
		// and the reviewer here is rev_beta rather than rev_alpha.
		userToReview.setRemediated(1L); 
		userToReview.setOverRemediated(1L);
		userToReview.setOrganizationalunit_id(1L);
		UserBean userLogged = new UserBean();
		userLogged.setCode("rev_beta");;
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(1426L);
		boolean hier = true;
		EmploymentReviewOption employmentReviewOption = new EmploymentReviewOption();
		// hier (true) is the fourth argument and the last argument is also true; results are
		// numbered from 1 because i is incremented before printing, so the last number shown
		// equals the result count.
		BeanList<UserReviewBean> result = dao.findUser(userToReview, false, hier, null, userLogged, attestationBean,null, true);
		int i=0;
		for (UserReviewBean userReviewBean : result) {
			i++;
			System.out.println( i + "  " + userReviewBean );
		}

		
	}
	
	public void findApplication() throws BackendException{
		System.out.println("\n===========================================");
		System.out.println("findApplication ");
		System.out.println("===========================================");
		PersonEntReviewDAO dao = new PersonEntReviewDAO(null);
		dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
		UserBean userLoggedBean = new UserBean();
		userLoggedBean.setCode("rev_beta");
		
		UserReviewBean userBean = new UserReviewBean();
		userBean.setCode("A100001");
		
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(1426L);
		
		
		
		// Looks up applications for the reviewed user with code A100001 under attestation 1426, as
		// seen by reviewer rev_beta; the first and last arguments are null.
		BeanList<ApplicationBean> result = dao.findApplication(null, userBean, attestationBean, userLoggedBean, null);
		
		for (ApplicationBean applicationBean : result) {
			System.out.println(" --  " + applicationBean);
		}
		
		
	}
	
	public void findReviewer() throws BackendException{
		System.out.println("\n===========================================");
		System.out.println("findReviewer ");
		System.out.println("===========================================");
		PersonEntReviewDAO dao = new PersonEntReviewDAO(null);
		dao.setConnection(true, DB_USER, null, null, "ACCESSGOVERNANCECORE");
		UserBean userToReview = new UserBean();
		userToReview.setRemediated(1L);; 
		userToReview.setOverRemediated(1L);;
		UserBean userLogged = new UserBean();
		userLogged.setCode("rev_beta");;
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(1426L);
		
		OrgUnitBean ouBean = new OrgUnitBean();
		ouBean.setId(1L);
		
		boolean hier = true;
		
		// Here the organizational unit travels as an OrgUnitBean with id 1 together with the hier
		// flag, with the attestation after them and nulls first and last; numbering works as in
		// findUser.
		BeanList<UserReviewBean> result = dao.findReviewer(null, ouBean, hier, attestationBean, null);
		int i=0;
		for (UserReviewBean userReviewBean : result) {
			i++;
			System.out.println( i + "  " + userReviewBean );
		}

		
	}
	
	
	public void redirectAttestation(
			BeanList<EmploymentReviewBean> blEmpReviewBeans, UserBean fromUser,
			UserBean toUser, ReviewNoteBean noteBean) throws BackendException {
	}

	public void escalationAttestation(
			BeanList<EmploymentReviewBean> blEmpReviewBeans,
			UserBean toSupervisor, UserBean userLogged, ReviewNoteBean noteBean)
			throws BackendException {
	}

	public void revoke(BeanList<EmploymentReviewBean> blReviewBean, UserBean userLogged, String note) throws BackendException {
	}

	public void revoke(BeanList<UserBean> userBeanBl,
			AttestationBean attestationBean, UserBean userLogged, String note)
			throws BackendException {
	}

	public void approve(BeanList<UserBean> userBeanBl,
			AttestationBean attestationBean, UserBean userLogged, String note)
			throws BackendException {
	}

	public void redirectAttestation(BeanList<UserBean> blUserBeans,
			AttestationBean attestationBean, UserBean userLoggedBean,
			UserBean toUser, ReviewNoteBean noteBean) throws BackendException {
	}

	public void escalationAttestation(BeanList<UserBean> blUserBeans,
			AttestationBean attestationBean, UserBean toSupervisor,
			UserBean userLoggedBean, ReviewNoteBean noteBean)
			throws BackendException {
	}

	public void approve(BeanList<EmploymentReviewBean> blReviewBean,
			UserBean userLogged, String note) throws BackendException {
	}

	public void signOff(UserBean userBeanToSignOff,
			AttestationBean attestationBean, UserBean userLogged,
			ReviewNoteBean noteBean) throws BackendException {
	}

	public void signOff(BeanList<EmploymentReviewBean> blEmploymenReview,
			UserBean userLogged, ReviewNoteBean noteBean)
			throws BackendException {
	}

	public void rollback(BeanList<EmploymentReviewBean> blReviewBean,
			UserBean userLogged) throws BackendException {
	}

	public void updateNote(BeanList<EmploymentReviewBean> blReviewBean,
			String note, UserBean userLogged) throws BackendException {
	}
}
