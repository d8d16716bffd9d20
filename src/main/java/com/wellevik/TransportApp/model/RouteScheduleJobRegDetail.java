/*
 * Holds one line of a run job's details (product, unit, quantity, pricing, waybill, container and
 * a user-created flag) and turns it into ContentValues for the RouteScheduleJobRegDetail table.
 * Callers fill the fields through the setters, then call asContentValues. That method writes a
 * column only when its field holds a usable value, so unset numbers and null strings are left out
 * of the map rather than stored as 0 or null. The user-created flag is the one value written on
 * every call.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.wellevik.TransportApp.Interface.IWritableEntity;
import com.wellevik.TransportApp.Utils;

import java.util.UUID;

/**
 * Run job details
 *
 *
 */
public final class RouteScheduleJobRegDetail extends BaseEntity implements IWritableEntity {


    /**
     * RouteScheduleJobRegDetail table name
     */
    public static final String TABLE_NAME = "RouteScheduleJobRegDetail";

    /**
     * RouteScheduleJobRegGuid identifier for parent
     */
    private UUID routeScheduleJobRegGuid;

    /**
     * Product id
     */
    private int productId;
    /**
     * There is no column constant for this field and asContentValues never writes it, so the
     * product name is kept only on this object and read back through getProductName.
     */
    private String productName;

    /**
     * Unit
     */
    private int unit;

    /**
     * Notes
     */
    private String note;

    /**
     * Quantity
     */
    private double quantity;

    /**
     * Unit price
     */
    private double unitPrice;

    /**
     * Discount percent
     */
    private double discountPercent;

    /**
     * JobDetail
     */
    private int jobDetail;

    /**
     * WayBill
     */
    private String wayBill;

    /**
     * ContainerNo
     */
    private String containerNo;


  /**
   * Expected to hold USER_CREATED_YES or USER_CREATED_NO and reached through getUserCreated and
   * setUserCreated. An instance whose flag was never set holds 0, which matches neither constant.
   */
  private int isUserCreated;


    /**
     * Container table column name
     */
    public static final String CONTAINER_NO = "containerno";

    /**
     * WayBill table column name
     */
    public static final String WAY_BILL = "WayBill";

    /**
     * UserCreated shows is barcode fetched by user, or is some row added manually by user
     */
    public static final String USER_CREATED = "UserCreated";

    /**
     * ROUTE_SCHEDULE_JOB_REG_GUID table column name
     */
    public static final String ROUTE_SCHEDULE_JOB_REG_GUID = "RouteScheduleJobRegGuid";

    /**
     * ProductId table column name
     */
    public static final String PRODUCT_ID = "Product";

    /**
     * Unit table column name
     */
    public static final String UNIT = "Unit";

    /**
     * Note table column name
     */
    public static final String NOTE = "Note";

    /**
     * Quantity table column name
     */
    public static final String QUANTITY = "Quantity";

    /**
     * UnitPrice table column name
     */
    public static final String UNIT_PRICE = "UnitPrice";

    /**
     * DiscountPercent table column name
     */
    public static final String DISCOUNT_PERCENT = "DiscountPercent";

    /**
     * JobDetail table column name
     */
    public static final String JOB_DETAIL = "JobDetail";

    /**
     * UserCreate  --> User created this
     */
    public static final int USER_CREATED_YES = 1;

    /**
     * The "no" value is 2 rather than 0, so a test for a row not created by the user must compare
     * with this constant instead of checking for zero.
     */
    public static final int USER_CREATED_NO = 2;


    /**
     * JobDetail identifier
     *
     * @return
     */
    public int getJobDetail() {
        return jobDetail;
    }

    /**
     * JobDetail identifier
     *
     * @param jobDetail
     */
    public void setJobDetail(int jobDetail) {
        this.jobDetail = jobDetail;
    }

    /**
     * Current note
     *
     * @return
     */
    public String getNote() {
        return note;
    }

