/*
 * Loads the user codes and application names to include in a UM review campaign from two
 * spreadsheet files and hands the lists to callers. init must run first, otherwise both getters
 * return empty lists. The getters return the fields themselves, so a caller that changes a
 * returned list changes it here too.
 */
package com.jaldefen.review.backend.job.campaign.enel.c2;

import com.jaldefen.review.backend.job.campaign.enel.util.ReadFile;
import com.jaldefen.security.xlswrapper.reader.XlsReader;

import java.io.File;
import java.util.ArrayList;

public class C2Include {


    private static final String APPLICAZIONE            = "APPLICATION";
    private static final String USER_CODE               = "USER_CODE";
    
    private static final String UM_USER_FILE         = "c2" + File.separator + "um" + File.separator + "user.xls";
    private static final String UM_APPLICATION_FILE  = "c2" + File.separator + "um" + File.separator + "application.xls";
    
    /**
     * Filled in file order from trimmed USER_CODE cells; blank rows are skipped and duplicates are
     * kept.
     */
    private ArrayList<String> alUser            = new ArrayList<String>();
    private ArrayList<String> alApplication     = new ArrayList<String>();

    
    public static final int UM_CAMPAIGN         = 1;
    public static final int RAP_CAMPAIGN        = 2;
    
    
    
    public ArrayList<String> includeUserCode() {
        return alUser;
    }

    public ArrayList<String> includeApplication() {
        return alApplication;
    }
    
    
    /**
     * Only UM_CAMPAIGN has files here; RAP_CAMPAIGN or any other value loads nothing and leaves
     * both lists empty.
     */
    public void init(int typeCampaign) {
        switch (typeCampaign) {
            case UM_CAMPAIGN:
                readForUser(UM_USER_FILE);
                readForApplication(UM_APPLICATION_FILE);
                break;
            default:
                break;
        }
    }
    
    private void readForUser(String userFile) {
        ReadFile rf = new ReadFile();

        XlsReader xlsReader = null;
        try {
            xlsReader = rf.readFile(userFile);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // A file that can't be opened or has no rows makes ReadFile return null, and the user list
        // then stays empty.
        if (xlsReader == null) {
            return;
        }

        // row 1 is the header
        for (int i = 1; i < xlsReader.getRowCount(); i++) {
            if (!(xlsReader.isemptyRow(i + 1))) {
                String userCode = xlsReader.getCellByColumnName(USER_CODE, i + 1).trim();
                alUser.add(userCode);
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

        // Same walk as for users: the header row is skipped and rows 2 through getRowCount() are
        // read.
        for (int i = 1; i < xlsReader.getRowCount(); i++) {
            if (!(xlsReader.isemptyRow(i + 1))) {
                String application = xlsReader.getCellByColumnName(APPLICAZIONE, i + 1).trim();
                alApplication.add(application);
            }
        }
        xlsReader.closeReader();    
    }
}
