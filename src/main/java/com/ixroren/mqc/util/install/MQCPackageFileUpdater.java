/*
 * Keeps a local copy of a remote file current by using a ".version" info file that sits beside it.
 * loadOnlineInfo downloads that info file into a download subfolder and parses it as JSON.
 * updateFile then reads that downloaded info, fetches the main file, checks its byte size against
 * the info, and copies both files into the local directory. configure must run first, because
 * every URL and path is built from the fields it sets. Failures detected here are logged and
 * reported as null or false.
 */
package com.ixroren.mqc.util.install;

import com.ixroren.mqc.util.MQCFileUtil;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;

/**
 * The type Mqc package file updater.
 */
public class MQCPackageFileUpdater implements MQCPublicApi {
  private static final Logger LOGGER             = Logger.getLogger("com.ixroren.mqc.util.install.FileUpdater");

  /**
   * Connect and read timeouts in milliseconds (10 seconds each), passed to FileUtils.copyURLToFile
   * for every download.
   */
  private int                 connectTimeout     = 10 * 1000;
  private int                 readTimeout        = 10 * 1000;

  private String              baseUrl            = null;
  private String              localDir           = null;
  private String              downloadDir        = null;
  private String              fileName           = null;
  private boolean             configured         = false;
  private String              onlineQueryParams  = null;

  /**
   * Configure.
   *
   * @param baseUrl the base url
   * @param localDir the local dir
   * @param fileName the file name
   */
  public void configure(String baseUrl, String localDir, String fileName) {
    this.baseUrl     = baseUrl;
    this.localDir    = localDir;
    // The download path gets a trailing slash here and another from buildDownloadFile, so localDir
    // "data" and fileName "a.jar" give "data/download//a.jar.version".
    this.downloadDir = this.localDir + "/download/";
    this.fileName    = fileName;
    // The fields are assigned even when this ends up false, and the other methods here do not
    // check it.
    this.configured  = (baseUrl != null) && (localDir != null) && (fileName != null);
  }

  /**
   * Sets online query params.
   *
   * @param params the params
   */
  public void setOnlineQueryParams(String params) {
    // Appended after "?" to the info-file URL only, as given, with no encoding.
    this.onlineQueryParams = params;
  }

  /**
   * Is configured boolean.
   *
   * @return the boolean
   */
  public boolean isConfigured() {
    return configured;
  }

  /**
   * Load local info mqc package file info.
   *
   * @return the mqc package file info
   */
  public MQCPackageFileInfo loadLocalInfo() {
    return parseFileInfo(buildLocalInfoFile(true));
  }

  /**
   * Load online info mqc package file info.
   *
   * @return the mqc package file info
   */
  public MQCPackageFileInfo loadOnlineInfo() {
    MQCPackageFileInfo info = null;
    URL                url  = null;
    File               file = null;
    // The checks short-circuit, so a download is attempted only when the URL could be built; a
    // successful download replaces any earlier copy in the download folder.
    if(((url  = buildOnlineUrl(true))     != null) &&
        ((file = buildDownloadFile(true))  != null) &&  download(url, file)) {
      info = parseFileInfo(file);
    }
    return info;
  }

