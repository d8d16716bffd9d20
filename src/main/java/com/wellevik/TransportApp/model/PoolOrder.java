/*
 * Represents an order inside a pool, with customer and address details, notes, a time string, a
 * checked flag and the owning pool id. asContentValues builds a ContentValues holding only the
 * fields that are not null, so a caller that writes with it touches only those columns. The
 * checked flag is always written, as 0 or 1.
 */
package com.wellevik.TransportApp.model;

import android.content.ContentValues;

import com.wellevik.TransportApp.Interface.IWritableEntity;

/**
 * 
 * @Description: A class that represents an order in a pool
 *
 */
public class PoolOrder extends BaseEntity implements IWritableEntity {
    public static final String TABLE_NAME = "PoolOrders";
    public static final String ADDRESS_NAME = "AddressName";
    public static final String ORDERNO = "OrderNo";
    public static final String CUSTOMER_NAME = "CustomerName";
    public static final String ADDRESS = "Address";
    public static final String ZIP_CODE = "ZipCode";
    public static final String CITY = "City";
    public static final String NOTES = "Notes";
    public static final String TIME = "Time";
    public static final String CHECKED = "Checked";
    public static final String POOLID = "PoolId";


    private String addressName;
    private String orderNo;
    private String customerName;
    private String address;
    private String zipCode;
    private String city;
    private String notes;
    private String timeStr;
    private boolean isChecked;
	private String poolId;
	/**
	 * firstLine has a getter and setter but is not part of asContentValues, so it is never written
	 * to a column through that map.
	 */
	private String firstLine;

    public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public String getPoolId() {
		return poolId;
	}

	public void setPoolId(String poolId) {
		this.poolId = poolId;
	}

	public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public ContentValues asContentValues() {
        // Each string field is put only when it is not null. An update built from this map leaves
        // out the matching columns, keeping their stored values, instead of setting them to null.
        ContentValues values = new ContentValues();

        // The "Id" entry is left out when the key is null, so an insert without it relies on the
        // table to provide the id.
        if(getKey() != null) {
            values.put("Id", getKey());
        }

        if(getAddress() != null) {
            values.put(ADDRESS, getAddress());
        }

        if(getAddressName() != null) {
			values.put(ADDRESS_NAME, getAddressName());
        }

        if(getCity() != null) {
            values.put(CITY, getCity());
        }

        if(getCustomerName() != null) {
            values.put(CUSTOMER_NAME, getCustomerName());
        }

        if(getNotes() != null) {
            values.put(NOTES, getNotes());
        }

        if(getOrderNo() != null) {
            values.put(ORDERNO, getOrderNo());
        }

        if(getTimeStr() != null) {
            values.put(TIME, getTimeStr());
        }

        if(getZipCode() != null) {
            values.put(ZIP_CODE, getZipCode());
        }

        // CHECKED is put as 0 first and replaced by 1 when isChecked is true, because a second put
        // on the same key overwrites the first; for example a checked order ends with CHECKED = 1.
        values.put(CHECKED, 0);

        if(isChecked){
			values.put(CHECKED, 1);
        }

        // poolId is kept as a String here and is added only when set.
        if(poolId != null){
			values.put(POOLID, getPoolId());
        }
        return values;
    }
}
