/*
 * Models a single activity paired with itself and flagged as critical. Because both sides are the
 * same ActivityInfo, every detail of a1 is illicit, and getIncompEntity() is empty. toString
 * prints the critical flag and the activity once.
 */
package com.jaldefen.rpd.common.incompinfo;

public class CriticalActvtInc extends ActivityIncomp {
	
	public CriticalActvtInc(long id, ActivityInfo a1, int level) {
		// Passing a1 twice makes illicit equal to all when buildAll runs in the superclass.
		super(id,a1,a1,level);
		// Set after super, which leaves critical false.
		critical=true;
	}
	
	private CriticalActvtInc(long id, ActivityInfo a1, ActivityInfo a2,
			int level) {
		super(id,a1,a2,level);
	}
	public String toString(){
		String str=new String();
		str+=" - [Livello]: "+getLevel();
		if(isCritical()) str+="\n    |  |  |  +- [Critical] "+isCritical();
		if(!isDetailed()){
			str+="\n    |  |  |  +- no details ("+getId()+")";
			return str;
		}
		str+="\n    |  |  |  +-"+getActivityInfo().toString();
		return str;
	}
}
