/*
 * Holds the integer codes of accounting events and maps each code to a text description through
 * getStringCode, which BasicAccount uses to fill desc_evento. The lookup table is a static map
 * built on the first call and kept for later ones. Codes with no entry fall back to the text
 * stored under 0. Constants and table entries are kept by hand and do not match one to one, so
 * adding a code means updating both.
 */
package com.jaldefen.profilemanager.backend.connector.account;

import java.util.HashMap;

public class AccountTable {
	// CUSTOM LOG EVENT
	
	public final static int LOGIN 							= 1;
	public final static int LOGIN_WARNING					= 2;
	public final static int LOGIN_ERROR						= 3;
	
	/**
	 * Code 4 is described as ACCESSO_APPLICAZIONE rather than by its constant's name, as are
	 * several codes below.
	 */
	public final static int APPL_STARTUP 					= 4;	

	public final static int CHANGE_PWD 						= 5;	
	public final static int START_DELEGATION 				= 6;
	public final static int END_DELEGATION 					= 7;
	public final static int DISABLED 						= 8;
	public final static int FORCECHANGEPWD 					= 9;
	public final static int RESETLOGINERROR 				= 10;
	
	public final static int ADD_RES_USER					= 11;
	public final static int REMOVE_RES_USER					= 12;
	public final static int ADD_OU_RES_INT_USER				= 13;
	public final static int REMOVE_OU_RES_INT_USER			= 14;
	public final static int ADD_APP_RES_INT_USER			= 15;
	public final static int REMOVE_APP_RES_INT_USER			= 16;
	public final static int ADD_ROLE_RES_INT_USER			= 17;
	public final static int REMOVE_ROLE_RES_INT_USER		= 18;

	/**
	 * No constant or description exists for 19, so getStringCode(19) returns Non definito.
	 */
	public final static int ADD_ROLE_USER					= 20;
	public final static int REM_ROLE_USER					= 21;
	
	public final static int SP_UT_DA_A						= 22;
	public final static int SPI_UT_IN_OU					= 23;
	
	/**
	 * Codes 24 and 25 have descriptions in the table but no constants here.
	 */
	public final static int ADD_ROLE_OU						= 26;
	public final static int REM_ROLE_OU						= 27;
	public final static int ADD_ROLE_OU_H					= 28;
	public final static int REM_ROLE_OU_H					= 29;
	
	public final static int ADD_ITR_ROLE					= 30;
	public final static int REM_ITR_ROLE					= 31;
	
	/**
	 * Descriptions for 32 and 33 are the same text as for 24 and 25, so a description does not
	 * identify a single code.
	 */
	public final static int ADD_PRO_ITR						= 32;
	public final static int REM_PRO_ITR						= 33;
	
	public final static int INSERT_ROLE						= 40;
	public final static int DELETE_ROLE						= 41;
	
	public final static int INSERT_USER						= 42;
	public final static int DELETE_USER						= 43;
	public final static int UPDATE_USER						= 44;
	
	public final static int INSERT_OU						= 45;
	public final static int DELETE_OU						= 46;
	
	public final static int ADD_USER_DELEGATION				= 47;
	public final static int REM_USER_DELEGATION				= 48;
	
	public final static int ADD_ACCOUNT						= 49;
	public final static int REM_ACCOUNT						= 50;
	
	public final static int ADD_REMEDIATION_TO_USER			= 60;
	public final static int REMOVE_REMEDIATION_FROM_USER	= 61;
	public final static int ADD_INCOMP_USER					= 62;
	public final static int REMOVE_INCOMP_USER				= 63;
	
	public final static int ADD_REM_STATE_USER				= 64;
	public final static int REMOVE_REM_STATE_USER			= 65;

	
	/**
	 * Descriptions for 70 to 72 contain spaces, unlike the underscore labels of the other codes.
	 */
	public final static int RE_ERROR						= 70;
	public final static int PM_ERROR						= 71;
	public final static int PM_ALERT						= 72;
	
	public final static int OU_ATTESTATION_APPROVED			= 80;
	public final static int OU_ATTESTATION_REJECTED			= 81;
	public final static int OU_ATTESTATION_NEEDED			= 82;
	public final static int OU_ATTESTATION_CLOSED			= 83;
	
	/**
	 * There is no code 84; looking it up yields the code 0 text.
	 */
	public final static int USER_ATTESTATION_APPROVED		= 85;
	public final static int USER_ATTESTATION_REJECTED		= 86;
	public final static int USER_ATTESTATION_NEEDED			= 87;
	public final static int USER_ATTESTATION_CLOSED			= 88;
	public final static int USER_ATTESTATION_UNREVIEWABLE	= 89;

	/**
	 * Returns the description for a code and builds the table on first use. For example, 42 gives
	 * AGGIUNTO_UTENTE, while unlisted codes such as 19, 51 or -1 give Non definito.
	 */
	public static String getStringCode(int evento){
		if( customCodeHM == null)
			initCustomCodeHM();
	
		// codice non presente: descrizione di default
		String result = customCodeHM.get(evento);
		if (result==null){
			// Never returns null as long as the table holds code 0.
			return customCodeHM.get(0);
		} else
			return result;
	}
	
	/**
	 * Null until the first getStringCode call; after that it is never rebuilt for the life of the
	 * class.
	 */
	private static HashMap<Integer,String> customCodeHM = null;

