/*
 * Static helpers that create and start certification campaigns (attestations) and the data sets
 * (templates) they draw on. The create methods upsert by name: they look the record up first, then
 * insert or update. The launch methods follow one sequence. They find the attestation or insert it
 * in LAUNCHED state and read it back, convert it to its persistent form, run the review generator
 * for its type, and then save it as ACTIVE. The final update is the only step that sets ACTIVE, so
 * it must stay after the review has run.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.backend.dao.procedure.CreateAccountReview;
import com.norterix.certification.backend.dao.procedure.CreateEntitlementReview;
import com.norterix.certification.backend.dao.procedure.CreateReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRemediationReview;
import com.norterix.certification.backend.dao.procedure.CreateUserRoleReview;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.converter.CertificationConverterImpl;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.norterix.certification.common.enumeration.CampaignStatus;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CampaignAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	  /**
	   * A generic lookup of attestations matching the fields of attestationBean, run through
	   * ApplicationDAO.findAB with a page size of 1000.
	   */
	  public static BeanList find(DAO sql, AttestationBean attestationBean)
	    throws Exception
	  {
	    Paging p = new Paging();
	    p.setPageSize(1000);
	    ApplicationDAO aDao = new ApplicationDAO(null);
	    aDao.setDAO(sql);
	    return aDao.findAB(attestationBean, p); }

	  /**
	   * Inserts the attestation with its property data, users and supervisors, with no lookup for
	   * an existing record first.
	   */
	  public static AttestationBean createCampaign(DAO sql, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationDataBean, BeanList<UserBean> blUserBeanList, BeanList<UserBean> blSupervisorList) throws Exception {
	    AttestationDAO dao = new AttestationDAO(sql.getLogger());

	    dao.setDAO(sql);

	    attestationBean = dao.insertAttestation(attestationBean, blAttestationDataBean, null, blUserBeanList, blSupervisorList, null);

	    return attestationBean; }

	  /**
	   * Starts a person-entitlement review for the given users. It returns null without touching
	   * the database when the attestation is null or the user list is null or empty.
	   */
	  public static AttestationBean launchUserRole(DAO sql, BeanList<UserBean> blUserBean, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationDataBean, BeanList<UserBean> blUserBeanList, BeanList<UserBean> blSupervisorList) throws Exception
	  {
	    if ((attestationBean == null) || (blUserBean == null) || (blUserBean.isEmpty())) {
	      return null;
	    }
	    // The type is set before the lookup, so the search includes it along with the caller's
	    // other fields.
	    attestationBean.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
	    AttestationDAO dao = new AttestationDAO(sql.getLogger());

	    dao.setDAO(sql);
	    Paging p = new Paging(5);

	    // An existing match is reused. Otherwise the attestation is inserted and read back, so
	    // later steps work with the stored record rather than the caller's bean.
	    BeanList list = dao.findAB(attestationBean, p);
	    if (list.isEmpty()) {
	      attestationBean.setState(CampaignStatus.LAUNCHED.getCode());
	      attestationBean = dao.insertAttestation(attestationBean, blAttestationDataBean, null, blUserBeanList, blSupervisorList, null);
	      BeanList<AttestationBean> bl = dao.findAB(attestationBean, p);
	      attestationBean = bl.get(0);
	    } else {
	      attestationBean = (AttestationBean)list.get(0);
	    }
	    PmConverterImpl converter = new PmConverterImpl();
	    List<Person> listPerson = new ArrayList<>();
	    // The review generator works on persistent Person entities, so each UserBean is converted
	    // first.
	    for (UserBean userBean : blUserBean) {
	      listPerson.add((Person)converter.AB2HB(userBean));
	    }

	    CertificationConverterImpl acConverter = new CertificationConverterImpl();
	    CreateUserRoleReview<Person> userReview = new CreateUserRoleReview<>(sql.getLogger());
	    userReview.setDAO(dao);
	    // beforeExecute receives the people before execute runs for the converted attestation.
	    userReview.beforeExecute(listPerson);
	    userReview.execute((Attestation)acConverter.AB2HB(attestationBean));
	    // Only after the review has been generated does the campaign move to ACTIVE;
	    // updateAttestation saves it, and its result is returned.
	    attestationBean.setState(CampaignStatus.ACTIVE.getCode());
	    return dao.updateAttestation(attestationBean, null, null, null); }

	  /**
	   * Follows the same flow as launchUserRole, but the attestation is typed as person
	   * remediation and the review comes from CreateUserRemediationReview.
	   */
	  public static AttestationBean launchUserRem(DAO sql, BeanList<UserBean> blUserBean, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationDataBean, BeanList<UserBean> blUserBeanList, BeanList<UserBean> blSupervisorList) throws Exception
	  {
	    if ((attestationBean == null) || (blUserBean == null) || (blUserBean.isEmpty())) {
	      return null;
	    }
	    attestationBean.setType(AttestationTypes.PERSON_REMEDIATION.getValue());
	    AttestationDAO dao = new AttestationDAO(sql.getLogger());

	    dao.setDAO(sql);
	    Paging p = new Paging(5);

	    BeanList list = dao.findAB(attestationBean, p);
	    if (list.isEmpty()) {
	      attestationBean.setState(CampaignStatus.LAUNCHED.getCode());
	      attestationBean = dao.insertAttestation(attestationBean, blAttestationDataBean, null, blUserBeanList, blSupervisorList, null);
	      BeanList<AttestationBean> bl = dao.findAB(attestationBean, p);
	      attestationBean = bl.get(0);
	    } else {
	      attestationBean = (AttestationBean)list.get(0);
	    }
	    PmConverterImpl converter = new PmConverterImpl();
	    List<Person> listPerson = new ArrayList<>();
	    for (UserBean userBean : blUserBean) {
	      listPerson.add((Person)converter.AB2HB(userBean));
	    }

	    CertificationConverterImpl acConverter = new CertificationConverterImpl();
	    CreateUserRemediationReview<Person> userReview = new CreateUserRemediationReview<>(sql.getLogger());
	    userReview.setDAO(dao);
	    userReview.beforeExecute(listPerson);
	    userReview.execute((Attestation)acConverter.AB2HB(attestationBean));
	    attestationBean.setState(CampaignStatus.ACTIVE.getCode());
	    return dao.updateAttestation(attestationBean, null, null, null); }

	  /**
	   * Creates or updates a data set by name and attaches the given entitlements. A null or blank
	   * name, such as "   ", returns null and writes nothing.
	   */
	  public static TemplateBean createDataSet(DAO sql, String dataSetName, String dataSetDesc, BeanList<EntitlementBean> blEntBean) throws Exception
	  {
	    if ((dataSetName == null) || (dataSetName.trim().length() == 0)) {
	      return null;
	    }

	    TemplateDAO dao = new TemplateDAO(sql.getLogger());

	    dao.setDAO(sql);
	    TemplateBean dataSetBean = new TemplateBean();
	    dataSetBean.setName(dataSetName);
	    // The lookup runs while the probe bean holds only the name, so an existing data set is
	    // matched by name alone.
	    BeanList<TemplateBean> blTemplate = dao.findAB(dataSetBean, null);
	    dataSetBean.setDescription(dataSetDesc);
	    dataSetBean.setCampaign(1);
	    // With no match, the data set is inserted. Otherwise the first match's id is copied in,
	    // and its description and campaign value are overwritten by the update.
	    if ((blTemplate == null) || (blTemplate.size() == 0)) {
	      dataSetBean = (TemplateBean)dao.insertAB(dataSetBean);
	    } else {
	      dataSetBean.setId(blTemplate.get(0).getId());
	      dataSetBean = (TemplateBean)dao.updateAB(dataSetBean);

	    }

	    // Entitlements are added in both cases, after the insert or update has returned the stored
	    // bean.
	    dao.addEntitlement(blEntBean, dataSetBean, 1);
	    return dataSetBean; }

	  /**
	   * Creates or updates a campaign bound to an existing data set. It returns null when the data
	   * set name finds nothing, a date is null, or the start comes after the end; equal start and
	   * end dates are accepted.
	   */
	  public static AttestationBean createCampaign(DAO sql, String campaignName, String campaignDesc, int campaignType, Date startDate, Date endDate, String tagName, String dataSetName) throws Exception {
	    AttestationDAO dao = new AttestationDAO(sql.getLogger());
	    dao.setDAO(sql);
	    TemplateBean dataSetBean = new TemplateBean();
	    dataSetBean.setName(dataSetName);
	    BeanList<TemplateBean> blDataSet = dao.findAB(dataSetBean, null);
	    if ((blDataSet == null) || (blDataSet.size() == 0))
	      return null;
	    dataSetBean = blDataSet.get(0);
	    if ((startDate == null) || (endDate == null))
	      return null;
	    if (startDate.after(endDate)) {
	      return null;
	    }
	    AttestationBean attestationBean = new AttestationBean();
	    attestationBean.setName(campaignName);
	    attestationBean.setStartDate(startDate);
	    attestationBean.setEndDate(endDate);
	    attestationBean.setTemplate_id(dataSetBean.getId());
	    attestationBean.setDescription(campaignDesc);
	    attestationBean.setType(campaignType);
	    // A second bean carrying only the name is used for the lookup, so the campaign is matched
	    // by name and the full bean stays intact for the write.
	    AttestationBean attestationBeanTmp = new AttestationBean();
	    attestationBeanTmp.setName(campaignName);
	    BeanList<AttestationBean> blAttestation = dao.findAB(attestationBeanTmp, null);
	    if ((blAttestation == null) || (blAttestation.size() == 0)) {
	      attestationBean = dao.insertAttestation(attestationBean, null, null, null, null, null);
	    } else {
	      attestationBeanTmp = blAttestation.get(0);
	      attestationBean.setId(attestationBeanTmp.getId());
	      // The update keeps the existing record's id, so rerunning with the same name rewrites
	      // that campaign instead of adding another.
	      attestationBean = dao.updateAttestation(attestationBean, null, null, null);
	    }
	    return attestationBean; }

	  /**
	   * A generic launch that picks the review generator from the attestation's type; a null
	   * attestation returns null.
	   */
	  public static AttestationBean launchCampaing(DAO sql, AttestationBean attestationBean, BeanList<AttestationPropBean> blAttestationDataBean, BeanList<UserBean> blUserBeanList, BeanList<UserBean> blSupervisorList) throws Exception
	  {
	    if (attestationBean == null) {
	      return null;
	    }
	    // The type is forced to person entitlement before the lookup, so that is the type sent
	    // with an inserted campaign.
	    attestationBean.setType(AttestationTypes.PERSON_ENTITLEMENT.getValue());
	    AttestationDAO dao = new AttestationDAO(sql.getLogger());

	    dao.setDAO(sql);
	    Paging p = new Paging(5);

	    // When a match already exists, the caller's bean is used unchanged from here on, not the
	    // stored record.
	    BeanList list = dao.findAB(attestationBean, p);
	    if (list.isEmpty()) {
	      attestationBean.setState(CampaignStatus.LAUNCHED.getCode());
	      attestationBean = dao.insertAttestation(attestationBean, blAttestationDataBean, null, blUserBeanList, blSupervisorList, null);
	      BeanList<AttestationBean> bl = dao.findAB(attestationBean, p);
	      attestationBean = bl.get(0);
	    }

	    CertificationConverterImpl acConverter = new CertificationConverterImpl();
	    // The type selects the generator. Person and OU entitlement both use the user-role review,
	    // person remediation uses the remediation review, and entitlement and account use their
	    // own reviews. Any other value leaves review null, so no review is generated, yet the
	    // campaign is still marked ACTIVE.
	    int campaignType = attestationBean.getType();
	    AttestationTypes attType = AttestationTypes.getByValue(campaignType);
	    CreateReview<Person> review = null;
	    switch (attType) {
	    case PERSON_ENTITLEMENT:
	      review = new CreateUserRoleReview<>(sql.getLogger()); break;
	    case OU_ENTITLEMENT:
	      review = new CreateUserRoleReview<>(sql.getLogger()); break;
	    case PERSON_REMEDIATION:
	      review = new CreateUserRemediationReview<>(sql.getLogger()); break;
	    case ENTITLEMENT:
	      review = new CreateEntitlementReview<>(sql.getLogger()); break;
	    case ACCOUNT:
	      review = new CreateAccountReview<>(sql.getLogger());
	    }if (review != null) {
	      // No beforeExecute call is made here, unlike launchUserRole and launchUserRem, so the
	      // generator receives no person list.
	      review.setDAO(dao);
	      review.execute((Attestation)acConverter.AB2HB(attestationBean));
	    }
	    attestationBean.setState(CampaignStatus.ACTIVE.getCode());
	    return dao.updateAttestation(attestationBean, null, null, null);
	  }
}
