package com.ixroren.mqc.client.ui.spaces.task;

import com.ixroren.mqc.client.ui.session.ErrorDialogs;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.MQCSpace;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
* Base class for all space manipulation tasks.
* 
*/

public abstract class SpaceTask extends MQCTask
{
	private MQCSpaceInfo space;
	private MQCHostInfo host;
	
	private MQCSpaceConsumer consumer;
	
	/**
	* Initializes a newly created object.
	*/
	
	public SpaceTask()
	{
		super();
		
		consumer = null;
		
		// Initialize error title.
		
		setTitle(null);
	}
	
	/**
	* Assigns a space to be manipulated by this task.
	*/
	
	public final void setSpace(MQCSpaceInfo space)
	{
		this.space = space;
	}
	
	/**
	* Returns the space manipulated by this task.
	*/
	
	private MQCSpaceInfo getSpace()
	{
		return this.space;
	}
	
	/**
	* Assigns a host where the space is located.
	*/
	
	public final void setHost(MQCHostInfo host)
	{
		this.host = host;
	}
	
	/**
	* Returns the host where the space is located.
	*/
	
	private MQCHostInfo getHost()
	{
		return this.host;
	}
	
	public void onAfterExecute()
	{
		boolean result;
		
		result = Boolean.valueOf(getResult());
		
		if (!result)
		{
			// Check if there is a Host error.
			
			int errorCode;
			
			errorCode = consumer != null ? consumer.getErrorCode().intValue() : 0;
			
			if (errorCode != MQCSpace.STATUS_OK)
			{
				// There is a host error.
				
				// Get the description.
				
				String errorDescription;
				
				if (errorCode == MQCSpace.STATUS_SPACE_ALREADY_EXISTS)
					errorDescription = MQCUILocale.getString("MSG.ERROR.SPACE.ALREADY_EXISTS");
				else
				if (errorCode == MQCSpace.STATUS_MISSING_SPACE)
					errorDescription = MQCUILocale.getString("MSG.ERROR.SPACE.MISSING_SPACE");
				else
					errorDescription = MQCUILocale.getString("MSG.ERROR.SPACE.UNKNOWN");
				
				// Show message.
				
				getFrame().showAlertDialog(MQCUILocale.getString("TITLE.SPACE.UPDATE"),
										errorDescription);
										
				return;
			}
			
			// Check if there is a connection error.
			
			int error;
			MQCSession session;
			
			session = (MQCSession) getFrame().getUserObject();
			
			error = session.getAppManager().error.getError();
			
			ErrorDialogs.showError(getFrame(), MQCUILocale.getString("TITLE.SPACE.UPDATE"), error);
		}
	}
	
	@Override
	public boolean onExecute()
	{
		boolean result;
		
		result = false;
		
		MQCSession session;
		
		session = (MQCSession) getFrame().getUserObject();
		
		MQCHostInfo host;
		
		host = this.host;
		
		MQCSpaceInfo space;
		
		space = this.space;
		
		if (host != null && space != null)
		{
			MQCConnection connection;
			
			connection = session.checkConnection(host.getCUID());
		
			if (connection != null)
			{
				consumer = new MQCSpaceConsumer(connection);
				
				result = runOperation(consumer, space);
			}
		}
		
		// Refresh panel contents without table loading.
		
		getFrame().getPanel().refreshData(false);
		
		if (!result)
		{
			String message;
			String title;
			
			// Set error title.
			
			title = getTitle();
			
			// Check if there is a Host error.
			
			int errorCode;
			
			errorCode = consumer != null ? consumer.getErrorCode().intValue() : 0;
			
			if (errorCode != MQCSpace.STATUS_OK)
			{
				// There is a host error.
				
				if (errorCode == MQCSpace.STATUS_SPACE_ALREADY_EXISTS)
					message = MQCUILocale.getString("MSG.ERROR.SPACE.ALREADY_EXISTS");
				else
				if (errorCode == MQCSpace.STATUS_MISSING_SPACE)
					message = MQCUILocale.getString("MSG.ERROR.SPACE.MISSING_SPACE");
				else
					message = MQCUILocale.getString("MSG.ERROR.SPACE.UNKNOWN");
				
				// Set error message.
				
				setTitle(title);
				setErrorLabel(message);
				
				// Return false.
				
				return result;
			}
			
			// Check if there is a connection error.
			
			int error;
			
			error = session.getAppManager().error.getError();
			
			// Get error description.
			
			message = ErrorDialogs.getErrorMessage(error);
			
			// Set error message.
			
			setTitle(title);
			setErrorLabel(message);
		}
		
		return result;
	}
	
	protected abstract boolean runOperation(MQCSpaceConsumer consumer, MQCSpaceInfo space);
}
