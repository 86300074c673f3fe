package com.jaldefen.profilemanager.backend.utility;

public class CachedObj{
  private long time;
  private long delay;
  private Object obj;

  /**
   * @param obj l'oggetto da gestire come cached
   * @param delay il delay di validita' della cache in ms
   */
  public CachedObj(Object obj, long delay){
    time = System.currentTimeMillis();
    this.obj = obj;
    this.delay = delay;
  }

  public Object getObject(){
    return obj;
  }

  /**
   * Verifica se l'oggetto non e' scaduto
   */
  public boolean isValid(){
    // The object stays valid while the elapsed time is at most delay. With delay 1000, a check
    // 1000 ms after creation is valid and one at 1001 ms is not.
    if(System.currentTimeMillis() - time > delay)
      return false;
    else
      return true;
  }
}
