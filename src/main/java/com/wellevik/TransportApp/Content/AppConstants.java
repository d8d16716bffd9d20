/*
 * Holds only compile-time constants shared across the app, with no state or behaviour. They cover
 * database and folder names, keys for stored preferences and their file names, parts of the server
 * address and request header names, labels for service request actions and targets, and
 * notification identifiers. Other classes read them by name, for example PoolOrdersFragment reads
 * the pool id from Cache under CACHE_POOLID_KEY.
 */
package com.wellevik.TransportApp.Content;

public class AppConstants {

    // Database
    public static final int DATABASE_VERSION = 34;
    public static final String DEFAULT_DATABASE = "data.db3";
    public static final String REGISTRATION_DATABASE = "transport_registration.db3";
    public static final String DEFAULT_DATA_FOLDER = "TransportApp";
    public static final String IMAGE_FOLDER = "Images";
    // Shared Preferences
    public static final String CUSTOMER_URL = "URL";
    public static final String EMPTY_STRING = "";
    public static final String CUSTOMER_KEY = "customerId";
    public static final String CLIENT_BASE_URL = "http://settings.app.example";
    public static final String AUTH_REQUEST_HEADER = "AUTH";
    public static final String VEHICLE_REQUEST_HEADER = "VEHICLE";
    /**
     * Both path parts begin and end with a slash.
     */
    public static final String DOWNLOAD_REQUEST_URL = "/download/file/";
    public static final String UPLOAD_REQUEST_URL = "/upload/file/";
    public static final String ENUM_KEY = "enumkey";
    public static final String JOBS_KEY = "jobkey";
    public static final String JOB_DETAILS_KEY = "jobdetailskey";
    public static final String MODULE_WEIGHT_KEY = "modulesWeight";
    public static final String MOSULE_WEEKBUTTON_KEY = "modulesWeekButton";
    public static final String ROUTES_KEY = "routekey";
    public static final String CURRENT_JOB_KEY = "currentjob";
    public static final String CURRENT_ROUTE_KEY = "currentroute";
    public static final String DOWNLOAD_USER_USERNAME = "download_username";
    public static final String DOWNLOAD_USER_PASSWORD = "download_password";
    public static final String CURRENT_ROUTE_SCHEDULE_JOB_REG = "currentjobreg";
    public static final String MOSULE_SETUP_KEY = "modules";
    public static final String CUSTOMER_SETUP_KEY = "customerurl";
    public static final String SERVICE_URL_KEY = "serviceurl";
    public static final String SERVICE_IMAGE_LOGO_KEY = "serviceimagelogo";
    public static final String NEED_TO_DOWNLOAD = "need_to_download";
    public static final String LAST_UPDATE_TIME = "lastupdatetime";
    // Shared preferences
    public static final String PREF_KEY_ACTIVITY_STATE = "mainactivitystate";
    public static final String SHARED_PREF = "loginPref";
    public static final String SHARED_PREF_URL = "serviceurlpreferences";
    public static final String SHARED_PREF_SETTINGS = "settingsPref";
    public static final String SHARED_PREF_CUSTOMER_SETUP = "CustomerSetupPref";
    public static final String SHARED_PREF_LAST_UPDATE_TIME = "lastupdatetimepref";
    public static final String SHARED_PREF_LOGIN_TYPE = "logintypepref";
    public static final String SHARED_PREF_ACTIVITY_OPEN = "activityopenpref";
    public static final String SHARED_PREF_MSG_INTERVAL = "settingmessageinterval";
    public static final String SHARED_PREF_START = "startsessionref";
    public static final String SHARED_PREF_STOP = "stopsessionref";
    public static final String SHARED_PREF_UPDATED_ORDER = "updatedorderpref";
    public static final String CREATED_ORDER_NUM = "ordernumcreated";
    public static final String UPDATED_ORDER_NUM = "ordernumupdated";
    public static final String LOGIN_TYPE_UUID = "logintypeuuid";
    public static final String LOGIN_TYPE_TYPE = "longintypetype";
    public static final String LOGIN_TYPE_SESSION = "logintypesession";
    public static final String ACTIVITY_OPEN_STATUS = "isactivityopen";
    /**
     * These two login types are int values, unlike the String keys around them, and must stay
     * distinct from each other.
     */
    public static final int LOGIN_TYPE_NORMAL = 1;
    public static final int LOGIN_TYPE_BROWSE = 2;
    public static final String START_STOP_SESSION = "sessionsession";
    public static final String START_STOP_STARTDATE = "sessionstart";
    public static final String START_STOP_STOPDATE = "sessionstop";
    public static final String PASSWORD_PREF = "password";
    public static final String REMEMBER_PREF = "remember";
    public static final String CACHE_USER = "currentuser";
    /**
     * PoolOrdersFragment casts the value it reads under this key to String, so whatever is cached
     * here must be a String or null.
     */
    public static final String CACHE_POOLID_KEY = "POOLID";
    // Service request actions
    public static final String ACTION_SEND = "Send";
    public static final String ACTION_DOWNLOAD = "Download";
    public static final String ACTION_CREATE = "Create";
    public static final String ACTION__DELETE = "Delete";
    public static final String ACTION_ZIPPER = "Decompress";
    public static final String ACTION_ERROR = "Error";
    // Service request what
    public static final String WHAT_DATA = "Data";
    public static final String WHAT_JOB_REGISTRATION = "Job";
    public static final String WHAT_JOB_DETAIL_REGISTRATION = "JobDetail";
    public static final String WHAT_ZIPPER = "Zipper";

    // State key
    public static final String KEY_STATE = "activitystate";

    //region notification things
    public static final String CHANNEL_ID = "100";
    public static final int NOTIFICATION_ID = 1;
    //endregion
}
