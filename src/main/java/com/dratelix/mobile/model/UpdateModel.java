package com.dratelix.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:更新信息模型
 */
public class UpdateModel implements Parcelable {

    private String VERSIONSIZE = "";
    private String VERSIONDESCRIBE = "";
    private String VERSIONNAME = "";
    //更新版本号
    private int VERSIONNUMBER;
    private String DOWNURL = "";
    //是否强制更新
    private String ISFROCE = "";
    //当前软件支持的最小安卓版本
    private int MINVERSION;

    public UpdateModel() {
    }

    public String getVERSIONSIZE() {
        return VERSIONSIZE;
    }

    public void setVERSIONSIZE(String VERSIONSIZE) {
        this.VERSIONSIZE = VERSIONSIZE;
    }

    public String getVERSIONDESCRIBE() {
        return VERSIONDESCRIBE;
    }

    public void setVERSIONDESCRIBE(String VERSIONDESCRIBE) {
        this.VERSIONDESCRIBE = VERSIONDESCRIBE;
    }

    public String getVERSIONNAME() {
        return VERSIONNAME;
    }

    public void setVERSIONNAME(String VERSIONNAME) {
        this.VERSIONNAME = VERSIONNAME;
    }

    public int getVERSIONNUMBER() {
        return VERSIONNUMBER;
    }

    public void setVERSIONNUMBER(int VERSIONNUMBER) {
        this.VERSIONNUMBER = VERSIONNUMBER;
    }

    public String getDOWNURL() {
        return DOWNURL;
    }

    public void setDOWNURL(String DOWNURL) {
        this.DOWNURL = DOWNURL;
    }

    public String getISFROCE() {
        return ISFROCE;
    }

    public void setISFROCE(String ISFROCE) {
        this.ISFROCE = ISFROCE;
    }

    public int getMINVERSION() {
        return MINVERSION;
    }

    public void setMINVERSION(int MINVERSION) {
        this.MINVERSION = MINVERSION;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: three Strings, an int,
     * two Strings, an int. Reordering or adding a field on only one side shifts every later value.
     */
    protected UpdateModel(Parcel in) {
        // readString returns null if null was written, so a field set to null survives the round
        // trip as null rather than "".
        VERSIONSIZE = in.readString();
        VERSIONDESCRIBE = in.readString();
        VERSIONNAME = in.readString();
        VERSIONNUMBER = in.readInt();
        DOWNURL = in.readString();
        ISFROCE = in.readString();
        MINVERSION = in.readInt();
    }

    public static final Creator<UpdateModel> CREATOR = new Creator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel in) {
            return new UpdateModel(in);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(VERSIONSIZE);
        dest.writeString(VERSIONDESCRIBE);
        dest.writeString(VERSIONNAME);
        dest.writeInt(VERSIONNUMBER);
        dest.writeString(DOWNURL);
        dest.writeString(ISFROCE);
        dest.writeInt(MINVERSION);
    }
}
