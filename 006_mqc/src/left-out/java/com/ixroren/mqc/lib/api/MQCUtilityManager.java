/*
 * Registry for one kind of utility, with the kind named by getType. At construction it reads a
 * comma-separated class list from a system property and registers each entry by loading a matching
 * Info class and utility class. Registered descriptors are kept by upper-cased name and in
 * registration order. connect passes the session to every descriptor, and create builds a fresh
 * utility instance with its descriptor attached.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.InfoStore;
import com.ixroren.mqc.util.MQCClassUtil;
import com.ixroren.mqc.util.MQCPublicApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public abstract class MQCUtilityManager extends MQCManager
	implements InfoStore, MQCPublicApi {
	
	private Logger logger = null;
	
	/**
	 * Maps an upper-cased utility name to the utility class name that create instantiates. Keys
	 * are always added together with infoByName, so both maps share the same keys.
	 */
	private Map<String,String> classNames =  
			new ConcurrentHashMap<String,String>();
	
	private Map<String,MQCUtilityInfo> infoByName =  
			new ConcurrentHashMap<String,MQCUtilityInfo>();
	private List<MQCUtilityInfo> infos = new CopyOnWriteArrayList<MQCUtilityInfo>();
	
	public MQCUtilityManager() {
		String name = "com.ixroren.mqc."+getType()+"Manager";
		logger = Logger.getLogger(name);
		
		// The property name is com.ixroren.mqc. plus the lower-cased type and an s; type Tool
		// reads com.ixroren.mqc.tools.
		List<String> localNames = readPropertyList(getType().toLowerCase() + "s");
		for (String x : localNames)
			register(x);		
	}
	
	protected void onReset() {
	}
	
	protected boolean onRefresh() {
		return true;
	}
	
	protected void onSessionEvent(int event) {
	}

	public abstract String getType();
	
	public MQCUtilityInfo getInfo(String toolName) {
		MQCUtilityInfo rv = null;
		
		if (toolName != null)
		{
			toolName = toolName.toUpperCase();

			rv = infoByName.get(toolName);
		}
		
		return rv;		
	}
	
	public Collection<MQCUtilityInfo> getInfoList() { return infos; }	

	public void connect() {
		for (MQCUtilityInfo x : this.infos)
			x.connect(getSession());		
	}
	
	public void register(String suffix)  {
		MQCUtilityInfo info = null;
		
		String name = suffix + "Info";
		
		// The Info class name is the suffix plus Info, so a.Chart loads a.ChartInfo. The utility
		// class a.Chart is only test-instantiated here, so a bad entry is rejected before anything
		// is stored.
		if ((info = MQCClassUtil.getInstance(MQCUtilityInfo.class, name)) != null)
		{
			String localName = info.getName().toUpperCase();
			
			name = suffix;				
			
			MQCUtility x;
			if ((x = MQCClassUtil.getInstance(MQCUtility.class, name)) == null)
			{
				logger.info("Register [Name="+localName+",Class="+name+"] Failed: Invalid Utility Class");
				return;
			}
			
			// These are stored before initialize runs, so a descriptor whose initialize throws
			// still stays registered.
			infoByName.put(localName, info);
			classNames.put(localName, name);
			infos.add(info);
			
			// Any Throwable from initialize is logged and printed rather than propagated, so one
			// failing utility does not stop the constructor's loop.
			try {
				info.initialize(getType());
			
				logger.info("Register [Name="+localName+", Class="+name+"] OK");				
			} catch (Throwable e) {
				logger.info("Register [Name="+localName+", Class="+name+"] Failed: "+e.getMessage());
				e.printStackTrace();
			}
			
		}		
		else
			logger.info("Register [Class="+suffix+"] Failed: Invalid Info Class");
	}
	
	/**
	 * Create a MQCUtility Object
	 * 
	 * @param localName  Utility name, matched case-insensitively
	 * 
	 * @return MQCUtility, or null if it cannot be created
	 */
	public MQCUtility create(String localName) {
		MQCUtility rv = null;

		// A null localName throws here. Upper-casing matches the keys used at registration.
		localName = localName.toUpperCase();
		
		MQCUtilityInfo info = getInfo(localName);
		
		String name;
		
		// Each call instantiates a new utility of the registered class and attaches the shared
		// descriptor; no connection is set here.
		if (info != null && (name = classNames.get(localName)) != null)
		{
			rv = MQCClassUtil.getInstance(MQCUtility.class, name);

			if (rv != null)
				rv.setInfo(info);			
		}
		
		return rv;
	}
	
	public Set<String> getList() {
		// Returns the live key view of the concurrent map, so later registrations show up in it.
		return classNames.keySet();
	}

	private static java.util.List<String> readPropertyList(String suffix)
	{
		List<String> names = new ArrayList<String>();
		
		String name = "com.ixroren.mqc."+suffix;
		String classes = System.getProperty(name);
		if (classes != null)
		{
			// StringTokenizer skips empty tokens, so a,,b yields two names; surrounding whitespace
			// is kept.
			StringTokenizer st = new StringTokenizer(classes, ",", false);
			while (st.hasMoreTokens())
				names.add(st.nextToken());
		}
		return names;
	}	
}
