/*
 * Serializable bean for one order line, holding its product, supplier, payment, invoice and
 * delivery details along with a selection flag and a list of ProductOrderModel items. Strings
 * start as "" and numbers at zero. Getters and setters pass values straight through, except
 * getDisplayName, which falls back to the product name when no display name is set.
 */
package com.dratelix.mobile.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepositModel implements Serializable {

	private String ID = "";
	private String MemberID = "";
	private String OrderID = "";
	private String OrderDetailID = "";
	private String ProductID = "";
	private String ProductName = "";// 商品名称
	/**
	 * Qty is an int while BackQty is kept as text, so comparing the two means parsing BackQty
	 * first.
	 */
	private int Qty;// 数量
	private String BackQty = "";
	/**
	 * Price is a float, and ProductPrice below is a separate String field; nothing here derives
	 * one from the other.
	 */
	private float Price;
	/**
	 * CreateTime is plain text, and no date format is checked here.
	 */
	private String CreateTime = "";// 创建时间

	private String SupplierID = "";// 商家ID
	private String orderState = "";// 订单状态
	/**
	 * InvoiceType is an int that defaults to 0; this class gives no meaning to its values.
	 */
	private int InvoiceType;// 发票类型
	private String PayID = "";// 支付方式
	private String ReceiveMan = "";// 收货人
	private String ReceiverAddrID = "";// 收货地址ID
	private String ReceiveAreaID = "";// 收货地区ID
	private String ReceiveAddr = "";// 收货地址
	private String ReceiveMobile = "";// 电话
	/**
	 * Starts false; it is read with isCheck and written with setCheck.
	 */
	private boolean isCheck;//是否选中
	private String SupplierName = "";// 商家名称
	/**
	 * ProductCount and ProductPrice are kept as text, so totals taken from them need parsing, and
	 * nothing here computes them from listProduct.
	 */
	private String ProductCount = "";//商品件数
	private String ProductPrice= "";//商品总价
	private String DisplayName = "";//显示名称
	private String RemainingInvoiceTime = "";//剩余开发票时间
	private String image = "";// 商品图片
	/**
	 * Starts empty; getListProduct returns this same list, so changes made by callers show up in
	 * the model, while setListProduct replaces the reference.
	 */
	private List<ProductOrderModel> listProduct = new ArrayList<ProductOrderModel>();

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRemainingInvoiceTime() {
		return RemainingInvoiceTime;
	}

	public void setRemainingInvoiceTime(String remainingInvoiceTime) {
		RemainingInvoiceTime = remainingInvoiceTime;
	}

	public String getProductCount() {
		return ProductCount;
	}

	public void setProductCount(String productCount) {
		ProductCount = productCount;
	}

	public String getProductPrice() {
		return ProductPrice;
	}

	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}

	public String getSupplierID() {
		return SupplierID;
	}

	public void setSupplierID(String supplierID) {
		SupplierID = supplierID;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public int getInvoiceType() {
		return InvoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		InvoiceType = invoiceType;
	}

	public String getPayID() {
		return PayID;
	}

	public void setPayID(String payID) {
		PayID = payID;
	}

	public String getReceiveMan() {
		return ReceiveMan;
	}

	public void setReceiveMan(String receiveMan) {
		ReceiveMan = receiveMan;
	}

	public String getReceiverAddrID() {
		return ReceiverAddrID;
	}

	public void setReceiverAddrID(String receiverAddrID) {
		ReceiverAddrID = receiverAddrID;
	}

	public String getReceiveAreaID() {
		return ReceiveAreaID;
	}

	public void setReceiveAreaID(String receiveAreaID) {
		ReceiveAreaID = receiveAreaID;
	}

	public String getReceiveAddr() {
		return ReceiveAddr;
	}

	public void setReceiveAddr(String receiveAddr) {
		ReceiveAddr = receiveAddr;
	}

	public String getReceiveMobile() {
		return ReceiveMobile;
	}

	public void setReceiveMobile(String receiveMobile) {
		ReceiveMobile = receiveMobile;
	}

	public String getSupplierName() {
		return SupplierName;
	}

	public void setSupplierName(String supplierName) {
		SupplierName = supplierName;
	}

	public List<ProductOrderModel> getListProduct() {
		return listProduct;
	}

	public void setListProduct(List<ProductOrderModel> listProduct) {
		this.listProduct = listProduct;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getOrderDetailID() {
		return OrderDetailID;
	}

	public void setOrderDetailID(String orderDetailID) {
		OrderDetailID = orderDetailID;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getQty() {
		return Qty;
	}

	public void setQty(int qty) {
		Qty = qty;
	}

	public String getBackQty() {
		return BackQty;
	}

	public void setBackQty(String backQty) {
		BackQty = backQty;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getDisplayName() {
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to ProductName. For
		// example, DisplayName "" with ProductName "Tea" returns "Tea", while DisplayName "Gift
		// box" returns "Gift box".
		return TextUtils.isEmpty(DisplayName)?ProductName:DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
}
