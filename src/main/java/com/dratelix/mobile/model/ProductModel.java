/*
 * Holds one product's data as a mutable bean, with a field and a getter/setter pair for each value
 * and almost no logic tying fields together. Most String getters turn a null field into an empty
 * string, but others, such as the image URL, promotion and place getters, return the field as
 * stored, so null can reach callers there. A few getters derive their result: the two ID getters
 * remove spaces, the display name and list image fall back to another field, and two getters read
 * the sell flag string with different accepted spellings. The lists are handed out and taken in as
 * the very instances held in the fields.
 */
package com.dratelix.mobile.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields start with defaults from their initializers, so a fresh instance returns "" or 0 from
 * most getters. Setters store whatever they are given, including null, which is why many getters
 * check for null.
 */
public class ProductModel {

    /**
     * Stored as given; getID removes spaces on every read and leaves this field unchanged.
     */
    private String ID = ""; //          string      true        商品ID
    private String ProductName = "";        //  string      true        商品名称
    private String KeyWord = "";        //  string      true        关键字（搜索用）
    private String DisplayName = "";        //  string      true        前台显示名称
    /**
     * Qty, PackSize, MinQty, MaxQty and the other float quantities have no initializer, so they
     * read as 0.0f until set.
     */
    private float Qty;        //      float       true        商品购买数量
    private boolean IsMastPack;      //  bool        true        是否禁用拆零销售
    private float PackSize;      //   float       true        拆零件数
    /**
     * PromotionID, PromotionName, LinkURL and PromotionImageURL have no initializer and their
     * getters have no null guard, so an unset value comes back as null.
     */
    private String PromotionID;     //   string      false       商品所属促销活动ID
    /**
     * Typed Object, so getPromotionName hands back whatever was set, and callers must check or
     * cast the value themselves.
     */
    private Object PromotionName;   //   商品所属促销活动名称
    private String LinkURL;     //       string      false       商品所属促销活动导通链接地址
    private String PromotionImageURL;   //   string      false        商品所属促销活动图片地址
    private float PromotionPrice;     //   float       true        商品所属促销活动现价
    private String ClassID = "";     //       string      true        商品所属分类
    private String BrandID = "";     //       string      true        商品所属品牌
    private String UnitID = "";      //       string      true        商品销售单位
    private String Place = "";       //       string      true        商品产地
    private String SupplierID = "";      //  string      true        供应商ID
    private String SupplierName = "";     //  string      true        供应商名称
    private String SupplierDisplayName = "";// string      true        供应商显示名称
    private String SupplierProductID = "";//  string      true        供应商商品编号
    private String Weight = "";       //    string      true        商品重量
    private String Weight500Price = "";//  string      true        商品500g起售价
    /**
     * No initializer, so this is null until set. Both isSell and getIsSell call equals on the
     * literal, so a null value yields false rather than an exception.
     */
    private String IsSell;       //    string      true        是否销售Y-销售，N-不销售
    private String IsSellMan = "";    //    string      true        是否人工销售Y-销售，N-不销售
    private int SaleCount;    //       int         true        月销售数量
    private String IsNotInventory = "";     // string      true        是否不占用库存（Y-不占用，N-占用）
    private String Image2 = "";       //    string      false       默认图片(用于一般的列表显示)
    private String Image3 = "";       //    string      false       预览图片(用于预览图片)
    private float MinQty;      //      float       true        起订量
    private float MaxQty;      //      float       true        限制数量
    private float MemberPrice = 0;   //   float       false       商品会员特惠现价
    private String Unit = "";        //      string      false       商品销售单位
    private String ClassName = "";   //      string      false       商品所属分类
    private String BrandName = "";   //      string      false       商品所属品牌
    private String MainSupplierID = ""; //商品主键还一商家ID
    private String MainSupplierName = ""; //商品主键还一商家name
    private String UnitName = "";
    private boolean DelFlag;

