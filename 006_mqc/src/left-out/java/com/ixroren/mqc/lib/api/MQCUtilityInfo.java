/*
 * Describes one installable utility and prepares its folders. initialize unpacks the class's
 * template resources into a local directory under the device root. connect records the session and
 * a per-session data path. Type and name shape both paths, which are lower-cased. Subclasses
 * supply the name and the hooks onInitialize and onConnect, each of which runs after its step's
 * own work.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCTokenReplacingUtil;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

public abstract class MQCUtilityInfo implements MQCPublicApi {
	private final static Logger logger = Logger.getLogger("com.ixroren.mqc.MQCToolInfo");
	
	private String path = null;
	private String dataPath = null;
	private String type = null;
	private MQCSession session = null;
	
	public String getDataPath() { return dataPath; }
	public String getPath() { return path; }
	
	public MQCSession getSession() { return session; }
	public String getType() { return type; }
	
	abstract public String getName();

	/**
	 * Resolves the template resource relative to the concrete subclass through the default device.
	 */
	private URL getTemplatePath() {
		MQCDevice dev = MQCDevice.getDefault();
		
		URL rv = dev.getResourcePath(this.getClass(), "template");
		return rv;
	}
	
	public void initialize(String type) {
		this.type = type.toLowerCase();
	
		MQCDevice dev = MQCDevice.getDefault();
				
		URL source = dev.getResourcePath(this.getClass(), "template");
		
		File home = dev.getRootDir();
		
		// For root /data, type Tool and name Chart this gives /data/tools/chart, since the whole
		// path, root included, is lower-cased; mkdirs creates any missing parents.
		String path = home.getAbsolutePath() + "/" + type + "s/" + getName();
		path = path.toLowerCase();
		File target = new File(path).getAbsoluteFile();
		target.mkdirs();
		
		this.path = target.getAbsolutePath();
		
		// A negative count is logged as Failed, but onInitialize still runs either way.
		int count = MQCTokenReplacingUtil.copyFiles(source, target, true);
		if (count >= 0)
			logger.fine("Extract Template [Type="+type+", Name="+getName()+"] OK "
				+"[Source="+source+", Local="+target+", Count="+count+" files]");
		else
			logger.info("Extract Template [Type="+type+", Name="+getName()+"] Failed "
						+"[Source="+source+", Local="+target+"]");
		
		onInitialize();
	}
	
	public void connect(MQCSession session) {
		this.session = session;
		
		String path = null;
		
		String root;
		// The root is joined without adding a separator: root /s/ with type tool and name chart
		// gives /s/tools/chart/. With no root, dataPath keeps its previous value and onConnect
		// still runs.
		if ((root = session.getRootPath()) != null) {
			path = root + getType() + "s/" + getName() + "/";
			path = path.toLowerCase();
			this.dataPath = path;
		}	
		
		onConnect();
		
		logger.info("Connect OK [Type="+getType()+", Name="+getName()+", DataPath="+path+"]");
	}
	
	public abstract void onInitialize();
	public void onConnect() { }
}
