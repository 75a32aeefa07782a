/*
 * Groups per-sender summary values into one Parcelable object: sender id, name and place, message
 * and delivery counts, and a message time, text and id. It implements only Parcelable, not
 * DbModel, so it has no id or table of its own. Counts and times are held as strings.
 * writeToParcel and the private Parcel constructor move the eight fields in one shared order.
 */
package com.pelmeno.habronnotificationapp.db.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SenderListDbModel  implements Parcelable{


    private String fromSenderId;
    private String fromSenderName;
    private String fromSenderPlace;
    /**
     * Counts are strings, not numbers, so any arithmetic or sorting on them needs parsing by the
     * caller; a null or non-numeric value passes through the parcel unchanged.
     */
    private String messageCount;
    private String messageDeliverCount;
    private String messageDateTime;
    private String newMessage;
    private String newMessageId;

    public String getNewMessageId() {
        return newMessageId;
    }

    public void setNewMessageId(String newMessageId) {
        this.newMessageId = newMessageId;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }

    public String getMessageDateTime() {
        return messageDateTime;
    }

    public void setMessageDateTime(String messageDateTime) {
        this.messageDateTime = messageDateTime;
    }

    public String getMessageDeliverCount() {
        return messageDeliverCount;
    }

    public void setMessageDeliverCount(String messageDeliverCount) {
        this.messageDeliverCount = messageDeliverCount;
    }

    public String getFromSenderPlace() {
        return fromSenderPlace;
    }

    public void setFromSenderPlace(String fromSenderPlace) {
        this.fromSenderPlace = fromSenderPlace;
    }

    public String getFromSenderId() {
        return fromSenderId;
    }

    public void setFromSenderId(String fromSenderId) {
        this.fromSenderId = fromSenderId;
    }

    public String getFromSenderName() {
        return fromSenderName;
    }

    public void setFromSenderName(String fromSenderName) {
        this.fromSenderName = fromSenderName;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * All fields stay null until they are set.
     */
    public SenderListDbModel() {



    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eight strings and no int, written in declaration order from fromSenderId through
     * newMessageId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromSenderId);
        dest.writeString(this.fromSenderName);
        dest.writeString(this.fromSenderPlace);
        dest.writeString(this.messageCount);
        dest.writeString(this.messageDeliverCount);
        dest.writeString(this.messageDateTime);
        dest.writeString(this.newMessage);
        dest.writeString(this.newMessageId);
    }


    /**
     * Creator required by Parcelable; as a nested class it can reach the private Parcel
     * constructor, which is otherwise closed to callers outside the class.
     */
    public static final Creator<SenderListDbModel> CREATOR = new Creator<SenderListDbModel>() {
        @Override
        public SenderListDbModel createFromParcel(Parcel in) {
            return new SenderListDbModel(in);
        }

        @Override
        public SenderListDbModel[] newArray(int size) {
            return new SenderListDbModel[size];
        }
    };

    /**
     * Reads the eight strings in the order writeToParcel wrote them; a new field has to be added
     * at the same position in both methods.
     */
    private SenderListDbModel(Parcel in) {
        this.fromSenderId = in.readString();
        this.fromSenderName = in.readString();
        this.fromSenderPlace = in.readString();
        this.messageCount = in.readString();
        this.messageDeliverCount = in.readString();
        this.messageDateTime = in.readString();
        this.newMessage = in.readString();
        this.newMessageId = in.readString();


    }


}
