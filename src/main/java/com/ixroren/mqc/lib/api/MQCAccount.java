/*
 * Keeps account and user info fetched from the session's web service, plus an extra data object,
 * and refreshes them through the base manager's onRefresh hook. On refresh the web service fills
 * both info objects. When the session auto-refreshes, the account model is then loaded, and its
 * non-empty partner code and partner id overwrite those fields. A web service failure copies its
 * error into this manager's error. A model load failure is only logged and still counts as
 * success.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.logging.Logger;

public class MQCAccount
    extends MQCManager {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.Account");

    /**
     * Passed to getAccountInfo on each refresh, and getInfo returns this same instance.
     */
    private MQCAccountInfo m_pAccountInfo = new MQCAccountInfo();
    private MQCUserInfo m_pUserInfo = new MQCUserInfo();
    private MQCData m_pDataEx = new MQCData();

    public MQCData getDataEx() {
        return m_pDataEx;
    }

    @Override
    protected void onReset() {
        // Only the extra data is cleared; account and user info keep their last values.
        m_pDataEx.reset();
    }

    @Override
    protected boolean onRefresh() {

        boolean bSuccess = false;

        if (getSession().getWebService().getAccountInfo(m_pAccountInfo, m_pUserInfo)) {

            if (getSession().getAutoRefresh()) {

                // For PartnerId, PartnerCode
                MQCResult pResult = getSession().getAccountModel().load();
                if (pResult.isSuccess()) {

                    com.ixroren.mqc.model.account.MQCAccountInfo pAccountInfo =
                            getSession().getAccountModel().getAccount().getInfo();
                    String strPartnerCode = pAccountInfo.getPartnerCode();
                    // Empty values are skipped, so the value from the web service stays.
                    if (!MQCStringUtil.isEmpty(strPartnerCode)) {
                        m_pAccountInfo.setPartnerCode(strPartnerCode);
                    }
                    String strPartnerId = pAccountInfo.getPartnerId();
                    if (!MQCStringUtil.isEmpty(strPartnerId)) {
                        m_pAccountInfo.setPartnerId(strPartnerId);
                    }
                } else {

                    log.warning("AccountModel.loadAccount Failed " + "[Code='" + pResult.getErrorCode() + "', Msg='"
                            + pResult.getErrorMsg() + "']");
                }
            }

            // Also reached when the model load fails, so that failure only produces a warning.
            bSuccess = true;
        } else {

            // Copies the web service's error so that a failed refresh reports why through this
            // manager's error.
            error.setError(getSession().getWebService().error.getError());
        }

        if (!bSuccess) {
            log.warning("Refresh [Error=" + error.getError() + "] Failed");
        } else {

            log.fine("Refresh OK");
        }

        return bSuccess;
    }

    @Override
    protected void onSessionEvent(int iEventType) {
    }

    public MQCAccountInfo getInfo() {
        return m_pAccountInfo;
    }

    public MQCUserInfo getUserInfo() {
        return m_pUserInfo;
    }
}
