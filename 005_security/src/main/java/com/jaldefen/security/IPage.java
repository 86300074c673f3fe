/*
 * Declares the paging settings for a search: page size, pages to return and the cursor's page, set
 * one at a time or together and read back as a list; every method may throw SecurityFWException.
 */
package com.jaldefen.security;

import java.util.ArrayList;

/** 
 * Definisce i metodi necessari per
 * impostazione i valori relativi
 * a paggine ed ricerche.
 */
public interface IPage {
						
	public void setDim(int dim) throws SecurityFWException;
	
	public void setTotPage(int totPage) throws SecurityFWException;
	
	public void setCurrentPage(int currentPage) throws SecurityFWException;
	
	public int getDim() throws SecurityFWException;
	
	public int getTotPage() throws SecurityFWException;
	
	public int getCurrentPage() throws SecurityFWException;
        
    public void setPage(int dim, int totPage, int currentPage) throws SecurityFWException;
    
    /**
     * Page returns size, page count and current page in that order, or null while the size is
     * still -1.
     */
    public ArrayList getPage() throws SecurityFWException;
}
