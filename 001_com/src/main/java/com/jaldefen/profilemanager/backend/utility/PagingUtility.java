package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagingUtility
{
	/**
	* Copyright notice
	*/
	public static final String		COPYRIGHT 			= "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
     * It takes a list (a List containing <B>ALL</B> the entities of a given type,
     * optionally with a Paging data bean as the first element) and a Paging data bean,
     * sorts the list and returns a BeanList object with the requested page.
     * @param	dao	the DAO used to translate the entities
     * @param	total	List of a given type containing all the elements
     * @param	paging	the Paging data related to the elements of a given type
     * @return	the requested page, or null if the translation fails
     */
	public static BeanList getBeanListPage(SQLH dao, List total, Paging paging)
	{
		// Empty or null input still returns a BeanList carrying a Paging with count 0.
		if(total==null||total.isEmpty())
		{
			Paging p=new Paging();
			p.setCount(0);
			BeanList blResult=new BeanList();
			blResult.setPaging(p);
			return blResult;
		}
		// A leading Paging bean is removed from the caller's list itself, so the list is modified
		// in place, as it also is by the sort.
		if(total.get(0) instanceof Paging)
		{
			total.remove(0);
		}
		if(paging == null)
			paging = new Paging();
		
		Collections.sort(total, new BeanComparator());

		//conto il numero di elementi
		int numberOfElements=total.size();
		// The count is set before the page size and total pages are read, as the total page number
		// is taken from the Paging after this.
		paging.setCount(numberOfElements);
		//recupero la dimensione della pagina
		int pageSize=paging.getPageSize();
		
		//recupero il numero totale delle pagine
		int noTotPages = paging.getTotNoPages();
		
		//recupero il numero della pagina richiesta
		int pageRequested = paging.getCurrentPage();

		// controllo il valore di pageRequested
		if(pageRequested < 1) pageRequested = 1;
		// With ten elements, page size 4 and page 5 requested, the request is clamped to page 3,
		// giving elements 8 to 10 (sub-list indices 8 to 9).
		if(pageRequested > noTotPages) pageRequested = noTotPages;
		
		//calcolo l'indice dell'primo elemento della pagina che si desidera ritornare
        int firstElement = (pageRequested-1)*pageSize;
        //calcolo l'indice dell'ultimo elemento della pagina che si desidera ritornare
        int lastElement = pageRequested*pageSize;
        //l'ultima pagina può contenere meno elementi di pageSize
        if(lastElement > numberOfElements)
        	lastElement = numberOfElements;
        
		List subList=new ArrayList();
		// The Paging bean goes first in the list handed to translateEntity, ahead of the page's
		// entities.
		subList.add(paging);
		
		//mi faccio restituire un lista contenente gli elementi con indice compreso tra 
		//firstElement e lastElement
		subList.addAll(total.subList(firstElement, lastElement));
		BeanList bl=null;
		try
		{
			bl=dao.translateEntity(subList);
		}
		catch(BackendException e)
		{
			// A translation error is logged and null is returned instead of a BeanList.
			Log.getLog(dao.getCntSQL().dbUser, IdeasApplications.get(dao.getApplicationName())).error(e);
		}
		return bl;
	}
}
