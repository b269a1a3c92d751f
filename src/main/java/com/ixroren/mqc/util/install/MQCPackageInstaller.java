package com.ixroren.mqc.util.install;

import com.ixroren.mqc.util.MQCPublicApi;

/**
 * The type Mqc package installer.
 */
public abstract class MQCPackageInstaller implements MQCPublicApi {
  /**
   * Install boolean.
   *
   * @param version the version
   * @return the boolean
   */
  public abstract boolean install(String version);

  /**
   * Uninstall boolean.
   *
   * @return the boolean
   */
  public abstract boolean uninstall();

  /**
   * Prepare install boolean.
   *
   * @param version the version
   * @return the boolean
   */
  public abstract boolean prepareInstall(String version);

  /**
   * Prepare uninstall boolean.
   *
   * @return the boolean
   */
  public abstract boolean prepareUninstall();
}
