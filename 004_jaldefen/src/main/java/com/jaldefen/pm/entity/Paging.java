package com.jaldefen.pm.entity;

import java.io.Serializable;
import java.util.Vector;

/**
 * Indica il possibile comportamento della lettura.
 */
public class Paging implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Numero di elementi di default letti per pagina. */
	public static int DEFAULT_PAGE_SIZE = 100;
	
	/** 
	 * Indica il numero totale di elementi per tutte le pagine.
	 * */
	private int elements = 0;

	@Deprecated
	public Vector<?> iPaging = null;
	
	/**
	 * Indica il numero di elementi in pagina.
	 */
	protected int pageSize;
	
	
	/**
	 * A new Paging has no count, so getCurrentPage returns 1 and getTotNoPages returns 0 until
	 * setCount is called.
	 */
	public Paging()
	{
		pageSize = DEFAULT_PAGE_SIZE;
		currentPage = 1;
		elements = 0;
	}

	/**
	 * Pagina di pageSize elementi.
	 */
	public Paging(int pageSize)
	{
		this();
		setPageSize(pageSize);
	}

	/** Indica che il risultato sta tutto in una pagina. */
	private boolean singlePage = false;

	public boolean isSinglePage()
	{
		return singlePage;
	}

	public void setSinglePage(boolean singlePage)
	{
		this.singlePage = singlePage;
	}
	
	/**
	 * Ritorna il totale degli elementi di cui è composto tutto il book.
	 */
	public int getCount()
	{
		return elements;
	}
	
	public void setCount(int count) {
		elements = count;
	}
	
	/**
	 * Setta il numero di elementi per pagina.
	 */
	public void setPageSize(int aPageSize)
	{
		// The page size is at least 1, which keeps the divisions in getTotNoPages and
		// getCountInPage from dividing by zero.
		if ( aPageSize < 1 )
			aPageSize = 1;
		
		pageSize = aPageSize;
	}
	
	/**
	 * Ritorna il numero di elementi per pagina.
	 */
	public int getPageSize()
	{
		return pageSize;
	}
	
	/**
	 * Ritorna il numero totale per le pagine.
	 * La prima pagina inizia da 1
	 * Se il totale elementi non è calcolabile rende 0.
	 */
	public int getTotNoPages()
	{
		if ( !isHasCount() )
			return 0;
		
		// Rounds up: 250 elements with page size 100 give 2 full pages plus a rest of 50, so 3
		// pages.
		int rest = getCount() % getPageSize();
		int pages = getCount() / getPageSize();
		
		if ( rest > 0)
			pages++;
		
		return pages;
	}
	
	public void setTotNoPages(int totNoPages)
	{
	}
	
	/** La pagina corrente. */
	protected int currentPage;

	/**
	 * Ritorna la pagina corrente.
	 * La prima pagina è 1
	 */
	public int getCurrentPage()
	{
		// The getter also clamps and stores currentPage into 1..totNoPages, so a value set out of
		// range is corrected on first read.
		if ( !isHasCount() )
			return 1;
		
		if ( currentPage < 1)
			currentPage = 1;
		if ( currentPage > getTotNoPages() )
			currentPage = getTotNoPages();
		
		return currentPage;
	}
	
	/** Indica che è la prima pagina. */
	public boolean isFirstPage()
	{
		if ( getCurrentPage() == 1 )
			return true;
		return false;
	}
	
	/** Indica che è l'ultima pagina. */
	public boolean isLastPage()
	{
		// With no count, getCurrentPage is 1 and getTotNoPages is 0, so this returns false.
		if ( getCurrentPage() == getTotNoPages() )
			return true;
		return false;
	}
	
	public void setCurrentPage(int page)
	{
		// No range check here; getCurrentPage clamps the stored value later.
		currentPage = page;
	}
	
	/**
	 *  Incrementa di un valore la pagina se esiste.
	 */
	public void incrementPage()
	{
		if ( hasMorePage() )
			currentPage++;
	}
	
	/** Decrementa di un valore la pagina se esiste. */
	public void decrementPage()
	{
		if ( currentPage > 1 )
			currentPage--;
	}
	
	/** Setta la prima pagina. */
	public void firstPage()
	{
		currentPage = 1;
	}
	
	/** Setta l'ultima pagina. */
	public void lastPage()
	{
		// Sets 0 when there is no count; getCurrentPage still reads 1 in that case.
		currentPage = getTotNoPages();
	}
	
	/**
	 * Indica se esistono pagine successive all'attuale.
	 */
	public boolean hasMorePage()
	{
		if ( getCurrentPage() < getTotNoPages() )
			return true;
		
		return false;
	}
	
	/**
	 * Indica se è stato caricato almeno un elemento.
	 */
	public boolean isHasCount()
	{
		if ( getCount() > 0 )
			return true;
		
		return false;
	}
	
	@Deprecated
	public void setHasCount(boolean hasCount)
	{
	}

	/**
	 * Indica gli elementi presenti nella pagina corrente.
	 * <p>
	 * Se il totale elementi non è calcolabile rende 0.<br>
	 * Se l'elemento è l'ultimo ritornerà un numero <= del pagesize.
	 */
	public int getCountInPage()
	{
		if ( !isHasCount() )
			return 0;
		
		if ( getCurrentPage() == 1 )
			return ( getCount() < getPageSize() ) ? getCount() : getPageSize();
		
		// Elements left from the start of the current page: 250 elements, page size 100, page 3
		// gives 250 - 200 = 50.
		int rest = getCount() - ( getPageSize() * (getCurrentPage() - 1) );
		return (rest < getPageSize() ) ? rest : getPageSize();
	}
	
	@Deprecated
	public void setCountInPage(int countInPage)
	{
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("[elements = ").append(elements)
			.append(", elementsInPage = ").append(getCountInPage())
			.append(" totNoPages = ").append(getTotNoPages())
			.append(" pageSize = ").append(pageSize)
			.append(" currentPage = ").append(getCurrentPage())
			.append("]");
		
		return str.toString();
	}

	@Deprecated
	public void setMorePage(boolean showNext)
	{
	}
	
}
