/*
 * Lets a logged-in user pay a subscription scheme amount, either for their own account or for
 * another user picked through a search screen, using the PayU Checkout Pro SDK or a separate UPI
 * QR screen. onCreate decrypts the merchant key, salt and secret from the stored login and then
 * fetches the scheme; the pay button reveals the payment frame, and the add-cash button either
 * resends a transaction record left in a local file or asks the server to initiate a new payment
 * and routes the reply to the SDK or the QR screen. Before the SDK opens, a failed-status record
 * is written to that file, and it is rewritten as the SDK reports success, failure or cancel;
 * apiCall(String) then reports the outcome to the server. The fields getPaymentSchemaResponse,
 * currentLogin, content and paymentCompleteRequest are filled by earlier steps and read by later
 * ones, so the order is: scheme fetch, initiate, SDK, complete.
 */
package org.vellanor.omssantsang.activity.payment;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import org.vellanor.omssantsang.activity.BaseActivity;
import org.vellanor.omssantsang.activity.OmsDashboardActivity;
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
import org.vellanor.omssantsang.model.UserSearchForPayment;
import org.vellanor.omssantsang.model.payment.GetPaymentSchemaResponse;
import org.vellanor.omssantsang.model.payment.PaymentCompleteRequest;
import org.vellanor.omssantsang.model.payment.PaymentCompleteResponse;
import org.vellanor.omssantsang.model.payment.PaymentInitiateRequest;
import org.vellanor.omssantsang.model.payment.PaymentInititateResponse;
import org.vellanor.omssantsang.utils.Constants;
import org.vellanor.omssantsang.utils.HashGenerationUtils;
import org.vellanor.omssantsang.utils.PaymentSecurity;
import org.vellanor.omssantsang.utils.Utilities;

public class PaymentActivity extends BaseActivity {

    /**
     * Application object cast in onCreate; it is only used to build the DBAdapter.
     */
    App app;

    /**
     * Opened once in onCreate and shared by every controller and handler here: it supplies login
     * data, mobile number and stored sevakendras, and it clears local data when the server returns
     * an error starting with 601 or 602.
     */
    DBAdapter dbAdapter;

    private SharedPreferences       sharedPreferences;
    Button                          btn_add_cash, btn_pay, btn_search_name;
    EditText                        et_search;
    RadioGroup                      radioGroup;
    LinearLayout                    main_frame;
    TextView                        tv_amount, tv_schema_amount, tv_name, tv_cde, tv_mobile;
    CardView                        cv_fee, cv_details, cardView2;
    /**
     * First entry of the fetched scheme list, or null until that fetch succeeds. The pay button
     * checks it for null, while the add-cash flow reads its id, amount and payment type directly.
     */
    private GetPaymentSchemaResponse getPaymentSchemaResponse;
    /**
     * Elapsed-realtime timestamp of the last accepted startPayment call, used by the 1000 ms
     * repeat guard.
     */
    private long                     mLastClickTime = 0L;
    /**
     * Latest server response to a payment initiate; apiCall(String) reads its server token number
     * when reporting the outcome.
     */
    private PaymentInititateResponse content;
    /**
     * Reloaded from the database when the add-cash popup is confirmed; startPayment and
     * showQRForScan read the name and mobile number from it, so both run only after that
     * assignment.
     */
    private LoginData                currentLogin;
    /**
     * Record of the transaction in progress. It is serialized as JSON into the transaction file at
     * each status change, so the add-cash path can send it to the server later if the payment flow
     * was interrupted.
     */
    private PaymentCompleteRequest   paymentCompleteRequest;
    /**
     * Plain values decrypted in onCreate; they stay null if decryption throws. payKey is the SDK
     * key and part of the user credential; paySalt and merchantSecretKey feed every hash computed
     * here.
     */
    private String                   payKey, paySalt, merchantSecretKey;
    /**
     * Root container that anchors the SDK error and cancel snackbars.
     */
    private View parentLayout;
    /**
     * User returned by the search screen; it is required as the payee when the second radio button
     * is checked.
     */
    private UserSearchForPayment userSearchForPayment;

    private int SEARCH_USER_REQUESTCODE = 111;

    private static final String TAG = "PaymentActivity";

