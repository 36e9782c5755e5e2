/*
 * Holds one display item made of many optional string fields (ids, names, link and image URLs,
 * flags), several prices and a few layout values, and lets Android pass it between components as a
 * Parcelable. writeToParcel and the parcel constructor form a pair: one writes eighteen values and
 * the other reads them back in the same order, and CREATOR is how the framework reaches that
 * constructor. All other fields are set through setters or the convenience constructors and stay
 * with the instance. A few getters replace null with an empty string, and getDisplayName falls
 * back to the product name.
 */
package com.dratelix.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HomeBaseModel implements Parcelable {
    /**
     * Most string fields start as empty strings, so unset values read as "" rather than null;
     * setters still store null if given it, and only getUrl, getName, getPagePositionID,
     * getPageLinkText and getPageLinkURL turn it back into "".
     */
    private String ID = "";
    private String name = "";
    private String url = "";
    private float price = 0.0f;
    private String PageID = "";
    private String PagePositionID = "";
    private String PageLinkImage = "";
    private String PageLinkText = "";
    private String PageLinkURL = "";
    private String DelFlag = "";
    private String ProductName = "";
    private String KeyWord = "";
    private String ProductID = "";
    private String OImage = "";
    private String Image1 = "";
    private String Image2 = "";
    private String Image3 = "";
    private String DisplayName = "";
    private String BrandID = "";
    private String ClassID = "";
    /**
     * Starts at 150 unless setSpanCount changes it; this class only stores and returns the value.
     */
    private int spanCount = 150;
    private int PageLinkIndex;//tab的角标
    private int PageProductIndex;//商品角标
    /**
     * ClassName and ClassImageURL get no initializer and no constructor assignment, so they stay
     * null until set, while memberPrice, type and img default to zero.
     */
    private String ClassName;
    private String ClassImageURL;
    private float memberPrice;
    private String ClientType;
    private String ImageURL;
    private String ProductImageURL;
    private String OrderID;
    private String PromotionID;
    private String Title;
    private String LinkURL;
    private String BackgroundImageURL;
    private String BackgroundColor;
    private int type;
    private int img;
    private boolean loaded;

    /**
     * Each constructor, including the parcel one, first sets these nine strings to "" and loaded
     * to false because their declarations have no initializer; a new constructor must repeat these
     * steps or the matching getters will return null.
     */
    public HomeBaseModel() {
        BackgroundColor = "";
        BackgroundImageURL = "";
        LinkURL = "";
        Title = "";
        PromotionID = "";
        OrderID = "";
        ProductImageURL = "";
        ImageURL = "";
        ClientType = "";
        loaded = false;
    }

    /**
     * The int goes into ID as text and the string into url and PageLinkImage, not into img or
     * name: new HomeBaseModel(5, "a.png") gives ID "5", url and PageLinkImage "a.png", while name
     * stays "" and img stays 0.
     */
    public HomeBaseModel(int img, String name) {
        BackgroundColor = "";
        BackgroundImageURL = "";
        LinkURL = "";
        Title = "";
        PromotionID = "";
        OrderID = "";
        ProductImageURL = "";
        ImageURL = "";
        ClientType = "";
        loaded = false;
        this.ID = img + "";
        this.url = name;
        this.PageLinkImage = name;
    }

    /**
     * Sets only ID, price, url and name; the other fields keep their initial values.
     */
    public HomeBaseModel(String ID, float price, String url, String name) {
        BackgroundColor = "";
        BackgroundImageURL = "";
        LinkURL = "";
        Title = "";
        PromotionID = "";
        OrderID = "";
        ProductImageURL = "";
        ImageURL = "";
        ClientType = "";
        loaded = false;
        this.ID = ID;
        this.price = price;
        this.url = url;
        this.name = name;
    }

    /**
     * The product name is stored in both name and ProductName, so getName and getProductName agree
     * until either setter is called.
     */
    public HomeBaseModel(int type, String ProductName, String PageLinkImage) {
        BackgroundColor = "";
        BackgroundImageURL = "";
        LinkURL = "";
        Title = "";
        PromotionID = "";
        OrderID = "";
        ProductImageURL = "";
        ImageURL = "";
        ClientType = "";
        loaded = false;
        this.type = type;
        this.name = ProductName;
        this.PageLinkImage = PageLinkImage;
        this.ProductName = ProductName;
    }

    protected HomeBaseModel(Parcel in) {
        BackgroundColor = "";
        BackgroundImageURL = "";
        LinkURL = "";
        Title = "";
        PromotionID = "";
        OrderID = "";
        ProductImageURL = "";
        ImageURL = "";
        ClientType = "";
        loaded = false;
        // Reads must follow writeToParcel field for field: the float price sits between url and
        // PageID, and adding, dropping or swapping one value shifts every later read onto the
        // wrong field.
        ID = in.readString();
        name = in.readString();
        url = in.readString();
        price = in.readFloat();
        PageID = in.readString();
        PagePositionID = in.readString();
        PageLinkImage = in.readString();
        PageLinkText = in.readString();
        PageLinkURL = in.readString();
        DelFlag = in.readString();
        ProductName = in.readString();
        KeyWord = in.readString();
        ProductID = in.readString();
        OImage = in.readString();
        Image1 = in.readString();
        DisplayName = in.readString();
        BrandID = in.readString();
        ClassID = in.readString();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eighteen values in a fixed order that the parcel constructor mirrors. Fields not
     * written here, such as Image2, Image3, type, img, ProductPrice, FID, checked and the URL
     * fields reset in the constructors, come back through CREATOR at their initial values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeFloat(price);
        dest.writeString(PageID);
        dest.writeString(PagePositionID);
        dest.writeString(PageLinkImage);
        dest.writeString(PageLinkText);
        dest.writeString(PageLinkURL);
        dest.writeString(DelFlag);
        dest.writeString(ProductName);
        dest.writeString(KeyWord);
        dest.writeString(ProductID);
        dest.writeString(OImage);
        dest.writeString(Image1);
        dest.writeString(DisplayName);
        dest.writeString(BrandID);
        dest.writeString(ClassID);
    }

    /**
     * ProductPrice is separate from price and memberPrice; each of the three is set and read on
     * its own.
     */
    private float ProductPrice = 0.0f;

    public float getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(float productPrice) {
        ProductPrice = productPrice;
    }

    /**
     * getId and getID read the same field, as do setId and setID.
     */
    public String getId() {
        return ID;
    }

    public void setId(String ID) {
        this.ID = ID;
    }

    /**
     * Widens the stored float to double, so a price set as 9.9f reads back as about 9.8999996
     * rather than exactly 9.9.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance through the protected
     * constructor, and newArray to size arrays of this type.
     */
    public static final Parcelable.Creator<HomeBaseModel> CREATOR = new Parcelable.Creator<HomeBaseModel>() {
        @Override
        public HomeBaseModel createFromParcel(Parcel in) {
            return new HomeBaseModel(in);
        }

        @Override
        public HomeBaseModel[] newArray(int size) {
            return new HomeBaseModel[size];
        }
    };

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPageID() {
        return PageID;
    }

    public void setPageID(String pageID) {
        PageID = pageID;
    }

    public String getPagePositionID() {
        return PagePositionID == null ? "" : PagePositionID;
    }

    public void setPagePositionID(String pagePositionID) {
        PagePositionID = pagePositionID;
    }

    public String getPageLinkImage() {
        return PageLinkImage;
    }

    public void setPageLinkImage(String pageLinkImage) {
        PageLinkImage = pageLinkImage;
    }

    public String getPageLinkText() {
        return PageLinkText == null ? "" : PageLinkText;
    }

    public void setPageLinkText(String pageLinkText) {
        PageLinkText = pageLinkText;
    }

    public String getPageLinkURL() {
        return PageLinkURL == null ? "" : PageLinkURL;
    }

    public void setPageLinkURL(String pageLinkURL) {
        PageLinkURL = pageLinkURL;
    }


    public String getDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(String delFlag) {
        DelFlag = delFlag;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getKeyWord() {
        return KeyWord;
    }

    public void setKeyWord(String keyWord) {
        KeyWord = keyWord;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getOImage() {
        return OImage;
    }

    public void setOImage(String OImage) {
        this.OImage = OImage;
    }

    public String getImage1() {
        return Image1;
    }

    public void setImage1(String image1) {
        Image1 = image1;
    }

    public String getDisplayName() {
        // Uses DisplayName unless it is null or empty, then falls back to ProductName: DisplayName
        // "" with ProductName "Tea" gives "Tea", and if both are empty the result is "".
        return TextUtils.isEmpty(DisplayName) ? ProductName : DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the same fixed symbol whatever the fields hold.
     */
    public String getCurrency() {
        return "￥";
    }

    /**
     * These TYPE_ constants are instance fields, not static, so reading them needs an instance;
     * each getter just returns its constant.
     */
    public int getTYPE_DESC() {
        return TYPE_DESC;
    }

    public final int TYPE_DESC = 1;

    public int getTYPE_TITLE() {
        return TYPE_TITLE;
    }

    public final int TYPE_TITLE = 2;

    public int getTYPE_PICTURE() {
        return TYPE_PICTURE;
    }

    public final int TYPE_PICTURE = 3;

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getPageLinkIndex() {
        return PageLinkIndex;
    }

    public void setPageLinkIndex(int pageLinkIndex) {
        PageLinkIndex = pageLinkIndex;
    }

    public int getPageProductIndex() {
        return PageProductIndex;
    }

    public void setPageProductIndex(int pageProductIndex) {
        PageProductIndex = pageProductIndex;
    }

    /**
     * Returns the same static CREATOR shared by every instance.
     */
    public static Creator<HomeBaseModel> getCREATOR() {
        return CREATOR;
    }

    public String getImage2() {
        return Image2;
    }

    public void setImage2(String image2) {
        Image2 = image2;
    }

    public String getImage3() {
        return Image3;
    }

    public void setImage3(String image3) {
        Image3 = image3;
    }

    private String FID = "";

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    /**
     * Defaults to false and is neither set by a constructor nor carried through the parcel.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public String getBackgroundImageURL() {
        return BackgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        BackgroundImageURL = backgroundImageURL;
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

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getProductImageURL() {
        return ProductImageURL;
    }

    public void setProductImageURL(String productImageURL) {
        ProductImageURL = productImageURL;
    }

    public float getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(float memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getClientType() {
        return ClientType;
    }

    public void setClientType(String clientType) {
        ClientType = clientType;
    }

    public String getClassImageURL() {
        return ClassImageURL;
    }

    public void setClassImageURL(String classImageURL) {
        ClassImageURL = classImageURL;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    /**
     * Every constructor resets this to false, so it turns true only after setLoaded(true).
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
