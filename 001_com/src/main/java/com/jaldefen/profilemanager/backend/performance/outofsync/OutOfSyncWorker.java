/*
 * Reconciles stored person-profile permissions and rights with event rows that record changes seen
 * on targets or sent out to them. doWork opens a DAO connection as dbUser and makes two passes.
 * The first pass reads TARGET and OUT event rows and sends each one, by operation code, to a
 * handler. The handler creates, moves through AccountConfigurationFulfillmentStatus states, or
 * deletes PersonProfile and PersonProfileService rows. The second pass reads follow-up OUT rows
 * that carry an ercStatus and settles the pending states as verified, failed or deleted. Each
 * event's sync status is set and committed row by row. Every helper relies on the dao field that
 * doWork sets up, so the helpers work only while doWork holds the connection open.
 */
package com.jaldefen.profilemanager.backend.performance.outofsync;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonProfile;
import com.jaldefen.profilemanager.backend.hbean.PersonProfileService;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.performance.Dispatcher;
import com.jaldefen.profilemanager.backend.performance.Worker;
import com.jaldefen.profilemanager.common.enumerations.AccountConfigurationFulfillmentStatus;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class OutOfSyncWorker extends Worker {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" ;
	
	/**
	 * Database user for the connection; it is also passed to OutOfSyncQuery to build both pass
	 * queries.
	 */
	private String dbUser;
	
	/**
	 * Checked after each event row, so a stop request takes effect between rows and never in the
	 * middle of a row's handling.
	 */
	private StopProcess stopProcess;
	
	/**
	 * Created anew on each doWork call and shared by every private helper below, which all assume
	 * it is already connected.
	 */
	private AccountDAO dao;
	
	
	/**
	 * Keeps the database user and stop hook here; the id, dispatcher and logger go to Worker.
	 */
	public OutOfSyncWorker(String dbUser, int idNumber, Dispatcher dispatcher, StopProcess stopProcess, ILogger logger) {
		super(idNumber, dispatcher, logger);
		this.dbUser = dbUser;
		this.stopProcess = stopProcess;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doWork(String workKey) throws Exception {
		
		// A fresh DAO for each run; the outer finally closes its connection on every path out of
		// the try.
		dao = new AccountDAO(logger);
		
		try {
		
			// The connection must be opened before any query below. It is tagged with the
			// scheduler and governance application names and this class's simple name.
			dao.setConnection(true, dbUser, IdeasApplications.SCHEDULER.getName(), this.getClass().getSimpleName(), IdeasApplications.ACCESSGOVERNANCECORE.getName());
			
            // First pass: rows that mix TARGET and OUT events. The column positions read below
            // follow the select list that getTargetOutQuery builds.
            Query query = dao.getCntSQL().cmdHome.getSession().createSQLQuery(OutOfSyncQuery.getTargetOutQuery(dbUser));
            List<Object[]> list = query.list();
            
            for(Object[] row : list) {
            	
            	String event = (String) row[0];
            	
            	// Numeric columns are parsed from their string form, so any numeric type the
            	// driver returns ends up as a Long. For example, a BigDecimal 42 becomes "42" and
            	// then 42L, while a null column stays null.
            	Long eventId = row[1] != null ? Long.valueOf(Long.parseLong("" + row[1])) : null;
            	
            	Long operation = row[2] != null ? Long.valueOf(Long.parseLong("" + row[2])) : null;
            	
            	// TARGET handlers get the account code from column 6, and OUT handlers get it from
            	// column 7.
            	String target = (String) row[5];
            	
            	String targetAccountCode = (String) row[6];
            	
            	String outAccountCode = (String) row[7];
            	
            	Long personId = row[8] != null ? Long.valueOf(Long.parseLong("" + row[8])) : null;
            	
            	// Columns 10 and 11 act as entitlement name and permission type for TARGET events
            	// only.
            	String entName = (String) row[10];
            	
            	String pType = (String) row[11];
            	
            	// For OUT events the attrs change meaning: in permission events attr1 is the
            	// entitlement name, attr2 the permission type and attr5 the entitlement type. In
            	// right events attr1 and attr2 are the right name and value. attr3 is the external
            	// reference in every handler.
            	String attr1 = (String) row[12];
                
            	String attr2 = (String) row[13];
            	
            	String attr3 = (String) row[14];
            	
            	// For TARGET right events, attr5 and attr6 are passed on as the right name and
            	// value.
            	String attr5 = (String) row[16];
            	
            	String attr6 = (String) row[17];
            	
            	String application = (String) row[18];
            	
            	// A row whose event is neither TARGET nor OUT gets no handling but still reaches
            	// the stop check at the end of the loop body.
            	switch (event) {
	            	case "TARGET":
	            		
	            		// The event is loaded by its id so its sync status can be set here and
	            		// written by the commits in finally.
	            		EventTarget eventTarget = new EventTarget();
	            		
	            		try {
	            			
	            			eventTarget.setId(eventId);
	            			
	            			eventTarget = (EventTarget) dao.getCntSQL().cmdHome.checkID(eventTarget, true);
	            			
	            			// An operation code that matches none of the four branches changes no
	            			// profile, but the event is still marked 1 below.
	            			if (operation.longValue() == LiveEvents.TARGET_PERMISSIONADD.getOperation()) {
	            				
	            				targetPermissionAddWorker(target, targetAccountCode, entName, pType, attr3);
	            			}
	            			
	            			else if (operation.longValue() == LiveEvents.TARGET_PERMISSIONREMOVE.getOperation()) {
	            				
	            				targetPermissionRemoveWorker(target, targetAccountCode, entName, pType, attr3);
	            			}
	            			
	            			else if (operation.longValue() == LiveEvents.TARGET_RIGHTADD.getOperation()) {
	            				
	            				targetRightAddWorker(target, targetAccountCode, entName, pType, attr3, attr5, attr6);
	            			}
	            			
	            			else if (operation.longValue() == LiveEvents.TARGET_RIGHTREMOVE.getOperation()) {
	            				
	            				targetRightRemoveWorker(target, targetAccountCode, entName, pType, attr3, attr5, attr6);
	            			}
	            			
	            			// Reached only when the handler returned without throwing; 1 marks the
	            			// event as handled.
	            			eventTarget.setSyncStatus(1L);
	            			
	            		} catch (Exception e) {
	            			// A handler failure rolls back the profile changes made so far, then
	            			// sets status 2 on the event before the commit in finally.
	            			logger.error(e);
	            			dao.rollback(false);
	            			eventTarget.setSyncStatus(2L);
	            		} finally {
							try {
								dao.commit();
							} catch (Exception e) {
								logger.error(e);
								dao.rollback(false);
								// The event is reloaded after the rollback so that status 2 is set
								// on the event as the store now holds it.
								eventTarget = (EventTarget) dao.getCntSQL().cmdHome.checkID(eventTarget, true);
								eventTarget.setSyncStatus(2L);
							} finally {
								try {
									dao.commit();
								} catch (Exception e) {
									logger.error(e);
									dao.rollback(false);
									eventTarget.setSyncStatus(2L);
								} finally {
									dao.commit();
								}
							}
	            		}
	            		
	            		break;
	            		
	            	// OUT events follow the same load, handle, mark and commit pattern as TARGET
	            	// events, with the same status values and retry chain.
	            	case "OUT":
	            		
	            		EventOut eventOut = new EventOut();
	            		
	            		try {
	            			
	            			eventOut.setId(eventId);
	            			
	            			eventOut =  (EventOut) dao.getCntSQL().cmdHome.checkID(eventOut, true);
	            			
	            			// OUT permission events also pass the person id, entitlement type and
	            			// application, so a profile can be linked to its person and
	            			// entitlement. OUT right events pass only the right name, value and
	            			// external reference.
	            			if (operation.longValue() == LiveEvents.OUT_PERMISSIONADD.getOperation()) {

	            				outPermissionAddWorker(target, outAccountCode, personId, attr1, attr2, attr3, attr5, application);
	            			}
	            			
	            			else if (operation.longValue() == LiveEvents.OUT_PERMISSIONREMOVE.getOperation()) {

	            				outPermissionRemoveWorker(target, outAccountCode, personId, attr1, attr2, attr3, attr5, application);
	            			}
	            			
	            			else if (operation.longValue() == LiveEvents.OUT_RIGHTADD.getOperation()) {

	            				outRightAddWorker(target, outAccountCode, attr1, attr2, attr3);
	            			}
	            			
	            			else if (operation.longValue() == LiveEvents.OUT_RIGHTREMOVE.getOperation()) {

	            				outRightRemoveWorker(target, outAccountCode, attr1, attr2, attr3);
	            			}
	            			
	            			eventOut.setSyncStatus(1L);
	            			
	            		} catch (Exception e) {
	            			logger.error(e);
	            			dao.rollback(false);
	            			eventOut.setSyncStatus(2L);
	            		} finally {
							try {
								dao.commit();
							} catch (Exception e) {
								logger.error(e);
								dao.rollback(false);
								eventOut =  (EventOut) dao.getCntSQL().cmdHome.checkID(eventOut, true);
								eventOut.setSyncStatus(2L);
							} finally {
								try {
									dao.commit();
								} catch (Exception e) {
									logger.error(e);
									dao.rollback(false);
									eventOut.setSyncStatus(2L);
								} finally {
									dao.commit();
								}
							}
	            		}
	            		
	            		break;
            	}
            	
            	// Throws once a stop has been requested. The exception reaches the outer catch,
            	// which skips any remaining rows, while rows already committed stay committed.
            	stopProcess.throwExceptionifStopped();
            }
            
            // Second pass over follow-up OUT events. This query's columns differ from the first:
            // the event id is column 0, the operation column 1, the person id column 11 and
            // ercStatus column 13.
            Query queryEventOut = dao.getCntSQL().cmdHome.getSession().createSQLQuery(OutOfSyncQuery.getNextOutQuery(dbUser));
            List<Object[]> listEventOut = queryEventOut.list();
            
            for(Object[] row : listEventOut) {
            	
    			Long eventId = row[0] != null ? Long.valueOf(Long.parseLong("" + row[0])) : null;
    			
    			Long operation = row[1] != null ? Long.valueOf(Long.parseLong("" + row[1])) : null;

            	String target = (String) row[3];
            	
            	String attr1 = (String) row[4];
                
            	String attr2 = (String) row[5];
            	
            	String attr3 = (String) row[6];
            	
            	String attr5 = (String) row[8];
            	
            	String application = (String) row[9];
            	
            	Long personId = row[11] != null ? Long.valueOf(Long.parseLong("" + row[11])) : null;
            	
            	// ercStatus selects the transitions in the nextOut handlers, where 1 and 2 lead to
            	// different states.
            	Long ercStatus = row[13] != null ? Long.valueOf(Long.parseLong("" + row[13])) : null;
            	
            	String outAccountCode = (String) row[14];
            	
            	// This pass has only OUT events, so no event-type switch is needed; the operation
            	// code alone chooses the handler.
            	EventOut eventOut = new EventOut();
            	
        		try {
        			
        			eventOut.setId(eventId);
        			
        			eventOut =  (EventOut) dao.getCntSQL().cmdHome.checkID(eventOut, true);
        			
        			if (operation.longValue() == LiveEvents.OUT_PERMISSIONADD.getOperation()) {
        				
        				nextOutPermissionAddWorker(target, outAccountCode, personId, attr1, attr2, attr3, attr5, application, ercStatus);
        			}
        			
        			else if (operation.longValue() == LiveEvents.OUT_PERMISSIONREMOVE.getOperation()) {
        				
        				nextOutPermissionRemoveWorker(target, outAccountCode, personId, attr1, attr2, attr3, attr5, application, ercStatus);
        			}
        			
        			else if (operation.longValue() == LiveEvents.OUT_RIGHTADD.getOperation()) {
        				
        				nextOutRightAddWorker(target, outAccountCode, attr1, attr2, attr3, ercStatus);
        			}
        			
        			else if (operation.longValue() == LiveEvents.OUT_RIGHTREMOVE.getOperation()) {
        				
        				nextOutRightRemoveWorker(target, outAccountCode, attr1, attr2, attr3, ercStatus);
        			}
        			
        			// This pass writes 11 on success and 12 on failure, which keeps its results
        			// apart from the 1 and 2 of the first pass. A failing commit in finally still
        			// falls back to 2.
        			eventOut.setSyncStatus(11L);
        			
        		} catch (Exception e) {
        			logger.error(e);
        			dao.rollback(false);
					// In this pass the event is reloaded in the catch itself, right after the
					// rollback, before status 12 is set.
					eventOut =  (EventOut) dao.getCntSQL().cmdHome.checkID(eventOut, true);
        			eventOut.setSyncStatus(12L);
        		} finally {
					// One retry only. If the commit throws, the work is rolled back, the event is
					// marked 2 and committed again, and an exception from that commit goes to the
					// outer catch.
					try {
						dao.commit();
					} catch (Exception e) {
						logger.error(e);
						dao.rollback(false);
						eventOut.setSyncStatus(2L);
					} finally {
						dao.commit();
					}
        		}
            	
            	stopProcess.throwExceptionifStopped();
            }
			
			// A return inside the try still runs the finally, so the connection is closed on
			// normal and failing paths alike.
			return;
		}
		catch (Exception ex) {
			// Any exception that escapes the loops, including a stop request, is logged and rolled
			// back with true and not rethrown, so doWork returns normally to its caller.
			logger.error(ex);
			dao.rollback(true);
		} finally {
			dao.closeConnection();
		}
	}
	
	/**
	 * Handles a permission reported as present on the target. A missing profile is created in
	 * REQUEST_PERMISSION_ASSIGN_FROM_TARGET. An existing one waiting for, or having failed,
	 * assignment on the target becomes VERIFIED. One waiting for removal on the target goes back
	 * to REQUEST_PERMISSION_ASSIGN_FROM_TARGET. Any other state is left unchanged and unsaved.
	 */
	private void targetPermissionAddWorker(String target, String accountCode, String entName, String pType, String extRef) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		// A null key means checkID found no stored profile, so pp is still the probe holding
		// target, account and permission code.
		if (pp.getKey() == null) {
			
			// The type is set explicitly because checkPersonProfile sets it on the probe only when
			// extRef is empty.
			pp.setPermissionType(pType);
			pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
			pp.setVerifiedDate(new Date());
			
			pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
		}
		else {
			
			if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()) {

				pp.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
				pp.setVerifiedDate(new Date());
				
				pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
			}
			else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()) {
				
				pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
				pp.setVerifiedDate(new Date());
				
				pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
			}
		}
	}
	
	/**
	 * Handles a permission reported as removed on the target. A profile in
	 * REQUEST_PERMISSION_ASSIGN_FROM_TARGET or pending removal on the target is deleted outright.
	 * One that is assigned, verified or failed is moved to REQUEST_PERMISSION_REMOVAL_FROM_TARGET.
	 * A missing profile needs no action.
	 */
	private void targetPermissionRemoveWorker(String target, String accountCode, String entName, String pType, String extRef) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() != null) {
			
			if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()) {
				
				dao.getCntSQL().cmdHome.delete(pp);
			}
			else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()) {
				
				pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode());
				pp.setVerifiedDate(new Date());
				
				pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
			}
		}
	}
	
	/**
	 * A right hangs off its profile, so the parent profile is created first if absent, in
	 * REQUEST_PERMISSION_ASSIGN_FROM_TARGET. The right row then follows the same transitions as
	 * targetPermissionAddWorker.
	 */
	private void targetRightAddWorker(String target, String accountCode, String entName, String pType, String extRef, String rightName, String rightValue) throws Exception {
		
		PersonProfile pp = createPersonProfileIfNotExist(target, accountCode, entName, pType, extRef, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
		
		PersonProfileService pps = checkPersonProfileService(pp, target, rightName, rightValue);
		
		if (pps.getKey() == null) {

			pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
			pps.setVerifiedDate(new Date());
			
			pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
		}
		else {
			
			if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()) {

				pps.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
				pps.setVerifiedDate(new Date());
				
				pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
			}
			else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()) {
				
				pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode());
				pps.setVerifiedDate(new Date());
				
				pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
			}
		}
	}
	
	/**
	 * Unlike right add, nothing is created here. The right is looked up only under an existing
	 * profile and then handled with the same delete-or-mark rules as targetPermissionRemoveWorker.
	 */
	private void targetRightRemoveWorker(String target, String accountCode, String entName, String pType, String extRef, String rightName, String rightValue) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() != null) {
			
			PersonProfileService pps = checkPersonProfileService(pp, target, rightName, rightValue);
			
			if (pps.getKey() != null) {
				
				if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()) {
					
					dao.getCntSQL().cmdHome.delete(pps);
				}
				else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()) {
					
					pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode());
					pps.setVerifiedDate(new Date());
					
					pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
				}
			}
		}
	}
	
	/**
	 * Handles a permission sent out for assignment. A new profile starts in
	 * REQUEST_PERMISSION_ASSIGN_ON_TARGET and is linked to its person and entitlement before the
	 * first save. For an existing profile, REQUEST_PERMISSION_ASSIGN_FROM_TARGET becomes VERIFIED
	 * because both sides now agree. Verified, failed or pending-removal states go back to
	 * REQUEST_PERMISSION_ASSIGN_ON_TARGET. REQUEST_PERMISSION_ASSIGN_ON_TARGET itself stays as is.
	 */
	private void outPermissionAddWorker(String target, String accountCode, Long personId, String entName, String pType, String extRef, String eType, String application) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() == null) {
			
			pp.setPermissionType(pType);
			pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
			pp.setVerifiedDate(new Date());
			
			alignPersonAndProfile(pp, personId, entName, pType, extRef, eType, application, target);
			
			pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
		}
		else {

			// Gathers state and link changes so that a single save covers both, and verifiedDate
			// moves only when something actually changed.
			boolean statusUpdated = false;
			
			if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()) {
				
				pp.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
				
				statusUpdated = true;
			}
			else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue() 
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {
				
				pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
				
				statusUpdated = true;
			}
			
			// Runs whether or not the state changed, so a profile still missing its person or
			// entitlement gets linked on any later OUT add.
			if (alignPersonAndProfile(pp, personId, entName, pType, extRef, eType, application, target)) {
				
				statusUpdated = true;
			}
			
			if (statusUpdated) {

				pp.setVerifiedDate(new Date());
				
				pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
			}
		}
	}
	
	/**
	 * Handles a permission sent out for removal. Five states move to
	 * REQUEST_PERMISSION_REMOVAL_ON_TARGET. REQUEST_PERMISSION_REMOVAL_FROM_TARGET means the
	 * target already dropped it, so the profile is deleted. REQUEST_PERMISSION_REMOVAL_ON_TARGET
	 * keeps its state, though it can still be saved if its links change.
	 */
	private void outPermissionRemoveWorker(String target, String accountCode, Long personId, String entName, String pType, String extRef, String eType, String application) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() != null) {
			
			boolean statusUpdated = false;
            boolean entryDeleted = false;

			if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()) {
				
				pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode());
				
				statusUpdated = true;
            } else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {

                dao.getCntSQL().cmdHome.delete(pp);

                entryDeleted = true;
            }

            // entryDeleted keeps a deleted profile from being changed or saved again below.
            if (!entryDeleted && alignPersonAndProfile(pp, personId, entName, pType, extRef, eType, application, target)) {

                statusUpdated = true;
            }

            if (!entryDeleted && statusUpdated) {

                pp.setVerifiedDate(new Date());

                pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
            }
        }
    }
	
	/**
	 * The parent profile is created with a null name and type, so createPersonProfileIfNotExist
	 * takes the type from the entitlement found by extRef. The right row's transitions match
	 * outPermissionAddWorker.
	 */
	private void outRightAddWorker(String target, String accountCode, String rightName, String rightValue, String extRef) throws Exception {
		
		PersonProfile pp = createPersonProfileIfNotExist(target, accountCode, null, null, extRef, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
		
		PersonProfileService pps = checkPersonProfileService(pp, target, rightName, rightValue);
		
		if (pps.getKey() == null) {

			pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
			pps.setVerifiedDate(new Date());
			
			// The return value is not needed here, because a new row is saved anyway.
			alignServiceAttribute(pps, rightName, extRef, target);
			
			pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
		}
		else {

			boolean statusUpdated = false;
			
			if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()) {
				
				pps.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
				
				statusUpdated = true;
			}
			else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue() 
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {
				
				pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
				
				statusUpdated = true;
			}
			
			if (alignServiceAttribute(pps, rightName, extRef, target)) {
				
				statusUpdated = true;
			}
			
			if (statusUpdated) {

				pps.setVerifiedDate(new Date());
				
				pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
			}
		}
	}
	
	/**
	 * Same transitions as outPermissionRemoveWorker, applied to the right row. A right can only be
	 * found when its parent profile exists.
	 */
	private void outRightRemoveWorker(String target, String accountCode, String rightName, String rightValue, String extRef) throws Exception {

		PersonProfile pp = checkPersonProfile(target, accountCode, null, null, extRef);
		
		if (pp.getKey() != null) {
			
			PersonProfileService pps = checkPersonProfileService(pp, target, rightName, rightValue);
		
			if (pps.getKey() != null) {
				
				boolean statusUpdated = false;
	            boolean entryDeleted = false;

				if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
						|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()) {
					
					pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode());
					
					statusUpdated = true;
	            } else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {

	                dao.getCntSQL().cmdHome.delete(pps);

	                entryDeleted = true;
	            }

	            if (!entryDeleted && alignServiceAttribute(pps, rightName, extRef, target)) {

	                statusUpdated = true;
	            }

	            if (!entryDeleted && statusUpdated) {

	                pps.setVerifiedDate(new Date());

	                pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
	            }
			}
		}
	}
	
	/**
	 * Settles an outbound assignment from its result and creates nothing. For example, a profile
	 * in REQUEST_PERMISSION_ASSIGN_ON_TARGET with ercStatus 2 becomes
	 * PERMISSION_ASSIGN_ON_TARGET_FAILED; a later row for it with ercStatus 1 moves it to VERIFIED
	 * through the failed-state branch.
	 */
	private void nextOutPermissionAddWorker(String target, String accountCode, Long personId, String entName, String pType, String extRef, String eType, String application, Long ercStatus) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() != null) {
			
			boolean statusUpdated = false;

			if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {
				
				// In this state group, an ercStatus other than 1 or 2 changes no state but still
				// sets statusUpdated, so the profile is saved with a fresh verifiedDate.
				if (ercStatus == 1) {
					
					pp.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
				}
				else if (ercStatus == 2) {
					
					pp.setState(AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode());
				}
				
				statusUpdated = true;
			}
			else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()) {
				
				if (ercStatus == 1) {
					
					pp.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
					
					statusUpdated = true;
				}
			}
			else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue() && ercStatus == 2) {
				
				pp.setState(AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode());
				statusUpdated = true;
			}
			
			if (alignPersonAndProfile(pp, personId, entName, pType, extRef, eType, application, target)) {
				
				statusUpdated = true;
			}
			
			if (statusUpdated) {

				pp.setVerifiedDate(new Date());
				
				pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
			}
		}
	}
	
	/**
	 * Settles an outbound removal. For the listed states, ercStatus 1 deletes the profile and 2
	 * marks it REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED. A profile already in that failed state
	 * is deleted on 1 and left unchanged on 2.
	 */
	private void nextOutPermissionRemoveWorker(String target, String accountCode, Long personId, String entName, String pType, String extRef, String eType, String application, Long ercStatus) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() != null) {
			
			boolean statusUpdated = false;
            boolean entryDeleted = false;

			if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {
				
                if (ercStatus == 1) {
                    
                    dao.getCntSQL().cmdHome.delete(pp);
    
                    entryDeleted = true;
                }
    			else if (ercStatus == 2) {
    				
    				pp.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode());
    		        
    		        statusUpdated = true;
                }
			} else if (pp.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue() && ercStatus == 1) {

                dao.getCntSQL().cmdHome.delete(pp);
                
                entryDeleted = true;
			}
			
            if (!entryDeleted && alignPersonAndProfile(pp, personId, entName, pType, extRef, eType, application, target)) {

                statusUpdated = true;
            }

            if (!entryDeleted && statusUpdated) {

                pp.setVerifiedDate(new Date());

                pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
            }
        }
    }
	
	/**
	 * Like nextOutPermissionAddWorker but for a right row. It creates the parent profile and a
	 * missing right row in REQUEST_PERMISSION_ASSIGN_ON_TARGET without consulting ercStatus for
	 * the new row.
	 */
	private void nextOutRightAddWorker(String target, String accountCode, String rightName, String rightValue, String extRef, Long ercStatus) throws Exception {
		
		PersonProfile pp = createPersonProfileIfNotExist(target, accountCode, null, null, extRef, AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
		
		PersonProfileService pps = checkPersonProfileService(pp, target, rightName, rightValue);
		
		if (pps.getKey() == null) {

			pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode());
			pps.setVerifiedDate(new Date());
			
			alignServiceAttribute(pps, rightName, extRef, target);
			
			pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
		}
		else {
			
			boolean statusUpdated = false;
			
			if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {
				
				if (ercStatus == 1) {
					
					pps.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
				}
				else if (ercStatus == 2) {
					
					pps.setState(AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode());
				}
				
				statusUpdated = true;
			}
			else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()) {
				
				if (ercStatus == 1) {
					
					pps.setState(AccountConfigurationFulfillmentStatus.VERIFIED.getCode());
					
					statusUpdated = true;
				}
			}
			else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue() && ercStatus == 2) {
				
				pps.setState(AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode());
				statusUpdated = true;
			}
			
			if (alignServiceAttribute(pps, rightName, extRef, target)) {
				
				statusUpdated = true;
			}
			
			if (statusUpdated) {

				pps.setVerifiedDate(new Date());
				
				pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
			}
		}
	}
	
	/**
	 * Applies nextOutPermissionRemoveWorker's rules to the right row: delete on ercStatus 1, mark
	 * removal failed on 2.
	 */
	private void nextOutRightRemoveWorker(String target, String accountCode, String rightName, String rightValue, String extRef, Long ercStatus) throws Exception {
		
		PersonProfile pp = checkPersonProfile(target, accountCode, null, null, extRef);
		
		PersonProfileService pps = checkPersonProfileService(pp, target, rightName, rightValue);
		
		if (pps.getKey() != null) {
			
			boolean statusUpdated = false;
            boolean entryDeleted = false;

			if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.VERIFIED.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.PERMISSION_ASSIGN_ON_TARGET_FAILED.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_ASSIGN_FROM_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET.getCode().longValue()
					|| pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_FROM_TARGET.getCode().longValue()) {
				
                if (ercStatus == 1) {
                    
                    dao.getCntSQL().cmdHome.delete(pps);
    
                    entryDeleted = true;
                }
    			else if (ercStatus == 2) {
    				
    				pps.setState(AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode());
    		        
    		        statusUpdated = true;
                }
			} else if (pps.getState().longValue() == AccountConfigurationFulfillmentStatus.REQUEST_PERMISSION_REMOVAL_ON_TARGET_FAILED.getCode().longValue() && ercStatus == 1) {

				dao.getCntSQL().cmdHome.delete(pps);
                
                entryDeleted = true;
			}
			
            if (!entryDeleted && alignServiceAttribute(pps, rightName, extRef, target)) {

                statusUpdated = true;
            }

            if (!entryDeleted && statusUpdated) {

                pps.setVerifiedDate(new Date());

                pps = dao.getCntSQL().cmdHome.saveORupdate(pps);
            }
		}
	}
	
	/**
	 * Builds a probe and returns either the stored match from checkID or, as callers expect when
	 * nothing matches, a result with a null key. A non-empty extRef alone identifies the
	 * permission; otherwise the entitlement name and permission type do. For example, extRef ""
	 * makes entName and pType the identity.
	 */
	private PersonProfile checkPersonProfile(String target, String accountCode, String entName, String pType, String extRef) throws Exception {

		PersonProfile pp = new PersonProfile();
		pp.setTarget(target);
		
		if (extRef != null && !extRef.isEmpty()) {
			
			pp.setPermissionCode(extRef);
		}
		else {
			
			pp.setPermissionCode(entName);
			pp.setPermissionType(pType);
		}
		
		pp.setAccountCode(accountCode);
		
		return (PersonProfile) dao.getCntSQL().cmdHome.checkID(pp, false);
	}
	
	/**
	 * Returns the stored profile, or saves a new one in the given state. When pType is null, the
	 * type comes from the functionality type of the entitlement matched by extRef and target; with
	 * no match it stays unset.
	 */
	private PersonProfile createPersonProfileIfNotExist(String target, String accountCode, String entName, String pType, String extRef, Long state) throws Exception {

		PersonProfile pp = checkPersonProfile(target, accountCode, entName, pType, extRef);
		
		if (pp.getKey() == null) {
			
			if (pType == null) {
				
				Entitlement e = getEntitlement(null, null, extRef, null, null, target);
				if (e != null) {
					FunctionalityType eType = e.getFunctionalityType();
					if (eType != null) {
						pp.setPermissionType(eType.getName());
					}
				}
			} else {
				pp.setPermissionType(pType);
			}
			pp.setState(state);
			pp.setVerifiedDate(new Date());
			pp = dao.getCntSQL().cmdHome.saveORupdate(pp);
		}

		return pp;
	}
	
	/**
	 * Fills in only the links that are missing and reports whether it set any. The person is
	 * attached as a reference carrying just the row's id.
	 */
	private boolean alignPersonAndProfile(PersonProfile pp, Long personId, String entName, String pType, String extRef, String eType, String application, String target) throws Exception {
		
		boolean statusUpdated = false;
		
		if (pp.getPerson() == null) {
			
			Person p = new Person();
			p.setId(personId);
			
			pp.setPerson(p);
			
			statusUpdated = true;
		}
		
		if (pp.getEntitlement() == null) {
			
			Entitlement e = getEntitlement(entName, pType, extRef, eType, application, target);
			
			// An entitlement is attached only when one was found. A miss leaves the link empty and
			// reports no change, so a later event can try again.
			if (e.getKey() != null) {
				
				pp.setEntitlement(e);
				
				statusUpdated = true;
			}
		}
		
		return statusUpdated;
	}
	
	/**
	 * Resolves an entitlement in one of two ways. With extRef, it matches name, external reference
	 * and an application whose target value equals target. Without extRef, it matches name, an
	 * application resolved by name, and a type pair from EntitlementType: PERMISSION gives 1/3 and
	 * EXTERNAL_ROLE gives 1/4.
	 */
	private Entitlement getEntitlement(String entName, String pType, String extRef, String eType, String application, String target) throws Exception {

		Entitlement e = new Entitlement();
		
		if (extRef != null && !extRef.isEmpty()) {
			
			e.setName(entName);
			e.setExternalRef(extRef);
			// This Application is an unsaved probe holding only the target, so the match runs on
			// the target value and not on an application key.
			Application app = new Application();
			Target t = new Target();
			t.setValue(target);
			app.setTarget(t);
			e.setApplication(app);
			if (pType != null && !pType.isEmpty()) {
				e.setFunctionalityType(getFunctionalityType(pType, app));
			}
		}
		else {
			
			e.setName(entName);
			EntitlementType entitlementType = null;
			if(eType != null && !eType.isEmpty()) {
				entitlementType = EntitlementType.get(eType);
			}
			Application app = null;
			if(application != null && !application.isEmpty()) {
				app = new Application();
				app.setName(application);
				// The application is resolved first, because the functionality-type lookup below
				// runs only with a stored application key.
				app = (Application) dao.getCntSQL().cmdHome.checkID(app, false);
			}
			e.setApplication(app);
			if(pType != null && !pType.isEmpty()) {
				if(app != null && app.getKey() != null) {
					e.setFunctionalityType(getFunctionalityType(pType, app));
				}
			}
			if(entitlementType != null) {
				switch(entitlementType) {
					case PERMISSION:
						e.setType(1L);
						e.setExtType(3);
						break;
					case EXTERNAL_ROLE:
						e.setType(1L);
						e.setExtType(4);
						break;
					default:
						break;
				}
			}
		}
		
		e = (Entitlement) dao.getCntSQL().cmdHome.checkID(e, false);
		
		return e;
	}
	
	/**
	 * Returns null rather than the unmatched probe, so callers can assign the result directly and
	 * get no type when none matches.
	 */
	private FunctionalityType getFunctionalityType(String pType, Application app) throws Exception {
		
		FunctionalityType functionalityType = new FunctionalityType();
		functionalityType.setName(pType);
		functionalityType.setApplication(app);
		functionalityType = (FunctionalityType) dao.getCntSQL().cmdHome.checkID(functionalityType, false);
		if(functionalityType.getKey() == null) {
			functionalityType = null;
		}
		
		return functionalityType;
	}
	
	/**
	 * A right is identified by its parent profile, target, name and value; the result has a null
	 * key when none is stored.
	 */
	private PersonProfileService checkPersonProfileService(PersonProfile pp, String target, String rightName, String rightValue) throws Exception {
		
		PersonProfileService pps = new PersonProfileService();
		pps.setPersonProfile(pp);
		pps.setTarget(target);
		pps.setName(rightName);
		pps.setValue(rightValue);
		
		return (PersonProfileService) dao.getCntSQL().cmdHome.checkID(pps, false);
	}
	
	/**
	 * The entitlement link is set only when the extRef lookup finds one; otherwise the attribute
	 * is matched by name alone.
	 */
	private ServiceAttribute getServiceAttribute(String rightName, String extRef, String target) throws Exception {
		
		ServiceAttribute sa = new ServiceAttribute();
		
		Entitlement e = getEntitlement(null, null, extRef, null, null, target);
		
		if (e.getKey() != null) {
			
			sa.setProfile(e);
		}
		
		sa.setName(rightName);
		
		return (ServiceAttribute) dao.getCntSQL().cmdHome.checkID(sa, false);
	}
	
	/**
	 * Returns true whenever the attribute link was empty, even if the lookup found nothing.
	 * Callers therefore save the row and refresh verifiedDate in that case.
	 */
	private boolean alignServiceAttribute(PersonProfileService pps, String rightName, String extRef, String target) throws Exception {
		
		boolean statusUpdated = false;
		
		if (pps.getServiceAttribute() == null) {
			
			ServiceAttribute sa = getServiceAttribute(rightName, extRef, target);
			
			if (sa.getKey() != null) {
				
				pps.setServiceAttribute(sa);
			}
			
			statusUpdated = true;
		}
		
		return statusUpdated;
	}
}
