package com.jaldefen.review.backend.job.campaign.enel.util;

import com.jaldefen.security.xlswrapper.reader.XlsReader;

import java.io.File;

public class ReadFile {

    /**
     * Starts and ends with a separator, so the joined path can hold doubled separators; most file
     * systems accept them.
     */
    private static final String CONTEXT  = File.separator +"profilemanager" + File.separator + "accessreview" + File.separator;

    public ReadFile() {}
    

    
    /**
     * Get the path directory
     * 
     * @return <ul>
     *         <li>the access review dir under <b>JALDEFEN_HOME</b> if it is set in System.properties</li><br>
     *         <li>the properties dir under <b>server.root</b>, or under <b>../</b> if that is not set, otherwise</li>
     *         </ul>
     */
    private String getPathFile() {
        // JALDEFEN_HOME takes precedence; otherwise the properties directory under server.root, or
        // under "../" relative to the working directory, is used.
        String pathFile = System.getProperty("JALDEFEN_HOME");

        if (pathFile != null) {
            if (!pathFile.endsWith(File.separator)) {
                pathFile += File.separator;
            }
            pathFile += CONTEXT;

            if (!pathFile.endsWith(File.separator)) {
                pathFile += File.separator;
            }
            return pathFile;
        }

        pathFile = System.getProperties().getProperty("server.root");
        if (pathFile == null) {
            pathFile = "../";
        } else {
            pathFile += File.separator;
        }
        pathFile += "properties" + File.separator;

        return pathFile;
    }

    /**
     * Opens the first sheet of the given file.
     * 
     * @param fileName
     * @return the reader, or <b>null</b> if the file can't be opened or has no rows
     */
    public XlsReader readFile(String fileName) throws Exception {
        XlsReader xlsReader = null;
        
        try {
            try{
                // The sheet index 1 is taken to be the first sheet, as the method doc states.
                xlsReader = new XlsReader(getPathFile() + File.separator + fileName);
                xlsReader.setSheetXls(1);
                
            } catch(Exception ex) {
                // Open failures are swallowed and give null, so a missing file looks the same as
                // an empty one.
                return null;
            }
            if (xlsReader.getRowCount() == 0) {
                return null;
            }
            
            return xlsReader;
            
        } catch(Exception ex) {
            throw ex;
        }
    }
}
