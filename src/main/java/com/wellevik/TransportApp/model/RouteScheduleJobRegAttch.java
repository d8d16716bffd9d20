package com.wellevik.TransportApp.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.wellevik.TransportApp.Interface.IJSONExtensions;
import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * RouteScheduleJobRegAttch - represents any information attached to this job
 * (photo image,attachment etc) - will be used when the job will be done
 *
 */
public final class RouteScheduleJobRegAttch extends BaseEntity implements IWritableEntity, IJSONExtensions<RouteScheduleJobRegAttch> {

    /**
     * RouteScheduleJobRegAttch table name
     */
    public static final String TABLE_NAME = "RouteScheduleJobRegAttch";

    /**
     * Row id - Primary key
     */
    private int id;

    /**
     * Attached file
     */
    private byte[] attachedFile;

    /**
     * RegGuid - registration identifier
     */
    private UUID regGuid;

    /**
     * RegDate - registration date and time
     */
    private Date regDate;

    /**
     * Latitude - user location
     */
    private double latitude;

    /**
     * Longitude - user location
     */
    private double longitude;

    /**
     * FilePath - path of the attached file
     */
    private String filePath;

    /**
     * FileExtension - extenstion of the attached file
     */
    private String extension;

    /**
     * RouteScheduleJobReg - id of running job
     */
    private UUID routeScheduleJobReg;


    /**
     * Send status 0 if no snet
     * 1 if sent
     */
    private int sentStatus;

    /**
     * RegGuid table column name
     */
    public static final String REG_GUID = "RegGuid";

    /**
     * RegDate table column name
     */
    public static final String REG_DATE = "RegDate";

    /**
     * Latitude table column name
     */
    public static final String LATITUDE = "Latitude";

    /**
     * Longitude table column name
     */
    public static final String LONGITUDE = "Longitude";

    /**
     * FilePath table column name
     */
    public static final String FILE_PATH = "FilePath";

    /**
     * FileExtension table column name
     */
    public static final String FILE_EXTENSION = "FileExtension";

    /**
     * RouteScheduleJobReg table column name
     */
    public static final String ROUTE_SCHEDULE_JOB_REG = "RouteScheduleJobReg";

    /**
     * IS_SENT table column name
     */
    public static final String IS_SENT = "SentStatus";

    /**
     * Attached file content.
     * @return
     */
    public byte[] getAttachedFile() {
        return attachedFile;
    }

    /**
     * Attached file content.
     * @param attachedFile
     */
    public void setAttachedFile(byte[] attachedFile) {
        this.attachedFile = attachedFile;
    }

    /**
     * Send Status oof the item
     * @return
     */
    public int getSentStatus() {
        return sentStatus;
    }

    /**
     * Send status of the item
     * @param sentStatus
     */
    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    /**
     * Primary identifier
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * Primary identifier
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unique registration identifier
     * @return
     */
    public UUID getRegGuid() {
        return regGuid;
    }

    /**
     * Unique registration identifier
     * @param regGuid
     */
    public void setRegGuid(UUID regGuid) {
        this.regGuid = regGuid;
    }

    /**
     * Registration date
     * @return
     */
    public Date getRegDate() {
        return regDate;
    }

    /**
     * Registration date
     * @param regDate
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Current GPS location
     * @return
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Current GPS location
     * @param latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    /**
     * Current GPS location
     * @return
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Current GPS location
     * @param longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Path of the attached file
     * @return
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Path of the attached file
     * @param filePath
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Extension of the attached file
     * @return
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Extension of the attached file
     * @param extension
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Identifier of the current active job row
     * @return
     */
    public UUID getRouteScheduleJobReg() {
        return routeScheduleJobReg;
    }

    /**
     * Identifier of the current active job row
     * @param routeScheduleJobReg
     */
    public void setRouteScheduleJobReg(UUID routeScheduleJobReg) {
        this.routeScheduleJobReg = routeScheduleJobReg;
    }

    /**
     * Builds the row for TABLE_NAME. A column that is not put here is not written by an insert or
     * update that uses these values, so skipped fields keep the database default or their stored
     * value.
     */
    @Override
    public ContentValues asContentValues() {

        ContentValues values = new ContentValues();

        // A new object whose id was never set (0) leaves _ID out, so the database assigns one.
        if (id > 0) {
            values.put(BaseColumns._ID, id);
        }

        // A null, empty or whitespace-only path leaves the column out. The extension below follows
        // the same rule.
        if (!Utils.stringIsNullOrWhiteSpace(getFilePath())) {
            values.put(FILE_PATH, getFilePath());
        }

        if (!Utils.stringIsNullOrWhiteSpace(getExtension())) {
            values.put(FILE_EXTENSION, getExtension());
        }


        if (regGuid != null) {
            values.put(REG_GUID, regGuid.toString());
        }

        if (getRegDate() != null) {

            // Stored as text with no zone, for example 19 characters of digits and separators. It
            // is formatted in the device's default time zone, so readers must parse it with the
            // same pattern and zone.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String text = simpledateformat.format(getRegDate());

            values.put(REG_DATE, text);
        }
        if (routeScheduleJobReg != null) {

            // Stored as the 36-character string form of the UUID.
            values.put(ROUTE_SCHEDULE_JOB_REG, routeScheduleJobReg.toString());
        }

        values.put(LATITUDE, getLatitude());

        values.put(LONGITUDE, getLongitude());

        // Always written, so an unset status goes in as 0, which the field comment calls not sent.
        values.put(IS_SENT, sentStatus);

        return values;
    }

    /**
     * If any step below throws, the object built so far is returned, not null. A null regDate
     * leaves "regDate" out.
     */
    @Override
    public JSONObject ToJSONObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();

            jsonObject.put("id", getId());
            jsonObject.put("regGuid", getRegGuid());

             SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            jsonObject.put("regDate", getRegDate() != null ? simpledateformat.format(getRegDate()) : null);
            jsonObject.put("latitude", getLatitude());
            jsonObject.put("longitude", getLongitude());
            jsonObject.put("filePath", getFilePath());
            jsonObject.put("extension", getExtension());
            jsonObject.put("routeScheduleJobReg", getRouteScheduleJobReg());
            // Written as readable signed decimal text, not as raw bytes. The bytes {1, -2} become
            // "[1, -2]", and a null array becomes "null".
            jsonObject.put("fileByteArray", Arrays.toString(attachedFile));

        } catch (Exception e) {

        }
        return jsonObject;
    }

    @Override
    public boolean FromJSON(JSONObject obj) {
        return false;
    }

}
