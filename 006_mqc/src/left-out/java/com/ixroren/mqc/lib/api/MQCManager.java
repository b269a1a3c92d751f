/*
 * Base for managers that share a session, an error holder and an optional listener. refresh wraps
 * the subclass's onRefresh between two listener events. It uses the updating flag to refuse a
 * second refresh while one is running. Subclasses supply reset, refresh and session-event
 * handling.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCManager implements MQCPublicApi
{
  private MQCSession session = null;
  
  public MQCError error = new MQCError();
  
  private MQCManagerListener managerListener = null;
  
  private boolean updating = false;
  
  public void setSession(MQCSession session) {this.session = session;}
  public MQCSession getSession() {return (session);}
  
  public void setManagerListener(MQCManagerListener listener) {this.managerListener = listener;}
  public MQCManagerListener getManagerListener() {return (this.managerListener);}
  
  public boolean refresh()
  {
    // A refresh already in progress returns false without firing any event, which is the same
    // value a failed refresh returns.
    if(updating)
      return (false);
    else
      updating = true;
    
    // 0: refresh started
    fire_OnEvent(0);
    
    boolean done = onRefresh();
    
    updating = false;
    
    // 1: refresh finished
    fire_OnEvent(1);
    
    return (done);
  }
  
  public boolean isUpdating() {return (this.updating);}
  
  protected abstract void onReset();
  protected abstract boolean onRefresh();
  protected abstract void onSessionEvent(int evId);  
  
  /**
   * Does nothing when no listener is set.
   */
  protected void fire_OnEvent(int evId)
  {
    MQCManagerListener l;
    
    if((l = getManagerListener()) != null)
      l.onEvent(this, evId);
  }
}
