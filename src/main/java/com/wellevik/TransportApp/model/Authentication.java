package com.wellevik.TransportApp.model;

/**
 * A authentication entity
 */
public final class Authentication extends BaseEntity {

	/** < The name of the underlying sql table */
	public static final String TABLE_NAME = "Authentication";
	/**
	 * These three name table columns. The SHARED_PREF and REMEMBER_ME keys below are separate
	 * names for the same three values plus the id.
	 */
	public static final String PASSWORD = "Password";
	public static final String USERNAME = "UserName";
	public static final String USERROLE = "UserRole";
	public static final String SHARED_PREF_ID = "AuthId";//these keys are used to read/write data to shared preferences
	public static final String SHARED_PREF_PASSWORD="AuthPassword";
	public static final String SHARED_PREF_USERNAME="AuthUserName";
	public static final String SHARED_PREF_USERROLE="AuthUserRole";
	/**
	 * The REMEMBER_ME keys differ from the SHARED_PREF keys, so both sets can be stored side by
	 * side without overwriting each other.
	 */
	public static final String REMEMBER_ME_ID ="RememberAuthId";//these keys are used to read/write data to shared preferences
	public static final String REMEMBER_ME_PASSWORD="RememberAuthPassword";
	public static final String REMEMBER_ME_USERNAME="RememberAuthUserName";
	public static final String REMEMBER_ME_USERROLE="RememberAuthUserRole";

	private String Password;
	private String UserName;
	/**
	 * The role reads 0 until it is set.
	 */
	private int UserRole;

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getUserRole() {
		return UserRole;
	}

	public void setUserRole(int userRole) {
		UserRole = userRole;
	}
}
