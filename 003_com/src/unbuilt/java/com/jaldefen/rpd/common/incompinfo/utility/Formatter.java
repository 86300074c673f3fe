/*
 * Turns an IncompInfo tree of role incompatibilities into an HTML fragment whose labels come from
 * a ResourceBundle. The constructor fixes the bundle: Italian by default, chosen by a language
 * code, or supplied by the caller. The execute method writes a summary block, a heading, and then
 * one section per domain. Each section lists that domain's activity incompatibilities through the
 * private format methods, and each activity is followed by the roles holding it. toString exposes
 * the result and yields null when there is nothing to report.
 */
package com.jaldefen.rpd.common.incompinfo.utility;

import com.jaldefen.rpd.common.incompinfo.ActivityIncomp;
import com.jaldefen.rpd.common.incompinfo.DomainInfo;
import com.jaldefen.rpd.common.incompinfo.EntityDetail;
import com.jaldefen.rpd.common.incompinfo.IncompInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

public class Formatter
{
	/**
	 * Source data; may be null, in which case execute produces no output.
	 */
	private IncompInfo iI;
	/**
	 * Supplies every visible label through getObject; with the bundles in this package, an unknown
	 * key shows up as !KEY! instead of failing.
	 */
	private ResourceBundle resBundle;
	public static final int IT = 0;
	public static final int EN = 1;
	
	/**
	 * Uses the Italian resource bundle
	 * @param iI
	 */
	public Formatter(IncompInfo iI)
	{
		this.iI = iI;
		resBundle = new ITResourceBundle();
	}

	/**
	 * Formato di output desiderato (es. IT, EN),
	 * da ResourceBundle
	 * @param iI
	 * @param resType
	 */
	public Formatter(IncompInfo iI,int resType )
	{
		this.iI = iI;
		
		// Any code other than IT or EN, for example 7, falls back to the Italian bundle.
		switch(resType)
		{
			case IT :
				resBundle = new ITResourceBundle();
				break;
			case EN :
				resBundle = new ENResourceBundle();
				break;
			default :
				resBundle = new ITResourceBundle();
				break;
		}
	}
	
	public Formatter(IncompInfo iI, ResourceBundle resBundle)
	{
		this.iI = iI;
		// The supplied bundle must resolve every key used below; a bundle without a key makes
		// getObject throw MissingResourceException.
		this.resBundle = resBundle;
	}
	
	/**
	 * Ritorna un buffer di testo descrittivo basato su
	 * una struttura dati che dettaglia incompatibilita'.
	 * In assenza di dati o di incompatibilita' ritorna null.
	 * 
	 * @return
	 */
	protected StringBuffer execute() {
		if ( iI == null ) return null;
		if (iI.getNumberIncomp() == 0)
			return null;
		// else
		StringBuffer sb = new StringBuffer();
		sb.append(formatGlobalInfo(iI));
		sb.append("<DIV></DIV>");
		sb.append("<H3>"+resBundle.getObject("DETTAGLI NUOVE INCOMPATIBILITA")+"</H3><br>");
		// Domains are written in list order, while each domain's incompatibilities follow the
		// iteration order of its collection.
		ArrayList<DomainInfo> alD = iI.getDomainList();
		for(int i = 0; i < alD.size(); i++) {
			// stampa informazioni del dominio
			sb.append(formatDomain(alD.get(i)));
			
			// detail incompatibilita'
			Iterator<ActivityIncomp> hsAI = alD.get(i).getActivityIncomp().iterator();
			sb.append("<ol>");
			while  (hsAI.hasNext()) {
				// Each incompatibility is preceded by an empty list item, which gives it a number
				// in the ordered list.
				sb.append("<b><li></li></b>");
				sb.append(formatActivityIncomp((ActivityIncomp)hsAI.next()));
			}
			sb.append("</ol>");
		}
		
		return sb;
	}
	