    /**
     * Current note
     *
     * @param note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * ProductId identifier
     *
     * @return
     */
    public int getProductId() {
        return productId;
    }

    /**
     * ProductId identifier
     *
     * @param productId
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }


    /**
     * Quantity
     *
     * @return
     */
    public double getQuantity() {
        return quantity;
    }

    /**
     * Quantity
     *
     * @param quantity
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * RouteScheduleJobRegGuid identifier
     *
     * @return
     */
    public UUID getRouteScheduleJobRegGuid() {
        return routeScheduleJobRegGuid;
    }

    /**
     * RouteScheduleJobRegGuid identifier
     *
     * @param routeScheduleJobRegGuid
     */
    public void setRouteScheduleJobRegGuid(UUID routeScheduleJobRegGuid) {
        this.routeScheduleJobRegGuid = routeScheduleJobRegGuid;
    }

    /**
     * Unit id
     *
     * @return
     */
    public int getUnit() {
        return unit;
    }

    /**
     * Unit id
     *
     * @param unit
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }


    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getContainerNo() {
        return containerNo;
    }

    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }
    public String getWayBill() {
        return wayBill;
    }

    public void setWayBill(String wayBill) {
        this.wayBill = wayBill;
    }
    /**
     * Returns the isUserCreated field; the accessor and field names differ but refer to the same
     * flag.
     */
    public int getUserCreated() {
        return isUserCreated;
    }

    public void setUserCreated(int userCreated) {
        isUserCreated = userCreated;
    }

 public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * Builds the column map for an insert or update, with each column guarded separately. For
     * example, quantity 0, unit price 0 and a null note give a map without Quantity, UnitPrice and
     * Note; in an SQLite update those columns keep their stored values, and in an insert they get
     * the table defaults.
     */
    @Override
    public ContentValues asContentValues() {

        ContentValues values = new ContentValues();

        // The key is a String from BaseEntity and is added only when it is not null or whitespace,
        // so a detail without a key produces a map with no _ID entry.
        if (!Utils.stringIsNullOrWhiteSpace(getKey())) {
            values.put(BaseColumns._ID, getKey());
        }
        if (getRouteScheduleJobRegGuid() != null) {

            values.put(ROUTE_SCHEDULE_JOB_REG_GUID, getRouteScheduleJobRegGuid().toString());
        }

        // Integer ids count only when positive: a productId of 0 or -1 is treated as unset and
        // Product is skipped. Unit and JobDetail follow the same rule.
        if (getProductId() > 0) {
            values.put(PRODUCT_ID, getProductId());
        }

        if (getUnit() > 0) {
            values.put(UNIT, getUnit());
        }

        // The note is checked only for null, so an empty note "" is still written, and on update
        // it replaces any stored note.
        if (getNote() != null) {
            values.put(NOTE, getNote());
        }

        // Quantity, unit price and discount are written only when strictly above 0. An explicit 0,
        // such as a zero discount, is therefore handled the same as an unset value, and its column
        // is left out.
        if (getQuantity() > 0) {
            values.put(QUANTITY, getQuantity());
        }

        if (getUnitPrice() > 0) {
            values.put(UNIT_PRICE, getUnitPrice());
        }

        if (getDiscountPercent() > 0) {
            values.put(DISCOUNT_PERCENT, getDiscountPercent());
        }

        if (getJobDetail() > 0) {
            values.put(JOB_DETAIL, getJobDetail());
        }

        // WayBill and containerno follow the note rule: null is skipped, but an empty string is
        // written.
        if (wayBill != null) {

            values.put(WAY_BILL, getWayBill());
        }

        if (containerNo != null) {
            values.put(CONTAINER_NO, getContainerNo());
        }

          // Written on every call with no guard, so a detail whose flag was never set writes 0.
          values.put(USER_CREATED, getUserCreated());

        return values;
    }


}
