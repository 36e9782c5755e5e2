/*
 * Holds one product line of a shopping cart or order as a serializable set of fields with getters
 * and setters. The fields cover prices, quantities, refund counts, deposit links, supplier, brand
 * and class data, and UI flags such as selection and title display. Nearly every accessor reads or
 * writes its field directly. getDisplayName is the one that computes its result, falling back to
 * the product name. Some accessor pairs reach the same field under two names, so IsReviews and
 * IsMastPack each have two getters and two setters.
 */
package com.dratelix.mobile.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:购物车或订单的商品
 */
public class ProductOrderModel implements Serializable{
    //退款申请-更新状态参数属性
    private String ID="";
    /**
     * Like the other float quantities, this starts at 0 until a setter stores a value, so 0 cannot
     * be told apart from "never set".
     */
    private float BackQty;
    private float PreBackQty;
    private float ProductCount;
    private boolean IsReviews;
    /**
     * Every String field starts as an empty string, so its getter returns "" rather than null
     * unless a setter is passed null.
     */
    private String OrderNo="";
    //定金预付款活动，定金商品的主商品代码
    private String DepositMainProductID="";
    //折数*倍数
    private float DepositQty;
    /**
     * These deposit fields are only stored and returned here. Nothing in the class fills them from
     * DepositMainProductID or checks that the two agree.
     */
    private String DepositMainCartID="";
    /**
     * These three deposit fields start in lower case, unlike their neighbours. Their accessors
     * keep the names as they stand (getDepositName, getDepositPrice, getDepositNum).
     */
    private String depositName="";
    private float depositPrice;
    private float depositNum;
    private String ProductID="";
    //属于销售价格
    private float Price;
    //属于市场价格
    private float MemberPrice;
    private float Qty;
    //    上次购物车的商品数量
    private String OldQty="";
    private String Unit1="";
    private String ProductName="";
    private String TaxRate="";
    private String Image2="";
    private String Image3="";
    //商品关键字
    private String KeyWord="";
    //展示名称,投诉对应名称
    private String DisplayName="";
    private String PropertyID="";
    //颜色规格
    private String PropertyName="";
    private String ValueName="";
    private float PackSize;
    //是否主包装
    private boolean IsMastPack;
    private String SupplierID="";
    private String SupplierProductID="";
    private String Weight="";
    private String IsSell="";
    private String IsSellMan="";
    private String SaleCount="";
    private String IsNotInventory="";
    private String SupplierDisplayName="";
    /**
     * MinQty and MaxQty both default to 0, and no method here compares Qty against them.
     */
    private float MinQty;
    private float MaxQty;
    private String BrandID="";
    private String ClassID="";
    private String BrandName="";
    private String ClassName="";
    private String UnitID="";
    private String Remark="";
    //悠品坊图标
    private boolean IsLiqun = true;
    private String OImage="";
    //区分商品格式 其他，网站精选，打包优惠（0,1,2）
    private int type;

    /*获取品牌分类,备注*/
    //品牌
    private String SupplierName="";
    //UI用
    private String FID="";
    //虚拟商品数量用
    private float num;
    /**
     * These UI flags start false and only change through setSelect and setShowTitle.
     */
    private boolean select;
    private boolean showTitle;
    //虚拟数量，临时数量
    private float total;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public float getBackQty() {
        return BackQty;
    }

    public void setBackQty(float backQty) {
        BackQty = backQty;
    }

    public float getPreBackQty() {
        return PreBackQty;
    }

    public void setPreBackQty(float preBackQty) {
        PreBackQty = preBackQty;
    }

    public float getProductCount() {
        return ProductCount;
    }

    public void setProductCount(float productCount) {
        ProductCount = productCount;
    }

    /**
     * Same field as getIsReviews. Likewise setReviews and setIsReviews both write IsReviews, so a
     * value set under one naming style is seen under the other.
     */
    public boolean isReviews() {
        return IsReviews;
    }

    public void setReviews(boolean reviews) {
        IsReviews = reviews;
    }

    public String getDepositMainProductID() {
        return DepositMainProductID;
    }

    public void setDepositMainProductID(String depositMainProductID) {
        DepositMainProductID = depositMainProductID;
    }

    public String getDepositMainCartID() {
        return DepositMainCartID;
    }

    public void setDepositMainCartID(String depositMainCartID) {
        DepositMainCartID = depositMainCartID;
    }

    public String getDepositName() {
        return depositName;
    }

    public void setDepositName(String depositName) {
        this.depositName = depositName;
    }

    public float getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(float depositPrice) {
        this.depositPrice = depositPrice;
    }

    public float getDepositNum() {
        return depositNum;
    }

    public void setDepositNum(float depositNum) {
        this.depositNum = depositNum;
    }


    public float getDepositQty() {
        return DepositQty;
    }

    public void setDepositQty(float depositQty) {
        DepositQty = depositQty;
    }

    /**
     * Second getter for IsReviews. It returns exactly what isReviews returns.
     */
    public boolean getIsReviews() {
        return IsReviews;
    }

