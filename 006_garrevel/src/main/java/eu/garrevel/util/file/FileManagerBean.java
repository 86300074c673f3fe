/*
 * Keeps a working directory and lists its entries. A ".." parent entry comes first, then
 * subdirectories, then plain files. Each group is either left in listing order or sorted by name,
 * size, extension or modification time, ascending or descending. setDir turns the path into a
 * canonical one, and it records any failure in the message field instead of throwing. A
 * three-character access mode string is also held here, and its characters answer the read, write
 * and execute checks.
 */
package eu.garrevel.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Class FileManagerBean.java.
 * 
 */

public class FileManagerBean {
	/* Constants */
	private static final String KEY_LINENUMBER = "lineNumber";
	private static final String KEY_LINESTREAM = "lineStream";
    public static final String DIR_CURRENT = ".";
    public static final String DIR_PARENT = "..";
    
    /**
     * These codes are read by FileManagerComparator, and any other value falls back to ordering by
     * name.
     */
    public static final int ORDERBY_FILENAME = 1;
    public static final int ORDERBY_FILESIZE = 2;
    public static final int ORDERBY_FILETYPE = 3;
    public static final int ORDERBY_FILEDATE = 4;

    /**
     * Only ORDERTYPE_DESC reverses the order, so any other value sorts ascending.
     */
    public static final int ORDERTYPE_ASC = 1;
    public static final int ORDERTYPE_DESC = 2;

   	  
	/* Attributes */
    private String dir = null;
	/**
	 * Holds the text of the last setDir failure; a later successful setDir does not clear it.
	 */
	private String message = null;
	private String command = null;
	private String accessControlMode = null;
	/**
	 * getOrderedFileListArray takes its order as arguments rather than reading these fields.
	 */
	private int orderBy = ORDERBY_FILENAME;
	private int orderType = ORDERTYPE_ASC;
	
	/**
	 * "./" resolves to the canonical path of the process's current directory.
	 */
	public FileManagerBean() {
		setDir("./");
	}
	
	/**
	 * If basePath is not an existing directory, dir stays null and message records why.
	 */
	public FileManagerBean(String basePath) {
		setDir(basePath);
	}
	
	/**
	 * Returns null while no setDir call has succeeded.
	 */
	public File getWorkDirectory() {
        File workDirectory = null;
        if (dir != null) {
            workDirectory = new File(dir);
        }

		return workDirectory;
    }

    /* 
     * getFileListArray(); 
     */
    public File[] getFileListArray() {
        // Directories and files are gathered separately so that all directories come before all
        // files; entries that are neither are dropped.
        ArrayList dirArrayList = new ArrayList();
        ArrayList fileArrayList = new ArrayList();

        File[] files = FileUtil.listFiles(dir);
        if (files != null) {
            int filesLength = files.length;
            // The parent entry is built from dir and added only when listFiles returned an array;
            // for dir "/srv/data" it is "/srv/data/..".
            dirArrayList.add(new File(dir + File.separator + "..") ); 
            for (int i = 0; i < filesLength; i++) {
                File file = files[i];
                if (file.isDirectory() ) {
                dirArrayList.add(file); 
                } else if (file.isFile() ) {
                fileArrayList.add(file); 
                }
            }
           
        }

        // No sorting happens here, so each group keeps the order listFiles gave.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(dirArrayList);
        arrayList.addAll(fileArrayList);
        File[] fileArray = new File[arrayList.size()];
        fileArray = (File[]) arrayList.toArray(fileArray);
        return fileArray;
    }

    /* 
     * getOrderedFileListArray(int orderBy, int orderType); 
     */
    public File[] getOrderedFileListArray(int orderBy, int orderType) {
        ArrayList dirArrayList = new ArrayList();
        ArrayList fileArrayList = new ArrayList();
        
        // No parent entry is added during the scan; it goes into slot 0 at the end, even when
        // listFiles returned null.
        File[] files = FileUtil.listFiles(dir);
        if (files != null) {
            int filesLength = files.length;
            for (int i = 0; i < filesLength; i++) {
                File file = files[i];
                if (file.isDirectory() ) {
                dirArrayList.add(file); 
                } else if (file.isFile() ) {
                fileArrayList.add(file); 
                }
            }
           
        }

        /* Ordenar los directorios */
        /* Ordenar dirArrayList */
        File[] dirArray = new File[dirArrayList.size()];
        dirArray = (File[]) dirArrayList.toArray(dirArray);
        // The same comparator sorts both groups, but they stay separate so directories still come
        // first.
        FileManagerComparator comparator = new FileManagerComparator(orderBy,orderType);
        Arrays.sort(dirArray, comparator);
        int dirArrayLength = dirArray.length;
                 
        /* Ordenar los ficheros */
        /* Ordenar fileArrayList */
        File[] fileArray = new File[fileArrayList.size()];
        fileArray = (File[]) fileArrayList.toArray(fileArray);
        Arrays.sort(fileArray, comparator);
        int fileArrayLength = fileArray.length;
        
        /* Passing to orderedFileArray */
        File[] orderedFileArray = new File[1 + dirArrayLength + fileArrayLength];
        // Slot 0 always holds the parent entry. For example, with 2 directories and 3 files, index
        // 0 is "..", 1-2 are directories and 3-5 are files.
        orderedFileArray[0] = new File(dir + File.separator + DIR_PARENT);
        for (int i=1;i<1 + dirArrayLength;i++) {
        orderedFileArray[i] = dirArray[i - 1];
        }
        for (int i=(1 + dirArrayLength);i<1 + dirArrayLength + fileArrayLength;i++) {
        // At i = 1 + dirArrayLength, the expression i - 1 - dirArrayLength gives 0, the first
        // sorted file.
        orderedFileArray[i] = fileArray[i - 1 - dirArrayLength];
        }
        return orderedFileArray;
    }

