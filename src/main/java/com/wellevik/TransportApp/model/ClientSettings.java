/*
 * Holds settings for one client: name, URL, logo, modules, an error message and a success flag. It
 * has no logic, so each value stays null, or false for the flag, until its setter is called.
 */
package com.wellevik.TransportApp.model;

public class ClientSettings {
    private String mClientName;
    private String mUrl;
    private String mClientLogo;
    private String mErrorMessage;
    private String modules;
    /**
     * Defaults to false, so a ClientSettings that nobody filled in reads as a failure.
     */
    private boolean mSuccess;

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public String getClientName() {
        return mClientName;
    }

    public void setClientName(String mClientName) {
        this.mClientName = mClientName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getClientLogo() {
        return mClientLogo;
    }

    public void setClientLogo(String mClientLogo) {
        this.mClientLogo = mClientLogo;
    }

    /**
     * The error message is stored apart from the success flag. Setting one does not clear or
     * change the other.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean mSuccess) {
        this.mSuccess = mSuccess;
    }
}