    private String TopClassID;//商品一级分类
    /**
     * Starts at 1, unlike ProductStock, which starts at 0.0f. Code reading one stock field gets
     * nothing from the other, so the two can disagree.
     */
    private float Stock =1 ;//商品库存
    private String IsSale = "";//是否参与销售Y
    private String IsHaveStock = "";//是否有购买库存 y代表有
    private String IsCollection = "";//是否已经收藏  y代表已经收藏
    /**
     * Starts as an empty list, so getListPromotion is non-null unless setListPromotion was passed
     * null.
     */
    private List<String> listPromotion = new ArrayList<>();

    private String depositName = "";// "订金单号"
    private float depositPrice = 0;// 订金金额
    private float depositNum = 0;// 已抵扣订金数量
    private float ProductStock;// 商品库存
    private String OrderID = ""; //订单ID
    private float DepositQty; // 订金商品数量
    /**
     * Separate from IsLiqun further down: this one defaults to false and is read through
     * isLiQun/setLiQun, the other defaults to true and is read through isLiqun/setLiqun. Setting
     * one leaves the other as it was.
     */
    private boolean IsLiQun;
    /**
     * Plain flag with no logic here; it starts false and changes only through setBindViewHolder.
     */
    private boolean bindViewHolder = false;

    private String PSInfo = "";//商品描述
    private String Title;//促销商品标题(促销商品用到)



    public boolean isLiQun() {
        return IsLiQun;
    }

    public void setLiQun(boolean liQun) {
        IsLiQun = liQun;
    }

    public float getProductStock() {
        return ProductStock;
    }

    public void setProductStock(float productStock) {
        ProductStock = productStock;
    }

    public boolean isBindViewHolder() {
        return bindViewHolder;
    }

