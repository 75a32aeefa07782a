/*
 * Builds SQL Server statement text by string concatenation for the NotificationLog, cm,
 * Appregister and CLL tables; nothing is executed here. Each value passes through escape, which
 * doubles single quotes, so O'Brien is emitted as 'O''Brien'. Or it passes through literal, which
 * also adds the quotes and turns null into an unquoted null keyword. A null given to escape alone
 * becomes the quoted text 'null'.
 */
package com.pelmeno.habronnotificationapp.utils;

public class SqlServerQuery {

    private static String escape(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    private static String literal(String value) {
        return value == null ? "null" : "'" + escape(value) + "'";
    }

    /**
     * Selects every NotificationLog column for one mobile number and sender id, limited to rows
     * whose Status is 'Sent'.
     */
    public static String GetMessagesWSenderId(String mobileNo, String senderId) {
        return "select * from NotificationLog where MobileNo='" + escape(mobileNo) + "'"
                + "and Status = 'Sent' and FromSenderId = '" + escape(senderId) + "'" +
                " and Status <> 'Deleted'";

    }

    /**
     * ID goes through literal, so it is compared as a quoted string, or as the null keyword when
     * ID is null.
     */
    public static String updateNotificationStatus(String ID) {

        return "update NotificationLog set" +
                " Status='Delivered' where ID=" + literal(ID);


    }


    /**
     * isnull(MN3,'') yields an empty string instead of NULL for a missing number, and the columns
     * are aliased SenderName, EmailId and MobileNo.
     */
    public static String GetSenderDetails(String cLC) {
        return "select CLN as SenderName,"
                + "e1 as EmailId,isnull(MN3,'') as MobileNo,cla1,cla2,cla3,cla4  from cm  where clc="
                + literal(cLC);
    }

    /**
     * Returns seven columns in the same order as GetSenderDetails, but aliased cln, e1 and
     * mobileNo, with the four cla columns filled by empty strings.
     */
    public static String GetSenderDetails2(String mobileNo) {
        return "select fullname as cln , isnull(emailid,'') as e1, mobile as mobileNo , '' as  cla1 , '' as  cla2 , '' as  cla3 , '' as  cla4  From  Appregister  where mobile='" + escape(mobileNo) + "'";
    }

    /**
     * Both DateOfReq and LatLngTrdt receive userDate through convert style 103, so the text must
     * match that style or the conversion fails. Only cLC can become NULL here.
     */
    public static String InsertLatLonLastSeenDt(String cLC, String di, String mobileNo, String req_Statment, String req_Result, String lat, String lng, String userDate) {
        return "Insert into CLL (CLC,Di,MobNo,Req_statment,Req_Result,Lat,Lng,DateOfReq,LatLngTrdt)\n"
                + "values ("
                + literal(cLC)
                + ",'"
                + escape(di)
                + "','"
                + escape(mobileNo)
                + "','"
                + escape(req_Statment)
                + "','"
                + escape(req_Result)
                + "',\n'"
                + escape(lat)
                + "','"
                + escape(lng)
                + "',convert(datetime,'"
                + escape(userDate)
                + "',103),convert(datetime,'"
                + escape(userDate)
                + "',103))";
    }

    /**
     * Overwrites position, mobile number, request fields and LatLngTrdt on every CLL row whose Di
     * matches; DateOfReq keeps its inserted value.
     */
    public static String updateLatLonLastSeenDt(String di, String mobileNo, String lat, String lng, String lastSeenDate, String req_Statment, String req_Result) {
        return "update CLL set Lat='"
                + escape(lat)
                + "',Lng='"
                + escape(lng)
                + "',MobNo='"
                + escape(mobileNo)
                + "',LatLngTrdt=convert(datetime,'"
                + escape(lastSeenDate)
                + "',103),Req_statment='"
                + escape(req_Statment)
                + "',Req_Result='"
                + escape(req_Result)
                + "'  where Di='" + escape(di) + "'";

    }

    /**
     * Matches on Di like updateLatLonLastSeenDt but leaves Lat, Lng and both dates untouched.
     */
    public static String updateReq(String di, String mobileNo, String req_Statment, String req_Result) {
        return "update CLL set MobNo='"
                + escape(mobileNo)
                + "',Req_statment='"
                + escape(req_Statment)
                + "',Req_Result='"
                + escape(req_Result)
                + "'  where Di='" + escape(di) + "'";

    }

    /**
     * Returns every CLL column for rows with the given Di; an empty result means no row exists for
     * it.
     */
    public static String checkIfExist(String di) {
        return "select * from CLL where Di=" + "'" + escape(di) + "'";
    }


}
