/*
 * Holds the app's registration record for a user and device as one Parcelable object. It covers
 * name, contact details, device identifiers, password, app version, an active flag and several
 * image names. As a DbModel it reports the table NotiRegistration and the SQL in
 * UserInfo.CREATE_TABLE. The id field is filled only from a Parcel and is parcelled back out.
 * writeToParcel and the protected Parcel constructor share one order: an int followed by seventeen
 * strings.
 */
package com.pelmeno.habronnotificationapp.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmeno.habronnotificationapp.db.dao.UserInfo;
import com.pelmeno.habronnotificationapp.utils.db.DbModel;

public class UserInfoDbModel implements DbModel, Parcelable {
    /**
     * Parcelled as the leading int; outside the Parcel constructor nothing in this class assigns
     * it, so a newly constructed instance holds 0.
     */
    private int id;
    private String fullName;
    private String mobileNo;
    private String deviceId;
    private String lastAccess;
    private String regiDt;
    private String userPassword;
    private String email_Id;
    private String appVersion;
    private String deviceName;
    private String isActive;
    private String imeiNo;
    private String gpsMsg;
    private String StaticIp;
    private String NormalImageName;
    private String AlertImageName;
    private String VerySensitiveImageName;
    private String ADSMAINICON;

    /**
     * Reads id and then the seventeen strings in the exact order writeToParcel writes them. A
     * mismatch would not throw; it would silently shift values into neighbouring fields.
     */
    protected UserInfoDbModel(Parcel in){
        this.id = in.readInt();
        this.fullName = in.readString();
        this.mobileNo = in.readString();
        this.deviceId = in.readString();
        this.lastAccess = in.readString();
        this.regiDt = in.readString();
        this.userPassword = in.readString();
        this.email_Id = in.readString();
        this.appVersion = in.readString();
        this.deviceName = in.readString();
        this.isActive = in.readString();
        this.imeiNo = in.readString();
        this.gpsMsg = in.readString();
        this.StaticIp =  in.readString();
        this.NormalImageName = in.readString();
        this.AlertImageName =  in.readString();
        this.VerySensitiveImageName =  in.readString();
        this.ADSMAINICON = in.readString();
    }

    /**
     * Writes the int first, then the strings from fullName to ADSMAINICON. userPassword is written
     * like any other field, so it travels in any parcel built from this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.fullName);
        dest.writeString(this.mobileNo);
        dest.writeString(this.deviceId);
        dest.writeString(this.lastAccess);
        dest.writeString(this.regiDt);
        dest.writeString(this.userPassword);
        dest.writeString(this.email_Id);
        dest.writeString(this.appVersion);
        dest.writeString(this.deviceName);
        dest.writeString(this.isActive);
        dest.writeString(this.imeiNo);
        dest.writeString(this.gpsMsg);
        dest.writeString(this.StaticIp);
        dest.writeString(this.NormalImageName);
        dest.writeString(this.AlertImageName);
        dest.writeString(this.VerySensitiveImageName);
        dest.writeString(this.ADSMAINICON);
    }


    /**
     * Creator that Android locates by name to rebuild instances; it goes through the protected
     * Parcel constructor.
     */
    public static final Creator<UserInfoDbModel> CREATOR = new Creator<UserInfoDbModel>() {
        @Override
        public UserInfoDbModel createFromParcel(Parcel in) {
            return new UserInfoDbModel(in);
        }

        @Override
        public UserInfoDbModel[] newArray(int size) {
            return new UserInfoDbModel[size];
        }
    };

    public String getADSMAINICON() {
        return ADSMAINICON;
    }

    public void setADSMAINICON(String ADSMAINICON) {
        this.ADSMAINICON = ADSMAINICON;
    }

    public String getNormalImageName() {
        return NormalImageName;
    }

    /**
     * The parameter is lower-case normalImageName, so the bare name NormalImageName on the left is
     * the field; the same pattern holds for the other capitalised setters.
     */
    public void setNormalImageName(String normalImageName) {
        NormalImageName = normalImageName;
    }

    public String getAlertImageName() {
        return AlertImageName;
    }

    public void setAlertImageName(String alertImageName) {
        AlertImageName = alertImageName;
    }

    public String getVerySensitiveImageName() {
        return VerySensitiveImageName;
    }

    public void setVerySensitiveImageName(String verySensitiveImageName) {
        VerySensitiveImageName = verySensitiveImageName;
    }

    public String getStaticIp() {
        return StaticIp;
    }



    /**
     * The parameter is lower-case staticIp, so the assignment targets the field StaticIp without
     * needing this.
     */
    public void setStaticIp(String staticIp) {
        StaticIp = staticIp;
    }


    @Override
    public int getId() {
        return 0;
    }

    /**
     * Leaves every string null and id at 0.
     */
    public UserInfoDbModel(){

    }

    public String getGpsMsg() {
        return gpsMsg;
    }

    public void setGpsMsg(String gpsMsg) {
        this.gpsMsg = gpsMsg;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(String lastAccess) {
        this.lastAccess = lastAccess;
    }

    public String getRegiDt() {
        return regiDt;
    }

    public void setRegiDt(String regiDt) {
        this.regiDt = regiDt;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getEmail_Id() {
        return email_Id;
    }

    public void setEmail_Id(String email_Id) {
        this.email_Id = email_Id;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    @Override
    public void setId(int id) {

    }

    /**
     * Literal table name; the creation SQL comes separately from UserInfo.CREATE_TABLE.
     */
    @Override
    public String getTableName() {
        return "NotiRegistration";
    }

    @Override
    public String getCreateStatement() {
        return UserInfo.CREATE_TABLE;
    }


    /**
     * Zero: the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
