package com.ixroren.mqc.lib.api;

public interface SessionListener {

   int EVENT_OPENED = 1;
   int EVENT_CLOSED = 2;
   int EVENT_FAILED = 3;

   int EVENT_NONE = 0;
   int EVENT_ALIVE = 1;
   int EVENT_RETRY = 2;
   int EVENT_STOPPED = 3;

   void onStateChanged(int state);

   void onStatusChanged(int status);
}