    public void setBindViewHolder(boolean bindViewHolder) {
        this.bindViewHolder = bindViewHolder;
    }

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        DelFlag = delFlag;
    }




    /**
     * Accepts exactly "y", "Y" or "true". For example "y" gives true, while "N", "TRUE", "yes" or
     * null give false. getIsSell reads the same field but rejects lowercase "y".
     */
    public boolean isSell() {
        if ("y".equals(IsSell) || "Y".equals(IsSell) || "true".equals(IsSell)) {
            return true;
        }
        return false;
    }

    public void setSell(String sell) {
        IsSell = sell;
    }

    /**
     * ProductState and ReturnTime start as "", and their getters also map null to "", so both
     * always read as a non-null string.
     */
    private String ProductState = "";
    private String ReturnTime = "";

    public String getProductState() {
        if (ProductState == null) {
            return "";
        }
        return ProductState;
    }

    public void setProductState(String productState) {
        ProductState = productState;
    }

    public String getReturnTime() {
        if (ReturnTime == null) return "";
        return ReturnTime;
    }

    public void setReturnTime(String returnTime) {
        ReturnTime = returnTime;
    }

    public String getOrderID() {
        if (OrderID == null) {
            return "";
        }
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public float getDepositQty() {
        return DepositQty;
    }

    public void setDepositQty(float depositQty) {
        DepositQty = depositQty;
    }

    /**
     * No-argument constructor. It sets nothing itself, so every default comes from the field
     * initializers.
     */
    public ProductModel() {
    }


    /**
     * Null becomes "" so callers can show or compare the deposit name without a null check.
     * depositPrice and depositNum are primitives and start at 0.
     */
    public String getDepositName() {
        if (depositName == null) {
            return "";
        }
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

    /**
     * Per their comments, these two IDs are only filled when a deposit is deducted. Otherwise they
     * keep their "" default, and their getters also map null to "".
     */
    private String DepositMainCartID = "";// 订金单CartID(抵扣订金才有)
    private String DepositMainProductID = "";// 订金单中主商品的详情ID(抵扣订金才有)

    public String getDepositMainCartID() {
        if (DepositMainCartID == null) {
            return "";
        }
        return DepositMainCartID;
    }

    public void setDepositMainCartID(String depositMainCartID) {
        DepositMainCartID = depositMainCartID;
    }

    public String getDepositMainProductID() {
        if (DepositMainProductID == null) {
            return "";
        }
        return DepositMainProductID;
    }

    public void setDepositMainProductID(String depositMainProductID) {
        DepositMainProductID = depositMainProductID;
    }

    public String getUnitName() {
        if (UnitName == null) {
            return "";
        }
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public float getQty() {
        return Qty;
    }

    public void setQty(float qty) {
        Qty = qty;
    }

    /**
     * replaceAll treats its first argument as a regex, here a single space, so every ASCII space
     * is removed but tabs and other whitespace stay. For example " A 12 " gives "A12". A new
     * string is returned on each call and the stored field is not changed. Null gives "".
     */
    public String getProductID() {
        if (ProductID != null) {
            return ProductID.replaceAll(" ", "");
        }
        return "";
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getImage3() {
        if (Image3 == null) {
            return "";
        }
        return Image3;
    }

    /**
     * Declared after its accessors, which Java allows. It starts as "", so getProductID returns ""
     * until set.
     */
    private String ProductID = "";

    public void setImage3(String image3) {
        Image3 = image3;
    }

    /**
     * Same space removal as getProductID: "P 001" gives "P001". A null ID gives "" and does not
     * throw.
     */
    public String getID() {
        if (ID != null) {
            return ID.replaceAll(" ", "");
        }
        return "";
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProductName() {
        if (ProductName == null) {
            return "";
        }
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getKeyWord() {
        if (KeyWord == null) {
            return "";
        }
        return KeyWord;
    }

    public void setKeyWord(String keyWord) {
        KeyWord = keyWord;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one falls back to ProductName. The
     * fallback reads the raw field rather than getProductName, so if ProductName was set to null
     * this returns null.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(DisplayName)) {
            return ProductName;
        } else
            return DisplayName;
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
     * getIsMastPack/setIsMastPack and isMastPack/setMastPack further down read and write the same
     * field, so either pair can be used.
     */
    public boolean getIsMastPack() {
        return IsMastPack;
    }

    public void setIsMastPack(boolean isMastPack) {
        IsMastPack = isMastPack;
    }


    private String ValueName = "";

    public String getValueName() {
        if (ValueName == null) return "";
        return ValueName;
    }

    public void setValueName(String valueName) {
        ValueName = valueName;
    }

    /**
     * PropertyID and ValueName start as "", and their getters map null to "".
     */
    private String PropertyID = "";

    public String getPropertyID() {
        if (PropertyID != null) return PropertyID;
        return "";
    }

    public void setPropertyID(String propertyID) {
        PropertyID = propertyID;
    }


    public String getSupplierID() {
        if (SupplierID == null) {
            return "";
        }
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getSupplierProductID() {
        if (SupplierProductID == null) {
            return "";
        }
        return SupplierProductID;
    }

    public void setSupplierProductID(String supplierProductID) {
        SupplierProductID = supplierProductID;
    }

    public String getWeight() {
        if (Weight == null) {
            return "";
        }
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    /**
     * Stricter than isSell: only uppercase "Y" or "true" count. For "y", this returns false while
     * isSell returns true.
     */
    public boolean getIsSell() {
        if ("Y".equals(IsSell) || "true".equals(IsSell)) {
            return true;
        } else
            return false;
    }

    public void setIsSell(String isSell) {
        IsSell = isSell;
    }

    public String getIsSellMan() {
        if (IsSellMan == null) {
            return "";
        }
        return IsSellMan;
    }

    public void setIsSellMan(String isSellMan) {
        IsSellMan = isSellMan;
    }

    public int getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(int saleCount) {
        SaleCount = saleCount;
    }

    public String getIsNotInventory() {
        if (IsNotInventory == null) {
            return "";
        }
        return IsNotInventory;
    }

    public void setIsNotInventory(String isNotInventory) {
        IsNotInventory = isNotInventory;

    }

    public String getSupplierDisplayName() {
        if (SupplierDisplayName == null) {
            return "";
        }
        return SupplierDisplayName;
    }

    public void setSupplierDisplayName(String supplierDisplayName) {
        SupplierDisplayName = supplierDisplayName;
    }

    /**
     * MinQty and MaxQty are kept as given. Nothing here checks that MinQty is no more than MaxQty
     * or that Qty lies between them.
     */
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
     * Starts at 0, and the getter cannot tell an unset price from a real zero price.
     */
    public float getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(float memberPrice) {
        MemberPrice = memberPrice;
    }

    public String getBrandID() {

        if (BrandID == null) {
            return "";
        }
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getClassID() {
        if (ClassID == null) {
            return "";
        }
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getUnitID() {
        if (UnitID == null) {
            return "";
        }
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    /**
     * An empty or null Image2 falls back to the raw Image3 field, not getImage3, so the result can
     * be null when both are unset. For example Image2 "" and Image3 "b.jpg" give "b.jpg".
     */
    public String getImage2() {
        if (TextUtils.isEmpty(Image2)) return Image3;
        return Image2;
    }

    public void setImage2(String image2) {
        Image2 = image2;
    }

    public String getUnit() {
        if (Unit == null) {
            return "";
        }
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getSupplierName() {
        if (SupplierName == null) {
            return "";
        }
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    public boolean isMastPack() {
        return IsMastPack;
    }

    public void setMastPack(boolean mastPack) {
        IsMastPack = mastPack;
    }

    public String getBrandName() {
        if (BrandName == null) {
            return "";
        }
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getClassName() {
        if (ClassName == null) {
            return "";
        }
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    /**
     * Starts as an empty list. The getter returns this same list, so changes a caller makes to it
     * show up in this model.
     */
    private List<FilterModel> listData = new ArrayList<>();

    public List<FilterModel> getListData() {
        return listData;
    }

    public void setListData(List<FilterModel> listData) {
        this.listData = listData;
    }

    /**
     * Per its comment, FID, num, select, showTitle and PropertyName belong to the cart-group use.
     * Only FID and PropertyName have null-guarded getters.
     */
    private String FID = ""; // cartgroup实体
    private float num = 0;
    private boolean select = false;
    private boolean showTitle = false;
    private String PropertyName = "";

    public String getFID() {
        if (FID == null) {
            return "";
        }
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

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

    /**
     * Kept as set; this class never computes total from num, Qty or any price.
     */
    private float total = 0;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getPropertyName() {
        if (PropertyName == null) {
            return "";
        }
        return PropertyName;
    }

    public void setPropertyName(String propertyName) {
        PropertyName = propertyName;
    }

    /**
     * A plain int code with no named constants here, and 0 by default. What each value means is
     * decided by the code that sets and reads it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Per its comment, this tells self-operated goods from supplier goods. It starts true, unlike
     * IsLiQun above, which starts false.
     */
    private boolean IsLiqun = true;// 用于区分是自营商品还是供货商商品
    private String OImage = "";

    public boolean isLiqun() {
        return IsLiqun;
    }

    public void setLiqun(boolean liqun) {
        IsLiqun = liqun;
    }

    public String getOImage() {
        if (OImage == null) {
            return "";
        }
        return OImage;
    }

    public void setOImage(String OImage) {
        this.OImage = OImage;
    }

    /**
     * Separate from ClassID: this one is read through getClassId/setClassId, ClassID through
     * getClassID/setClassID. getClassId has no null guard, so null set here comes back as null.
     */
    private String ClassId = "";// cartgroup实体
    /**
     * orderIndex and showFooter are ints that start at 0 and are kept as given. classIdIndex
     * further down also reads as 0 until set.
     */
    private int orderIndex = 0;
    private int showFooter = 0;

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public int getShowFooter() {
        return showFooter;
    }

    public void setShowFooter(int showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * These URL fields start as "", but their getters have no null guard, so a null passed to a
     * setter is returned as null.
     */
    private String HeadImageURL = ""; // (string,optional),供应商logo ,
    private String ImageURL = ""; // (string,optional),默认图片(用于一般的列表显示) ,
    private String BackgroundImageURL = ""; // (string,optional) 预览图片(用于预览图片) ,
    private String ProductImageURL = ""; // (string,optional),不良图片路径 ,
    /**
     * Separate from the String IsCollection field: this boolean starts false, while IsCollection
     * starts as "", and neither is derived from the other.
     */
    private boolean collection;// (boolean,optional)收藏标志(用于收藏列表) ,
    private String remark = ""; //  分享语的内容

    private String OrderDetailImageURL = "";

    public String getHeadImageURL() {
        return HeadImageURL;
    }

    public void setHeadImageURL(String headImageURL) {
        HeadImageURL = headImageURL;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getMainSupplierID() {
        return MainSupplierID;
    }

    public void setMainSupplierID(String mainSupplierID) {
        MainSupplierID = mainSupplierID;
    }

    public String getBackgroundImageURL() {
        return BackgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        BackgroundImageURL = backgroundImageURL;
    }

    public String getProductImageURL() {
        return ProductImageURL;
    }

    public void setProductImageURL(String productImageURL) {
        ProductImageURL = productImageURL;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderDetailImageURL() {
        return OrderDetailImageURL;
    }

    public void setOrderDetailImageURL(String orderDetailImageURL) {
        OrderDetailImageURL = orderDetailImageURL;
    }

    public String getTitleInfo() {
        return TitleInfo;
    }

    public void setTitleInfo(String titleInfo) {
        TitleInfo = titleInfo;
    }

    public String getContentHtml() {
        return ContentHtml;
    }

    public void setContentHtml(String contentHtml) {
        ContentHtml = contentHtml;
    }

    /**
     * TitleInfo and ContentHtml are declared after their accessors and start as "". Their getters
     * return them unchanged.
     */
    private String TitleInfo = "";//商品描述预览图

    private String ContentHtml = "";//商品描述描述和详细参数

    public float getStock() {
        return Stock;
    }

    public void setStock(float stock) {
        Stock = stock;
    }

    /**
     * IsSale, IsHaveStock and IsCollection are Y/N-style strings returned as stored. Unlike
     * isSell, no getter here turns them into booleans.
     */
    public String getIsSale() {
        return IsSale;
    }

    public void setIsSale(String isSale) {
        IsSale = isSale;
    }

    public String getIsHaveStock() {
        return IsHaveStock;
    }

    public void setIsHaveStock(String isHaveStock) {
        IsHaveStock = isHaveStock;
    }

    public String getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(String isCollection) {
        IsCollection = isCollection;
    }

    public float getPromotionPrice() {
        return PromotionPrice;
    }

    public void setPromotionPrice(float promotionPrice) {
        PromotionPrice = promotionPrice;
    }

    public List<String> getListPromotion() {
        return listPromotion;
    }

    public void setListPromotion(List<String> listPromotion) {
        this.listPromotion = listPromotion;
    }

    public Object getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(Object promotionName) {
        PromotionName = promotionName;
    }

    public String getWeight500Price() {
        return Weight500Price;
    }

    public void setWeight500Price(String weight500Price) {
        Weight500Price = weight500Price;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public String getOrderDetailUnitName() {
        return OrderDetailUnitName;
    }

    public void setOrderDetailUnitName(String orderDetailUnitName) {
        OrderDetailUnitName = orderDetailUnitName;
    }

    public String getMainSupplierName() {
        return MainSupplierName;
    }

    public void setMainSupplierName(String mainSupplierName) {
        MainSupplierName = mainSupplierName;
    }

    public String getPSInfo() {
        return PSInfo;
    }

    public void setPSInfo(String PSInfo) {
        this.PSInfo = PSInfo;
    }

    public String getAfterSaleInfo() {
        return AfterSaleInfo;
    }

    public void setAfterSaleInfo(String afterSaleInfo) {
        AfterSaleInfo = afterSaleInfo;
    }

    public String getPromotionImageURL() {
        return PromotionImageURL;
    }

    public void setPromotionImageURL(String promotionImageURL) {
        PromotionImageURL = promotionImageURL;
    }

    /**
     * These fields start as "", but their getters further up have no null guard, so null set
     * through a setter is returned as is.
     */
    private String OrderDetailUnitName = "";
    private String AfterSaleInfo = "";

    public float getCartQty() {
        return CartQty;
    }

    public void setCartQty(float cartQty) {
        CartQty = cartQty;
    }

    public float getPreBackQty() {
        return PreBackQty;
    }

    public void setPreBackQty(float preBackQty) {
        PreBackQty = preBackQty;
    }

    public float getBackQty() {
        return BackQty;
    }

    public void setBackQty(float backQty) {
        BackQty = backQty;
    }

    /**
     * PreBackQty and BackQty have no initializer and read as 0.0f. CartQty is set to 0 explicitly,
     * with the same result.
     */
    private float PreBackQty;
    private float BackQty;
    private float CartQty = 0;


    public int getClassIdIndex() {
        return classIdIndex;
    }

    public void setClassIdIndex(int classIdIndex) {
        this.classIdIndex = classIdIndex;
    }

    private int classIdIndex;

    private int ShowState;
    /**
     * Held as a double while the prices in this class are floats, so mixing them in arithmetic
     * widens the floats to double.
     */
    private double DiscountMoney;

    public int getShowState() {
        return ShowState;
    }

    public void setShowState(int showState) {
        ShowState = showState;
    }

    public double getDiscountMoney() {
        return DiscountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        DiscountMoney = discountMoney;
    }

    public String getIsMustSelfReceiver() {
        return IsMustSelfReceiver;
    }

    public void setIsMustSelfReceiver(String isMustSelfReceiver) {
        IsMustSelfReceiver = isMustSelfReceiver;
    }

    /**
     * Defaults to "N", but the setter accepts any value, including null, which the getter returns
     * as is.
     */
    private String IsMustSelfReceiver = "N"; //是否必须自提(默认为N 否)

    /**
     * Kept as a String, so any ordering done by callers compares text unless they parse it first.
     */
    private String Index;//礼品轮播图排序

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getLinkURL() {
        return LinkURL;
    }

    public void setLinkURL(String linkURL) {
        LinkURL = linkURL;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * A double with no unit given in this class; the getter returns it as set and it reads as 0.0
     * until set.
     */
    private double Expirationtime;//过期时间

    public double getExpirationtime() {
        return Expirationtime;
    }

    public void setExpirationtime(double expirationtime) {
        Expirationtime = expirationtime;
    }

    /**
     * Java keeps fields and methods apart, so this field and the method isDiscount can share a
     * name. It defaults to false.
     */
    private boolean isDiscount;//是否是折扣商品

    public boolean isDiscount() {
        return isDiscount;
    }

    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    /**
     * listImg and contentImg start as empty lists and are returned as the same instances, so
     * changes made through a getter change this model.
     */
    private List<ImageModel> listImg = new ArrayList<>();

    public List<ImageModel> getListImg() {
        return listImg;
    }

    public void setListImg(List<ImageModel> listImg) {
        this.listImg = listImg;
    }


    private List<HomeBaseModel> contentImg = new ArrayList<>();


    public List<HomeBaseModel> getContentImg() {
        return contentImg;
    }

    public void setContentImg(List<HomeBaseModel> contentImg) {
        this.contentImg = contentImg;
    }

    /**
     * TopClassID has no initializer, so the null check is what makes an unset value read as ""
     * instead of null.
     */
    public String getTopClassID() {
        if (TopClassID == null) return "";
        return TopClassID;
    }

    public void setTopClassID(String topClassID) {
        TopClassID = topClassID;
    }
}
