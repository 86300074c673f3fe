/*
 * Manages four pending-event queues (in, internal, out and target) stored through Hibernate, where
 * rows with state 0 and a dateProcess before now are due, and the operation column picks the queue
 * class. The reserved*WorkAndSelectWorkKeys methods load due rows that have no dispatcherId, set
 * the given dispatcher id on each one, and return work keys joined by the "@#@" separator. The
 * find*ByDispatcherAndWorkKey and clearWork* methods split such a key back into its fields with
 * split. The parallel finders rotate over a Target list, keeping a cursor, a lock list and a found
 * flag in each instance between calls, so a locked target stays skipped until unLockEO or unLockET
 * releases it. Out and target queries try priority 0 first and fall back to priority 1 only when
 * priority 0 returns nothing.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.UserEventErc;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Query;

/**
 * Inherits cntSQL, logger, getCntSQL and the insertHB, updateHB and deleteHB helpers from SQLH,
 * and every query here goes through cntSQL.cmdHome's session.
 */
public class EventDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind Systems\n" +
                    "5725-T18\n" +
                    "(C)Copyright Northwind Systems 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	

	
	/**
	 * Hands the logger to SQLH, which this class later reads as the logger field in the clearWork*
	 * and parallel methods.
	 */
	public EventDAO(ILogger cntLog) {
		super(cntLog);

	}

	/**
	 * Leaves logger and connection setup to SQLH's no-argument constructor.
	 */
	public EventDAO() {
	}
	
	/**
	 * Loads only the ids of due EventIn rows, through the EventIn(id) constructor expression, in
	 * one of three modes: all of dispatcher, extTable and idExtTable given; dispatcher and idEvent
	 * given; or neither, which drops the key filter and caps the result at 3 rows for
	 * hasNextEventIN. The extTable argument is compared with the erc column and idExtTable with
	 * the extTable column, matching the erc and extTable order of the keys built by
	 * reservedEventINWorkAndSelectWorkKeys.
	 */
	private List<EventIn> findEventIN(Long dispatcher_id, String extTable, Long idExtTable, Long idEvent, boolean isDeferred){
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventIn(id) from com.jaldefen.profilemanager.backend.hbean.event.EventIn"+
        " where state = 0"+
        " and dateProcess < :dateProcess" ;
		
		// Non-deferred work is operation 0 to 99 and deferred work is 100 to 499. For example, a
		// row with operation 150 is returned only when isDeferred is true.
		if(!isDeferred)
			sqlH += " and operation < 100";
		else
			sqlH += " and operation > 99 and operation < 500";

		// Only the key mode adds an order by id. The id mode filters on a single id, so it has no
		// ordering.
		if(dispatcher_id!=null && extTable!=null && !"".equals(extTable) && idExtTable!=null){
			sqlH += " and lower(erc) = lower(:extTable)";
			sqlH += " and extTable = :idExtTable";
			sqlH += " and dispatcherId = :dispatcher_id";
			sqlH += " order by id asc";
		}
		else if(dispatcher_id!=null && idEvent!=null){
			sqlH += " and id = :idEvent";
			sqlH += " and dispatcherId = :dispatcher_id";
		}
      
    // Each placeholder is bound under the same condition chain that appended it, and the two
    // chains must stay identical, or Hibernate will reject a named parameter that is unset or not
    // in the query.
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    // Comparing dateProcess with the current time skips rows that are scheduled for later.
    q.setCalendar("dateProcess", Calendar.getInstance());
    if(dispatcher_id!=null && extTable!=null && !"".equals(extTable) && idExtTable!=null){
    	q.setString("extTable", extTable);
    	q.setLong("idExtTable", idExtTable.longValue());
    	q.setLong("dispatcher_id", dispatcher_id.longValue());
    }
    else if(dispatcher_id!=null && idEvent!=null){
    	q.setLong("idEvent", idEvent.longValue());
    	q.setLong("dispatcher_id", dispatcher_id.longValue());
    }
    q.setFirstResult(0);
    // The 3-row cap applies whenever the first key mode is not used, so it covers the idEvent mode
    // as well as the unfiltered probe.
    if(dispatcher_id==null || extTable==null || "".equals(extTable) || idExtTable==null)
    	q.setMaxResults(3);
      
    List<EventIn> eiResult = (List<EventIn>)q.list();
    return eiResult;
		
	}

	/**
	 * Checks the key only for being non-empty and never uses it as a filter. The dispatcher id is
	 * written into the query text as a number, so nothing needs binding apart from dateProcess.
	 */
	private List<EventInternal> findEventINTERNAL(Long dispatcher_id, String key){
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventInternal(id) from com.jaldefen.profilemanager.backend.hbean.event.EventInternal"+
        " where state = 0"+
        " and dateProcess < :dateProcess" ;
		
		if(dispatcher_id!=null && key!=null && !"".equals(key)){
			sqlH += " and dispatcherId = "+dispatcher_id;			
			sqlH += " order by id asc";
		}
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setFirstResult(0);
    if(dispatcher_id==null || key==null || "".equals(key))
    	q.setMaxResults(3);
      
    List<EventInternal> eiResult = (List<EventInternal>)q.list();
    return eiResult;
		
	}
	
	/**
	 * Target is escaped with escapeSql and written into the query as a literal, while userId, the
	 * dispatcher and the id are bound. The finished text goes through
	 * SpecificDBQueriesResolution.turkishLowerCase before it is parsed.
	 */
	private List<EventOut> findEventOUT(Long dispatcher_id, String target, Long userId, Long idEvent){
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventOut(id) from com.jaldefen.profilemanager.backend.hbean.event.EventOut"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(dispatcher_id!=null && target!=null && !"".equals(target) && userId!=null){
			target = StringEscapeUtils.escapeSql(target);
			
			sqlH += " and lower(target) = lower('"+target+"')";
			sqlH += " and person = :userId";
			sqlH += " and dispatcherId = :dispatcher_id";
			sqlH += " order by id asc";
		}
		else if(dispatcher_id!=null && idEvent!=null){
			sqlH += " and id = :idEvent";
			sqlH += " and dispatcherId = :dispatcher_id";
		}
		
		sqlH = SpecificDBQueriesResolution.turkishLowerCase(sqlH);
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    // Priority 0 is tried first, and the block below repeats the query with priority 1 only when
    // this run finds nothing.
    q.setInteger("priority", 0);
    if(dispatcher_id!=null && target!=null && !"".equals(target) && userId!=null){
    	q.setLong("userId", userId.longValue());
    	q.setLong("dispatcher_id", dispatcher_id.longValue());
    }
    else if(dispatcher_id!=null && idEvent!=null){
    	q.setLong("idEvent", idEvent.longValue());
    	q.setLong("dispatcher_id", dispatcher_id.longValue());
    }
    q.setFirstResult(0);
    if(dispatcher_id==null || target==null || "".equals(target) || userId==null)
    	q.setMaxResults(3);
      
    List<EventOut> eiResult = (List<EventOut>)q.list();
    
    // Reuses the same Query object, so the key bindings carry over. Only priority changes, and
    // dateProcess is refreshed to the new current time.
    if(eiResult.size()==0){
    	
        q.setCalendar("dateProcess", Calendar.getInstance());
        q.setInteger("priority", 1);
        
        q.setFirstResult(0);
        if(dispatcher_id==null || target==null || "".equals(target) || userId==null)
        	q.setMaxResults(3);
          
       eiResult = (List<EventOut>)q.list();
    }
    
    return eiResult;
		
	}
	
	/**
	 * Loads whole EventTarget entities rather than ids, because
	 * findEventTARGETByDispatcherAndWorkKey reads operation, the attr fields and functionality
	 * from each row. In the key mode, code takes precedence over groupIdentifier, which takes
	 * precedence over permissionName, and the first non-empty one chooses the filter.
	 */
	private List<EventTarget> findEventTARGET(Long dispatcher_id, String target, String code, String groupIdentifier, String permissionName, Long idEvent){
		String sqlH ="from com.jaldefen.profilemanager.backend.hbean.event.EventTarget"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(dispatcher_id!=null && target!=null && !"".equals(target) && ((code!=null && !"".equals(code)) || (groupIdentifier!=null && !"".equals(groupIdentifier)) || (permissionName !=null && !"".equals(permissionName)))){
			target = StringEscapeUtils.escapeSql(target);			
			sqlH += " and lower(target) = lower('"+target+"')";
			
			//code takes precedence over group identifier and permission name
			if(code!=null && !"".equals(code)){
				sqlH += " and lower(code) = lower(:code)";
				// Code keys exclude operations 25 to 28, and group and permission keys match only
				// operations 25 to 28. For example, a row with operation 26 is never found through
				// a code key.
				sqlH += " and (operation < 25 or operation > 28)";
			}
			else if(groupIdentifier!=null && !"".equals(groupIdentifier)){
				// The group identifier is written in as an escaped literal rather than bound,
				// which is why the binding block below sets no parameter for it.
				groupIdentifier = StringEscapeUtils.escapeSql(groupIdentifier);
				sqlH += " and lower(attr3) = lower('"+groupIdentifier+"')";
				sqlH += " and operation > 24 and operation < 29";
			}
			else if(permissionName!=null && !"".equals(permissionName)){
				sqlH += " and lower(attr1) = lower(:permissionName)";
				sqlH += " and operation > 24 and operation < 29";
			}
				
			sqlH += " and dispatcherId = :dispatcher_id";
			sqlH += " order by id asc";
		}
		else if(dispatcher_id!=null && idEvent!=null){
			sqlH += " and id = :idEvent";
			sqlH += " and dispatcherId = :dispatcher_id";
		}
		
		sqlH = SpecificDBQueriesResolution.turkishLowerCase(sqlH);
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    // Binds code only in the code branch and permissionName only when code and groupIdentifier are
    // both empty, which mirrors the precedence used to build the query.
    if(dispatcher_id!=null && target!=null && !"".equals(target) && ((code!=null && !"".equals(code)) || (groupIdentifier!=null && !"".equals(groupIdentifier)) || (permissionName !=null && !"".equals(permissionName)))){
    	if(code!=null && !"".equals(code))
    		q.setString("code", code);
    	else{
    		if((groupIdentifier==null || "".equals(groupIdentifier)) && (permissionName !=null && !"".equals(permissionName))){
    			q.setString("permissionName", permissionName);
    		}
    	}
    	q.setLong("dispatcher_id", dispatcher_id.longValue());
    }
    else if(dispatcher_id!=null && idEvent!=null){
    	q.setLong("idEvent", idEvent.longValue());
    	q.setLong("dispatcher_id", dispatcher_id.longValue());
    }
    q.setFirstResult(0);
    // Without a full key (a target plus one of code, group or permission), the result is capped at
    // 3 rows, including in the idEvent mode.
    if(dispatcher_id==null || target==null || "".equals(target) || ( (code==null || "".equals(code)) && (groupIdentifier==null || "".equals(groupIdentifier)) && (permissionName ==null || "".equals(permissionName))))
    	q.setMaxResults(3);
               
    List<EventTarget> eiResult = (List<EventTarget>)q.list();
    
    // When no priority-0 row matches, the query runs again with priority 1 on the same Query
    // object.
    if(eiResult.size()==0){
    	
        q.setCalendar("dateProcess", Calendar.getInstance());
        q.setInteger("priority", 1);
        
        q.setFirstResult(0);
        if(dispatcher_id==null || target==null || "".equals(target) || ( (code==null || "".equals(code)) && (groupIdentifier==null || "".equals(groupIdentifier)) && (permissionName ==null || "".equals(permissionName))))
        	q.setMaxResults(3);
                    
       eiResult = (List<EventTarget>)q.list();
    }
      
    return eiResult;
		
	}
	
	
	
	/**
	 * Calling with every key null removes the dispatcher filter, so this reports whether any due
	 * row of the chosen operation class exists, from at most 3 fetched ids.
	 */
	public boolean hasNextEventIN(boolean isDeferred){
		
		List<EventIn> others = findEventIN(null, null, null, null, isDeferred);
		
		if(others!=null && others.size()>0)
		  return true;
      return false;
	}
	
	
	/**
	 * Calls the private two-argument findEventINTERNAL, not the public one that takes a count.
	 * With null arguments, any due internal row counts.
	 */
	public boolean hasNextEventINTERNAL(){
		
		List<EventInternal> others = findEventINTERNAL(null, null);
		
		if(others!=null && others.size()>0)
		  return true;
      return false;
	}
	
	/**
	 * Probes at priority 0 and then at priority 1, so due rows at either priority count.
	 */
	public boolean hasNextEventOUT(){
		
		List<EventOut> others = findEventOUT(null, null, null, null);
		
		if(others!=null && others.size()>0)
		  return true;
      return false;
	}
	
	/**
	 * With every argument null, findEventTARGET adds no target, code or id filter, and any due row
	 * with operation below 500 counts.
	 */
	public boolean hasNextEventTARGET(){
		
		List<EventTarget> others = findEventTARGET(null, null, null, null, null, null);
		
		if(others!=null && others.size()>0)
		  return true;
      return false;
	}
	

	/**
	 *  find EventIN by dispatcherId and work key
	 *  @param dispatcher_id 
	 *  @param workKey
	 *  @return List<EventIN> 
	 */	
	public List<EventIn> findEventINByDispatcherAndWorkKey(Long dispatcher_id, String workKey, boolean isDeferred) throws BackendException {

   	 // The key has three columns: erc, extTable and event id. For example, "HR@#@42@#@" gives
   	 // ["HR","42",""], so idExtTable is 42 and idEvent stays null because Long.valueOf("") throws.
   	 // "@#@@#@7" gives an empty extTable and idEvent 7, which selects the id mode.
   	 String[] info = split(workKey, 3);
		
		String extTable = info[0];
    Long idExtTable = null;
    try{
    	// An unparsable column is swallowed and leaves the value null. The validation that follows
    	// then decides whether enough of the key is left.
    	idExtTable = Long.valueOf(info[1]);
    }
    catch(Exception e){
    }
		
    Long idEvent = null;
    try{
    	idEvent = Long.valueOf(info[2]);
    }
    catch(Exception e){
    }
    
    return findEventINByDispatcherAndWorkKeyParameters(dispatcher_id, extTable, idExtTable, idEvent, isDeferred);	
	}
		
  /**
   * Requires a dispatcher and either the pair (extTable, idExtTable) or an idEvent, and throws
   * BackendException otherwise. This guarantees that findEventIN never runs its unfiltered 3-row
   * mode here.
   */
  private List<EventIn> findEventINByDispatcherAndWorkKeyParameters(Long dispatcher_id, String extTable, Long idExtTable, Long idEvent, boolean isDeferred) throws BackendException {
		
		List<EventIn> eiResult = null;
		
		if(dispatcher_id==null)
			throw new BackendException("EventIN dispatcher_id null");
		if((extTable==null || "".equals(extTable) || idExtTable==null) && idEvent==null){
			throw new BackendException("EventIN key null");
		}
		else{
			eiResult = findEventIN(dispatcher_id, extTable, idExtTable, idEvent, isDeferred);			
		}	
		return eiResult;
	}
	
	
	/**
	 *  find EventINTERNAL by dispatcherId and work key
	 *  @param dispatcher_id 
	 *  @param workKey
	 *  @return List<EventINTERNAL> 
	 */	
	public List<EventInternal> findEventINTERNALByDispatcherAndWorkKey(Long dispatcher_id, String workKey) throws BackendException {

	  // Passes the key through whole, without splitting it. The keys produced for this queue by
	  // reservedEventINTERNALWorkAndSelectWorkKeys are always the literal "INTERNAL".
	  return findEventINTERNALByDispatcherAndWorkKeyParameters(dispatcher_id, workKey);	
	}
		
  /**
   * Rejects a null dispatcher or an empty key with BackendException before querying.
   */
  private List<EventInternal> findEventINTERNALByDispatcherAndWorkKeyParameters(Long dispatcher_id, String key) throws BackendException {
		
		List<EventInternal> eiResult = null;
		
		if(dispatcher_id==null)
			throw new BackendException("EventINTERNAL dispatcher_id null");
		if(key==null || "".equals(key)){
			throw new BackendException("EventINTERNAL key null");
		}
		else{
			eiResult = findEventINTERNAL(dispatcher_id, key);			
		}	
		return eiResult;
	}
	
	/**
	 *  find EventOUT by dispatcherId and work key
	 *  @param dispatcher_id 
	 *  @param workKey
	 *  @return List<EventOUT> 
	 */	
	public List<EventOut> findEventOUTByDispatcherAndWorkKey(Long dispatcher_id, String workKey) throws BackendException {
		
   	 // The key has three columns: target, person id and event id. For example, "crm@#@15@#@"
   	 // selects by target and person, and "@#@@#@88" selects event 88.
   	 String[] info = split(workKey, 3);
		
		String target = info[0];
    Long userId = null;
    try{
    	userId = Long.valueOf(info[1]);
    }
    catch(Exception e){
    }
		
    Long idEvent = null;
    try{
    	idEvent = Long.valueOf(info[2]);
    }
    catch(Exception e){
    }
    
    
    return findEventOUTByDispatcherAndWorkKeyParameters(dispatcher_id, target, userId, idEvent);	
	}

  /**
	 *  find EventOUT by dispatcherId and work key parameters
	 *  @param dispatcher_id 
	 *  @param target
	 *  @param userId
	 *  @param idEvent
	 *  @return List<EventOUT> 
	 */	
	private List<EventOut> findEventOUTByDispatcherAndWorkKeyParameters(Long dispatcher_id, String target, Long userId, Long idEvent) throws BackendException {
		
		// Throws unless there is a dispatcher and either target with userId, or idEvent, so
		// findEventOUT always runs with one of its key filters.
		List<EventOut> eiResult = null;
		
		if(dispatcher_id==null)
			throw new BackendException("EventOUT dispatcher_id null");
		if((target==null || "".equals(target) || userId==null) && idEvent==null){
			throw new BackendException("EventOUT key null");
		}
		else{
			eiResult = findEventOUT(dispatcher_id, target, userId, idEvent);			
		}	
		return eiResult;
	}
	
	/**
	 *  find EventTARGET by dispatcherId and work key
	 *  @param dispatcher_id 
	 *  @param workKey
	 *  @return List<EventTARGET> 
	 */	
	public List<EventTarget> findEventTARGETByDispatcherAndWorkKey(Long dispatcher_id, String workKey) throws BackendException {
		
  	 // The key has five columns: target, code, groupIdentifier, permissionName and event id. For
  	 // example, "T@#@@#@G@#@@#@" gives ["T","","G","",""], which selects by group identifier, and
  	 // "@#@@#@@#@@#@9" selects event 9.
  	 String[] info = split(workKey, 5);
		
		String target = info[0]; 		
		String code = info[1];
		String groupIdentifier = info[2];
		String permissionName = info[3];
		
    Long idEvent = null;
    try{
    	idEvent = Long.valueOf(info[4]);
    }
    catch(Exception e){
    }
    
   // The fetched list is rebuilt in order. Events with operation 1 or 27 may each be preceded by
   // the lowest-id earlier operation-25 row that shares their target and group or functionality,
   // and every other event is copied through unchanged.
   List<EventTarget> eventList = findEventTARGETByDispatcherAndWorkKeyParameters(dispatcher_id, target, code, groupIdentifier, permissionName, idEvent);
   List<EventTarget> newEventList = new ArrayList<EventTarget>();  
    
   for (Iterator iterator = eventList.iterator(); iterator.hasNext();) {
		EventTarget eventTarget = (EventTarget) iterator.next();
		
		// This follow-up query filters only on state, target, operation 25 and the attributes
		// added below, with no dispatcherId or dateProcess condition.
		String sqlH ="from com.jaldefen.profilemanager.backend.hbean.event.EventTarget" +
					" where state = 0";
			
		target = StringEscapeUtils.escapeSql(target);
		sqlH += " and lower(target) = lower('"+target+"')";
			
		sqlH += " and operation = 25";
			
		if(target!=null && !"".equals(target)){
			
			// For operation 1, attr3 is matched against attr3, or else functionality against
			// attr1. If both are empty, the event is kept without a lookup.
			if(1L == eventTarget.getOperation().longValue()){									
				if(eventTarget.getAttr3()!=null && !"".equals(eventTarget.getAttr3())){
						
					String attr3 = StringEscapeUtils.escapeSql(eventTarget.getAttr3());
						
					sqlH += " and lower(attr3) = lower('"+attr3+"')";										
				}
				else if(eventTarget.getFunctionality()!=null && !"".equals(eventTarget.getFunctionality())){
						
					String funct = StringEscapeUtils.escapeSql(eventTarget.getFunctionality());
						
					sqlH += " and lower(attr1) = lower('"+funct+"')";
				}
				else{
					newEventList.add(eventTarget);
					continue;
				}
								
			}else if(27L == eventTarget.getOperation().longValue()){								
				if(eventTarget.getAttr8()!=null && !"".equals(eventTarget.getAttr8())){
						
					String attr8 = StringEscapeUtils.escapeSql(eventTarget.getAttr8());
						
					sqlH += " and lower(attr3) = lower('"+attr8+"')";								
						
				}
				else if((eventTarget.getAttr6()!=null && !"".equals(eventTarget.getAttr6()))){
					String attr6 = StringEscapeUtils.escapeSql(eventTarget.getAttr6());
						
					sqlH += " and lower(attr1) = lower('"+attr6+"')";
				}	
				else{
					newEventList.add(eventTarget);
					continue;
				}
									
			}
			else{
				newEventList.add(eventTarget);
				continue;
			}
				
			// Limits the lookup to rows created before this event, going by id.
			sqlH += " and id < " + eventTarget.getId();
				
			sqlH = SpecificDBQueriesResolution.turkishLowerCase(sqlH);
				
			Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
				
			List<EventTarget> eiResult = (List<EventTarget>) q.list();
				
			EventTarget result = null;
				
			// The query has no order by, so the lowest id is picked by hand. For example,
			// candidates with ids 40, 12 and 30 give 12.
			for (EventTarget candidate : eiResult) {
				if(result==null || (candidate.getId() < result.getId()))
					result = candidate;					
				}
			
			// The earlier operation-25 row is placed ahead of the event, so a caller working
			// through the list handles it first.
			if(result!=null)
				newEventList.add(result);
				
			newEventList.add(eventTarget);								
				
			}
		else{
			newEventList.add(eventTarget);
		}
		}

   
    
    
    return newEventList;	
	}
	
	/**
	 * Requires a dispatcher, plus either a target with at least one of code, group or permission,
	 * or an idEvent. Otherwise it throws BackendException.
	 */
	private List<EventTarget> findEventTARGETByDispatcherAndWorkKeyParameters(Long dispatcher_id, String target, String code, String groupIdentifier, String permissionName, Long idEvent) throws BackendException {
		
		List<EventTarget> eiResult = null;
				
		
		if(dispatcher_id==null)
			throw new BackendException("EventTARGET dispatcher_id null");
		if(((target==null || "".equals(target)) || ((code==null || "".equals(code)) && (groupIdentifier==null || "".equals(groupIdentifier)) && (permissionName ==null || "".equals(permissionName)))) && idEvent==null){
			throw new BackendException("EventTARGET key null");
		}
		else{
			eiResult = findEventTARGET(dispatcher_id, target, code, groupIdentifier, permissionName, idEvent);			
		}	
		return eiResult;
	}
	
	/**
	 * Work and select all EventIN work keys 
	 * @param rowNumber
	 * @return Collection<String>
	 */
	public LinkedHashSet<String> reservedEventINWorkAndSelectWorkKeys(int rowNumber, boolean isDeferred, long disp_id) throws BackendException{
		
		// Loads up to rowNumber due EventIn rows that no dispatcher holds, in ascending id order,
		// as full entities, so that setDispatcherId can be called on each one below.
		String sqlH ="from com.jaldefen.profilemanager.backend.hbean.event.EventIn"+
        " where state = 0"+
        " and dateProcess < :dateProcess";
		
		if(!isDeferred)
			sqlH += " and operation < 100";
		else
			sqlH += " and operation > 99 and operation < 500";

    sqlH += " and dispatcherId is null";
    sqlH += " order by id asc";
         
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    
    q.setFirstResult(0);
    q.setMaxResults(rowNumber);
          
    List<EventIn> eiResult = (List<EventIn>)q.list();
    
    // The LinkedHashSet keeps the order of first appearance and drops repeated keys. Several rows
    // with the same erc and extTable give one key, so the set can be smaller than rowNumber.
    LinkedHashSet<String> res = new LinkedHashSet<String>(rowNumber);
    
    for (Iterator<EventIn> iterator = eiResult.iterator(); iterator.hasNext();) {			
			EventIn eventIn = iterator.next();
			eventIn.setDispatcherId(disp_id);
			// A keyed row gives "erc@#@extTable@#@" with an empty id column. For example, erc "HR"
			// with extTable 42 gives "HR@#@42@#@", which findEventINByDispatcherAndWorkKey splits
			// into its key mode.
			if(eventIn.getErc()!=null && !"".equals(eventIn.getErc()) && eventIn.getExtTable()!=null)
        res.add(eventIn.getErc()+separator+eventIn.getExtTable()+separator);
			else{
				// Rows without erc or extTable give an id-only key such as "@#@@#@17", which is
				// resolved later by event id.
				res.add(separator+separator+eventIn.getId());
			}
    }
    
    return res;
		
	}
	
	/**
	 * Work and select all EventINTERNAL work keys 
	 * @param rowNumber
	 * @return Collection<String>
	 */
	public LinkedHashSet<String> reservedEventINTERNALWorkAndSelectWorkKeys(int rowNumber, long disp_id) throws BackendException{
		
		// Claims up to rowNumber due internal rows with no dispatcher, in ascending id order.
		String sqlH ="from com.jaldefen.profilemanager.backend.hbean.event.EventInternal"+
        " where state = 0"+
        " and dateProcess < :dateProcess";
		
    sqlH += " and dispatcherId is null";   
		sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    
    q.setFirstResult(0);
    q.setMaxResults(rowNumber);
          
    List<EventInternal> eiResult = (List<EventInternal>)q.list();
    
    LinkedHashSet<String> res = new LinkedHashSet<String>(rowNumber);
    
    for (Iterator<EventInternal> iterator = eiResult.iterator(); iterator.hasNext();) {			
			EventInternal eventInternal = iterator.next();
			eventInternal.setDispatcherId(disp_id);			   
			// Every row adds the same "INTERNAL" key, so the returned set holds at most one
			// element however many rows were claimed.
			res.add("INTERNAL");
    }
    
    return res;
		
	}
	
	/**
	 * Work and select all work keys in EventOUT
	 * @param rowNumber
	 * @return Collection<String>
	 */
	public LinkedHashSet<String> reservedEventOUTWorkAndSelectWorkKeys(int rowNumber, long disp_id) throws BackendException{
		
		// Claims up to rowNumber unassigned due out rows, taking priority 1 only if no priority-0
		// row is available.
		String sqlH ="from com.jaldefen.profilemanager.backend.hbean.event.EventOut"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";

    sqlH += " and dispatcherId is null";
    sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setFirstResult(0);
    q.setMaxResults(rowNumber);
          
    List<EventOut> eiResult = (List<EventOut>)q.list();
    
    if(eiResult.size()==0){
    	
        q.setCalendar("dateProcess", Calendar.getInstance());
        q.setInteger("priority", 1);
        
        q.setFirstResult(0);
        q.setMaxResults(rowNumber);
              
       eiResult = (List<EventOut>)q.list();
    }
    
    LinkedHashSet<String> res = new LinkedHashSet<String>(rowNumber);
    
    for (Iterator<EventOut> iterator = eiResult.iterator(); iterator.hasNext();) {			
			EventOut eventOut = iterator.next();
			eventOut.setDispatcherId(disp_id);
			// A row with a target and a person gives "target@#@person@#@". Any other row gives
			// "@#@@#@id", and both forms fit the three-column split.
			if(eventOut.getTarget()!=null && !"".equals(eventOut.getTarget()) && eventOut.getPerson()!=null )
        res.add(eventOut.getTarget()+separator+eventOut.getPerson()+separator);
			else{
				res.add(separator+separator+eventOut.getId());
			}
    }
    
    return res;
		
	}
	
	/**
	 * Work and select all work keys in EventTARGET
	 * @param rowNumber
	 * @return Collection<String>
	 */
	public LinkedHashSet<String> reservedEventTARGETWorkAndSelectWorkKeys(int rowNumber, long disp_id) throws BackendException{
		
		// Claims unassigned due target rows at priority 0, or failing that at priority 1, and
		// builds five-column keys that findEventTARGETByDispatcherAndWorkKey can split.
		String sqlH ="from com.jaldefen.profilemanager.backend.hbean.event.EventTarget"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";

    sqlH += " and dispatcherId is null";
    sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setFirstResult(0);
    q.setMaxResults(rowNumber);
          
    List<EventTarget> eiResult = (List<EventTarget>)q.list();
    
    if(eiResult.size()==0){
    	
        q.setCalendar("dateProcess", Calendar.getInstance());
        q.setInteger("priority", 1);
        
        q.setFirstResult(0);
        q.setMaxResults(rowNumber);
              
       eiResult = (List<EventTarget>)q.list();
    }
    
    LinkedHashSet<String> res = new LinkedHashSet<String>(rowNumber);
    
    for (Iterator<EventTarget> iterator = eiResult.iterator(); iterator.hasNext();) {			
			EventTarget eventTarget = iterator.next();
			eventTarget.setDispatcherId(disp_id);
			// A key is built from content only when there is a target and at least one of code,
			// attr3 or attr1. Otherwise the row falls to the id-only key.
			if(eventTarget.getTarget()!=null && !"".equals(eventTarget.getTarget()) && ((eventTarget.getCode()!=null && !"".equals(eventTarget.getCode())) || (eventTarget.getAttr3()!=null && !"".equals(eventTarget.getAttr3())) || (eventTarget.getAttr1() !=null && !"".equals(eventTarget.getAttr1())))){
				// Operations 25 to 28 are keyed by group (attr3) when present, otherwise by attr1.
				// For example, target "T" with attr3 "G" gives "T@#@@#@G@#@@#@", while attr1 "P"
				// alone gives "T@#@@#@@#@P@#@".
				if(24L < eventTarget.getOperation() && 29L > eventTarget.getOperation()){
					String kkeeyy = eventTarget.getTarget()+separator+separator+ ((eventTarget.getAttr3()!=null && !"".equals(eventTarget.getAttr3())) ? eventTarget.getAttr3()+separator : separator+eventTarget.getAttr1()) + separator;
					// When the key is already present, it is removed and added again, which moves
					// it to the end of the insertion order behind the keys of rows read in
					// between.
					if(!res.add(kkeeyy)){
						res.remove(kkeeyy);
						res.add(kkeeyy);
					}
				}
				else
				  res.add(eventTarget.getTarget()+separator+eventTarget.getCode()+separator+separator+separator);
			}
			else{
				// Four separators followed by the id fill the five columns with only the event id
				// set.
				res.add(separator+separator+separator+separator+eventTarget.getId());
			}
    }
    
    return res;
		
	}
	
	
	/**
	 * Select all EventIN working dispatchers 
	 * @param isDeferred 
	 * @return List<Long>
	 */
	public List<Long> selectEventINWorkingDispatchers(boolean isDeferred) throws BackendException{
		
		// Lists each dispatcher id that still holds state-0 rows of the chosen operation class.
		// There is no dateProcess filter, so rows scheduled for later also keep a dispatcher
		// listed.
		String sqlH ="select distinct dispatcherId from com.jaldefen.profilemanager.backend.hbean.event.EventIn"+
        " where state = 0";
		
		if(!isDeferred)
			sqlH += " and operation < 100";
		else
			sqlH += " and operation > 99 and operation < 500";

    sqlH += " and dispatcherId is not null";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    
    q.setFirstResult(0);
          
    List<Long> eiResult = (List<Long>)q.list();
    
    return eiResult;
		
	}
	
	
	/**
	 * Select all EventINTERNAL working dispatchers 
	 * @return List<Long>
	 */
	public List<Long> selectEventINTERNALWorkingDispatchers() throws BackendException{
		
		// Distinct dispatcher ids of state-0 internal rows that have a dispatcher, regardless of
		// dateProcess.
		String sqlH ="select distinct dispatcherId from com.jaldefen.profilemanager.backend.hbean.event.EventInternal"+
        " where state = 0";
		
    sqlH += " and dispatcherId is not null";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    
    q.setFirstResult(0);
          
    List<Long> eiResult = (List<Long>)q.list();
   
    return eiResult;
	}
	
	
	/**
	 * Select all EventOUT working dispatchers
	 * @return List<Long>
	 */
	public List<Long> selectEventOUTWorkingDispatchers() throws BackendException{
		
		// Distinct dispatcher ids of state-0 out rows with operation below 500, at any priority
		// and any dateProcess.
		String sqlH ="select distinct dispatcherId from com.jaldefen.profilemanager.backend.hbean.event.EventOut"+
        " where state = 0"+
        " and operation < 500";

    sqlH += " and dispatcherId is not null";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    
    q.setFirstResult(0);
          
    List<Long> eiResult = (List<Long>)q.list();
    
    return eiResult;
		
	}
	
	
	/**
	 * Select all EventTARGET working dispatchers
	 * @return List<Long>
	 */
	public List<Long> selectEventTARGETWorkingDispatchers() throws BackendException{
		
		// Same as the out version, for EventTarget rows.
		String sqlH ="select distinct dispatcherId from com.jaldefen.profilemanager.backend.hbean.event.EventTarget"+
        " where state = 0"+
        " and operation < 500";

    sqlH += " and dispatcherId is not null";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    
    q.setFirstResult(0);
          
    List<Long> eiResult = (List<Long>)q.list();
    
    return eiResult;
    
	}
	
	
	/**
	 * Clear work in EventIN
	 * @param customQuery
	 * @param work_key
	 * @param disp_id 
	 */
	public void clearWorkEventIN(ICustomQuery customQuery, String work_key, long disp_id) throws BackendException{
		
    // A non-empty key is split like findEventINByDispatcherAndWorkKey, with unparsable numbers
    // becoming null. A null or empty key passes null for every key field, leaving the scope of the
    // clearing to the ICustomQuery implementation.
    if(work_key!=null && !"".equals(work_key)){
    	
   	 String[] info = split(work_key, 3);
   		
    	String extTable = info[0];
       Long idExtTable = null;
       try{
       	idExtTable = Long.valueOf(info[1]);
       }
       catch(Exception e){
       }
   		
       Long idEvent = null;
       try{
       	idEvent = Long.valueOf(info[2]);
       }
       catch(Exception e){
       }
      
        customQuery.clearWorkEventIN(extTable, idExtTable, idEvent, disp_id,getCntSQL(),logger);
        
    }
    else{
    	customQuery.clearWorkEventIN(null, null, null, disp_id,getCntSQL(),logger);
    }
    
	}
	
	
	/**
	 * Clear work in EventINTERNAL
	 * @param customQuery
	 * @param work_key
	 * @param disp_id 
	 */
	public void clearWorkEventINTERNAL(ICustomQuery customQuery, String work_key, Long disp_id) throws BackendException{
		
    // The internal key is passed through unsplit. A null or empty key is passed as null.
    if(work_key!=null && !"".equals(work_key)){
    	
    	customQuery.clearWorkEventINTERNAL(work_key, disp_id,getCntSQL(),logger);
        
    }
    else{
    	customQuery.clearWorkEventINTERNAL(null, disp_id,getCntSQL(),logger);
    }
    
	}
	
	
	/**
	 * Clear work in EventOUT
	 * @param customQuery
	 * @param work_key
	 * @param disp_id 
	 */
	public void clearWorkEventOUT(ICustomQuery customQuery, String work_key, Long disp_id) throws BackendException{
		
    // Parses the three-column out key the same way findEventOUTByDispatcherAndWorkKey does before
    // handing the parts to customQuery.
    if(work_key!=null && !"".equals(work_key)){
    	
    	 String[] info = split(work_key, 3);
    	
       String target = info[0];
       Long userId = null;
       try{
       	userId = Long.valueOf(info[1]);
       }
       catch(Exception e){
       }
   		
       Long idEvent = null;
       try{
       	idEvent = Long.valueOf(info[2]);
       }
       catch(Exception e){
       }
      
        customQuery.clearWorkEventOUT(target, userId, idEvent, disp_id,getCntSQL(),logger);
        
    }
    else{
    	customQuery.clearWorkEventOUT(null, null, null, disp_id,getCntSQL(),logger);
    }
    
	}
	
	
	/**
	 * Clear work in EventTARGET
	 * @param customQuery
	 * @param work_key
	 * @param disp_id 
	 */
	public void clearWorkEventTARGET(ICustomQuery customQuery, String work_key, Long disp_id) throws BackendException{
		
    // Splits the five-column target key. Code, group and permission are passed as raw strings, so
    // empty columns arrive as empty strings rather than null.
    if(work_key!=null && !"".equals(work_key)){
    	
    	 String[] info = split(work_key, 5);
    	
       String target = info[0];    		
   		
   		String code = info[1];		
   		String groupIdentifier = info[2];
   		String permissionName = info[3];
   		
       Long idEvent = null;
       try{
       	idEvent = Long.valueOf(info[4]);
       }
       catch(Exception e){
       }
      
        customQuery.clearWorkEventTARGET(target, code, groupIdentifier, permissionName, idEvent, disp_id,getCntSQL(),logger);
        
    }
    else{
    	customQuery.clearWorkEventTARGET(null, null, null, null, null, disp_id,getCntSQL(),logger);
    }
    
	}
		
	
	/**
	 * Column delimiter of every work key. The reserved*WorkAndSelectWorkKeys builders and split
	 * must use the same value.
	 */
	private String separator = "@#@";
	
	private String[] split(String data, int size) throws BackendException{
		
		try{
		
		String[] res = new String[size];
		int index = 0;
		int start = 0;
		int pos = 0;
		
		while((index=data.indexOf(separator,start))!=-1){
			res[pos] = data.substring(start, index);
			start = index+separator.length();
			pos++;
		}
		
		res[pos] = data.substring(start,data.length());
		
		if(pos<(size-1))
			throw new BackendException("WorkKey with too few columns");
		
		return res;
		
		}
		catch(ArrayIndexOutOfBoundsException e){
			throw new BackendException("WorkKey with too many columns");
		}
	}
	
	
	/**
	 * Returns up to number ids of due EventIn rows of the chosen operation class for any
	 * dispatcher. Ascending id order is requested only when number is greater than 6, and smaller
	 * batches come in whatever order the database returns.
	 */
	public List<EventIn> findEventIN(int number, boolean scheduled)throws BackendException{
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventIn(id) from com.jaldefen.profilemanager.backend.hbean.event.EventIn"+
        " where state = 0"+
        " and dateProcess < :dateProcess" ;
		
		if(!scheduled)
			sqlH += " and operation < 100";
		else
			sqlH += " and operation > 99 and operation < 500";

		
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventIn> eiResult = (List<EventIn>)q.list();
    return eiResult;
	}

	/**
	 * Up to number ids of due internal rows for any dispatcher, ordered by id only when number is
	 * greater than 6.
	 */
	public List<EventInternal> findEventINTERNAL(int number)throws BackendException{
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventInternal(id) from com.jaldefen.profilemanager.backend.hbean.event.EventInternal"+
        " where state = 0"+
        " and dateProcess < :dateProcess" ;      
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventInternal> eiResult = (List<EventInternal>)q.list();
    return eiResult;
	}

	/**
	 * Up to number ids of due out rows, at priority 0 if any exist and otherwise at priority 1,
	 * ordered by id only when number is greater than 6.
	 */
	public List<EventOut> findEventOUT(int number)throws BackendException{
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventOut(id) from com.jaldefen.profilemanager.backend.hbean.event.EventOut"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventOut> eiResult = (List<EventOut>)q.list();
    
    if(eiResult.size()==0){
    	
    	q.setCalendar("dateProcess", Calendar.getInstance());
      q.setInteger("priority", 1);
      
      q.setFirstResult(0);
      q.setMaxResults(number);
            
      eiResult = (List<EventOut>)q.list();
    }
    
    return eiResult;
	}
	
	/**
	 * Rotation state for out events. The list holds the targets to cycle through, and the cursor
	 * is the index of the next one to query.
	 */
	private List<Target> listTargetEO = null;
	private int cursorTargetEO = 0;
	/**
	 * Set after a call that returned rows. It grants the next call one extra pass over a freshly
	 * loaded target list before it gives up.
	 */
	private boolean foundEOElement = false;
	/**
	 * Targets whose events were handed out and have not yet been released through unLockEO.
	 * findParallelEventOUT skips these.
	 */
	private List<Target> listLockedTargetEO = null;
	
	/**
	 * Removes the first locked target whose value equals the argument, ignoring case. It returns
	 * right after the removal, so the iterator is never advanced over the modified list.
	 */
	public void unLockEO(String target){
		
		if(target==null)
			return;
		
		if(listLockedTargetEO==null)
			return;
		
		Iterator iterator = listLockedTargetEO.iterator();
		while(iterator.hasNext()){
			Target targetEO = (Target)iterator.next();
			if(target.equalsIgnoreCase(targetEO.getValue())){
			  listLockedTargetEO.remove(targetEO);
			  return;
			}
		}
		
	}
	
	
	/**
	 * Queries one target per step, starting at the cursor, until a step returns rows or the cursor
	 * wraps to 0. At a wrap, if the previous call found rows, it reloads the targets and
	 * continues; otherwise it returns empty. For example, with [A, B, NotDefined], cursor 0 and A
	 * locked: A gives nothing, B has rows, so B is locked and returned with the cursor at 2.
	 */
	public List<EventOut> findNextParallelEventOUT(int number)throws BackendException{
		
		// initListTarget always appends the NotDefined entry, so once loaded, the list is not
		// empty and is not reloaded here.
		if(listTargetEO==null || listTargetEO.isEmpty())
			listTargetEO = initListTarget();		
		if(listLockedTargetEO==null)
			listLockedTargetEO = new ArrayList<Target>();
		
		List<EventOut> eiResult = findParallelEventOUT(number);
		
		while(eiResult.isEmpty()){
			if(cursorTargetEO==0){
				// Clearing the flag before the reload means a second wrap with no rows returns
				// empty, which ends the loop.
				if(foundEOElement){
					foundEOElement = false;
					listTargetEO = initListTarget();
					eiResult = findParallelEventOUT(number);
				}
				else
					return eiResult;
			}
			else			
			    eiResult = findParallelEventOUT(number);
		}
						
		foundEOElement = true;
		
		return eiResult;
	}
	
	
	/**
	 * Advances and wraps the cursor before the lock check, so a locked target still uses up its
	 * turn. For example, with 3 targets and cursor 2, the cursor becomes 0.
	 */
	private List<EventOut> findParallelEventOUT(int number)throws BackendException{
		
		Target currentTarget = listTargetEO.get(cursorTargetEO);
		
		cursorTargetEO++;
		
		if(cursorTargetEO>=listTargetEO.size())
			cursorTargetEO = 0;
				
		if(listLockedTargetEO.contains(currentTarget))
			return new ArrayList<EventOut>();
		
		// Matches the target column exactly against the Target value, without the lower()
		// comparison used by the work-key queries.
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventOut(id) from com.jaldefen.profilemanager.backend.hbean.event.EventOut"+
        " where state = 0"+
        " and target = :target"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setString("target", currentTarget.getValue() );
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventOut> eiResult = (List<EventOut>)q.list();
    
    if(eiResult.size()==0){
    	
    	q.setCalendar("dateProcess", Calendar.getInstance());
      q.setInteger("priority", 1);
      q.setString("target", currentTarget.getValue());
      q.setFirstResult(0);
      q.setMaxResults(number);
            
      eiResult = (List<EventOut>)q.list();
    }
    
    logger.debug("Marker: "+currentTarget.getName()+" # out events found: "+eiResult.size());
    
    // Locking a target that returned rows keeps later calls off its events until unLockEO releases
    // it.
    if(!eiResult.isEmpty())
    	listLockedTargetEO.add(currentTarget);
    
    return eiResult;
	}
	
	/**
	 * Counts up to number EventPM rows, with no state or date filter. The result is the smaller of
	 * number and the row count.
	 */
	public int findEventPM(int number)throws BackendException{
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventPM(id) from com.jaldefen.profilemanager.backend.hbean.event.EventPM";				
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventOut> eiResult = (List<EventOut>)q.list();
    
    return eiResult.size();
	}
	
	/**
	 * Up to number due target-event ids for any dispatcher, at priority 0 first, then priority 1.
	 */
	public List<EventTarget> findEventTARGET(int number)throws BackendException{
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventTarget(id) from com.jaldefen.profilemanager.backend.hbean.event.EventTarget"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventTarget> eiResult = (List<EventTarget>)q.list();
    
    if(eiResult.size()==0){
    	
    	q.setCalendar("dateProcess", Calendar.getInstance());
      q.setInteger("priority", 1);
      q.setFirstResult(0);
      q.setMaxResults(number);
            
      eiResult = (List<EventTarget>)q.list();
    }
    
    return eiResult;
	}
	
	/**
	 * Rotation state for target events, kept apart from the out-event fields so the two rotations
	 * advance independently.
	 */
	private List<Target> listTargetET = null;
	
	private int cursorTargetET = 0;
	
	private boolean foundETElement = false;
	private List<Target> listLockedTargetET = null;
	
	/**
	 * Releases the first locked target whose value equals the argument, ignoring case, and stops
	 * right after the removal.
	 */
	public void unLockET(String target){
		
		if(target==null)
			return;
		
		if(listLockedTargetET==null)
			return;
		
		Iterator iterator = listLockedTargetET.iterator();
		while(iterator.hasNext()){
			Target targetET = (Target)iterator.next();
			if(target.equalsIgnoreCase(targetET.getValue())){
			  listLockedTargetET.remove(targetET);
			  return;
			}
		}
		
	}
	
	/**
	 * Same rotation as findNextParallelEventOUT, using the ET cursor, flag and lock list and
	 * calling findParallelEventTarget.
	 */
	public List<EventTarget> findNextParallelEventTarget(int number)throws BackendException{
		
		if(listTargetET==null || listTargetET.isEmpty()){
			listTargetET = initListTarget();
		}
		
		if(listLockedTargetET==null)
			listLockedTargetET = new ArrayList<Target>();
		
		List<EventTarget> eiResult = findParallelEventTarget(number);
		
		while(eiResult.isEmpty()){
			if(cursorTargetET==0){
				if(foundETElement){
					foundETElement = false;
					listTargetET = initListTarget();
					eiResult = findParallelEventTarget(number);
				}
				else{
					return eiResult;
				}
			}
			else			
			    eiResult = findParallelEventTarget(number);			
		}
		
		foundETElement = true;
		
		return eiResult;
	}
	
	
	/**
	 * Loads every Target through findByCriteria with an empty Target, then appends a NotDefined
	 * entry with id -10. This gives events whose target column holds "NotDefined" a turn and keeps
	 * the list non-empty for the cursor.
	 */
	private List<Target> initListTarget()throws BackendException{
	  List<Target> listTarget = cntSQL.cmdHome.findByCriteria(new Target());
	  
	  Target notDefined = new Target();
	  notDefined.setId(-10L);
	  notDefined.setName("NotDefined");
	  notDefined.setValue("NotDefined");
	  
	  listTarget.add(notDefined);
	  
	  return listTarget;
	}
	
	/**
	 * Takes the target at the ET cursor, moves the cursor on with wrap-around, skips the target if
	 * it is locked, and otherwise queries it at priority 0, then at priority 1. A target that
	 * returns rows is locked.
	 */
	private List<EventTarget> findParallelEventTarget(int number)throws BackendException{
		
		Target currentTarget = listTargetET.get(cursorTargetET);
		
		cursorTargetET++;
		
		if(cursorTargetET>=listTargetET.size())
			cursorTargetET = 0;
				
		if(listLockedTargetET.contains(currentTarget))
			return new ArrayList<EventTarget>();
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventTarget(id) from com.jaldefen.profilemanager.backend.hbean.event.EventTarget"+
        " where state = 0"+
        " and target = :target"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setString("target", currentTarget.getValue());
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventTarget> eiResult = (List<EventTarget>)q.list();
    
    if(eiResult.size()==0){
    	
    	q.setCalendar("dateProcess", Calendar.getInstance());
      q.setInteger("priority", 1);
      q.setString("target", currentTarget.getValue());
      q.setFirstResult(0);
      q.setMaxResults(number);
            
      eiResult = (List<EventTarget>)q.list();
    }
    
    logger.debug("Marker: "+currentTarget.getName()+" # target events found: "+eiResult.size());
    
    if(!eiResult.isEmpty())
    	listLockedTargetET.add(currentTarget);
    
    return eiResult;
	}
	
	/**
	 * Runs the same query and priority fallback as findEventTARGET(int).
	 */
	public List<EventTarget> test(int number)throws BackendException{
		
		String sqlH ="Select new com.jaldefen.profilemanager.backend.hbean.event.EventTarget(id) from com.jaldefen.profilemanager.backend.hbean.event.EventTarget"+
        " where state = 0"+
        " and dateProcess < :dateProcess and priority=:priority"+
        " and operation < 500";
		
		if(number>6)
			sqlH += " order by id asc";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setCalendar("dateProcess", Calendar.getInstance());
    q.setInteger("priority", 0);
    q.setFirstResult(0);
    q.setMaxResults(number);
      
    List<EventTarget> eiResult = (List<EventTarget>)q.list();
    
    if(eiResult.size()==0){
    	
    	q.setCalendar("dateProcess", Calendar.getInstance());
      q.setInteger("priority", 1);
      q.setFirstResult(0);
      q.setMaxResults(number);
            
      eiResult = (List<EventTarget>)q.list();
    }
    
    return eiResult;
	}
	
	public void update(EventIn eventIn) throws BackendException {
		super.updateHB(eventIn);
	}
	
	public void delete(EventIn eventIn) throws BackendException {
		super.deleteHB(eventIn);
	}
	
	public void delete(EventInternal eventInternal) throws BackendException {
		super.deleteHB(eventInternal);
	}
	
	public void insert(EventIn eventIn) throws BackendException {
		super.insertHB(eventIn);
	}
	
	/**
	 * Puts this dispatcher's state-2 in-events back to state 0 with an empty trace, so they become
	 * eligible again, and returns the number of rows changed. A null dispatcherId fails on
	 * longValue. As a Hibernate bulk update, it does not change entity objects already loaded in
	 * the session.
	 */
	public int resetINErrors(Long dispatcherId)throws BackendException {
    String sqlH ="update com.jaldefen.profilemanager.backend.hbean.event.EventIn set state = 0, trace = '' where state = 2 and dispatcherId = :dispatcher ";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setLong("dispatcher", dispatcherId.longValue());      
    int i = q.executeUpdate();
    return i;
  }
	
	public void update(EventOut eventOut) throws BackendException {
		super.updateHB(eventOut);
	}
	
	public void delete(EventOut eventOut) throws BackendException {
		super.deleteHB(eventOut);
	}
	
	/**
	 * Returns whatever insertHB returns, cast to EventOut.
	 */
	public EventOut insert(EventOut eventOut) throws BackendException {
		return (EventOut)super.insertHB(eventOut);
	}
	
	/**
	 * Returns this dispatcher's state-2 out-events to state 0 with an empty trace and reports the
	 * row count.
	 */
	public int resetOUTErrors(Long dispatcherId)throws BackendException {
    String sqlH ="update com.jaldefen.profilemanager.backend.hbean.event.EventOut set state = 0, trace = '' where state = 2 and dispatcherId = :dispatcher ";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setLong("dispatcher", dispatcherId.longValue());      
    int i = q.executeUpdate();
    return i;
  }
	
	/**
	 * Same reset for internal events: state 2 becomes 0, the trace is cleared, and the affected
	 * row count is returned.
	 */
	public int resetINTERNALErrors(Long dispatcherId)throws BackendException {
    String sqlH ="update com.jaldefen.profilemanager.backend.hbean.event.EventInternal set state = 0, trace = '' where state = 2 and dispatcherId = :dispatcher ";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setLong("dispatcher", dispatcherId.longValue());      
    int i = q.executeUpdate();
    return i;
  }
	
	public void update(EventTarget eventTarget) throws BackendException {
		super.updateHB(eventTarget);
	}
	
	public void update(EventInternal eventInternal) throws BackendException {
		super.updateHB(eventInternal);
	}
	
	public void delete(EventTarget eventTarget) throws BackendException {
		super.deleteHB(eventTarget);
	}
	
	public EventTarget insert(EventTarget eventTarget) throws BackendException {
		return (EventTarget)super.insertHB(eventTarget);
	}
	
	/**
	 * Same reset for target events of the given dispatcher.
	 */
	public int resetTARGETErrors(Long dispatcherId)throws BackendException {
    String sqlH ="update com.jaldefen.profilemanager.backend.hbean.event.EventTarget set state = 0, trace = '' where state = 2 and dispatcherId = :dispatcher ";
      
    Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
    q.setLong("dispatcher", dispatcherId.longValue());      
    int i = q.executeUpdate();
    return i;
  }
	
	/**
	 * Inserts through insertHB and casts the returned object to UserEventErc.
	 */
	public UserEventErc insert(UserEventErc userEventErc) throws BackendException {
		return (UserEventErc)super.insertHB(userEventErc);
	}
	
	
		

}
