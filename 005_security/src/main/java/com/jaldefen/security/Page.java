package com.jaldefen.security;

import java.util.ArrayList;

/** 
 * Definisce i metodi necessari per
 * impostazione i valori relativi
 * a paggine ed ricerche.
 * Questa classe e' da usare nei casi dove 'e
 * necessario la navigazione tra le paggine.
 */
public class Page implements IPage {
    /**
     * Dimesni della lista.
     */
    private int dim  = -1;

    /**
     * numero di page da visualizzare.
     */
    private int totPage = 10;
    
    /**
     * paggina dove si trova il cursore.
     */    
    private int currentPage = 1;
    
    /**
     * imposta la dimesnione della paggina.
     */
    public void setDim(int dim) {
        // Any value other than -1 enables paging; -1 means not set.
        this.dim = dim;
    }
    
    /**
     * Imposta il numero di paggine che si vogliono ritornare.
     */
    public void setTotPage(int totPage) {
        this.totPage = totPage;
    }
      
    /**
     * Imposta a che paggina posizionare inizaialemnte il cursore.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    
    /**
     * Ritorna la dimenzione delle paggine.
     */
    public int getDim() {
        return dim;
    }
    
    /**
     * Ritorna il numero di paggine che il client
     * vuole <br>in risposta da parte del server.
     */
    public int getTotPage() {
        return totPage;
    }
    
    /**
     * Ritorna all numero di paggina dove e' posizionato 
     * il cursore.
     */
    public int getCurrentPage() {
        return currentPage;
    }
    
    /**
     * Imposta Dimesione/Paggine totali/Paggine corrente.
     * 
     * @param dim
     * @param totPage
     * @param currentPage
     */
    public void setPage(int dim, int totPage, int currentPage) {
        // Same as the three setters in order; no cross-checks between the values.
        setDim(dim);
        setTotPage(totPage);
        setCurrentPage(currentPage);
    }
        
       
    /** 
    * Restituisce le dimensioni della list, il numero di 
    * paggine richiesta, e il numero di paggine corrente;
    * se non e' impostato ritorna null.
    * 
    * 
    * @return ArrayList
   */
    public ArrayList getPage() {
        ArrayList arrayListPage = new ArrayList();
        Integer dimInt = null;
        Integer totPageInt = null;
        Integer currentPageInt = null;
              
        // Paging counts as unset only while dim is -1, whatever totPage and currentPage hold.
        // Otherwise the list has a fixed order: size, total pages, current page. With defaults and
        // dim 20, the result is [20, 10, 1].
        if (dim == -1) return null; 
        
        dimInt = new Integer(dim);
        totPageInt = new Integer(totPage);
        currentPageInt = new Integer(currentPage);
        
        arrayListPage.add(dimInt);
        arrayListPage.add(totPageInt);
        arrayListPage.add(currentPageInt);
        
        return arrayListPage;
    }
   
}//close Page
