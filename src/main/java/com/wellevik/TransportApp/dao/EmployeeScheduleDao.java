/*
 * Declares an empty EmployeeScheduleDao class with no members.
 */
package com.wellevik.TransportApp.dao;

public class EmployeeScheduleDao {
}
