/*
 * Holds static helpers shared across the app: the application context and data downloader are set
 * once, and every preference getter and setter reads that context, so setApplicationContext must
 * run before any of them. Session, login, vehicle, user, customer, interval and order-tracking
 * values live in several private SharedPreferences files, with each save and get pair sharing one
 * file name and key. readnewOrder turns a downloaded JSON array of schedules into schedule, route,
 * job and line rows through DaoFactory. It also records which order numbers were created or
 * updated, and getCreatedOrder and getUpdatedOrder read those back. Other helpers cover folders
 * under external storage, string splitting, network and screen checks, and alert dialogs.
 */
package com.wellevik.TransportApp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Content.AppConstants;
import com.wellevik.TransportApp.Interface.IDataDownloader;
import com.wellevik.TransportApp.dao.DaoFactory;
import com.wellevik.TransportApp.logging.EntryEvent;
import com.wellevik.TransportApp.logging.LogFile;
import com.wellevik.TransportApp.model.Authentication;
import com.wellevik.TransportApp.model.BaseEntity;
import com.wellevik.TransportApp.model.ContactInfo;
import com.wellevik.TransportApp.model.JSONDownload;
import com.wellevik.TransportApp.model.Job;
import com.wellevik.TransportApp.model.JobDetails;
import com.wellevik.TransportApp.model.PoolOrder;
import com.wellevik.TransportApp.model.RegistrationSentRelation;
import com.wellevik.TransportApp.model.Route;
import com.wellevik.TransportApp.model.RouteSchedule;
import com.wellevik.TransportApp.model.RouteScheduleJobReg;
import com.wellevik.TransportApp.model.SessionLogin;
import com.wellevik.TransportApp.model.SessionLoginType;
import com.wellevik.TransportApp.model.Settings;
import com.wellevik.TransportApp.model.Vehicle;
import com.wellevik.TransportApp.sync.Cache;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder; the private constructor below stops instances, so all state lives in the
 * static fields and in SharedPreferences.
 */
public class Utils {

    /**
     * Set by setApplicationContext; every preferences, connectivity and package lookup here
     * dereferences it, so those calls throw a NullPointerException until it is set.
     */
    private static Context applicationContext;
    /**
     * Only stored and returned here; callers elsewhere share the one instance through
     * getDataDownloader.
     */
    private static IDataDownloader mDataDownloader;
    /**
     * Starts at -1 until setLastOrderPos is called; nothing in this class reads it except the
     * getter.
     */
    private static int lastOrderPos = -1;

    private Utils() {}

    public static int getLastOrderPos() {
        return lastOrderPos;
    }

