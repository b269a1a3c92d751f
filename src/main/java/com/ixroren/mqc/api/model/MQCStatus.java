/*
 * Holds an integer status code, where zero or above means success and below zero means error. It
 * also keeps one mutable status object per thread id in a shared concurrent map, so code can set
 * and read a thread's last status without passing it around. getLastStatus creates the thread's
 * entry as success on first use, and the other static helpers all go through it.
 */
package com.ixroren.mqc.api.model;

import com.ixroren.mqc.util.MQCPublicApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Standard status code
 */
public class MQCStatus implements MQCPublicApi {

	//Success
	public static final int STATUS_OK = 0;
	
	//Errors
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_AUTHENTICATION_FAILED = -2;
	public static final int ERROR_CONNECTION_FAILED = -3;
	public static final int ERROR_PERMISSION_DENIED = -4;
	public static final int ERROR_INVALID_DATA = -5;
	public static final int ERROR_WEBSERVICE_FAILED = -6;
	
	/**
	 * implicit success if construct w/o args
	 */
	public MQCStatus(){
		this(STATUS_OK);
	}
	
	public MQCStatus(int iCode){
		m_iCode = iCode;
	}
	
	//simple status code
	public void setCode(int iCode){
		m_iCode = iCode;
	}
	public int getCode(){
		return m_iCode;
	}
	
	public boolean isSuccessful(){
		// Any non-negative code counts as success, so a code of 5 gives true here and "Success"
		// from toString.
		return(m_iCode >= 0);
	}
	public boolean isError(){
		return (m_iCode < 0);
	}
	
	/*
	 * Thread-specific last status
	 */
	private static Map<Long, MQCStatus> s_pMap = new ConcurrentHashMap<Long, MQCStatus>();
	public static MQCStatus getLastStatus(){
		//Find the status for this thread
		long lId = Thread.currentThread().getId();
		// Only the current thread uses its own id as a key, so the separate get and put do not
		// race with other threads.
		MQCStatus pStatus = s_pMap.get(lId);
		if(pStatus == null){
			pStatus = new MQCStatus();
			s_pMap.put(lId, pStatus);
		}
		return pStatus;
	}
	public static void clearLastStatus(){
		// Resets the existing object rather than replacing it, so references already returned by
		// getLastStatus also see STATUS_OK.
		getLastStatus().setCode(STATUS_OK);
	}
	public static int getLastStatusCode(){
		return getLastStatus().getCode();
	}
	public static void setLastStatus(int iCode){
		//Get status object for this thread
		MQCStatus pStatus = getLastStatus();
		pStatus.setCode(iCode);
	}
	
	@Override
	public String toString(){
		String str = "";
		
		if(isSuccessful()){
			str = "Success";
		}
		else{
			str = "Error #" + getCode();
		}
		
		return str;
	}

	/**
	 * member data
	 */
	private int m_iCode = STATUS_OK;
}
