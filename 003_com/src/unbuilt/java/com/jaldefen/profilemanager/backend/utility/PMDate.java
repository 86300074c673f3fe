/*
 * Converts between Date and dd/MM/yyyy text, adding HH:mm when the input text has a colon or the
 * date has a non-zero time. Also maps java.sql.Types codes to this class's own type numbers.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.profilemanager.backend.connector.log.Log;

import common.errorhandling.PMSecurityException;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PMDate {

	public static Date String2Date(String str) throws PMSecurityException{
		if( str==null || str.trim().equals("") ) return null;		
		String ptn = "dd/MM/yyyy";
		if( str.contains(":") )
			ptn += " HH:mm";
		SimpleDateFormat sdF = new SimpleDateFormat(ptn);
		Date date = null;
		try {
			date = sdF.parse(str);
		} catch (ParseException e) {
			// A parse failure is only logged, so callers get null, the same as for blank input.
			Log.getLog(null).error("Input date: '"+str+"'",e);
		}
		return date;
	}

	public static String Date2String(Date date){
		if(date == null) return null;
		String ptn = "dd/MM/yyyy";
		SimpleDateFormat sdF = new SimpleDateFormat( ptn );
		try {
			// Seconds also count: 00:00:30 switches to the HH:mm pattern even though it prints as
			// 00:00.
			if( date.getHours()>0 || date.getMinutes()>0 || date.getSeconds()>0 ){
				ptn += " HH:mm";
				sdF = new SimpleDateFormat( ptn );
			}
		} catch( Exception e ) {}
		String result = sdF.format(date);
		return result;
	}

	public static final int NUMERICAL = 0;
	public static final int DATE = 1;
	public static final int ALPHANUMERIC = 2;
	public static final int BOOLEAN =5;
		
	public static int getPMType(int OracleType){
		// Any other type code, such as Types.BIGINT, matches no case and returns -1.
		int pmtype = -1;
		switch(OracleType){			
		case Types.INTEGER: 
		case Types.NUMERIC: pmtype = NUMERICAL; break;
		case Types.CHAR: 
		case Types.VARCHAR: pmtype = ALPHANUMERIC; break;
		case Types.DATE:	
		case Types.TIMESTAMP: pmtype = DATE; break;
		}
		return pmtype;
	}
}