    public static void setLastOrderPos(int lastOrderPos) {
        Utils.lastOrderPos = lastOrderPos;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setDataDownloader(IDataDownloader dataDownloader) {
        mDataDownloader = dataDownloader;
    }
    public static IDataDownloader getDataDownloader() {
        return mDataDownloader;
    }

    /**
     * Checks for the file directly under the application folder, so calling it also creates that
     * folder if it is missing (see getApplicationFolder).
     */
    public static boolean databaseExists(String databaseName) {
        File dbFile = new File(getApplicationFolder() + File.separator + databaseName);
        return dbFile.exists();
    }
    /**
     * Writes synchronously with commit into its own "Pause" file; getPasue reads the same file and
     * key and returns 0 when nothing was saved.
     */
    public static void savePause(int val) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("Pause", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("Pause", val);
        edit.commit();
    }

    public static int getPasue() {
        SharedPreferences prefs = applicationContext.getSharedPreferences("Pause", Context.MODE_PRIVATE);
        return prefs.getInt("Pause", 0);
    }



    /**
     * Shares the "serviceurlpreferences" file with getLogoFileName, which returns an empty string
     * until a name has been saved.
     */
    public static void saveLogoFileName(String fileName){
        SharedPreferences prefs = applicationContext.getSharedPreferences("serviceurlpreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("serviceimagelogo", fileName);
        edit.commit();
    }

    public static String getLogoFileName(){
        SharedPreferences prefs = applicationContext.getSharedPreferences("serviceurlpreferences", Context.MODE_PRIVATE);
        return prefs.getString("serviceimagelogo", "");
    }


    /**
     * Generic string store in the same "startsessionref" file that saveSessionStart uses, so a
     * caller passing "sessionstart" or "sessionsession" as key overwrites the session values.
     * Returns the result of commit.
     */
    public static boolean saveInPreferences(String key, String value) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("startsessionref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * Returns an empty string, not null, for a key that was never saved or was removed by
     * cleanFromPreferences.
     */
    public static String getFromPreference(String key) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("startsessionref", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static Boolean cleanFromPreferences(String key) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("startsessionref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        return edit.commit();
    }

    /**
     * Passing both arguments as null clears the stored start and also removes the session UUID
     * kept under "logintypesession", so getLoginSession returns null afterwards. Otherwise
     * sessionStart is formatted and must not be null. The time is stored as text in the pattern
     * below, the pattern getSessionStart parses back.
     */
    public static boolean saveSessionStart(Date sessionStart, String sessionId) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences prefs = applicationContext.getSharedPreferences("startsessionref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Only the both-null case clears; a null id with a non-null date stores the date and a
        // null id, and Android treats putString with null as removing that key.
        if(sessionStart == null && sessionId == null) {
            edit.remove("sessionstart");
            edit.remove("sessionsession");
            edit.commit();
            SharedPreferences prefloginSesh = applicationContext.getSharedPreferences("logintypepref", Context.MODE_PRIVATE);
            SharedPreferences.Editor loginSesh = prefloginSesh.edit();
            loginSesh.remove("logintypesession");
            loginSesh.commit();
        }
        else {
            edit.putString("sessionstart", formatter.format(sessionStart));
            edit.putString("sessionsession", sessionId);
        }
        return edit.commit();
    }

    /**
     * Mirrors saveSessionStart in a separate "stopsessionref" file, except that clearing does not
     * touch the login-type preferences.
     */
    public static boolean saveSessionStop(Date sessionStop, String sessionId) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences prefs = applicationContext.getSharedPreferences("stopsessionref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if(sessionStop == null && sessionId == null) {
            edit.remove("sessionstop");
            edit.remove("sessionsession");
            edit.commit();
        }
        else {
            edit.putString("sessionstop", formatter.format(sessionStop));
            edit.putString("sessionsession", sessionId);
        }
        return edit.commit();
    }

    /**
     * Records the login type together with the current session UUID from getLoginSession, so
     * saveSessionUUID has to run first. If no UUID exists, putString with null removes
     * "logintypeuuid", and getLoginType then returns null just as after passing -1.
     */
    public static boolean saveSessionLogInType(int loginType) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("logintypepref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // -1 removes only the UUID; the stored type value stays, but getLoginType ignores it
        // without a UUID.
        if(loginType == -1){
            edit.remove("logintypeuuid");
        }else{
            edit.putInt("longintypetype", loginType);
            String uuid = getLoginSession();
            edit.putString("logintypeuuid", uuid);
        }
        return edit.commit();
    }

    /**
     * A fresh random UUID replaces any previous one on each call; saveSessionStart(null, null) is
     * what removes it.
     */
    public static boolean saveSessionUUID() {
        SharedPreferences prefs = applicationContext.getSharedPreferences("logintypepref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("logintypesession", UUID.randomUUID().toString());
        return edit.commit();
    }

    public static String getLoginSession() {
        SharedPreferences prefs = applicationContext.getSharedPreferences("logintypepref", Context.MODE_PRIVATE);
        return prefs.getString("logintypesession", null);
    }

    /**
     * Builds the result only when a UUID was stored with the type; the type falls back to -1 if
     * only the UUID exists. Returns null otherwise, which isBrowseMode treats as not browsing.
     */
    public static SessionLoginType getLoginType(){
        SharedPreferences prefs = applicationContext.getSharedPreferences("logintypepref", Context.MODE_PRIVATE);
        String sessionID = prefs.getString("logintypeuuid", null);
        SessionLoginType retValue = null;
        if(sessionID != null){
            int loginType = prefs.getInt("longintypetype", -1);
            retValue = new SessionLoginType();
            retValue.setLoginType(loginType);
            retValue.setSessionId(sessionID);
        }
        return retValue;
    }
    /**
     * Stores the text as given, with no format check; getSessionStart and getSessionStop parse it
     * with "yyyy-MM-dd HH:mm:ss", so any other shape makes them return null.
     */
    public static void updateSessionsDate(String date, boolean start) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(start ? "startsessionref" : "stopsessionref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (start) {
            edit.putString("sessionstart", date).apply();
        }
        else {
            edit.putString("sessionstop", date).apply();
        }
        edit.commit();
    }

    /**
     * Returns null when no start is stored or when parsing throws, since every exception is
     * swallowed. The session id may be null inside a non-null result.
     */
    public static SessionLogin getSessionStart() {
        SessionLogin retVal = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SharedPreferences prefs = applicationContext.getSharedPreferences("startsessionref", Context.MODE_PRIVATE);
            String sessionstart = prefs.getString("sessionstart", null);
            String sessionId = prefs.getString("sessionsession", null);
            if (sessionstart != null) {
                Date time = formatter.parse(sessionstart);
                SessionLogin startSession = new SessionLogin();
                startSession.setSession(sessionId);
                startSession.setStartDate(time);
                retVal = startSession;
            }
        } catch (Exception ex) {

        }
        return retVal;
    }


    /**
     * Same as getSessionStart but reads "stopsessionref" and fills the stop date instead.
     */
    public static SessionLogin getSessionStop() {
        SessionLogin retVal = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SharedPreferences prefs = applicationContext.getSharedPreferences("stopsessionref", Context.MODE_PRIVATE);
            String sessionStop = prefs.getString("sessionstop", null);
            String sessionId = prefs.getString("sessionsession", null);
            if (sessionStop != null) {
                Date time = formatter.parse(sessionStop);
                SessionLogin stopSession = new SessionLogin();
                stopSession.setSession(sessionId);
                stopSession.setStopDate(time);
                retVal = stopSession;
            }
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * readnewOrder calls this after a download that stored at least one new schedule.
     * lastupdatetime must not be null because it is formatted before anything is written.
     */
    public static boolean saveLastUpdateTime(Date lastupdatetime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(lastupdatetime);
        SharedPreferences prefs = applicationContext.getSharedPreferences("lastupdatetimepref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastupdatetime", time);
        return edit.commit();
    }

    /**
     * Null when nothing was saved or the stored text no longer matches the pattern.
     */
    public static Date getLastUpdateTime() {
        Date retVal = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences prefs = applicationContext.getSharedPreferences("lastupdatetimepref", Context.MODE_PRIVATE);
        String updatetime = prefs.getString("lastupdatetime", null);
        if (updatetime != null) {
            try {
                retVal = formatter.parse(updatetime);
            } catch (ParseException e) {
                retVal = null;
            }
        }
        return retVal;
    }

    /**
     * Separate from saveActivityState: this flag lives in "activityopenpref", defaults to false in
     * getisActivityOpen, and the two are never synced.
     */
    public static boolean saveActivityStatus(boolean isOpen) {
        SharedPreferences prefs = applicationContext.getSharedPreferences("activityopenpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isactivityopen", isOpen);
        return edit.commit();
    }

    /**
     * Overwrites the whole value; readnewOrder builds it as newline-separated order numbers by
     * reading getUpdatedOrder first and appending.
     */
    public static boolean setUpdatedOrder(String orderId){
        SharedPreferences prefs = applicationContext.getSharedPreferences("updatedorderpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ordernumupdated", orderId);
        return edit.commit();
    }

    public static String getUpdatedOrder(){
        return Utils.getApplicationContext().getSharedPreferences("updatedorderpref", Context.MODE_PRIVATE).getString("ordernumupdated", "");
    }

    /**
     * Same file as setUpdatedOrder but its own key; readnewOrder appends order numbers of newly
     * created schedules that got new lines.
     */
    public static boolean setCreatedOrder(String orderID){
        SharedPreferences prefs = applicationContext.getSharedPreferences("updatedorderpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ordernumcreated", orderID);
        return edit.commit();
    }

    public static String getCreatedOrder(){
        return Utils.getApplicationContext().getSharedPreferences("updatedorderpref", Context.MODE_PRIVATE).getString("ordernumcreated", "");
    }

    /**
     * True only when a login type with a session UUID is stored and equals
     * AppConstants.LOGIN_TYPE_BROWSE.
     */
    public static boolean isBrowseMode() {
        SessionLoginType logintype = getLoginType();
        if (logintype != null && logintype.getLoginType() == AppConstants.LOGIN_TYPE_BROWSE) {
            return true;
        }
        return false;
    }
    /**
     * Counts newline characters plus one, so a trailing newline adds an empty last line: "a\nb\n"
     * gives 3, "a" gives 1, and null or "" give 0.
     */
    public static int countLines(String str) {
        if(str == null || str.isEmpty())
        {
            return 0;
        }
        int lines = 1;
        int pos = 0;
        // indexOf returns -1 when no newline remains, and -1 + 1 = 0 ends the loop; otherwise pos
        // moves just past the newline found.
        while((pos = str.indexOf("\n", pos) + 1) != 0) {
            lines++;
        }
        return lines;
    }

    /**
     * Parses a JSON array of pool orders and inserts each one through the pool order DAO. An empty
     * string does nothing, and an unparsable string is logged and abandoned.
     */
    public static void getPoolOrders(String jsonString){
        JSONObject dataJsonObj = null;
        if(!"".equals(jsonString)){
            JSONArray jsonarray = null;
            try {
                jsonarray = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                LogFile.InsertToLogFile(new EntryEvent("POOL_DOWNLOAD", "JSON Parser", "Error parsing data", e.toString(), ""));
                return;
            }
            for (int i = 0; i < jsonarray.length(); i++) {

                try {
                    // A missing field makes get throw, which skips only this entry; a JSON null
                    // field is stored as the text "null" because toString is called on it.
                    dataJsonObj = jsonarray.getJSONObject(i);
                    PoolOrder tempOrder = new PoolOrder();
                    tempOrder.setAddress(dataJsonObj.get("Address1").toString());
                    tempOrder.setKey(dataJsonObj.get("Id").toString());
                    tempOrder.setCity(dataJsonObj.get("AddressCity").toString());
                    tempOrder.setAddressName(dataJsonObj.get("AddressName").toString());
                    tempOrder.setZipCode(dataJsonObj.get("AddressZip").toString());
                    tempOrder.setCustomerName(dataJsonObj.get("CustomerName").toString());
                    tempOrder.setNotes(dataJsonObj.get("Note").toString());
                    tempOrder.setOrderNo(dataJsonObj.get("OrderNo").toString());
                    tempOrder.setPoolId(dataJsonObj.get("PoolId").toString());
                    DaoFactory.getInstance().getPoolOrderDao().insertEntity(tempOrder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Hashes the text of the current Date, which has second resolution, so two calls within the
     * same second return the same value; the value may be negative.
     */
    public static int generateRandomId() {
        Date d = new Date();
        return new StringBuilder().append(d.toString()).hashCode();
    }

    /**
     * Pattern "ddMMyyyyhhmmss" uses the 12-hour clock, so 14:05:09 is written as 020509. A prefix
     * "img" gives "img_" followed by fourteen digits and ".jpg".
     */
    public static String generateImageName(String prefix) {
        final Calendar c = Calendar.getInstance();
        Date now = c.getTime();
        return prefix + "_" + new SimpleDateFormat("ddMMyyyyhhmmss").format(now) + ".jpg";
    }

    /**
     * Creates the "Images" subfolder on demand with mkdir, which makes one level only;
     * getApplicationFolder has already made the parent.
     */
    public static String getImageFolder() {
        String xmlfolder = getApplicationFolder() + File.separator + "Images";
        File xmldir = new File(xmlfolder);
        if (!xmldir.exists())
            xmldir.mkdir();
        return xmldir.toString();
    }


    /**
     * Unlike getImageFolder, this does not create the "Registrations" folder; callers must do that
     * before writing into it.
     */
    public static String getXmlFolder(){
        return getApplicationFolder() + File.separator + "Registrations";
    }

    /**
     * Creates the "TransportApp" folder under the external directory if it is absent and returns
     * its path.
     */
    public static String getApplicationFolder() {
        String dbFolder;
        File dir = getExternalDirectory();
        dbFolder = dir.toString() + File.separator + "TransportApp";
        File dbDir = new File(dbFolder);
        if (!dbDir.exists())
            dbDir.mkdir();
        return dbDir.toString();
    }

    /**
     * Returns false if commit fails or any exception occurs. getActivityState reads the value back
     * and defaults to true when nothing is stored.
     */
    public static boolean saveActivityState(Boolean activityState){
        boolean retVal = false;
        try{
            SharedPreferences settingPref = getApplicationContext().getSharedPreferences("mainactivitystate", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settingPref.edit();
            edit.putBoolean("activitystate",activityState);
            retVal = edit.commit();
        }catch(Exception ex){}
        return retVal;
    }


    public static Boolean getActivityState(){
        SharedPreferences settingpref = getApplicationContext().getSharedPreferences("mainactivitystate", Context.MODE_PRIVATE);
        return settingpref.getBoolean("activitystate",true);
    }

    /**
     * Copies every field of the setting into "settingmessageinterval". The numeric value is
     * narrowed to float, so a double 0.1 comes back from getMessagePollInterval as
     * 0.10000000149011612. A null settings argument throws inside the try, and the method returns
     * false.
     */
    public static Boolean saveMessagePollInterval(Settings settings) {
        boolean retVal = false;
        try {
            SharedPreferences settingMessageInterval = getApplicationContext().getSharedPreferences("settingmessageinterval", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorsettings = settingMessageInterval.edit();
            editorsettings.putString("Id", settings.getKey());
            editorsettings.putString("UserId", settings.getmUserId());
            editorsettings.putString("Name", settings.getmName());
            editorsettings.putString("strValue", settings.getmStrValue());
            editorsettings.putInt("intValue", settings.getmIntValue());
            editorsettings.putBoolean("bitValue", settings.ismBitValue());
            editorsettings.putFloat("numericValue", (float) settings.getmNumericValue());

            retVal = editorsettings.commit();
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * Returns null unless Id, UserId and Name were stored and intValue is above 0, so a stored
     * interval of 0 reads back as no setting at all.
     */
    public static Settings getMessagePollInterval() {
        Settings settingsInterval = null;
        String customerId = null;
        String userId = null;
        String name = null;
        String strValue = null;
        int intValue = 0;
        boolean bitValue = false;
        double numericValue = 0;
        SharedPreferences settingPref = getApplicationContext().getSharedPreferences("settingmessageinterval", Context.MODE_PRIVATE);
        customerId = settingPref.getString("Id", null);
        userId = settingPref.getString("UserId", null);
        name = settingPref.getString("Name", null);
        strValue = settingPref.getString("strValue", null);
        intValue = settingPref.getInt("intValue", 0);
        bitValue = settingPref.getBoolean("bitValue", false);
        numericValue = settingPref.getFloat("numericValue", 0);

        if (customerId != null && userId != null && name != null && intValue > 0) {
            settingsInterval = new Settings();
            settingsInterval.setKey(customerId);
            settingsInterval.setmUserId(userId);
            settingsInterval.setmName(name);
            settingsInterval.setmStrValue(strValue);
            settingsInterval.setmIntValue(intValue);
            settingsInterval.setmBitValue(bitValue);
            settingsInterval.setmNumericValue(numericValue);
        }
        return settingsInterval;
    }

    /**
     * Same layout as saveMessagePollInterval but in the "settingsPref" file, so the location and
     * message intervals never overwrite each other.
     */
    public static Boolean saveLocationInterval(Settings settings) {
        boolean retVal = false;
        try {
            SharedPreferences settingPref = getApplicationContext().getSharedPreferences("settingsPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorsettings = settingPref.edit();
            editorsettings.putString("Id", settings.getKey());
            editorsettings.putString("UserId", settings.getmUserId());
            editorsettings.putString("Name", settings.getmName());
            editorsettings.putString("strValue", settings.getmStrValue());
            editorsettings.putInt("intValue", settings.getmIntValue());
            editorsettings.putBoolean("bitValue", settings.ismBitValue());
            editorsettings.putFloat("numericValue", (float) settings.getmNumericValue());

            retVal = editorsettings.commit();
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * Same rules as getMessagePollInterval: null unless the three text keys exist and the interval
     * is positive.
     */
    public static Settings getLocationInterval() {
        Settings settingsInterval = null;
        String customerId = null;
        String userId = null;
        String name = null;
        String strValue = null;
        int intValue = 0;
        boolean bitValue = false;
        double numericValue = 0;
        SharedPreferences settingPref = getApplicationContext().getSharedPreferences("settingsPref", Context.MODE_PRIVATE);
        customerId = settingPref.getString("Id", null);
        userId = settingPref.getString("UserId", null);
        name = settingPref.getString("Name", null);
        strValue = settingPref.getString("strValue", null);
        intValue = settingPref.getInt("intValue", 0);
        bitValue = settingPref.getBoolean("bitValue", false);
        numericValue = settingPref.getFloat("numericValue", 0);

        if (customerId != null && userId != null && name != null && intValue > 0) {
            settingsInterval = new Settings();
            settingsInterval.setKey(customerId);
            settingsInterval.setmUserId(userId);
            settingsInterval.setmName(name);
            settingsInterval.setmStrValue(strValue);
            settingsInterval.setmIntValue(intValue);
            settingsInterval.setmBitValue(bitValue);
            settingsInterval.setmNumericValue(numericValue);
        }
        return settingsInterval;
    }

    /**
     * Shares "CustomerSetupPref" with the customer URL and the module flags; getCustomerId returns
     * "" until this is saved.
     */
    public static Boolean saveCustomerId(String customerId) {
        boolean retVal = false;
        try {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("CustomerSetupPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("customerId", customerId);
            retVal = editor.commit();
        } catch (Exception ex) {

        }
        return retVal;
    }

    public static String getCustomerId(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("CustomerSetupPref", Context.MODE_PRIVATE);
        return sharedPref.getString("customerId" , "");
    }

    /**
     * Stored beside the customer id; getCustomerUrl returns "" when no URL has been saved.
     */
    public static Boolean saveCustomerUrl(String customerUrl) {
        boolean retVal = false;
        try {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("CustomerSetupPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("customerurl", customerUrl);
            retVal = editor.commit();
        } catch (Exception ex) {

        }
        return retVal;
    }

    public static String getCustomerUrl(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("CustomerSetupPref", Context.MODE_PRIVATE);
        return sharedPref.getString("customerurl" , "");
    }

    /**
     * Splits the comma list and writes a key per token. "1" sets "modulesWeight" to "1", "2" sets
     * "modulesWeekButton" to "2", and any other token stores the whole list under "modules". So
     * "1,5" stores "1" under modulesWeight and "1,5" under modules. Keys are never removed, so a
     * later list without "1" leaves the old modulesWeight in place. The return value is the result
     * of the last commit.
     */
    public static Boolean saveModules(String params){
        boolean retVal = false;
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("CustomerSetupPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String[] paramlist = params.split(",");
        for(int i = 0; i< paramlist.length; i++){
            try{
                switch (paramlist[i]){
                    case "1":
                        editor.putString("modulesWeight", paramlist[i]);
                        retVal = editor.commit();
                        break;
                    case "2":
                        editor.putString("modulesWeekButton", paramlist[i]);
                        retVal = editor.commit();
                        break;
                    default:
                        editor.putString("modules", params);
                        retVal =  editor.commit();
                        break;
                }
            }catch(Exception ex){}
        }
        return retVal;
    }
    /**
     * Reads any key of the customer setup file, typically "modules", "modulesWeight" or
     * "modulesWeekButton", and returns "" when it is absent.
     */
    public static String getModules(String moduleKey){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("CustomerSetupPref", Context.MODE_PRIVATE);
        return sharedPref.getString(moduleKey , "");
    }

    /**
     * True only when the settings DAO returns a pool setting whose bit value is set; a missing row
     * counts as disabled.
     */
    public static boolean getPoolsModule() {
        boolean retVal = false;
        Settings data = DaoFactory.getInstance().getSettingsDao().getIfPoolIsEnabled();
        if (data == null) {
            retVal = false;
        }
        else {
            if (data.ismBitValue()) {
                retVal = true;
            }
            else {
                retVal = false;
            }
        }
        return retVal;
    }


    /**
     * Stores the record returned by the authentication DAO, not the arguments, so nothing is saved
     * when the credentials do not match. These "RememberAuth" keys are kept apart from the "Auth"
     * keys of the current user.
     */
    public static Boolean saveRememberMeUserInSharedPreference(String username, String password) {
        boolean retVal = false;
        try {
            Authentication tempAuth = DaoFactory.getInstance().getAuthenticationDao().AuthenticateUser(username, password);
            if (tempAuth != null) {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("RememberAuthId", tempAuth.getKey());
                editor.putString("RememberAuthUserName", tempAuth.getUserName());
                editor.putString("RememberAuthPassword", tempAuth.getPassword());
                editor.putInt("RememberAuthUserRole", tempAuth.getUserRole());
                retVal = editor.commit();
            }
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * Wipes all route, schedule, job, registration and relation tables, but only when no
     * registration is ready, not sent, failed or cancelled-ready, so unsent work survives a
     * vehicle change.
     */
    public static void ChangeVehicleAndClean() {
        DaoFactory.getInstance().getRouteScheduleDao().getAll();
        List<RegistrationSentRelation> regSents = DaoFactory.getInstance().getRegistrationSentRelationDao().getRegistrationsByStatus(
                new int[]{
                        RegistrationSentRelation.READY__CODE,
                        RegistrationSentRelation.NOT_SENT_CODE,
                        RegistrationSentRelation.ERROR_SENT_CODE,
                        RegistrationSentRelation.CANCELLED_READY_CODE
                });

        if(regSents.size() == 0){
            DaoFactory.getInstance().getRouteScheduleDao().deleteAllEntity();
            DaoFactory.getInstance().getRouteDao().deleteAllEntity();
            DaoFactory.getInstance().getJobDao().deleteAllEntity();
            DaoFactory.getInstance().getJobDetailDao().deleteAllEntity();
            DaoFactory.getInstance().getRouteScheduleJobRegDao().deleteAllEntity();
            DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().deleteAllEntity();
            DaoFactory.getInstance().getRouteScheduleJobRegAttchDao().deleteAllEntity();
            DaoFactory.getInstance().getRegistrationSentRelationDao().deleteAllEntity();
            DaoFactory.getInstance().getRouteScheduleJobStatusDao().deleteAllEntity();
            DaoFactory.getInstance().getRouteVehicleRelationDao().deleteAllEntity();
            DaoFactory.getInstance().getUniqueScheduleIdSentManagerDao().deleteAllEntity();
        }
    }


    /**
     * The wipe runs before the argument is checked, so it happens even when the vehicle is null or
     * incomplete. The vehicle is stored only when key, name and registration number are all set.
     */
    public static Boolean saveVehicleInSharedPrefrence(Vehicle vehicleInfo) {
        ChangeVehicleAndClean();
        boolean retVal = false;
        if (vehicleInfo != null) {
            try {
                if (vehicleInfo.getKey() != null && vehicleInfo.getName() != null && vehicleInfo.getRegistrationNumber() != null) {
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("VehicleId", vehicleInfo.getKey());
                    editor.putString("VehicleName", vehicleInfo.getName());
                    editor.putString("VehicleRegistration", vehicleInfo.getRegistrationNumber());
                    editor.putInt("NavigationMode", vehicleInfo.getmNavigationMode());
                    retVal = editor.commit();
                }
            } catch (Exception ex) {

            }
        }
        return retVal;
    }

    /**
     * Requires key, user name and password; the role is stored as given and read back with -100 as
     * the fallback.
     */
    public static Boolean saveUserInSharedPreference(Authentication authenticationData) {
        boolean retVal = false;
        if (authenticationData != null) {
            try {
                if (authenticationData.getKey() != null && authenticationData.getUserName() != null && authenticationData.getPassword() != null) {
                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("AuthId", authenticationData.getKey());
                    editor.putString("AuthUserName", authenticationData.getUserName());
                    editor.putString("AuthPassword", authenticationData.getPassword());
                    editor.putInt("AuthUserRole", authenticationData.getUserRole());
                    retVal = editor.commit();
                }
            } catch (Exception ex) {

            }
        }
        return retVal;
    }


    /**
     * Saves nothing and returns false if either value is null.
     */
    public static Boolean saveDownloadCredentialsInSharedPreference(String userName, String password) {
        boolean retVal = false;
        if (userName != null && password != null) {
            try {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("download_password", password);
                editor.putString("download_username", userName);
                retVal = editor.commit();
            } catch (Exception ex) {

            }
        }
        return retVal;
    }

    /**
     * Returns a record with only user name and password set, or null when either is missing.
     */
    public static Authentication getDownloadCredentialsFromPreference() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        Authentication retVal = null;
        String password = sharedPref.getString("download_password", null);
        String username = sharedPref.getString("download_username", null);
        if (password != null && username != null) {
            retVal = new Authentication();
            retVal.setUserName(username);
            retVal.setPassword(password);
        }
        return retVal;
    }

    /**
     * Removes all four vehicle keys, so getCurrentVehicleFromPreference returns null afterwards.
     */
    public static Boolean resetCurrentVehicleInSharedPreference() {
        boolean retVal = false;
        try {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("VehicleId");
            editor.remove("VehicleRegistration");
            editor.remove("VehicleName");
            editor.remove("NavigationMode");
            retVal = editor.commit();
        } catch (Exception ex) {

        }
        return retVal;
    }

    public static Boolean saveRememberMeInSharedPreference(boolean remember) {
        boolean retVal = false;
        try {
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("remember", remember);
            retVal = editor.commit();
        } catch (Exception ex) {

        }
        return retVal;
    }

    public static Boolean getRememberMeFromPreference() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("remember", false);
    }

    /**
     * Built only when id, user name and password are stored; a missing role reads as -100.
     */
    public static Authentication getRememberMeUserFromPreference() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        Authentication tempAuthData = null;
        String key = null;
        String username = null;
        String password = null;
        int role = -100;
        key = sharedPref.getString("RememberAuthId", null);
        username = sharedPref.getString("RememberAuthUserName", null);
        password = sharedPref.getString("RememberAuthPassword", null);
        role = sharedPref.getInt("RememberAuthUserRole", -100);

        if (key != null && username != null && password != null) {
            tempAuthData = new Authentication();
            tempAuthData.setKey(key);
            tempAuthData.setUserName(username);
            tempAuthData.setPassword(password);
            tempAuthData.setUserRole(role);
        }
        return tempAuthData;
    }

    /**
     * Computes the screen diagonal in inches from pixels and dpi. 1200 by 1920 pixels at 240 dpi
     * gives 5 by 8 inches, a diagonal near 9.43, so that screen counts as a tablet, while anything
     * under 6.5 does not.
     */
    public static boolean isTablet() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        double screenWidth = dm.widthPixels / dm.xdpi;
        double screenHeight = dm.heightPixels / dm.ydpi;
        double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        return size >= 6.5;
    }

    /**
     * Null unless id, registration and name are all stored; navigation mode falls back to 0.
     */
    public static Vehicle getCurrentVehicleFromPreference() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        Vehicle tempVehicleData = null;
        String vehicleId = null;
        String vehicleRegistration = null;
        String vehicleName = null;
        int navigationMode;
        vehicleId = sharedPref.getString("VehicleId", null);
        vehicleRegistration = sharedPref.getString("VehicleRegistration", null);
        vehicleName = sharedPref.getString("VehicleName", null);
        navigationMode = sharedPref.getInt("NavigationMode",0);

        if (vehicleId != null && vehicleRegistration != null && vehicleName != null) {
            tempVehicleData = new Vehicle();
            tempVehicleData.setKey(vehicleId);
            tempVehicleData.setRegistrationNumber(vehicleRegistration);
            tempVehicleData.setName(vehicleName);
            tempVehicleData.setmNavigationMode(navigationMode);
        }
        return tempVehicleData;
    }
    /**
     * Reads the "Auth" keys written by saveUserInSharedPreference; role falls back to -100.
     */
    public static Authentication getCurrentUserFromPreference() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        Authentication tempAuthData = null;
        String key = null;
        String username = null;
        String password = null;
        int role = -100;
        key = sharedPref.getString("AuthId", null);
        username = sharedPref.getString("AuthUserName", null);
        password = sharedPref.getString("AuthPassword", null);
        role = sharedPref.getInt("AuthUserRole", -100);

        if (key != null && username != null && password != null) {
            tempAuthData = new Authentication();
            tempAuthData.setKey(key);
            tempAuthData.setUserName(username);
            tempAuthData.setPassword(password);
            tempAuthData.setUserRole(role);
        }
        return tempAuthData;
    }


    /**
     * trim strips leading and trailing characters up to the space code, so "  \t" counts as
     * whitespace.
     */
    public static boolean stringIsNullOrWhiteSpace(String s) {
        if (s == null || s.trim().equalsIgnoreCase(""))
            return true; // Yes, is null or whitespace.
        return false;
    }


    /**
     * Looks only at networks named WIFI or MOBILE; other types are ignored. Each matching entry
     * overwrites its flag, so with several entries of one type the last one listed decides.
     */
    public static boolean networkConnectionAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
        boolean isWifiConn = false;
        boolean isMobileConn = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                isWifiConn = ni.isConnected();
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                isMobileConn = ni.isConnected();
        }
        if (isMobileConn || isWifiConn)
            return true;
        else
            return false;
    }

    /**
     * Writes one "name - type - number" line per contact, each ending in a newline; an empty list
     * gives "".
     */
    public static String ContactInfoTosingleString(List<ContactInfo> contactInfoToPrint) {
        StringBuilder returnString = new StringBuilder();
        for (ContactInfo ci : contactInfoToPrint) {
            returnString.append(ci.getName());
            returnString.append(" - ");
            returnString.append(ci.getContactInfoTypeName());
            returnString.append(" - ");
            returnString.append(ci.getNumber());
            returnString.append("\n");
        }

        return returnString.toString();
    }

    /**
     * Title, message and icon are set only for resource ids above 0, so 0 skips them. With a
     * listener, the dialog gets the given positive button plus a cancel button that only
     * dismisses. Without one, okButtonResId is ignored and a single OK button dismisses.
     */
    public static void createAlertDialog(Context c, int titleId, int msgId, int iconId, DialogInterface.OnClickListener onYesEvent, int okButtonResId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(c);
        if (titleId > 0) {
            alert.setTitle(titleId);
        }
        if (msgId > 0) {
            alert.setMessage(msgId);
        }
        if (iconId > 0) {
            alert.setIcon(iconId);
        }
        if (onYesEvent != null) {
            alert.setPositiveButton(okButtonResId, onYesEvent);
            alert.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            alert.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        alert.create().show();
    }


    /**
     * Imports a downloaded JSON array of schedules. Each entry is matched against stored schedules
     * by order number, day and route, and separately by key. The entry is then inserted as new,
     * refreshed, moved away or skipped, and order numbers touched are recorded in the created and
     * updated lists. Each entry runs in its own try, so one bad entry is logged and the rest
     * continue. The last update time is saved only when at least one new schedule reached the
     * route stage.
     */
    public static void readnewOrder(String jsonString){
        //This is where the orders are read from the Json string.
        LogFile.InsertToLogFile(new EntryEvent("Recieved Json", jsonString, "", "", ""));
        // Set once any entry reaches the route-creation stage, which happens only for newly
        // inserted schedules.
        boolean ordersUpdate = false;
        // Names the field being read; the outer catch appends it to the log so a parse failure
        // shows where it stopped.
        String step = "";
        String orderNumberUpdated = "";
        String regNo = null;
        try {
            // Every schedule stored or updated below gets this registration number, which stays
            // null when no vehicle is saved.
            Vehicle currVehicle = Utils.getCurrentVehicleFromPreference();
            if(currVehicle != null) {
                regNo = currVehicle.getRegistrationNumber(); //We get the registration number of the vehicle.
            }
            if(jsonString == ""){
                return;
            }
            // Only a failure to parse the whole array reaches the outer JSONException catch;
            // errors inside an entry go to the per-entry catch.
            JSONArray jsonarray = new JSONArray(jsonString);
                step = "";
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Reset per entry; both default to false when the JSON field is missing or
                    // null.
                    Boolean extraResend = false;
                    Boolean moved = false;
                    try {
                        Route nRoute = new Route();
                        JSONObject dataJsonObj = jsonarray.getJSONObject(i);
                        JSONDownload jsonDownload = new JSONDownload();
                        // The entry is also parsed into a JSONDownload object, which is not read
                        // again in this method.
                        jsonDownload.FromJSON(dataJsonObj);

                        RouteSchedule orgRouteschedule = new RouteSchedule();
                        step = "RouteSchedule";
                        orgRouteschedule.setKey(dataJsonObj.get("Key").toString());
                        step = "RouteSchedule/key";
                        // Parsed early so a non-numeric key fails the entry here; the value links
                        // every route of this entry to the schedule.
                        int nkey = Integer.parseInt(orgRouteschedule.getKey());
                        // The cast fails with a ClassCastException when the parser returns a
                        // non-Integer, and the per-entry catch then skips the whole entry; the
                        // same holds for the other casts below.
                        orgRouteschedule.setRouteId((int) dataJsonObj.get("RouteId"));
                        step = "RouteSchedule/routeId";
                        orgRouteschedule.setVehicle(regNo);

                        Calendar cal = Calendar.getInstance();
                        String scheduledString = dataJsonObj.get("ScheduleDate").toString();
                        // Strips the "/Date(" and ")/" wrapper and any sign-led offset.
                        // "/Date(123456789+0100)/" becomes "123456789", read as epoch
                        // milliseconds, so the offset is dropped.
                        long milliseconds = Long.valueOf(scheduledString.replace("/Date(", "").replace(")/", "").split("[+-]")[0]);
                        cal.setTimeInMillis(milliseconds);

                        orgRouteschedule.setScheduledDate(cal.getTime());
                        step = "RouteSchedule/scheduleDate";
                        // Deleted arrives as text; only the exact value "true" marks the schedule
                        // deleted, and a missing or null field leaves the default flag.
                        if(dataJsonObj.isNull("Deleted") == false) {
                            String deleted = dataJsonObj.getString("Deleted");
                            orgRouteschedule.setDeleted(false);
                            step = "RouteSchedule/Deleted";
                            if (deleted.equals("true")) {
                                orgRouteschedule.setDeleted(true);
                            }

                        }
                        step = "RouteSchedule/scheduleDate";
                        orgRouteschedule.setRecurrencePattern((int) dataJsonObj.get("RecurrencePattern"));
                        step = "RouteSchedule/RecurrencePattern";
                        orgRouteschedule.setmAddressAddress1((String) dataJsonObj.get("Address1"));
                        step = "RouteSchedule/Address1";
                        // Prefers JobName as the shown customer name and falls back to
                        // CustomerName when JobName is null.
                        if(dataJsonObj.isNull("JobName") == false){
                            orgRouteschedule.setmCustomerName((String) dataJsonObj.get("JobName"));
                        }
                        else{
                            orgRouteschedule.setmCustomerName((String) dataJsonObj.get("CustomerName"));
                        }
                        step = "RouteSchedule/JobName";
                        orgRouteschedule.setmAddressZipCode((String) dataJsonObj.get("AddressZip"));
                        orgRouteschedule.setmJob((Integer) dataJsonObj.get("JobId"));
                        step = "RouteSchedule/JobId";
                        orgRouteschedule.setmAddressAddrName(null);
                        if(dataJsonObj.isNull("AddressName") == false) {
                            orgRouteschedule.setmAddressAddrName((String)dataJsonObj.get("AddressName"));
                        }
                        // With ResendExtra set, an existing match whose status is 4 is treated as
                        // no match further down.
                        step = "RouteSchedule/ResendExtra";
                        if(dataJsonObj.isNull("ResendExtra") == false) {
                            extraResend =  (Boolean) dataJsonObj.get("ResendExtra");
                        }
                        orgRouteschedule.setmAddressId((int)dataJsonObj.get("AddressId"));
                        orgRouteschedule.setmSeason((int)dataJsonObj.get("Season"));
                        orgRouteschedule.setmJobpriority((Integer)dataJsonObj.get("JobPriority"));
                        orgRouteschedule.setOrderNo((String)dataJsonObj.get("OrderNo"));
                        orgRouteschedule.setUniqueScheduleId((String)dataJsonObj.get("UniqueScheduleId"));

                        // Reset so the value from a previous use of the object never carries over;
                        // FromPool and UsedUniqueScheduleId below only change it when present.
                        orgRouteschedule.setUsedUniqueScheduleId(null);
                        orgRouteschedule.setIsfromPool(false);
                        if(dataJsonObj.isNull("FromPool") == false) {
                            if((boolean) dataJsonObj.get("FromPool")){
                                orgRouteschedule.setIsfromPool(true);
                            }
                        }
                        if(dataJsonObj.isNull("UsedUniqueScheduleId") == false){
                            orgRouteschedule.setUsedUniqueScheduleId((String)dataJsonObj.get("UsedUniqueScheduleId"));
                        }
                        step = "RouteSchedule/Moved";
                        if(dataJsonObj.isNull("Moved") == false) {
                            moved = (boolean) dataJsonObj.get("Moved");
                        }
                        step = "RouteSchedule/MovedFrom";
                        // An empty or null MovedFrom both leave the empty string.
                        orgRouteschedule.setMovedFrom("");
                        if(dataJsonObj.isNull("MovedFrom") == false) {
                            if(((String)dataJsonObj.get("MovedFrom")).equals("") == false) {
                                orgRouteschedule.setMovedFrom((String) dataJsonObj.get("MovedFrom"));
                            }
                        }
                        orgRouteschedule.setVehicle(regNo);
                        LogFile.InsertToLogFile(new EntryEvent("DOWNLOADERSERVISS", "Order key", "", orgRouteschedule.getKey(), ""));

                        // Matches by order number, the schedule day at midnight, and route id, so
                        // a schedule re-sent under a new key still finds its stored row.
                        RouteSchedule currentRouteschedule = DaoFactory.getInstance().getRouteScheduleDao().getRouteScheduleByRouteAndOrderId(
                                orgRouteschedule.getOrderNo()
                                ,new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(orgRouteschedule.getScheduledDate())
                                ,(orgRouteschedule.getRouteId()) + "");
                        // The matched row is first re-tagged with the current vehicle, even when
                        // it is later ignored.
                        if(currentRouteschedule != null){
                            currentRouteschedule.setVehicle(regNo);
                            DaoFactory.getInstance().getRouteScheduleDao().updateEntityInternal(currentRouteschedule);
                            if(extraResend == true && currentRouteschedule.getStatus() == 4){
                                currentRouteschedule = null;
                            }
                        }
                        // A second lookup, this time by the downloaded key.
                        BaseEntity currentScheduleByKey = DaoFactory.getInstance().getRouteScheduleDao().getById(orgRouteschedule.getKey());
                        boolean orderMade = false;
                        // New schedule: neither key stored nor marked moved. It is inserted unless
                        // an order, day and route match exists or it arrives deleted, and
                        // orderMade lets it reach the route, job and line code below.
                        if (currentScheduleByKey == null && moved == false) {
                            if (currentRouteschedule != null || orgRouteschedule.isDeleted()) {
                                continue;
                            }
                            orgRouteschedule.setVehicle(regNo);
                            LogFile.InsertToLogFile(new EntryEvent("HTTPCONNECTION", "Order key", "", orgRouteschedule.getKey(), "NOT IN DB"));
                            DaoFactory.getInstance().getRouteScheduleDao().insertEntity(orgRouteschedule);
                            orderMade = true;
                        } else {
                            // Looks up the registration of the order, day and route match; that
                            // match may be null here when only the key lookup found a row.
                            RouteScheduleJobReg tempReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(currentRouteschedule);
                            if (tempReg != null && orgRouteschedule.isDeleted() == false) {
                                int status = tempReg.getStatus();
                                // Status 2 or 6 keeps the stored key, unique id, job and priority,
                                // and only adds job lines the registration lacks.
                                if (status == 2 || status == 6) {
                                    // A registration already exists, so only the job and missing lines are refreshed.
                                    orgRouteschedule.setKey(currentRouteschedule.getKey());
                                    currentRouteschedule.setVehicle(regNo);
                                    orgRouteschedule.setVehicle(regNo);
                                    orgRouteschedule.setUniqueScheduleId(currentRouteschedule.getUniqueScheduleId());
                                    orgRouteschedule.setmJob(currentRouteschedule.getmJob());
                                    orgRouteschedule.setmJobpriority(currentRouteschedule.getmJobpriority());

                                    DaoFactory.getInstance().getRouteScheduleDao().updateEntityInternal(currentRouteschedule);
                                    DaoFactory.getInstance().getRouteScheduleDao().updateEntityInternal(orgRouteschedule);
                                    // Collected for every refreshed entry but not read again in
                                    // this method.
                                    orderNumberUpdated += orgRouteschedule.getOrderNo() + "\n";

                                    dataJsonObj.getJSONArray("routs");
                                    JSONObject jobJsonObj = dataJsonObj.getJSONObject("job");

                                    Job nJob = new Job();
                                    nJob.setKey(currentRouteschedule.getmJob()+"");
                                    step = "Job/Id";
                                    nJob.setCustomer((int) jobJsonObj.get("Customer"));
                                    step = "Job/Customer";
                                    nJob.setDisplayName((String) jobJsonObj.get("DisplayName"));
                                    step = "Job/DisplayName";
                                    nJob.setJobType(jobJsonObj.get("JobType").toString());
                                    nJob.setNote("");
                                    if(jobJsonObj.isNull("Note") == false){
                                        nJob.setNote((String)jobJsonObj.get("Note"));
                                    }
                                    step = "Job/Note";
                                    nJob.setExtraInfo("");
                                    if(jobJsonObj.isNull("ExtraInfo") == false){
                                        nJob.setExtraInfo((String)jobJsonObj.get("ExtraInfo"));
                                    }
                                    step = "Job/ExtraInfo";
                                    nJob.setOrderTime("");
                                    if(jobJsonObj.isNull("OrderTime") == false){
                                        nJob.setOrderTime((String)jobJsonObj.get("OrderTime"));
                                    }
                                    nJob.setOrigin((Integer) jobJsonObj.get("Origin"));
                                    nJob.setAddress((Integer) jobJsonObj.get("PickupAddress"));

                                    // The job key is replaced by the registration's job, so a job
                                    // row is inserted under that key if none is stored yet.
                                    nJob.setKey(tempReg.getRouteScheduleJob()+"");
                                    BaseEntity tempStoredJob = DaoFactory.getInstance().getJobDao().getById(nJob.getKey());
                                    if(tempStoredJob == null){
                                        DaoFactory.getInstance().getJobDao().insertEntity(nJob);
                                    }
                                    DaoFactory.getInstance().getRouteScheduleJobRegDao().updateEntityInternal(tempReg);
                                    JSONArray linesJsonAray = dataJsonObj.getJSONArray("lines");
                                    DaoFactory.getInstance().getJobDetailDao().getJobDetailsSimpleForJob(orgRouteschedule);
                                    // Lines are added only when the registration has fewer detail
                                    // rows than the download sends lines; with equal counts
                                    // nothing is inserted.
                                    int jobsRegCount = DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getAllForJobRegByJobRegGuid(tempReg.getRegGuid()).size();
                                    step = "Job/PickupAddress";

                                    if(jobsRegCount < linesJsonAray.length()) {
                                        boolean updatableLine = false;
                                        for (int j = 0; j < linesJsonAray.length(); j++) {
                                            JSONObject lineJsonObj = linesJsonAray.getJSONObject(j);
                                            JobDetails nJobDetails = new JobDetails();
                                            step = "JobDetail/";
                                            nJobDetails.setKey(lineJsonObj.get("Id").toString());
                                            nJobDetails.setJobId(currentRouteschedule.getmJob());
                                            step = "JobDetail/Job";
                                            nJobDetails.setDescription((String) lineJsonObj.get("Description"));
                                            step = "JobDetail/Description";
                                            nJobDetails.setContainerId((String) lineJsonObj.get("ContainerId"));
                                            step = "JobDetail/ContainerId";
                                            nJobDetails.setContainerKeyIn((boolean) lineJsonObj.get("ContainerKeyin"));
                                            step = "JobDetail/ContainerKeyin";
                                            nJobDetails.setGarbageKeyIn((boolean) lineJsonObj.get("GarbageKeyin"));
                                            step = "JobDetail/GarbageKeyin";
                                            nJobDetails.setKeyIn((boolean) lineJsonObj.get("KeyIn"));
                                            step = "JobDetail/KeyIn";
                                            nJobDetails.setProductId((int) lineJsonObj.get("Product"));
                                            step = "JobDetail/Product";
                                            nJobDetails.setQuantity((int) lineJsonObj.get("Quantity"));
                                            step = "JobDetail/Quantity";
                                            nJobDetails.setUnit((int) lineJsonObj.get("ProductUnit"));
                                            step = "JobDetail/ProductUnit";
                                            nJobDetails.setUnitName((String) lineJsonObj.get("ProductUnitName"));
                                            step = "JobDetail/ProductUnitName";
                                            nJobDetails.setProductName((String) lineJsonObj.get("ProductName"));
                                            step = "JobDetail/ProductName";

                                            // A line is inserted only when the registration has no
                                            // detail for its product and the job has no line for
                                            // that product, so a product is never stored twice.
                                            if(DaoFactory.getInstance().getRouteScheduleJobRegDetailDao().getLinesByProductAndGui(tempReg.getRegGuid(), nJobDetails.getProductId() +"").size() == 0
                                                    && DaoFactory.getInstance().getJobDetailDao().GetJobDetailsForJobByProduct(nJobDetails.getProductId()+"", nJobDetails.getJobId()+"") == null) {
                                                DaoFactory.getInstance().getJobDetailDao().insertEntity(nJobDetails);
                                                updatableLine = true;
                                            }
                                        }
                                        // Appends the order number to the updated list once;
                                        // getUpdatedOrder gives "" at first, so the list starts
                                        // with a newline.
                                        if (updatableLine) {
                                            String tempUpdatedOrder = getUpdatedOrder();
                                            if (tempUpdatedOrder.contains(tempReg.getOrderNo()) == false) {
                                                tempUpdatedOrder = tempUpdatedOrder + "\n" + tempReg.getOrderNo();
                                            }
                                            setUpdatedOrder(tempUpdatedOrder);
                                        }
                                    }
                                    continue;
                                }

                                // Any other registration status: the schedule is stored only when
                                // its key is new and it is not moved, and the entry continues to
                                // routes and lines only if orderMade became true.
                                LogFile.InsertToLogFile(new EntryEvent("Order made", "Order key", "", orgRouteschedule.getKey(), "NOT IN DB"));
                                currentRouteschedule = DaoFactory.getInstance().getRouteScheduleDao().getRouteScheduleByRouteAndOrderId(
                                        orgRouteschedule.getOrderNo()
                                        , new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(orgRouteschedule.getScheduledDate())
                                        , orgRouteschedule.getRouteId() + "");

                                BaseEntity storedSchedule = DaoFactory.getInstance().getRouteScheduleDao().getById(orgRouteschedule.getKey());
                                if (storedSchedule == null && moved == false) {
                                    orgRouteschedule.setVehicle(regNo);
                                    DaoFactory.getInstance().getRouteScheduleDao().insertEntity(orgRouteschedule);
                                    if (currentRouteschedule == null) {
                                        DaoFactory.getInstance().getRouteScheduleDao().insertEntity(orgRouteschedule);
                                        orderMade = true;
                                    }
                                }
                                if (orderMade == false) {
                                    continue;
                                }
                            } else {
                                // No registration, or the download is deleted. A moved schedule
                                // removes the matched local row and stops here.
                                if (moved == true && currentRouteschedule != null) {
                                    DaoFactory.getInstance().getRouteScheduleDao().deleteEntityInternalByKey(currentRouteschedule);
                                    continue;
                                }
                                // Keeps the local key, unique id and job so the update below
                                // overwrites the stored row instead of adding one.
                                if (currentRouteschedule != null) {
                                    orgRouteschedule.setKey(currentRouteschedule.getKey());
                                    orgRouteschedule.setUniqueScheduleId(currentRouteschedule.getUniqueScheduleId());
                                    orgRouteschedule.setmJob(currentRouteschedule.getmJob());
                                }
                                if (dataJsonObj.isNull("Deleted") == false) {
                                    String deleted = dataJsonObj.getString("Deleted");
                                    orgRouteschedule.setDeleted(false);
                                    step = "RouteSchedule/Deleted";
                                    if (deleted.equals("true")) {
                                        orgRouteschedule.setDeleted(true);
                                        // A deleted schedule with no registration removes the
                                        // matched row; with a registration the row stays and is
                                        // updated with the deleted flag.
                                        if (tempReg == null) {
                                            DaoFactory.getInstance().getRouteScheduleDao().deleteEntityInternalByKey(currentRouteschedule);
                                        }
                                    }
                                }
                                orgRouteschedule.setVehicle(regNo);
                                DaoFactory.getInstance().getRouteScheduleDao().updateEntityInternal(orgRouteschedule);
                                orderNumberUpdated += orgRouteschedule.getOrderNo() + "\n";

                                dataJsonObj.getJSONArray("routs");
                                JSONObject jobJsonObj = dataJsonObj.getJSONObject("job");
                                Job nJob = new Job();
                                // Here the job key comes from the download, and the job is only
                                // updated when a row with that key already exists; a missing job
                                // is not inserted on this path.
                                nJob.setKey(jobJsonObj.get("Id").toString());
                                step = "Job/Id";
                                nJob.setCustomer((int) jobJsonObj.get("Customer"));
                                step = "Job/Customer";
                                nJob.setDisplayName((String) jobJsonObj.get("DisplayName"));
                                step = "Job/DisplayName";
                                nJob.setJobType(jobJsonObj.get("JobType").toString());
                                nJob.setNote("");
                                if(jobJsonObj.isNull("Note") == false){
                                    nJob.setNote((String)jobJsonObj.get("Note"));
                                }
                                step = "Job/Note";
                                nJob.setExtraInfo("");
                                if(jobJsonObj.isNull("ExtraInfo") == false){
                                    nJob.setExtraInfo((String)jobJsonObj.get("ExtraInfo"));
                                }
                                step = "Job/ExtraInfo";
                                nJob.setOrderTime("");
                                if(jobJsonObj.isNull("OrderTime") == false){
                                    nJob.setOrderTime((String)jobJsonObj.get("OrderTime"));
                                }
                                nJob.setOrigin((Integer) jobJsonObj.get("Origin"));
                                nJob.setAddress((Integer) jobJsonObj.get("PickupAddress"));

                                DaoFactory.getInstance().getJobDao().getAll();
                                if (DaoFactory.getInstance().getJobDao().getJobById(nJob.getKey()) != null) {
                                    DaoFactory.getInstance().getJobDao().updateEntityInternalByKey(nJob);
                                }
                                JSONArray linesJsonAray = dataJsonObj.getJSONArray("lines");
                                // The stored lines of the job are replaced by the downloaded ones.
                                for (JobDetails oldJobDetails : DaoFactory.getInstance().getJobDetailDao().getJobDetailsSimpleForJob(orgRouteschedule)) {
                                    DaoFactory.getInstance().getJobDetailDao().deleteEntity(oldJobDetails);
                                }
                                step = "Job/PickupAddress";
                                // Re-inserts each downloaded line under the schedule's job id; a
                                // line whose Id is still stored elsewhere is skipped.
                                for (int j = 0; j < linesJsonAray.length(); j++) {
                                    JSONObject lineJsonObj = linesJsonAray.getJSONObject(j);
                                    JobDetails nJobDetails = new JobDetails();
                                    step = "JobDetail/";
                                    nJobDetails.setKey(lineJsonObj.get("Id").toString());
                                    nJobDetails.setJobId(orgRouteschedule.getmJob());
                                    step = "JobDetail/Job";
                                    nJobDetails.setDescription((String) lineJsonObj.get("Description"));
                                    step = "JobDetail/Description";
                                    nJobDetails.setContainerId((String) lineJsonObj.get("ContainerId"));
                                    step = "JobDetail/ContainerId";
                                    nJobDetails.setContainerKeyIn((boolean) lineJsonObj.get("ContainerKeyin"));
                                    step = "JobDetail/ContainerKeyin";
                                    nJobDetails.setGarbageKeyIn((boolean) lineJsonObj.get("GarbageKeyin"));
                                    step = "JobDetail/GarbageKeyin";
                                    nJobDetails.setKeyIn((boolean) lineJsonObj.get("KeyIn"));
                                    step = "JobDetail/KeyIn";
                                    nJobDetails.setProductId((int) lineJsonObj.get("Product"));
                                    step = "JobDetail/Product";
                                    nJobDetails.setQuantity((int) lineJsonObj.get("Quantity"));
                                    step = "JobDetail/Quantity";
                                    nJobDetails.setUnit((int) lineJsonObj.get("ProductUnit"));
                                    step = "JobDetail/ProductUnit";
                                    nJobDetails.setUnitName((String) lineJsonObj.get("ProductUnitName"));
                                    step = "JobDetail/ProductUnitName";
                                    nJobDetails.setProductName((String) lineJsonObj.get("ProductName"));
                                    step = "JobDetail/ProductName";

                                    BaseEntity storedJobDetail = DaoFactory.getInstance().getJobDetailDao().getById(nJobDetails.getKey());
                                    if (storedJobDetail == null) {
                                        DaoFactory.getInstance().getJobDetailDao().insertEntity(nJobDetails);
                                    }
                                }
                                continue;
                            }
                        }
                        // The schedule has been stored, so the download counts as an update even if the details below fail.
                        ordersUpdate = true;
                        //Here we create the routes that we store in the database.
                        JSONArray routsJsonAray = dataJsonObj.getJSONArray("routs");
                        // The same Route object is reused for every entry in "routs", its fields
                        // overwritten each pass; a route whose Id is already stored is not
                        // inserted again.
                        for (int j = 0; j < routsJsonAray.length(); j++) {
                            JSONObject routeJsonObj = routsJsonAray.getJSONObject(j);
                            step = "Route";
                            nRoute.setKey(routeJsonObj.get("Id").toString());
                            step = "Route/Key";
                            nRoute.setName((String) routeJsonObj.get("Name"));
                            step = "Route/Name";
                            String recurrencePattern = routeJsonObj.get("RecurrencePattern").toString();
                            nRoute.setRecurrence(Integer.parseInt(recurrencePattern));
                            step = "Route/RecurrencePattern";
                            nRoute.setRouteSchedule(nkey);
                            BaseEntity storedRoute = DaoFactory.getInstance().getRouteDao().getById(nRoute.getKey());
                            if (storedRoute == null) {
                                DaoFactory.getInstance().getRouteDao().insertEntity(nRoute);
                            }

                        }
                        // A job with an already stored Id is left unchanged; only new job ids are
                        // inserted.
                        JSONObject jobJsonObj = dataJsonObj.getJSONObject("job");
                        Job nJob = new Job();
                        nJob.setKey(jobJsonObj.get("Id").toString());
                        step = "Job/Id";
                        nJob.setCustomer((int) jobJsonObj.get("Customer"));
                        step = "Job/Customer";
                        nJob.setDisplayName((String) jobJsonObj.get("DisplayName"));
                        step = "Job/DisplayName";
                        nJob.setJobType(jobJsonObj.get("JobType").toString());
                        nJob.setNote("");
                        if(jobJsonObj.isNull("Note") == false){
                            nJob.setNote((String)jobJsonObj.get("Note"));
                        }
                        step = "Job/Note";
                        nJob.setExtraInfo("");
                        if(jobJsonObj.isNull("ExtraInfo") == false){
                            nJob.setExtraInfo((String)jobJsonObj.get("ExtraInfo"));
                        }
                        step = "Job/ExtraInfo";
                        nJob.setOrderTime("");
                        if(jobJsonObj.isNull("OrderTime") == false){
                            nJob.setOrderTime((String)jobJsonObj.get("OrderTime"));
                        }
                        nJob.setOrigin((Integer) jobJsonObj.get("Origin"));
                        nJob.setAddress((Integer) jobJsonObj.get("PickupAddress"));

                        BaseEntity tempStoredJob = DaoFactory.getInstance().getJobDao().getById(nJob.getKey());
                        if (tempStoredJob == null) {
                            DaoFactory.getInstance().getJobDao().insertEntity(nJob);
                        }
                        JSONArray linesJsonAray = dataJsonObj.getJSONArray("lines");
                        step = "Job/PickupAddress";
                        boolean newLineAdded = false;
                        for (int j = 0; j < linesJsonAray.length(); j++) {
                            JSONObject lineJsonObj = linesJsonAray.getJSONObject(j);
                            JobDetails nJobDetails = new JobDetails();
                            step = "JobDetail/";
                            nJobDetails.setKey(lineJsonObj.get("Id").toString());
                            // On this path each line takes its job id from its own "Job" field,
                            // whereas the refresh paths use the schedule's job.
                            nJobDetails.setJobId((int) lineJsonObj.get("Job"));
                            step = "JobDetail/Job";
                            nJobDetails.setDescription((String) lineJsonObj.get("Description"));
                            step = "JobDetail/Description";
                            nJobDetails.setContainerId((String) lineJsonObj.get("ContainerId"));
                            step = "JobDetail/ContainerId";
                            nJobDetails.setContainerKeyIn((boolean) lineJsonObj.get("ContainerKeyin"));
                            step = "JobDetail/ContainerKeyin";
                            nJobDetails.setGarbageKeyIn((boolean) lineJsonObj.get("GarbageKeyin"));
                            step = "JobDetail/GarbageKeyin";
                            nJobDetails.setKeyIn((boolean) lineJsonObj.get("KeyIn"));

                            step = "JobDetail/KeyIn";
                            nJobDetails.setProductId((int) lineJsonObj.get("Product"));

                            step = "JobDetail/Product";
                            nJobDetails.setQuantity((int) lineJsonObj.get("Quantity"));

                            step = "JobDetail/Quantity";
                            nJobDetails.setUnit((int) lineJsonObj.get("ProductUnit"));

                            step = "JobDetail/ProductUnit";
                            nJobDetails.setUnitName((String) lineJsonObj.get("ProductUnitName"));

                            step = "JobDetail/ProductUnitName";
                            nJobDetails.setProductName((String) lineJsonObj.get("ProductName"));

                            step = "JobDetail/ProductName";


                            BaseEntity storedJobDetail = DaoFactory.getInstance().getJobDetailDao().getById(nJobDetails.getKey());
                            if (storedJobDetail == null) {
                                DaoFactory.getInstance().getJobDetailDao().insertEntity(nJobDetails);
                                newLineAdded = true;
                            }

                        }
                        // Only a schedule inserted in this run that also received at least one new
                        // line is added to the created list, once per order number.
                        if (orderMade && newLineAdded) {
                            String tempCreatedOrder = getCreatedOrder();
                            if (tempCreatedOrder.contains(orgRouteschedule.getOrderNo()) == false) {
                                tempCreatedOrder = tempCreatedOrder + "\n" + orgRouteschedule.getOrderNo();
                            }
                            setCreatedOrder(tempCreatedOrder);
                        }
                    }
                    catch(Exception e){
                        LogFile.InsertToLogFile(new EntryEvent("ORDER_DOWNLOAD", "ERROR", "", e.toString(), ""));

                    }
                }
                // Saved only after the loop, so a failure in one entry still lets earlier new
                // schedules count.
                if(ordersUpdate == true){
                    saveLastUpdateTime(Calendar.getInstance().getTime());
                }
            }
            catch (JSONException ex) {
                Log.e("JSON Parser", "Error parsing data " + ex.toString() + step);
                LogFile.InsertToLogFile(new EntryEvent("ORDER_DOWNLOAD", "JSON Parser", "Error parsing data", ex.toString() + " " +step, ""));
            }
        }


    /**
     * Counts cached schedules that are not deleted and have no job registration; 0 means every one
     * has a registration, and an empty or missing cache also gives 0.
     */
    public static int canendDay(){
        //Here we fetch all eligible jobs and make sure they are all sent.
        int retVal = 0;
        // The cache entry under "jobkey" is expected to be a map of schedules; a value of another
        // type makes this cast throw.
        HashMap<String, RouteSchedule> fullJobs =  (HashMap<String, RouteSchedule>) Cache.getInstance().getFromCache("jobkey");
        if(fullJobs != null) {
            //Here we will get the jobs and check on status as well as registrations made on jobs.
            for (RouteSchedule rs : fullJobs.values()) {
                if(rs.isDeleted() == false) {
                    RouteScheduleJobReg jobReg = DaoFactory.getInstance().getRouteScheduleJobRegDao().getJobRegByRouteSchedule(rs);
                    if(jobReg == null){
                        retVal++;
                    }
                }
            }
        }
        return retVal;
    }
    /**
     * Reads the flag written by saveActivityStatus, false until it is saved.
     */
    public static boolean getisActivityOpen() {
        SharedPreferences prefs = applicationContext.getSharedPreferences("activityopenpref", Context.MODE_PRIVATE);
        return prefs.getBoolean("isactivityopen", false);
    }

    /**
     * Uses the app's external files directory when the context is set and storage is available,
     * and otherwise falls back to the fixed path above; exceptions keep the fallback.
     */
    public static File getExternalDirectory() {
        File root = null;
        root = new File("/storage/emulated/0/Android/data/com.elrodor.TransportApp/files/TransportApp");

        try {
            if (applicationContext != null && applicationContext.getExternalFilesDir(null) != null) {
                root = applicationContext.getExternalFilesDir(null);
            }
        } catch (Exception ex) {

        }

        return root;
    }

    public static File[] getFilesForFolder(File folder){
        File list[] = folder.listFiles();
        for(File f : list){
            f.isDirectory();
        }
        return null;
    }

    /**
     * Walks back from the end until it meets the symbol and returns what follows it, so
     * "a/b/c.jpg" with '/' gives "c.jpg"; null or "" give null.
     */
    public static String getLastSplit(String source, char symbol){
        String retString = null;
        if(source != null) {
            int length = source.length();
            if(length > 0){
                int pos;
                // Stops at the index of the last symbol, or at 0 once the start is reached.
                for(pos = length; pos != 0 && source.charAt(--pos) != symbol;){}
                retString = source.substring(pos+1, length);
            }
        }
        return  retString;
    }

    /**
     * Same backward scan for the last dot, but the dot is kept in the result, so "photo.jpg" gives
     * ".jpg"; null or "" give null.
     */
    public static String getExtension(String source){
        String retString = null;
        if(source != null) {
            int length = source.length();
            if(length > 0){
                int pos;
                for(pos = length; pos != 0 && source.charAt(--pos) != '.';){}
                retString = source.substring(pos, length);
            }
        }
        return  retString;
    }
    /**
     * Builds "V <name> Build <code>" from the package info, or returns "" if the lookup fails or
     * the context is not set.
     */
    public static String getVersionAndBuild() {
        String retVal = "";
        try {
            PackageInfo pinfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            String versionName = pinfo.versionName;
            int versionNumber = pinfo.versionCode;
            retVal = "V " + versionName + " Build " + versionNumber;
        } catch (Exception ex) {

        }
        return retVal;
    }

    /**
     * False when the settings DAO finds no supplement setting; otherwise its bit value.
     */
    public static boolean checkSuppliment(){
        boolean retVal = false;
        Settings supplimentSetting = DaoFactory.getInstance().getSettingsDao().getIfSupplimentIsEnabled();
        if(supplimentSetting != null){
            retVal = supplimentSetting.ismBitValue();
        }
        return  retVal;
    }


}
