/*
 * Holds partner branding settings in one shared instance. load lowercases a partner id, reads a
 * remote text file of KEY=VALUE lines from that partner's folder, and stores the pairs under
 * upper-cased keys. Getters read that map and fall back to the caller's default. Image getters
 * join a stored file name onto the partner folder to form a URL.
 */
package com.ixroren.mqc.client.partner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public final class PartnerUtil {
	private static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.partner.PartnerUtil");

	private static PartnerUtil INSTANCE = new PartnerUtil();

	private Map<String, String> properties = new ConcurrentHashMap<String, String>();

	private static String ICON32_KEY = "ICON32";
	private static String ICON64_KEY = "ICON64";
	private static String LOGO_KEY = "LOGO";

	private static String TITLE_KEY = "TITLE";
	private static String TAGLINE_KEY = "TAGLINE";
	private static String URL_KEY = "URL";

	private static String SUPPORT_HELP_KEY = "SUPPORT_HELP";
	private static String SUPPORT_PHONE_KEY = "SUPPORT_PHONE";
	private static String SUPPORT_EMAIL_KEY = "SUPPORT_EMAIL";
	private static String SUPPORT_CHAT_KEY = "SUPPORT_CHAT";
	private static String SUPPORT_WEBSITE_KEY = "SUPPORT_WEBSITE";

	private String partnerId = null;

	private boolean loaded = false;

	public static PartnerUtil getInstance() {
		return INSTANCE;
	}

	public final void load(String partnerId) {
		// Reset first so isLoaded reports false during a load and after any failed load.
		loaded = false;

		// Lowercased so ids that differ only in case map to one folder; a null id makes
		// loadProperties just clear the map.
		this.partnerId = (partnerId == null ? null : partnerId.toLowerCase());

		loadProperties();
	}

	public final boolean isLoaded() {
		return loaded;
	}

	private String getBaseUrl() {
		return "https://media.partner-assets.example/mqc/partner/" + partnerId;
	}

	public final String getTitle(String defaultTitle) {
		return getProperty(TITLE_KEY, defaultTitle);
	}

	private String getTagline(String defaultTagline) {
		return getProperty(TAGLINE_KEY, defaultTagline);
	}

	public final URL getIcon32Url() {
		return getImageUrl(ICON32_KEY);
	}

	private URL getIcon64Url() {
		return getImageUrl(ICON64_KEY);
	}

	public final URL getLogoUrl() {
		return getImageUrl(LOGO_KEY);
	}

	/**
	 * Returns null when the key has no stored file name or the URL cannot be built; for example,
	 * LOGO=logo.png yields the partner folder followed by /logo.png.
	 */
	public final URL getImageUrl(String key) {
		URL result = null;
		String fileName = getProperty(key, null);
		if (fileName != null) {
			try {
				result = new URL(getBaseUrl() + "/" + fileName);
			} catch (Throwable e) {
				// ignore
			}
		}
		return result;
	}

	public final String getProperty(String name, String defaultValue) {
		String value = properties.get(name);
		return (value == null ? defaultValue : value);
	}

	private void loadProperties() {

		String partnerId = this.partnerId;
		// A blank id drops any earlier settings, so every getter falls back to its default again.
		if (partnerId == null || partnerId.trim().length() == 0) {
			properties.clear();
			return;
		}
		
		properties.clear();

		String propertiesUrlString = getBaseUrl() + "/info.txt";

		try {

			URL url = new URL(propertiesUrlString);
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

			// each line holds KEY=VALUE
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf('=');
				// Lines with no '=' or starting with it are skipped. Only the first '=' splits the
				// line, so URL=a=b stores URL as a=b, and " title = X " stores TITLE as X. If
				// reading fails partway, lines already read stay in the map but loaded stays
				// false.
				if (i > 0) {
					String key = line.substring(0, i).trim();
					String value = line.substring(i + 1).trim();
					properties.put(key.toUpperCase(), value);
				}
			}
			
			loaded = true;

		}

		catch (Throwable e) {
			LOGGER.info("Load Partner File Failed [" + propertiesUrlString + "]: "
					+ e.getMessage());

		}

	}

}
