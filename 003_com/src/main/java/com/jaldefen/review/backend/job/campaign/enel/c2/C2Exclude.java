/*
 * Loads exclusion lists for a review campaign from spreadsheet files and answers whether an
 * application or an organizational unit is excluded. init picks the UM or RAP pair of files,
 * sorting unit codes into a hierarchy list or a punctual list by their EXCLUDE cell and reading
 * application names into a third list. The exclude methods then only test against those lists, so
 * until init loads a file its list is empty and nothing is excluded by it.
 */
package com.jaldefen.review.backend.job.campaign.enel.c2;

import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.review.backend.job.campaign.enel.util.ReadFile;
import com.jaldefen.security.xlswrapper.reader.XlsReader;

import java.io.File;
import java.util.ArrayList;

public class C2Exclude {


    private static final String APPLICAZIONE            = "APPLICATION";
    private static final String OU_CODE                 = "OU_CODE";
    private static final String EXCLUDE                 = "EXCLUDE";
	
	
	
	private static final String UM_ORGUNIT_FILE			= "c2" + File.separator + "um" + File.separator + "orgunit.xls";
	private static final String UM_APPLICATION_FILE		= "c2" + File.separator + "um" + File.separator + "application.xls";
	
	private static final String RAP_ORGUNIT_FILE		= "c2" + File.separator + "rap" + File.separator + "orgunit.xls";
	private static final String RAP_APPLICATION_FILE	= "c2" + File.separator + "rap" + File.separator + "application.xls";


	/**
	 * Codes whose EXCLUDE cell is 1; matched against the unit and each of its ancestors. None of
	 * the lists is cleared, so calling init again appends duplicates, which contains ignores.
	 */
	private ArrayList<String> alOuInHier 		= new ArrayList<String>();
	/**
	 * Codes whose EXCLUDE cell is anything but 1, blank included; matched only against the unit's
	 * own code.
	 */
	private ArrayList<String> alOuPuntctual		= new ArrayList<String>();
	private ArrayList<String> alApplication		= new ArrayList<String>();

	
	public static final int UM_CAMPAIGN 		= 1;
	public static final int RAP_CAMPAIGN 		= 2;

	
	/**
	 * Exact, case-sensitive match of the name against the trimmed APPLICATION cells.
	 */
	public boolean excludeApplication(Application application) {
	    String appName = application.getName();
	    if (alApplication.contains(appName)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Excludes the unit if it is listed punctually, or if it or any of its
	 * ancestors is listed as excluded with its hierarchy.
	 */
	public boolean excludeOu(OrganizationalUnit orgUnit) {
	    if (alOuPuntctual.contains(orgUnit.getCode())) {
	        return true;
	    }

	    OrganizationalUnit ouParent = orgUnit;
	    // Starts at the unit itself and follows getParent() until it returns null above the top
	    // unit.
	    while (ouParent != null) {
	        if (alOuInHier.contains(ouParent.getCode())) {
	            return true;
	        }
	        ouParent = ouParent.getParent();
	    }
	    return false;
	}
	
	
	public void init(int typeCampaign) {
		// Any value other than UM_CAMPAIGN or RAP_CAMPAIGN loads nothing.
		switch (typeCampaign) {
			case UM_CAMPAIGN:
				readForOu(UM_ORGUNIT_FILE);
				readForApplication(UM_APPLICATION_FILE);
				break;
			case RAP_CAMPAIGN:
				readForOu(RAP_ORGUNIT_FILE);
				readForApplication(RAP_APPLICATION_FILE);
				break;
			default:
				break;
		}
	}
	
	private void readForOu(String ouFile) {
		ReadFile rf = new ReadFile();

        XlsReader xlsReader = null;
        try {
            xlsReader = rf.readFile(ouFile);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // ReadFile gives null when the file can't be opened or has no rows, and the catch above
        // also leaves null, so such a file adds no entries.
        if (xlsReader == null) {
            return;
        }

        // row 1 is the header
        for (int i = 1; i < xlsReader.getRowCount(); i++) {
            // i runs from 1 to getRowCount()-1 but reads row i+1, so a row count of 4 reads rows
            // 2, 3 and 4.
            if (!(xlsReader.isemptyRow(i + 1))) {
                String ou = xlsReader.getCellByColumnName(OU_CODE, i + 1).trim();
                String excludeInHierStr = xlsReader.getCellByColumnName(EXCLUDE, i + 1).trim();
                
                // Example: OU_CODE "A1" with EXCLUDE "1" goes to the hierarchy list; with "0" or
                // an empty cell it goes to the punctual list.
                if ("1".equalsIgnoreCase(excludeInHierStr)) {
                    alOuInHier.add(ou);
                } else {
                    alOuPuntctual.add(ou);
                }
            }
        }
        xlsReader.closeReader();
	}
	
	private void readForApplication(String appFile) {
		ReadFile rf = new ReadFile();

        XlsReader xlsReader = null;
        try {
            xlsReader = rf.readFile(appFile);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (xlsReader == null) {
            return;
        }

        for (int i = 1; i < xlsReader.getRowCount(); i++) {
            if (!(xlsReader.isemptyRow(i + 1))) {
                String application = xlsReader.getCellByColumnName(APPLICAZIONE, i + 1).trim();
                alApplication.add(application);
            }
        }
        xlsReader.closeReader();	
	}
}
