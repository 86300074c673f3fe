package com.jaldefen.rpd.common.risk.utility;

import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.risk.ActivityContainer;
import com.jaldefen.rpd.common.risk.DomainContainer;
import com.jaldefen.rpd.common.risk.EntityContainer;
import com.jaldefen.rpd.common.risk.RiskContainer;
import com.jaldefen.rpd.common.risk.RiskInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

/**
 * This class takes a RiskInfo object, which contains subclasses and returns an
 * HTML String describing it:<br>
 * DomainN<br>
 * - RiskN (conflicting tasks)<br>
 * - TaskN (<= RiskN)<br>
 * - ATTENTION: if a task is in more than Risk, it appear more than one time
 * each Risk<br>
 * - - Role N (Task with permission of the entity (task could have more
 * permission with the same key, only one with the same code is showed)) in more
 * than case that Role are the same more than one is present<br>
 * - n including all roles of all task<br>
 * 
 * @see RiskInfo
 * @see ITResourceBundle
 */
public class Formatter {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	
	
	/**
	 * Language selectors for the two-argument constructor.
	 */
	public static final int IT = 0;
	public static final int EN = 1;

	private RiskInfo rI;
	private ResourceBundle resBundle;

	/**
	 * Default constructor, resource bundle is set to english
	 * 
	 * @param rI
	 * @see ENResourceBundle
	 */
	public Formatter(RiskInfo rI) {
		this.rI = rI;
		this.resBundle = new ENResourceBundle();
	}

	/**
	 * Constructor corresponding to each constant
	 * 
	 * @param rI
	 * @param resType
	 * @see ITResourceBundle
	 * @see ENResourceBundle
	 */
	public Formatter(RiskInfo rI, int resType) {
		this.rI = rI;
		switch (resType) {
		case IT:
			this.resBundle = new ITResourceBundle();
			break;
		case EN:
			this.resBundle = new ENResourceBundle();
			break;
		// Any other value falls back to Italian, not to the English default of the one-argument
		// constructor.
		default:
			this.resBundle = new ITResourceBundle();
			break;
		}
	}

	/**
	 * Constructor with external resource bundle
	 * 
	 * @param rI
	 * @param resBundle
	 */
	public Formatter(RiskInfo rI, ResourceBundle resBundle) {
		this.rI = rI;
		this.resBundle = resBundle;
	}

	/**
	 * Builds the HTML description of the risks
	 * 
	 * @return a StringBuffer containing HTML code
	 */
	protected StringBuffer execute() {
		// RiskInfo object must exist
		if (this.rI == null)
			return null;

		// Atleast one conflict must be present
		if (this.rI.getRiskNumber() == 0)
			return null;

		StringBuffer sb = new StringBuffer();

		// Write global information
		sb.append(this.formatGlobalInfo(this.rI));

		sb.append("<DIV></DIV>");
		sb.append("<H3>" + this.resBundle.getObject("DETTAGLI NUOVE INCOMPATIBILITA") + "</H3><br>");

		// One heading per domain followed by an ordered list with one entry per risk.
		for (DomainContainer dC : this.rI.getDomainCntHS()) {
			sb.append(this.formatDomain(dC));
			dC.getRiskCntHS();
			sb.append("<ol>");
			for (RiskContainer rC : dC.getRiskCntHS()) {
				sb.append("<b><li></li></b>");
				sb.append(this.formatActivityIncomp(rC));
			}
			sb.append("</ol>");
		}
		return sb;
	}

