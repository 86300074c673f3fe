/*
 * Special-character policy that adds a set of permitted characters to the base minimum and flag.
 * It also derives which characters of Res.PWD_SPECIAL_CHARACTER_LIST are left out of that set.
 * Passing null to the full constructor permits the whole list.
 */
package com.jaldefen.passwordservice.common.policies.internal;

import common.utils.Res;

import java.util.HashSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SpecialCharsPolicy extends AbstractPolicy {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private HashSet<Character> allowedCharList;
	/**
	 * Leaves allowedCharList null, so getDisabledChars throws NullPointerException until a setter
	 * or unmarshalling supplies the set.
	 */
	public SpecialCharsPolicy()
	{
		
	}
	
	public SpecialCharsPolicy(int min,boolean isAllowed,HashSet<Character> acl)
	{
		super(min, isAllowed);
		if(acl == null)
		{
			allowedCharList = new HashSet<>();
			for (String character : Res.PWD_SPECIAL_CHARACTER_LIST) {
				// Only the first char of each list entry is kept; an empty entry would throw
				// StringIndexOutOfBoundsException.
				allowedCharList.add(character.charAt(0));
			}
		}else
		{
			// Keeps the caller's set itself, so later changes to that set change this policy.
			this.allowedCharList = acl;
		}
		
	}

	public HashSet<Character> getAllowedCharList() {
		return allowedCharList;
	}

	public void setAllowedCharList(HashSet<Character> allowedCharList) {
		this.allowedCharList = allowedCharList;
	}
	
	/**
	 * Example: list entries "!" and "@" with allowed set {'!'} give {'@'}; members of the set that
	 * are not in the list never appear in the result.
	 */
	public HashSet<Character> getDisabledChars()
	{
		HashSet<Character> disabledChars = new HashSet<>();
		for (String character : Res.PWD_SPECIAL_CHARACTER_LIST) {
			if(!allowedCharList.contains(character.charAt(0)))
			{
				disabledChars.add(character.charAt(0));
			}
			
		}
		return disabledChars;
	}
	
	/**
	 * Prints the first char of each list entry, one per line.
	 */
	public static void main(String[] args) {
		for (String character : Res.PWD_SPECIAL_CHARACTER_LIST) {
		System.out.println(character.charAt(0));
			
		}
	}
	@Override
	public String toString() {
		return "SpecialCharsPolicy [allowedCharList=" + allowedCharList
				+ ", min=" + min + ", isAllowed=" + allowed + "]";
	}
	
	
	
}
