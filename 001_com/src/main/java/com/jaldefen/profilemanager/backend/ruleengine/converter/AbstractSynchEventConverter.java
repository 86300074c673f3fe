/*
 * Converts event records of the persistence types EventIn, EventInternal, EventOut and EventTarget
 * into EventBean objects and back again. Each direction first runs the shared PmConverterImpl
 * generic conversion. It then copies the common event fields explicitly according to the concrete
 * type: id, operation, trace, state, the two dates and the last-modification pair. EventOut also
 * carries userErc and priority, and EventTarget also carries priority.
 */
package com.jaldefen.profilemanager.backend.ruleengine.converter;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.event.EventBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

public class AbstractSynchEventConverter
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
	
	/**
	 * Performs the generic HB2AB or AB2HB step that both conversion methods start from; the
	 * explicit field copying is layered on top of its result.
	 */
	PmConverterImpl converter = new PmConverterImpl();
	private ILogger logger;
	
	/**
	 * A null logger is replaced with the toolkit log for the ACCESSGOVERNANCECORE application, so
	 * the logger field is not null after construction.
	 */
	public AbstractSynchEventConverter(ILogger logger)
	{
		this.logger=logger;
		if (this.logger==null)
			this.logger = Log.getLog(null,IdeasApplications.ACCESSGOVERNANCECORE);
	}
	
	/**
	 * Any Bean that is not one of the four event types yields null rather than an exception, so
	 * callers must check for null. For an EventOut input, the casts to EventOutBean below throw
	 * ClassCastException if HB2AB returned another EventBean subtype; EventTarget input has the
	 * same requirement for EventTargetBean.
	 */
	public EventBean convertEvent2EventBean(Bean event) throws Exception
	{
		if (!(event instanceof EventIn) && !(event instanceof EventInternal) && !(event instanceof EventOut) && !(event instanceof EventTarget) )
			return null;
		
		// The instanceof guard above means only event entities reach the converter, and its result
		// is assumed to be an EventBean.
		EventBean eB = (EventBean) converter.HB2AB(event);
		
		// Each branch writes the same eight common fields, so a new shared field must be added to
		// every branch.
		if (event instanceof EventIn)
		{
			EventIn eIn = (EventIn) event;
			eB.setId(eIn.getId());
			eB.setOperation(eIn.getOperation());
			eB.setTrace(eIn.getTrace());
			eB.setState(eIn.getState());
			eB.setDateProcess(eIn.getDateProcess());
			eB.setDateEvent(eIn.getDateEvent());
			eB.setLastModTime(eIn.getLastModTime());
			eB.setLastModUser(eIn.getLastModUser());
		}
		else if (event instanceof EventOut)
		{
			EventOut eOut = (EventOut) event;
			eB.setId(eOut.getId());
			eB.setOperation(eOut.getOperation());
			eB.setTrace(eOut.getTrace());
			eB.setState(eOut.getState());
			eB.setDateProcess(eOut.getDateProcess());
			eB.setDateEvent(eOut.getDateEvent());
			eB.setLastModTime(eOut.getLastModTime());
			eB.setLastModUser(eOut.getLastModUser());
			((EventOutBean)eB).setUserErc(eOut.getUserErc());
			((EventOutBean)eB).setPriority(eOut.getPriority());
		}
		else if (event instanceof EventTarget)
		{
			EventTarget eTarget = (EventTarget) event;
			eB.setId(eTarget.getId());
			eB.setOperation(eTarget.getOperation());
			eB.setTrace(eTarget.getTrace());
			eB.setState(eTarget.getState());
			eB.setDateProcess(eTarget.getDateProcess());
			eB.setDateEvent(eTarget.getDateEvent());
			eB.setLastModTime(eTarget.getLastModTime());
			eB.setLastModUser(eTarget.getLastModUser());
			((EventTargetBean)eB).setPriority(eTarget.getPriority());
		}
		else if (event instanceof EventInternal)
		{
			EventInternal eInternal = (EventInternal) event;
			eB.setId(eInternal.getId());
			eB.setOperation(eInternal.getOperation());
			eB.setTrace(eInternal.getTrace());
			eB.setState(eInternal.getState());
			eB.setDateProcess(eInternal.getDateProcess());
			eB.setDateEvent(eInternal.getDateEvent());
			eB.setLastModTime(eInternal.getLastModTime());
			eB.setLastModUser(eInternal.getLastModUser());
		}

		return eB;
	}
	
	/**
	 * The concrete entity type comes from what AB2HB returns, not from the bean's class. Only
	 * EventIn, EventOut and EventTarget results get explicit field copying. Any other result,
	 * including an EventInternal, is returned exactly as AB2HB produced it.
	 */
	public Bean convertEventBean2Event(EventBean eB) throws Exception
	{
		Bean event = converter.AB2HB(eB);
		
		if (event instanceof EventIn)
		{
			EventIn eIn = (EventIn) event;
			eIn.setId(eB.getId());
			eIn.setOperation(eB.getOperation());
			eIn.setTrace(eB.getTrace());
			eIn.setState(eB.getState());
			eIn.setDateProcess(eB.getDateProcess());
			eIn.setDateEvent(eB.getDateEvent());
			eIn.setLastModTime(eB.getLastModTime());
			eIn.setLastModUser(eB.getLastModUser());
		}
		else if (event instanceof EventOut)
		{
			EventOut eOut = (EventOut) event;
			eOut.setId(eB.getId());
			eOut.setOperation(eB.getOperation());
			eOut.setTrace(eB.getTrace());
			eOut.setState(eB.getState());
			eOut.setDateProcess(eB.getDateProcess());
			eOut.setDateEvent(eB.getDateEvent());
			eOut.setLastModTime(eB.getLastModTime());
			eOut.setLastModUser(eB.getLastModUser());
			// If AB2HB produced an EventOut from a bean that is not an EventOutBean, this cast
			// throws ClassCastException.
			eOut.setUserErc(((EventOutBean)eB).getUserErc());
			eOut.setPriority(((EventOutBean)eB).getPriority());
		}
		else if (event instanceof EventTarget)
		{
			EventTarget eTarget = (EventTarget) event;
			eTarget.setId(eB.getId());
			eTarget.setOperation(eB.getOperation());
			eTarget.setTrace(eB.getTrace());
			eTarget.setState(eB.getState());
			eTarget.setDateProcess(eB.getDateProcess());
			eTarget.setDateEvent(eB.getDateEvent());
			eTarget.setLastModTime(eB.getLastModTime());
			eTarget.setLastModUser(eB.getLastModUser());
			eTarget.setPriority(((EventTargetBean)eB).getPriority());
		}
		
		return event;
	}
	
}
