/*
 * Logs rule activity to the Logger it is given. Each rule firing is logged at info as
 * "ruleflowGroup/ruleName" both before and after it runs, so it appears twice. At debug level it
 * also logs each activation as it is created and dumps every working-memory object after each
 * firing. Cancellation and agenda-group callbacks do nothing.
 */
package com.jaldefen.profilemanager.backend.ruleengine.event;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.drools.WorkingMemory;
import org.drools.event.ActivationCancelledEvent;
import org.drools.event.ActivationCreatedEvent;
import org.drools.event.AfterActivationFiredEvent;
import org.drools.event.AgendaEventListener;
import org.drools.event.AgendaGroupPoppedEvent;
import org.drools.event.AgendaGroupPushedEvent;
import org.drools.event.BeforeActivationFiredEvent;
import org.drools.rule.Rule;

public class SynchAgendaEventListener implements AgendaEventListener {

	private Logger log = null;
	
	
	/**
	 * Every callback that logs dereferences this field, so a non-null Logger is required.
	 */
	public SynchAgendaEventListener(Logger log) {
		this.log=log;
	}

	public void activationCancelled(ActivationCancelledEvent event, WorkingMemory workingMemory) {
	}

	public void activationCreated(ActivationCreatedEvent event, WorkingMemory workingMemory) {
		// The guard skips the work of building the message when debug output is off.
		if(log.isDebugEnabled()){
		Rule rule = event.getActivation().getRule();
		log.debug("Creata gruppo/regola *** " + rule.getRuleFlowGroup() + "/" + rule.getName());
		}
	}

	public void afterActivationFired(AfterActivationFiredEvent event, WorkingMemory workingMemory) {
		// The dump walks the whole working memory after every firing, listing each object's
		// canonical class name and toString, one per tab-indented line.
		if(log.isDebugEnabled()){
			Iterator<?> it = workingMemory.iterateObjects();
			StringBuffer sb = new StringBuffer();
			while(it.hasNext()){
				Object obj = it.next();
				sb.append("\n\t"+obj.getClass().getCanonicalName()+" - "+ obj);
			}
			log.debug("Stato della working memory:" + sb.toString());
		}
		// The rule name is logged whether or not debug is enabled.
		Rule rule = event.getActivation().getRule();
		String ruleGroupName = rule.getRuleFlowGroup() + "/" + rule.getName();
		log.info("\t\t"+ruleGroupName);
	}

	public void beforeActivationFired(BeforeActivationFiredEvent event, WorkingMemory workingMemory) {
		Rule rule = event.getActivation().getRule();
		
		log.info("\t\t"+rule.getRuleFlowGroup()+"/"+rule.getName());
	}

	public void agendaGroupPopped(AgendaGroupPoppedEvent event, WorkingMemory workingMemory) {
	}

	public void agendaGroupPushed(AgendaGroupPushedEvent event, WorkingMemory workingMemory) {
	}

	public void agendaGroupPushed(BeforeActivationFiredEvent event, WorkingMemory workingMemory) {
	}

}
