/*
 * Window-enumeration callback that restores windows belonging to one process. For each window it
 * is handed, it reads the title, looks up the owning process id and compares it with the stored
 * id. Visible matches have their title printed and are restored from a minimized or maximized
 * state.
 */
package com.ixroren.mqc.core.util.process;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinUser.WNDENUMPROC;
import com.sun.jna.ptr.IntByReference;

final class WindowCallback implements WNDENUMPROC
{
    private MQCProcessWindows	owner;
    private int					processId;
            
    WindowCallback(MQCProcessWindows owner,int processId)
    {
    	this.processId = processId;
    }

    @Override
    public final boolean callback(HWND hWnd, Pointer arg) 
    {
        char[] lpString = new char[300];
        
        // Reads up to 300 characters of the title. Native.toString stops at the first NUL, so the
        // unused buffer is ignored.
        User32.INSTANCE.GetWindowText(hWnd,lpString,300);
        
        IntByReference id = new IntByReference();
        
        User32.INSTANCE.GetWindowThreadProcessId(hWnd,id);
        
        // Windows owned by any other process are skipped.
        if (id.getValue() == this.processId)
        {
	        if (User32.INSTANCE.IsWindowVisible(hWnd)) 
	        {
	        	System.out.println("lpString:" + Native.toString(lpString));
	        	
	        	User32.INSTANCE.ShowWindow(hWnd,User32.SW_RESTORE);	
	        }
        }
        
        // Returning true continues the enumeration, so every matching visible window is restored,
        // not only the first.
        return true;
    }
}
