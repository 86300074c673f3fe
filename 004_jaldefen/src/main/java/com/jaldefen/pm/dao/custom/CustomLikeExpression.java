package com.jaldefen.pm.dao.custom;

import java.util.ArrayList;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.LikeExpression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.engine.TypedValue;

/**
 * Like criterion that can drop the ESCAPE clause Hibernate generates, and can double the escape
 * character in the bound value.
 */
public class CustomLikeExpression extends LikeExpression{
	private String propertyName;
	private String propertyValue;
	private Character escape;
	private boolean isEscapePresent=false;
	private MatchMode matchMode;
	private boolean isIgnoreCaseEnabled;

	public CustomLikeExpression(String propertyName, String propertyValue, MatchMode matchMode, Character escapeCharacter, boolean isIgnoreCaseEnabled) {
		super(propertyName,propertyValue,matchMode,escapeCharacter,isIgnoreCaseEnabled);
		this.escape=escapeCharacter;
		this.propertyValue=propertyValue;
		this.propertyName=propertyName;
		this.matchMode=matchMode;
		this.isIgnoreCaseEnabled=isIgnoreCaseEnabled;
	}
	/**
	 * The ESCAPE clause is kept only when the value holds the escape character directly before _
	 * or %; otherwise everything from the first "escape" in the SQL is cut off.
	 */
	public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery)throws HibernateException {
		String result = super.toSqlString(criteria, criteriaQuery);
		if(propertyValue!=null){
			if(escape!=null){
				// isEscapeCorrect also sets isEscapePresent, which getTypedValues reads later, so
				// SQL must be rendered before values are bound.
				if(!propertyValue.contains(escape+"")||!isEscapeCorrect(propertyValue)){
					int index=result.indexOf("escape");
					result=result.substring(0, index);
				}
			}
		}
		return result;
	}
	/**
	 * True if the escape character precedes _ or % anywhere in s, for example "a\_b" with escape
	 * '\'.
	 */
	private boolean isEscapeCorrect(String s){
		ArrayList<String> oracleJollyCharacterList=new ArrayList<String>();
		oracleJollyCharacterList.add("_");
		oracleJollyCharacterList.add("%");
		for(int i=0;i<oracleJollyCharacterList.size();i++){
			if(s.indexOf(escape+oracleJollyCharacterList.get(i))!=-1){
				isEscapePresent=true;
				return true;
			}
		}
		return false;
	}
	/**
	 * Doubles every escape character not followed by _ or %, so "a\b\_c" becomes "a\\b\_c". An
	 * escape at the end of s is doubled too.
	 */
	private String doubleEscape(String s){
		ArrayList<Character> oracleJollyCharacterList=new ArrayList<Character>();
		oracleJollyCharacterList.add('_');
		oracleJollyCharacterList.add('%');
		int indx=s.indexOf(escape);
		while(indx>=0){
			Character car=indx+1<s.length()?s.charAt(indx+1):null;
			if(!oracleJollyCharacterList.contains(car)){
				s=s.substring(0, indx)+escape+s.substring(indx);
			}
			// Skips past the inserted pair or the escaped wildcard before searching again.
			indx=s.indexOf(escape,indx+2);
		}
		return s;
	}
	/**
	 * When an escaped wildcard was found, the single bound value is rebuilt with doubled escapes
	 * and the match-mode wildcards, and lower-cased when ignore-case is enabled.
	 */
	public TypedValue[]getTypedValues(Criteria criteria,CriteriaQuery criteriaQuery) throws HibernateException {
		if(isEscapePresent){
			  //there is only one qparameter for this criterion  
			   String value=matchMode.toMatchString(doubleEscape(propertyValue));
			   return new TypedValue[] { criteriaQuery.getTypedValue( criteria, propertyName, isIgnoreCaseEnabled?value.toLowerCase():value ) };
			}
		else{
			return super.getTypedValues(criteria, criteriaQuery);
		}
	}
}
