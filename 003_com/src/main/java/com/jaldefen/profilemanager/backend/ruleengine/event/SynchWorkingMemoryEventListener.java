/*
 * Logs at info every object inserted into, retracted from or updated in a Drools working memory,
 * with its class name and toString value, through the Logger passed to the constructor.
 */
package com.jaldefen.profilemanager.backend.ruleengine.event;

import org.apache.log4j.Logger;
import org.drools.event.ObjectInsertedEvent;
import org.drools.event.ObjectRetractedEvent;
import org.drools.event.ObjectUpdatedEvent;
import org.drools.event.WorkingMemoryEventListener;

public class SynchWorkingMemoryEventListener implements WorkingMemoryEventListener {

	private Logger log = null;
	
	
	public SynchWorkingMemoryEventListener(Logger log) {
		this.log=log;
	}

	public void objectInserted(ObjectInsertedEvent event) {
		Object obj = event.getObject();
		// A null inserted object is logged as such instead of failing on getClass.
		if (obj != null)
			log.info("Inserito oggetto " + event.getObject().getClass().getCanonicalName() + ": " + event.getObject());
		else
			log.info("Inserito oggetto null");
	}

	public void objectRetracted(ObjectRetractedEvent event) {
		// Retraction reports the object as it was before removal, taken from getOldObject.
		log.info("Rimosso oggetto: " + event.getOldObject().getClass().getName() + ": " + event.getOldObject());
	}

	public void objectUpdated(ObjectUpdatedEvent event) {
		log.info("Aggiornato oggetto: " + event.getObject().getClass().getName() + ": " + event.getObject());
	}

}
