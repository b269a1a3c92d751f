/*
 * Loads icons from classpath resources or files and keeps them in a static, synchronized cache
 * keyed by the lower-cased name plus the size. getIcon looks in the cache first, then in the
 * loader's resources, then at a file path relative to the working directory. It caches any hit and
 * only then applies the requested style, so cached entries stay unstyled. setIcon fills the cache
 * under the same key, and getIcon then returns that icon without touching resources. getImage
 * loads one image by exact resource name or URL and never uses the cache.
 */
package com.ixroren.mqc.ui.icons;

import com.jidesoft.icons.IconsFactory;
import com.ixroren.mqc.util.MQCPublicApi;

import java.awt.Color;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class MQCIconUtil implements MQCPublicApi
{

	// standard icon sizes
	public final static int TYPE_16 = 16;
	public final static int TYPE_24 = 24;
	public final static int TYPE_32 = 32;
	public final static int TYPE_48 = 48;
	public final static int TYPE_64 = 64;

	// icon styles
	public final static int STYLE_DEFAULT = 0;
	public final static int STYLE_BRIGHT = 1;
	public final static int STYLE_DARK = 2;

	// icon file suffix
	private final static String FILE_PNG_SUFFIX = ".png";

	// icon cache
	private static HashMap<String, ImageIcon> m_pIconMap = new HashMap<String, ImageIcon>();

	/**
	 * Reports only cached entries, so an icon that exists as a resource but was never loaded or
	 * set gives false.
	 */
	public static boolean containsIcon(String strName, int iType)
	{
		String strIconName = _getIconName(strName, iType);

		return _checkFromCache(strIconName);

	}

	public static ImageIcon getImage(String strName) {

		ImageIcon pIcon = null;

		if (strName == null) return null;

		// Without a leading slash the name is resolved relative to this class's package.
		URL imageURL = MQCIconUtil.class.getResource(strName);

		if (imageURL != null) {
			pIcon = new ImageIcon(imageURL);

			if (pIcon.getImage() == null) pIcon = null;
		}

		if (pIcon == null) System.out.println("Image '" + strName + "' Not Found");

		return pIcon;
	}

	public static ImageIcon getImage(URL url) {

		ImageIcon pIcon = new ImageIcon(url);

		// An unreadable URL still yields an ImageIcon, but with a non-positive height, so that
		// case counts as not found.
		if (pIcon.getImage() == null || pIcon.getIconHeight() <= 0) pIcon = null;

		return pIcon;
	}

	public static ImageIcon getIcon(String strName, int iType) {

		return getIcon(null, strName, iType, STYLE_DEFAULT, true);
	}

	public static ImageIcon getIcon(String strName, int iType, int iStyle) {
		return getIcon(null, strName, iType, iStyle, true);
	}

	public static ImageIcon getIcon(Class pLoader, String strName, int iType) {

		return getIcon(pLoader, strName, iType, STYLE_DEFAULT, true);
	}

	public static ImageIcon getIcon(Class pLoader, String strName, int iType, int iStyle) {
		return getIcon(pLoader, strName, iType, iStyle, true);
	}

	public static ImageIcon getTintedIcon(ImageIcon pIcon, Color cTint) {
		return IconsFactory.createTintedImage(pIcon, cTint);
	}

	/**
	 * Returns null for a null or empty name or when nothing loads; with bUseCache false the cache
	 * is neither read nor filled.
	 */
	public static ImageIcon getIcon(Class pLoader, String strName, int iType, int iStyle, boolean bUseCache)
	{

		if (strName == null || strName.length() == 0)
		{
			return null;
		}

		// Without a loader, resources resolve relative to this class's package.
		if (pLoader == null)
		{
			pLoader = MQCIconUtil.class;
		}

		ImageIcon pIcon = null;

		// check if it is added by setIcon
		String strIconName = _getIconName(strName, iType);

		if (bUseCache)
		{
			pIcon = _getFromCache(strIconName);
		}

		if (pIcon == null)
		{
			URL imageURL = pLoader.getResource(strIconName + FILE_PNG_SUFFIX);

			if (imageURL != null)
			{
				pIcon = new ImageIcon(imageURL);

				if (pIcon.getImage() == null) pIcon = null;
			}

			if (pIcon == null) {

				// try image by name (without path)
				pIcon = new ImageIcon(strIconName + FILE_PNG_SUFFIX);

				if (pIcon.getImage() == null || pIcon.getIconWidth() <= 0) pIcon = null;

			}

			if (pIcon != null && bUseCache)
			{
				_addToCache(strIconName, pIcon);
			}
		}

		if (pIcon == null)
		{
			System.out.println("Icon [Name='" + strName + "', Size=" + iType + ", Loader=" + pLoader.getName() + "] Not Found");
		}
		else
		{
			// Styling creates a new icon on each call, and the cached entry keeps the plain
			// version.
			if (iStyle == STYLE_BRIGHT)
			{
				pIcon = IconsFactory.createBrighterImage(pIcon, 100);
			}
			else if (iStyle == STYLE_DARK)
			{
				pIcon = IconsFactory.createGrayImage(pIcon.getImage());
			}
		}

		return pIcon;
	}

	
	public static void setIcon(String strName, ImageIcon pIcon, int iType) {

		if (pIcon == null) return;

		String strIconName = _getIconName(strName, iType);

		_addToCache(strIconName, pIcon);
	}

	private static String _getIconName(String strName, int iType) {

		// Lower-casing makes "Save" and "save" share one cache slot.
		return strName.toLowerCase() + "-" + iType;
	}

	/**
	 * All the synchronized statics share the class lock, so the HashMap is never touched
	 * concurrently. Check and load are not one atomic step, so two threads may load the same icon
	 * and the later put wins.
	 */
	private synchronized static boolean _checkFromCache(String strName) {

		return m_pIconMap.containsKey(strName);
	}

	private synchronized static ImageIcon _getFromCache(String strName) {

		return m_pIconMap.get(strName);
	}

	private synchronized static void _addToCache(String strName, ImageIcon pIcon) {

		m_pIconMap.put(strName, pIcon);
	}
}
