/*
 * Keeps a local cached list of user records in step with the session's web service and sends
 * create, update and delete requests through it. onRefresh fills the cache from the service's user
 * list, createUser and a non-session updateUser call the inherited refresh() after a successful
 * request, and removeUser edits the cache directly. A failed request copies the web service's
 * error into this manager's error and returns false. getUserList returns the cache itself, not a
 * copy.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.MQCInfoListUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCUserManager extends MQCManager implements MQCPublicApi
{
   private static final Logger log = Logger.getLogger("com.ixroren.mqc.UserManager");
   
   public MQCUserManager()
   {
   }

   protected void onReset()
   {
   }

   protected boolean onRefresh()
   {
      boolean bSuccess = false;
      
      // A null list means the request failed; the cache is then left untouched, so the Count
      // logged on failure is the size from before.
      List<MQCUserInfo> pList = getSession().getWebService().getUserList();
      if (pList != null)
      {
         MQCInfoListUtil.updateList(m_pUserList, pList);
         bSuccess = true;
      }
      else
      {
         error.setError(getSession().getWebService().error);
      }

      if (!bSuccess)
      {
         log.warning("Refresh [Error=" + error + ", Count=" + m_pUserList.size() + "] Failed");
      }
      else log.fine("Refresh [Count=" + m_pUserList.size() + "] OK");
      
      return bSuccess;
   }

   protected void onSessionEvent(int iEventType)
   {
   }

   public MQCUserInfo getUser(String strUsername)
   {
      List<MQCUserInfo> pUserList = getUserList();
      // strUsername must not be null here, since it is lower-cased before each isUser call.
      strUsername = strUsername.toLowerCase();
      MQCUserInfo pUser = null;
      
      // The loop has no break, so if several entries match, the last one is returned; null means
      // no match.
      for (MQCUserInfo pInfo : pUserList)
      {
         if (pInfo.isUser(strUsername))
         {
            pUser = pInfo;
         }
      }

      return pUser;
   }
   
   public boolean createUser(MQCUserInfo pInfo, char[] strPassword)
   {
      boolean bSuccess = false;
      
      List<MQCUserInfo> pUserList = getUserList();
      if (pUserList != null)
      {
         // Check that the username to add doesn't exist
         String strUsername = pInfo.getUsername();
         // With the domain enforced, a username that contains the domain text nowhere gets "."
         // plus the domain for this check only, e.g. "bob" with domain "example" is checked as
         // "bob.example"; pInfo itself is sent unchanged.
         MQCAccountInfo pAccountInfo = getSession().getAccount().getInfo();
         if (pAccountInfo.getEnforceDomain())
         {
            String strDomain = pAccountInfo.getDomain();
            if (!strUsername.contains(strDomain))
            {
               strUsername += ("."+getSession().getAccount().getInfo().getDomain());
            }
         }
         
         for (MQCUserInfo pExistingUserInfo : pUserList)
         {
            // A case-insensitive match sets MQCErrorDuplicateUser and returns before any service
            // call.
            if (pExistingUserInfo.getUsername().equalsIgnoreCase(strUsername))
            {
               error.setError(MQCError.MQCErrorDuplicateUser);
               return false;
            }
         }
      }

      // The same service call handles updates; null here means no username change.
      if (getSession().getWebService().createUser(pInfo, strPassword, null)) 
      {
         refresh();
         bSuccess = true;
      }
      else
      {
         error.setError(getSession().getWebService().error.getError());
      }
      
      return bSuccess;
   }
   
   public MQCUserInfo createRAUser()
   {
      return getSession().getWebService().createRAUser();
   }
   
   public boolean updateUser(MQCUserInfo pInfo, char[] strNewPassword, String strNewUsername)
   {
      boolean bSuccess = false;

      // Decided before the request, with a case-sensitive compare against the logged-in account's
      // username.
      boolean bIsSessionUser = pInfo.getUsername().equals(getSession().getAccount().getUserInfo().getUsername());
      
      if (getSession().getWebService().createUser(pInfo, strNewPassword, strNewUsername))
      {
         if (bIsSessionUser &&
             ((strNewPassword != null) || (strNewUsername != null)))
         {
            // Either argument may be null when only the password or only the username changed.
            getSession().reconnect(strNewUsername, strNewPassword);
         }
         
         // Save the new username if the change worked
         if (strNewUsername != null)
         {
            String strOldUsername = pInfo.getUsername();
            // getUser lower-cases the old name; the cached entry is renamed in place so the cache
            // shows the new name before any refresh.
            MQCUserInfo pOldUser = getUser(strOldUsername);
            if (pOldUser != null)
            {
               pOldUser.setUsername(strNewUsername);
            }
         }
         
         // For the logged-in user the account is refreshed instead of the user list.
         if (bIsSessionUser)
         {
            getSession().getAccount().refresh();
            bSuccess = true;
         }
         else
         {
            refresh();
            bSuccess = true;
         }
      }
      else error.setError(getSession().getWebService().error.getError());
      
      return bSuccess;
   }

   public boolean removeUser(String strUsername)
   {
      boolean bSuccess = false;

      String strKey = strUsername;
      // A null username returns false without contacting the service or setting an error.
      if (strKey != null)
      {
         if (getSession().getWebService().deleteUser(strUsername))
         {
            MQCUserInfo pInfo = null;
            // Only the first matching entry is removed; if the cache lacks the user, the delete
            // still counts as a success.
            for (MQCUserInfo pUser : m_pUserList)
            {
               if (MQCStringUtil.compareStrings(strUsername, pUser.getUsername()))
               {
                  pInfo = pUser;
                  break;
               }
            }
            
            if (pInfo != null)
            {
               m_pUserList.remove(pInfo);
            }
            
            bSuccess = true;
         }
         else error.setError(getSession().getWebService().error.getError());
      }

      return bSuccess;
   }
   
   public List<MQCUserInfo> getUserList()
   {
      return m_pUserList;
   }
   
   /**
    * A CopyOnWriteArrayList lets getUser and removeUser iterate while the list is replaced or
    * edited, without ConcurrentModificationException.
    */
   private CopyOnWriteArrayList<MQCUserInfo> m_pUserList = new CopyOnWriteArrayList<MQCUserInfo>();
}
