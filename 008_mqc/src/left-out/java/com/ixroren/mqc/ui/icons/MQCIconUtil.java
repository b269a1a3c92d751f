package com.ixroren.mqc.ui.icons;

import com.jidesoft.icons.IconsFactory;
import com.ixroren.mqc.util.MQCPublicApi;

import java.awt.Color;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Example use.
 * <PRE>
 * MQCIconUtil.getIcon("/path/foo", MQCIconUtil.TYPE_32);
 * </PRE>
 */
public class MQCIconUtil implements MQCPublicApi {

  public static final int TYPE_16 = 16;
  public static final int TYPE_24 = 24;
  public static final int TYPE_32 = 32;
  public static final int TYPE_48 = 48;
  public static final int TYPE_64 = 64;

  /**
   * Any other value is treated like STYLE_DEFAULT.
   */
  public static final int STYLE_DEFAULT = 0;
  public static final int STYLE_BRIGHT = 1;
  public static final int STYLE_DARK = 2;

  private static final String pngExtension = ".png";

  private static HashMap<String, ImageIcon> iconCache =
    new HashMap<String, ImageIcon>();

  public static boolean containsIcon(String iconName, int iconType) {
    String key = buildCacheKey(iconName, iconType);
    return isCached(key);
  }


  /*
   * Loads and returns an image resource located at the given path,
   * resolved relative to this class.
   * @param path resource path of the image, e.g. /image.png.
   * @return the image with the given path, or null if it cannot be loaded.
   */
  public static ImageIcon getImage(String path) {
    ImageIcon icon = null;

    // A leading slash resolves from the class path root, otherwise relative to this class's
    // package.
    URL url = MQCIconUtil.class.getResource(path);

    if (url != null) {
      icon = new ImageIcon(url);
      if (icon.getImage() == null) {
        icon = null;
      }
    }

    if (icon == null) {
      System.out.println("Image '" + path + "' Not Found");
    }

    return icon;
  }

  public static ImageIcon getImage(URL url) {
    ImageIcon icon = new ImageIcon(url);
    if (icon != null && icon.getImage() != null && icon.getIconHeight() > 0) {
      return icon;
    } else {
      return null;
    }
  }

  /**
   * Loads and returns an icon from the default location
   * @param iconName name of the icon (e.g. <tt>db_create</tt>).
   * @param iconType integer representing the icon type (16, 24, 32, 48, etc.).
   * @return icon
   */
  public static ImageIcon getIcon(String iconName, int iconType) {
    return getIcon(null, iconName, iconType, STYLE_DEFAULT, true);
  }

  /**
   * Loads and returns an icon from the default location
   * @param iconName name of the icon (e.g. <tt>db_create</tt>).
   * @param iconType integer representing the icon type (16, 24, 32, 48, etc.).
   * @param iconStyle integer representing the icon style (0 - default,
   * 1 - bright, 2 - dark).
   * @return icon
   */
  public static ImageIcon getIcon(String iconName, int iconType, int iconStyle)
  {
    return getIcon(null, iconName, iconType, iconStyle, true);
  }

  /**
   * Loads and returns an icon from a location relative to the location of
   * the class provided.
   * @param classLoader class from which the icons should be loaded.
   * A null argument is acceptable and will cause the current
   * class to be used as the location.
   * @param iconName name of the icon (e.g. <tt>db_create</tt>).
   * @param iconType integer representing the icon type (16, 24, 32, 48, etc.).
   * @return icon
   */
  public static ImageIcon getIcon(Class classLoader, String iconName,
                                  int iconType) {
    return getIcon(classLoader, iconName, iconType, STYLE_DEFAULT, true);
  }

  /**
   * Loads and returns an icon from a location relative to the location of
   * the class provided.
   * @param classLoader class from which the icons should be loaded.
   * A null argument is acceptable and will cause the current
   * class to be used as the location.
   * @param iconName name of the icon (e.g. <tt>db_create</tt>).
   * @param iconType integer representing the icon type (16, 24, 32, 48, etc.).
   * @param iconStyle integer representing the icon style (0 - default,
   * 1 - bright, 2 - dark).
   * @return icon
   */
  public static ImageIcon getIcon(Class classLoader, String iconName,
                                  int iconType, int iconStyle) {
    return getIcon(classLoader, iconName, iconType, iconStyle, true);
  }

