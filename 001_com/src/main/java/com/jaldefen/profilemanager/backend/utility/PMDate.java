/*
 * Static helpers that turn strings into Date values and back using the toolkit's SimpleDateFormat
 * patterns. The parse pattern is chosen by how many colons the string contains, and the output
 * pattern by whether the date has a non-zero time. getPMType maps java.sql.Types codes to
 * DBColumnType values, and for DECIMAL the result depends on whether the configured database is
 * DB2.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.profilemanager.common.enumerations.DBColumnType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.SimpleDateFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * Implementa delle funzioni di supporto per le gestione delle date db
 */
public class PMDate
{
	/**
	* Informazioni sul copyright del pacchetto
	*/
	public static final String		COPYRIGHT 			= "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    
    /**
     * Plain int type codes. getPMType returns DBColumnType values rather than these constants.
     */
    public static final int NUMERICAL=0;
	public static final int DATE=1;
	public static final int ALPHANUMERIC=2;

	public static final int BOOLEAN=5;
	/**
	 * Funzione di appoggio per la conversione di stringhe in date
	 */
	public static Date String2Date(String value)
    throws BackendException
	{
		// Null, empty and blank input return null without attempting a parse.
		if(value==null||(value.trim().equals("")))return null;
		SimpleDateFormat sdF=new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_ONLY);
		// The pattern follows the colon count: no colon uses DATE_ONLY, one colon (hh:mm) uses
		// DATE_AND_TIME, and two or more (hh:mm:ss) use DATE_AND_TIME_SECONDS.
		if(value.contains(":"))
			sdF=new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME);
		if(value.contains(":") && (value.indexOf(":") != value.lastIndexOf(":")) )
			sdF=new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS);
		Date d=null;
		try
		{
			d=sdF.parse(value);
		}
		catch(ParseException e)
		{
			// A parse failure is logged together with the input and not rethrown, so the caller
			// gets null.
			Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).error("Input date: '"+value+"'", e);
		}
		
		return d;
	}
	/**
	 * Funzione di appoggio per la conversione di date in stringhe
	 */
	public static String Date2String(Date d)
	{
		if(d==null)return null;
		SimpleDateFormat sdF=new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_ONLY);
		try
		{
			// Any non-zero hour, minute or second selects DATE_AND_TIME, so a time of only 30
			// seconds still uses that pattern and never the seconds one. An exact midnight is
			// written as a date only.
			if((d.getHours()>0)||(d.getMinutes()>0)||(d.getSeconds()>0))
				sdF=new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME);
		}
		catch(Exception e)
		{
		}
		String formatted=sdF.format(d);
		return formatted;
	}

	/**
	 * torna il tipo pm corrispondente al tipo java
	 * @param oracleType
	 * @return
	 */
	public static int getPMType( int oracleType )
	{
		// NUMERIC and INTEGER map to NUMBER. DECIMAL maps to NUMBER only on DB2 and to UNKNOWN
		// otherwise. DATE and TIMESTAMP map to DATE, CHAR and VARCHAR to TEXT, and any other code,
		// such as BIGINT, to UNKNOWN.
		switch(oracleType)
		{
			case java.sql.Types.NUMERIC :
			case java.sql.Types.INTEGER :
				return DBColumnType.NUMBER.getValue(); 
			case java.sql.Types.DECIMAL :
			{
				if(Global.isDBType(DBType.DB2))
				{
					return DBColumnType.NUMBER.getValue();
				}
				else
				{
					return DBColumnType.UNKNOWN.getValue();
				}
			}
			case java.sql.Types.DATE:
			case java.sql.Types.TIMESTAMP: return DBColumnType.DATE.getValue(); 
			case java.sql.Types.CHAR: 
			case java.sql.Types.VARCHAR: 
				return DBColumnType.TEXT.getValue(); 
			default: return DBColumnType.UNKNOWN.getValue(); 
		}
	}		
}
