package com.wellevik.TransportApp.model;

/**
 * SessionLoginType - details send back for current login:
 * login type and session identifier.
 */
public class SessionLoginType {

    /**
     * Type for current SessionId
     */
    private int LoginType;

    /**
     * SessionId - identifier for current session
     */
    private String SessionId;

    /**
     * Login type
     * @return
     */
    public int getLoginType() {
        return LoginType;
    }

    /**
     * Login type
     */
    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    /**
     * SessionId - identifier for current session
     * @return
     */
    public String getSessionId() {
        return SessionId;
    }

    /**
     * SessionId - identifier for current session
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        // The session id is kept as a String with no format check. This class does not extend
        // BaseEntity and declares no table.
        SessionId = sessionId;
    }


}
