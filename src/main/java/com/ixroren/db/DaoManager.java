/*
 * Wraps one JPA EntityManager, kept in a single field, and runs transactions, named and JPQL
 * queries, finds, persists and removes through it. The transaction methods log each step through
 * the inherited getLogger, record failures as DaoError.E_PERSISTENCE through the inherited
 * setError or setErrorId, and return a Boolean instead of throwing. The query methods throw
 * IllegalStateException when the manager is null, bind parameters by name or by 1-based position,
 * and return the result list; each fetchSingle overload returns the first row or null. Because the
 * class is AutoCloseable, close ends the manager and clears the field when used in
 * try-with-resources.
 */
package com.ixroren.db;

import com.ixroren.framework.ErrorLogHandler;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceException;
import javax.persistence.Query;

public abstract class DaoManager extends ErrorLogHandler implements AutoCloseable {

  /**
   * The Entity Manager
   */
  private EntityManager entityManager = null;

  /**
   * Error ids are turned into text by DaoError, so the one-argument setError below can store a
   * label for any id it is given.
   */
  protected String getErrorLabel(Integer errorId) {
    return DaoError.getErrorLabel(errorId);
  }

  protected void setError(Integer errorId) {
    setError(errorId, getErrorLabel(errorId));
  }

  public DaoManager(EntityManager entityManager) {
    super();
    this.entityManager = entityManager;
  }

  public EntityManager getEntityManager() {
    return this.entityManager;
  }

  public final void setEntityManager(EntityManager em) {
    this.entityManager = em;
  }

  /**
   * Returns true when a transaction is active after the call, whether it began here or was already
   * running, so a second call is harmless. It returns false when the manager or transaction is
   * null or when begin throws.
   */
  public Boolean transactionStart() {
    Boolean success = false;
    EntityManager em = getEntityManager();
    if (em != null) {
      EntityTransaction et = em.getTransaction();
      try {
        if (null != et) {
          if (et.isActive()) {
            getLogger().fine("Transaction->Already started",
                "transaction", et
            );
          } else {
            et.begin();
            getLogger().fine("Transaction->Started",
                "transaction", et
            );
          }
          success = true;
        } else {
          getLogger().warn("Transaction->Can't start, EntityTransaction is null");
        }
      } catch (IllegalStateException | PersistenceException e) {
        getLogger().fine("Transaction->Start error",
            "transaction", et, e
        );
      }
    } else {
      getLogger().warn("Transaction->Can't start, EntityManager is null");
    }
    return success;
  }

  /**
   * An inactive transaction still counts as success because there is nothing to commit. A commit
   * that throws records E_PERSISTENCE together with the exception and returns false.
   */
  public Boolean transactionCommit() {
    Boolean success = false;
    EntityManager em = getEntityManager();
    if (em != null) {
      EntityTransaction et = em.getTransaction();
      try {
        if (null != et) {
          if (et.isActive()) {
            et.commit();
            getLogger().fine("Transaction->Committed",
                "transaction", et
            );
          } else {
            getLogger().fine("Transaction->Not active, can't committed",
                "transaction", et
            );
          }
          success = true;
        } else {
          getLogger().warn("Transaction->Can't commit, EntityTransaction is null");
        }
      } catch (IllegalStateException | PersistenceException e) {
        getLogger().fine("Transaction->Commit error",
            "transaction", et, e
        );
        setError(DaoError.E_PERSISTENCE, e);
      }
    } else {
      getLogger().warn("Transaction->Can't start, EntityManager is null");
      setErrorId(DaoError.E_PERSISTENCE);
    }
    return success;
  }

  /**
   * Works like transactionCommit. An inactive transaction counts as success, while a null manager,
   * a null transaction or a rollback that throws records E_PERSISTENCE and returns false.
   */
  public Boolean transactionRollback() {
    Boolean success = false;
    EntityManager em = getEntityManager();
    if (em != null) {
      EntityTransaction et = em.getTransaction();
      try {
        if (null != et) {
          if (et.isActive()) {
            et.rollback();
            getLogger().fine("Transaction->Rollback",
                "transaction", et
            );
          } else {
            getLogger().fine("Transaction->Not active, can't rollback",
                "transaction", et
            );
          }
          success = true;
        } else {
          getLogger().warn("Transaction->Can't rollback, EntityTransaction is null");
          setErrorId(DaoError.E_PERSISTENCE);
        }
      } catch (IllegalStateException | PersistenceException e) {
        getLogger().fine("Transaction->Rollback error",
            "transaction", et, e
        );
        setError(DaoError.E_PERSISTENCE, e);
      }
    } else {
      getLogger().warn("Transaction->Can't rollback, EntityManager is null");
      setErrorId(DaoError.E_PERSISTENCE);
    }
    return success;
  }

