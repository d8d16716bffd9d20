/*
 * Generic data-access contract for T: fetch all (optionally filtered into an int-keyed map), fetch
 * one by id, and update it.
 */
package com.wellevik.TransportApp.Interface;

import java.util.HashMap;
import java.util.List;

public interface IBaseDao<T> {
    HashMap<Integer,T> getAll(String whereClause);
    List<T> getAll();
    T getById(String id);
    int updateEntityInternal(T entity);
    int updateEntityForeign(T entity);
}
