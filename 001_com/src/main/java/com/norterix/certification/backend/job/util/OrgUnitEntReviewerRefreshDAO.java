package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.JobUnitReview;
import com.norterix.certification.backend.hbean.JobUnitReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.norterix.certification.common.enumeration.RedirectionStatus;
import com.norterix.certification.common.enumeration.SignoffStatus;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OrgUnitEntReviewerRefreshDAO  extends ReviewerDAO {
	  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	  private StopProcess stopProcess=new StopProcess();
	  // lista dei profili previsti
	  private final BeanList<EntitlementBean> profileReviewerBeans=new BeanList<EntitlementBean>();
	  private final EntitlementBean profileReviewerBean;
	  private final EntitlementBean profileSupervisorBean;
	  private List<Person> blUserExcluded;
	  private Person defReviewer;
	  private Attestation attestation;
	  private String defReviewerCode;
	  

 
	public OrgUnitEntReviewerRefreshDAO(ILogger logger) {
		this(new StopProcess(),logger);
	}

	 public OrgUnitEntReviewerRefreshDAO(StopProcess stopProcess,ILogger logger) {
		    super(logger);
		    this.stopProcess=stopProcess;
		    profileReviewerBean=new EntitlementBean();
		    profileReviewerBean.setName("REVIEWER_OU_ENTITLEMENT");
		    profileReviewerBean.setApplication_name("AccessCertifier");
		    profileReviewerBeans.add(profileReviewerBean);
		    
		    profileSupervisorBean=new EntitlementBean();
		    profileSupervisorBean.setApplication_name("AccessCertifier");
		    profileSupervisorBean.setName("SUPERVISOR_OU_ENTITLEMENT");
		    
		  }
	 /**
	 	 * 
	 	 * @param att
	 	 * @return				lista dei nuovi owner
	 	 * @throws BackendException
	 	 */	
	  @Override
	  @SuppressWarnings("unchecked")
	public List<UserBean> executeJob(Attestation att) throws BackendException {
		  
		  
		  // Reload the attestation through checkID so the properties, excluded users and default
		  // reviewer below come from stored data.
		  attestation = (Attestation)cntSQL.cmdHome.checkID(att, true);
		  BeanList<AttestationPropBean> blAttestationProp=getAttestationProp(attestation.getId());
		  blUserExcluded=getUserBlackList(attestation.getId());
		  defReviewer=attestation.getReviewerDef();
		  // Without a default reviewer there is no fallback for reviews left without a manager, so
		  // the job returns null before changing anything.
		  if (defReviewer!=null)  {
			  defReviewerCode=defReviewer.getCode();  
		  }else{
			  logger.error("Unable to refresh campaign "+attestation.getName()+". Default reviewer doesn't more exists");
			  return null;
		  }
		  
		  
		  
		  String filter=getScopeFilter(blAttestationProp);
		  stopProcess.throwExceptionifStopped();
		  
			
			// Only scope "0" (application) and "1" (entitlement) are handled; any other value,
			// including null, stops the refresh and returns null.
			boolean entityScope="1".equalsIgnoreCase(filter)||"0".equalsIgnoreCase(filter);
			if (!entityScope) {
				logger.error("No visibility selected");
				return  null;
			}
			
		    
			
			logger.debug("Entity type: "+filter);
			
			
			List<UserBean> blNewReviewers=new ArrayList<UserBean>();
			List<Person> newReviewersList=new ArrayList<Person>();
			if (filter.equalsIgnoreCase("0")) {
				newReviewersList =refreshReviewerForEntityScopeApplication();
			}
			if (filter.equalsIgnoreCase("1")) {
				newReviewersList =refreshReviewerForEntityScopeEntitlement();
			}
			blNewReviewers=personListToUserList(newReviewersList);
			return blNewReviewers;	
		  
		  
	  }
	
		/**
		 * Scopre della campagna: applicazione.Cerca i proprietari dell'applicazione.Se sono gia' stati associati agli entitlement non effettua nessuna operazione altrimenti inserisce una nuova assegnazione.
		 */
		private List<Person> refreshReviewerForEntityScopeApplication() throws BackendException {
			logger.info("	Refresh ou assignment campaign by application scope : "+attestation.getName());
			ApplicationDAO appDAO=new ApplicationDAO(logger);
			appDAO.setDAO(this);
			HashSet<Person> newReviewersHs=new HashSet<Person>();
			
			List<Application> listApplications = findApplicationInvoved(attestation,new JobUnitReview());
			BeanList<ApplicationBean> applicationBeans = converter.list2BeanList(listApplications);
			

			for (ApplicationBean applicationBean : applicationBeans) {
				logger.debug("   Searching for application : "+applicationBean.getName()+" owner");
				HashSet<Person> managers = findOwnerByApplicationScope(applicationBean,profileReviewerBean);
				// Excluded users are removed before any matching, so they are never kept or newly
				// assigned as reviewers.
				managers.removeAll(blUserExcluded);
				
				EntitlementFlatHier efh=new EntitlementFlatHier();
				efh.setChildApplication((Application)converter.AB2HB(applicationBean));
			
				Entitlement entitlement=new Entitlement();
				// The entitlements are selected through their flat hierarchy parent set to this
				// application, so the reviews that match are those whose entitlement falls under
				// the application.
				entitlement.addCriteria("entitlementParentFlatHier", efh, 4);	
			   
				JobUnitReview juReview=new JobUnitReview();
				juReview.setAttestation(attestation);
				juReview.setEntitlement(entitlement);
				juReview.addOrder("group", 1);
				juReview.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
				Paging pagingJobUnitReview=new Paging(500);
				do{
					stopProcess.throwExceptionifStopped();
					pagingJobUnitReview.incrementPage();
		            List<?> jobUnitReviews = cntSQL.cmdHome.findByCriteria(juReview, pagingJobUnitReview);
		            // findByCriteria returns the refreshed Paging as element 0 and the rows after
		            // it; removing it first leaves only JobUnitReview rows and supplies
		            // hasMorePage() for the loop condition.
		            pagingJobUnitReview=(Paging)jobUnitReviews.remove(0);
		            if (jobUnitReviews.size()==0) continue;
	              //Per ogni JobUnitReview 
					HashSet<Person> managersCloned=new HashSet<Person>();
					for (Person person : managers) {
						managersCloned.add(person);
					}
	  				for (JobUnitReview jobUnitReview  : (List<JobUnitReview>)jobUnitReviews) {//l'assegnazioni gia' create vengono aggiornate
	  					managersCloned=new HashSet<Person>(managers);
	  					boolean foundManager=false;
		  			
		  				boolean foundOwnedManager=manageOwned(jobUnitReview,managers,managersCloned);
		  				boolean foundRedirectedManager=manageRedirected(jobUnitReview,managersCloned); 	  			
		  				//gestisco i nuovi manager rimasti nella lista
		  				if (foundRedirectedManager||foundOwnedManager) {//se c'e' un OWNER CERTIF o REDIRECTED gia' assegnato non inserisco altri profili managerali
		  					foundManager=true;
		  				} 
  				
  			
	  				
	  				for (Person newManager : managersCloned) {
	  					foundManager=true;
	  					setReviewer(jobUnitReview,newManager,true);//create a new reviewer if doesn't exists			  				
	  				}
  			
	  				if (!foundManager&&defReviewer!=null) {//se l'owner certif o il redirected non sono piu' nella lista dei manger o e' stato trovato un nuovo owner assegno a quest'ultimo altrimenti assegno al default certifier
	  					setReviewer(jobUnitReview,defReviewer,true);
	  					newReviewersHs.add(defReviewer);
	  				}
	  				cntSQL.cmdHome.commit();
	  				cntSQL.cmdHome.getSession().clear();
	  				stopProcess.throwExceptionifStopped();
	  				newReviewersHs.addAll(managersCloned);
		  			
	  				}//End foreach jobUnitReview
	  				cntSQL.cmdHome.commit();
	  			}while(pagingJobUnitReview.hasMorePage());
			}//End foreach applicationBeans
			logger.info("	END Refresh ou assignment campaign by application scope : "+attestation.getName());
			List<Person> newReviewersList=new ArrayList<Person>(newReviewersHs);
			return newReviewersList;
		}

	
		/**
		 * Scopre della campagna: entitlement. Cerca i proprietari dell'entitlement.
		 * Se sono gia' stati associati agli entitlement non effettua nessuna operazione altrimenti inserisce una nuova assegnazione.
		 */
		private List<Person> refreshReviewerForEntityScopeEntitlement() throws BackendException {
			logger.info("	Refresh ou assignment campaign by entitlement scope : "+attestation.getName());
		   
			HashSet<Person> newReviewersHs=new HashSet<Person>();
			Paging paging=new Paging(20000);
			boolean msgDebug=true;
			do{
				stopProcess.throwExceptionifStopped();
				paging.incrementPage();
				List<?> list = findJuReviewOrderByEntitlement(paging);
				if (msgDebug){
					logger.debug("  "+paging.getCount()+" elements to review ");
					msgDebug=false;
				}
				// Element 0 of the result is the updated Paging; it must be taken off before the
				// loop casts the rest to Long ids, otherwise the cast fails.
				paging=(Paging)list.remove(0);
				Entitlement currentEntitlement=null;
				HashSet<Person> managers=new HashSet<Person>();
				for (Long idJUR : (List<Long>)list) {//iterato in base ai diritti
					boolean foundManager=false;
					JobUnitReview jur=new JobUnitReview();
					jur.setId(idJUR);
					jur=(JobUnitReview)cntSQL.cmdHome.checkID(jur, true);
					Entitlement entitlement=jur.getEntitlement();
					// Ids arrive ordered by entitlement id, so the owner lookup runs once per run
					// of equal entitlements and is reused for each review of the same entitlement.
					// The ids are compared with != as they are returned by getId().
					if (currentEntitlement==null||currentEntitlement.getId()!=entitlement.getId()) {//se sono cambiato i dritti riinizializzo la variabili per l'iterazione corrente
						managers=new HashSet<Person>();
						logger.debug( "	Searching for entitlement: "+entitlement.getName()+" managers");
						managers= findOwnerByEntitlementScope((EntitlementBean)converter.HB2AB(entitlement),profileReviewerBean);
						logger.debug("  "+managers.size()+" Managers	found for entitlement: "+entitlement.getName());
						managers.removeAll(blUserExcluded);
						currentEntitlement=entitlement;
					}
					// managersCloned starts as a copy of the current managers; manageOwned and
					// manageRedirected strike out those already assigned, and whoever is left gets
					// a new reviewer row below.
					HashSet<Person> managersCloned=new HashSet<Person>();
					for (Person person : managers) {
						managersCloned.add(person);
					}
					// manageOwned must run before manageRedirected: it deletes non-redirected
					// reviewers who are neither current managers nor the default reviewer, and
					// both calls shrink the same managersCloned set.
					boolean foundOwnedManager=manageOwned(jur,managers,managersCloned);//l'assegnazioni gia' create vengono aggiornate
	  				boolean foundRedirectedManager=manageRedirected(jur,managersCloned); 	  			
	  				//gestisco i nuovi manager rimasti nella lista
	  				if (foundRedirectedManager||foundOwnedManager) {//se c'e' un OWNER CERTIF o REDIRECTED gia' assegnato non inserisco altri profili managerali
	  					foundManager=true;
	  				}

  			
	  				
	  				for (Person newManager : managersCloned) {
	  					 setReviewer(jur,newManager,true);//create a new reviewer if doesn't exists	
	  					 foundManager=true;
	  				}
  			
	  				// The default reviewer is used only when no existing reviewer was kept and no
	  				// new manager was added for this review.
	  				if (!foundManager&&defReviewer!=null) {//se l'owner certif o il redirected non sono piu' nella lista dei manger o e' stato trovato un nuovo owner assegno a quest'ultimo altrimenti assegno al default certifier
	  					setReviewer(jur,defReviewer,true);
	  					newReviewersHs.add(defReviewer);
	  				}
	  				// Commit and session clear after each review keep the persistence session
	  				// small across pages; with a page of 20000 ids every review is loaded through
	  				// checkID.
	  				cntSQL.cmdHome.commit();
	  				cntSQL.cmdHome.getSession().clear();
	  				stopProcess.throwExceptionifStopped();
	  				newReviewersHs.addAll(managersCloned);
				}//End foreach list
				cntSQL.cmdHome.commit();
			}while(paging.hasMorePage());
			logger.info("	END Refresh ou assignment campaign by entitlement scope : "+attestation.getName());	
			List<Person> newReviewersList=new ArrayList<Person>(newReviewersHs);
			return newReviewersList;
		}
	

		/**
		 * Links owner as first certifier of the review. With checkId, the row is first looked up
		 * by review and owner and saved only when checkID returns id 0, so calling it again for
		 * the same pair does not duplicate the row.
		 */
		private  void setReviewer(JobUnitReview jobUnitReview,Person owner,boolean checkId) throws BackendException {
				JobUnitReviewer jobUnitReviewer=new JobUnitReviewer();
				jobUnitReviewer.setJobUnitReview(jobUnitReview);
				jobUnitReviewer.setCertFirstOwner(owner);
				if (checkId){
					jobUnitReviewer=(JobUnitReviewer)cntSQL.cmdHome.checkID(jobUnitReviewer,false);
					if (jobUnitReviewer.getId()==0L){
							cntSQL.cmdHome.saveORupdate(jobUnitReviewer);
					}
				}else{
					cntSQL.cmdHome.saveORupdate(jobUnitReviewer);
				}
		}
		


		/**
		 * Recupero tutti gli entitlement oggetti di review ordinati per entitlement.
		 * @param paging
		 * @return
		 * @throws BackendException
		 */
		private  List<?> findJuReviewOrderByEntitlement(Paging paging) throws BackendException {
			JobUnitReview jur=new JobUnitReview();
			jur.setAttestation(attestation);
			jur.setSignedOff(SignoffStatus.NOT_SIGNED_OFF.getCode());
			
			Entitlement ent=new Entitlement();
			ent.addOrder("id", 1);	
			jur.setEntitlement(ent);
			//Stringa != null usata per fare in modo che restituisca una bean list con un solo valore
			jur.setObjReturn("id");
			List<?> list = cntSQL.cmdHome.findByCriteria(jur, paging);
			return list;
		}

		/**
		 * Handles redirected reviewers. If the first owner holds REVIEWER_OU_ENTITLEMENT, the row
		 * is kept and both owners are struck from the candidates. If the first owner is a
		 * supervisor, the row is kept and only the second owner is struck. If instead the second
		 * owner is a reviewer, the row is turned back into a plain assignment to that second
		 * owner. Any other redirected row is deleted.
		 */
		private boolean manageRedirected(JobUnitReview review,HashSet<Person> managersCloned) throws BackendException{
			review=(JobUnitReview)cntSQL.cmdHome.checkID(review, true);	
			JobUnitReviewer jur=new JobUnitReviewer();
			jur.setJobUnitReview(review);
			jur.addCriteria("redirected", RedirectionStatus.YES.getCode(), 4);
			List<JobUnitReviewer> listReviewers=cntSQL.cmdHome.findByCriteria(jur);
				boolean foundManager=false;
	  			for (JobUnitReviewer reviewer : listReviewers) {//controllo owner
	  				Person currentCertFirstOwner = reviewer.getCertFirstOwner();
	  				Person currentCertSecondOwner = reviewer.getCertSecondOwner();
	  				boolean hasProfile = hasProfile(currentCertFirstOwner,"REVIEWER_OU_ENTITLEMENT");//controllo se il primo owner e' un reviewer
	  				if (hasProfile) {
	  					managersCloned.remove(currentCertFirstOwner);
	  					managersCloned.remove(currentCertSecondOwner);
	  					foundManager=true;
	  					continue;
	  				}
  			
	  				boolean isSupervisor = hasProfile(currentCertFirstOwner,"SUPERVISOR_OU_ENTITLEMENT");//controllo se il primo owner e' un supervisor
	  				if (isSupervisor) {
	  					foundManager=true;
	  					managersCloned.remove(currentCertSecondOwner);
	  					continue ;
	  				}
  			
	  				boolean hasProfileSecondOwner = hasProfile(currentCertSecondOwner,"REVIEWER_OU_ENTITLEMENT");//controllo se il secondo owner e' un reviewer
	  				if (hasProfileSecondOwner) {
	  						// Moving the second owner to first owner and clearing the redirection
	  						// keeps the review with a current reviewer instead of deleting the
	  						// row.
	  						reviewer.setCertFirstOwner(reviewer.getCertSecondOwner());
	  						reviewer.setCertSecondOwner(null);;
	  						reviewer.setRedirected(RedirectionStatus.NO.getCode());
	  						managersCloned.remove(currentCertSecondOwner);
	  						foundManager=true;
	  						continue;
	  				}else{
	  					cntSQL.cmdHome.delete(reviewer);
	  				}
				}//ENd listReviewers
	  		return foundManager;
		}

		/**
		 * Handles reviewers matched by the criterion built with operator code 9 on redirected. A
		 * row is kept if its first owner is still a manager or has the default reviewer's code,
		 * compared ignoring case; otherwise it is deleted.
		 */
		private boolean manageOwned(JobUnitReview review,HashSet<Person> managers,HashSet<Person> managersCloned) throws BackendException{
			review=(JobUnitReview)cntSQL.cmdHome.checkID(review, true);	
			JobUnitReviewer jur=new JobUnitReviewer();
			jur.setJobUnitReview(review);
			jur.addCriteria("redirected", RedirectionStatus.YES.getCode(), 9);
			List<JobUnitReviewer> listReviewers=cntSQL.cmdHome.findByCriteria(jur);
			boolean foundManager=false;
	  		for (JobUnitReviewer reviewer : listReviewers) {//controllo owner
	  			Person currentCertFirstOwner = reviewer.getCertFirstOwner();
	  			if (managers.contains(currentCertFirstOwner)){  //se l'onwer corrente e' presente nella lista dei certificatori lo rimuovo e non faccio altre prove
	  				managersCloned.remove(currentCertFirstOwner);
	  				foundManager=true;
	  				continue;
	  			}else{
	  				// The null checks guard getCode(); defReviewerCode is set whenever executeJob
	  				// gets this far.
	  				if (currentCertFirstOwner!=null&&defReviewer!=null&&currentCertFirstOwner.getCode().equalsIgnoreCase(defReviewerCode)){
	  					foundManager=true;
	  					continue;
	  				}else{
	  					cntSQL.cmdHome.delete(reviewer);
	  				}
	  			}	
	  		}//end  listReviewers
		return foundManager;
		}
	 

}