  /**
   * Update file boolean.
   *
   * @return the boolean
   */
  public boolean updateFile() {
    boolean success = false;
    File    downloadedInfoFile;
    // Requires an earlier successful loadOnlineInfo, since the info is read from the downloaded
    // copy rather than fetched again.
    if(((downloadedInfoFile = buildDownloadFile(true))  != null) &&  downloadedInfoFile.exists()) {
      MQCPackageFileInfo downloadedInfo = null;
      if((downloadedInfo = parseFileInfo(downloadedInfoFile)) != null) {
        URL  url  = buildOnlineUrl(false);
        File file = buildDownloadFile(false);
        if(url != null) {
          if(download(url, file)) {
            // The byte size recorded in the downloaded info must equal the size of the file just
            // fetched, or nothing is copied into the local directory.
            int expectedSize = downloadedInfo.getByteSize();
            int actualSize   = (int)FileUtils.sizeOf(file);
            if(expectedSize == actualSize) {
              // The main file is installed before the info file, so the local info is replaced
              // only after the file it describes has been copied.
              if(MQCFileUtil.copyFile(file, buildLocalFile(false), true)) {
                MQCFileUtil.copyFile(downloadedInfoFile, buildLocalFile(true), true);
                success = true;
              }
            } else {
              LOGGER.info("Update [File='" + file + "'] Failed: Size missmatch [Expected=" + expectedSize + ", Actual=" + actualSize + "]");
            }
          } else {
            LOGGER.info("Update [File='" + file + "'] Failed: Load ['" + url + "'] Failed");
          }
        } else {
          LOGGER.info("Update [File='" + file + "'] Failed: Invalid Url ['" + url + "']");
        }
      } else {
        LOGGER.info("Update [File='" + downloadedInfoFile + "'] Failed: Cannot parse File Info");
      }
    } else {
      LOGGER.info("Update [File='" + downloadedInfoFile + "'] Failed: Info file not downloaded");
    }
    return success;
  }

  /**
   * Returns null for a null file, unreadable text, JSON that is not an object, or any exception
   * thrown while reading or filling the info.
   */
  private static MQCPackageFileInfo parseFileInfo(File file) {
    MQCPackageFileInfo info = null;
    if(file == null) {
      return null;
    }
    String jsonText;
    JSONObject json;
    try {
      if((jsonText = MQCFileUtil.loadTextFile(file.getPath())) != null) {
        if((json = MQCJSONUtil.toJSON(jsonText)) != null) {
          info = new MQCPackageFileInfo();
          info.fromJSON(json);
        } else {
          LOGGER.warning("LoadOnlineInfo [File='" + file + "'] Failed: Invalid JSON");
        }
      } else {
        LOGGER.warning("loadPackageFileInfo [File='" + file + "'] Failed: Cannot get file");
      }
    } catch(Throwable error) {
      LOGGER.warning("LoadOnlineInfo [File='" + file + "'] Failed: " + error.getMessage());
    }
    return info;
  }

  /**
   * Any exception from the transfer, including a timeout, is logged and turned into false.
   */
  private boolean download(URL url, File file) {
    boolean success = false;
    if((url != null) && (file != null)) {
      try {
        FileUtils.copyURLToFile(url, file, connectTimeout, readTimeout);
        success = true;
      } catch(Throwable error) {
        LOGGER.warning("LoadOnlineInfo [Remote='" + url + "', Local='" + file + "'] Failed: " + error.getMessage());
      }
    }
    return success;
  }

  private URL buildOnlineUrl(boolean isInfo) {
    URL    url    = null;
    // baseUrl is joined without a separator, so it must end with one. A base ending in "/pkg/"
    // with fileName "a.jar" gives ".../pkg/a.jar.version?params" for the info file and
    // ".../pkg/a.jar" for the main file.
    String urlStr = (baseUrl + fileName);
    if(isInfo) {
      urlStr += ".version";
      String queryParams;
      if((queryParams = onlineQueryParams) != null) {
        urlStr += "?" + queryParams;
      }
    }
    try {
      url = new URL(urlStr);
    } catch(Throwable error){
      LOGGER.warning("Invalid Online File URL ['" + urlStr + "']: " + error.getMessage());
    }
    return url;
  }

  private File buildLocalFile(boolean isInfo) {
    String filePath = (localDir + "/" + fileName);
    if(isInfo) {
      filePath += ".version";
    }
    return new File(filePath);
  }

  private File buildLocalInfoFile(boolean isInfo) {
    return buildLocalFile(isInfo);
  }

  /**
   * Mirrors buildLocalFile but under downloadDir, so the download and local copies share a name
   * and differ only by folder.
   */
  private File buildDownloadFile(boolean isInfo) {
    String downloadPath = (downloadDir + "/" + fileName);
    if(isInfo) {
      downloadPath += ".version";
    }
    return new File(downloadPath);
  }
}
