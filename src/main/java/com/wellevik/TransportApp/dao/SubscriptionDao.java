/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.wellevik.TransportApp.dao;

public class SubscriptionDao {
}