    public void setIsReviews(boolean reviews) {
        IsReviews = reviews;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * The previous cart quantity is kept as text while Qty is a float. Comparing the old and new
     * quantities means parsing this string first, and its default "" does not parse as a number.
     */
    public String getOldQty() {
        return OldQty;
    }

    public void setOldQty(String oldQty) {
        OldQty = oldQty;
    }

    public String getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(String taxRate) {
        TaxRate = taxRate;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public String getUnit1() {
        return Unit1;
    }

    public void setUnit1(String unit1) {
        Unit1 = unit1;
    }

    public float getQty() {
        return Qty;
    }

    /**
     * Stores the value as given, including negative or fractional amounts. No clamping to MinQty
     * or MaxQty and no rounding to PackSize happens here.
     */
    public void setQty(float qty) {
        Qty = qty;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getImage3() {
        return Image3;
    }

    public void setImage3(String image3) {
        Image3 = image3;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getKeyWord() {
        return KeyWord;
    }

    public void setKeyWord(String keyWord) {
        KeyWord = keyWord;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case returns ProductName instead.
     * Example: with DisplayName "" and ProductName "Tea" this returns "Tea". With DisplayName
     * "Green Tea" it returns "Green Tea". setDisplayName still stores the raw value, so an empty
     * display name stays empty in the field.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(DisplayName) ? ProductName : DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public float getPackSize() {
        return PackSize;
    }

    public void setPackSize(float packSize) {
        PackSize = packSize;
    }

    /**
     * Reads IsMastPack, as isMastPack does. setIsMastPack and setMastPack both write it, so either
     * pair can be used interchangeably.
     */
    public boolean getIsMastPack() {
        return IsMastPack;
    }

    public void setIsMastPack(boolean isMastPack) {
        IsMastPack = isMastPack;
    }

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

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }


    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getSupplierProductID() {
        return SupplierProductID;
    }

    public void setSupplierProductID(String supplierProductID) {
        SupplierProductID = supplierProductID;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    /**
     * IsSell, IsSellMan, SaleCount, IsNotInventory and Weight are held as strings rather than
     * booleans or numbers. Callers must compare or parse the text, and each starts as "".
     */
    public String getIsSell() {
        return IsSell;
    }

    public void setIsSell(String isSell) {
        IsSell = isSell;
    }

    public String getIsSellMan() {
        return IsSellMan;
    }

    public void setIsSellMan(String isSellMan) {
        IsSellMan = isSellMan;
    }

    public String getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(String saleCount) {
        SaleCount = saleCount;
    }

    public String getIsNotInventory() {
        return IsNotInventory;
    }

    public void setIsNotInventory(String isNotInventory) {
        IsNotInventory = isNotInventory;
    }

    public String getSupplierDisplayName() {
        return SupplierDisplayName;
    }

    public void setSupplierDisplayName(String supplierDisplayName) {
        SupplierDisplayName = supplierDisplayName;
    }

    public float getMinQty() {
        return MinQty;
    }

    public void setMinQty(float minQty) {
        MinQty = minQty;
    }

    public float getMaxQty() {
        return MaxQty;
    }

    public void setMaxQty(float maxQty) {
        MaxQty = maxQty;
    }

    /**
     * Kept separately from Price. Nothing here derives one price from the other, so each must be
     * set on its own.
     */
    public float getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(float memberPrice) {
        MemberPrice = memberPrice;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getImage2() {
        return Image2;
    }

    public void setImage2(String image2) {
        Image2 = image2;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    /**
     * Alias getter for IsMastPack. It returns the same value as getIsMastPack.
     */
    public boolean isMastPack() {
        return IsMastPack;
    }

    public void setMastPack(boolean mastPack) {
        IsMastPack = mastPack;
    }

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

    /**
     * Starts as an empty list, so getListData does not return null unless setListData(null) is
     * called. Serializing the item also writes this list and its FilterModel elements.
     */
    private List<FilterModel> listData = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this item.
     */
    public List<FilterModel> getListData() {
        return listData;
    }

    /**
     * Keeps the caller's list reference without copying it. Later changes to that list show
     * through this item.
     */
    public void setListData(List<FilterModel> listData) {
        this.listData = listData;
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    /**
     * num and total are separate float fields, both starting at 0. Neither is kept in step with
     * Qty here.
     */
    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getPropertyName() {
        return PropertyName;
    }

    public void setPropertyName(String propertyName) {
        PropertyName = propertyName;
    }

    /**
     * Defaults to 0, the first of the three kinds listed on the field. No check keeps the value
     * within 0 to 2.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads IsLiqun, whose initializer is true. It stays true until setLiqun(false) is called,
     * unlike the other boolean flags, which start false.
     */
    public boolean isLiqun() {
        return IsLiqun;
    }

    public void setLiqun(boolean liqun) {
        IsLiqun = liqun;
    }

    /**
     * Another image path string, separate from Image2 and Image3, and empty by default.
     */
    public String getOImage() {
        return OImage;
    }

    public void setOImage(String OImage) {
        this.OImage = OImage;
    }
}
