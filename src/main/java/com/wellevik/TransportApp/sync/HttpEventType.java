/*
 * Holds twenty distinct int codes, 1 through 20, one for each kind of HTTP exchange, as plain
 * public constants with no behaviour.
 */
package com.wellevik.TransportApp.sync;

/**
 * Every value is unique, so a code maps to exactly one exchange kind; a new code needs a value
 * outside 1 to 20.
 */
public class HttpEventType
{
	public static final int LOGIN_DATABASE = 1;
	public static final int LOGIN_SETTINGS = 2;
	public static final int ROUTE_DATABASE = 3;
	public static final int ROUTE_UPLOAD_DATA = 4;
	public static final int JOB_DATABASE = 5;
	public static final int JOB_UPLOAD_DATA = 6;
	public static final int JOBDETAIL_UPLOAD_DATA = 7;
	public static final int BASE_FRAGMENT_LOCATIONS = 8;
	public static final int BASE_FRAGMENT_MESSAGES = 9;
    public static final int BASE_FRAGMENT_MESSAGE_UPLOAD = 10;
    public static final int TIME_STAMP_UPLOADER = 11;
    public static final int WORK_DAY_UPLOADER = 12;
    public static final int DOWNLOAD_DATA = 13;
    public static final int DOWNLOAD_ORDER_DATA = 14;
    public static final int CHECK_MODULE_DATA = 15;
    public static final int UPLOADE_WEIGHT = 16;
    public static final int WORK_WEEK_UPLOADER = 17;
    public static final int DOWNLOAD_POOL_DATA = 18;
    public static final int UPLOAD_POOL_DATA = 19;
	public static final int UPLOADE_SUPPLIMENT = 20;
}
