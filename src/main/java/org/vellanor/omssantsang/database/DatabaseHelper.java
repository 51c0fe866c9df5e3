/*
 * Creates the app's SQLite schema when the database file is first created. Each of the 14 entries
 * in TABLES is a table name followed by its column list, and onCreate turns each into a CREATE
 * TABLE statement. SQLiteOpenHelper calls onCreate only for a new database, so editing an entry
 * does not change a table that already exists on a device.
 */
package org.vellanor.omssantsang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The tables and columns DBAdapter reads and writes (TEXT unless a number is stored).
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name in the app's database directory. A different name would open a separate, empty
     * database.
     */
    private static final String DATABASE_NAME = "omssantsang.db";
    /**
     * SQLiteOpenHelper stores this number in the file and compares it on open. A higher number
     * makes it call onUpgrade with the old and new versions instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each entry has the form Name(col, col INTEGER, ...) with columns separated by a comma.
     * INTEGER is the only type word that onCreate keeps as written. Names go into the SQL
     * verbatim, so they must be valid SQLite identifiers.
     */
    private static final String[] TABLES = {
            "K_Login(userid, Username, Password, name, date, imageUrl, responsedate, Android_Application_Version,"
                    + " Android_Application_Url, LogEnable, DBExport, isRegister, mobileNo, appVersion, appVersionBeta,"
                    + " eventCount, isNonPadadhikari, upcomingEventDate, annualSubPayEndDate, s3Path, s3Accesskey, s3Secret,"
                    + " s3Region, s3BucketName, uwLPZNpvpFvf9Eh, newsArticleImgRestrictSizeMB, newsArticleVideoRestrictSizeMB,"
                    + " newsLatestViewArticleId, santsangLocation, santsangMemRegFlag, payKey, paySalt, merchantSecretKey, grade,"
                    + " memberTotal, lastGrade, lastAttended, downloadStopBeforeSantsang, downloadStartAfterSantsang,"
                    + " stopAttendanceAfterSantsang, s3UploadPathSatsang, s3UploadAccessKeySatsang, s3UploadSecretSatsang,"
                    + " santsangMemRegCount, villageId, gracePeriodSubPayEndDate, paymentSubNotificationFlag,"
                    + " paymentSubNotificationMsg, photoProofUploaded, photoProofUploadedMessage)",
            "Samiti_login_details(samitiAddressBookName, dsgnName, dsgnType, samitiKaryashetra, samitiTaluka, samitiDistrict,"
                    + " samitiPeeth, samitiAddressId, userSamitiId, userDesignationId, userSamitiLocationId, allowShareOtp, levelId,"
                    + " sevakendraId, sevakendraDueDate, appointmentId)",
            "Samiti_details(samitiId, samitiName, samitiKaryashetra, samitiTaluka, samitiDistrict, samitiPeeth, samitiAddressId,"
                    + " userSamitiId, userSamitiName, userDesignationId, userSamitiLocationId, userAppointmentId,"
                    + " padadhikariAppointmentId, padadhikariJangananaId, padadhikariName, padadhikariImageUrl,"
                    + " padadhikariDesignation, padadhikariDesignationID, padadhikariAppointmentStatus,"
                    + " padadhikariPrevAppointmentId, isReportSubmitted, designationSerialNo, padadhikariIDCardViewUrl,"
                    + " padadhikariIDCardDownloadUrl, allowAppointmentTermination, designationType, isShadowUser,"
                    + " isChildAppointment, padadhikariKaryakshetraId, isDmsKycReq, parentSamitiLocationId,"
                    + " padadhikariTerminationDate, isInactiveDonationFlag, isChildDrillable, drillableMsg, childAddressBookId,"
                    + " padadhikariDesignationSerialNoNew INTEGER, childParentAddressName, userSamitiLevelId, userSamitiTypeId,"
                    + " padadhikariMobileNo, childSamitiLocationId, isHalfTenureExp, allowReappointment)",
            "IconMaster(samitiId, samitiLocationId, designationId, Root, SortOrder, Status, Name, engName, marName, hinName,"
                    + " code, menuGroupName, menuColourCode, notificationCount)",
            "Meeting(apkOfflineDate, meetingDate)",
            "Pending_approval(parentSamitiId, samitiId, samitiName, samitiKaryashetra, samitiTaluka, samitiDistrict,"
                    + " samitiState, samitiLocationId, designationId, appointmentId, designationName, newPadadhikariJangananaId,"
                    + " reasonOfRejection, newPadadhikariProfileImage, newPadadhikariDisplayName, newPadadhikariEducation,"
                    + " newPadadhikariOccupation, reasonOfAppointment, dedicatedTimingComments, typeOfApproval,"
                    + " oldPadadhikariJangananaId, oldPadadhikariProfileImage, oldPadadhikariDisplayName, processed,"
                    + " approverSamitiId, kycId, approverSamitiLocationId, isCustSamitiDsgn)",
            "SAMITI_DONATION_INACTIVE(appointmentId, samitiLocationId, janagananaId, userDisplayName, mobileNumber, kycId,"
                    + " inactiveDonationDateCount INTEGER, InactiveAndBlockLastDate)",
            "ATTENDANCE_DATA(eventId, attendanceSlot, eventUserId, attendanceType)",
            "member_r(sevakendraId, jangananaId, imei1, deviceId, deviceType, notificationId, userImage, transferReason,"
                    + " datetimeInMillis)",
            "seva_kendra(sevakendraId, sevakendraName, samitiId, samiti, talukaId, samitiTaluka, districtId, samitiDistrict,"
                    + " santasangSubEndDate, peethName, santsangLocation, santsangMemRegFlag)",
            "SATSANG_CONFIG(sevakendraId, sevakendraName, playDayOfWeek, langCode, playTimeOfDay, pravachanTemplate, grade,"
                    + " memberTotal, lastGrade, lastAttended)",
            "SATSANG_SCHEDULE(videoId, videoSize, videoName, videoChecksum, slotDateTime, slotDate, videoLength INTEGER,"
                    + " mediaType, langCode, entityType, category, timeLong)",
            "View_Registered_Members(registrationDate, janaganaId, userName, designationName, sadasyaType, mobileNumber,"
                    + " sevakendraId, isOperator, designation_id, attendance_Operator_No_Of_Padadhikari, isReadOnlyAccess)",
            "SANTSANG_LOGS(skId, logId, logType, fileId, fileName, fileSize, fileDetails, downloadStatus, details,"
                    + " updatedTime INTEGER, SuchnaFile, SuchnaDetails, PravachanFile, PravachanDetails, BhajanFile, BhajanDetails)"
    };

    public DatabaseHelper(Context context) {
        // The null cursor factory selects the default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so one failing statement leaves no
        // tables behind. The regex appends " TEXT" to each word directly before a comma or ')'.
        // For example, "Meeting(apkOfflineDate, meetingDate)" becomes "Meeting(apkOfflineDate
        // TEXT, meetingDate TEXT)". "videoLength INTEGER," first becomes "videoLength INTEGER
        // TEXT," and the replace turns it back into "videoLength INTEGER,". A table name is
        // followed by '(' and so is left alone.
        for (String table : TABLES) {
            // a column without a type becomes TEXT
            db.execSQL("CREATE TABLE " + table.replaceAll("(\\w+)(?=[,)])", "$1 TEXT").replace("INTEGER TEXT", "INTEGER"));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