	private static void initCustomCodeHM (){
		customCodeHM = new HashMap<Integer, String>();
		// Entry 0 is the fallback text for every unknown code, so it must stay in the table.
		customCodeHM.put(0,  "Non definito");
		customCodeHM.put(1,  "LOGIN");
		customCodeHM.put(2,  "LOGIN_WARNING");
		customCodeHM.put(3,  "LOGIN_ERROR");
		
		customCodeHM.put(4,  "ACCESSO_APPLICAZIONE");	

		customCodeHM.put(5,  "CAMBIO_PWD");	
		customCodeHM.put(6,  "AVVIO_DELEGA");
		customCodeHM.put(7,  "FINE_DELEGA");
		customCodeHM.put(8,  "DISABLED");
		customCodeHM.put(9,  "FORCECHANGEPWD");
		customCodeHM.put(10,  "RESETLOGINERROR");
		customCodeHM.put(11,  "ADD_RES_USER");
		customCodeHM.put(12,  "REMOVE_RES_USER");
		customCodeHM.put(13,  "ADD_OU_RES_INT_USER");
		customCodeHM.put(14,  "REMOVE_OU_RES_INT_USER");
		customCodeHM.put(15,  "ADD_APP_RES_INT_USER");
		customCodeHM.put(16,  "REMOVE_APP_RES_INT_USER");
		customCodeHM.put(17,  "ADD_ROLE_RES_INT_USER");
		customCodeHM.put(18,  "REMOVE_ROLE_RES_INT_USER");
		
		
		// From here on, many descriptions are Italian labels rather than the constant names; for
		// example, ADD_ROLE_USER (20) maps to ASSEGNATO_RUOLO_A_UTENTE.
		customCodeHM.put(20,  "ASSEGNATO_RUOLO_A_UTENTE");
		customCodeHM.put(21,  "RIMOSSO_RUOLO_A_UTENTE");
		customCodeHM.put(22,  "SPOSTATO_UTENTE_DA_A");
		customCodeHM.put(23,  "SPOSTATI_UTENTI_IN_UO");
			
		customCodeHM.put(24,  "ASSEGNATO_PROFILO_A_RUOLO");
		customCodeHM.put(25,  "RIMOSSO_PROFILO_A_RUOLO");	
		customCodeHM.put(26,  "ASSEGNATO_RUOLO_A_UO");
		customCodeHM.put(27,  "RIMOSSO_RUOLO_A_UO");
		customCodeHM.put(28,  "ASSEGNATO_RUOLO_A_UO_H");
		
		customCodeHM.put(29,  "RIMOSSO_RUOLO_A_UO_H");	
		customCodeHM.put(30,  "ASSEGNATO_ITROLE_A_RUOLO");	
		customCodeHM.put(31,  "RIMOSSO_ITROLE_A_RUOLO");	
		customCodeHM.put(32,  "ASSEGNATO_PROFILO_A_RUOLO");
		customCodeHM.put(33,  "RIMOSSO_PROFILO_A_RUOLO");	
				
		customCodeHM.put(40,  "AGGIUNTO_RUOLO");	
		customCodeHM.put(41,  "RIMOSSO_RUOLO");	
		customCodeHM.put(42,  "AGGIUNTO_UTENTE");	
		customCodeHM.put(43,  "RIMOSSO_UTENTE");	
		customCodeHM.put(44,  "MODIFICATO_UTENTE");	
		
		customCodeHM.put(45,  "AGGIUNTA_UO");	
		customCodeHM.put(46,  "RIMOSSA_UO");	
		customCodeHM.put(47,  "AGGIUNTA_DELEGA_UTENTE");	
		customCodeHM.put(48,  "RIMOSSA_DELEGA_UTENTE");	
		customCodeHM.put(49,  "AGGIUNTO_ACCOUNT");	
		
		customCodeHM.put(50,  "RIMOSSO_ACCOUNT");	

		// Descriptions for 60 and 61 use different wording from the constants
		// ADD_REMEDIATION_TO_USER and REMOVE_REMEDIATION_FROM_USER.
		customCodeHM.put(60,  "AGGIUNTO_CTRL_COMPENSATIVO_UTENTE");
		customCodeHM.put(61,  "RIMOSSO_CTRL_COMPENSATIVO_UTENTE");
		customCodeHM.put(62,  "AGGIUNTO_INCOMP_UTENTE");	
		customCodeHM.put(63,  "RIMOSSO_INCOMP_UTENTE");
		customCodeHM.put(64,  "ADD_REM_STATE_USER");
		customCodeHM.put(65,  "REMOVE_REM_STATE_USER");
		
		customCodeHM.put(70,  "ERRORE MOTORE DI REGOLE");	
		customCodeHM.put(71,  "ERRORE PM");	
		customCodeHM.put(72,  "ALERT PM");		
		
		customCodeHM.put(80,  "OU_ATTESTATION_APPROVED");
		customCodeHM.put(81,  "OU_ATTESTATION_REJECTED");
		customCodeHM.put(82,  "OU_ATTESTATION_NEEDED");
		customCodeHM.put(83,  "OU_ATTESTATION_CLOSED");
		customCodeHM.put(85,  "USER_ATTESTATION_APPROVED");
		customCodeHM.put(86,  "USER_ATTESTATION_REJECTED");
		customCodeHM.put(87,  "USER_ATTESTATION_NEEDED");
		customCodeHM.put(88,  "USER_ATTESTATION_CLOSED");
		customCodeHM.put(89,  "USER_ATTESTATION_UNREVIEWABLE");
	}
}