    /**
     * Opens the database, decrypts the payment credentials, builds the views and then starts the
     * scheme fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        app = (App) getApplication();
        dbAdapter = new DBAdapter(app);
        // The adapter is opened before getCurrentLogin is read just below.
        dbAdapter.open();

        paymentCompleteRequest = new PaymentCompleteRequest();
        sharedPreferences = getSharedPreferences(Constants.Prefs, MODE_PRIVATE);
        LoginData loginData = dbAdapter.getCurrentLogin();

        // Each of the three stored values is decrypted with the same second argument taken from
        // the login record. Any exception is only printed, so the screen still opens with null
        // credentials.
        PaymentSecurity paymentSecurity = new PaymentSecurity();
        try {
            payKey = paymentSecurity.decrypt(loginData.getPayKey(), loginData.getUwLPZNpvpFvf9Eh());
            paySalt = paymentSecurity.decrypt(loginData.getPaySalt(), loginData.getUwLPZNpvpFvf9Eh());
            merchantSecretKey = paymentSecurity.decrypt(loginData.getMerchantSecretKey(), loginData.getUwLPZNpvpFvf9Eh());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initUI must run before apiCall, because the fetch handler writes into tv_amount and
        // tv_schema_amount.
        initUI();
        initToolbar();
        apiCall();
    }

    /**
     * Fetches the payment schemes through a controller that reports on a main-thread Handler: arg1
     * 1 carries an ArrayList of schemes in obj, and any other arg1 carries an error string.
     */
    void apiCall() {
        if (Utilities.inOnline(mContext)) {
            GetPaymentSchemeController getPaymentSchemeController = new GetPaymentSchemeController(dbAdapter, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.arg1 == 1) {
                        ArrayList<GetPaymentSchemaResponse> list = (ArrayList<GetPaymentSchemaResponse>) msg.obj;
                        // Only the first scheme is used, and its amount is shown in both amount
                        // views. A null or empty list shows a toast and leaves the screen.
                        if (list != null && list.size() > 0) {
                            PaymentActivity.this.getPaymentSchemaResponse = list.get(0);
                            tv_amount.setText(PaymentActivity.this.getPaymentSchemaResponse.getSchemeAmount());
                            tv_schema_amount.setText(PaymentActivity.this.getPaymentSchemaResponse.getSchemeAmount());
                        } else {
                            Toast.makeText(mContext, "No scheme found", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    } else {
                        String errorMsg = (String) msg.obj;
                        // An error string starting with 601 or 602 clears the stored Authorization
                        // header, deletes the user, samiti and pending-approval tables and shows
                        // the token-expire alert; any other error is shown as an info dialog.
                        if (errorMsg.startsWith("601") || errorMsg.startsWith("602")) {
                            sharedPreferences.edit().putString("Authorization", "").apply();
                            dbAdapter.deleteUserData();
                            dbAdapter.deleteSamitiMaster();
                            dbAdapter.deletePendingApproval();
                            Utilities.showTokenExpireAlertBox(mContext, errorMsg);
                        } else {
                            Utilities.showErrorDialog(mContext, "INFO", errorMsg, false);
                        }
                    }
                }
            }, mContext);
            getPaymentSchemeController.execute();
        } else {
            // When offline, no request is made and getPaymentSchemaResponse stays null, so the pay
            // button later shows the connection toast.
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.error_internet_connection), false);
        }
    }

    /**
     * Binds the views and wires the pay, add-cash, radio and search controls; the result launcher
     * for the search screen is registered here as well.
     */
    private void initUI() {

        cv_details = findViewById(R.id.cv_details);
        et_search = findViewById(R.id.et_search);
        btn_search_name = findViewById(R.id.btn_search_name);

        tv_cde = findViewById(R.id.tv_cde);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_name = findViewById(R.id.tv_name);

        tv_amount = findViewById(R.id.tv_amount);
        tv_schema_amount = findViewById(R.id.tv_schema_amount);

        cardView2 = findViewById(R.id.cardView2);

        btn_pay = findViewById(R.id.btn_pay);
        radioGroup = findViewById(R.id.radioGroup);
        cv_fee = findViewById(R.id.cv_fee);
        main_frame = findViewById(R.id.main_frame);
        parentLayout = findViewById(R.id.container);


        btn_add_cash = findViewById(R.id.btn_add_cash);


        // Registered during onCreate (through initUI), which is when AndroidX requires result
        // launchers to be registered. The search button launches it.
        ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Handle activity result here
                        if (result.getResultCode() == RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();

                            // Only an OK result that carries a serializable "data" extra is used.
                            // The chosen user's name, mobile and JnmsId fill the details card, and
                            // the JnmsId is written back into the search field.
                            if(data != null && data.hasExtra("data")){
                                userSearchForPayment = (UserSearchForPayment) data.getSerializableExtra("data");
                                if (userSearchForPayment != null) {
                                    tv_name.setText(userSearchForPayment.getFullName());
                                    tv_mobile.setText(userSearchForPayment.getMobileNo());
                                    tv_cde.setText(userSearchForPayment.getJnmsId());
                                    et_search.setText(userSearchForPayment.getJnmsId());
                                    // Visibility is set in onStart so the details card is already
                                    // visible while the 200 ms FadeInDown runs on it.
                                    YoYo.with(Techniques.FadeInDown)
                                            .duration(200)
                                            .onStart(new YoYo.AnimatorCallback() {
                                                @Override
                                                public void call(Animator animator) {
                                                    cv_details.setVisibility(View.VISIBLE);
                                                }
                                            })
                                            .playOn(cv_details);
                                }
                            }


                        }
                    }
                });


        // Each button first plays the bounce animation and acts only in onAnimationEnd, so the
        // action waits until the bounce finishes.
        btn_pay.setOnClickListener(view -> {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A null scheme means the fetch failed or has not returned, and this case is
                    // reported with the connection-error text.
                    if (getPaymentSchemaResponse != null) {
                        showMainFrame();
                    } else {
                        Toast.makeText(PaymentActivity.this, getResources().getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            btn_pay.startAnimation(anim);

        });

        // Add-cash entry point. Connectivity is checked when the bounce ends, then an information
        // popup has to be confirmed before any payment work starts.
        btn_add_cash.setOnClickListener(view -> {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Offline users get an error dialog and no popup.
                    if (Utilities.inOnline(mContext)) {
                        PaymentInititateResponse wallet = new PaymentInititateResponse();
                        wallet.setGooglepayEnable("y");
                        wallet.setPhonepayEnable("y");
                        final GpayInformationPopup gpayInformationPopup = new GpayInformationPopup(mContext, R.style.AlertDialogTheme);
                        gpayInformationPopup.setOnOkClickListener(new GpayInformationPopup.onOkClickListener() {
                            @Override
                            public void onOkClick() {
                                gpayInformationPopup.dismiss();
                                // A non-empty transaction file means an earlier payment left a
                                // record behind. That record is parsed back into
                                // paymentCompleteRequest and posted unchanged to the complete
                                // endpoint, and no new payment is started.
                                String contentStr = Utilities.readFromFile(Utilities.getTrasncFile(mContext));
                                if (!TextUtils.isEmpty(contentStr)) {
                                    Gson gson = new Gson();
                                    paymentCompleteRequest = gson.fromJson(contentStr, PaymentCompleteRequest.class);
                                    PaymentCompleteController paymentCompleteController = new PaymentCompleteController(dbAdapter, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            if (msg.arg1 == 1) {
                                                PaymentCompleteResponse paymentCompleteResponse = (PaymentCompleteResponse) msg.obj;
                                                // Only an isSuccess of "Y" (any case) shows the
                                                // success popup; its OK button opens the receipt
                                                // screen.
                                                if (paymentCompleteResponse.getIsSuccess().equalsIgnoreCase("Y")) {
                                                    final SuccessPopup successPopup = new SuccessPopup(mContext,R.style.AlertDialogTheme, getString(R.string.label_payment_done), getString(R.string.msg_payment_success));
                                                    successPopup.setOnOkClickListener(new SuccessPopup.onOkClickListener() {
                                                        @Override
                                                        public void onOkClick() {
                                                            successPopup.dismiss();
                                                            // The receipt screen receives the invoice token
                                                            // number under the "url" key and a shouldHandleBack
                                                            // flag of true.
                                                            Intent intent = new Intent(mContext, PaymentReceiptActivity.class);
                                                            intent.putExtra("url", paymentCompleteResponse.getInvoiceTokenNumber());
                                                            intent.putExtra("shouldHandleBack", true);
                                                            startActivity(intent);
                                                        }
                                                    });
                                                    successPopup.show();
                                                }
                                            } else {
                                                String errorStr = (String) msg.obj;
                                                // Same 601/602 prefix handling as the scheme fetch:
                                                // clear the authorization and local tables, then
                                                // show the token-expire alert.
                                                if (errorStr.startsWith("601") || errorStr.startsWith("602")) {
                                                    sharedPreferences.edit().putString("Authorization", "").apply();
                                                    dbAdapter.deleteUserData();
                                                    dbAdapter.deleteSamitiMaster();
                                                    dbAdapter.deletePendingApproval();
                                                    Utilities.showTokenExpireAlertBox(mContext, errorStr);
                                                } else {
                                                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), errorStr, false);
                                                }
                                            }
                                        }
                                    }, mContext, paymentCompleteRequest);
                                    paymentCompleteController.execute();
                                } else {
                                    // Reloaded here because startPayment and showQRForScan read it
                                    // later, after the initiate reply arrives.
                                    currentLogin = dbAdapter.getCurrentLogin();
                                    String forSevakendarId = null;
                                    // The first radio button pays for the logged-in username.
                                    // Otherwise the searched user's JnmsId is used, and the flow
                                    // stops with a toast if nobody has been selected yet.
                                    if(radioGroup.getCheckedRadioButtonId() == R.id.radioButton1){
                                        forSevakendarId = currentLogin.getUsername();
                                    }else{
                                        if(userSearchForPayment == null){
                                            Toast.makeText(PaymentActivity.this,"Please select user to recharge",Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        forSevakendarId = userSearchForPayment.getJnmsId();
                                    }

                                    // The first space-separated token becomes the first name, e.g.
                                    // "Ram Kumar" gives "Ram". A name made only of spaces splits
                                    // into an empty array and stops here, while an empty name
                                    // gives one empty token.
                                    String[] nameArray = currentLogin.getName().split(" ");
                                    if (nameArray.length == 0) {
                                        Toast.makeText(PaymentActivity.this, "Please refresh and try again", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The initiate request carries the scheme id, fixed email,
                                    // first name, login mobile number, product text and payee id;
                                    // the five udf fields are sent as empty strings.
                                    PaymentInitiateRequest hashModelRequest = new PaymentInitiateRequest();
                                    hashModelRequest.setSubscriptionSchemeId(getPaymentSchemaResponse.getSchemeId());
                                    hashModelRequest.setEmail("payments@merchant.example");
                                    hashModelRequest.setFirstName(nameArray[0]);
                                    hashModelRequest.setPhone(dbAdapter.getMobileNoOfLoginUser());
                                    hashModelRequest.setProductInfo("Vellanor recharge " + dbAdapter.getMobileNoOfLoginUser());
                                    hashModelRequest.setForSevakendraId(forSevakendarId);
                                    hashModelRequest.setUdf1("");
                                    hashModelRequest.setUdf2("");
                                    hashModelRequest.setUdf3("");
                                    hashModelRequest.setUdf4("");
                                    hashModelRequest.setUdf5("");
                                    // The payment type is copied only when the scheme defines one,
                                    // so a scheme without a type leaves the request field unset.
                                    if (getPaymentSchemaResponse.getPaymentType() != null) {
                                        hashModelRequest.setPaymentType(getPaymentSchemaResponse.getPaymentType());
                                    }
                                    PaymentInitiateController gpayPaymentInitiateController = new PaymentInitiateController(dbAdapter, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            // On arg1 1 the reply is stored in content before
                                            // routing, because apiCall(String) later reads the
                                            // server token from that field.
                                            if (msg.arg1 == 1) {
                                                PaymentInititateResponse paymentInititateResponse = (PaymentInititateResponse) msg.obj;
                                                if (paymentInititateResponse != null) {
                                                    content = paymentInititateResponse;
                                                    if (content != null) {
                                                        // The amount charged comes from the fetched scheme,
                                                        // not from the initiate reply.
                                                        String amount = getPaymentSchemaResponse.getSchemeAmount();
                                                        if (getPaymentSchemaResponse.getPaymentType() != null) {
                                                            // Scheme types SBI_UPI, HDFC_UPI and KOTAK_UPI (any
                                                            // case) go to the QR screen; every other type, and a
                                                            // null type, opens the SDK checkout.
                                                            if (getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("SBI_UPI")
                                                                    || getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("SBI_UPI")
                                                                    || getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("HDFC_UPI")
                                                                    || getPaymentSchemaResponse.getPaymentType().equalsIgnoreCase("KOTAK_UPI")) {
                                                                showQRForScan(amount, content);
                                                            }else{
                                                                startPayment(amount, content);
                                                            }
                                                        } else {
                                                            startPayment(amount, content);
                                                        }
                                                    }
                                                } else {
                                                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.some_error_occurred), false);
                                                }
                                            } else if (msg.arg1 == 2) {
                                                Utilities.showErrorDialog(mContext, getString(R.string.error), getString(R.string.failed_transaction_wait_msg), false);
                                                String errorStr = (String) msg.obj;
                                                Utilities.showErrorDialog(mContext, getString(R.string.error), errorStr, false);
                                            } else if (msg.arg1 == 3) {
                                                String errorStr = "हेल्पलाईन नंबर 5550100000 पर संपर्क करे।";
                                                try {
                                                    Sevakendra sevakendra = dbAdapter.getSevakendras().get(0);
                                                    errorStr = String.format(getResources().getString(R.string.failed_transaction_renewal_msg), sevakendra.getSantasangSubEndDate(), Utilities.getNextDayDate(sevakendra.getSantasangSubEndDate()));
                                                } catch (Exception e) {
                                                }
                                                Utilities.showErrorDialog(mContext, getString(R.string.error), errorStr, false);
                                            } else {
                                                String errorStr = (String) msg.obj;
                                                // Any other arg1 is handled with the same 601/602
                                                // prefix rule as the other calls.
                                                if (errorStr.startsWith("601") || errorStr.startsWith("602")) {
                                                    sharedPreferences.edit().putString("Authorization", "").apply();
                                                    dbAdapter.deleteUserData();
                                                    dbAdapter.deleteSamitiMaster();
                                                    dbAdapter.deletePendingApproval();
                                                    Utilities.showTokenExpireAlertBox(mContext, errorStr);
                                                } else {
                                                    Utilities.showErrorDialog(mContext, getString(R.string.label_error), errorStr, false);
                                                }
                                            }
                                        }
                                    }, mContext, hashModelRequest);
                                    gpayPaymentInitiateController.execute();
                                }
                            }
                        });
                        gpayInformationPopup.show();
                    } else {
                        Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.error_internet_connection), false);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            btn_add_cash.startAnimation(anim);
        });

        // The first radio button fades out the search card and hides it together with the details
        // card when the fade ends. The second shows the search card as its fade-in starts, and
        // shows the details only if a user was already chosen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton1) {
                    YoYo.with(Techniques.FadeOut).onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            cardView2.setVisibility(View.GONE);
                            cv_details.setVisibility(View.GONE);

                        }
                    }).duration(200).playOn(cardView2);

                } else if (checkedId == R.id.radioButton2) {
                    YoYo.with(Techniques.FadeIn).onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            cardView2.setVisibility(View.VISIBLE);
                            if (userSearchForPayment != null)
                                cv_details.setVisibility(View.VISIBLE);

                        }
                    }).duration(200).playOn(cardView2);
                }

            }
        });

        // A search runs only for non-blank text. The search screen receives the field text
        // untrimmed under "data", and its result comes back through the launcher above.
        btn_search_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                            Intent intent = new Intent(mContext,SeachUserActvity.class);
                            intent.putExtra("data",et_search.getText().toString());
                            someActivityResultLauncher.launch(intent);
                        } else {
                            Toast.makeText(PaymentActivity.this, "Please enter text to search", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                btn_search_name.startAnimation(anim);
            }
        });
    }

    /**
     * The main frame fades in only from the fee card's onEnd callback, so the two 200 ms
     * animations run one after the other and the fee card is gone before the frame appears.
     */
    private void showMainFrame() {
        YoYo.with(Techniques.FadeOutUp).duration(200).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                cv_fee.setVisibility(View.GONE);
                YoYo.with(Techniques.FadeInUp).duration(200).onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        main_frame.setVisibility(View.VISIBLE);
                    }
                }).playOn(main_frame);
            }
        }).playOn(cv_fee);
    }

    /**
     * Sets the recharge title and wires the home and back buttons.
     */
    private void initToolbar() {
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        Button btn_home = findViewById(R.id.btn_home);
        Button btn_back = findViewById(R.id.btn_back);
        toolbar_title.setText(getString(R.string.str_recharge));

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing dashboard instance and removes
                // the activities above it; this screen also finishes itself.
                Intent intent = new Intent(mContext, OmsDashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * Opens the SDK for the initiate reply passed in as hashModelRequest, after recording a
     * provisional failed transaction.
     */
    public void startPayment(String amount, PaymentInititateResponse hashModelRequest) {

        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // Calls within 1000 ms of the last accepted one are ignored: with the last call at
            // 5000 ms and this one at 5600 ms, 600 < 1000, so it returns.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String[] nameArray = currentLogin.getName().split(" ");
        // A fresh record starts as TXN_FROMAPK_FAILED with the server token and is written to the
        // transaction file before the SDK opens. If the flow never reaches a callback, the
        // add-cash path later finds and reports this failed record.
        paymentCompleteRequest = new PaymentCompleteRequest();
        paymentCompleteRequest.setTaxStatusReason("");
        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_FAILED");
        paymentCompleteRequest.setServerTokenNo(hashModelRequest.getServerTokenNo());
        Gson gson = new Gson();
        Utilities.writingIntoFile(Utilities.getTrasncFile(mContext), gson.toJson(paymentCompleteRequest, PaymentCompleteRequest.class));
        // The phone number and login name come from the database, the success/fail URLs come from
        // the initiate reply, and its server token becomes the SDK transaction id; the two udf
        // arguments are passed as null.
        PayUPaymentParams payUPaymentParams = preparePayUBizParams(amount, dbAdapter.getMobileNoOfLoginUser(), dbAdapter.getLoginName(), hashModelRequest.getSuccessURL(), hashModelRequest.getFailURL(), "payments@merchant.example", hashModelRequest.getServerTokenNo(), null, null);
        initUiSdk(payUPaymentParams, hashModelRequest);
    }

    /**
     * Opens Checkout Pro with the params and a config built from the initiate reply. The listener
     * turns each SDK outcome into a file update and a server report, and it answers the SDK's hash
     * requests.
     */
    private void initUiSdk(PayUPaymentParams payUPaymentParams, PaymentInititateResponse content) {
        PayUCheckoutPro.open(
                this,
                payUPaymentParams,
                getCheckoutProConfig(content),
                new PayUCheckoutProListener() {

                    // Success and failure share one handler, because showAlertDialog reads the
                    // final status from the response itself.
                    @Override
                    public void onPaymentSuccess(Object response) {
                        //Cast response object to HashMap
                        showAlertDialog(response);
                    }

                    @Override
                    public void onPaymentFailure(Object response) {
                        //Cast response object to HashMap
                        showAlertDialog(response);
                    }

                    // A cancel re-enables the add-cash button, marks the record
                    // TXN_FROMAPK_CANCELLED, rewrites the file and reports to the server with an
                    // empty vendor response.
                    @Override
                    public void onPaymentCancel(boolean isTxnInitiated) {
                        showSnackBar(getResources().getString(R.string.transaction_cancelled_by_user));
                        btn_add_cash.setEnabled(true);
                        Log.d(TAG, "onPaymentCancel: " + isTxnInitiated);
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_CANCELLED");
                        Gson gson = new Gson();
                        Utilities.writingIntoFile(Utilities.getTrasncFile(mContext), gson.toJson(paymentCompleteRequest, PaymentCompleteRequest.class));
                        apiCall("");
                    }

                    // Errors only show a snackbar and re-enable the button. The file keeps its
                    // last written status, which is FAILED from startPayment unless a later
                    // callback changed it.
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        String errorMessage = errorResponse.getErrorMessage();

                        if (TextUtils.isEmpty(errorMessage))
                            errorMessage = getResources().getString(R.string.some_error_occurred);
                        showSnackBar(errorMessage);
                        btn_add_cash.setEnabled(true);
                    }

                    // The SDK supplies the string to hash and the hash name. lookup_api_hash is
                    // hashed with the salt and the merchant secret, and every other name uses the
                    // salt alone. The result goes back keyed by the same name, and the listener is
                    // not called when a key is missing or the hash is empty.
                    @Override
                    public void generateHash(HashMap<String, String> map, PayUHashGenerationListener hashGenerationListener) {
                        if (map.containsKey("hashString")
                                && map.get("hashString") != null
                                && map.containsKey("hashName")
                                && map.get("hashName") != null) {

                            String hashData = map.get("hashString");
                            String hashName = map.get("hashName");
                            String hash = "";
                            if (hashName.equalsIgnoreCase("lookup_api_hash")) {
                                hash = HashGenerationUtils.Companion.generateHashFromSDK(hashData, paySalt, merchantSecretKey);
                            } else {
                                hash = HashGenerationUtils.Companion.generateHashFromSDK(hashData, paySalt, null);
                            }

                            if (!TextUtils.isEmpty(hash)) {
                                HashMap<String, String> dataMap = new HashMap<>();
                                dataMap.put(hashName, hash);
                                hashGenerationListener.onHashGenerated(dataMap);
                            }
                        }
                    }

                    @Override
                    public void setWebViewProperties(WebView webView, Object o) {
                        //For setting webview properties, if any
                    }
                }
        );
    }

    /**
     * Payment modes follow getCheckoutOrderList. The config turns off the toolbar, OTP
     * auto-select, auto-approve and both exit confirmations, sets the sure-pay count to 0, and
     * uses a fixed merchant name and the launcher icon as logo.
     */
    private PayUCheckoutProConfig getCheckoutProConfig(PaymentInititateResponse content) {
        PayUCheckoutProConfig payUCheckoutProConfig = new PayUCheckoutProConfig();

        ArrayList<PaymentMode> paymentModesList = getCheckoutOrderList(content);
        payUCheckoutProConfig.setPaymentModesOrder(paymentModesList);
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
     * The UPI entry and the first WALLET entry are added only when getGooglepayEnable and
     * getPhonepayEnable return "y" in any case, and the last WALLET entry is added every time. For
     * example, "Y" and "n" give the UPI entry followed by the last WALLET entry.
     */
    private ArrayList<PaymentMode> getCheckoutOrderList(PaymentInititateResponse content) {
        ArrayList<PaymentMode> paymentModesList = new ArrayList<>();
        if (content.getGooglepayEnable().equalsIgnoreCase("y")) {
            paymentModesList.add(new PaymentMode(PaymentType.UPI, "Google Pay"));
        }
        if (content.getPhonepayEnable().equalsIgnoreCase("y")) {
            paymentModesList.add(new PaymentMode(PaymentType.WALLET, "PhonePe"));
        }
        paymentModesList.add(new PaymentMode(PaymentType.WALLET, "PAYTM"));
        return paymentModesList;
    }

    /**
     * Casts the SDK response to a map and parses its payuResponse value as JSON. The status is
     * read from a nested result object when one exists, otherwise from the top level, e.g.
     * {"result":{"status":"success"}} gives COMPLETED. The record is then rewritten and the raw
     * string is reported to the server.
     */
    private void showAlertDialog(Object response) {
        HashMap<String, Object> result = (HashMap<String, Object>) response;
        if (result != null) {
            String resultString = String.valueOf(result.get("payuResponse"));
            Log.d("Tag", "onActivityResult: " + resultString);
            Log.d("Tag", "onActivityResult: " + result.get("merchantResponse"));
            JSONObject payUJsonResponse = null;
            try {
                payUJsonResponse = new JSONObject(resultString);
                JSONObject resultObj = payUJsonResponse.optJSONObject("result");
                if (resultObj != null) {
                    // Any status other than success, including a missing one, is recorded as
                    // TXN_FROMAPK_FAILED.
                    if (resultObj.optString("status").equalsIgnoreCase("success")) {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_COMPLETED");

                    } else {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_FAILED");
                    }
                } else {
                    if (payUJsonResponse.optString("status").equalsIgnoreCase("success")) {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_COMPLETED");

                    } else {
                        paymentCompleteRequest.setTxnStatus("TXN_FROMAPK_FAILED");
                    }
                }
                Gson gson = new Gson();
                Utilities.writingIntoFile(Utilities.getTrasncFile(mContext), gson.toJson(paymentCompleteRequest, PaymentCompleteRequest.class));
                apiCall(resultString);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private void showSnackBar(String message) {
        Snackbar.make(parentLayout, message, Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Builds the SDK payment params with two precomputed hashes. The first is over
     * "key|vas_for_mobile_sdk|default|", the second over
     * "key|payment_related_details_for_mobile_sdk|key:username|", both salted with paySalt. The
     * txtUDF1 and txtUDF2 arguments are not read.
     */
    private PayUPaymentParams preparePayUBizParams(String txtAmount, String txtPhone, String txtfirstname, String txtsurl, String txtfurl, String txtemail, String txtTxnID, String txtUDF1, String txtUDF2) {
        HashMap<String, String> additionalParams = new HashMap<>();
        additionalParams.put("udf1", "");
        additionalParams.put("udf2", "");
        additionalParams.put("udf3", "");
        additionalParams.put("udf4", "");
        additionalParams.put("udf5", "");

        String vas_for_mobile_sdk = "vas_for_mobile_sdk";
        String payment_related_details_for_mobile_sdk = "payment_related_details_for_mobile_sdk";

        // The second hash and the user credential both use the form payKey + ":" + username, so
        // the two values stay consistent for the SDK's saved-details lookup.
        String vasForMobileSdkHash = HashGenerationUtils.Companion.generateHashFromSDK(payKey + "|" + vas_for_mobile_sdk + "|default|", paySalt, null);
        String paymentRelatedDetailHash = HashGenerationUtils.Companion.generateHashFromSDK(payKey + "|" + payment_related_details_for_mobile_sdk + "|" + payKey + ":" + dbAdapter.getCurrentLogin().getUsername() + "|", paySalt, null);

        additionalParams.put(vas_for_mobile_sdk, vasForMobileSdkHash);
        additionalParams.put(payment_related_details_for_mobile_sdk, paymentRelatedDetailHash);


        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        // Production mode is on. The product text uses the login username, unlike the initiate
        // request, which uses the mobile number.
        builder
                .setAmount(txtAmount)
                .setIsProduction(true)
                .setProductInfo("Vellanor recharge " + dbAdapter.getCurrentLogin().getUsername())
                .setKey(payKey)
                .setPhone(txtPhone)
                .setTransactionId(txtTxnID)
                .setFirstName(txtfirstname)
                .setEmail(txtemail)
                .setSurl(txtsurl)
                .setFurl(txtfurl)
                .setUserCredential(payKey + ":" + dbAdapter.getCurrentLogin().getUsername())
                .setAdditionalParams(additionalParams);

        // build() is called twice, once for the log line and once for the returned object.
        Log.d(TAG, "preparePayUBizParams: " + builder.build().toString());
        return builder.build();
    }

    /**
     * Reports the outcome to the server. It copies the server token from content and attaches the
     * raw vendor response, so content must already hold an initiate reply when this runs.
     */
    public void apiCall(String response) {
        if (Utilities.inOnline(mContext)) {
            paymentCompleteRequest.setServerTokenNo(content.getServerTokenNo());
            paymentCompleteRequest.setPaymentVendorTxnResponse(response);
            paymentCompleteRequest.setTaxStatusReason("");
            PaymentCompleteController paymentCompleteController = new PaymentCompleteController(dbAdapter, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.arg1 == 1) {
                        PaymentCompleteResponse paymentCompleteResponse = (PaymentCompleteResponse) msg.obj;
                        // "Y" shows the success popup, which leads to the receipt screen; any
                        // other value shows the server's msg in an error dialog.
                        if (paymentCompleteResponse.getIsSuccess().equalsIgnoreCase("Y")) {
                            final SuccessPopup successPopup = new SuccessPopup(mContext, R.style.AlertDialogTheme, getString(R.string.label_payment_done), getString(R.string.msg_payment_success));
                            successPopup.setOnOkClickListener(new SuccessPopup.onOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    successPopup.dismiss();
                                    Intent intent = new Intent(mContext, PaymentReceiptActivity.class);
                                    intent.putExtra("url", paymentCompleteResponse.getInvoiceTokenNumber());
                                    intent.putExtra("shouldHandleBack", true);
                                    startActivity(intent);
                                }
                            });
                            successPopup.show();
                        } else {
                            Utilities.showErrorDialog(mContext, getString(R.string.label_error), paymentCompleteResponse.getMsg(), false);
                        }
                    } else {
                        String errorStr = (String) msg.obj;
                        // The same 601/602 prefix rule clears the authorization and local tables
                        // before showing the token-expire alert.
                        if (errorStr.startsWith("601") || errorStr.startsWith("602")) {
                            sharedPreferences.edit().putString("Authorization", "").apply();
                            dbAdapter.deleteUserData();
                            dbAdapter.deleteSamitiMaster();
                            dbAdapter.deletePendingApproval();
                            Utilities.showTokenExpireAlertBox(mContext, errorStr);
                        } else {
                            Utilities.showErrorDialog(mContext, getString(R.string.label_error), errorStr, false);
                        }
                    }
                }
            }, mContext, paymentCompleteRequest);
            paymentCompleteController.execute();
        } else {
            Utilities.showErrorDialog(mContext, getString(R.string.label_error), getString(R.string.error_internet_connection), false);
        }
    }

    /**
     * Hands the initiate reply, user name, mobile number and payment type to the QR screen. The
     * flow and isJidUser extras are fixed values, and the screen is opened with request code 2000.
     */
    private void showQRForScan(String amount, PaymentInititateResponse hashModelRequest) {
        Intent intent = new Intent(this, UpiPaymentActivity.class);
        intent.putExtra("hashModelRequest", hashModelRequest);
        intent.putExtra("name", currentLogin.getName());
        intent.putExtra("mobileNumber", currentLogin.getMobileNo());
        intent.putExtra("paymentType",hashModelRequest.getPaymentType());
        // The scheme amount must be numeric text: "500" becomes 500.0, and a non-numeric value
        // throws NumberFormatException before the screen opens.
        intent.putExtra("amount", Double.parseDouble(amount));
        intent.putExtra("flow", "arti");
        intent.putExtra("isJidUser", "Y");
        startActivityForResult(intent, 2000);
    }
}
