/*
 * Maps numeric error codes to localized messages and shows them on a Page; the action classes
 * report their failures this way. It can also split a class resource's URL into base URL, file
 * name, base name and extension. These fields are filled only by the private constructor; the
 * public no-argument constructor leaves every field null.
 */
package com.ixroren.mqc.client.actions;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Page;

public class ResourceLocator {
    /**
     * Each listed code picks its own message key. Any other code, such as 0 or a negative value,
     * falls back to MSG.ERROR.UNKNOWN. For example, 15 yields the localized
     * MSG.ERROR.DUPLICATE_USER text.
     */
    public static String errorMessage(int code) {

        String message;
        if (code == 1) {
            message = MQCUILocale.getString("MSG.ERROR.NO_CONNECTION");
        } else if (code == 2) {
            message = MQCUILocale.getString("MSG.LOGIN_FAILED");
        } else if (code == 7) {
            message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED");
        } else if (code == 18) {
            message = MQCUILocale.getString("MSG.ERROR.MULTIPLE_TRIALS");
        } else if (code == 22) {
            message = MQCUILocale.getString("MSG.ERROR.INVALID_PASSWORD");
        } else if (code == 13) {
            message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_APPS");
        } else if (code == 12) {
            message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_USERS");
        } else if (code == 15) {
            message = MQCUILocale.getString("MSG.ERROR.DUPLICATE_USER");
        } else if (code == 16) {
            message = MQCUILocale.getString("MSG.ERROR.DUPLICATE_EMAIL");
        } else if (code == 11) {
            message = MQCUILocale.getString("MSG.ERROR.NOT_AUTHORIZED");
        } else if (code == 20) {
            message = MQCUILocale.getString("MSG.ERROR.HOST_NOT_AVAILABLE");
        } else {
            message = MQCUILocale.getString("MSG.ERROR.UNKNOWN");
        }
        return message;
    }


    public static void showError(Page page, final String title, int code) {
        String message = errorMessage(code);
        page.showMessage(title, message);
    }

    private ResourceLocator(final Class location, final String resourceName) {

        // getResource returns null when the resource is absent; then found is false and the other
        // fields stay null.
        final URL url = location.getResource(resourceName);
        found = (url != null);
        if (found) {
            parseUrl(url);
        }
    }


    private void parseUrl(URL url) {
        baseUrl = StringUtils.substringBeforeLast(url.toString(), "/");
        fileName = StringUtils.substringAfterLast(url.toString(), "/");
        // The name is split at every dot, but only the first two pieces are kept. For a.b.c the
        // base name is a and the extension is b; a name without a dot leaves the extension null.
        final String[] chunks = fileName.split("\\.");
        if (0 < chunks.length) {
            baseName = chunks[0];
        }
        if (1 < chunks.length) {
            extension = chunks[1];
        }
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getBaseName() {
        return this.baseName;
    }

    public String getExtension() {
        return this.extension;
    }

    public Boolean getFound() {
        return this.found;
    }

    public ResourceLocator() {
    }

    public String baseUrl;
    public String fileName;
    public String baseName;
    public String extension;
    public Boolean found;
}
