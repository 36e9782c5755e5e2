/*
 * Carries one filter option's category, brand, supplier and property fields as strings, each
 * starting as "" and passed through plain getters and setters.
 */
package com.dratelix.mobile.model;

public class FilterModel {
	/**
	 * No getter here guards against null, so once a setter receives null the matching getter
	 * returns null instead of "".
	 */
	private String ClassName="";// 分类名称
	private String ID="";// 分类ID
	private String BrandName="";// 品牌名称
	private String SupplierCode="";//商家标识
	private String PropertyName="";//属性名称
	private String ValueName="";//属性值名称
	private String PropertyID="";//属性ID
	private String FID="";

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getSupplierCode() {
		return SupplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		SupplierCode = supplierCode;
	}

	public String getPropertyName() {
		return PropertyName;
	}

	public void setPropertyName(String propertyName) {
		PropertyName = propertyName;
	}

	/**
	 * ValueName and PropertyName are independent strings, and the class does not check that a
	 * value belongs to the property named by PropertyID.
	 */
	public String getValueName() {
		return ValueName;
	}

	public void setValueName(String valueName) {
		ValueName = valueName;
	}

	public String getPropertyID() {
		return PropertyID;
	}

	public void setPropertyID(String propertyID) {
		PropertyID = propertyID;
	}

	public String getFID() {
		return FID;
	}

	public void setFID(String fid) {
		FID = fid;
	}
}
