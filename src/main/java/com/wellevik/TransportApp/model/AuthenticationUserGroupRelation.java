/*
 * Names its table and adds nothing else to BaseEntity's key.
 */
package com.wellevik.TransportApp.model;

public final class AuthenticationUserGroupRelation extends BaseEntity{
	public static final String TABLE_NAME ="AuthenticationUserGroupRelation";

}
