package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.profilemanager.common.enumerations.LockType;

import java.io.Serializable;

/**
 * Stato di blocco dell'utenza: una cifra per ogni tipo di blocco (LockType).
 * I valori possibili sono -1 (non impostato), 0,..,9.
 */
public class Block implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n0000-X00\n(C)Copyright Acme Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor Corp.\n\n";
	
	/**
	 * Fixed length of the lock array. The bounds checks in the accessors compare against this
	 * value.
	 */
	private Integer STRING_LENGHT=6;
	/**
	 * Upper cap for a stored lock digit, so each position renders as a single character.
	 */
	private Integer BLOCK_MAX_VALUE=9;
	//L'oggetto viene inizializzato alla allocazione stringblocco=-1-1-1-1-1-1
	private Integer[] stringBlocco={-1,-1,-1,-1,-1,-1};
	private static final long serialVersionUID = -3712470259155822733L;
	public Integer[] getStringBlocco() {
		return stringBlocco;
	}

	public void setStringBlocco(Integer[] stringBlocco) {
		this.stringBlocco = stringBlocco;
	}
	
	
	/**
	 * Values above 9 are stored as 9. Negative values are stored unchanged, so -1 can mark a lock
	 * as unset again.
	 */
	public void setLock(LockType lockType,int value){
		//se l'indice dell'array e' superiore a STRING_LENGHT esci
		if(lockType.getValue()>STRING_LENGHT)
			return;
			
		if(value>BLOCK_MAX_VALUE)
			value=BLOCK_MAX_VALUE;
		stringBlocco[lockType.getValue()]=value;
	}
	
	public int getLock(LockType lockType){
		//se l'indice dell'array e' superiore a STRING_LENGHT esci
		if((lockType.getValue()>STRING_LENGHT) )
			return 0;
		return stringBlocco[lockType.getValue()];
	}
	
	/***************************
	 * UTILIZZARE: setLock
	 * setBlocco equivale a setLock. E' stato utilizzato il 
	 * parametro LockType al posto di int. setLock utilizza LockType
	 **************************/
	@Deprecated
	public void setBlocco(int pos,int value){
		//se l'indice dell'array e' superiore a STRING_LENGHT esci
		if(pos>STRING_LENGHT)
			return;
		if(value>BLOCK_MAX_VALUE)
			value=BLOCK_MAX_VALUE;
		stringBlocco[pos]=value;
	}
	
	/***************************
	 * UTILIZZARE: getLock
	 * getBlocco equivale a getLock. E' stato utilizzato il 
	 * parametro LockType al posto di int. getLock utilizza LockType
	 **************************/
	@Deprecated
	public int getBlocco(int pos){
		//se l'indice dell'array e' superiore a STRING_LENGHT esci
		if(pos>STRING_LENGHT)
			return 0;
		return stringBlocco[pos];
	}
	
	
	/**
	 * E'il metodo che restituisce la stringa di ricerca, con _ al posto dei valori non impostati.
	 * @return
	 */
	public String getFind(){
		String result=new String();
		for(int i=0;i<stringBlocco.length;i++)
		{
			//a partire dai dati se trovo un - 1 allora il risultato sara' un _.
			//Se trovo il valore 0 allora il risultato sara zero
			if(stringBlocco[i]<0){
				result+="_";
			}else{
				result+=""+stringBlocco[i];
			}
		}
		return result;	
	}
	/**
	 * E' il metodo che restituisce la stringa da inserire. Questa funzione sostituisce - 1 con zero
	 * @return
	 */
	public String getInsert(){
		String result=new String();
		for(int i=0;i<stringBlocco.length;i++)
		{
			//a partire dai dati se trovo un - 1 allora il risultato sara' uno 0
			if(stringBlocco[i]<0){
				result+="0";
			}else{
				result+=""+stringBlocco[i];
			}
		}
		return result;	
	}
	
	/**
	 * Unboxes each element, so a null element set through setStringBlocco raises
	 * NullPointerException.
	 */
	public int[] getIntBlock()
	{
		int strResult[]=new int[stringBlocco.length];
		for(int i=0;i<stringBlocco.length;i++)
		{
			strResult[i]=stringBlocco[i].intValue();
		}
		return strResult;
	}
	
	/********************************************************************
	 * 
	 * @description Fornisce la possibilita' di passare una stringa e copiarne il valore in  stringablocco 
	 * @param String
	 * @return  void
	 *******************************************************************/
	
	public void parse(String stringaBlocco){
		// A null input is treated as all zeros, which sets every lock to 0 rather than leaving it
		// unset.
		if(stringaBlocco==null)
			stringaBlocco="000000";
		//ogni elemento e' una cifra che rappresenta lo stato di un blocco
		int strLen=stringaBlocco.length();
		// A string shorter than 6 is ignored and the current values are kept. Each character must
		// be a digit, or Integer.parseInt throws NumberFormatException.
		if(strLen<6)
			return;
		for(int i=0;i<strLen;i++)
			this.stringBlocco[i]=Integer.parseInt((""+stringaBlocco.charAt(i)));
	}
	 
	
	public int getBlockLength(){
		return this.STRING_LENGHT.intValue();
	}
	
	
	/**
	 * Copies only locks that are set (>= 0), so the target keeps its own values wherever this
	 * block has -1.
	 */
	public void copyTo(Block b){
		if(b==null)
			return;
		for(int i=0;i<this.stringBlocco.length;i++){
			if(this.getLock(LockType.get(i))>=0)
				b.setLock(LockType.get(i),this.getLock(LockType.get(i)));
		}
	}
	
	/**
	 * 
	 * @return Returns -1 if any lock is unset, 0 if all locks are enable, 1 if one or more lock is disable
	 */
	public int getEnable(){
		// Any unset lock returns -1, even when a positive lock was seen earlier in the loop.
		boolean enable=true;
		for(int i=0;i<this.stringBlocco.length;i++){
			if(this.getLock(LockType.get(i))>0)
				enable=false;
			if(this.getLock(LockType.get(i))<0)
				return -1;
		}
		if(enable)
			return 0;
		else
			return 1;
	}
	
	/**
	 * Empty means every position still holds -1, the value it has at allocation.
	 */
	public boolean isEmpty(){
		for(int i=0;i<STRING_LENGHT;i++){
			if(stringBlocco[i]!=-1)
				return false;
		}
		return true;
	}
	
	
	/*******************************************************************
	 * @method merge
	 * @description esegue una  fusione del blocco in corso con il blocco passato
	 * @param Block
	 ******************************************************************/
	public void merge(Block extBlock ) {
		for(int i=0;i<6;i++)
			if(extBlock.getLock(LockType.get(i))>0)
				this.setLock(LockType.get(i),extBlock.getLock(LockType.get(i)));
	}
	
}
