/*
 * Holds one product (prices, EAN, item name, number and description, price and product group ids,
 * unit, work type and the allow-for-app-line flag), along with the table and column-name constants
 * for the Product table. Values go in and out only through the getters and setters, because the
 * class declares no database or JSON mapping.
 */
package com.wellevik.TransportApp.model;

/** Backing class for the table Product **/
@SuppressWarnings("serial")
public final class Product extends BaseEntity {
	public static final String TABLE_NAME = "Product";
	
	/**
	 * The class never reads these column constants itself.
	 */
	public static final String COST_PRICE = "CostPrice";
	public static final String EAN = "EAN";
	public static final String ITEM_DESCRIPTION = "ItemDescription";
	public static final String ITEM_NAME = "ItemName";
	public static final String ITEM_NUMBER = "ItemNumber";
	public static final String PRICE_GROUP = "PriceGroup";
	public static final String PRODUCT_GROUP = "ProductGroup";
	public static final String RECOMMENDED_PRICE = "RecommendedPrice";
	public static final String SALES_PRICE = "SalesPrice";
	public static final String UNIT = "Unit";
	public static final String WORK_TYPE = "WorkType";
	public static final String ALLOW_FOR_APP_LINE = "AllowForAppLine";

    /**
     * All three prices are doubles, so they carry binary rounding; for example 0.1 + 0.2 does not
     * add up to exactly 0.3.
     */
    private double costPrice;
    private String ean;
    private String itemDescription;
    private String itemName;
    private String itemNumber;
    /**
     * Group, unit and work type are plain ints, and each stays 0 until its setter is called.
     */
    private int priceGroup;
    private int productGroup;
    private double recommendedPrice;
    private double salesPrice;
    private int unit;
    private int workType;
    private boolean allowForAppLine;

    public double getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}
	public String getEan() {
		return ean;
	}
	public void setEan(String ean) {
		this.ean = ean;
	}
	public String getItemDescription() {
		return itemDescription;
	}
	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemNumber() {
		return itemNumber;
	}
	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}
	public int getPriceGroup() {
		return priceGroup;
	}
	public void setPriceGroup(int priceGroup) {
		this.priceGroup = priceGroup;
	}
	public void setProductGroup(int productGroup) {
		this.productGroup = productGroup;
	}
	public static String getProductGroup() {
		return PRODUCT_GROUP;
	}
	public double getRecommendedPrice() {
		return recommendedPrice;
	}
	public void setRecommendedPrice(double recommendedPrice) {
		this.recommendedPrice = recommendedPrice;
	}
	public double getSalesPrice() {
		return salesPrice;
	}
	public void setSalesPrice(double salesPrice) {
		this.salesPrice = salesPrice;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public int getWorkType() {
		return workType;
	}
	public void setWorkType(int workType) {
		this.workType = workType;
	}

    /**
     * allowForAppLine starts as false until it is set.
     */
    public boolean isAllowForAppLine() {
        return allowForAppLine;
    }

    public void setAllowForAppLine(boolean allowForAppLine) {
        this.allowForAppLine = allowForAppLine;
    }
}
