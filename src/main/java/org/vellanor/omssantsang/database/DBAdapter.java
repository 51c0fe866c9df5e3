/*
 * Keeps one SQLiteDatabase handle and offers insert, read and delete helpers for the app's local
 * cache. The tables cover the login row in K_Login, samiti appointment and login details, menu
 * icons, pending approvals, complaints and job charts, special duties, attendance slots,
 * registered members, the seva kendra row, satsang configuration and schedule, and santsang logs.
 * Callers build the adapter, call open() so the shared database field is set, run their queries
 * and then call close(). Most readers walk a cursor over every matching row and keep the last
 * row's values; createLogindata and createSevaKendra clear their own tables before inserting,
 * while other reloads rely on a matching delete being called first. The santsang log methods take
 * the seva kendra id from the first seva_kendra row and merge entries by logId through
 * insertSantsangLogs.
 */
package org.vellanor.omssantsang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.MemberSantsang;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.Sevakendra;
import org.vellanor.omssantsang.model.IconMaster;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.model.PendingApproval;
import org.vellanor.omssantsang.model.SamitiDetailsData;
import org.vellanor.omssantsang.model.SamitiLoginDetails;
import org.vellanor.omssantsang.model.SantsangLogs;
import org.vellanor.omssantsang.model.SevakendraRegiMemModel;
import org.vellanor.omssantsang.model.satsangschedule.SatsangModel;
import org.vellanor.omssantsang.model.satsangschedule.ScheduleModel;
import org.vellanor.omssantsang.utils.TimeDateFormat;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Every query method uses the public database field, so open() must run before any of them or the
 * field is still null and the first rawQuery throws a NullPointerException.
 */
public class DBAdapter {
    private static final String TAG = "DBAdapter";

    /**
     * Kept so that open() can build a DatabaseHelper and the constructor can build Utilities from
     * the same context.
     */
    private Context context;
    /**
     * Set only by open(), and read directly by every method here; being public, other classes can
     * also run statements on it.
     */
    public SQLiteDatabase database;
    /**
     * Replaced on every open() call; close() acts on whichever helper was created last.
     */
    private DatabaseHelper gtDBHelper;
    /**
     * Used only by createLoginValues, to fill the K_Login date column with today's date.
     */
    private Utilities utilities;

    /**
     * Builds the adapter without touching the database; nothing can be queried until open() has
     * been called.
     */
    public DBAdapter(Context context){
        this.context=context;
        utilities=new Utilities(context);
        Runtime rt = Runtime.getRuntime();
        rt.maxMemory();
    }
    //open database
    public DBAdapter open() throws SQLException
    {
        // A new helper is created on each call, even when the existing handle is still open and
        // gets reused below.
        gtDBHelper = new DatabaseHelper(context);
        // Opens a writable handle only when there is none or the previous one has been closed, so
        // calling open() twice keeps the first handle.
        if (database == null || !database.isOpen()) {
            database = gtDBHelper.getWritableDatabase();
        }
        // Returning the adapter lets callers chain the calls, as in new DBAdapter(context).open().
        return this;
    }
    //close database
    public void close()
    {
        // The database field is not cleared here; open() checks isOpen() as well as null, so a
        // later open() call gets a new handle.
        gtDBHelper.close();
    }

    //check login of user
    public boolean isLoginData(){
        Cursor c;
        c = database.rawQuery("select Username,Password,date from K_Login where date(responsedate)=date('now','localtime')", null);

        if(c.getCount() > 0){
            c.close();
            return true;
        }
        c.close();

        return false;
    }

    /**
     * Same check as isLoginData without the date filter, so any stored K_Login row, from any day,
     * makes this return true.
     */
    public boolean isLoginDataWithoutDateCheck(){
        Cursor c;
        c = database.rawQuery("select Username,Password from K_Login", null);

        if(c.getCount() > 0){
            c.close();
            return true;
        }
        c.close();

        return false;
    }

