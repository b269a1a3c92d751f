/*
 * Lets a thread block until another thread delivers a result through onResult, using a private
 * monitor for the wake-up; reset clears the result and wakes any waiters.
 */
package com.ixroren.mqc.util;

public class MQCSimpleCallback implements MQCCallback
{
  private MQCResult result = null;

  private final Object lock = new Object();


  public boolean isDone()
  {
    return(result != null);
  }

  public MQCResult getResult()
  {
    return(this.result);
  }

  public void reset()
  {
    this.result = null;

    synchronized(lock)
    {
      lock.notifyAll();
    }
  }

  public void waitForResult()
  {
    waitForResult(0);
  }

  public void waitForResult(int timeoutMs)
  {
    try
    {
      synchronized(lock)
      {
        if(getResult() == null)
        {
          // A timeout of 0 waits with no limit; an interrupt also ends the wait and is swallowed.
          lock.wait(timeoutMs);
        }
      }
    }
    catch(InterruptedException e) {}
  }

  public void onResult(MQCResult result)
  {
    this.result = result;

    synchronized(lock)
    {
      lock.notifyAll();
    }
  }
}
