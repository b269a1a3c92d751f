package com.ixroren.db;

import java.util.logging.Logger;

import javax.persistence.EntityManager;

/**
 * A DaoManager working on the given entity manager.
 */
public class DaoEntityManager extends DaoManager {

  private static final Logger logger = Logger.getLogger(DaoEntityManager.class.getName());

  public DaoEntityManager(EntityManager entityManager) {
    super(entityManager);
  }

  @Override
  protected Logger getGenericLogger() {
    return logger;
  }
}