  // returns a copy of the icon tinted with the given color
  public static ImageIcon getTintedIcon(ImageIcon icon, Color color) {
    return IconsFactory.createTintedImage(icon, color);
  }

  /**
   * Full flexibility method for loading an icon
   * @param classLoader class from which the icons should be loaded. Null is
   * acceptable and will cause the current class to be used as the location.
   * @param iconName name of the icon (e.g. db_create).
   * @param iconType integer representing the icon type (16, 24, 32, 48, etc.).
   * @param iconStyle integer representing the icon style (0 - default,
   * 1 - bright, 2 - dark)
   * @param cacheIt whether the icon is looked up in and stored to the cache.
   * @return icon
   */
  public static ImageIcon getIcon(Class classLoader, String iconName,
                                  int iconType, int iconStyle, boolean cacheIt) {

    // Returns null without logging, unlike a name that is not found.
    if (iconName == null || iconName.length() == 0) {
      return null;
    }

    if (classLoader == null) {
      classLoader = MQCIconUtil.class;
    }

    ImageIcon icon = null;

    // The key is the lower-cased name, a dash and the size, so "Folder" at 16 becomes "folder-16"
    // and is loaded from "folder-16.png". Names that differ only in case share one cache entry and
    // one file.
    String key = buildCacheKey(iconName, iconType);
    if (cacheIt) {
      icon = getCached(key);
    }

    // if not cached, find the icon
    if (icon == null) {
      // look on the class path for the icon
      URL url = classLoader.getResource(key + pngExtension);
      if (url != null) {
        icon = new ImageIcon(url);
        if (icon.getImage() == null) {  // image may not exist
          icon = null;
        }
      }

      if (icon == null) {
        // The fallback treats the same name as a file path relative to the working directory. A
        // missing file still yields an image, so the width check is what rejects it.
        icon = new ImageIcon(key + pngExtension);
        if (icon.getImage() == null || icon.getIconWidth() <= 0) {
          icon = null;
        }
      }

      // Only found icons are stored, so a missing icon is searched for again on every call. With
      // cacheIt false the cache is neither read nor written.
      if (icon != null && cacheIt) {
        cacheIcon(key, icon);
      }
    }

    if (icon == null) {
      // classLoader cannot be null here because it was defaulted above.
      System.out.println("Icon [Name='" + iconName + "', Size=" + iconType +
                         ", Loader=" + classLoader.getName() + "] Not Found");
    } else {
      // The style is not part of the key, so the cache holds only the unstyled icon and each
      // bright or dark request builds a new image from it.
      if (iconStyle == STYLE_BRIGHT) {
        icon = IconsFactory.createBrighterImage(icon, 100);
      } else if (iconStyle == STYLE_DARK) {
        icon = IconsFactory.createGrayImage(icon.getImage());
      }
    }

    return icon;
  }

  /**
   * Adds an icon to the cache, so that later <tt>getIcon()</tt> calls
   * with the same name and type return it.
   * @param iconName name of the icon, e.g. <tt>db_create</tt>.
   * @param icon <tt>ImageIcon</tt> to be cached.
   * @param iconType integer representing the icon type (16, 24, 32, 48, etc.).
   */
  public static void setIcon(String iconName, ImageIcon icon, int iconType) {
    if (icon != null) {
      String key = buildCacheKey(iconName, iconType);
      cacheIcon(key, icon);
    }
  }

  /**
   * iconName must not be null here; containsIcon and setIcon do not guard against it the way
   * getIcon does.
   */
  private static String buildCacheKey(String iconName, int iconType) {
    return iconName.toLowerCase() + "-" + iconType;
  }

  // cache access is synchronized
  private static synchronized boolean isCached(String key) {
    return iconCache.containsKey(key);
  }

  private static synchronized ImageIcon getCached(String key) {
    return iconCache.get(key);
  }

  private static synchronized void cacheIcon(String key, ImageIcon icon) {
    iconCache.put(key, icon);
  }

}
