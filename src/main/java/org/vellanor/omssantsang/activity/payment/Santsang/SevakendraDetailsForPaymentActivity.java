/*
 * Collects optional on-behalf payer details for a chosen sevakendra, confirms them, and runs the
 * scheme payment through either the PayU CheckoutPro sheet or a separate UPI QR screen, then
 * reports the result to the server. On creation it decrypts the gateway key, salt and merchant
 * secret from the stored login and fetches the payment scheme; the first scheme entry supplies the
 * amount, scheme id and payment type. Proceeding goes through PaymentFlow, which either resends a
 * completion record already saved in the transaction file or calls payNow to start a new
 * transaction. Before checkout opens, startPayment saves a FAILED record to that file. Each
 * checkout callback updates the record's status, saves it again and sends it through
 * apiCall(String). Every server handler treats an error string starting with 601 or 602 as an
 * expired session and wipes the stored authorization and user tables.
 */
package org.vellanor.omssantsang.activity.payment.Santsang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.vellanor.omssantsang.R;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
import org.vellanor.omssantsang.activity.payment.UpiPaymentActivity;
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity;
import org.vellanor.omssantsang.activity.satsangAttendance.datahoolder.Sevakendra;
import org.vellanor.omssantsang.app.App;
import org.vellanor.omssantsang.controller.GetPaymentSchemeController;
import org.vellanor.omssantsang.controller.PaymentCompleteController;
import org.vellanor.omssantsang.controller.PaymentInitiateController;
import org.vellanor.omssantsang.custom.GpayInformationPopup;
import org.vellanor.omssantsang.custom.SuccessPopup;
import org.vellanor.omssantsang.database.DBAdapter;
import org.vellanor.omssantsang.model.LoginData;
import org.vellanor.omssantsang.model.payment.GetPaymentSchemaResponse;
import org.vellanor.omssantsang.model.payment.GetSevakedraDetails;
import org.vellanor.omssantsang.model.payment.PaymentCompleteRequest;
import org.vellanor.omssantsang.model.payment.PaymentCompleteResponse;
import org.vellanor.omssantsang.model.payment.PaymentInitiateRequest;
import org.vellanor.omssantsang.model.payment.PaymentInititateResponse;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.HashGenerationUtils;
import org.vellanor.omssantsang.utils.PaymentSecurity;
import org.vellanor.omssantsang.utils.Utilities;

/**
 * Screen state is shared between async handlers and SDK callbacks. getPaymentSchemaResponse,
 * content, currentLogin and firstName are filled by earlier steps and read by later ones, so the
 * flow only works in the order onCreate, scheme fetch, payNow, then checkout or QR.
 */
public class SevakendraDetailsForPaymentActivity extends AppCompatActivity {

    private static final String TAG = "SevakendraDetailPayment";
    private Button btn_previous, btn_proceed, btn_back, btn_home;
    RadioGroup radioGroup;
    LinearLayout ll_soujnya;
    EditText et_name, et_mobile_no, et_smarnarth_name, et_smarnarth_relation;
    LinearLayout parentLayout;
    /**
     * Filled in onCreate by decrypting the login's stored values. If decryption throws, all three
     * stay null, and the hashes built in preparePayUBizParams and generateHash are then computed
     * from null.
     */
    private String payKey, paySalt, merchantSecretKey;
    private Context context;
    TextView toolbar_title;
    DBAdapter dbAdapter;
    App app;
    /**
     * Timestamp from SystemClock.elapsedRealtime of the last accepted startPayment call, used to
     * drop repeat calls within one second.
     */
    private long mLastClickTime = 0;
    private LoginData currentLogin;
    /**
     * First entry of the scheme list from apiCall(); payNow and its handler read the scheme id,
     * amount and payment type from it, so it must be set before Proceed leads to payNow.
     */
    private GetPaymentSchemaResponse getPaymentSchemaResponse;
    CheckBox rd_sevakendraAdhyaksha, rd_soujanya;
    SharedPreferences sharedPreferences;
    private String firstName;
    /**
     * Sevakendra passed by the caller as a serializable extra; its id, name, mobile and area name
     * feed the confirmation text and the initiate request.
     */
    private GetSevakedraDetails sevakendraDetails;

