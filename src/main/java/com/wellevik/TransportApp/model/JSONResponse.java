/*
 * Reads a server reply made of a success flag, an error code and an error message from JSON
 * through FromJSON.
 */
package com.wellevik.TransportApp.model;

import com.wellevik.TransportApp.Interface.IJSONExtensions;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse implements IJSONExtensions<JSONResponse> {

    public static final String SUCCESS = "Success";
    public static final String ERROR_CODE = "ErrorCode";
    public static final String ERROR_MSG = "ErrorMsg";
    private boolean Success;
    private int ErrorCode;
    private String ErrorMsg;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    @Override
    public JSONObject ToJSONObject() {
        return null;
    }

    /**
     * The method needs all three keys and reads them in order: Success, ErrorCode, ErrorMsg. If a
     * later key is missing or has the wrong type, getBoolean, getInt or getString throws and the
     * method returns false. The values read before the failure are still set. For example, with
     * Success present and ErrorCode missing, isSuccess reflects the reply but the method returns
     * false.
     */
    @Override
    public boolean FromJSON(JSONObject jsonObject) {
        boolean result=false;

        if(jsonObject!=null){
            try {
                setSuccess(jsonObject.getBoolean(SUCCESS));
                setErrorCode(jsonObject.getInt(ERROR_CODE));
                setErrorMsg(jsonObject.getString(ERROR_MSG));
                result=true;
            } catch (JSONException ex) {
            }
        }
        return result;
    }
}
