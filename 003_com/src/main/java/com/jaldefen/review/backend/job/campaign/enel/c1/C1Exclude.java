/*
 * Loads exclusion lists from spreadsheet files for one of two campaign types and answers whether
 * an application or an organizational unit should be skipped. init picks the file pair for the
 * campaign and fills three lists: unit codes excluded together with all their descendants, unit
 * codes excluded only by themselves, and application names. The exclude methods only read those
 * lists, so they return false for everything until init has loaded them.
 */
package com.jaldefen.review.backend.job.campaign.enel.c1;

import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.review.backend.job.campaign.enel.util.ReadFile;
import com.jaldefen.security.xlswrapper.reader.XlsReader;

import java.io.File;
import java.util.ArrayList;

public class C1Exclude 
{
	private static final String APPLICAZIONE = "APPLICATION";
	private static final String OU_CODE      = "OU_CODE";
	private static final String EXCLUDE      = "EXCLUDE";
	
	/**
	 * The paths are relative and built with the platform separator. ReadFile resolves them, and
	 * each campaign has its own unit sheet and application sheet.
	 */
	private static final String UM_ORGUNIT_FILE         = "c1" + File.separator + "um"  + File.separator + "orgunit.xls";
	private static final String UM_APPLICATION_FILE     = "c1" + File.separator + "um"  + File.separator + "application.xls";
	private static final String RAP_ORGUNIT_FILE        = "c1" + File.separator + "rap" + File.separator + "orgunit.xls";
	private static final String RAP_APPLICATION_FILE    = "c1" + File.separator + "rap" + File.separator + "application.xls";
	
	private ArrayList<String> alOuInHier          = new ArrayList<String>();
	private ArrayList<String> alOuPuntctual       = new ArrayList<String>();
	private ArrayList<String> alApplication       = new ArrayList<String>();
	
	public static final int UM_CAMPAIGN           = 1;
	public static final int RAP_CAMPAIGN          = 2;	
	
	/**
	 * Matches by name with an exact, case-sensitive list lookup, so a name that differs only in
	 * case or spacing is not excluded.
	 */
	public boolean excludeApplication(Application application)
	{
		String appName = application.getName();
		if (alApplication.contains(appName) )
			return true;
		else
			return false;	
	}
	
	/**
	 * A code in the punctual list excludes only that unit. The loop starts at the unit itself and
	 * climbs through its parents, so if unit X sits under parent P and P is in alOuInHier, X is
	 * excluded too.
	 */
	public boolean excludeOu(OrganizationalUnit orgUnit)
	{
		if (alOuPuntctual.contains(orgUnit.getCode()))
			return true;
				
	    // Ciclo sulla gerarchia della OU per verificare se si trova in una struttura organizzativa da escludere
        for (OrganizationalUnit ouParent = orgUnit; ouParent != null; ouParent = ouParent.getParent() )
        {
		    if ( alOuInHier.contains(ouParent.getCode()) )
			    return true;
        }
		
		return false;
	}
	
    /**
     * The cases use the literal values of UM_CAMPAIGN and RAP_CAMPAIGN. Any other value loads
     * nothing, and calling init again appends the same entries a second time.
     */
    public void init(int typeCampaign) 
    {
	 switch (typeCampaign)
	 {
	  case 1:
       readForOu(UM_ORGUNIT_FILE);
       readForApplication(UM_APPLICATION_FILE);
       break;  
	 
	  case 2:
	   readForOu(RAP_ORGUNIT_FILE);
	   readForApplication(RAP_APPLICATION_FILE);
	 }
    }
    
    private void readForOu(String ouFile)
    {
    	ReadFile rf = new ReadFile();
    	XlsReader xlsReader = null;
    	
        try 
        {
    	 xlsReader = rf.readFile(ouFile);    	 
        } 
        catch (Exception ex) 
        {
           ex.printStackTrace();
        }
       
       //Parto a leggere dalla riga di indice 1 per non prendere la riga di intestazione
    	for (int i=1;i<xlsReader.getRowCount();i++)
    	{
    		if (!xlsReader.isemptyRow(i+1))
    		{
    		  // The reader's row argument is the loop index plus one. A cell value of 1 in EXCLUDE
    		  // sends the code to the hierarchy list, and any other value makes it a punctual
    		  // exclusion. Cells are trimmed so that spaces do not defeat the later contains
    		  // checks.
    		  String ou = xlsReader.getCellByColumnName(OU_CODE, i + 1).trim();
    		  String excludeInHierStr = xlsReader.getCellByColumnName(EXCLUDE, i + 1).trim();
    		  if ("1".equalsIgnoreCase(excludeInHierStr))
    		    alOuInHier.add(ou);
    		  else
    			alOuPuntctual.add(ou);  
    		}	
    	}
    	
    	// The reader is closed only after every row has been copied into the lists.
    	xlsReader.closeReader();
    }
    
    private void readForApplication(String appFile)
    {
    	ReadFile rf = new ReadFile();
    	XlsReader xlsReader = null;
    	
        try 
        {
    	 xlsReader = rf.readFile(appFile);    	 
        } 
        catch (Exception ex) 
        {
           ex.printStackTrace();
        }
       
       //Parto a leggere dalla riga di indice 1 per non prendere la riga di intestazione
        for (int i=1;i<xlsReader.getRowCount();i++)
    	{
    		if (!xlsReader.isemptyRow(i+1))
    		{
    		  // Trimmed before it is stored, because excludeApplication needs an exact match.
    		  String application = xlsReader.getCellByColumnName(APPLICAZIONE, i + 1).trim();
    		  alApplication.add(application);
    		}	
    	}    	
    	xlsReader.closeReader();
    }
}
