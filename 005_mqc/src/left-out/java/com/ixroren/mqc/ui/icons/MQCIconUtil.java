/*
 * Loads Swing icons from the classpath or the file system and caches them in a shared map keyed by
 * lowercased name, a dash and the size. getIcon checks the cache, then tries a classpath resource
 * and then a file, each named key plus ".png", and caches only successful loads. hasIcon and
 * cacheIcon use the same key, so an icon stored with cacheIcon is what getIcon later returns.
 * Missing images are printed to standard output and returned as null.
 */
package com.ixroren.mqc.ui.icons;

import com.ixroren.mqc.util.MQCPublicApi;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class MQCIconUtil implements MQCPublicApi {

    private static int sizeTiny = 16;
    private static int sizeSmall = 24;
    private static int sizeMedium = 32;
    private static int sizeLarge = 48;
    private static int sizeHuge = 64;

    private static final String PNG_SUFFIX = ".png";
    
    /**
     * Guarded by the synchronized helpers below, which lock on the class.
     */
    private static HashMap iconCache = new HashMap();

    /**
     * Consults only the cache and never loads; a null name throws NullPointerException in
     * cacheKey.
     */
    public static boolean hasIcon(final String iconName, final int iconSize) {        
        String key;
        return MQCIconUtil.isCached(key = MQCIconUtil.cacheKey(iconName, iconSize));
    }
    
    /**
     * Takes the name as given, adds no size or suffix and skips the cache; a name without a
     * leading slash resolves relative to this class's package.
     */
    public static ImageIcon loadResourceIcon(final String iconName) {
        ImageIcon icon = null;
        URL url;
        if ((url = MQCIconUtil.class.getResource(iconName)) != null 
            && (icon = new ImageIcon(url)).getImage() == null) {
            icon = null;
        }
        if (icon == null) {
            System.out.println(new StringBuilder("Image '")
                .append(iconName)
                .append("' Not Found")
                .toString()
            );
        }
        
        return icon;
    }
    
    /**
     * Example: ("Save", 16) gives key "save-16" and looks for "save-16.png" beside this class,
     * then in the working directory. A null or empty name skips every lookup and returns null
     * after the message.
     */
    public static ImageIcon getIcon(final String iconName, final int iconSize) {
        ImageIcon icon = null;
        String key;
        if (iconName != null
            && iconName.length() > 0 
            && (icon = MQCIconUtil.getCached((key = MQCIconUtil.cacheKey(iconName, iconSize)))) == null) {
            URL url;
            if ((url = MQCIconUtil.class.getResource(key + PNG_SUFFIX)) != null 
                && (icon = new ImageIcon(url)).getImage() == null) {
                icon = null;
            }
            // fall back to loading the icon from a file path
            if (icon == null 
                && ((icon = new ImageIcon(key + PNG_SUFFIX)).getImage() == null 
                || icon.getIconWidth() <= 0)) { 
                icon = null;
            }
            // Failures are not cached, so a missing icon is searched for again on each call.
            if (icon != null) {
                MQCIconUtil.putCached(key, icon);
            }
        }
        if (icon == null) {
            System.out.println(new StringBuilder("Icon [Name='")
                .append(iconName)
                .append("', Size=")
                .append(iconSize)
                .append("] Not Found")
                .toString()
            );
        }
        
        return icon;
    }
    
    
    public static void cacheIcon(final String iconName, final ImageIcon icon, final int iconSize) {
        
        String key;
        MQCIconUtil.putCached((key = MQCIconUtil.cacheKey(iconName, iconSize)), icon);
    }

    private static String cacheKey(final String iconName, final int iconSize) {

        return new StringBuilder()
            .append(iconName.toLowerCase())
            .append("-")
            .append(iconSize)
            .toString();
    }

    private static synchronized boolean isCached(final String iconKey) {
        return MQCIconUtil.iconCache.containsKey(iconKey);
    }
    
    private static synchronized ImageIcon getCached(final String iconKey) {
        return (ImageIcon) MQCIconUtil.iconCache.get(iconKey);
    }
    
    private static synchronized void putCached(final String iconKey, final ImageIcon icon) {
        MQCIconUtil.iconCache.put(iconKey, icon);
    }
}
