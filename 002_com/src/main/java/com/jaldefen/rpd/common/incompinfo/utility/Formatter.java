/*
 * Renders an IncompInfo as an HTML fragment, with labels taken from a ResourceBundle chosen at
 * construction. execute builds the text top-down: formatGlobalInfo writes the overall level and
 * count. Then, for each domain in list order, formatDomain writes its name and
 * formatActivityIncomp writes each conflicting activity pair. Each pair lists both activities'
 * paths and, through formatRole, the entities attached to each side. toString returns that text,
 * or null when there is nothing to report.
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

public class Formatter {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Holdings\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Holdings 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";

	/**
	 * Selector values for the two-argument constructor; any value other than EN selects the
	 * Italian bundle.
	 */
	public static final int IT = 0;

	public static final int EN = 1;

	private IncompInfo iI;
	private ResourceBundle resBundle;

	/**
	 * Costruttore utilizzato per avere formati in lingua inglese.
	 * 
	 * @param iI
	 *            incompInfo
	 */
	public Formatter(IncompInfo iI) {
		this.iI = iI;
		// The one-argument constructor always uses English labels.
		this.resBundle = new ENResourceBundle();
	}

	/**
	 * Costruttore utilizzato per avere formati in lingua inglese o italiana a
	 * seconda del valore del parametro resType (IT o EN); per gli altri valori
	 * viene usata la lingua italiana.
	 * 
	 * @param iI
	 *            incompInfo
	 */
	public Formatter(IncompInfo iI, int resType) {
		this.iI = iI;

		// Example: resType 1 picks ENResourceBundle, while 0, 5 or -1 all pick ITResourceBundle.
		switch (resType) {
		case Formatter.IT:
			this.resBundle = new ITResourceBundle();
			break;
		case Formatter.EN:
			this.resBundle = new ENResourceBundle();
			break;
		default:
			this.resBundle = new ITResourceBundle();
			break;
		}
	}

	/**
	 * 
	 * Costruttore utilizzato per avere formati localizzati a seconda del resBUndle
	 * passato.
	 * @param iI
	 * @param resBundle
	 */
	public Formatter(IncompInfo iI, ResourceBundle resBundle) {
		this.iI = iI;
		// The bundle is used as given. Its getObject throws MissingResourceException for a key it
		// and its parents lack, unlike the two bundles in this package, which return a marked key.
		this.resBundle = resBundle;
	}

	/**
	 * Restituisce il testo HTML delle incompatibilita', oppure <i>null</i> se
	 * non ce ne sono.
	 */
	protected StringBuffer execute() {
		// Both a missing IncompInfo and one whose total count is zero yield null, so callers can
		// treat null as nothing to report.
		if (this.iI == null)
			return null;

		if (iI.getNumberIncomp() == 0)
			return null;

		StringBuffer sb = new StringBuffer();
		sb.append(this.formatGlobalInfo(this.iI));

		// An empty DIV separates the summary block from the per-domain details.
		sb.append("<DIV></DIV>");

		sb.append("<H3>" + resBundle.getObject("DETTAGLI NUOVE INCOMPATIBILITA")
				+ "</H3><br>");
		ArrayList<DomainInfo> alD = this.iI.getDomainList();

		for (int i = 0; i < alD.size(); i++) {
			sb.append(this.formatDomain(alD.get(i)));
			// Pairs within a domain come out in the set's iteration order, not in insertion order.
			Iterator<ActivityIncomp> hsAI = alD.get(i).getActivityIncomp().iterator();
			sb.append("<ol>");
			while (hsAI.hasNext()) {
				// Each pair opens with an empty bold list item, which provides the numbered
				// marker; the pair's content follows it.
				sb.append("<b><li></li></b>");
				sb.append(this.formatActivityIncomp(hsAI.next()));
			}
			sb.append("</ol>");
		}

		return sb;
	}

	private StringBuffer formatGlobalInfo(IncompInfo iI) {

		StringBuffer sb = new StringBuffer();

		sb.append("<DIV>");
		sb.append("<H3>" + resBundle.getObject("DATI NUOVE INCOMPATIBILITA") + "</H3><br>");

		String level = null;
		// getIncompLevel returns the highest level that has a nonzero count (2, 1 or 0), or -1
		// when all counts are zero, which falls to the default branch. Example: per-level counts
		// {3,0,1} give 2, shown with the ALTO label.
		switch (iI.getIncompLevel()) {
		case IncompInfo.LOW:
			level = (String) resBundle.getObject("BASSO");
			break;
		case IncompInfo.MEDIUM:
			level = (String) resBundle.getObject("MEDIO");
			break;
		case IncompInfo.HIGH:
			level = (String) resBundle.getObject("ALTO");
			break;
		default:
			level = (String) resBundle.getObject("undefined");
		}

		sb.append("<b>" + resBundle.getObject("LIVELLO INCOMPATIBILITA") + ":</b>&nbsp;&nbsp;" + level
		        + "<br>");

		// The count shown is the sum of each domain's getNumberIncomp, computed by IncompInfo.
		sb.append("<b>" + resBundle.getObject("ATTIVITA INCOMPATIBILI") + ": </b>&nbsp;&nbsp;" + iI.getNumberIncomp()
		        + "<br>");

		sb.append("</DIV>");
		sb.append("<br>");

		return sb;
	}

	private StringBuffer formatDomain(DomainInfo dI) {

		StringBuffer sb = new StringBuffer();

		sb.append("<b>" + resBundle.getObject("DOMINIO") + ":</b>&nbsp;" + dI.getName() + "<br><br>");

		return sb;
	}

	private StringBuffer formatActivityIncomp(ActivityIncomp aI) {
		StringBuffer sb = new StringBuffer();

		// Each pair is framed by two horizontal rules. The first side is the activity and the
		// second the activity it conflicts with, and each is followed by a bullet list of its
		// entities.
		sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"red\">");

		sb.append("<b>" + resBundle.getObject("ATTIVITA") + ": </b>&nbsp;" + aI.getActivityInfo().getName()
		        + "</li>");
		sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;<b>path: </b>" + aI.getActivityInfo().getPath());

		// An empty entity set produces an empty ul element.
		HashSet<EntityDetail> hsED = aI.getActivityInfo().getEntityDetails();
		Iterator<EntityDetail> iter = hsED.iterator();

		sb.append("<ul>");
		while (iter.hasNext()) {
			sb.append(this.formatRole(iter.next()));
		}
		sb.append("</ul>");

		sb.append("<br><b>" + resBundle.getObject("ATTIVITA INCOMP") + ": </b>&nbsp;" + aI.getActivityInfoIncomp().getName()
		        + "</li>");
		sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;<b>path: </b>" + aI.getActivityInfoIncomp().getPath());

		hsED = aI.getActivityInfoIncomp().getEntityDetails();
		iter = hsED.iterator();

		sb.append("<ul>");
		while (iter.hasNext()) {
			sb.append(this.formatRole(iter.next()));
		}
		sb.append("</ul>");
		sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"blak\" ><br>");
		return sb;
	}

	/**
	 * Writes one list item per entity, labelled with the ROLE text, which is ROLE in the English
	 * bundle and R in the Italian one.
	 */
	private StringBuffer formatRole(EntityDetail eD) {

		StringBuffer sb = new StringBuffer();

		sb.append("&nbsp;&nbsp;&nbsp;<li><b>" + resBundle.getObject("ROLE") + ":</b>&nbsp;" + eD.getName()
		        + "</li><br>");

		return sb;
	}

	public String toString() {
		// Null passes through when execute reports nothing; the returned text comes from a second
		// execute call on the same data.
		StringBuffer sb = this.execute();
		return (sb == null ? null : this.execute().toString());
	}

}