	/**
	 * Format Global information of the Risks, including maximum level and number
	 * of incompatibilities Important note: the html tag can be inline CSS
	 * 
	 * @param rI
	 *            RiskInfo object
	 * @return StringBuffer with html format containing information about global
	 *         Risks
	 */
	private StringBuffer formatGlobalInfo(RiskInfo rI) {

		StringBuffer sb = new StringBuffer();
		sb.append("<DIV>");
		sb.append("<H3>" + this.resBundle.getObject("DATI NUOVE INCOMPATIBILITA") + "</H3><br>");
		String level = null;
		// Levels 0, 1 and 2 map to low, medium and high; any other number is shown as undefined.
		switch (rI.getMaxRiskLevel()) {
		case 0:
			level = (String) this.resBundle.getObject("BASSO");
			break;
		case 1:
			level = (String) this.resBundle.getObject("MEDIO");
			break;
		case 2:
			level = (String) this.resBundle.getObject("ALTO");
			break;
		default:
			level = (String) this.resBundle.getObject("UNDEFINED");
			break;
		}

		sb.append("<b>" + this.resBundle.getObject("LIVELLO INCOMPATIBILITA") + ":</b>&nbsp;&nbsp;" + level + "<br>");
		sb.append("<b>" + this.resBundle.getObject("ATTIVITA INCOMPATIBILI") + ": </b>&nbsp;&nbsp;" + rI.getRiskNumber() + "<br>");
		sb.append("</DIV><br>");

		return sb;
	}

	/**
	 * Format Domain name
	 * 
	 * @param dC
	 *            DomainContainer
	 * @return StringBuffer with html format containing Domain name
	 */
	private StringBuffer formatDomain(DomainContainer dC) {
		StringBuffer sb = new StringBuffer();

		// Throws if the domain has no bean.
		sb.append("<b>" + this.resBundle.getObject("DOMINIO") + ":</b>&nbsp;" + dC.getdBean().getName() + "<br><br>");

		return sb;
	}

	/**
	 * Method for formatting Risk informations (including activities and
	 * entities) Important note: the html tag can be inline CSS
	 * 
	 * @param rC
	 *            RiskContainer
	 * @return StringBuffer containing html string with Risk informations
	 */
	private StringBuffer formatActivityIncomp(RiskContainer rC) {

		StringBuffer sb = new StringBuffer();

		sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"red\">");

		// Get Activity relative informations
		HashMap<TaskBean, HashSet<ActivityContainer>> taskActivity = rC.getTaskActivityCntHS();

		// Key order follows the HashMap, so task order in the output is not stable between runs.
		for (TaskBean tB : taskActivity.keySet()) {
			sb.append("<b>" + this.resBundle.getObject("ATTIVITA") + ": </b>&nbsp;" + tB.getName() + "</li>");
			sb.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;<b>path: </b>" + tB.getPath());

			sb.append("<ul>");
			for (ActivityContainer aC : taskActivity.get(tB)) {

				sb.append(this.formatActivity(aC));
				sb.append("<ul>");

				// scrive i ruoli dell'attivita'
				for (EntityContainer eC : aC.getEntityCntHS()) {
					sb.append(this.formatEntity(eC));
				}
				sb.append("</ul>");
			}
			sb.append("</ul>");
		}
		sb.append("<hr align=\"left\" size=\"1\" width=\"300\" color=\"blak\" ><br>");

		return sb;
	}

	/**
	 * Format Activity information Important note: the html tag can be inline
	 * CSS
	 * 
	 * @param aC
	 *            ActivityContainer
	 * @return StringBuffer containing html format containing Activity
	 */
	private StringBuffer formatActivity(ActivityContainer aC) {
		StringBuffer sb = new StringBuffer();

		sb.append("&nbsp;&nbsp;&nbsp;<li><b>" + this.resBundle.getObject("ATTIVITA") + ":</b>&nbsp;" + aC.getTaskBean().getName() + "</li><br>");
		return sb;
	}

	/**
	 * Format Entity information Important note: the html tag can be inline CSS
	 * 
	 * @param eC
	 *            EntityContainer
	 * @return StringBuffer containing html format Entity information
	 */
	private StringBuffer formatEntity(EntityContainer eC) {
		StringBuffer sb = new StringBuffer();

		sb.append("&nbsp;&nbsp;&nbsp;&nbsp;<li><b>" + this.resBundle.getObject("ROLE") + ":</b>&nbsp;" + eC.getJrBean().getName() + "</li><br>");

		return sb;
	}

	/**
	 * Method toString of the formatter class.
	 * 
	 * @return return a String containing html data
	 * @see execute()
	 */
	@Override
	public String toString() {
		StringBuffer sb = this.execute();

		// Builds the HTML a second time for the returned text, so execute runs twice per call.
		return (sb == null) ? null : this.execute().toString();
	}

}
