/*
 * Abstract background task for one operation on one space on one host: subclasses supply
 * runOperation, and setHost and setSpace must be called first or compute fails without contacting
 * the host. compute checks the host's connection, runs the operation through an MQCSpaceConsumer
 * kept in a field, clears the host queue's busy flag and on failure stores a detail message.
 * finish later reads that same consumer to show an error, so it depends on compute having run. A
 * space-service error code picks a space message, while a code equal to STATUS_OK falls back to
 * the session app manager's error.
 */
package com.ixroren.mqc.client.ui.spaces.tasks;

import com.ixroren.mqc.client.ui.tasks.ErrorMessages;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.MQCSpace;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

public abstract class SpaceTask extends AsyncTask
{
    public SpaceTask()
    {
        setTitle(null);
    }

    @Override
    public void finish()
    {
        // Nothing is shown on success; on failure the dialog title is always the
        // TITLE.SPACE.UPDATE string, whatever the subclass operation was.
        boolean result = isSucceeded();

        if (! result)
        {
            // No consumer means the connection could not be established
            int errorCode = consumer != null ? consumer.getErrorCode() : 0;
            
            // A failure that carries no space-service code is reported with the session app
            // manager's error code through ErrorMessages.
            if (errorCode == MQCSpace.STATUS_OK)
            {
                MQCSession session = (MQCSession) getHost()
                    .getSession();
                
                int code = session.getAppManager()
                    .error
                    .getError();
                
                ErrorMessages.showError(getHost(), MQCUILocale
                        .getString("TITLE.SPACE.UPDATE"), code);
            }
            else
            {
                String detail;
                
                // Only two space codes have their own message; any other code shows the generic
                // unknown-space text.
                switch (errorCode)
                {
                case MQCSpace.STATUS_SPACE_ALREADY_EXISTS:
                    detail = MQCUILocale.getString("MSG.ERROR.SPACE.ALREADY_EXISTS");
                    
                    break;
                    
                case MQCSpace.STATUS_MISSING_SPACE:
                    detail = MQCUILocale.getString("MSG.ERROR.SPACE.MISSING_SPACE");
                    
                    break;
                    
                default:
                    detail = MQCUILocale.getString("MSG.ERROR.SPACE.UNKNOWN");
                }
                
                getHost().showMessage(MQCUILocale
                        .getString("TITLE.SPACE.UPDATE"), detail);
            }
        }
    }

    @Override
    public boolean compute()
    {
        boolean success = false;
        
        // getHost() is the inherited task host that supplies the session and queue, not the host
        // field, which only getHost2 returns.
        MQCSession session = (MQCSession) getHost().getSession();
        
        if (host != null && space != null)
        {
            MQCConnection connection = session.checkConnection(host.getCUID());
            
            if (connection != null)
            {
                consumer = new MQCSpaceConsumer(connection);
                
                success = runOperation(consumer, space);
            }
        }
        
        // The busy flag is cleared on every path, success or failure, before any error detail is
        // built.
        getHost().getQueue().setBusy(false);
        
        if (! success)
        {
            // The title is read and set back unchanged; it stays null unless something sets it
            // after the constructor.
            String title = getTitle();
            
            String detail;
            
            // No consumer means the connection could not be established
            int errorCode = consumer != null ? consumer.getErrorCode() : 0;
            
            // Same code-to-message choice as finish, but here the text is stored with setDetail
            // instead of shown.
            if (errorCode == MQCSpace.STATUS_OK)
            {
                int code = session.getAppManager()
                    .error
                    .getError();
                
                detail = ErrorMessages.getErrorMessage(code);
            }
            else
            {
                switch (errorCode)
                {
                case MQCSpace.STATUS_SPACE_ALREADY_EXISTS:
                    detail = MQCUILocale.getString("MSG.ERROR.SPACE.ALREADY_EXISTS");
                
                    break;
                    
                case MQCSpace.STATUS_MISSING_SPACE:
                    detail = MQCUILocale.getString("MSG.ERROR.SPACE.MISSING_SPACE");
                    
                    break;
                    
                default:
                    detail = MQCUILocale.getString("MSG.ERROR.SPACE.UNKNOWN");
                }
            }
            
            setTitle(title);
            
            setDetail(detail);
        }
        
        return success;
    }
    
    public final void setSpace(MQCSpaceInfo space)
    {
        this.space = space;
    }
    
    protected abstract boolean runOperation(MQCSpaceConsumer consumer,
                                            MQCSpaceInfo space);
    
    private MQCSpaceInfo getSpace()
    {
        return space;
    }
    
    public final void setHost(MQCHostInfo host)
    {
        this.host = host;
    }
    
    private MQCHostInfo getHost2()
    {
        return host;
    }
    
    private MQCHostInfo host = null;
    
    private MQCSpaceConsumer consumer = null;
    
    private MQCSpaceInfo space;
}
