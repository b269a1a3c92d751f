package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.client.partner.PartnerUtil;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.ui.panel.LinkAction;

import java.util.Date;

public final class LoginTask extends AsyncTask {
    
    private String username = null;
    private char[] password = null;
    
    public final void setUsername(String username) {
        this.username = username;
    }
    
    public final void setPassword(char[] password) {
        this.password = password;
    }    
    
    public LoginTask() {
        setTitle(null);
        setMessage(MQCUILocale.getString("MSG.LOGIN_PROGRESS"));
    }
    
    @Override
    public final void finish() {
        
        Boolean succeeded = Boolean.valueOf(super.isSucceeded());
        MQCSession session = (MQCSession)getHost().getUserData();
        if (succeeded) {
            ScreenLoader.populate(getHost());
        } else {
            int errorCode = session.error.getError();
            ErrorMessages.showError(getHost(), MQCUILocale.getString("TITLE.LOGIN_FAILED"), errorCode);
        }
    }
    
    @Override
    public final boolean compute() {        
        boolean result = false;
        try {
            MQCSession session = (MQCSession)getHost().getUserData();
            result = session.connect(username, password);
            if (!result) {
                if (!username.contains(".") && !username.contains("@")) {
                    String adminUsername = new StringBuilder("admin.").append(username).toString();
                    result = session.connect(adminUsername, password);
                    if (result) {
                        username = adminUsername;
                    }
                }
            }
            for (int i = 0; i < password.length; i++) {
                password[i] = 0;
            }
            if (result) {
                String partnerId = session.getAccount().getInfo().getPartnerId();
                PartnerUtil.getInstance().load(partnerId);
                int accountType = session.getAccount().getInfo().getType();
                boolean accountTrialMode = accountType == 1;
                if (accountTrialMode) {
                    long expiryTs = session.getAccount().getInfo().getExpiry();
                    long msgTs = new Date().getTime();
                    boolean expiringSoon = msgTs < expiryTs && (expiryTs - msgTs < (1000 * 60 * 60 * 24 * 2));
                    boolean expired = msgTs > expiryTs;
                    if (expiringSoon || expired) {
                        boolean admin = session.getAccount().getUserInfo().getAdmin();
                        if (admin) {
                            LinkAction action = new LinkAction();
                            action.setTitle("Subscribe now...");
                            action.setLink(MQCUILocale.getString("URL.SUBSCRIBE"));
                            String title = MQCUILocale.getString(expired ? "TITLE.TRIAL_EXPIRED" : "TITLE.TRIAL_EXPIRING");
                            String message = MQCUILocale.getString(expired ? "MSG.TRIAL_EXPIRED" : "MSG.TRIAL_EXPIRING");
                            getHost().showConfirm(title, message, action, "Continue", true);
                            getHost().showInfo(getTitle(), getMessage());
                        } else {
                            String title = MQCUILocale.getString("TITLE.TRIAL_EXPIRED");
                            String message = MQCUILocale.getString("MSG.TRIAL.EXPIRED.USER");
                            getHost().showAlert(title, message, true);
                        }
                    }
                }
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
    }    
}
