/*
 * Represents one stored notification message: an integer id and nine text columns, including the
 * message body and an attachment URL. It is Parcelable, so it can be passed between components. As
 * a DbModel it names its table NotificationLog and hands out Message.CREATE_TABLE as the SQL that
 * creates it. The int id is parcelled first and the strings follow in a fixed order that
 * writeToParcel and the Parcel constructor must share.
 */
package com.pelmeno.habronnotificationapp.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.utils.db.DbModel;

public class MessageDbModel implements Parcelable, DbModel {



    /**
     * Row key for DbModel; it is parcelled as an int before the strings, so it must stay first in
     * both the write and the read.
     */
    private int id;
    private String msgId;
    private String fromSender;
    private String message;
    private String msgDt;
    private String fromSenderId;
    private String expD;
    private String msgStatus;
    private String flag;
    /**
     * Declared last and parcelled last; its accessors sit at the top of the class, but that does
     * not change the parcel order.
     */
    private String attUrl;

    public String getAttUrl() {
        return attUrl;
    }

    public void setAttUrl(String attUrl) {
        this.attUrl = attUrl;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getExpD() {
        return expD;
    }

    public void setExpD(String expD) {
        this.expD = expD;
    }

    public String getFromSenderId() {
        return fromSenderId;
    }

    public void setFromSenderId(String fromSenderId) {
        this.fromSenderId = fromSenderId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromSender() {
        return fromSender;
    }

    public void setFromSender(String fromSender) {
        this.fromSender = fromSender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgDt() {
        return msgDt;
    }

    public void setMsgDt(String msgDt) {
        this.msgDt = msgDt;
    }

    public String getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * Leaves every string null and id at 0.
     */
    public MessageDbModel() {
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
     * The table name returned to DbModel users is NotificationLog, not a name taken from the class
     * or from Message.
     */
    @Override
    public String getTableName() {
        return "NotificationLog";
    }

    @Override
    public String getCreateStatement() {
        return Message.CREATE_TABLE;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: id, msgId, fromSender, message, msgDt, fromSenderId, expD, msgStatus, flag, attUrl.
     * Inserting a field mid-list without the same change in the constructor would make later reads
     * land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.msgId);
        dest.writeString(this.fromSender);
        dest.writeString(this.message);
        dest.writeString(this.msgDt);
        dest.writeString(this.fromSenderId);
        dest.writeString(this.expD);
        dest.writeString(this.msgStatus);
        dest.writeString(this.flag);
        dest.writeString(this.attUrl);
    }


    /**
     * Android finds this Creator by its name; newArray returns an array whose slots are null.
     */
    public static final Creator<MessageDbModel> CREATOR = new Creator<MessageDbModel>() {
        @Override
        public MessageDbModel createFromParcel(Parcel in) {
            return new MessageDbModel(in);
        }

        @Override
        public MessageDbModel[] newArray(int size) {
            return new MessageDbModel[size];
        }
    };

    /**
     * Protected rather than private, so subclasses can also restore themselves from a Parcel; it
     * mirrors writeToParcel field for field, starting with the int.
     */
    protected MessageDbModel(Parcel in) {
        this.id = in.readInt();
        this.msgId = in.readString();
        this.fromSender = in.readString();
        this.message = in.readString();
        this.msgDt = in.readString();
        this.fromSenderId = in.readString();
        this.expD = in.readString();
        this.msgStatus = in.readString();
        this.flag = in.readString();
        this.attUrl = in.readString();
    }


}
