package eu.garrevel.util.updown;

import eu.garrevel.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * A Bean used to store and parameter marshalling of files class
 */
public class UpdownBean {

		// Messaging Data
		   
	    private static final String KEY_LINENUMBER           = "lineNumber";
	    
	    private static final String KEY_LINESTREAM           = "lineStream"; 

	    // Access
	    
	    private String  updownDir         = null;
	    
	    private String  updownMessage       = null;
	    

	/**
	 * Starts at the process working directory, so the listing methods work before any setUpdownDir
	 * call.
	 */
	public UpdownBean () {

		        updownDir  = "./";

	} // constructor here    
	    
	
	/**
	 * 
	 * @return File[] 
	 */
	public File[] getUpdownDirFileArray () {
	
         // Keeps only entries that FileUtil.isExistentFile accepts; a null listing gives an empty
         // array, never null.
         ArrayList existentFiles = new ArrayList();
         
         File[] files = FileUtil.listFiles(updownDir);
         
         if ((files != null)) {
             
	         for (File file : files) {
	             
	             if (FileUtil.isExistentFile(file)) 
	                 existentFiles.add(file);
	         
	         } // for ends here	
         
         } // if ends here
         
         files  = new File[existentFiles.size()];
         
         files  = (File[]) existentFiles.toArray(files);

         return files;
         	
	} // getUpdownDirFileArray() ends here


    /**
     * A relative updownDir such as "./" is resolved against the working directory.
     */
    public String getUpdownDirAbsolutePath () {
    
        String dirPath = "";
        
        if (updownDir != null) {
        
            File dir = new File (updownDir);
    
            dirPath = dir.getAbsolutePath();
        
        } // if ends here
        
        return dirPath;
    
    } // end of getUpdownDirAbstolutePath ()
    
    public String getUpdownDir () {
    
    
        return updownDir;
    
    } // end of getUpdownDir ()
  
    /**
     * 
     * @param dir
     * @exception              Exception
     */
    public void setUpdownDir (String dir) throws Exception {
    
        // A directory that does not exist leaves updownDir unchanged and only records a message,
        // so callers must check getUpdownMessage after calling this.
        if (FileUtil.isExistentDirectory(dir))
            updownDir = dir;
        else 
            setUpdownMessage("UPDOWN ERROR: Inexistant Job Directory: " + dir);
    
    } // end of setUpdownDir ()
  
  
    public String getUpdownMessage () {
    
    
        return updownMessage;
    
    } // end of getUpdownMessage ()
    
    public void setUpdownMessage (String m) {
    
    
        updownMessage = m;
    
    } // end of setUpdownMessage ()

} // UpdownBean class ends here
