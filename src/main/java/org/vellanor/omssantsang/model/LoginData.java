/*
 * Carries one login row as String fields, each with a plain getter and setter. Nothing is checked,
 * parsed or defaulted here: every value stays exactly as set, and is null until its setter runs.
 * Numbers and dates therefore arrive as text, and each reader must parse them.
 * ConfigUtil.getPlayWindow parses the two download-window fields and fails if either is null or
 * not a whole number.
 */
package org.vellanor.omssantsang.model;

// the K_Login row (DBAdapter.getCurrentLogin)
public class LoginData {
    private String username;
    private String password;
    private String photo_url;
    /**
     * Raw text with no date format imposed, so a caller must parse it before comparing it with a
     * date.
     */
    private String responsedate;
    private String android_Application_Url;
    private String android_Application_Version;
    /**
     * A String, not a boolean, so any check on it is a text comparison, and it may be null.
     */
    private String logEnable;
    private String name;
    private String mobileNo;
    /**
     * These five storage values are independent fields, and nothing here checks that they are all
     * present together.
     */
    private String s3Path;
    private String s3Accesskey;
    private String s3Secret;
    private String s3Region;
    private String s3BucketName;
    private String uwLPZNpvpFvf9Eh;
    /**
     * Both limits are text; a caller must parse them before any size comparison, and an absent
     * value stays null.
     */
    private String newsArticleImgRestrictSizeMB;
    private String newsArticleVideoRestrictSizeMB;
    private String newsLatestViewArticleId;
    /**
     * The three payment values sit side by side with no link enforced between them, and each can
     * be null on its own.
     */
    private String payKey;
    private String paySalt;
    private String merchantSecretKey;
    /**
     * SatsangModel also has grade, memberTotal, lastGrade and lastAttended as Strings; this class
     * keeps its own copies and never syncs with that model.
     */
    private String grade;
    private String memberTotal;
    private String lastGrade;
    private String lastAttended;
    /**
     * Read by ConfigUtil.getPlayWindow as whole minutes before the start, after trim and
     * Long.parseLong. " 30 " gives 30 × 60000 = 1,800,000 ms, while null, "" or "30.5" throws out
     * of getPlayWindow.
     */
    private String downloadStopBeforeSantsang;
    /**
     * Minutes after the start at which getPlayWindow closes the window, parsed the same way. "60"
     * puts the end 3,600,000 ms past the start.
     */
    private String downloadStartAfterSantsang;
    private String stopAttendanceAfterSantsang;
    /**
     * A second path-and-key set, separate from s3Path, s3Accesskey and s3Secret; the two sets
     * never share values here.
     */
    private String s3UploadPathSatsang;
    private String s3UploadAccessKeySatsang;
    private String s3UploadSecretSatsang;
    /**
     * A count held as text, like memberTotal, so arithmetic on it needs parsing first.
     */
    private String santsangMemRegCount;
    private String villageId;
    private String gracePeriodSubPayEndDate;
    /**
     * The flag and message are separate fields, so a reader can find a set flag alongside a null
     * message.
     */
    private String paymentSubNotificationFlag;
    private String paymentSubNotificationMsg;
    private String photoProofUploaded;
    private String photoProofUploadedMessage;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getResponsedate() {
        return responsedate;
    }

    public void setResponsedate(String responsedate) {
        this.responsedate = responsedate;
    }

    public String getAndroid_Application_Url() {
        return android_Application_Url;
    }

    public void setAndroid_Application_Url(String android_Application_Url) {
        this.android_Application_Url = android_Application_Url;
    }

    public String getAndroid_Application_Version() {
        return android_Application_Version;
    }

    public void setAndroid_Application_Version(String android_Application_Version) {
        this.android_Application_Version = android_Application_Version;
    }

    public String getLogEnable() {
        return logEnable;
    }

