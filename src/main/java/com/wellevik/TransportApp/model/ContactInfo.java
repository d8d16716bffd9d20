/*
 * Holds one contact entry together with the column names of the ContactInfo table. The getters and
 * setters only store values and check nothing.
 */
package com.wellevik.TransportApp.model;

public final class ContactInfo extends BaseEntity {

    public static final String TABLE_NAME = "ContactInfo";
    public static final String CONTACT_INFO_TYPE = "ContactInfoType";
    public static final String NAME = "Name";
    public static final String NUMBER = "Number";
    public static final String REFERENCE ="Reference";
    public static final String REF_TYPE="RefType";

    /**
     * The numeric type and its readable name are kept separately, and no column constant exists
     * for the name. Changing contactInfoType therefore leaves contactInfoTypeName as it was, and
     * the caller must keep the two in step.
     */
    private int contactInfoType;
    private String contactInfoTypeName;
    private String name;
    private String number;
    /**
     * reference and refType default to 0 until set. They are plain ints, and nothing here checks
     * what they point to.
     */
    private int reference;
    private int refType;

    public String getContactInfoTypeName() {
        return contactInfoTypeName;
    }

    public void setContactInfoTypeName(String contactInfoTypeName) {
        this.contactInfoTypeName = contactInfoTypeName;
    }

    public int getContactInfoType() {
        return contactInfoType;
    }

    public void setContactInfoType(int contactInfoType) {
        this.contactInfoType = contactInfoType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getReference() {
        return reference;
    }

    public void setReference(int reference) {
        this.reference = reference;
    }

    public int getRefType() {
        return refType;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }
}
