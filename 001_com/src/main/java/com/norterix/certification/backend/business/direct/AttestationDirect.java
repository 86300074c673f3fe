/*
 * Service layer for attestation campaigns. Each public method builds a new AttestationDAO with a
 * logger for the connection's database user and binds it to the caller's connDao. It then
 * delegates to one AttestationDAO method and turns any exception into BackendException(0) after
 * passing it to ExceptionChecker.check. updateAttestation and createCampaign also insert a job
 * through the job service. One findAttestationByUserVisibility overload first decides whether
 * progress statistics are requested, reading the configuration service held in the only instance
 * field.
 */
package com.norterix.certification.backend.business.direct;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.AttestationViewBean;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.norterix.certification.common.interfaces.IAttestationDirect;
import com.jaldefen.job.backend.business.direct.JobDirect;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.direct.AGCoreDirect;
import com.jaldefen.profilemanager.common.bean.ConfigurationBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IConfigurationDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

@Direct(name = "certification.AttestationEJB")
public class AttestationDirect extends AGCoreDirect implements IAttestationDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Resolved once when the instance is created and used only by the progress-bar overload of
	 * findAttestationByUserVisibility.
	 */
	private IConfigurationDirect configurationDirect = (IConfigurationDirect) DirectFactory
			.getDirectInterface("profilemanager.ConfigurationEJB");

	@Override
	public BeanList<AttestationBean> find(AttestationBean attestationBean,
			Paging paging, DAO connDao) throws BackendException {

		// Each method repeats this setup: the logger is chosen from the connection's dbUser, and
		// the DAO is given the caller's connDao before any query runs.
		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<AttestationBean> result = null;
		try {
			result = dao.findAttestation(attestationBean, paging);
		} catch (Exception ex) {
			// Any exception from the DAO, including a BackendException, reaches this catch. After
			// the check, callers receive only BackendException(0), not the original exception.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<HierarchyBean> findHierarchy(HierarchyBean hierarchyBean,
			AbstractBean abstractBean, AttestationBean attestationBean,
			Paging paging, DAO connDao) throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<HierarchyBean> result = null;
		try {
			result = dao.findHierarchy(hierarchyBean, abstractBean,
					attestationBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<AttestationBean> findComplete(
			AttestationBean attestationBean, Paging paging, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<AttestationBean> result = null;
		try {
			result = dao.findAttestationComplete(attestationBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public AttestationBean insert(AttestationBean attestationBean,
			BeanList<AttestationPropBean> attPropList,
			BeanList<UserBean> blackList, BeanList<UserBean> supervisorList,
			String userInfo, DAO connDao) throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		AttestationBean result = null;
		try {
			// The third argument of insertAttestation is always null from this method. The
			// property, black and supervisor lists are forwarded unchanged.
			result = dao.insertAttestation(attestationBean, attPropList, null,
					blackList, supervisorList, userInfo);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public void updateAttestation(AttestationBean attestationBean,
			BeanList<AttestationPropBean> attPropList,
			BeanList<UserBean> blackList, BeanList<UserBean> supervisorList, String userCode, String cod_oper, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// The attestation is updated before the state check, so the update is requested even
			// when no close job follows.
			dao.updateAttestation(attestationBean, attPropList, blackList,supervisorList);
			// A null bean or null state skips the job. Only a state whose long value equals
			// CampaignStatus.CLOSING's code schedules the close job.
			if(attestationBean != null && attestationBean.getState()!= null &&
					attestationBean.getState().longValue() == CampaignStatus.CLOSING.getCode()){
				 // The job bean comes from the DAO using cod_oper. Its single property USER
				 // carries userCode.
				 JobBean jBean = dao.createCloseCampaignJob(attestationBean, cod_oper);
				BeanList<PropertyBean> jobPropertyBeanList = new BeanList<PropertyBean>();

				PropertyBean pb = new PropertyBean();
				pb.setName("USER");
				pb.setValue(userCode);
				jobPropertyBeanList.add(pb);

				// The job service is looked up on every call and cast to the concrete JobDirect
				// class, not an interface.
				JobDirect jobLocal = (JobDirect) DirectFactory
						.getDirectInterface("job.JobEJB");
				// The AttestationDAO itself is passed as the DAO argument, so the job insert is
				// given the same connDao bound above.
				jobLocal.insert(jBean,jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE, dao);
			}
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;
	}

	@Override
	public void delete(AttestationBean attestationBean, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// Deletion is fully delegated. A failure surfaces as BackendException(0) like the
			// finders.
			dao.deleteAttestation(attestationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;
	}

	@Override
	public BeanList<AttestationPropBean> findAttestationProp(
			AttestationBean attestationBean, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<AttestationPropBean> result = null;
		try {
			result = dao.findAttestationProp(attestationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<UserBean> findSupervisor(UserBean supervisor,
			AttestationBean attestationBean, Paging paging, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<UserBean> result = null;
		try {
			// The supervisor bean, attestation and paging are passed through unchanged, so
			// filtering and paging rules live in findSupervisorList.
			result = dao.findSupervisorList(supervisor, attestationBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<UserBean> findAttestationBlackList(
			AttestationBean attestationBean, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<UserBean> result = null;
		try {
			result = dao.findAttestationBlackList(attestationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<AttestationBean> findAttestationByUserVisibility(
			AttestationBean attestationBean, UserBean userBean,
			int campaignType, Paging paging, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<AttestationBean> result = null;
		try {
			// This overload takes a primitive campaignType and paging and never consults the
			// progress-bar setting.
			result = dao.findAttestationByUserVisibility(attestationBean,
					userBean, campaignType, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<AttestationBean> findAttestationByUserVisibility(
			AttestationBean attestationBean, UserBean userBean,
			Integer campaignType, int reviewerOrSupervisor, DAO connDao)
			throws BackendException {
		
		// retrieve statistics on progress bar only if it's enabled
		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		// attestationBean must be non-null. Its getShowProgressBar call and the configuration
		// lookup run outside the try, so their exceptions propagate without passing through
		// ExceptionChecker.
		dao.setDAO(connDao);
		boolean viewStatsBarFlag = false;
		// the caller has explicitly requested the progress bar
		if(attestationBean.getShowProgressBar() != null && attestationBean.getShowProgressBar().equalsIgnoreCase("true")){
			viewStatsBarFlag = true;
		} else {
			// An empty ConfigurationBean is passed as the search argument to
			// configurationDirect.find.
			ConfigurationBean configBean = new ConfigurationBean();
			ConfigurationBean configurationBean = configurationDirect
					.find(configBean, dao);
			// Only an attribute value of exactly "0" disables statistics. A null configuration, a
			// missing attribute, or any other value such as "1" or "false" leaves them enabled.
			if(configurationBean != null && configurationBean.getAttribute(ConfigurationBean.CERTIFICATION_PROGRESSBAR_VIEW) != null &&
					configurationBean.getAttribute(ConfigurationBean.CERTIFICATION_PROGRESSBAR_VIEW).equals("0")) {
				viewStatsBarFlag = false;
			} else {
				// default is to show progress bar
				viewStatsBarFlag = true;
			}
		}
		
		// mark the bean so that statistics are retrieved
		if(viewStatsBarFlag) {
			// The caller's bean is modified in place. Its StatsRetrievedFlag stays "true" after
			// this method returns, and the flag is never reset to false here.
			attestationBean.setStatsRetrievedFlag("true");
		}
		
		BeanList<AttestationBean> result = null;
		try {
			// reviewerOrSupervisor is boxed to Integer. campaignType may be null and is forwarded
			// as is, along with the computed flag.
			result = dao.findAttestationByUserVisibility(attestationBean, userBean, campaignType, 
					Integer.valueOf(reviewerOrSupervisor), viewStatsBarFlag);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public AttestationBean cloneAttestation(String attestationReviewName,
			AttestationBean attestationBean, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		AttestationBean result = null;
		try {
			// The new name and the source bean go to the DAO together, and the returned bean is
			// whatever cloneAttestation produces.
			result = dao.cloneAttestation(attestationReviewName, attestationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public BeanList<AttestationViewBean> findAttestationView(
			AttestationViewBean attViewBean,
			AttestationBean attestationBean, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<AttestationViewBean> result = null;
		try {
			result = dao.findAttestationView(attViewBean,attestationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return result;
	}

	@Override
	public void updateAttestationView(
			BeanList<AttestationViewBean> attestationViewBeanList,
			AttestationBean attestationBean, DAO connDao)
			throws BackendException {

		AttestationDAO dao = new AttestationDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		try {
			// The whole view list is handed over in one call together with the owning attestation.
			dao.updateAttestationView(attestationViewBeanList,attestationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;
	}

	@Override
	public void createCampaign(AttestationBean attestationBean, CampaignStatus status, String userCode, String cod_oper, DAO connDao)
			throws BackendException {

		// The logger is kept in a local variable because the default branch below uses it directly
		// for a warning.
		ILogger l = getLogger(connDao.getCntSQL().dbUser);
		AttestationDAO dao = new AttestationDAO(l);
		dao.setDAO(connDao);

		try {
			// This exception is thrown inside the try, so the catch below replaces it with
			// BackendException(0) and its message does not reach the caller.
			if (status == null) {
				throw new BackendException("Unable create campaign: campaign status not be null");
			}
			// ACTIVE, PREVIEW and PROCESSING fall through to one branch. Any other non-null status
			// only logs a warning and returns normally, with no job and no state change.
			switch (status) {
			case ACTIVE:
			case PREVIEW:
			case PROCESSING: {

				// The requested status's code, for example PREVIEW's code, goes into the job bean
				// built by createCampaignJob together with cod_oper.
				long campaignStatus = status.getCode();

				JobBean jBean = dao
						.createCampaignJob(attestationBean, campaignStatus, cod_oper);
				BeanList<PropertyBean> jobPropertyBeanList = new BeanList<PropertyBean>();

				PropertyBean pb = new PropertyBean();
				pb.setName("USER");
				pb.setValue(userCode);
				jobPropertyBeanList.add(pb);

				JobDirect jobLocal = (JobDirect) DirectFactory
						.getDirectInterface("job.JobEJB");
				// The job is inserted before the state change. If the insert throws, the following
				// state change and updateAB are skipped.
				jobLocal.insert(jBean, jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE, dao);

				// The bean's state is set to LAUNCHED whatever status was requested, while the job
				// keeps the requested status code. For example, a PREVIEW request leaves the bean
				// LAUNCHED and the job carrying PREVIEW's code.
				attestationBean.setState(CampaignStatus.LAUNCHED.getCode());
				// updateAB receives the same bean, now holding the LAUNCHED code.
				dao.updateAB(attestationBean);
				break;
			}
			default:
				l.warn("Campaign Status invalid "+status);
				break;
			}
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		return;
	}
}
