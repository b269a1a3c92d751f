/*
 * Wraps a JPA EntityManagerFactory and hands out a new DaoEntityManager around each EntityManager
 * it creates.
 */
package com.ixroren.db;

import javax.persistence.EntityManagerFactory;

@Deprecated
public class DaoEntityManagerFactory {

    private final EntityManagerFactory entityManagerFactory;

    public DaoEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
        super();
        this.entityManagerFactory = entityManagerFactory;
    }

    public DaoEntityManager createEntityManager() {
        // Each call opens a fresh EntityManager; none is cached here.
        return new DaoEntityManager(entityManagerFactory.createEntityManager());
    }
}