    /**
     * Returns appVersion from the last K_Login row, or an empty string when the table is empty.
     * createLogindata clears K_Login before inserting, so after a normal login there is just one
     * row to read.
     */
    public String getVersion() {
        Cursor c1;
        String Version = "";
        c1 = database.rawQuery("select appVersion from K_Login", null);
        if (c1.getCount() > 0) {
            for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
                Version=c1.getString(c1.getColumnIndex("appVersion"));
            }
        }
        c1.close();
        return Version;
    }

    /**
     * Same pattern as getVersion, reading the appVersionBeta column; it returns an empty string
     * when no login is stored.
     */
    public String getBetaVersion() {
        Cursor c1;
        String Version = "";
        c1 = database.rawQuery("select appVersionBeta from K_Login", null);
        if (c1.getCount() > 0) {
            for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
                Version=c1.getString(c1.getColumnIndex("appVersionBeta"));
            }
        }
        c1.close();
        return Version;
    }

    /**
     * Returns the stored Android_Application_Url, or an empty string when K_Login has no rows.
     */
    public String getAppUrl() {
        Cursor c1;
        String url = "";
        c1 = database.rawQuery("select Android_Application_Url from K_Login", null);
        if (c1.getCount() > 0) {
            for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
                url=c1.getString(c1.getColumnIndex("Android_Application_Url"));
            }
        }
        c1.close();
        return url;
    }

    /**
     * Column and table names are joined straight into the SQL, so both must be valid identifiers.
     * The last row's value is returned, or an empty string when the table is empty.
     * getColumnIndexOrThrow throws IllegalArgumentException when field1 does not match the name of
     * the result column.
     */
    public String getValues(String field1,String table){
        String rtnuserid = new String();
        String query="Select "+field1+" from "+table+" ";
        Cursor c = database.rawQuery(query,null);
        if (c.getCount() > 0) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                rtnuserid = c.getString(c.getColumnIndexOrThrow(field1));
            }
        }
        c.close();
        return rtnuserid;
    }

    /**
     * Unlike getMobileNoOfLoginUser and getLoginName, this only looks at a login saved today
     * (local date). It returns an empty string when the stored login is from an earlier day or
     * when none exists.
     */
    public String getUserId() {
        Cursor c;
        String UserId = "";
        c = database.rawQuery("select * from K_Login where date(responsedate)=date('now','localtime')", null);

        if (c.getCount() > 0) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                UserId=c.getString(c.getColumnIndex("userid"));
            }
        }
        c.close();
        return UserId;
    }

    /**
     * Returns the snap blob of the last row whose ID equals the argument. It returns null when no
     * row matches, so callers must check for null before decoding.
     */
    public byte[] getimage(String data) {
        Cursor c=null;
        String q="Select  snap from tablename where ID='"+data+"'";
        byte []b1=null;
        c=database.rawQuery(q, null);
        if (c.getCount() > 0) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                b1= c.getBlob(c.getColumnIndexOrThrow("snap"));
            }
        }
        c.close();
        return b1;
    }

    //insert login data of new user
    public long createLogindata(String username, String password, String name,String photo_url,String responsedate,
                                String mobileNo,String appVersion,String Android_Application_Url,String logEnable,String DBExport,
                                String isRegister,String appVersionBeta,String eventCount,String isNonPadadhikari, String upcomingEventDate,
                                String annualSubPayEndDate, String s3Path, String s3Accesskey, String s3Secret, String s3Region,
                                String s3BucketName, String uwLPZNpvpFvf9Eh, String newsArticleImgRestrictSizeMB,
                                String newsArticleVideoRestrictSizeMB, String newsLatestViewArticleId, String santsangLocation,
                                String santsangMemRegFlag, String payKey, String paySalt, String merchantSecretKey,
                                String selectedGrade, String memberTotal, String lastGrade, String lastAttended,
                                String downloadStopBeforeSantsang, String downloadStartAfterSantsang, String stopAttendanceAfterSantsang,
                                String s3UploadPathSatsang, String s3UploadAccessKeySatsang, String s3UploadSecretSatsang,
                                String SantsangMemRegCount, String gracePeriodSubPayEndDate, String paymentSubNotificationFlag,
                                String paymentSubNotificationMsg, String villageId, String photoProofUploaded,
                                String photoProofUploadedMessage)
    {
        // Clears K_Login, Samiti_details and Pending_approval before the insert. That keeps
        // K_Login at one row for the last-row readers above, but it also means samiti details and
        // pending approvals must be reloaded after every login.
        deleteUserData();
        long insert;
        ContentValues cv = createLoginValues(username,password, name,photo_url,responsedate,
                mobileNo,appVersion,Android_Application_Url,logEnable,DBExport,
                isRegister,appVersionBeta,eventCount,isNonPadadhikari, upcomingEventDate,
                annualSubPayEndDate, s3Path, s3Accesskey, s3Secret, s3Region,
                s3BucketName, uwLPZNpvpFvf9Eh, newsArticleImgRestrictSizeMB,
                newsArticleVideoRestrictSizeMB, newsLatestViewArticleId, santsangLocation,
                santsangMemRegFlag, payKey, paySalt, merchantSecretKey,
                selectedGrade, memberTotal, lastGrade, lastAttended,
                downloadStopBeforeSantsang, downloadStartAfterSantsang, stopAttendanceAfterSantsang,
                s3UploadPathSatsang, s3UploadAccessKeySatsang, s3UploadSecretSatsang,
                SantsangMemRegCount, gracePeriodSubPayEndDate, paymentSubNotificationFlag,
                paymentSubNotificationMsg, villageId, photoProofUploaded,photoProofUploadedMessage);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; the tables
        // cleared above stay empty in either case.
        insert = database.insert("K_Login", null, cv);
        return insert;
    }

    /**
     * Order is login row, then samiti master, then pending approvals. Samiti_login_details,
     * IconMaster and the satsang tables are not touched here and have their own delete methods.
     */
    public void deleteUserData(){
        deleteRowsLogin();
        deleteSamitiMaster();
        deletePendingApproval();
    }

    //seva kendra table
    private void deleteSevaKendra(){
        try {
            database.delete("seva_kendra", null, null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // delete rows of login data
    public void deleteRowsLogin() {
        try {
            database.delete("K_Login", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //create row for login data
    private ContentValues createLoginValues(String username, String password, String name, String photo_url, String responsedate,
                                            String mobileNo, String appVersion, String Android_Application_Url, String logEnable,
                                            String DBExport, String isRegister, String appVersionBeta, String eventCount, String isNonPadadhikari,
                                            String upcomingEventDate, String annualSubPayEndDate, String s3Path, String s3Accesskey,
                                            String s3Secret, String s3Region, String s3BucketName, String uwLPZNpvpFvf9Eh,
                                            String newsArticleImgRestrictSizeMB, String newsArticleVideoRestrictSizeMB,
                                            String newsLatestViewArticleId, String santsangLocation, String santsangMemRegFlag,
                                            String payKey, String paySalt, String merchantSecretKey, String selectedGrade,
                                            String memberTotal, String lastGrade, String lastAttended, String downloadStopBeforeSantsang,
                                            String downloadStartAfterSantsang, String stopAttendanceAfterSantsang,
                                            String s3UploadPathSatsang, String s3UploadAccessKeySatsang,
                                            String s3UploadSecretSatsang, String SantsangMemRegCount, String gracePeriodSubPayEndDate,
                                            String paymentSubNotificationFlag, String paymentSubNotificationMsg, String villageId,
                                            String photoProofUploaded, String photoProofUploadedMessage)
    {
        ContentValues values = new ContentValues();
        values.put("Username", username);
        values.put("Password", password);
        values.put("name", name);
        // The date column comes from Utilities.getTodaysDate, while the date checks in this class
        // read responsedate instead.
        values.put("date", utilities.getTodaysDate());
        values.put("imageUrl",photo_url);
        // Stamped with the device's current local time in yyyy-MM-dd kk:mm:ss form. isLoginData,
        // getUserId and isLogEnable compare date(responsedate) with date('now','localtime'), so
        // the stored login counts as current only on the day it was saved.
        values.put("responsedate", DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance().getTime()).toString());
        // appVersion is written to two columns: Android_Application_Version is read back by
        // getCurrentLogin and appVersion by getVersion.
        values.put("Android_Application_Version", appVersion);
        values.put("Android_Application_Url",Android_Application_Url);
        values.put("LogEnable",logEnable);
        values.put("DBExport",DBExport);
        values.put("isRegister", isRegister);
        values.put("mobileNo", mobileNo);
        values.put("appVersion", appVersion);
        values.put("appVersionBeta", appVersionBeta);
        values.put("eventCount", eventCount);
        values.put("isNonPadadhikari", isNonPadadhikari);
        values.put("upcomingEventDate", upcomingEventDate);
        values.put("annualSubPayEndDate", annualSubPayEndDate);
        values.put("s3Path",s3Path);
        values.put("s3Accesskey",s3Accesskey);
        values.put("s3Secret",s3Secret);
        values.put("s3Region",s3Region);
        values.put("s3BucketName",s3BucketName);
        values.put("uwLPZNpvpFvf9Eh",uwLPZNpvpFvf9Eh);
        values.put("newsArticleImgRestrictSizeMB",newsArticleImgRestrictSizeMB);
        values.put("newsArticleVideoRestrictSizeMB",newsArticleVideoRestrictSizeMB);
        values.put("newsLatestViewArticleId",newsLatestViewArticleId);
        values.put("santsangLocation",santsangLocation);
        values.put("santsangMemRegFlag",santsangMemRegFlag);
        values.put("payKey", payKey);
        values.put("paySalt", paySalt);
        values.put("merchantSecretKey", merchantSecretKey);
        // Stored under grade, the name that getCurrentLogin reads back.
        values.put("grade", selectedGrade);
        values.put("memberTotal", memberTotal);
        values.put("lastGrade", lastGrade);
        values.put("lastAttended", lastAttended);
        values.put("downloadStopBeforeSantsang", downloadStopBeforeSantsang);
        values.put("downloadStartAfterSantsang", downloadStartAfterSantsang);
        values.put("stopAttendanceAfterSantsang", stopAttendanceAfterSantsang);
        values.put("s3UploadPathSatsang", s3UploadPathSatsang);
        values.put("s3UploadAccessKeySatsang", s3UploadAccessKeySatsang);
        values.put("s3UploadSecretSatsang", s3UploadSecretSatsang);
        values.put("santsangMemRegCount", SantsangMemRegCount);
        values.put("villageId", villageId);
        values.put("gracePeriodSubPayEndDate", gracePeriodSubPayEndDate);
        values.put("paymentSubNotificationFlag", paymentSubNotificationFlag);
        values.put("paymentSubNotificationMsg", paymentSubNotificationMsg);
        values.put("photoProofUploaded", photoProofUploaded);
        values.put("photoProofUploadedMessage", photoProofUploadedMessage);
        return values;
    }

    /**
     * Three query shapes. With "All" (any case) it returns distinct userSamitiName values of
     * non-child appointments, and only that field is set on each item. Otherwise it returns full
     * rows for the location: "Dashboard" keeps only isChildAppointment 'N', and any other pageName
     * takes all rows ordered by padadhikariDesignationID descending. pageName is ignored for
     * "All", and a null samitiLocationId throws at the first comparison.
     */
    public ArrayList<SamitiDetailsData> getSamitiDetailsList(String samitiLocationId, String pageName){
        ArrayList<SamitiDetailsData> samitiDetailsList = new ArrayList<>();
        SamitiDetailsData data;
        String q;
        if (samitiLocationId.equalsIgnoreCase("All"))
            q = "Select distinct userSamitiName from Samiti_details where isChildAppointment= 'N' ";
        else{
            if (pageName.equalsIgnoreCase("Dashboard"))
                q = "Select *  from Samiti_details where userSamitiLocationId = '"+samitiLocationId+"' and isChildAppointment='N'";
            else
                q = "Select *  from Samiti_details where userSamitiLocationId = '"+samitiLocationId+"' order by padadhikariDesignationID desc";
        }
        System.out.println("getSamitiDetailsList : "+q);
        Cursor cur = database.rawQuery(q,null);
        if(cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                data = new SamitiDetailsData();
                // The check is repeated because the "All" query returns only the userSamitiName
                // column. The full mapping below would get column index -1 for every other field.
                if (samitiLocationId.equalsIgnoreCase("All"))
                    data.setUserSamitiName(cur.getString(cur.getColumnIndex("userSamitiName")));
                else {
                    data.setSamitiId(cur.getString(cur.getColumnIndex("samitiId")));
                    data.setSamitiName(cur.getString(cur.getColumnIndex("samitiName")));
                    data.setSamitiKaryashetra(cur.getString(cur.getColumnIndex("samitiKaryashetra")));
                    data.setSamitiTaluka(cur.getString(cur.getColumnIndex("samitiTaluka")));
                    data.setSamitiDistrict(cur.getString(cur.getColumnIndex("samitiDistrict")));
                    data.setSamitiPeeth(cur.getString(cur.getColumnIndex("samitiPeeth")));
                    data.setSamitiAddressId(cur.getString(cur.getColumnIndex("samitiAddressId")));
                    data.setUserSamitiId(cur.getString(cur.getColumnIndex("userSamitiId")));
                    data.setUserSamitiName(cur.getString(cur.getColumnIndex("userSamitiName")));
                    data.setUserDesignationId(cur.getString(cur.getColumnIndex("userDesignationId")));
                    data.setUserSamitiLocationId(cur.getString(cur.getColumnIndex("userSamitiLocationId")));
                    data.setUserAppointmentId(cur.getString(cur.getColumnIndex("userAppointmentId")));
                    data.setPadadhikariAppointmentId(cur.getString(cur.getColumnIndex("padadhikariAppointmentId")));
                    data.setPadadhikariJangananaId(cur.getString(cur.getColumnIndex("padadhikariJangananaId")));
                    data.setPadadhikariName(cur.getString(cur.getColumnIndex("padadhikariName")));
                    data.setPadadhikariImageUrl(cur.getString(cur.getColumnIndex("padadhikariImageUrl")));
                    data.setPadadhikariDesignation(cur.getString(cur.getColumnIndex("padadhikariDesignation")));
                    data.setPadadhikariDesignationID(cur.getString(cur.getColumnIndex("padadhikariDesignationID")));
                    data.setPadadhikariAppointmentStatus(cur.getString(cur.getColumnIndex("padadhikariAppointmentStatus")));
                    data.setPadadhikariPrevAppointmentId(cur.getString(cur.getColumnIndex("padadhikariPrevAppointmentId")));
                    data.setIsReportSubmitted(cur.getString(cur.getColumnIndex("isReportSubmitted")));
                    data.setDesignationSerialNo(cur.getString(cur.getColumnIndex("designationSerialNo")));
                    data.setPadadhikariIDCardViewUrl(cur.getString(cur.getColumnIndex("padadhikariIDCardViewUrl")));
                    data.setPadadhikariIDCardDownloadUrl(cur.getString(cur.getColumnIndex("padadhikariIDCardDownloadUrl")));
                    data.setPadadhikariTerminationDate(cur.getString(cur.getColumnIndex("padadhikariTerminationDate")));
                    data.setIsShadowUser(cur.getString(cur.getColumnIndex("isShadowUser")));
                    data.setDesignationType(cur.getString(cur.getColumnIndex("designationType")));
                    data.setAllowAppointmentTermination(cur.getString(cur.getColumnIndex("allowAppointmentTermination")));
                    data.setIsChildAppointment(cur.getString(cur.getColumnIndex("isChildAppointment")));
                    data.setPadadhikariKaryakshetraId(cur.getString(cur.getColumnIndex("padadhikariKaryakshetraId")));
                    data.setIsDmsKycReq(cur.getString(cur.getColumnIndex("isDmsKycReq")));
                    data.setIsInactiveDonationFlag(cur.getString(cur.getColumnIndex("isInactiveDonationFlag")));
                    data.setIsChildDrillable(cur.getString(cur.getColumnIndex("isChildDrillable")));
                    data.setDrillableMsg(cur.getString(cur.getColumnIndex("drillableMsg")));
                    data.setChildAddressBookId(cur.getString(cur.getColumnIndex("childAddressBookId")));
                    // Read as an int to match insertSamitiMasterData, which stores this column
                    // from an int parameter.
                    data.setPadadhikariDesignationSerialNoNew(cur.getInt(cur.getColumnIndex("padadhikariDesignationSerialNoNew")));
                    data.setUserSamitiLevelId(cur.getString(cur.getColumnIndex("userSamitiLevelId")));
                    data.setUserSamitiTypeId(cur.getString(cur.getColumnIndex("userSamitiTypeId")));
                    data.setChildParentAddressName(cur.getString(cur.getColumnIndex("childParentAddressName")));
                    data.setPadadhikariMobileNo(cur.getString(cur.getColumnIndex("padadhikariMobileNo")));
                    data.setChildSamitiLocationId(cur.getString(cur.getColumnIndex("childSamitiLocationId")));
                    data.setIsHalfTenureExp(cur.getString(cur.getColumnIndex("isHalfTenureExp")));
                    data.setAllowReappointment(cur.getString(cur.getColumnIndex("allowReappointment")));
                }
                samitiDetailsList.add(data);
            }
        }
        return samitiDetailsList;
    }
    /**
     * Distinct childParentAddressName values of child appointments ('Y'), in alphabetical order.
     * It returns an empty list when there are none.
     */
    public ArrayList<String> getFilteredSamitiStates(){
        ArrayList<String> samitiStateName = new ArrayList<>();
        String q = "select distinct childParentAddressName from Samiti_details where isChildAppointment='Y' order by childParentAddressName";
        Log.d(TAG, "getFilteredSamitiStateData: "+q);
        Cursor cur = database.rawQuery(q, null);
        Log.d(TAG, "getFilteredSamitiStateData: "+cur.getCount());
        if (cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                samitiStateName.add(cur.getString(cur.getColumnIndexOrThrow("childParentAddressName")));
                Log.d(TAG, "getFilteredSamitiStateData: "+cur.getString(cur.getColumnIndexOrThrow("childParentAddressName")));
            }
        }
        cur.close();
        return samitiStateName;
    }

    /**
     * Same as getFilteredSamitiStates but lists the distinct samitiPeeth values of child
     * appointments, sorted by name.
     */
    public ArrayList<String> getFilteredSamitiPeeths(){
        ArrayList<String> samitiPeethName = new ArrayList<>();
        String q = "select distinct samitiPeeth from Samiti_details where isChildAppointment='Y' order by samitiPeeth";
        Log.d(TAG, "getFilteredSamitiStateData: "+q);
        Cursor cur = database.rawQuery(q, null);
        Log.d(TAG, "getFilteredSamitiStateData: "+cur.getCount());
        if (cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                samitiPeethName.add(cur.getString(cur.getColumnIndexOrThrow("samitiPeeth")));
                Log.d(TAG, "getFilteredSamitiStateData: "+cur.getString(cur.getColumnIndexOrThrow("samitiPeeth")));
            }
        }
        cur.close();
        return samitiPeethName;
    }
    /**
     * Despite its name, this reads Samiti_login_details rather than Samiti_details and runs the
     * same query as getSamitiIdFrmLoginSamiti. It returns the last matching userSamitiLocationId,
     * or an empty string when no address book name matches.
     */
    public String getSamitiIdFrmSamitiMaster(String samitiName){
        String samitiId = "";
        String q = "select distinct userSamitiLocationId from Samiti_login_details where samitiAddressBookName='"+samitiName+"'";
        Log.d(TAG, "getSamitiIdFrmSamitiMaster: "+q);
        Cursor cur = database.rawQuery(q, null);
        Log.d(TAG, "getSamitiIdFrmSamitiMaster: "+cur.getCount());
        if (cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                samitiId = cur.getString(cur.getColumnIndex("userSamitiLocationId"));
            }
        }
        cur.close();
        return samitiId;
    }
    /**
     * True when at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteSamitiMaster(){
        return database.delete("Samiti_details",null,null)>0;
    }
    /**
     * Appends one Samiti_details row per call with no duplicate check; reloads depend on
     * deleteSamitiMaster, which createLogindata runs through deleteUserData. The insert result is
     * not returned, so a failed insert goes unnoticed.
     */
    public void insertSamitiMasterData(String samitiId, String samitiName, String samitiKaryashetra, String samitiTaluka,
                                       String samitiDistrictName, String samitiPeeth, String samitiAddressId, String userSamitiId,
                                       String userSamitiName, String userDesignationId, String userSamitiLocationId, String userAppointmentId,
                                       String padadhikariAppointmentId, String padadhikariJangananaId, String padadhikariName,
                                       String padadhikariImageUrl, String padadhikariDesignation, String padadhikariDesignationID,
                                       String padadhikariAppointmentStatus, String padadhikariPrevAppointmentId, String isReportSubmitted,
                                       String designationSerialNo, String padadhikariIdcardUrl, String padadhikariIdcardDwnlaodUrl,
                                       String allowTermination, String designationType, String isShadowUser, String isChildAppointment,
                                       String padadhikariKaryashetraId, String isDmsKycReq, String parentSamitiLocationId,
                                       String padadhikariTerminationDate,String isInactiveDonationFlag,String isChildDrillable,
                                       String drillableMsg,String child_AddressBook_Id, int padadhikariDesignationSerialNoNew,
                                       String userSamitiLevelId, String childSamitiLocationId,String userSamitiTypeId,
                                       String childParentAddressName, String padadhikariMobileNo, String isHalfTenureExp,
                                       String allowReappointment){
        ContentValues cv =  new ContentValues();
        cv.put("samitiId", samitiId);
        cv.put("samitiName", samitiName);
        cv.put("samitiKaryashetra", samitiKaryashetra);
        cv.put("samitiTaluka", samitiTaluka);
        cv.put("samitiDistrict", samitiDistrictName);
        cv.put("samitiPeeth", samitiPeeth);
        cv.put("samitiAddressId", samitiAddressId);
        cv.put("userSamitiId", userSamitiId);
        cv.put("userSamitiName", userSamitiName);
        cv.put("userDesignationId", userDesignationId);
        cv.put("userSamitiLocationId", userSamitiLocationId);
        cv.put("userAppointmentId", userAppointmentId);
        cv.put("padadhikariAppointmentId", padadhikariAppointmentId);
        cv.put("padadhikariJangananaId", padadhikariJangananaId);
        cv.put("padadhikariName", padadhikariName);
        cv.put("padadhikariImageUrl", padadhikariImageUrl);
        cv.put("padadhikariDesignation", padadhikariDesignation);
        cv.put("padadhikariDesignationID", padadhikariDesignationID);
        cv.put("padadhikariAppointmentStatus", padadhikariAppointmentStatus);
        cv.put("padadhikariAppointmentId", padadhikariAppointmentId);
        cv.put("padadhikariPrevAppointmentId", padadhikariPrevAppointmentId);
        cv.put("isReportSubmitted", isReportSubmitted);
        cv.put("designationSerialNo", designationSerialNo);
        cv.put("padadhikariIDCardViewUrl", padadhikariIdcardUrl);
        cv.put("padadhikariIDCardDownloadUrl", padadhikariIdcardDwnlaodUrl);
        cv.put("allowAppointmentTermination", allowTermination);
        cv.put("designationType", designationType);
        cv.put("isShadowUser", isShadowUser);
        cv.put("isChildAppointment",isChildAppointment);
        cv.put("padadhikariKaryakshetraId",padadhikariKaryashetraId);
        cv.put("isDmsKycReq",isDmsKycReq);
        cv.put("parentSamitiLocationId",parentSamitiLocationId);
        cv.put("padadhikariTerminationDate",padadhikariTerminationDate);
        cv.put("isInactiveDonationFlag",isInactiveDonationFlag);
        cv.put("isChildDrillable", isChildDrillable);
        cv.put("drillableMsg",drillableMsg);
        cv.put("childAddressBookId",child_AddressBook_Id);
        // Stored as an integer so getSamitiDetailsList can read it back with getInt.
        cv.put("padadhikariDesignationSerialNoNew",padadhikariDesignationSerialNoNew);
        cv.put("childParentAddressName",childParentAddressName);
        cv.put("userSamitiLevelId",userSamitiLevelId);
        cv.put("userSamitiTypeId",userSamitiTypeId);
        cv.put("padadhikariMobileNo",padadhikariMobileNo);
        cv.put("childSamitiLocationId",childSamitiLocationId);
        cv.put("isHalfTenureExp",isHalfTenureExp);
        cv.put("allowReappointment",allowReappointment);
        database.insert("Samiti_details", null, cv);
    }
    /**
     * Counts every IconMaster row by loading them all into a cursor and reading its row count.
     */
    public int getIconMasterSize(){
        Cursor cur = database.rawQuery("Select * from IconMaster", null);
        return cur.getCount();
    }
    // getting icons shown under samithi name
    public ArrayList<IconMaster> getChildIconMasterList(String menuGroupName, String samitiLocationId){
        IconMaster iconMaster;
        String q = "Select * from IconMaster where menuGroupName= '"+menuGroupName+"' and samitiLocationId='"+samitiLocationId+"' order by SortOrder";
        System.out.println("getChildIconMasterList : "+q);
        ArrayList<IconMaster> iconMasterList=new ArrayList<IconMaster>();
        Cursor cur = database.rawQuery(q,null);
        if(cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                iconMaster=new IconMaster();
                iconMaster.setSamitiId(cur.getString(cur.getColumnIndex("samitiId")));
                iconMaster.setSamitiLocationId(cur.getString(cur.getColumnIndex("samitiLocationId")));
                iconMaster.setDesignationId(cur.getString(cur.getColumnIndex("designationId")));
                iconMaster.setRoot(cur.getString(cur.getColumnIndex("Root")));
                iconMaster.setSortOrder(cur.getString(cur.getColumnIndex("SortOrder")));
                iconMaster.setName(cur.getString(cur.getColumnIndex("Name")));
                iconMaster.setEngName(cur.getString(cur.getColumnIndex("engName")));
                iconMaster.setMarName(cur.getString(cur.getColumnIndex("marName")));
                iconMaster.setHinName(cur.getString(cur.getColumnIndex("hinName")));
                iconMaster.setCode(cur.getString(cur.getColumnIndex("code")));
                iconMaster.setStatus(cur.getString(cur.getColumnIndex("Status")));
                iconMaster.setMenuGroupName(cur.getString(cur.getColumnIndex("menuGroupName")));
                iconMaster.setMenuColourCode(cur.getString(cur.getColumnIndex("menuColourCode")));
                iconMasterList.add(iconMaster);
            }
        }
        return iconMasterList;
    }
    //getting IconMaster list
    public ArrayList<IconMaster> getIconMasterList(String whereCondition){
        IconMaster iconMaster;
        String q = "Select * from IconMaster where "+whereCondition+"group by menuGroupName order by cast(SortOrder as int )";
        System.out.println("getIconMasterList : "+q);
        ArrayList<IconMaster> iconMasterList=new ArrayList<>();
        Cursor cur = database.rawQuery(q,null);
        if(cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                iconMaster=new IconMaster();
                iconMaster.setSamitiId(cur.getString(cur.getColumnIndex("samitiId")));
                iconMaster.setSamitiLocationId(cur.getString(cur.getColumnIndex("samitiLocationId")));
                iconMaster.setDesignationId(cur.getString(cur.getColumnIndex("designationId")));
                iconMaster.setRoot(cur.getString(cur.getColumnIndex("Root")));
                iconMaster.setSortOrder(cur.getString(cur.getColumnIndex("SortOrder")));
                iconMaster.setName(cur.getString(cur.getColumnIndex("Name")));
                iconMaster.setEngName(cur.getString(cur.getColumnIndex("engName")));
                iconMaster.setMarName(cur.getString(cur.getColumnIndex("marName")));
                iconMaster.setHinName(cur.getString(cur.getColumnIndex("hinName")));
                iconMaster.setCode(cur.getString(cur.getColumnIndex("code")));
                iconMaster.setStatus(cur.getString(cur.getColumnIndex("Status")));
                iconMaster.setMenuGroupName(cur.getString(cur.getColumnIndex("menuGroupName")));
                iconMaster.setMenuColourCode(cur.getString(cur.getColumnIndex("menuColourCode")));
                iconMaster.setNotificationCount(cur.getString(cur.getColumnIndex("notificationCount")));
                iconMasterList.add(iconMaster);
            }
        }
        return iconMasterList;
    }
    //delete iconMaster
    public boolean deleteIconMaster() {
        return database.delete("IconMaster", null, null) > 0;
    }

    //delete Pending Complaint

    public boolean deletePendingComplaint(){
        return database.delete("Pending_complaint", null, null) > 0;
    }
    /**
     * Adds one icon row. Column Name is written with a capital N, and isMeetingIcon matches it as
     * name because SQLite column names are case-insensitive.
     */
    public void insertIconMasterData(String samitiId,String samitiLocationId,String designationId,String Root, String SortOrder, String Status,
                                     String name,String engName,String marName,String hinName,String code,String menuGroupName,
                                     String menuColourCode, String notificationCount){
        ContentValues cv=new ContentValues();
        cv.put("samitiId", samitiId);
        cv.put("samitiLocationId", samitiLocationId);
        cv.put("designationId", designationId);
        cv.put("Root", Root);
        cv.put("SortOrder", SortOrder);
        cv.put("Status", Status);
        cv.put("Name", name);
        cv.put("engName", engName);
        cv.put("marName", marName);
        cv.put("hinName", hinName);
        cv.put("code", code);
        cv.put("menuGroupName", menuGroupName);
        cv.put("menuColourCode", menuColourCode);
        cv.put("notificationCount", notificationCount);
        database.insert("IconMaster", null, cv);
    }
    //insert pending job chart
    public void insertPendingJobChart(String parentSamitiId,String samitiId,String samitiName,String samitiKaryashetra, String samitiTaluka,
                                      String samitiDistrict, String samitiStates, String samitiLocationId, String padadhikariName,
                                      String jnmsID, String designationId, String designationName, String appointmentId,
                                      String reportingDay, String reportingDayId, String question, String ans, String option,
                                      String controlType, String imageUrl){
        ContentValues cv=new ContentValues();
        cv.put("parentSamitiId", parentSamitiId);
        cv.put("samitiId", samitiId);
        cv.put("samitiName", samitiName);
        cv.put("samitiKaryashetra", samitiKaryashetra);
        cv.put("samitiTaluka", samitiTaluka);
        cv.put("samitiDistrict", samitiDistrict);
        cv.put("samitiState", samitiStates);
        cv.put("samitiLocationId", samitiLocationId);
        cv.put("padadhikariName", padadhikariName);
        cv.put("designationId", designationId);
        cv.put("designationName", designationName);
        cv.put("jnmsId", jnmsID);
        cv.put("appointmentId", appointmentId);
        cv.put("reportingDay", reportingDay);
        cv.put("reportingId", reportingDayId);
        cv.put("text", question);
        cv.put("ans", ans);
        cv.put("option", option);
        cv.put("type", controlType);
        cv.put("imageUrl", imageUrl);
        database.insert("Pending_JobChart", null, cv);
    }

    //insert pending complaint
    public void insertPendingComplaintData(String parentSamitiId,String samitiId,String samitiName,String samitiKaryashetra, String samitiTaluka,
                                           String samitiDistrict, String samitiStates, String samitiLocationId, String padadhikariName,
                                           String designationId, String designationName, String complaintId, String complaint,
                                           String jnmsID, String imageUrl){
        ContentValues cvs=new ContentValues();
        cvs.put("parentSamitiId",parentSamitiId);
        cvs.put("samitiId",samitiId);
        cvs.put("samitiName",samitiName);
        cvs.put("samitiKaryashetra", samitiKaryashetra);
        cvs.put("samitiTaluka", samitiTaluka);
        cvs.put("samitiDistrict", samitiDistrict);
        cvs.put("samitiState", samitiStates);
        cvs.put("samitiLocationId", samitiLocationId);
        cvs.put("padadhikariName", padadhikariName);
        cvs.put("designationId", designationId);
        cvs.put("designationName", designationName);
        cvs.put("complaintId", complaintId);
        cvs.put("complaint", complaint);
        cvs.put("jnmsId", jnmsID);
        cvs.put("imageUrl", imageUrl);
        database.insert("Pending_complaint", null, cvs);
    }
    //method to check password and username entered during native login
    public boolean isNativeAuthenticated(String username, String password) {

        Cursor cur;
        String q = "select Username,Password,date from K_Login where Username=? AND password=?";
        cur = database.rawQuery(q, new String[]{String.valueOf(username), String.valueOf(password)});
        if (cur.getCount() > 0) {
            cur.close();
            return true;

        }
        cur.close();

        return false;
    }
    //method to check icon meetings
    public boolean isMeetingIcon() {

        Cursor cur;
        String q = "Select * from IconMaster where name='Meeting'";
        cur = database.rawQuery(q,null);
        if(cur.getCount() > 0){
            cur.close();
            return true;
        }

        cur.close();
        return false;
    }
    /**
     * Returns the last row's apkOfflineDate, or null when the Meeting table is empty, unlike the
     * K_Login getters that return an empty string.
     */
    public String getMeetingOfflineDate(){
        String apkOfflineDate = null;
        Cursor cur;
        String q = "Select apkOfflineDate from Meeting ";
        System.out.println("getapkOfflineDate : "+q);
        cur=database.rawQuery(q, null);
        if(cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                apkOfflineDate=cur.getString(cur.getColumnIndex("apkOfflineDate"));
            }
        }
        cur.close();
        return apkOfflineDate;
    }
    /**
     * Like getMeetingOfflineDate, returns null rather than an empty string when Meeting has no
     * rows.
     */
    public String getMeetingDate(){
        Cursor cur;
        String meetingDate = null;
        String q = "Select meetingDate from Meeting ";
        System.out.println("getMeetingDate : "+q);
        cur=database.rawQuery(q, null);
        if(cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                meetingDate=cur.getString(cur.getColumnIndex("meetingDate"));
            }
        }
        cur.close();
        return meetingDate;
    }
    //Insert Notice
    public void insertNoticeData(String type,String noticeId,String notice,String description,String samitiId){
        ContentValues cv=new ContentValues();
        cv.put("type",type);
        cv.put("noticeId",noticeId);
        cv.put("notice",notice);
        cv.put("description",description);
        cv.put("samitiId",samitiId);
        database.insert("Notice", null, cv);
    }

    public boolean deleteNotice() {
        return database.delete("Notice", null, null) > 0;
    }

    /**
     * With an approver id, this counts rows whose parentSamitiId is the location, rows whose
     * approverSamitiLocationId is the approver id, and rows whose parent is a child of the
     * location. With location 5, a row with parent 5 and samiti 7 counts, and so does a row with
     * parent 7. The ids are put into the SQL without quotes here. With a null approver id, it
     * counts rows whose samitiId equals the quoted location.
     */
    public int getPendingApprovalCount(String approverSamitiLocationId,String samitiLocationId){
        String q;
        if (approverSamitiLocationId != null){
            q = "SELECT * from Pending_approval where parentSamitiId="+samitiLocationId+" or approverSamitiLocationId =" +approverSamitiLocationId+" " +
                    "OR parentSamitiId in (select samitiId from pending_approval where parentSamitiId="+samitiLocationId+");";
        } else
            q = "select * from Pending_approval where samitiId = '"+samitiLocationId+"'";
        Cursor cur = database.rawQuery(q, null);
        int count =  cur.getCount();
        cur.close();
        return count;
    }
    /**
     * True only when some Special_Duty rows were removed.
     */
    public boolean deleteSpecialDuty() {
        return database.delete("Special_Duty", null, null) > 0;
    }
    /**
     * The samityId argument goes to the samitiId column; each call appends one grade row for an
     * appointment and reporting day.
     */
    public void insertScorecard(String samityId, String samitiLocationId,
                                String appointmentId, String reportingDay, String grade) {
        ContentValues cv=new ContentValues();
        cv.put("samitiId",samityId);
        cv.put("samitiLocationId",samitiLocationId);
        cv.put("appointmentId",appointmentId);
        cv.put("reportingDay",reportingDay);
        cv.put("grade",grade);
        database.insert("Scorecard", null, cv);
    }

    /**
     * Copies each field of the PendingApproval into a column of the same name and appends the row.
     * deletePendingApproval, which deleteUserData also runs, clears them.
     */
    public void insert_pendingApproval(PendingApproval pendingApproval) {
        ContentValues cv = new ContentValues();
        cv.put("parentSamitiId", pendingApproval.getParentSamitiId());
        cv.put("samitiId", pendingApproval.getSamitiId());
        cv.put("samitiName", pendingApproval.getSamitiName());
        cv.put("samitiKaryashetra", pendingApproval.getSamitiKaryashetra());
        cv.put("samitiTaluka", pendingApproval.getSamitiTaluka());
        cv.put("samitiDistrict", pendingApproval.getSamitiDistrict());
        cv.put("samitiState", pendingApproval.getSamitiState());
        cv.put("samitiLocationId", pendingApproval.getSamitiLocationId());
        cv.put("designationId", pendingApproval.getDesignationId());
        cv.put("appointmentId", pendingApproval.getAppointmentId());
        cv.put("designationName", pendingApproval.getDesignationName());
        cv.put("newPadadhikariJangananaId", pendingApproval.getNewPadadhikariJangananaId());
        cv.put("reasonOfRejection", pendingApproval.getReasonOfRejection());
        cv.put("newPadadhikariProfileImage", pendingApproval.getNewPadadhikariProfileImage());
        cv.put("newPadadhikariDisplayName", pendingApproval.getNewPadadhikariDisplayName());
        cv.put("newPadadhikariEducation", pendingApproval.getNewPadadhikariEducation());
        cv.put("newPadadhikariOccupation", pendingApproval.getNewPadadhikariOccupation());
        cv.put("reasonOfAppointment", pendingApproval.getReasonOfAppointment());
        cv.put("dedicatedTimingComments", pendingApproval.getDedicatedTimingComments());
        cv.put("typeOfApproval", pendingApproval.getTypeOfApproval());
        cv.put("oldPadadhikariJangananaId", pendingApproval.getOldPadadhikariJangananaId());
        cv.put("oldPadadhikariProfileImage", pendingApproval.getOldPadadhikariProfileImage());
        cv.put("oldPadadhikariDisplayName", pendingApproval.getOldPadadhikariDisplayName());
        cv.put("processed", pendingApproval.getProcessed());
        cv.put("approverSamitiId", pendingApproval.getApproverSamitiId());
        cv.put("kycId", pendingApproval.getKycId());
        cv.put("approverSamitiLocationId", pendingApproval.getApproverSamitiLocationId());
        cv.put("isCustSamitiDsgn", pendingApproval.getIsCustSamitiDsgn());
        Log.d(TAG, "insert_pendingApproval: "+pendingApproval.getNewPadadhikariDisplayName());
        database.insert("Pending_approval", null, cv);
    }

    /**
     * Also run by deleteUserData on every new login.
     */
    public boolean deletePendingApproval(){
        return database.delete("Pending_approval", null, null) > 0;
    }
    public boolean deleteScorecard() {
        return database.delete("Scorecard", null, null) > 0;
    }
    public boolean deletePendingJobChart() {
        return database.delete("Pending_JobChart", null, null) > 0;
    }
    /**
     * Deletes the complaint by bound argument, so the id is compared as text; a complaintId with
     * no match deletes nothing.
     */
    public void deletePendingComplaintById(String complaintId){
        database.delete("Pending_complaint", "complaintId = ?", new String[]{complaintId});
    }

    /**
     * The three quantities and targetUnitId are stored as integers; the rest are text, and the row
     * is appended without a duplicate check.
     */
    public void insertSpecialDuty(int pkSpecialDutyId,String specialDutyShortDescription, String specialDutyLongDesription, String specialDutyTerminationDate,
                                  String samitiId, int targetUnitId, String samitiName, String targetName, String targetUnit, int achievedQuantity, String achievedDate,
                                  int targetQuantity,int balanceQuantity, String approvalStatus,String specialDutyTransitionStatus) {
        ContentValues cv=new ContentValues();
        cv.put("pkSpecialDutyId",pkSpecialDutyId);
        cv.put("specialDutyShortDescription",specialDutyShortDescription);
        cv.put("specialDutyLongDescription",specialDutyLongDesription);
        cv.put("specialDutyTerminationDate",specialDutyTerminationDate);
        cv.put("samitiId",samitiId);
        cv.put("targetUnitId",targetUnitId);
        cv.put("samitiName",samitiName);
        cv.put("targetName",targetName);
        cv.put("targetUnit",targetUnit);
        cv.put("targetUnit",targetUnit);
        cv.put("achievedQuantity",achievedQuantity);
        cv.put("achievedDate",achievedDate);
        cv.put("targetQuantity",targetQuantity);
        cv.put("balanceQuantity",balanceQuantity);
        cv.put("approvalStatus",approvalStatus);
        cv.put("specialDutyTransitionStatus",specialDutyTransitionStatus);
        Log.d(TAG, "insertSpecialDuty: inserted "+samitiId+samitiName);
        database.insert("Special_Duty", null, cv);
    }

    /**
     * Stores just a short description per row; deleteCustomSpecialDuty clears the table.
     */
    public void insertCustomSpecialDuty(String specialDutyShortDescription) {
        ContentValues cv=new ContentValues();
        cv.put("specialDutyShortDescription",specialDutyShortDescription);
        database.insert("Custom_Special_Duty", null, cv);
    }
    /**
     * Appends one target unit; deleteTargetUnits clears the table before a reload.
     */
    public void insertTargetUnit(int targetId,String targetUnit,String targetType) {
        ContentValues cv=new ContentValues();
        cv.put("targetId",targetId);
        cv.put("targetUnit",targetUnit);
        cv.put("targetType",targetType);
        database.insert("Target_Units", null, cv);
    }
    public boolean deleteTargetUnits() {
        return database.delete("Target_Units", null, null) > 0;
    }
    public boolean deleteSelfCreatedSpecialDUty() {
        return database.delete("Self_Created_Special_Duties", null, null) > 0;
    }

    public boolean deleteCustomSpecialDuty() {
        return database.delete("Custom_Special_Duty", null, null) > 0;
    }

    /**
     * The samiti id is written to the column samitiID, with a capital D; SQLite treats that as the
     * same column name as samitiId.
     */
    public void insetSelfCreatedSpecialDuty(String targetUnit,int achievedQuantity,String achievedDate,String approvalStatus,String otherSpecialDutyName,String samitiId) {
        ContentValues cv=new ContentValues();
        cv.put("targetUnit",targetUnit);
        cv.put("achievedQuantity",achievedQuantity);
        cv.put("achievedDate",achievedDate);
        cv.put("approvalStatus",approvalStatus);
        cv.put("otherSpecialDutyName", otherSpecialDutyName);
        cv.put("samitiID",samitiId);
        database.insert("Self_Created_Special_Duties", null, cv);
    }
    //insert job chart
    public void insertJobChart(String samitiId, String reportingDay, String designationId, String questionId, String question,
                               String controlType, String option, String ans) {
        ContentValues cv=new ContentValues();
        cv.put("samitiId",samitiId);
        cv.put("reportingDay",reportingDay);
        cv.put("designationId",designationId);
        cv.put("id",questionId);
        cv.put("text",question);
        cv.put("type",controlType);
        cv.put("option",option);
        cv.put("ans",ans);
        Log.d(TAG, "insertJobChart: "+controlType+" "+question);
        database.insert("Job_Chart", null, cv);
    }
    public boolean deleteJobChart() {
        return database.delete("Job_Chart", null, null) > 0;
    }
    /**
     * Reads K_Login without the date filter that getUserId uses, so a login saved on an earlier
     * day still yields its number; it returns an empty string when no login is stored.
     */
    public String getMobileNoOfLoginUser(){
        String mobileNo = "";
        Cursor cur;
        String q = "select * from K_Login";
        cur = database.rawQuery(q, null);
        if(cur.getCount() > 0){

            for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                mobileNo = cur.getString(cur.getColumnIndex("mobileNo"));
            }
        }
        cur.close();
        return mobileNo;
    }
    /**
     * Returns the annualSubPayEndDate stored at login, or an empty string when K_Login is empty.
     */
    public String getOMSValidatyDate(){
        String validityDate = "";
        Cursor cur;
        String q = "select * from K_Login";
        cur = database.rawQuery(q, null);
        if(cur.getCount() > 0){
            for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                validityDate = cur.getString(cur.getColumnIndex("annualSubPayEndDate"));
            }
        }
        cur.close();
        return validityDate;
    }
    /**
     * Returns the stored display name from the name column regardless of the login date.
     */
    public String getLoginName(){
        String loginName = "";
        Cursor cursor;
        String q = "select * from K_Login";
        cursor = database.rawQuery(q,null);
        if (cursor.getCount() > 0){
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                loginName = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        cursor.close();
        return loginName;
    }
    //Execute queries from the user entered query on the page
    public ArrayList<Cursor> getData(String Query) {
        String[] columns = new String[]{"message"};
        // Both slots are filled with null up front so the set(0, …) and set(1, …) calls below have
        // indexes to replace.
        ArrayList<Cursor> alc = new ArrayList<>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);
        try {
            String maxQuery = Query;
            //Execute the query

            Cursor c = database.rawQuery(maxQuery, null);
            //Add value to cursor
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            if ((null != c) && (c.getCount() > 0)) {
                alc.set(0, c);
                //Moves to the first row
                c.moveToFirst();
            }
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //Set value for a cursor
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {
            Log.d("printing exception", ex.getMessage());
            //Set value for a cursor
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }
    }

    //to check Log enable is true for user
    public boolean isLogEnable( String userId){
        boolean rtnLogEnable = false;

        Cursor cur;
        String q = "select LogEnable from K_Login where Username='"+userId+"' and date(responsedate)=date('now','localtime')";
        cur=database.rawQuery(q, null);
        if(cur.getCount() > 0){
            for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                rtnLogEnable=Boolean.parseBoolean(cur.getString(cur.getColumnIndex("LogEnable")));
            }
        }
        cur.close();

        return rtnLogEnable;
    }
    /**
     * Reads only the first matching row. It returns false when its dsgnType is ReadOnly_APK (any
     * case) or when no row matches; a null dsgnType makes equalsIgnoreCase throw a
     * NullPointerException.
     */
    public boolean getIsUserEditable(String locationid){
        String q = "select * from Samiti_login_details where userSamitiLocationId='"+locationid+"'";
        Cursor cursor = database.rawQuery(q,null);
        if (cursor.moveToNext()) {
            String designationType = cursor.getString(cursor.getColumnIndex("dsgnType"));
            return !(designationType.equalsIgnoreCase("ReadOnly_APK"));
        }
        else return false;
    }
    // getting login details of samiti for restricting users
    public ArrayList<SamitiLoginDetails> getSamitiLoginDetailsList(String locationid, String pageName){
        ArrayList<SamitiLoginDetails> samitiLoginDetailsList = new ArrayList<>();
        SamitiLoginDetails samitiLoginDetails;
        String q;
        if (locationid.equalsIgnoreCase("All"))
            q = "Select distinct samitiAddressBookName from Samiti_login_details";
        else{
            if (pageName.equalsIgnoreCase("Dashboard"))
                q = "Select *  from Samiti_login_details where userSamitiLocationId = '"+locationid+"'";
            else
                q = "Select *  from Samiti_login_details where userSamitiLocationId = '"+locationid+"'";
        }
        System.out.println("getSamitiLoginDetailsList : "+q);
        Cursor cur = database.rawQuery(q,null);
        if(cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                samitiLoginDetails = new SamitiLoginDetails();
                if (locationid.equalsIgnoreCase("All"))
                    samitiLoginDetails.setSamitiAddressBookName(cur.getString(cur.getColumnIndex("samitiAddressBookName")));
                else {
                    samitiLoginDetails.setDsgnName(cur.getString(cur.getColumnIndex("dsgnName")));
                    samitiLoginDetails.setDsgnType(cur.getString(cur.getColumnIndex("dsgnType")));
                    samitiLoginDetails.setSamitiKaryashetra(cur.getString(cur.getColumnIndex("samitiKaryashetra")));
                    samitiLoginDetails.setSamitiTaluka(cur.getString(cur.getColumnIndex("samitiTaluka")));
                    samitiLoginDetails.setSamitiDistrict(cur.getString(cur.getColumnIndex("samitiDistrict")));
                    samitiLoginDetails.setSamitiPeeth(cur.getString(cur.getColumnIndex("samitiPeeth")));
                    samitiLoginDetails.setSamitiAddressId(cur.getString(cur.getColumnIndex("samitiAddressId")));
                    samitiLoginDetails.setUserSamitiId(cur.getString(cur.getColumnIndex("userSamitiId")));
                    samitiLoginDetails.setSamitiAddressBookName(cur.getString(cur.getColumnIndex("samitiAddressBookName")));
                    samitiLoginDetails.setUserDesignationId(cur.getString(cur.getColumnIndex("userDesignationId")));
                    samitiLoginDetails.setUserSamitiLocationId(cur.getString(cur.getColumnIndex("userSamitiLocationId")));
                    samitiLoginDetails.setAllowShareOtp(cur.getString(cur.getColumnIndex("allowShareOtp")));
                    samitiLoginDetails.setLevelId(cur.getString(cur.getColumnIndex("levelId")));
                    samitiLoginDetails.setSevakendraId(cur.getString(cur.getColumnIndex("sevakendraId")));
                    samitiLoginDetails.setSevakendraDueDate(cur.getString(cur.getColumnIndex("sevakendraDueDate")));
                    samitiLoginDetails.setAppointmentId(cur.getString(cur.getColumnIndex("appointmentId")));
                }
                samitiLoginDetailsList.add(samitiLoginDetails);
            }
        }
        return samitiLoginDetailsList;
    }
    /**
     * Returns the stored login Username under the name janagananaId, or an empty string when
     * K_Login is empty.
     */
    public String getJanagananaIdFromLogin(){
        String janagananaId = "";
        String q = "select distinct Username from K_Login";
        Log.d(TAG, "getJanagananaIdFromLogin: "+q);
        Cursor cursor = database.rawQuery(q, null);
        Log.d(TAG, "getJanagananaIdFromLogin: "+cursor.getCount());
        if (cursor.getCount() > 0 ){
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                janagananaId = cursor.getString(cursor.getColumnIndex("Username"));
            }
        }
        cursor.close();
        return janagananaId;
    }
    //get current login user
    public LoginData getCurrentLogin(){
        LoginData currentuser = null;
        Log.d(TAG, "Sql: "+"select * from K_Login");
        Cursor cur = database.rawQuery("select * from K_Login",null);
        if (cur.getCount()>0){
            for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
                currentuser = new LoginData();
                currentuser.setUsername(cur.getString(cur.getColumnIndex("Username")));
                currentuser.setPassword(cur.getString(cur.getColumnIndex("Password")));
                currentuser.setPhoto_url(cur.getString(cur.getColumnIndex("imageUrl")));
                currentuser.setResponsedate(cur.getString(cur.getColumnIndex("responsedate")));
                currentuser.setAndroid_Application_Url(cur.getString(cur.getColumnIndex("Android_Application_Url")));
                currentuser.setAndroid_Application_Version(cur.getString(cur.getColumnIndex("Android_Application_Version")));
                currentuser.setLogEnable(cur.getString(cur.getColumnIndex("LogEnable")));
                currentuser.setName(cur.getString(cur.getColumnIndex("name")));
                currentuser.setMobileNo(cur.getString(cur.getColumnIndex("mobileNo")));
                currentuser.setS3Path(cur.getString(cur.getColumnIndex("s3Path")));
                currentuser.setS3Accesskey(cur.getString(cur.getColumnIndex("s3Accesskey")));
                currentuser.setS3Secret(cur.getString(cur.getColumnIndex("s3Secret")));
                currentuser.setS3Region(cur.getString(cur.getColumnIndex("s3Region")));
                currentuser.setS3BucketName(cur.getString(cur.getColumnIndex("s3BucketName")));
                currentuser.setUwLPZNpvpFvf9Eh(cur.getString(cur.getColumnIndex("uwLPZNpvpFvf9Eh")));
                currentuser.setNewsArticleImgRestrictSizeMB(cur.getString(cur.getColumnIndex("newsArticleImgRestrictSizeMB")));
                currentuser.setNewsArticleVideoRestrictSizeMB(cur.getString(cur.getColumnIndex("newsArticleVideoRestrictSizeMB")));
                currentuser.setNewsLatestViewArticleId(cur.getString(cur.getColumnIndex("newsLatestViewArticleId")));
                currentuser.setPayKey(cur.getString(cur.getColumnIndex("payKey")));
                currentuser.setPaySalt(cur.getString(cur.getColumnIndex("paySalt")));
                currentuser.setMerchantSecretKey(cur.getString(cur.getColumnIndex("merchantSecretKey")));
                currentuser.setGrade(cur.getString(cur.getColumnIndex("grade")));
                currentuser.setMemberTotal(cur.getString(cur.getColumnIndex("memberTotal")));
                currentuser.setLastGrade(cur.getString(cur.getColumnIndex("lastGrade")));
                currentuser.setLastAttended(cur.getString(cur.getColumnIndex("lastAttended")));
                currentuser.setDownloadStopBeforeSantsang(cur.getString(cur.getColumnIndex("downloadStopBeforeSantsang")));
                currentuser.setDownloadStartAfterSantsang(cur.getString(cur.getColumnIndex("downloadStartAfterSantsang")));
                currentuser.setStopAttendanceAfterSantsang(cur.getString(cur.getColumnIndex("stopAttendanceAfterSantsang")));
                currentuser.setS3UploadPathSatsang(cur.getString(cur.getColumnIndex("s3UploadPathSatsang")));
                currentuser.setS3UploadAccessKeySatsang(cur.getString(cur.getColumnIndex("s3UploadAccessKeySatsang")));
                currentuser.setS3UploadSecretSatsang(cur.getString(cur.getColumnIndex("s3UploadSecretSatsang")));
                currentuser.setSantsangMemRegCount(cur.getString(cur.getColumnIndex("santsangMemRegCount")));
                currentuser.setVillageId(cur.getString(cur.getColumnIndex("villageId")));
                currentuser.setGracePeriodSubPayEndDate(cur.getString(cur.getColumnIndex("gracePeriodSubPayEndDate")));
                currentuser.setPaymentSubNotificationFlag(cur.getString(cur.getColumnIndex("paymentSubNotificationFlag")));
                currentuser.setPaymentSubNotificationMsg(cur.getString(cur.getColumnIndex("paymentSubNotificationMsg")));
                currentuser.setPhotoProofUploaded(cur.getString(cur.getColumnIndex("photoProofUploaded")));
                currentuser.setPhotoProofUploadedMessage(cur.getString(cur.getColumnIndex("photoProofUploadedMessage")));
            }
        }
        cur.close();
        return currentuser;
    }

    // samiti location id from selected item of login samiti spinner
    public String getSamitiIdFrmLoginSamiti(String samitiname){
        String rtnuserid = "";
        String q = "select distinct userSamitiLocationId from Samiti_login_details where samitiAddressBookName='"+samitiname+"'";
        Log.d(TAG, "getSamitiIdFrmLoginSamiti: "+q);
        Cursor cur = database.rawQuery(q, null);
        Log.d(TAG, "getSamitiIdFrmLoginSamiti: "+cur.getCount());
        if (cur.getCount() > 0){
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
                rtnuserid = cur.getString(cur.getColumnIndex("userSamitiLocationId"));
            }
        }
        cur.close();
        return rtnuserid;
    }


    // to store all samiti login details for restricting users
    public long createSamitiLogindata(String samitiAddressBookName, String dsgnName, String dsgnType, String samitiKaryashetra,
                                      String samitiTaluka, String samitiDistrict, String samitiPeeth, String samitiAddressId,
                                      String userSamitiId, String userDesignationId, String userSamitiLocationId, String allowShareOtp,
                                      String levelId, String sevakendraId, String sevakendraDueDate, String appointmentId){
        long insert;
        ContentValues cv = createSamitiLoginValues(samitiAddressBookName, dsgnName, dsgnType, samitiKaryashetra,
                samitiTaluka, samitiDistrict, samitiPeeth, samitiAddressId,
                userSamitiId, userDesignationId, userSamitiLocationId, allowShareOtp,
                levelId, sevakendraId, sevakendraDueDate, appointmentId);
        insert = database.insert("Samiti_login_details", null, cv);
        return insert;
    }

    //create samiti login row for samiti login details data
    private ContentValues createSamitiLoginValues(String samitiAddressBookName, String dsgnName, String dsgnType, String samitiKaryashetra,
                                                 String samitiTaluka, String samitiDistrict, String samitiPeeth, String samitiAddressId,
                                                 String userSamitiId, String userDesignationId, String userSamitiLocationId, String allowShareOtp,
                                                 String levelId, String sevakendraId, String sevakendraDueDate, String appointmentId) {
        ContentValues values = new ContentValues();
        values.put("samitiAddressBookName", samitiAddressBookName);
        values.put("dsgnName", dsgnName);
        values.put("dsgnType", dsgnType);
        values.put("samitiKaryashetra", samitiKaryashetra);
        values.put("samitiTaluka", samitiTaluka);
        values.put("samitiDistrict", samitiDistrict);
        values.put("samitiPeeth", samitiPeeth);
        values.put("samitiAddressId", samitiAddressId);
        values.put("userSamitiId", userSamitiId);
        values.put("userDesignationId", userDesignationId);
        values.put("userSamitiLocationId", userSamitiLocationId);
        values.put("allowShareOtp", allowShareOtp);
        values.put("levelId", levelId);
        values.put("sevakendraId", sevakendraId);
        values.put("sevakendraDueDate", sevakendraDueDate);
        values.put("appointmentId", appointmentId);

        return values;
    }

    // delete saved details of samiti login data
    public void deleteSamitiLoginData() {
        try {
            database.delete("Samiti_login_details", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the inactive donation list; errors are printed and swallowed.
     */
    public void deleteInactiveDonationUser() {
        try{
            database.delete("SAMITI_DONATION_INACTIVE",null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every key is read with a getter that throws JSONException when the key is missing. Because
     * the insert is the last step in the try, a missing key returns -1 and writes nothing.
     * inactiveDonationDateCount is read with getInt, so a numeric string such as "3" is accepted
     * too.
     */
    public long insertDonationInactiveUser(JSONObject item) {
      long insert;
        ContentValues values = new ContentValues();

        try {
            values.put("appointmentId", item.getString("appointmentId"));
            values.put("samitiLocationId", item.getString("samitiLocationId"));
            values.put("janagananaId", item.getString("janagananaId"));
            values.put("userDisplayName", item.getString("userDisplayName"));
            values.put("mobileNumber", item.getString("mobileNumber"));
            values.put("kycId", item.getString("kycId"));
            values.put("inactiveDonationDateCount", item.getInt("inactiveDonationDateCount"));
            values.put("InactiveAndBlockLastDate", item.getString("InactiveAndBlockLastDate"));
            insert = database.insert("SAMITI_DONATION_INACTIVE", null, values);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return insert;
    }

    /**
     * The array is sized to the row count, which equals the list size, so toArray fills and
     * returns that array; an empty table gives an empty array.
     */
    public String[] getInactiveUserNames() {
        List<String> userNames = new ArrayList<>();
        Cursor cursor = database.rawQuery("select userDisplayName from SAMITI_DONATION_INACTIVE", null);
        int rowCount = cursor.getCount();
        if (rowCount > 0) {
            while (cursor.moveToNext()) {
                userNames.add(cursor.getString(cursor.getColumnIndex("userDisplayName")));
            }
        }
        cursor.close();
        return userNames.toArray(new String[rowCount]);
    }

    /**
     * String.join exists only from API 26, so older devices build the text in a loop. The results
     * differ slightly: for names A and B, join gives "A\nB", while the loop gives "A\nB\n" with a
     * trailing newline.
     */
    public String getInactiveUsersFormatted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return String.join("\n", getInactiveUserNames());
        } else {
            String[] names = getInactiveUserNames();
            String inactiveUsers = "";
            for (String name : names) {
                inactiveUsers += (name + "\n");
            }
            return inactiveUsers;
        }
    }

    /**
     * Gathers every attendanceSlot into attendanceSlotArray, while eventId, eventUserId and
     * attendanceType come from the last row. Rows (E1, U1, s1) and (E1, U1, s2) give eventId E1
     * and slots [s1, s2]. An empty table returns an empty JSONObject, and a null value leaves its
     * key out because JSONObject.put removes the mapping.
     */
    public JSONObject getAttendaceData() {
        Cursor cursor;
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        cursor = database.rawQuery("Select * from ATTENDANCE_DATA", null);
        if (cursor.getCount() > 0) {
            String eventId = "";
            String eventUserId = "";
            String attendanceType = "";
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                eventId = cursor.getString(cursor.getColumnIndex("eventId"));
                String attendanceSlot = cursor.getString(cursor.getColumnIndex("attendanceSlot"));
                eventUserId = cursor.getString(cursor.getColumnIndex("eventUserId"));
                attendanceType = cursor.getString(cursor.getColumnIndex("attendanceType"));
                jsonArray.put(attendanceSlot);
            }
            try {
                json.put("eventId",eventId);
                json.put("eventUserId",eventUserId);
                json.put("attendanceType",attendanceType);
                json.put("attendanceSlotArray",jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return json;
    }

    /**
     * Appends one slot row per call; SQLiteDatabase.insert reports failures by returning -1, and
     * any exception that does escape is only logged.
     */
    public void markAttendance(String eventId, String eventUserId, String attendanceSlot, String attendanceType) {
        ContentValues cv;
        cv=new ContentValues();
        cv.put("eventId",eventId);
        cv.put("attendanceSlot",attendanceSlot);
        cv.put("eventUserId",eventUserId);
        cv.put("attendanceType",attendanceType);
        try {
            database.insert("ATTENDANCE_DATA", null, cv);
        } catch (Exception e) {
            Log.d(TAG, "markAttendance: exception "+e.getMessage());
        }
    }
    /**
     * Removes every attendance row; the overload below removes only the rows for one slot.
     */
    public void deleteAttendaceData() {
        database.delete("ATTENDANCE_DATA", null, null);
    }
    /**
     * Deletes by bound argument, so only rows whose attendanceSlot text equals the argument are
     * removed.
     */
    public void deleteAttendaceData(String attendanceSlot) {
        database.delete("ATTENDANCE_DATA", "attendanceSlot = ?", new String[]{attendanceSlot});
    }

    /**
     * Stamps each member row with the current epoch milliseconds as a string in datetimeInMillis;
     * deviceUnqId goes to column deviceId. It returns the row id or -1.
     */
    public long insertMember(String sevakendraId, String jangananaId, String imei1,
                             String deviceUnqId, String deviceType, String notificationId,
                             String userImage, String transferReason) {
        ContentValues values = new ContentValues();
        values.put("sevakendraId", sevakendraId);
        values.put("jangananaId", jangananaId);
        values.put("imei1", imei1);
        values.put("deviceId", deviceUnqId);
        values.put("deviceType", deviceType);
        values.put("notificationId", notificationId);
        values.put("userImage", userImage);
        values.put("transferReason", transferReason);
        values.put("datetimeInMillis", String.valueOf(System.currentTimeMillis()));
        long rowId = database.insert("member_r", null, values);
        return rowId;
    }

    /**
     * moveToNext starts before the first row, so the loop covers every member_r row and an empty
     * table gives an empty list.
     */
    public ArrayList<MemberSantsang> getMembers() {
        Cursor cursor = database.rawQuery("select * from member_r", null);
        ArrayList<MemberSantsang> memberList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String memberSevakendraId = cursor.getString(cursor.getColumnIndex("sevakendraId"));
                String memberJangananaId = cursor.getString(cursor.getColumnIndex("jangananaId"));
                String memberIMEI1 = cursor.getString(cursor.getColumnIndex("imei1"));
                String memberDeviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                String memberDeviceType = cursor.getString(cursor.getColumnIndex("deviceType"));
                String memberNotificationId = cursor.getString(cursor.getColumnIndex("notificationId"));
                String memberImage = cursor.getString(cursor.getColumnIndex("userImage"));
                String datetimeStamp = cursor.getString(cursor.getColumnIndex("datetimeInMillis"));
                String transferReason = cursor.getString(cursor.getColumnIndex("transferReason"));
                MemberSantsang member = new MemberSantsang();
                member.setJangananaId(memberJangananaId);
                member.setSevakendraId(memberSevakendraId);
                member.setImei1(memberIMEI1);
                member.setDatetimeInMillis(datetimeStamp);
                member.setNotificationId(memberNotificationId);
                member.setUserImage(memberImage);
                member.setDeviceId(memberDeviceId);
                member.setDeviceType(memberDeviceType);
                member.setTransferReason(transferReason);
                memberList.add(member);
            }
            cursor.close();
        }
        return memberList;
    }

    /**
     * The id is placed in the where clause without quotes or binding, so 12345 becomes
     * jangananaId=12345 and is read as a SQL literal. It returns true when at least one row was
     * deleted.
     */
    public boolean deleteMember(String jangananaId) {
        return database.delete("member_r", "jangananaId=" + jangananaId, null) > 0;
    }

    /**
     * Keeps at most one seva_kendra row. The santsang log methods take getSevakendras().get(0), so
     * they need this row to be present.
     */
    public long createSevaKendra(Sevakendra sevakendra) {
        ContentValues values = new ContentValues();
        values.put("sevakendraId", sevakendra.getSevakendraId());
        values.put("sevakendraName", sevakendra.getSevakendraName());
        values.put("samitiId", sevakendra.getSamitiId());
        values.put("samiti", sevakendra.getSamiti());
        values.put("talukaId", sevakendra.getTalukaId());
        values.put("samitiTaluka", sevakendra.getSamitiTaluka());
        values.put("districtId", sevakendra.getDistrictId());
        values.put("samitiDistrict", sevakendra.getSamitiDistrict());
        values.put("santasangSubEndDate", sevakendra.getSantasangSubEndDate());
        values.put("peethName", sevakendra.getPeethName());
        values.put("santsangLocation", sevakendra.getSantsangLocation());
        values.put("santsangMemRegFlag", sevakendra.getSantsangMemRegFlag());
        //Before inserting new data need to delete the previous one.
        deleteSevaKendra();
        return database.insert("seva_kendra", null, values);
    }

    /**
     * Returns every stored seva kendra; after createSevaKendra that is one item, and before it an
     * empty list.
     */
    public ArrayList<Sevakendra> getSevakendras() {
        Cursor cursor = database.rawQuery("select * from seva_kendra", null);
        ArrayList<Sevakendra> sevakendras = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String sevakendraId = cursor.getString(cursor.getColumnIndex("sevakendraId"));
                String sevakendraName = cursor.getString(cursor.getColumnIndex("sevakendraName"));
                String districtId = cursor.getString(cursor.getColumnIndex("districtId"));
                String samitiId = cursor.getString(cursor.getColumnIndex("samitiId"));
                String samiti = cursor.getString(cursor.getColumnIndex("samiti"));
                String talukaId = cursor.getString(cursor.getColumnIndex("talukaId"));
                String samitiTaluka = cursor.getString(cursor.getColumnIndex("samitiTaluka"));
                String samitiDistrict = cursor.getString(cursor.getColumnIndex("samitiDistrict"));
                String santasangSubEndDate = cursor.getString(cursor.getColumnIndex("santasangSubEndDate"));
                String peethName = cursor.getString(cursor.getColumnIndex("peethName"));
                String santsangLocation = cursor.getString(cursor.getColumnIndex("santsangLocation"));
                String santsangMemRegFlag = cursor.getString(cursor.getColumnIndex("santsangMemRegFlag"));
                Sevakendra sevakendra = new Sevakendra();
                sevakendra.setSevakendraId(sevakendraId);
                sevakendra.setSevakendraName(sevakendraName);
                sevakendra.setSamiti(samiti);
                sevakendra.setSamitiId(samitiId);
                sevakendra.setDistrictId(districtId);
                sevakendra.setTalukaId(talukaId);
                sevakendra.setSamitiDistrict(samitiDistrict);
                sevakendra.setSamitiTaluka(samitiTaluka);
                sevakendra.setSantasangSubEndDate(santasangSubEndDate);
                sevakendra.setPeethName(peethName);
                sevakendra.setSantsangLocation(santsangLocation);
                sevakendra.setSantsangMemRegFlag(santsangMemRegFlag);
                sevakendras.add(sevakendra);
            }
            cursor.close();
        }
        return sevakendras;
    }

    /**
     * columnName is joined straight into the SQL and used to look up the result column. It returns
     * the last row's value, or null when SATSANG_CONFIG is empty.
     */
    public String getConfigValue(String columnName) {
        String sqlQuery = "select " + columnName + " from SATSANG_CONFIG";
        Cursor cur = database.rawQuery(sqlQuery, null);
        String returnValue = null;
        if (cur != null) {
            while (cur.moveToNext()) {
                returnValue = cur.getString(cur.getColumnIndex(columnName));
            }
            cur.close();
        }
        return returnValue;
    }

    /**
     * Writes the schedule rows first, labelled Bhajan, Pravachan, Instruction (from getInfo) and
     * Mantra, the labels insertSantsangPlayLog matches. It then appends one config row and returns
     * its id. Nothing is cleared here, so deleteSatsangDetails and deleteSatsangSchedule must run
     * first to avoid duplicates.
     */
    public long insertSatsangDetails(SatsangModel satsangModel) {
        if (!Utilities.isNullOrEmptyList(satsangModel.getBhajan())) { // Add starting bhajan details.
            insertSatsangSchedule(satsangModel.getBhajan(), "Bhajan");
        }
        if (!Utilities.isNullOrEmptyList(satsangModel.getPravachan())) { // Add pravachan details.
            insertSatsangSchedule(satsangModel.getPravachan(), "Pravachan");
        }
        if (!Utilities.isNullOrEmptyList(satsangModel.getInfo())) { // Add all anoucements.
            insertSatsangSchedule(satsangModel.getInfo(), "Instruction");
        }
        if (!Utilities.isNullOrEmptyList(satsangModel.getMantra())) { // Add mantra details. 
            insertSatsangSchedule(satsangModel.getMantra(), "Mantra");
        }
        ContentValues values = new ContentValues();
        values.put("sevakendraId", satsangModel.getSevakendraId());
        values.put("sevakendraName", satsangModel.getSevakendraName());
        values.put("playDayOfWeek", satsangModel.getPlayDayOfWeek());
        values.put("langCode", satsangModel.getLangCode());
        values.put("playTimeOfDay", satsangModel.getPlayTimeOfDay());
        values.put("pravachanTemplate", satsangModel.getPravachanTemplate());
        values.put("grade", satsangModel.getGrade());
        values.put("memberTotal", satsangModel.getMemberTotal());
        values.put("lastGrade", satsangModel.getLastGrade());
        values.put("lastAttended", satsangModel.getLastAttended());
        return database.insert("SATSANG_CONFIG", null, values);
    }

    /**
     * Returns null when SATSANG_CONFIG is empty; with several rows the last one is returned.
     */
    public SatsangModel getSatsangDetails() {
        Cursor cursor = database.rawQuery("select * from SATSANG_CONFIG", null);
        SatsangModel satsangModel = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                satsangModel = new SatsangModel();
                satsangModel.setSevakendraId(cursor.getString(cursor.getColumnIndex("sevakendraId")));
                satsangModel.setSevakendraName(cursor.getString(cursor.getColumnIndex("sevakendraName")));
                satsangModel.setPlayDayOfWeek(cursor.getString(cursor.getColumnIndex("playDayOfWeek")));
                satsangModel.setLangCode(cursor.getString(cursor.getColumnIndex("langCode")));
                satsangModel.setPlayTimeOfDay(cursor.getString(cursor.getColumnIndex("playTimeOfDay")));
                satsangModel.setPravachanTemplate(cursor.getString(cursor.getColumnIndex("pravachanTemplate")));
                satsangModel.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
                satsangModel.setMemberTotal(cursor.getString(cursor.getColumnIndex("memberTotal")));
                satsangModel.setLastGrade(cursor.getString(cursor.getColumnIndex("lastGrade")));
                satsangModel.setLastAttended(cursor.getString(cursor.getColumnIndex("lastAttended")));

            }
            cursor.close();
        }
        return satsangModel;
    }

    /**
     * Exceptions are printed and swallowed, so a failed delete leaves the old config row for
     * getSatsangDetails to read.
     */
    public void deleteSatsangDetails() {
        try {
            database.delete("SATSANG_CONFIG", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for an empty or null list again because the method is public and can be called
     * without insertSatsangDetails. Each item becomes one row tagged with the given category.
     */
    public void insertSatsangSchedule(ArrayList<ScheduleModel> scheduleModels, String itemCategory) {

        if (!Utilities.isNullOrEmptyList(scheduleModels)) {
            for (ScheduleModel scheduleModel : scheduleModels) {
                ContentValues values = new ContentValues();
                values.put("videoId", scheduleModel.getVideoId());
                values.put("videoSize", scheduleModel.getVideoSize());
                values.put("videoName", scheduleModel.getVideoName());
                values.put("videoChecksum", scheduleModel.getVideoChecksum());
                values.put("slotDateTime", scheduleModel.getSlotDateTime());
                values.put("slotDate", scheduleModel.getSlotDate());
                values.put("videoLength", scheduleModel.getVideoLength());
                values.put("mediaType", scheduleModel.getMediaType());
                values.put("langCode", scheduleModel.getLangCode());
                values.put("entityType", scheduleModel.getEntityType());
                values.put("category", itemCategory);
                // timeLong gets the same slotDate text, and only when that is not blank; otherwise
                // the column is left unset for that row.
                if (!Utilities.isNullOrBlank(scheduleModel.getSlotDate())) {
                    values.put("timeLong", scheduleModel.getSlotDate());
                }

                database.insert("SATSANG_SCHEDULE", null, values);
            }
        }
    }

    /**
     * A null or blank category returns every schedule row; otherwise only rows with that exact
     * category label.
     */
    public ArrayList<ScheduleModel> getSatsangScheduleList(String category) {
        String sqlQuery;
        if (!Utilities.isNullOrBlank(category)) {
            sqlQuery = "select * from SATSANG_SCHEDULE where category = '" + category + "'";
        } else {
            sqlQuery = "select * from SATSANG_SCHEDULE";
        }

        ArrayList<ScheduleModel> scheduleModels = new ArrayList<>();
        Cursor cur = database.rawQuery(sqlQuery, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                ScheduleModel scheduleModel = new ScheduleModel();
                scheduleModel.setVideoId(cur.getString(cur.getColumnIndex("videoId")));
                scheduleModel.setVideoSize(cur.getString(cur.getColumnIndex("videoSize")));
                scheduleModel.setVideoName(cur.getString(cur.getColumnIndex("videoName")));
                scheduleModel.setVideoChecksum(cur.getString(cur.getColumnIndex("videoChecksum")));
                scheduleModel.setSlotDateTime(cur.getString(cur.getColumnIndex("slotDateTime")));
                scheduleModel.setSlotDate(cur.getString(cur.getColumnIndex("slotDate")));
                // Read with getLong; a null videoLength comes back as 0.
                scheduleModel.setVideoLength(cur.getLong(cur.getColumnIndex("videoLength")));
                scheduleModel.setMediaType(cur.getString(cur.getColumnIndex("mediaType")));
                scheduleModel.setLangCode(cur.getString(cur.getColumnIndex("langCode")));
                scheduleModel.setEntityType(cur.getString(cur.getColumnIndex("entityType")));
                scheduleModel.setCategory(cur.getString(cur.getColumnIndex("category")));
                scheduleModels.add(scheduleModel);
            }
            cur.close();
        }
        return scheduleModels;
    }

    /**
     * Returns the last row of the category, or null when there is none; a null category matches
     * the text 'null'.
     */
    public ScheduleModel getSatsangSchedule(String category) {
        String sqlQuery;
        sqlQuery = "select * from SATSANG_SCHEDULE where category = '" + category + "'";
        ScheduleModel scheduleModel = null;
        Cursor cur = database.rawQuery(sqlQuery, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                scheduleModel = new ScheduleModel();
                scheduleModel.setVideoId(cur.getString(cur.getColumnIndex("videoId")));
                scheduleModel.setVideoSize(cur.getString(cur.getColumnIndex("videoSize")));
                scheduleModel.setVideoName(cur.getString(cur.getColumnIndex("videoName")));
                scheduleModel.setVideoChecksum(cur.getString(cur.getColumnIndex("videoChecksum")));
                scheduleModel.setSlotDateTime(cur.getString(cur.getColumnIndex("slotDateTime")));
                scheduleModel.setSlotDate(cur.getString(cur.getColumnIndex("slotDate")));
                scheduleModel.setVideoLength(cur.getLong(cur.getColumnIndex("videoLength")));
                scheduleModel.setMediaType(cur.getString(cur.getColumnIndex("mediaType")));
                scheduleModel.setLangCode(cur.getString(cur.getColumnIndex("langCode")));
                scheduleModel.setEntityType(cur.getString(cur.getColumnIndex("entityType")));
                scheduleModel.setCategory(cur.getString(cur.getColumnIndex("category")));
            }
            cur.close();
        }
        return scheduleModel;
    }

    /**
     * Exceptions are printed and swallowed; insertSatsangSchedule appends, so leftover rows would
     * stay next to new ones.
     */
    public void deleteSatsangSchedule() {
        try {
            database.delete("SATSANG_SCHEDULE", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the entry of the category whose slotDate falls on today and returns the last match or
     * null. date('now') has no 'localtime' modifier here, so today means the UTC date, unlike the
     * K_Login checks.
     */
    public ScheduleModel getScheduleToPlay(String category) {
        ScheduleModel scheduleModel = null;
        String sqlQuery = "select * from SATSANG_SCHEDULE where date(slotDate)=date('now')"
                + " and category = '" + category + "'";
        Cursor cur = database.rawQuery(sqlQuery, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                scheduleModel = new ScheduleModel();
                scheduleModel.setVideoId(cur.getString(cur.getColumnIndex("videoId")));
                scheduleModel.setVideoSize(cur.getString(cur.getColumnIndex("videoSize")));
                scheduleModel.setVideoName(cur.getString(cur.getColumnIndex("videoName")));
                scheduleModel.setVideoChecksum(cur.getString(cur.getColumnIndex("videoChecksum")));
                scheduleModel.setSlotDateTime(cur.getString(cur.getColumnIndex("slotDateTime")));
                scheduleModel.setSlotDate(cur.getString(cur.getColumnIndex("slotDate")));
                scheduleModel.setVideoLength(cur.getLong(cur.getColumnIndex("videoLength")));
                scheduleModel.setMediaType(cur.getString(cur.getColumnIndex("mediaType")));
                scheduleModel.setLangCode(cur.getString(cur.getColumnIndex("langCode")));
                scheduleModel.setEntityType(cur.getString(cur.getColumnIndex("entityType")));
                scheduleModel.setCategory(cur.getString(cur.getColumnIndex("category")));
            }
            cur.close();
        }
        return scheduleModel;
    }

    /**
     * Appends one row per listed member, repeating the given sevakendraId, designation id and
     * operator total on each row so getViewRegistredMembers can filter by sevakendraId.
     */
    public void insertViewRegisterMembers(SevakendraRegiMemModel sevakendraRegiMemModel,
                                          String sevakendraId, String desiginationId, String totalPadadhikarisUnderOperator) {
        ContentValues cv;
        for (SevakendraRegiMemModel.SevakendraRegiListBean sevakendraRegiListBean : sevakendraRegiMemModel.getSevakendraRegiListBeanList()) {
            cv = new ContentValues();
            cv.put("registrationDate", sevakendraRegiListBean.getRegistrationDate());
            cv.put("janaganaId", sevakendraRegiListBean.getJanaganaId());
            cv.put("userName", sevakendraRegiListBean.getUserName());
            cv.put("designationName", sevakendraRegiListBean.getDesignationName());
            cv.put("sadasyaType", sevakendraRegiListBean.getSadasyaType());
            cv.put("mobileNumber", sevakendraRegiListBean.getMobileNumber());
            cv.put("sevakendraId", sevakendraId);
            cv.put("isOperator", sevakendraRegiListBean.getIsOperator());
            cv.put("designation_id", desiginationId);
            cv.put("attendance_Operator_No_Of_Padadhikari", totalPadadhikarisUnderOperator);
            cv.put("isReadOnlyAccess", sevakendraRegiListBean.getIsReadOnlyAccess());
            database.insert("View_Registered_Members", null, cv);
        }
    }

    /**
     * Exceptions are printed and swallowed; run before insertViewRegisterMembers, since that
     * method only appends.
     */
    public void deleteViewRegistredMembers() {
        try {
            database.delete("View_Registered_Members", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the members stored for one seva kendra, with designation_id and the operator total
     * copied back from every row; an unknown id gives an empty list.
     */
    public ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> getViewRegistredMembers(String sevakendraId) {
        String regDate;
        String janaGanaId;
        String membersName;
        String designationName;
        String sadasyaType;
        String mobileNumber;
        String isOperator;
        String isReadOnlyAccess;
        String designationId;
        String totalpadadhikarisUnderOperator;
        Cursor cur;
        String q = "select * from View_Registered_Members where sevakendraId = '"+sevakendraId+"'";
        cur = database.rawQuery(q, null);
        ArrayList<SevakendraRegiMemModel.SevakendraRegiListBean> sevakendraRegiListBeanArrayList = new ArrayList<>();
        if (cur != null) {
            while (cur.moveToNext()) {
                regDate = cur.getString(cur.getColumnIndex("registrationDate"));
                janaGanaId = cur.getString(cur.getColumnIndex("janaganaId"));
                membersName = cur.getString(cur.getColumnIndex("userName"));
                designationName = cur.getString(cur.getColumnIndex("designationName"));
                sadasyaType = cur.getString(cur.getColumnIndex("sadasyaType"));
                mobileNumber = cur.getString(cur.getColumnIndex("mobileNumber"));
                isOperator = cur.getString(cur.getColumnIndex("isOperator"));
                isReadOnlyAccess = cur.getString(cur.getColumnIndex("isReadOnlyAccess"));
                designationId = cur.getString(cur.getColumnIndex("designation_id"));
                totalpadadhikarisUnderOperator = cur.getString(cur.getColumnIndex("attendance_Operator_No_Of_Padadhikari"));

                SevakendraRegiMemModel.SevakendraRegiListBean sevakendraRegiListBean = new SevakendraRegiMemModel.SevakendraRegiListBean();
                sevakendraRegiListBean.setDesignationName(designationName);
                sevakendraRegiListBean.setUserName(membersName);
                sevakendraRegiListBean.setJanaganaId(janaGanaId);
                sevakendraRegiListBean.setRegistrationDate(regDate);
                sevakendraRegiListBean.setSadasyaType(sadasyaType);
                sevakendraRegiListBean.setMobileNumber(mobileNumber);
                sevakendraRegiListBean.setIsOperator(isOperator);
                sevakendraRegiListBean.setIsReadOnlyAccess(isReadOnlyAccess);
                sevakendraRegiListBean.setDesignation_id(designationId);
                sevakendraRegiListBean.setAttendance_Operator_No_Of_Padadhikari(totalpadadhikarisUnderOperator);
                sevakendraRegiListBeanArrayList.add(sevakendraRegiListBean);
            }
            cur.close();
        }
        return sevakendraRegiListBeanArrayList;
    }

    /**
     * Skips the insert when the new details match, ignoring case, the details of the last row
     * returned by the query sorted by updatedTime descending. Otherwise a new santsangApi entry is
     * added, keyed by the current date-time value. get(0) throws IndexOutOfBoundsException when
     * seva_kendra is empty.
     */
    public void insertSantsangApiLogs(String details) {
        SantsangLogs santsangLogs = null;
        String skId = getSevakendras().get(0).getSevakendraId();
        String sqlSantsangLogs = "select * from SANTSANG_LOGS where logType = 'santsangApi' and skId = '" + skId + "' order by updatedTime DESC";

        Cursor cur = database.rawQuery(sqlSantsangLogs, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                santsangLogs = new SantsangLogs();
                santsangLogs.setLogId(cur.getString(cur.getColumnIndex("logId")));
                santsangLogs.setDetails(cur.getString(cur.getColumnIndex("details")));
            }
            cur.close();
        }
        if (santsangLogs != null && !Utilities.isNullOrBlank(santsangLogs.getDetails())) {
            if (details.equalsIgnoreCase(santsangLogs.getDetails())) {
                return; // Same error repete so don't insert in the table.
            }
        }
        santsangLogs = new SantsangLogs();
        santsangLogs.setSkId(skId);
        santsangLogs.setLogType("santsangApi");
        santsangLogs.setDetails(details);
        santsangLogs.setLogId(String.valueOf(TimeDateFormat.getCurrentDateTimeLong()));
        santsangLogs.setUpdatedTime(TimeDateFormat.getCurrentDateTimeLong());
        insertSantsangLogs(santsangLogs);
    }

    /**
     * Upserts by logId. The row is updated first and inserted only when no row changed. Blank or
     * null fields and a zero updatedTime are left out of the values, so an update keeps those
     * columns as they were. A null logId reaches the bind arguments, which SQLiteDatabase rejects.
     */
    public void insertSantsangLogs(SantsangLogs santsangLogs) {
        ContentValues values = new ContentValues();
        if (!Utilities.isNullOrBlank(santsangLogs.getSkId())) {
            values.put("skId", santsangLogs.getSkId());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getLogId())) {
            values.put("logId", santsangLogs.getLogId());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getLogType())) {
            values.put("logType", santsangLogs.getLogType());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getFileId())) {
            values.put("fileId", santsangLogs.getFileId());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getFileName())) {
            values.put("fileName", santsangLogs.getFileName());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getFileSize())) {
            values.put("fileSize", santsangLogs.getFileSize());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getFileDetails())) {
            values.put("fileDetails", santsangLogs.getFileDetails());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getDownloadStatus())) {
            values.put("downloadStatus", santsangLogs.getDownloadStatus());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getDetails())) {
            values.put("details", santsangLogs.getDetails());
        }
        if (!Utilities.isNullOrZeroNumber(santsangLogs.getUpdatedTime())) {
            values.put("updatedTime", santsangLogs.getUpdatedTime());
        }
        // Below are for santsang play detial only.
        if (!Utilities.isNullOrBlank(santsangLogs.getSuchnaFile())) {
            values.put("SuchnaFile", santsangLogs.getSuchnaFile());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getSuchnaDetails())) {
            values.put("SuchnaDetails", santsangLogs.getSuchnaDetails());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getPravachanFile())) {
            values.put("PravachanFile", santsangLogs.getPravachanFile());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getPravachanDetails())) {
            values.put("PravachanDetails", santsangLogs.getPravachanDetails());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getBhajanFile())) {
            values.put("BhajanFile", santsangLogs.getBhajanFile());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getBhajanDetails())) {
            values.put("BhajanDetails", santsangLogs.getBhajanDetails());
        }
        // update returns the number of changed rows; 0 means no entry with this logId exists yet.
        long update = database.update("SANTSANG_LOGS",
                values, "logId=?", new String[]{santsangLogs.getLogId()});
        if (update == 0) {
            database.insert("SANTSANG_LOGS", null, values);
        }
    }

    /**
     * Each call gets a logId from getCurrentDateTimeLong. Two calls that get the same value share
     * a logId, and the second then overwrites the first through the update path in
     * insertSantsangLogs.
     */
    public void insertSantsangErrorLog(String playFile, String errorDetails) {
        String skId = getSevakendras().get(0).getSevakendraId();
        // New Entry.
        SantsangLogs santsangLogs = new SantsangLogs();
        santsangLogs.setSkId(skId);
        santsangLogs.setLogType("santsangError");
        santsangLogs.setFileDetails(playFile);
        santsangLogs.setDetails(errorDetails);
        santsangLogs.setLogId(String.valueOf(TimeDateFormat.getCurrentDateTimeLong()));
        santsangLogs.setUpdatedTime(TimeDateFormat.getCurrentDateTimeLong());
        insertSantsangLogs(santsangLogs);
    }

    /**
     * Same as insertSantsangErrorLog, with type crashLog and no file details.
     */
    public void insertSantsangCrashLog(String details) {
        String skId = getSevakendras().get(0).getSevakendraId();
        // New Entry.
        SantsangLogs santsangLogs = new SantsangLogs();
        santsangLogs.setSkId(skId);
        santsangLogs.setLogType("crashLog");
        santsangLogs.setDetails(details);
        santsangLogs.setLogId(String.valueOf(TimeDateFormat.getCurrentDateTimeLong()));
        santsangLogs.setUpdatedTime(TimeDateFormat.getCurrentDateTimeLong());
        insertSantsangLogs(santsangLogs);
    }

    /**
     * Keeps one download entry per video id and appends a history to fileDetails. A first call
     * with "started" stores " $$ started Date_Time t1". A later "downloadFailed" call makes it "
     * $$ started Date_Time t1 $$ downloadFailed Date_Time t2" and stores the error details.
     */
    public void insertSantsangDownloadLog(ScheduleModel scheduleModel, String downloadStatus, String errorDetails) {
        String skId = getSevakendras().get(0).getSevakendraId();
        String sqlSantsangLogs = "select * from SANTSANG_LOGS where logType = 'santsangDownload'" +
                " and skId = '" + skId + "' and fileId = '" + scheduleModel.getVideoId() + "' order by updatedTime DESC";

        // Find the existing entry.
        SantsangLogs santsangLogs = null;
        Cursor cur = database.rawQuery(sqlSantsangLogs, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                santsangLogs = new SantsangLogs();
                santsangLogs.setSkId(cur.getString(cur.getColumnIndex("skId")));
                santsangLogs.setLogId(cur.getString(cur.getColumnIndex("logId")));
                santsangLogs.setLogType(cur.getString(cur.getColumnIndex("logType")));
                santsangLogs.setFileId(cur.getString(cur.getColumnIndex("fileId")));
                santsangLogs.setFileName(cur.getString(cur.getColumnIndex("fileName")));
                santsangLogs.setFileSize(cur.getString(cur.getColumnIndex("fileSize")));
                santsangLogs.setFileDetails(cur.getString(cur.getColumnIndex("fileDetails")));
                santsangLogs.setDownloadStatus(cur.getString(cur.getColumnIndex("downloadStatus")));
                santsangLogs.setDetails(cur.getString(cur.getColumnIndex("details")));
            }
            cur.close();
        }
        // New entries get a timestamp logId and the file id, name and size from the schedule;
        // existing entries keep their logId, so insertSantsangLogs updates them.
        if (santsangLogs == null) {
            // New Entry.
            santsangLogs = new SantsangLogs();
            santsangLogs.setSkId(skId);
            santsangLogs.setLogType("santsangDownload");
            santsangLogs.setLogId(String.valueOf(TimeDateFormat.getCurrentDateTimeLong())); // Based on time and date it will change.
            santsangLogs.setUpdatedTime(TimeDateFormat.getCurrentDateTimeLong());
            santsangLogs.setFileId(scheduleModel.getVideoId());
            santsangLogs.setFileName(scheduleModel.getVideoName());
            santsangLogs.setFileSize(scheduleModel.getVideoSize());
        }
        if (!Utilities.isNullOrBlank(santsangLogs.getFileDetails())) {
            String details = santsangLogs.getFileDetails() + " $$ " + downloadStatus + " Date_Time "
                    + TimeDateFormat.getCurrentDateTime();
            santsangLogs.setFileDetails(details);
        } else {
            String details = " $$ " + downloadStatus + " Date_Time "
                    + TimeDateFormat.getCurrentDateTime();
            santsangLogs.setFileDetails(details);
        }
        santsangLogs.setDownloadStatus(downloadStatus);
        santsangLogs.setUpdatedTime(TimeDateFormat.getCurrentDateTimeLong());
        // Error text is stored only for a failed download with non-blank details; other statuses
        // keep the earlier details column.
        if (downloadStatus.equalsIgnoreCase("downloadFailed") && !Utilities.isNullOrBlank(errorDetails)) {
            santsangLogs.setDetails(errorDetails);
        }
        insertSantsangLogs(santsangLogs);
    }

    /**
     * Keeps one santsangPlay entry per seva kendra per day, using today's date as logId. Each call
     * appends " $$ status Date_Time now" to the stored history. For Instruction, Bhajan and
     * Pravachan that history also goes to their own details column, while Mantra replaces
     * fileDetails with the file's id, name and size. A failed play with error text also adds a
     * separate santsangError entry.
     */
    public void insertSantsangPlayLog(ScheduleModel scheduleModel, String playStatus, String videoType, String errorDetails) {
        String skId = getSevakendras().get(0).getSevakendraId();
        // Look up today's play entry.
        String currentDate = TimeDateFormat.getCurrentDate();
        String sqlSantsangLogs = "select * from SANTSANG_LOGS where logType = 'santsangPlay'" +
                " and skId = '" + skId + "' and logId = '" + currentDate + "' order by updatedTime DESC";

        SantsangLogs santsangLogs = null;
        // Create obj from the existing entry of same date.
        Cursor cur = database.rawQuery(sqlSantsangLogs, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                santsangLogs = new SantsangLogs();
                santsangLogs.setSkId(cur.getString(cur.getColumnIndex("skId")));
                santsangLogs.setLogId(cur.getString(cur.getColumnIndex("logId")));
                santsangLogs.setLogType(cur.getString(cur.getColumnIndex("logType")));
                santsangLogs.setFileId(cur.getString(cur.getColumnIndex("fileId")));
                santsangLogs.setFileName(cur.getString(cur.getColumnIndex("fileName")));
                santsangLogs.setFileSize(cur.getString(cur.getColumnIndex("fileSize")));
                santsangLogs.setFileDetails(cur.getString(cur.getColumnIndex("fileDetails")));
                santsangLogs.setDownloadStatus(cur.getString(cur.getColumnIndex("downloadStatus")));
                santsangLogs.setDetails(cur.getString(cur.getColumnIndex("details")));
                santsangLogs.setUpdatedTime(cur.getLong(cur.getColumnIndex("updatedTime")));
                santsangLogs.setSuchnaFile(cur.getString(cur.getColumnIndex("SuchnaFile")));
                santsangLogs.setSuchnaDetails(cur.getString(cur.getColumnIndex("SuchnaDetails")));
                santsangLogs.setPravachanFile(cur.getString(cur.getColumnIndex("PravachanFile")));
                santsangLogs.setPravachanDetails(cur.getString(cur.getColumnIndex("PravachanDetails")));
                santsangLogs.setBhajanFile(cur.getString(cur.getColumnIndex("BhajanFile")));
                santsangLogs.setBhajanDetails(cur.getString(cur.getColumnIndex("BhajanDetails")));
            }
            cur.close();
        }
        if (santsangLogs == null) {
            // New Entry.
            santsangLogs = new SantsangLogs();
            santsangLogs.setSkId(skId);
            santsangLogs.setLogType("santsangPlay");
            santsangLogs.setLogId(currentDate);
        }
        String fileDetails = "";
        // With a null schedule the file text stays empty, and insertSantsangLogs then leaves the
        // category's file column as it was.
        if (scheduleModel != null) {
            fileDetails = scheduleModel.getVideoId() + " $$ " + scheduleModel.getVideoName() +
                    " $$ " + scheduleModel.getVideoSize();
        }
        String playDetails = "";
        if (!Utilities.isNullOrBlank(santsangLogs.getFileDetails())) {
            playDetails = santsangLogs.getFileDetails() + " $$ " + playStatus + " Date_Time" +
                    " " + TimeDateFormat.getCurrentDateTime();
        } else {
            playDetails = " $$ " + playStatus + " Date_Time"
                    + " " + TimeDateFormat.getCurrentDateTime();
        }
        santsangLogs.setFileDetails(playDetails);
        if (!Utilities.isNullOrBlank(videoType)) {
            if (videoType.equalsIgnoreCase("Instruction")) {
                santsangLogs.setSuchnaFile(fileDetails);
                santsangLogs.setSuchnaDetails(playDetails);
            }
            if (videoType.equalsIgnoreCase("Bhajan")) {
                santsangLogs.setBhajanFile(fileDetails);
                santsangLogs.setBhajanDetails(playDetails);
            }
            if (videoType.equalsIgnoreCase("Pravachan")) {
                santsangLogs.setPravachanFile(fileDetails);
                santsangLogs.setPravachanDetails(playDetails);
            }
            if (videoType.equalsIgnoreCase("Mantra")) {
                santsangLogs.setFileDetails(fileDetails);
            }
        }
        santsangLogs.setUpdatedTime(TimeDateFormat.getCurrentDateTimeLong());
        if (playStatus.equalsIgnoreCase("videoFailed") && !Utilities.isNullOrBlank(errorDetails)) {
            santsangLogs.setDetails(errorDetails);
            // Written as its own error entry with a timestamp logId, so it does not merge into
            // this day's play row.
            insertSantsangErrorLog("santsangPlay", errorDetails);
        }
        insertSantsangLogs(santsangLogs);
    }

    /**
     * Returns every log row of the current seva kendra, all types together. getLong gives 0 for a
     * null updatedTime, and such rows get no formatted updatedDateTime.
     */
    public ArrayList<SantsangLogs> getSantsangLogs() {
        String skId = getSevakendras().get(0).getSevakendraId();
        String sqlSantsangLogs = "select * from SANTSANG_LOGS where skId = '" + skId + "'";

        Cursor cur = database.rawQuery(sqlSantsangLogs, null);
        ArrayList<SantsangLogs> santsangLogsArrayList = new ArrayList<>();
        if (cur != null) {
            while (cur.moveToNext()) {
                SantsangLogs santsangLogs = new SantsangLogs();
                santsangLogs.setSkId(cur.getString(cur.getColumnIndex("skId")));
                santsangLogs.setLogId(cur.getString(cur.getColumnIndex("logId")));
                santsangLogs.setLogType(cur.getString(cur.getColumnIndex("logType")));
                santsangLogs.setFileId(cur.getString(cur.getColumnIndex("fileId")));
                santsangLogs.setFileName(cur.getString(cur.getColumnIndex("fileName")));
                santsangLogs.setFileSize(cur.getString(cur.getColumnIndex("fileSize")));
                santsangLogs.setFileDetails(cur.getString(cur.getColumnIndex("fileDetails")));
                santsangLogs.setDownloadStatus(cur.getString(cur.getColumnIndex("downloadStatus")));
                santsangLogs.setDetails(cur.getString(cur.getColumnIndex("details")));
                santsangLogs.setUpdatedTime(cur.getLong(cur.getColumnIndex("updatedTime")));
                santsangLogs.setSuchnaFile(cur.getString(cur.getColumnIndex("SuchnaFile")));
                santsangLogs.setSuchnaDetails(cur.getString(cur.getColumnIndex("SuchnaDetails")));
                santsangLogs.setPravachanFile(cur.getString(cur.getColumnIndex("PravachanFile")));
                santsangLogs.setPravachanDetails(cur.getString(cur.getColumnIndex("PravachanDetails")));
                santsangLogs.setBhajanFile(cur.getString(cur.getColumnIndex("BhajanFile")));
                santsangLogs.setBhajanDetails(cur.getString(cur.getColumnIndex("BhajanDetails")));
                if (!Utilities.isNullOrZeroNumber(santsangLogs.getUpdatedTime())) {
                    santsangLogs.setUpdatedDateTime(TimeDateFormat.getDateTimeFromLong(santsangLogs.getUpdatedTime()));
                }
                santsangLogsArrayList.add(santsangLogs);
            }
            cur.close();
        }
        return santsangLogsArrayList;
    }

    /**
     * count(*) returns a single row, so the loop reads one value; totalRecords stays 0 only if
     * that row is missing.
     */
    public int getSantsangLogsCount() {
        String skId = getSevakendras().get(0).getSevakendraId();
        int totalRecords = 0;
        String sqlSantsangLogs = "select count(*) from SANTSANG_LOGS where skId = '" + skId + "'";

        Cursor cur = database.rawQuery(sqlSantsangLogs, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                totalRecords = cur.getInt(0);
            }
            cur.close();
        }
        return totalRecords;
    }

    /**
     * A null or blank logId deletes every log row; otherwise only rows whose logId equals the
     * argument, bound as text.
     */
    public void deleteSantsangLogs(String logId) {
        if (!Utilities.isNullOrBlank(logId)) {
            database.delete("SANTSANG_LOGS", "logId = ?", new String[]{logId});
        } else {
            database.delete("SANTSANG_LOGS", null, null);
        }
    }
}
