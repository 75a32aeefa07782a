/*
 * Carries one advert record as nine string fields with upper-case names and passes it between
 * Android components as a Parcel. Unlike the DbModel classes beside it, it has no id, table name
 * or creation statement, so it serves only as a value holder. The public Parcel constructor and
 * writeToParcel share one field order, STAT through CITY, which both must keep.
 */
package com.pelmeno.habronnotificationapp.db.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertModel implements Parcelable {

    private String STAT;
    private String CLC;
    private String CLN;
    private String CLA;
    private String VALID_TRDT;
    private String POSTEDON;
    private String SRNOOFADD;
    private String URL;
    private String CITY;

    public String getSTAT() {
        return STAT;
    }

    public void setSTAT(String STAT) {
        this.STAT = STAT;
    }

    public String getCLC() {
        return CLC;
    }

    public void setCLC(String CLC) {
        this.CLC = CLC;
    }

    public String getCLN() {
        return CLN;
    }

    public void setCLN(String CLN) {
        this.CLN = CLN;
    }

    public String getCLA() {
        return CLA;
    }

    public void setCLA(String CLA) {
        this.CLA = CLA;
    }

    public String getVALID_TRDT() {
        return VALID_TRDT;
    }

    public void setVALID_TRDT(String VALID_TRDT) {
        this.VALID_TRDT = VALID_TRDT;
    }

    public String getPOSTEDON() {
        return POSTEDON;
    }

    public void setPOSTEDON(String POSTEDON) {
        this.POSTEDON = POSTEDON;
    }

    public String getSRNOOFADD() {
        return SRNOOFADD;
    }

    public void setSRNOOFADD(String SRNOOFADD) {
        this.SRNOOFADD = SRNOOFADD;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Leaves all nine fields null until they are filled through the setters.
     */
    public AdvertModel(){


    }

    /**
     * No file descriptors are written, so the result is zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CITY is declared last and is also the last value in the parcel, even though its accessors
     * sit apart from the others.
     */
    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    /**
     * Public, so callers can build an instance straight from a Parcel as well as through CREATOR;
     * it reads the strings in the order writeToParcel writes them, and a null written for a field
     * comes back as null.
     */
    public AdvertModel(Parcel in) {
       this.STAT = in.readString();
       this.CLC = in.readString();
       this.CLN = in.readString();
       this.CLA = in.readString();
       this.VALID_TRDT = in.readString();
       this.POSTEDON = in.readString();
       this.SRNOOFADD = in.readString();
       this.URL = in.readString();
       this.CITY = in.readString();

    }

    /**
     * Nine strings with no leading int, in declaration order from STAT to CITY.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.STAT);
        dest.writeString(this.CLC);
        dest.writeString(this.CLN);
        dest.writeString(this.CLA);
        dest.writeString(this.VALID_TRDT);
        dest.writeString(this.POSTEDON);
        dest.writeString(this.SRNOOFADD);
        dest.writeString(this.URL);
        dest.writeString(this.CITY);
    }


    /**
     * Creator that Android looks up by the name CREATOR; createFromParcel delegates to the Parcel
     * constructor, and newArray returns null slots.
     */
    public static final Parcelable.Creator<AdvertModel> CREATOR = new Parcelable.Creator<AdvertModel>() {

        @Override
        public AdvertModel createFromParcel(Parcel in) {
            return new AdvertModel(in);
        }

        @Override
        public AdvertModel[] newArray(int size) {
            return new AdvertModel[size];
        }
    };

}