    public void setLogEnable(String logEnable) {
        this.logEnable = logEnable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getS3Path() {
        return s3Path;
    }

    public void setS3Path(String s3Path) {
        this.s3Path = s3Path;
    }

    public String getS3Accesskey() {
        return s3Accesskey;
    }

    public void setS3Accesskey(String s3Accesskey) {
        this.s3Accesskey = s3Accesskey;
    }

    public String getS3Secret() {
        return s3Secret;
    }

    public void setS3Secret(String s3Secret) {
        this.s3Secret = s3Secret;
    }

    public String getS3Region() {
        return s3Region;
    }

    public void setS3Region(String s3Region) {
        this.s3Region = s3Region;
    }

    public String getS3BucketName() {
        return s3BucketName;
    }

    public void setS3BucketName(String s3BucketName) {
        this.s3BucketName = s3BucketName;
    }

    public String getUwLPZNpvpFvf9Eh() {
        return uwLPZNpvpFvf9Eh;
    }

    public void setUwLPZNpvpFvf9Eh(String uwLPZNpvpFvf9Eh) {
        this.uwLPZNpvpFvf9Eh = uwLPZNpvpFvf9Eh;
    }

    public String getNewsArticleImgRestrictSizeMB() {
        return newsArticleImgRestrictSizeMB;
    }

    public void setNewsArticleImgRestrictSizeMB(String newsArticleImgRestrictSizeMB) {
        this.newsArticleImgRestrictSizeMB = newsArticleImgRestrictSizeMB;
    }

    public String getNewsArticleVideoRestrictSizeMB() {
        return newsArticleVideoRestrictSizeMB;
    }

    public void setNewsArticleVideoRestrictSizeMB(String newsArticleVideoRestrictSizeMB) {
        this.newsArticleVideoRestrictSizeMB = newsArticleVideoRestrictSizeMB;
    }

    public String getNewsLatestViewArticleId() {
        return newsLatestViewArticleId;
    }

    public void setNewsLatestViewArticleId(String newsLatestViewArticleId) {
        this.newsLatestViewArticleId = newsLatestViewArticleId;
    }

    public String getPayKey() {
        return payKey;
    }

    public void setPayKey(String payKey) {
        this.payKey = payKey;
    }

    public String getPaySalt() {
        return paySalt;
    }

    public void setPaySalt(String paySalt) {
        this.paySalt = paySalt;
    }

    public String getMerchantSecretKey() {
        return merchantSecretKey;
    }

    public void setMerchantSecretKey(String merchantSecretKey) {
        this.merchantSecretKey = merchantSecretKey;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(String memberTotal) {
        this.memberTotal = memberTotal;
    }

    public String getLastGrade() {
        return lastGrade;
    }

    public void setLastGrade(String lastGrade) {
        this.lastGrade = lastGrade;
    }

    public String getLastAttended() {
        return lastAttended;
    }

    public void setLastAttended(String lastAttended) {
        this.lastAttended = lastAttended;
    }

    public String getDownloadStopBeforeSantsang() {
        return downloadStopBeforeSantsang;
    }

    /**
     * Stores the value unchecked. A null or non-numeric string set here only fails later, when
     * getPlayWindow parses it.
     */
    public void setDownloadStopBeforeSantsang(String downloadStopBeforeSantsang) {
        this.downloadStopBeforeSantsang = downloadStopBeforeSantsang;
    }

    public String getDownloadStartAfterSantsang() {
        return downloadStartAfterSantsang;
    }

    public void setDownloadStartAfterSantsang(String downloadStartAfterSantsang) {
        this.downloadStartAfterSantsang = downloadStartAfterSantsang;
    }

    public String getStopAttendanceAfterSantsang() {
        return stopAttendanceAfterSantsang;
    }

    public void setStopAttendanceAfterSantsang(String stopAttendanceAfterSantsang) {
        this.stopAttendanceAfterSantsang = stopAttendanceAfterSantsang;
    }

    public String getS3UploadPathSatsang() {
        return s3UploadPathSatsang;
    }

    public void setS3UploadPathSatsang(String s3UploadPathSatsang) {
        this.s3UploadPathSatsang = s3UploadPathSatsang;
    }

    public String getS3UploadAccessKeySatsang() {
        return s3UploadAccessKeySatsang;
    }

    public void setS3UploadAccessKeySatsang(String s3UploadAccessKeySatsang) {
        this.s3UploadAccessKeySatsang = s3UploadAccessKeySatsang;
    }

    public String getS3UploadSecretSatsang() {
        return s3UploadSecretSatsang;
    }

    public void setS3UploadSecretSatsang(String s3UploadSecretSatsang) {
        this.s3UploadSecretSatsang = s3UploadSecretSatsang;
    }

    public String getSantsangMemRegCount() {
        return santsangMemRegCount;
    }

    public void setSantsangMemRegCount(String santsangMemRegCount) {
        this.santsangMemRegCount = santsangMemRegCount;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getGracePeriodSubPayEndDate() {
        return gracePeriodSubPayEndDate;
    }

    public void setGracePeriodSubPayEndDate(String gracePeriodSubPayEndDate) {
        this.gracePeriodSubPayEndDate = gracePeriodSubPayEndDate;
    }

    public String getPaymentSubNotificationFlag() {
        return paymentSubNotificationFlag;
    }

    public void setPaymentSubNotificationFlag(String paymentSubNotificationFlag) {
        this.paymentSubNotificationFlag = paymentSubNotificationFlag;
    }

    public String getPaymentSubNotificationMsg() {
        return paymentSubNotificationMsg;
    }

    public void setPaymentSubNotificationMsg(String paymentSubNotificationMsg) {
        this.paymentSubNotificationMsg = paymentSubNotificationMsg;
    }

    public String getPhotoProofUploaded() {
        return photoProofUploaded;
    }

    public void setPhotoProofUploaded(String photoProofUploaded) {
        this.photoProofUploaded = photoProofUploaded;
    }

    public String getPhotoProofUploadedMessage() {
        return photoProofUploadedMessage;
    }

    public void setPhotoProofUploadedMessage(String photoProofUploadedMessage) {
        this.photoProofUploadedMessage = photoProofUploadedMessage;
    }
}
