/*
 * Writes accounting lines to a size-rotated file, or to standard output when no file can be
 * opened. init picks the base path, setProperties sets the rotation threshold and opens the
 * writer, and each public log call runs ruota before printing one line per key. The base path is
 * static, so ruota measures and renames the file set by the latest setProperties on any instance.
 */
package com.jaldefen.profilemanager.backend.connector.account;

import com.jaldefen.loggingutils.InitLogException;
import com.jaldefen.loggingutils.LogException;
import com.jaldefen.loggingutils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class DefaultLoggerAccount implements Logger	{

	private static String fileAccount = null;

	/**
	 * Opens a writer for the current static path first, which is standard output if none is set.
	 * It then reopens for each FILE_ACCOUNT key, matched ignoring case; without that key the
	 * previous path is kept.
	 */
	public void init(HashMap hashMap) throws InitLogException {
		
		Iterator set = hashMap.keySet().iterator();
		String chiave = null;
		
		// default value
		setProperties(fileAccount);
		
		// configured value
		while (set.hasNext()) {
			chiave = (String)set.next();
			if (chiave.equalsIgnoreCase("FILE_ACCOUNT")) {
				fileAccount = (String)hashMap.get(chiave);
				setProperties(fileAccount);
			}
		}
	}

	public void init(Hashtable hashtable)
	{
		// SET SOLO I PARAMETRI CUI INTERESSA
		
		Enumeration en = hashtable.keys();
		String chiave = null;
		
		// default value
		setProperties(fileAccount);

		// configured value
		while (en.hasMoreElements()) {
			chiave = (String)en.nextElement();
			if (chiave.equalsIgnoreCase("FILE_ACCOUNT")) {
				fileAccount = (String)hashtable.get(chiave);
				setProperties(fileAccount);
			}
		}
	}
	
	public void log(String prefix , String type, String event, Date date, String[] keys, String[] values)
		throws LogException {

		// Rotation runs before the write, so the line lands in the new file when the limit has
		// just been passed.
		ruota();
		logToFile(prefix,  type, event, date, keys, values);

	}

	private void logToFile(String prefix , String type, String event, Date date, String[] keys, String[] values)	{

		String dato = null;
		String valore = null;
		
		// write nel file
		if (keys != null && keys.length != 0) {

			for (int i = 0; i < keys.length; i++) {
				dato = keys[i];
				try {
					// If values is shorter than keys, the index error is swallowed and valore
					// keeps the previous pair's value, or null for the first pair.
					valore = values[i];
				}catch(Exception e){
				}
				// For example, prefix ProfileManager, type PM_, event 42, key cosa and value X
				// give the date followed by ProfileManager : PM_ 42 cosa : X.
				pS.println((date != null ? date.toString() + " " : "") + prefix+  " : " + type + " " + event + " "+ dato + " : " + valore);
 			}
		} else if (date != null) {
			pS.println(date.toString() + " " + prefix+  " : " + type + " " + event );
		} else 
			pS.println( prefix+  " : " + type + " " + event );
	}
		
	private void logToFile(String prefix , String type, String event, Date date,HashMap hashMap)	{

		// A null map writes one line without pairs; an empty map writes nothing.
		if (hashMap != null) {

			// prendo le chiavi
			Iterator iter = hashMap.keySet().iterator();
			String chiave = null;

			while (iter.hasNext()) {
				chiave = (String)iter.next();			  
				pS.println((date != null ? date.toString() + " " : "") + prefix+  " : " + type + " " + event + " "+ chiave + " : " + hashMap.get(chiave));
 			}

		} else if (date != null) {
			pS.println(date.toString() + " " + prefix+  " : " + type + " " + event );
		} else 
			pS.println( prefix+  " : " + type + " " + event );
	}
	
	
	 public void log( String prefix , String type, String event, Date date,HashMap hashMap ) throws LogException {

		 ruota();
		 logToFile(prefix, type, event, date, hashMap);
	 }
	//******************************************
	//***************** TAIL *******************
	//******************************************
	//      	inizio
	//******************************************
	// file di log
	private PrintStream pS = null;
	
	// duty cycle
	private int count = 500; 
	
	// log rotation file size
	// 1 = 1 MBytes
	// 10 = 10 MBytes
	private static final int sizeMega = 1; 
	
	// default target file size
	private long dim = 10000000;
	
	
	// writer of file at start or end file
	private void createWriter(){
		FileOutputStream fOut = null;
		try{
			if (fileAccount !=  null)
				fOut = new FileOutputStream(fileAccount+ ".log",  true);
		}catch(IOException ex){
			// Clearing the static path makes later init calls start from standard output instead
			// of this path.
			fileAccount = null;
			ex.printStackTrace();
		}
	
		// Without a stream, count -1 makes ruota return at once, turning rotation off; a real file
		// resets count to 0 to start the check cycle.
		if( fOut == null ){
			// no tail
			count = -1;
			pS = new PrintStream(System.out, true);
		} else {
			count = 0;
			pS = new PrintStream(fOut, true);
			
			
		}
		pS.println(getCurrentTime() + " ----- [AVVIO ACCOUNTING] ----- ");  
	}
	
	
	/**
	 * Checks the file size only on every 501st call: after createWriter count is 0, calls 1 to 500
	 * raise it to 500, and the next call resets it and measures. Above dim bytes the stream is
	 * closed, the file renamed with a timestamp and a new one opened. Any error is printed and
	 * logging goes on.
	 */
	private synchronized void ruota(){
		try{
			if(count < 0){
				// no tail
				return;
			}	
			if(count < 500){
				count++;
				return;
			}
			count = 0;
			File f1 = new File(fileAccount+".log");
			long l = f1.length();
			if(l > dim){
				pS.flush();
				pS.close();
				// rotation log
				// rename file
				File f2 = new File(fileAccount+"_"+getCurrentFileTime()+".log");
				f1.renameTo(f2);
				
				// recreate writer
				createWriter();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Gives year-month-day hour:minute:second without zero padding, so 9:05:03 prints as 9:5:3.
	 */
	private String getCurrentTime(){
		Calendar c =  Calendar.getInstance();
		StringBuffer result = new StringBuffer();
		result.append(c.get(Calendar.YEAR));
		result.append("-");
		result.append(c.get(Calendar.MONTH)+1); // Jaunary is 0
		result.append("-");
		result.append(c.get(Calendar.DAY_OF_MONTH));
		result.append(" ");
		result.append(c.get(Calendar.HOUR_OF_DAY)); // Hour using the 24-hour clock
		result.append(":");
		result.append(c.get(Calendar.MINUTE));
		result.append(":");
		result.append(c.get(Calendar.SECOND));
		return result.toString();
	}
	/**
	 * Uses the same fields with dots between the time parts, forming the suffix of rotated names
	 * such as base_Y-M-D H.m.s.log.
	 */
	private String getCurrentFileTime(){
		Calendar c =  Calendar.getInstance();
		StringBuffer result = new StringBuffer();
		result.append(c.get(Calendar.YEAR));
		result.append("-");
		result.append(c.get(Calendar.MONTH)+1); // Jaunary is 0
		result.append("-");
		result.append(c.get(Calendar.DAY_OF_MONTH));
		result.append(" ");
		result.append(c.get(Calendar.HOUR_OF_DAY)); // Hour using the 24-hour clock
		result.append(".");
		result.append(c.get(Calendar.MINUTE));
		result.append(".");
		result.append(c.get(Calendar.SECOND));
		return(result.toString());
	}  
	/**
	 * Sets the static path and a threshold of 1,000,000 times sizeMega bytes, which is 1,000,000
	 * here and replaces dim's initial 10,000,000. It then opens a writer.
	 */
	public void setProperties(String fileName){
			fileAccount =  fileName;
			// log rotation file size conversion
			// 1 = 1 MBytes
			// 10 = 10 MBytes
			this.dim= 1000000*sizeMega;
			createWriter();
	}

	// METODI NON IMPLEMENTATI

	public void log(String prefix, String type, String event, String code,
			Date date, String[] keys, String[] values) throws LogException {
		
	}

	public void log(String prefix, String type, String event, String code,
			Date date,HashMap hashMap) throws LogException {
		
	}
	//******************************************
	//***************** TAIL *******************
	//******************************************
	//      	fine
	//******************************************

}