  /**
   * Each row is a name and value pair, so {{"id", 5}} binds :id to 5. Rows with fewer than two
   * entries are skipped, and the first entry of any other row must be non-null because toString is
   * called on it.
   */
  public <T> List<T> fetch(String queryName, Object[][] parameters) throws IllegalStateException {
    EntityManager em = getEntityManager();
    if (em == null) {
      throw new IllegalStateException("Can't run query(" + queryName  + "): EntityManager is null");
    }
    Query query = em.createNamedQuery(queryName);
    if (null != parameters && parameters.length > 0) {
      for (Object[] param: parameters) {
        if (param.length > 1) {
          query.setParameter(param[0].toString(), param[1]);
        }
      }
    }
    // TopLink-based providers read this hint and refresh the results from the database. JPA
    // requires providers to ignore hints they do not know, so other providers run the query
    // unchanged.
    query.setHint("toplink.refresh", "true");
    return (List<T>) query.getResultList();
  }

  /**
   * Binds by position starting at 1, so {"a", 7} sets ?1 to "a" and ?2 to 7.
   */
  public <T> List<T> fetch(String queryName, Object[] parameters) throws IllegalStateException {
    EntityManager em = getEntityManager();
    if (em == null) {
      throw new IllegalStateException("Can't run query(" + queryName  + "): EntityManager is null");
    }
    Query query = em.createNamedQuery(queryName);
    if (null != parameters && parameters.length > 0) {
      for (int i = 0; i < parameters.length; i++) {
        query.setParameter(i + 1, parameters[i]);
      }
    }
    query.setHint("toplink.refresh", "true");
    return (List<T>) query.getResultList();
  }

  /**
   * An empty result gives null, and any rows after the first are dropped without an error.
   */
  public <T> T fetchSingle(String queryName, Object[][] parameters) throws IllegalStateException {
    List<T> resultList = fetch(queryName, parameters);
    if (resultList.isEmpty()) {
      return null;
    } else {
      return resultList.get(0);
    }
  }

  public <T> T fetchSingle(String queryName, Object[] parameters) throws IllegalStateException {
    List<T> resultList = fetch(queryName, parameters);
    if (resultList.isEmpty()) {
      return null;
    } else {
      return resultList.get(0);
    }
  }

  /**
   * Wraps the single pair into a one-row table for the named-parameter fetch.
   */
  public <T> List<T> fetch(String queryName, String paramName, Object paramValue) throws IllegalStateException {
    return this.<T>fetch(queryName, new Object[][]{{paramName, paramValue}});
  }

  /**
   * The value becomes positional parameter ?1.
   */
  public <T> List<T> fetch(String queryName, Object paramValue) throws IllegalStateException {
    return this.<T>fetch(queryName, new Object[]{paramValue});
  }
  
  public <T> T fetchSingle(String queryName, String paramName, Object paramValue) throws IllegalStateException {
    return this.<T>fetchSingle(queryName, new Object[][]{{paramName, paramValue}});
  }

  public <T> T fetchSingle(String queryName, Object paramValue) throws IllegalStateException {
    return this.<T>fetchSingle(queryName, new Object[]{paramValue});
  }
  
  /**
   * Looks the entity up with EntityManager.find, which returns null when no row has that key.
   */
  public <T> T fetchSingle(Class<T> clazz, Object primaryKey) {
    EntityManager em = getEntityManager();
    return em.find(clazz, primaryKey);
  }

  /**
   * Returns the same instance, now managed, so that calls can be chained. The insert reaches the
   * database at flush or commit.
   */
  public <T> T persist(T entity) {
    getEntityManager().persist(entity);
    return entity;
  }
  
  public <T> T remove(T entity) {
    getEntityManager().remove(entity);
    return entity;
  }

  /**
   * JPA requires an active transaction for executeUpdate, so call transactionStart first. The
   * returned count is the number of rows the update or delete changed.
   */
  public Integer execute(String queryName, Object[] parameters) throws IllegalStateException {
    EntityManager em = getEntityManager();
    if (em == null) {
      throw new IllegalStateException("Can't execute query(" + queryName  + "): EntityManager is null");
    }
    Query query = em.createNamedQuery(queryName);
    if (null != parameters && parameters.length > 0) {
      for (int i = 0; i < parameters.length; i++) {
        query.setParameter(i + 1, parameters[i]);
      }
    }
    query.setHint("toplink.refresh", "true");
    return query.executeUpdate();
  }

  /**
   * The string goes to createQuery, so it must be JPQL and not native SQL. Its parameters are
   * bound by position like the named-query fetch.
   */
  public <T> List<T> run(String sql, Object[] parameters) throws IllegalStateException {
    EntityManager em = getEntityManager();
    if (em == null) {
      throw new IllegalStateException("Can't run query(" + sql  + "): EntityManager is null");
    }
    Query query = em.createQuery(sql);
    if (null != parameters && parameters.length > 0) {
      for (int i = 0; i < parameters.length; i++) {
        query.setParameter(i+ 1, parameters[i]);
      }
    }
    query.setHint("toplink.refresh", "true");
    return (List<T>) query.getResultList();
  }

  /**
   * Failures are logged and never thrown, so a try-with-resources block does not see them. A
   * manager that is null or already closed is left alone.
   */
  public void close() {
    try {
      if (null != entityManager && entityManager.isOpen()) {
        entityManager.close();
        // Clearing the field makes a second close do nothing and makes later fetch or execute
        // calls throw IllegalStateException.
        setEntityManager(null);
      }
    } catch(Exception e) {
      getLogger().severe("Closing Entity Manager: ERROR", e);
    }
  }

}