	private StringBuffer formatGlobalInfo(IncompInfo iI) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<DIV>");
		sb.append("<H3>"+resBundle.getObject("DATI NUOVE INCOMPATIBILITA")+"</H3><br>");
		String level = null;
		// Maps the numeric level to a label key: 0 gives BASSO, 1 gives MEDIO and 2 gives ALTO, so
		// level 1 with the English bundle prints MEDIUM; any other value prints the UNDEFINED
		// label.
		switch (iI.getIncompLevel())
		{
			case 0 :
				level = (String)resBundle.getObject("BASSO");
				break;
			case 1 :
				level = (String)resBundle.getObject("MEDIO");
				break;
			case 2 :
				level = (String)resBundle.getObject("ALTO");
				break;
			default :
				level = (String)resBundle.getObject("UNDEFINED");
				break;
		}
		sb.append("<b>"+resBundle.getObject("LIVELLO INCOMPATIBILITA")+":</b>&nbsp;&nbsp;"+level+"<br>");
		// The count printed here is the same value that execute tested to be non-zero.
		sb.append("<b>"+resBundle.getObject("ATTIVITA INCOMPATIBILI")+": </b>&nbsp;&nbsp;"+iI.getNumberIncomp()+"<br>");
		sb.append("</DIV><br>");
		
		return sb;
	}
	
	private StringBuffer formatDomain(DomainInfo dI) {
		StringBuffer sb = new StringBuffer();
		sb.append("<b>"+resBundle.getObject("DOMINIO")+":</b>&nbsp;"+dI.getName()+"<br><br>");
		return sb;
	}
	
	private StringBuffer formatActivityIncomp(ActivityIncomp aI) {
		// A critical activity is reported alone with its roles, while a normal one is reported as
		// a pair: the activity, then the activity it conflicts with, each with its own role list.
		if (aI.isCritical()) {
			return formatCriticalActivity(aI);
		}
		else {
			StringBuffer sb = new StringBuffer();
			sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"red\">");
			sb.append("<b>"+resBundle.getObject("ATTIVITA")+": </b>&nbsp;"+aI.getActivityInfo().getName()+"</li>");
			sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;<b>path: </b>" + aI.getActivityInfo().getPath());
			// stamp role association for the activity
			HashSet<EntityDetail> hsED = aI.getActivityInfo().getEntityDetails();
			Iterator<EntityDetail> iter = hsED.iterator();
			sb.append("<ul>");
			while (iter.hasNext()) {
				sb.append(formatRole((EntityDetail)iter.next()));
			}
			sb.append("</ul>");
			
			sb.append("<br><b>"+resBundle.getObject("ATTIVITA INCOMP")+": </b>&nbsp;"+aI.getActivityInfoIncomp().getName()+"</li>");
			sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;<b>path: </b>" + aI.getActivityInfoIncomp().getPath());
			// formatted now role for incomp activity
			hsED = aI.getActivityInfoIncomp().getEntityDetails();
			iter = hsED.iterator();
			sb.append("<ul>");
			while (iter.hasNext()) {
				sb.append(formatRole((EntityDetail)iter.next()));
			}
			sb.append("</ul>");
			
			sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"blak\" >");
			sb.append("<br>");
				
			return sb;
		}	
	}
	
	private StringBuffer formatCriticalActivity(ActivityIncomp aI) {
		StringBuffer sb = new StringBuffer();
		sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"red\">");
		sb.append("<b>"+resBundle.getObject("ATTIVITA CRITICA")+": </b>&nbsp;"+aI.getActivityInfo().getName()+"</li>");
		sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;<b>path: </b>" + aI.getActivityInfo().getPath());
		// stamp role association for critical activity
		HashSet<EntityDetail> hsED = aI.getActivityInfo().getEntityDetails();
		Iterator<EntityDetail> iter = hsED.iterator();
		sb.append("<ul>");
		while (iter.hasNext()) {
			sb.append(formatRole((EntityDetail)iter.next()));
		}
		sb.append("</ul>");
		sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"blak\" >");
		sb.append("<br>");
				
		return sb;
	}
	
	/**
	 * Renders one role holder as a labelled list item inside the surrounding ul.
	 */
	private StringBuffer formatRole(EntityDetail eD ) {
		StringBuffer sb = new StringBuffer();
		sb.append("&nbsp;&nbsp;&nbsp;<li><b>"+resBundle.getObject("ROLE")+":</b>&nbsp;"+eD.getName()+"</li><br>");
		return sb;
	}
	
	public String toString() {
		StringBuffer sb = execute();
		// When the first call yields content, the returned text comes from a second, fresh execute
		// call, so the HTML is built twice.
		return (sb == null?null:execute().toString());
	}
}
