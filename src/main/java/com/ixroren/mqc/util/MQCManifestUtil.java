package com.ixroren.mqc.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Logger;

/**
 * Reads the manifest (META-INF/MANIFEST.MF) of the jar that contains a class.
 * Nothing is cached; the manifest is loaded on every call.
 */
public class MQCManifestUtil implements MQCPublicApi
{
  public static final Logger log = Logger.getLogger("com.ixroren.mqc.ManifestUtil");

  /* Extension information constants */
  /** Manifest attribute.  Extension name. */
  public static final String HEADER_NAME = "Name";

  /** Manifest attribute.  Specification title. */
  public static final String HEADER_SPEC_TITLE = "Specification-Title";

  /** Manifest attribute.  Specification version. */
  public static final String HEADER_SPEC_VERSION = "Specification-Version";

  /** Manifest attribute.  Specification vendor. */
  public static final String HEADER_SPEC_VENDOR = "Specification-Vendor";

  /** Manifest attribute.  Implementation title. */
  public static final String HEADER_IMPL_TITLE = "Implementation-Title";

  /** Manifest attribute.  Implementation version. */
  public static final String HEADER_IMPL_VERSION = "Implementation-Version";

  /** Manifest attribute.  Implementation vendor. */
  public static final String HEADER_IMPL_VENDOR = "Implementation-Vendor";

  /** Manifest attribute.  Implementation date. */
  public static final String HEADER_IMPL_DATE = "Implementation-Date";



  /**
   * Returns the attributes of the manifest section named extensionName, or null when the class is
   * not loaded from a jar, the manifest cannot be read, or no section has that name.
   */
  public static Attributes getAttributes(Class clazz, String extensionName)
  {
    Attributes attributes = null;

    Manifest manifest = null;
    if((manifest = loadManifest(clazz)) != null)
    {
      attributes = manifest.getAttributes(extensionName);
    }

    return(attributes);
  }

  /**
   * Lists only the named per-entry sections, not the main attributes. Returns null rather than an
   * empty list when no manifest could be loaded.
   */
  public static List<String> getSections(Class clazz)
  {
    List<String> list = null;

    Manifest manifest = null;
    if((manifest = loadManifest(clazz)) != null)
    {
      list = new ArrayList();
      Map<String,Attributes> entryMap;
      entryMap = manifest.getEntries();
      for(String name : entryMap.keySet())
      {
        list.add(name);
      }
    }

    return(list);
  }

  public static Manifest loadManifest(Class clazz)
  {
    Manifest manifest = null;

    // Class.getResource resolves a name without a leading slash relative to the class's package,
    // so the simple name finds the class file itself.
    String className = clazz.getSimpleName() + ".class";
    // String.valueOf turns a missing resource into the text "null", which then fails the jar
    // prefix test instead of throwing.
    String classPath = String.valueOf(clazz.getResource(className));
    
    // Class path is not in JAR file
    if(!classPath.startsWith("jar"))
    {
      log.info("loadManifest [Class=" + clazz.getName() + ", ClassName=" + className + ", Path=" + classPath + "] Failed: No Jar Found"); 
    } 
    else
    {
      // Get the Manifest path for the class
      int pos = classPath.lastIndexOf('!');
      if(pos >= 0)
      {
        // The prefix keeps the '!', e.g. "jar:file:/lib/a.jar!/com/x/Foo.class" gives
        // "jar:file:/lib/a.jar!/META-INF/MANIFEST.MF".
        String jarPath = classPath.substring(0, pos + 1);
        String manifestPath = jarPath + "/" + "META-INF/MANIFEST.MF";

        // Open the JAR file and extract the Manifest
        try
        {
          // Any failure while opening or parsing is logged and turned into a null return.
          manifest = new Manifest(new URL(manifestPath).openStream());
        }
        catch (Throwable t) 
        {
          log.info("loadManifest [Class=" + clazz.getName() + "] Failed: " + t.getMessage());
        }
      }
      else
      {
        log.info("loadManifest [Class=" + clazz.getName() + "] Failed: Invalid ClassPath '" + classPath + "'");
      }
    }

    return(manifest);
  }
}