	/*
	 * Class FileManagerComparator
	 */
	private class FileManagerComparator implements Comparator {
		/**
		 * These -1 values are always overwritten by the constructor.
		 */
		int orderBy = -1;
	    int orderType = -1;
	    
	    public FileManagerComparator(int orderBy,int orderType) {
	        this.orderBy = orderBy;
	        this.orderType = orderType;
	    }
	    
		/**
		 * Both arguments are cast to File, so any other element type throws ClassCastException.
		 */
		public int compare(Object o1, Object o2) {
            
            File file1 = (File) o1;
        	File file2 = (File) o2;

        	int result = 0;
        	switch (this.orderBy) {
        	case ORDERBY_FILESIZE:
        	    /* FILESIZE */
        	    int fileSize1 = FileUtil.getFileDataLength(file1.getAbsolutePath());
        	    int fileSize2 = FileUtil.getFileDataLength(file2.getAbsolutePath());
        	    result = fileSize1 - fileSize2;
        	break;	
        	case ORDERBY_FILETYPE:
        	    /* FILETYPE */
        	    String fileType1 = FileUtil.getFileNameExtension(file1.getAbsolutePath());
        	    String fileType2 = FileUtil.getFileNameExtension(file2.getAbsolutePath());
        	    result = fileType1.compareTo(fileType2);
        	break;	
        	case ORDERBY_FILEDATE:
        	    /* FILEDATE */
        	    String fileLong1 = (new Long(file1.lastModified())).toString();
        	    String fileLong2 = (new Long(file2.lastModified())).toString();
        	    result = fileLong1.compareTo(fileLong2);
        	break;	
        	case ORDERBY_FILENAME:
        	    /* FILENAME */
        	    String fileName1 = file1.getName().toLowerCase();
        	    String fileName2 = file2.getName().toLowerCase();
        	    result = fileName1.compareTo(fileName2);
        	break;	
    	    default:
        	    fileName1 = file1.getName().toLowerCase();
        	    fileName2 = file2.getName().toLowerCase();
        	    result = fileName1.compareTo(fileName2);
    	        break;
        	}
        	// Descending just negates the result, for example 5 becomes -5.
        	if (this.orderType == ORDERTYPE_DESC) {
        	    result = result * -1;
        	}
        	return result;
		}
	}

	public String getDir() {
		return dir;
	}
	
	/**
	 * Only existing directories are accepted, and the canonical form removes "." and ".."
	 * segments. On failure, dir keeps its previous value.
	 */
	public void setDir(String newDir) {
		if (FileUtil.isExistentDirectory(newDir)) {
            File file = new File(newDir);
			try {
				dir = file.getCanonicalPath();
			}
			catch(Exception e)  {
		    	setMessage(e.getMessage());
			}
		}
		else {
			setMessage("Inexistant Directory: " + newDir);
		}	
	}

	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public String getAccessControlMode() {
		return accessControlMode;
	}
	
	public void setAccessControlMode(String accessControlMode) {
		this.accessControlMode = accessControlMode;
	}

	/**
	 * After trimming, the mode must be exactly three characters, and the first must be '1'. For
	 * example, "101" is readable, not writable and executable; any other length gives false.
	 */
	public boolean isReadable() throws Exception {
		boolean isReadable = false;
		
		if (
				(accessControlMode != null) && 
			    (!accessControlMode.trim().equals("")) &&
			    (accessControlMode.trim().length() == 3)
			) {
			 char readableBit = accessControlMode.trim().charAt(0);
		     if (readableBit == '1') {
		    	 isReadable = true;
		     }
		}
		return isReadable;
	}

	/**
	 * Uses the second character of the trimmed three-character mode, which must be '1'.
	 */
	public boolean isWritable() throws Exception {
		boolean isWritable = false;
		if (
				(accessControlMode != null) && 
			    (!accessControlMode.trim().equals("")) &&
			    (accessControlMode.trim().length() == 3)
			) {
			 char writableBit = accessControlMode.trim().charAt(1);
		     if (writableBit == '1') {
		    	 isWritable = true;
		     }
		}
		return isWritable;
	}

	/**
	 * Uses the third character of the trimmed three-character mode, which must be '1'.
	 */
	public boolean isExecutable() throws Exception {
		boolean isExecutable = false;
		if (
				(accessControlMode != null) && 
			    (!accessControlMode.trim().equals("")) &&
			    (accessControlMode.trim().length() == 3)
			) {
			 char executableBit = accessControlMode.trim().charAt(2);
		     if (executableBit == '1') {
		    	 isExecutable = true;
		     }
		}
		return isExecutable;
	}	

	public String getCommand() {
		return command;
	}
	
	public void setCommand(String command) {
		this.command = command;
	}
	
	public int getOrderBy() {
		return orderBy;
	}
	
	public int getOrderType() {
		return orderType;
	}	
	
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Parses a decimal string, so non-numeric text throws NumberFormatException; the value is not
	 * checked against the ORDERBY codes.
	 */
	public void setOrderBy(String value) {
		setOrderBy(new Integer(value).intValue());
	}
	
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	/**
	 * Parses a decimal string the same way, so non-numeric text throws NumberFormatException.
	 */
	public void setOrderType(String value) {
		setOrderType(new Integer(value).intValue());
	}
}