    /**
     * Completion record shared by the save-to-file steps and both completion senders; startPayment
     * replaces it per transaction and callbacks only change its status and response.
     */
    private PaymentCompleteRequest paymentCompleteRequest;
    /**
     * HTML form of the last confirmation text (newlines turned into <br />), attached as the
     * pravachan template whenever the soujanya box is checked.
     */
    private String confirmMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sevakendra_details_for_payment);

        context = this;
        app = (App) getApplication();
        dbAdapter = new DBAdapter(app);
        dbAdapter.open();

        // The cast assumes the starting intent carried a GetSevakedraDetails under this key;
        // without it, later reads of sevakendraDetails fail.
        sevakendraDetails = (GetSevakedraDetails) getIntent().getSerializableExtra("sevakendraDetails");
        paymentCompleteRequest = new PaymentCompleteRequest();
        sharedPreferences = getSharedPreferences(Constants.Prefs, MODE_PRIVATE);

        // The current login row holds the encrypted pay key, salt and merchant secret, plus the
        // value passed as the second argument to each decrypt call.
        LoginData loginData = dbAdapter.getCurrentLogin();
        PaymentSecurity paymentSecurity = new PaymentSecurity();

        // Each decrypt uses the same second argument from the login row; one exception stops the
        // remaining decrypts and is only printed.
        try {
            payKey = paymentSecurity.decrypt(loginData.getPayKey(), loginData.getUwLPZNpvpFvf9Eh());
            paySalt = paymentSecurity.decrypt(loginData.getPaySalt(), loginData.getUwLPZNpvpFvf9Eh());
            merchantSecretKey = paymentSecurity.decrypt(loginData.getMerchantSecretKey(), loginData.getUwLPZNpvpFvf9Eh());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The views must be bound before apiCall() runs, because its handler can call
        // onBackPressed or show dialogs against this screen.
        initUI();

        // Starts the async scheme fetch; nothing blocks Proceed until it returns.
        apiCall();
    }

    /**
     * Binds views and wires the buttons. The soujanya checkbox decides whether the payer details
     * are validated and confirmed before PaymentFlow starts.
     */
    private void initUI() {
        toolbar_title = findViewById(R.id.toolbar_title);
        rd_soujanya = findViewById(R.id.radioButton2);
        btn_back = findViewById(R.id.btn_back);
        btn_home = findViewById(R.id.btn_home);

        ll_soujnya = findViewById(R.id.ll_soujnya);
        btn_previous = findViewById(R.id.btn_previous);
        btn_proceed = findViewById(R.id.btn_proceed);

        et_name = findViewById(R.id.et_name);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        et_smarnarth_name = findViewById(R.id.et_smarnarth_name);
        et_smarnarth_relation = findViewById(R.id.et_smarnarth_relation);

        parentLayout = findViewById(R.id.container);

        // Shows the on-behalf payer section only while the soujanya box is checked; unchecking
        // hides it but keeps whatever was typed.
        rd_soujanya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rd_soujanya.isChecked()) {
                    ll_soujnya.setVisibility(View.VISIBLE);
                } else {
                    ll_soujnya.setVisibility(View.GONE);
                }
            }
        });
        // With soujanya checked, checks run in order: name and mobile filled, mobile valid, then
        // remembrance name and relation given together or both left blank. Only then is the
        // confirmation dialog shown, and its OK button starts PaymentFlow. Without soujanya,
        // PaymentFlow runs at once with no confirmation.
        btn_proceed.setOnClickListener(v -> {

            if (rd_soujanya.isChecked()) {
                rd_soujanya.getText().toString();
                // These fields are checked untrimmed, so text made only of spaces counts as filled
                // here.
                if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_mobile_no.getText().toString())) {
                    Utilities.showOneBtnDialog(context, getString(R.string.label_error), getString(R.string.please_enter_valid_data), false);
                } else if (isInvalidMobile(et_mobile_no.getText().toString())) {
                    Utilities.showOneBtnDialog(context, getString(R.string.label_error), getString(R.string.STR_ERROR_VALID_MOB_NO), false);
                } else if ((!TextUtils.isEmpty(et_smarnarth_name.getText().toString().trim())
                        && TextUtils.isEmpty(et_smarnarth_relation.getText().toString())) ||
                        (!TextUtils.isEmpty(et_smarnarth_relation.getText().toString().trim())
                                && TextUtils.isEmpty(et_smarnarth_name.getText().toString())
                        )
                ) {
                    // Reached when exactly one of remembrance name and relation has non-blank
                    // text, for example name "Ram" with an empty relation.
                    Utilities.showOneBtnDialog(context, getString(R.string.label_error), getString(R.string.STR_ERROR_SM_EMPTY), false);
                } else if (!TextUtils.isEmpty(et_smarnarth_name.getText().toString().trim())
                        && !TextUtils.isEmpty(et_smarnarth_relation.getText().toString())) {
                    // Both remembrance fields are filled, so the confirmation includes the
                    // remembered person, the relation, the payer name and the sevakendra area
                    // name, in that format order.
                    String confirmMsg = String.format(
                                    getResources().getString(R.string.STR_CONFIRM_PAYMENT_WITH_SAUJNYA),
                                    et_smarnarth_name.getText().toString().trim(),
                                    et_smarnarth_relation.getText().toString().trim(),
                                    et_name.getText().toString().trim(),
                                    sevakendraDetails.getAreaName().toString());

                    // Both confirmation branches pass true, so the dialog shows the longer detail
                    // text in either case.
                    boolean isSoujnya = true;
                    showMessageConfirm(confirmMsg, isSoujnya);
                } else if (!TextUtils.isEmpty(et_name.getText().toString().trim()) && !TextUtils.isEmpty(et_mobile_no.getText().toString())) {
                    String confirmMsg = String.format(getResources().getString(R.string.STR_CONFIRM_PAYMENT), et_name.getText().toString().trim(), sevakendraDetails.getAreaName());
                    boolean isSoujnya = true;
                    showMessageConfirm(confirmMsg, isSoujnya);
                }
            } else {
                // Without soujanya, confirmMessage is not attached to any completion request, so
                // skipping the dialog loses nothing.
                PaymentFlow();
            }
        });

        btn_back.setOnClickListener(v -> onBackPressed());
        btn_previous.setOnClickListener(v -> onBackPressed());
        // CLEAR_TASK together with CLEAR_TOP starts the dashboard in a fresh task, so Back from it
        // does not return to this payment screen.
        btn_home.setOnClickListener(v -> {

            Intent homeActivity = new Intent(SevakendraDetailsForPaymentActivity.this, OmsDashboardActivity.class);
            homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeActivity);
        });

        toolbar_title.setText(getString(R.string.STR_ONLINE_PAYMENT1));

    }

    /**
     * Plays the bounce animation on Proceed and does the work in onAnimationEnd, so nothing runs
     * until the animation finishes. After the online check and the info popup's OK, a non-empty
     * transaction file means an earlier record is resent as it is. An empty file means payNow
     * starts a new transaction.
     */
    private void PaymentFlow() {
        Animation runAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        runAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When offline, only an error dialog appears and Proceed can be tapped again.
                if (!Utilities.inOnline(context)) {
                    Utilities.showErrorDialog(context, getString(R.string.label_error), getString(R.string.error_internet_connection), false);
                } else {
                    PaymentInititateResponse response = new PaymentInititateResponse();
                    response.setGooglepayEnable("y");
                    response.setPhonepayEnable("y");
                    // The popup itself decides nothing; all work happens in its OK listener after
                    // it is dismissed.
                    final GpayInformationPopup gpayInformationPopup = new GpayInformationPopup(context, R.style.AlertDialogTheme);
                    gpayInformationPopup.setOnOkClickListener(() -> {
                        gpayInformationPopup.dismiss();

                        // The file holds the JSON that startPayment or a checkout callback saved
                        // last; any non-empty content is treated as a pending record.
                        String file = Utilities.readFromFile(Utilities.getTrasncFile(context));
                        if (!TextUtils.isEmpty(file)) //-> if we have saved template then we are returning it from here
                        {
                            // The saved status (FAILED, CANCELLED or COMPLETED) and server token
                            // are sent unchanged; only the template is refreshed from the current
                            // confirmation.
                            paymentCompleteRequest = new Gson().fromJson(file, PaymentCompleteRequest.class);
                            if(rd_soujanya.isChecked()) {
                                paymentCompleteRequest.setPravachanTemplate(confirmMessage);
                            }
                            // The handler gets arg1 1 with a PaymentCompleteResponse on success,
                            // and otherwise gets an error string in msg.obj.
                            PaymentCompleteController paymentCompleteController = new PaymentCompleteController(dbAdapter, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // A success reply whose IsSuccess flag is not "Y" shows
                                    // nothing on this path.
                                    if (msg.arg1 == 1) {
                                        PaymentCompleteResponse paymentCompleteResponse = (PaymentCompleteResponse) msg.obj;
                                        if (paymentCompleteResponse.getIsSuccess().equalsIgnoreCase("Y")) {
                                            SuccessPopup successPopup = new SuccessPopup(context, R.style.AlertDialogTheme, getString(R.string.label_payment_done), getString(R.string.msg_payment_success));
                                            successPopup.setOnOkClickListener(() -> {
                                                successPopup.dismiss();
                                                // The receipt screen gets the invoice token under
                                                // the "url" key, plus a flag telling it to handle
                                                // Back itself.
                                                Intent intent = new Intent(context, PaymentReceiptActivity.class);
                                                intent.putExtra("url", paymentCompleteResponse.getInvoiceTokenNumber());
                                                intent.putExtra("shouldHandleBack", true);
                                                startActivity(intent);


                                            });
                                            successPopup.show();

                                        }
                                    } else {
                                        String errorString = (String) msg.obj;
                                        // Codes 601 and 602 clear the saved Authorization header
                                        // and the user, samiti and pending-approval tables before
                                        // showing the session-expired alert.
                                        if (errorString.startsWith("601") || errorString.startsWith("602")) {
                                            sharedPreferences.edit().putString("Authorization", "").apply();
                                            dbAdapter.deleteUserData();
                                            dbAdapter.deleteSamitiMaster();
                                            dbAdapter.deletePendingApproval();
                                            Utilities.showTokenExpireAlertBox(context, errorString);
                                        } else {
                                            Utilities.showErrorDialog(context, getString(R.string.label_error), errorString, false);
                                        }
                                    }
                                }
                            }, context, paymentCompleteRequest);
                            paymentCompleteController.execute();

                        } else {
                            // No saved record, so a new transaction is initiated on the server.
                            payNow();
                        }
                    });
                    gpayInformationPopup.show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starting the animation is what eventually triggers onAnimationEnd and the whole flow
        // above.
        btn_proceed.startAnimation(runAnimation);
    }

    /**
     * Builds and sends the server initiate request. Its handler stores the returned token data in
     * content and sends UPI scheme types to the QR screen and every other type to the PayU
     * checkout. It reads getPaymentSchemaResponse and sevakendraDetails, so both must already be
     * set.
     */
    private void payNow() {
        PaymentInitiateRequest paymentInitiateRequest = new PaymentInitiateRequest();
        // Kept in a field because showQRForScan reads the name and mobile from it later.
        currentLogin = dbAdapter.getCurrentLogin();
        String forSevakendraId = "";
        if (rd_soujanya.isChecked()) {
            // Validation in initUI already required a name and mobile, so with soujanya checked
            // the sevakendra id is normally set here too.
            if ((et_name.getText().toString() != null && !et_name.getText().toString().isEmpty()) ||
                    (et_mobile_no.getText().toString() != null && !et_mobile_no.getText().toString().isEmpty())) {
                forSevakendraId = sevakendraDetails.getSevakendraId();
            }
            // The on-behalf payer and remembrance details are only sent when soujanya is checked;
            // otherwise these request fields stay unset.
            paymentInitiateRequest.setPaidByFullName(et_name.getText().toString());
            paymentInitiateRequest.setPaidByMobileNumber(et_mobile_no.getText().toString());
            String smarnarthName = et_smarnarth_name.getText().toString().trim();
            String smarnarthRelation = et_smarnarth_relation.getText().toString().trim();
            paymentInitiateRequest.setBehalfOf(smarnarthName);
            paymentInitiateRequest.setUserRelation(smarnarthRelation);
        } else {
            forSevakendraId = sevakendraDetails.getSevakendraId();
        }

        // Only the first space-separated word of the sevakendra name is used as the gateway first
        // name. Example: "Ramesh Kumar" gives "Ramesh".
        String name = sevakendraDetails.getName();
        String[] namArray = name.split(" ");
        // split drops trailing empty strings, so a name made only of spaces gives an empty array
        // and the flow stops here with a toast.
        if (namArray.length == 0) {
            Toast.makeText(this, "Please refresh and try again", Toast.LENGTH_SHORT).show();
            return;
        }
        firstName = namArray[0];
        // The scheme id and payment type come from the first scheme returned by apiCall().
        paymentInitiateRequest.setSubscriptionSchemeId(getPaymentSchemaResponse.getSchemeId());
        paymentInitiateRequest.setEmail("payments@mail.example");
        paymentInitiateRequest.setFirstName(namArray[0]);
        paymentInitiateRequest.setSevakendraAdhyakshaJanagnanaId("");
        paymentInitiateRequest.setPhone(sevakendraDetails.getMobileNo());
        paymentInitiateRequest.setProductInfo("Example recharge "+sevakendraDetails.getSevakendraId());
        paymentInitiateRequest.setForSevakendraId(forSevakendraId);
        paymentInitiateRequest.setUdf1("");
        paymentInitiateRequest.setUdf2("");
        paymentInitiateRequest.setUdf3("");
        paymentInitiateRequest.setUdf4("");
        paymentInitiateRequest.setUdf5("");

        // Payment type is copied only when the scheme has one; the handler below uses the same
        // field to choose QR or checkout.
        if (getPaymentSchemaResponse.getPaymentType() != null) {
            paymentInitiateRequest.setPaymentType(getPaymentSchemaResponse.getPaymentType());
        }

        // arg1 values: 1 is success with a PaymentInititateResponse, 2 is a failed transaction
        // with a server message, 3 is a renewal conflict, 4 is a generic failure, and anything
        // else is an error string checked for session expiry.
        PaymentInitiateController paymentInitiateController = new PaymentInitiateController(dbAdapter, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 1) {

                    PaymentInititateResponse hashModelRequest = (PaymentInititateResponse) msg.obj;
                    if (hashModelRequest != null) {
                        // Stored in the field so apiCall(String) can later take the server token
                        // number for the completion report.
                        content = hashModelRequest;
                        if (content != null) {
                            String payableAmount = getPaymentSchemaResponse.getSchemeAmount();
                            // The listed UPI types open the QR activity; a null or any other type
                            // goes to the PayU checkout.
                            if (getPaymentSchemaResponse.getPaymentType() != null &&
                                    (getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("SBI_UPI")
                                            || getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("SBI_UPI")
                                            || getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("HDFC_UPI")
                                            || getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("KOTAK_UPI")
                                    )
                            ) {
                                showQRForScan(payableAmount, content);
                            } else {
                                startPayment(payableAmount, content);
                            }
                        }
                    } else {

                        Utilities.showErrorDialog(context, getString(R.string.label_error), getString(R.string.some_error_occurred), false);
                    }
                } else if (msg.arg1 == 2) {
                    // Two dialogs are shown in sequence: a fixed wait message, then the server's
                    // own error text.
                    Utilities.showErrorDialog(context, getString(R.string.error), getString(R.string.failed_transaction_wait_msg), false);
                    String error = (String) msg.obj;
                    Utilities.showErrorDialog(context, getString(R.string.error), error, false);
                } else if (msg.arg1 == 3) {
                    // Fallback text used when the sevakendra lookup or the formatting below
                    // throws.
                    String message = "हेल्पलाईन नंबर 0000000000 पर संपर्क करे।";
                    try {
                        // Uses the first stored sevakendra's subscription end date and the day
                        // after it to fill the renewal message; any exception keeps the fallback.
                        Sevakendra sevakendra = dbAdapter.getSevakendras().get(0);
                        message = String.format(getResources().getString(R.string.failed_transaction_renewal_msg), sevakendra.getSantasangSubEndDate(), Utilities.getNextDayDate(sevakendra.getSantasangSubEndDate()));
                    } catch (Exception e) {
                    }
                    Utilities.showErrorDialog(context, getString(R.string.error), message, false);
                } else if (msg.arg1 == 4) {
                    Utilities.showErrorDialog(context, getString(R.string.error), getString(R.string.some_error_occurred), false);
                } else {
                    // Every other arg1 value is expected to carry an error string in msg.obj.
                    String errorString = (String) msg.obj;
                    if (errorString.startsWith("601") || errorString.startsWith("602")) {
                        sharedPreferences.edit().putString("Authorization", "").apply();
                        dbAdapter.deleteUserData();
                        dbAdapter.deleteSamitiMaster();
                        dbAdapter.deletePendingApproval();
                        Utilities.showTokenExpireAlertBox(context, errorString);
                    } else {
                        Utilities.showErrorDialog(context, getString(R.string.label_error), errorString, false);
                    }
                }
            }
        }, context, paymentInitiateRequest);
        paymentInitiateController.execute();


    }

    /**
     * A mobile is valid only when it is exactly 10 characters, all digits, and starts with 6, 7, 8
     * or 9. Example: "9123456789" is valid, "912345678" is not.
     */
    private boolean isInvalidMobile(String mobNo) {

        return ((mobNo.length() != 10) || (!TextUtils.isDigitsOnly(mobNo)) || (!mobNo.startsWith("6") && !mobNo.startsWith("7") && !mobNo.startsWith("8") && !mobNo.startsWith("9")));
    }

    /**
     * Server response from payNow, holding the token number and URLs. apiCall(String) reads it, so
     * it must be set before any checkout callback reports.
     */
    private PaymentInititateResponse content;

    /**
     * Debounced to one call per second. Creates the FAILED completion record and saves it before
     * the checkout opens, so an interrupted payment still leaves a record that PaymentFlow will
     * resend. It then builds the PayU params and opens the checkout.
     */
    public void startPayment(String payableAmount, PaymentInititateResponse hashModelRequest) {

        // Example: a second call 600 ms after the first is dropped; one 1200 ms later goes
        // through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        sevakendraDetails.getName().split(" ");


        // A fresh record per transaction starts as FAILED, so it stays FAILED unless a callback
        // later changes it.
        paymentCompleteRequest = new PaymentCompleteRequest();
        paymentCompleteRequest.setTaxStatusReason("");
        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_FAILED");
        paymentCompleteRequest.setServerTokenNo(hashModelRequest.getServerTokenNo());
        if(rd_soujanya.isChecked()) {
            paymentCompleteRequest.setPravachanTemplate(confirmMessage);
        }

        // Saved before the checkout opens, so the record exists even if the result never comes
        // back to this screen.
        String json = new Gson().toJson(paymentCompleteRequest, PaymentCompleteRequest.class);
        Utilities.writingIntoFile(Utilities.getTrasncFile(context), json);

        // The server token number doubles as the gateway transaction id; the email is a fixed
        // value and the two extra params are passed as null.
        PayUPaymentParams payuPaymentParams = preparePayUBizParams(payableAmount,
                sevakendraDetails.getMobileNo(),
                firstName,
                hashModelRequest.getSuccessURL(),
                hashModelRequest.getFailURL(),
                "payments@mail.example",
                hashModelRequest.getServerTokenNo(),
                null,
                null);
        initUiSdk(payuPaymentParams, hashModelRequest);

    }

    /**
     * Opens the PayU CheckoutPro sheet. Success and failure responses both go to showAlertDialog,
     * which sets the status from the payload itself. Cancel and error are handled directly, and
     * the SDK asks generateHash for each hash it needs.
     */
    private void initUiSdk(PayUPaymentParams payuPaymentParams, PaymentInititateResponse hashModelRequest) {

        PayUCheckoutPro.open(
                this,
                payuPaymentParams,
                getCheckoutProConfig(hashModelRequest),
                new PayUCheckoutProListener() {

                    @Override
                    public void onPaymentSuccess(Object response) {
                        // Response from Payment Gateway
                        showAlertDialog(response);
                    }

                    @Override
                    public void onPaymentFailure(Object response) {
                        // Response from Payment Gateway
                        showAlertDialog(response);
                    }

                    // Cancellation is reported like the other outcomes: the status is set to
                    // CANCELLED, the record is saved, and it is sent with an empty vendor
                    // response.
                    @Override
                    public void onPaymentCancel(boolean isTxnInitiated) {
                        showSnackBar(getResources().getString(R.string.transaction_cancelled_by_user));
                        btn_proceed.setEnabled(true);
                        Log.d(TAG, "onPaymentCancel: "+isTxnInitiated);
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_CANCELLED");
                        String json = new Gson().toJson(paymentCompleteRequest, PaymentCompleteRequest.class);
                        Utilities.writingIntoFile(Utilities.getTrasncFile(context), json);
                        apiCall("");

                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        String errorMessage = errorResponse.getErrorMessage();
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = getResources().getString(R.string.some_error_occurred);
                            showSnackBar(errorMessage);
                        } else showSnackBar(errorMessage);
                        btn_previous.setEnabled(true);
                    }

                    @Override
                    public void setWebViewProperties(WebView webView, Object o) {
                    }

                    // Hash is generated locally with the decrypted salt
                    @Override
                    public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {

                        // Both keys must be present with non-null values; otherwise the listener
                        // is never called.
                        if (valueMap.containsKey("hashString")
                                && valueMap.get("hashString") != null
                                && valueMap.containsKey("hashName")
                                && valueMap.get("hashName") != null) {

                            String hashData = valueMap.get("hashString");
                            String hashName = valueMap.get("hashName");
                            String hash = "";

                            // Only lookup_api_hash also uses the merchant secret key; every other
                            // hash name uses the salt alone.
                            if (hashName.equalsIgnoreCase("lookup_api_hash")) {
                                hash = HashGenerationUtils.Companion.generateHashFromSDK(hashData, paySalt, merchantSecretKey);
                            } else {
                                hash = HashGenerationUtils.Companion.generateHashFromSDK(hashData, paySalt, null);
                            }
                            // The hash is returned under the same name the SDK asked for; an empty
                            // result is not passed back.
                            if (!TextUtils.isEmpty(hash)) {
                                HashMap<String, String> dataMap = new HashMap<String, String>();
                                dataMap.put(hashName, hash);
                                hashGenerationListener.onHashGenerated(dataMap);
                            }
                        }
                    }
                });
    }

    /**
     * Checkout settings: mode order comes from the initiate response, and the toolbar, OTP
     * auto-select, auto-approve, SurePay retries and both exit confirmations are all turned off.
     */
    private PayUCheckoutProConfig getCheckoutProConfig(PaymentInititateResponse hashModelRequest) {
        PayUCheckoutProConfig payUCheckoutProConfig = new PayUCheckoutProConfig();
        payUCheckoutProConfig.setPaymentModesOrder(getCheckoutOrderList(hashModelRequest));
        payUCheckoutProConfig.setShowCbToolbar(false);
        payUCheckoutProConfig.setAutoSelectOtp(false);
        payUCheckoutProConfig.setAutoApprove(false);
        payUCheckoutProConfig.setSurePayCount(0);
        payUCheckoutProConfig.setShowExitConfirmationOnPaymentScreen(false);
        payUCheckoutProConfig.setShowExitConfirmationOnCheckoutScreen(false);
        payUCheckoutProConfig.setMerchantName("OMS");
        payUCheckoutProConfig.setMerchantLogo(R.mipmap.ic_launcher);
        return payUCheckoutProConfig;

    }

    /**
     * Builds the preferred payment-mode order. The UPI entry is added first when the googlepay
     * flag is "y" and the wallet entry second when the phonepe flag is "y". The third wallet entry
     * is added in every case. Example: both flags "n" gives one mode, both "y" gives three.
     */
    private ArrayList<PaymentMode> getCheckoutOrderList(PaymentInititateResponse hashModelRequest) {
        ArrayList<PaymentMode> checkoutOrderList = new ArrayList<>();
        if (hashModelRequest.getGooglepayEnable().equalsIgnoreCase("y"))
            checkoutOrderList.add(new PaymentMode(PaymentType.UPI, "Google Pay"));
        if (hashModelRequest.getPhonepayEnable().equalsIgnoreCase("y"))
            checkoutOrderList.add(new PaymentMode(PaymentType.WALLET, "PhonePe"));
        checkoutOrderList.add(new PaymentMode(PaymentType.WALLET, "PAYTM"));
        return checkoutOrderList;
    }

    /**
     * Turns a checkout success or failure payload into a completion status, saves it and sends it.
     * The status comes from payuResponse's nested "result" object when present, otherwise from its
     * top-level "status". A case-insensitive "success" means COMPLETED and anything else means
     * FAILED.
     */
    private void showAlertDialog(Object response) {
        HashMap<String, Object> responseMap = (HashMap<String, Object>) response;

        if (responseMap != null) {
            // A missing key becomes the text "null", which JSONObject rejects; the catch below
            // then skips both saving and reporting.
            String payuResponse = String.valueOf(responseMap.get("payuResponse"));
            String merchantResponse = String.valueOf(responseMap.get("merchantResponse"));
            Log.d("Tag", "onActivityResult: " + payuResponse);
            Log.d("Tag", "onActivityResult: " + merchantResponse);

            JSONObject payuJson = null;

            try {
                payuJson = new JSONObject(payuResponse);
                // optJSONObject returns null rather than throwing when "result" is absent or not
                // an object, which selects the top-level branch.
                JSONObject payuResultObj = payuJson.optJSONObject("result");
                if (payuResultObj != null) {
                    if (payuResultObj.optString("status").equalsIgnoreCase("success")) {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_COMPLETED");
                    } else {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_FAILED");
                    }
                } else {
                    if (payuJson.optString("status").equalsIgnoreCase("success")) {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_COMPLETED");
                    } else {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_FAILED");
                    }
                }
                // Saved before sending, so if the report fails the next PaymentFlow resends this
                // updated status.
                String json = new Gson().toJson(paymentCompleteRequest, PaymentCompleteRequest.class);
                Utilities.writingIntoFile(Utilities.getTrasncFile(context), json);

                // The raw payuResponse text is passed on as the vendor transaction response.
                apiCall(payuResponse);
            } catch (JSONException e) {
                // On a parse failure the file keeps the earlier FAILED record from startPayment.
                e.printStackTrace();
            }
        }
    }

    private void showSnackBar(String failedMsg) {
        Snackbar.make(parentLayout, failedMsg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds the production PayU params. Along with empty udf1 to udf5, it adds two precomputed
     * hashes, each the salt hash of a pipe-joined string made from the key, a command name and a
     * value. The user credential "key:username" must match the value inside the payment-details
     * string.
     */
    private PayUPaymentParams preparePayUBizParams(String amount, String mobile, String name, String surl, String furl, String email, String serverTokenNumber, String extraParams1, String extraParams2) {
        HashMap<String, String> additionalParams = new HashMap<String, String>();
        additionalParams.put("udf1", "");
        additionalParams.put("udf2", "");
        additionalParams.put("udf3", "");
        additionalParams.put("udf4", "");
        additionalParams.put("udf5", "");
        String productInfo = "Example recharge "+dbAdapter.getCurrentLogin().getUsername();
        // Example with key K: "K|vas_for_mobile_sdk|default|", which is then hashed with the salt.
        String vas = payKey + "|" + "vas_for_mobile_sdk" + "|" + "default" + "|";

        String vasHash = HashGenerationUtils.Companion.generateHashFromSDK(vas, paySalt, null);
        // Example with key K and username u: "K|payment_related_details_for_mobile_sdk|K:u|".
        String payRelateStringData = payKey + "|" + "payment_related_details_for_mobile_sdk" + "|" + payKey + ":" + dbAdapter.getCurrentLogin().getUsername() + "|";
        String payRelateStringDataHash = HashGenerationUtils.Companion.generateHashFromSDK(payRelateStringData, paySalt, null);
        additionalParams.put("vas_for_mobile_sdk", vasHash);
        additionalParams.put("payment_related_details_for_mobile_sdk", payRelateStringDataHash);

        PayUPaymentParams.Builder paymentParamsBuilder = new PayUPaymentParams.Builder();
        // Product info here uses the login username, not the sevakendra id sent in the initiate
        // request.
        paymentParamsBuilder.setAmount(amount)
                .setIsProduction(true)
                .setProductInfo(productInfo)
                .setKey(payKey)
                .setPhone(mobile)
                .setTransactionId(serverTokenNumber)
                .setFirstName(name)
                .setEmail(email)
                .setSurl(surl)
                .setFurl(furl)
                .setUserCredential(payKey + ":" + dbAdapter.getCurrentLogin().getUsername())
                .setAdditionalParams(additionalParams);

        // build() is called once for the log line and again for the return value.
        Log.d(TAG, "preparePayUBizParams: " + paymentParamsBuilder.build().toString());
        return paymentParamsBuilder.build();
    }

    /**
     * Sends the current completion record with the given vendor response. It takes the token from
     * content, so payNow's handler must have run first. On success with IsSuccess "Y" it opens the
     * receipt; otherwise it shows an info or error dialog. When offline nothing is sent, but the
     * saved file still lets PaymentFlow resend the record later.
     */
    public void apiCall(String response) {
        if (!Utilities.inOnline(context)) {
            Utilities.showErrorDialog(context, getString(R.string.label_error), getString(R.string.error_internet_connection), false);
        } else {
            // The token is copied again from content, matching the one startPayment already set on
            // this record.
            paymentCompleteRequest.setServerTokenNo(content.getServerTokenNo());
            paymentCompleteRequest.setPaymentVendorTxnResponse(response);
            paymentCompleteRequest.setTaxStatusReason("");
            if(rd_soujanya.isChecked()){
                paymentCompleteRequest.setPravachanTemplate(confirmMessage);
            }

            PaymentCompleteController paymentCompleteController = new PaymentCompleteController(dbAdapter, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.arg1 == 1) {
                        PaymentCompleteResponse paymentCompleteResponse = (PaymentCompleteResponse) msg.obj;
                        if (paymentCompleteResponse.getIsSuccess().equalsIgnoreCase("Y")) {
                            SuccessPopup successPopup = new SuccessPopup(context, R.style.AlertDialogTheme, getString(R.string.label_payment_done), getString(R.string.msg_payment_success));
                            successPopup.setOnOkClickListener(() -> {
                                successPopup.dismiss();
                                Intent intent = new Intent(context, PaymentReceiptActivity.class);
                                intent.putExtra("url", paymentCompleteResponse.getInvoiceTokenNumber());
                                intent.putExtra("shouldHandleBack", true);
                                startActivity(intent);


                            });
                            successPopup.show();

                        } else {
                            // The server replied, but its IsSuccess flag is not "Y".
                            Utilities.showErrorDialog(context, "INFO", getString(R.string.label_payment_error), false);
                        }
                    } else {
                        String errorString = (String) msg.obj;
                        if (errorString.startsWith("601") || errorString.startsWith("602")) {
                            sharedPreferences.edit().putString("Authorization", "").apply();
                            dbAdapter.deleteUserData();
                            dbAdapter.deleteSamitiMaster();
                            dbAdapter.deletePendingApproval();
                            Utilities.showTokenExpireAlertBox(context, errorString);
                        } else {
                            Utilities.showErrorDialog(context, getString(R.string.label_error), errorString, false);
                        }
                    }
                }
            }, context, paymentCompleteRequest);
            paymentCompleteController.execute();
        }
    }

    /**
     * Fetches the scheme list and keeps only its first entry for payNow and the amount. An empty
     * or null list shows a toast and leaves the screen.
     */
    void apiCall() {
        if (!Utilities.inOnline(context)) {
            Utilities.showErrorDialog(context, getString(R.string.label_error), getString(R.string.error_internet_connection), false);
        } else {
            GetPaymentSchemeController getPaymentSchemeController = new GetPaymentSchemeController(dbAdapter, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.arg1 == 1) {
                        // Unchecked cast; the controller is expected to put an ArrayList of
                        // schemes in msg.obj when arg1 is 1.
                        ArrayList<GetPaymentSchemaResponse> getPaymentSchemaResponseList = (ArrayList<GetPaymentSchemaResponse>) msg.obj;
                        if (getPaymentSchemaResponseList != null && getPaymentSchemaResponseList.size() > 0) {
                            getPaymentSchemaResponse = getPaymentSchemaResponseList.get(0);
                        } else {
                            // Leaves the screen because payNow cannot build a request without a
                            // scheme.
                            Toast.makeText(context, "No scheme found", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    } else {
                        String errorString = (String) msg.obj;
                        if (errorString.startsWith("601") || errorString.startsWith("602")) {
                            sharedPreferences.edit().putString("Authorization", "").apply();
                            dbAdapter.deleteUserData();
                            dbAdapter.deleteSamitiMaster();
                            dbAdapter.deletePendingApproval();
                            Utilities.showTokenExpireAlertBox(context, errorString);
                        } else {
                            Utilities.showErrorDialog(context, "INFO", errorString, false);
                        }
                    }
                }
            }, context);
            getPaymentSchemeController.execute();
        }

    }

    /**
     * Shows the custom confirmation dialog. shouldShowDetail chooses the longer or shorter detail
     * text. OK dismisses the dialog and starts PaymentFlow; Cancel only dismisses it.
     */
    private void showMessageConfirm(String message, boolean shouldShowDetail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_payment_message_patti_new, null);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();

        TextView btnCancel = dialogLayout.findViewById(R.id.btncancelg);
        TextView btnOk = dialogLayout.findViewById(R.id.btnokg);

        TextView detailsView = dialogLayout.findViewById(R.id.detail);
        TextView detailMsg = dialogLayout.findViewById(R.id.detailMsg);
        String detail_s = getResources().getString(R.string.STR_CONFIRM_PAYMENT_detail_s);
        String mDetail = detail_s;

        // The initial value of mDetail is only kept when shouldShowDetail is false.
        mDetail = shouldShowDetail ? getResources().getString(R.string.STR_CONFIRM_PAYMENT_detail) : detail_s;
        detailsView.setText(mDetail);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                PaymentFlow();
            }
        });
        // Newlines become <br /> because the text is rendered with Html.fromHtml, which would
        // otherwise collapse them.
        String strMessage = message.replace("\n", "<br />");
        // Stored when the dialog opens, even if the user then cancels; later completion requests
        // attach this HTML form while soujanya is checked.
        confirmMessage=strMessage;
        detailMsg.setText(Html.fromHtml(strMessage));
        alertDialog.show();

    }

    /**
     * Sends a UPI scheme payment to UpiPaymentActivity with the server response, payer name and
     * mobile from currentLogin, the payment type and the amount. payNow must have set currentLogin
     * first.
     */
    private void showQRForScan(String payableAmount, PaymentInititateResponse hashModelRequest) {

        Intent intent = new Intent(this, UpiPaymentActivity.class);
        intent.putExtra("hashModelRequest", hashModelRequest);
        intent.putExtra("name", currentLogin.getName());
        intent.putExtra("mobileNumber", currentLogin.getMobileNo());
        intent.putExtra("paymentType", hashModelRequest.getPaymentType());
        // The scheme amount text must parse as a double; for example "500" becomes 500.0, while
        // non-numeric text throws NumberFormatException here.
        intent.putExtra("amount", Double.parseDouble(payableAmount));
        intent.putExtra("flow", "arti");
        intent.putExtra("isJidUser", "Y");
        // Request code 2000 identifies this launch for any result handling.
        startActivityForResult(intent, 2000);
    }
}
