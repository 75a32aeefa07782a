/*
 * Holds one row of the AdsList table as an integer id plus nine string columns, and lets that row
 * pass between Android components as a Parcel. Through DbModel it reports its id, its table name
 * and the creation SQL kept in AdsList.CREATE_TABLE, so shared database code can handle it without
 * knowing its columns. writeToParcel and the private Parcel constructor must visit the ten fields
 * in the same order.
 */
package com.pelmeno.habronnotificationapp.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmeno.habronnotificationapp.db.dao.AdsList;
import com.pelmeno.habronnotificationapp.utils.db.DbModel;

public class AdsListDbModel implements Parcelable, DbModel {



    /**
     * Row key exposed through the DbModel getId/setId pair; it is parcelled first as an int,
     * before any of the strings.
     */
    private int id;
    private String adsId;
    private String fromSender;
    private String adsUrl;
    private String type;
    private String msgDt;
    private String fromSenderId;
    private String expD;
    private String msgStatus;
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public String getFromSender() {
        return fromSender;
    }

    public void setFromSender(String fromSender) {
        this.fromSender = fromSender;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgDt() {
        return msgDt;
    }

    public void setMsgDt(String msgDt) {
        this.msgDt = msgDt;
    }

    public String getFromSenderId() {
        return fromSenderId;
    }

    public void setFromSenderId(String fromSenderId) {
        this.fromSenderId = fromSenderId;
    }

    public String getExpD() {
        return expD;
    }

    public void setExpD(String expD) {
        this.expD = expD;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * Leaves every string null and id at 0; callers fill the row through the setters.
     */
    public AdsListDbModel() {
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Literal table name handed to DbModel users; the creation SQL itself is read separately from
     * AdsList.CREATE_TABLE.
     */
    @Override
    public String getTableName() {
        return "AdsList";
    }

    @Override
    public String getCreateStatement() {
        return AdsList.CREATE_TABLE;
    }


    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, then the nine strings in declaration order, adsId through flag;
     * Parcel.writeString accepts null. A field added here must be read at the same position in the
     * Parcel constructor, or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.adsId);
        dest.writeString(this.fromSender);
        dest.writeString(this.adsUrl);
        dest.writeString(this.type);
        dest.writeString(this.msgDt);
        dest.writeString(this.fromSenderId);
        dest.writeString(this.expD);
        dest.writeString(this.msgStatus);
        dest.writeString(this.flag);
    }


    /**
     * Android finds this Creator by the name CREATOR to rebuild instances; newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<AdsListDbModel> CREATOR = new Creator<AdsListDbModel>() {
        @Override
        public AdsListDbModel createFromParcel(Parcel in) {
            return new AdsListDbModel(in);
        }

        @Override
        public AdsListDbModel[] newArray(int size) {
            return new AdsListDbModel[size];
        }
    };

    /**
     * Reads back in exactly the order writeToParcel wrote: the int id first, then adsId through
     * flag, with a written null coming back as null.
     */
    private AdsListDbModel(Parcel in) {
        this.id = in.readInt();
        this.adsId = in.readString();
        this.fromSender = in.readString();
        this.adsUrl = in.readString();
        this.type = in.readString();
        this.msgDt = in.readString();
        this.fromSenderId = in.readString();
        this.expD = in.readString();
        this.msgStatus = in.readString();
        this.flag = in.readString();
    }


}
