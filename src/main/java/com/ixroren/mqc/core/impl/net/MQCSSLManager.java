/*
 * Exposes a process-wide entry point for TLS socket factories and the server SSLContext,
 * delegating to an MQCSSLManagerImpl that MQCCoreFactory supplies, or to MQCSSLManagerImplDefault
 * when the factory returns none. The single instance is built when the class is loaded.
 */
package com.ixroren.mqc.core.impl.net;

import com.ixroren.mqc.core.MQCCoreFactory;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class MQCSSLManager
{
	/// static public:
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.MQCSSLManager");
	private static final MQCSSLManager s_pManager = new MQCSSLManager();
	public static MQCSSLManager getDefault()
	{
		return s_pManager;
	}
	
	/// variable:
	private MQCSSLManagerImpl m_pImpl = null;
	
	public MQCSSLManager()
	{
		// Runs during class loading through s_pManager, so the core factory must already answer
		// getInstance; the default fallback builds both client factories immediately.
		m_pImpl = (MQCSSLManagerImpl)MQCCoreFactory.getDefault().getInstance(MQCSSLManagerImpl.class);
		if(m_pImpl == null){
			m_pImpl = new MQCSSLManagerImplDefault();
		}
	}
	
	/// access:
	private MQCSSLManagerImpl getImpl()
	{
		return m_pImpl;
	}

	public SSLContext getServerSSLContext()
	{
		return getImpl().getServerSSLContext();
	}

	@Deprecated
	public SSLSocketFactory getSSLSocketFactory(boolean bClient)
	{
		SSLSocketFactory pFactory = null;
		if(bClient)
		{
			// The client branch always uses the factory that does not accept self-signed
			// certificates.
			pFactory = getImpl().getClientSocketFactory(false);
		}
		else
		{
			pFactory = getImpl().getServerSocketFactory();
		}
		return pFactory;
	}

	public SSLSocketFactory getClientSSLSocketFactory(Boolean acceptSelfSigned)
	{
		return getImpl().getClientSocketFactory(acceptSelfSigned);
	}

	public SSLSocketFactory getServerSSLSocketFactory()
	{
		return getImpl().getServerSocketFactory();
	}
}
