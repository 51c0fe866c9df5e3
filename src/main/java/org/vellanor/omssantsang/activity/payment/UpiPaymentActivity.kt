/*
 * Runs a UPI payment screen. It reads the amount and a payment-initiate response from the
 * launching intent, then lets the user pay in one of two ways: a chooser of UPI apps opened on the
 * response's qrValue, or a QR bitmap drawn from that same value. While the screen is open, a
 * Handler re-posts a status poll on a fixed interval and a PaynowTimer is started; the Confirm
 * button sends the same status request as a final call. Replies from TransactionStatusController
 * arrive on a local Handler, and a successful one stops both timers and leads to a receipt screen
 * or to a result returned to the caller.
 */
package org.vellanor.omssantsang.activity.payment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import java.util.Locale

import org.vellanor.aarti.activity.payment.util.QRGenerator
import org.vellanor.omssantsang.R
import org.vellanor.omssantsang.activity.BaseActivity
import org.vellanor.omssantsang.activity.OmsDashboardActivity
import org.vellanor.omssantsang.activity.payment.controller.TransactionStatusController
import org.vellanor.omssantsang.activity.payment.payment_history.PaymentReceiptActivity
import org.vellanor.omssantsang.activity.util.ConfirmationMessageDialog
import org.vellanor.omssantsang.activity.util.PaymentCustomType
import org.vellanor.omssantsang.app.App
import org.vellanor.omssantsang.custom.SuccessPopup
import org.vellanor.omssantsang.database.DBAdapter
import org.vellanor.omssantsang.model.payment.PaymentCompleteRequest
import org.vellanor.omssantsang.model.payment.PaymentCompleteResponse
import org.vellanor.omssantsang.model.payment.PaymentInititateResponse
import org.vellanor.omssantsang.utils.Constants
import org.vellanor.omssantsang.utils.Utilities

/**
 * Ends by calling setResult with "transactionResponse" and "hashModelRequest" extras, or by
 * opening a receipt screen for the "arti" flow.
 */
class UpiPaymentActivity : BaseActivity(){
    private var progressBar: ProgressBar? = null
    internal lateinit var tvTimer: TextView
    private lateinit var tvPaymentAmount: TextView
    private lateinit var btnConfirm: Button
    private lateinit var btnPayNow: Button
    private lateinit var dbAdapter: DBAdapter
    /**
     * Stays null when the intent has no extras; it is only used for the two-decimal display
     * strings.
     */
    private var amount: Double? = null
    private var name: String? = null
    /**
     * Defaults to "oms" when absent; only "arti" changes behaviour, in showReceipt, and the value
     * is also passed to TransactionStatusController.
     */
    private lateinit var flow: String
    private var mobileNumber: String? = null
    /**
     * The polling runnable reads this on each run; once it is true the run neither polls nor
     * re-posts itself, which ends polling.
     */
    internal var timeOut: Boolean = false
    /**
     * Holds the latest reply from any status call, so cancelling via the back dialog returns
     * whatever was last polled, possibly null.
     */
    private var paymentCompleteResponse: PaymentCompleteResponse? = null
    private var isConfirmButtonTimerFinished = false
    private lateinit var mContext: Context
    private lateinit var app: App
    private var isStatusTimeRunning: Boolean = false
    private var sharedPreferences: SharedPreferences? = null
    private lateinit var shake: Animation
    /**
     * Forwarded as isJanagananaIdUser on every status request; an empty string when the extra is
     * missing.
     */
    private var isJidUser: String? = ""
    private lateinit var cbIntent: CheckBox
    private lateinit var cbQR: CheckBox
    private lateinit var ivQRCode: ImageView
    /**
     * Width and height in pixels of the generated QR bitmap, so the image is always 800 by 800.
     */
    private val qrSize = 800
    private var payNowTimer: CountDownTimer? = null
    private var isPayNowButtonClick = false

    /**
     * Supplies serverTokenNo, paymentType, qrValue, forSevakendraId and both timing values; both
     * buttons refuse to act when it is null or its token is blank.
     */
    private var hashModel: PaymentInititateResponse? = null
    /**
     * The polling scheduler; apiCall declares its own local Handler with the same name, so code
     * there reaches this one through this@UpiPaymentActivity.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Set once the PaynowTimer has been created, so later calls to startPaynowTimer return without
     * touching it.
     */
    private var qrInit: Boolean = false
    /**
     * Current bar position, stepped by updateProgressBar and wrapped at the bar's max.
     */
    private var progress = 0
    private var progressBarAnimator: ObjectAnimator? = null
    private lateinit var tvQRInfo: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upi_payment)
        mContext = this
        app = application as App
        dbAdapter = DBAdapter(app)
        // Opened here because apiCall and showReceipt use it for deletes and the current login's
        // mobile number.
        dbAdapter.open()

        sharedPreferences =
            getSharedPreferences(Constants.Prefs, MODE_PRIVATE)
        shake = AnimationUtils.loadAnimation(
            applicationContext, R.anim.shake
        )
        initUi()
        initToolbar()
        initListener()
        handleIntentData()
        // Keeps the display awake while the user waits on a QR scan or an external UPI app.
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (ex: Exception) {
            Log.d("UpiPaymentActivity", ex.toString())
        }

    }

    private fun initUi() {
        progressBar = findViewById(R.id.progressBarPayment)
        tvTimer = findViewById(R.id.tv_timer)
        tvPaymentAmount = findViewById(R.id.tv_payment_amount)
        btnConfirm = findViewById(R.id.btn_confirm)
        btnPayNow = findViewById(R.id.btn_pay_now)
        ivQRCode = findViewById(R.id.ivQRCode)
        cbIntent = findViewById(R.id.cbIntent)
        cbQR = findViewById(R.id.cbQR)
        tvQRInfo = findViewById(R.id.tvQRInfo)

        // Handle checkbox changes
        cbIntent.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Only the check-on event acts, so the boxes stay mutually exclusive; unchecking
                // the active box does nothing, which can leave both unchecked and the previous
                // views still shown.
                cbQR.isChecked = false // Uncheck QR code option
                onPaymentOptionChanged()
            }
        }

        cbQR.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbIntent.isChecked = false // Uncheck Intent option
                onPaymentOptionChanged()
            }
        }
    }

    /**
     * Switches between intent mode (Pay Now button shown) and QR mode (image and hint shown).
     * Entering QR mode redraws the bitmap from qrValue every time.
     */
    private fun onPaymentOptionChanged() {
        // Update UI or logic based on the selected option
        if (cbIntent.isChecked) {
            btnPayNow.visibility = View.VISIBLE
            ivQRCode.visibility = View.GONE// Hide QR code
            tvQRInfo.visibility = View.GONE
        }

        if (cbQR.isChecked) {
            btnPayNow.visibility = View.GONE // Hide Pay Now button
            ivQRCode.visibility = View.VISIBLE
            tvQRInfo.visibility = View.VISIBLE
            startPayment(PaymentCustomType.QR_CODE)
        }
    }

    private fun handleIntentData() {
        // Must run after initUi, because it sets text on bound views and checks cbIntent, whose
        // listener has to be registered already.
        flow = intent.extras?.getString("flow") ?: "oms"
        amount = intent.extras?.getDouble("amount")
        name = intent.extras?.getString("name")
        mobileNumber = intent.extras?.getString("mobileNumber")
        isJidUser = intent.extras?.getString("isJidUser") ?: ""
        hashModel =
            intent.getSerializableExtra("hashModelRequest") as PaymentInititateResponse
        // For example, an amount of 150.0 is shown as "150.00"; Locale.ENGLISH keeps a dot as the
        // decimal separator.
        val formattedString = String.format(Locale.ENGLISH, "%.2f", amount)
        tvPaymentAmount.text = "पेमेंट रक्कम :₹ $formattedString"
        // Firing the listener here puts the screen into intent mode on launch.
        cbIntent.isChecked = true;
        // When the response leaves them null, polling uses 30 seconds and the pay-now timer 180
        // seconds.
        val intervalInSec = hashModel?.qrPaymentCallBackRespInSec?.toLong() ?: 30
        val timerForPayNowInSec = hashModel?.qrPaymentTimeoutInSec?.toLong() ?: 180


        // The bar's max equals the poll interval in seconds, so with 30 the bar has 30 steps.
        progressBar?.max = intervalInSec.toInt()

        // Start the pay-now countdown and the periodic status check
        startPaynowTimer(timerForPayNowInSec*1000, 1000)
        // With the defaults, the timer runs 180000 ms with 1000 ms ticks, and the first poll fires
        // after 30000 ms.
        startApi(intervalInSec * 1000)
    }

    /**
     * Builds a self-rescheduling runnable. Each run polls non-finally, then posts itself again
     * after the same interval until timeOut is true or the callbacks are removed.
     */
    private fun startApi(interval: Long) {
        runnable = object : Runnable {
            override fun run() {
                if (!timeOut) {
                    // Poll the transaction status
                    apiCall(false)
                    // Schedule this task again after interval if timeOut is false
                    handler?.postDelayed(this, interval)

                }
            }
        }
        // Schedule the task initially
        handler = Handler()
        // The first poll waits a full interval rather than running at once.
        handler?.postDelayed(runnable!!, interval)
    }

    private fun initListener() {
        // A manual check counts as the final call: it stops the timers, and its failure message is
        // shown to the user.
        btnConfirm.setOnClickListener {
            if (hashModel != null && !Utilities.isNullOrBlank(hashModel?.serverTokenNo)) {
                apiCall(true)
            } else {
                Utilities.showErrorDialog(
                    mContext,
                    resources.getString(R.string.STR_ERROR),
                    "Some trasaction data is missing",
                    false,
                )
            }

        }

        btnPayNow.setOnClickListener {
            // Opens the UPI app chooser; the status still comes only from polling or Confirm, not
            // from the returned activity result.
            if (hashModel != null && !Utilities.isNullOrBlank(hashModel?.serverTokenNo)) {
                isPayNowButtonClick = true
                startPayment(PaymentCustomType.INTENT)
            } else {
                Utilities.showErrorDialog(
                    mContext,
                    resources.getString(R.string.STR_ERROR),
                    "Some trasaction data is missing",
                    false,
                )
            }
        }
    }

    /**
     * An empty string shows an error alert whose OK button goes to the dashboard; otherwise the
     * bitmap replaces the image in ivQRCode.
     */
    private fun generateQRCode(qrString: String) {
        if (TextUtils.isEmpty(qrString)) {
            showPopUpAlert(
                getString(R.string.STR_INFO),
                "क्षमस्व, काही तांत्रिक कारणांमुळे त्रुटी आली आहे. कृपया काही वेळानंतर पुन्हा प्रयत्न करा.",
                "ओके",
                true,
            )
            return
        }
        val qrCodeBitmap = QRGenerator.encodeAsBitmap(qrString, qrSize, qrSize)
        ivQRCode.setImageBitmap(qrCodeBitmap) // Set QR code to ImageView
    }

    /**
     * A null qrValue makes both modes do nothing; any other payment type is ignored.
     */
    private fun startPayment(paymentType: PaymentCustomType) {
        var strQR = hashModel?.qrValue

        when (paymentType) {
            PaymentCustomType.QR_CODE -> {
                strQR?.let { generateQRCode(it) }
            }

            PaymentCustomType.INTENT -> {
                strQR?.let { startPaymentByIntent(it) }
            }

            else -> {}
        }
    }

    /**
     * The qrValue is parsed as a URI and sent as ACTION_VIEW through a chooser, so any app
     * handling that URI scheme can take it. Request code 111 links the result back to
     * onActivityResult.
     */
    private fun startPaymentByIntent(qrString: String) {
        val i = Intent()
        i.action = Intent.ACTION_VIEW
        i.data = Uri.parse(qrString)
        val formattedString = String.format(Locale.ENGLISH, "%.2f", amount)
        startActivityForResult(Intent.createChooser(i, "Pay with UPI app...₹ $formattedString"), 111, null)
    }


    /**
     * Only logs the "Status" extra when the result is OK; it does not change the payment state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val result: String? = data?.getStringExtra("Status")
            result?.let { Log.d("result", it) }
        }
    }

    // Return the transaction result to the caller and close
    private fun updateTransactionStatus(transactionStatusResponse: PaymentCompleteResponse?) {
        // Create an intent
        val intent = Intent()
        // With a null response no setResult is made, so the caller receives Android's default
        // RESULT_CANCELED with no data.
        transactionStatusResponse?.let {
            intent.putExtra("transactionResponse", it)
            intent.putExtra("hashModelRequest", hashModel)
            // Only an isSuccess of "Y" (any case) counts as success; any other value, including
            // null, returns RESULT_CANCELED with the same extras.
            if (it.isSuccess.equals("Y", ignoreCase = true)) {
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED, intent)
            }

        }
        payNowTimer?.cancel()
        finish()

    }


    /**
     * Stops the countdown and removes the pending poll, so no status request is posted to a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        payNowTimer?.cancel()
        payNowTimer = null
        runnable?.let { handler?.removeCallbacks(it) }
        progressBarAnimator?.cancel()

    }

    /**
     * Does not call super, so back never closes the screen directly; only the dialog's OK ends it,
     * through updateTransactionStatus.
     */
    override fun onBackPressed() {
        ConfirmationMessageDialog(
            mContext,
            R.style.CustomAlertDialog,
            "आपल्याला हे पेमेंट कॅन्सल करायचे आहे का?",
            "कन्फर्मेशन",
            object :
                ConfirmationMessageDialog.onOkBtnListener {
                override fun onOkClick() {
                    isStatusTimeRunning = false
                    isConfirmButtonTimerFinished = true
                    // Returns the last polled response, which is null if no status reply has
                    // arrived yet.
                    updateTransactionStatus(paymentCompleteResponse)
                }

                override fun onCancelClick() {
                }
            },
            "होय",
            "नाही",
        )
    }


    /********* Start timer here for pay now button ******************/
    fun startPaynowTimer(timeInmili: Long, interval: Long) {
        // Only the first call creates and starts the timer; every later call returns here.
        if (qrInit) {
            return
        }
        if (payNowTimer == null) {
            qrInit = true
            tvTimer.visibility = View.VISIBLE
            // The timer gets the total time, the tick interval and this activity.
            payNowTimer = PaynowTimer(timeInmili, interval, this)
            (payNowTimer as PaynowTimer).start()
        } else {
            payNowTimer?.start()
        }
    }

    override fun onResume() {
        super.onResume()
        // The progress drawable is rebuilt on every resume, not only at creation.
        setupGradientProgressBar()
    }

    /**
     * Back goes through the cancel-confirmation dialog, and the home button is hidden, so the
     * toolbar offers no way around that dialog.
     */
    protected fun initToolbar() {
        val btnBack: Button = findViewById(R.id.btn_back)
        val tvToolbarTitle: TextView = findViewById(R.id.toolbar_title)
        btnBack.setOnClickListener { view: View? -> onBackPressed() }
        findViewById<Button>(R.id.btn_home).visibility = View.GONE
        tvToolbarTitle.text = "ऑनलाईन पेमेंट"
    }

    /**
     * Sends one status request for the current serverTokenNo. With isFinalCall false (polling), a
     * failure only shakes the QR image; with true (Confirm), the timers are stopped first and any
     * non-success reply is shown in a dialog whose OK closes the screen.
     */
    fun apiCall(isFinalCall: Boolean) {

        // Cancelling before the request keeps a scheduled poll from running alongside the final
        // check.
        if (isFinalCall) {
            payNowTimer?.cancel()
            runnable?.let { handler?.removeCallbacks(it) }
        }

        // When offline the error dialog appears on every attempt, including each background poll.
        if (Utilities.inOnline(mContext)!!) {
            val responseCompleteModelRequest = PaymentCompleteRequest()
            responseCompleteModelRequest.serverTokenNo = hashModel?.serverTokenNo
            // The vendor response, status reason and amount are sent empty; the server is
            // identified only by token, payment type and optional centre id.
            responseCompleteModelRequest.paymentVendorTxnResponse = ""
            responseCompleteModelRequest.taxStatusReason = ""
            responseCompleteModelRequest.paymentType = hashModel?.paymentType
            responseCompleteModelRequest.amount = ""
            responseCompleteModelRequest.isJanagananaIdUser = isJidUser ?: ""
            responseCompleteModelRequest.paymentType = hashModel?.paymentType
            // forSevakendraId is left unset when the response has none.
            if (!hashModel?.forSevakendraId.isNullOrEmpty()) {
                responseCompleteModelRequest.forSevakendraId = hashModel?.forSevakendraId
            }

            @SuppressLint("HandlerLeak") val handler: Handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // arg1 of 1 carries a PaymentCompleteResponse; any other value carries a
                    // String error text.
                    if (msg.arg1 == 1) {
                        paymentCompleteResponse = msg.obj as PaymentCompleteResponse
                        if (paymentCompleteResponse?.isSuccess.equals(
                                "Y",
                                ignoreCase = true,
                            )
                        ) {
                            // A success stops the countdown and the field handler's pending poll,
                            // so no further requests follow.
                            payNowTimer?.cancel()
                            runnable?.let { this@UpiPaymentActivity.handler?.removeCallbacks(it) }
                            // The popup is skipped when the activity is already closing, which
                            // would otherwise leave a dialog on a dead window.
                            if (!isFinishing) {
                                val successPopup = SuccessPopup(
                                    this@UpiPaymentActivity,
                                    R.style.AlertDialogTheme,
                                    getString(R.string.label_payment_done),
                                    getString(R.string.msg_payment_success),
                                )
                                successPopup.setOnOkClickListener {
                                    successPopup.dismiss()
                                    showReceipt(paymentCompleteResponse)
                                }
                                successPopup.show()
                            }
                        } else {
                            // The shake gives visible feedback in QR mode when a check finds the
                            // payment not yet done.
                            if (cbQR.isChecked) {
                                ivQRCode.startAnimation(shake)
                            }
                            // Background polls stay silent; only the user's Confirm reports the
                            // server's message.
                            if (isFinalCall) {
                                showPopUpAlert(
                                    getString(R.string.STR_INFO),
                                    paymentCompleteResponse?.msg ?: "",
                                    "ओके",
                                    false,
                                )
                            }
                        }
                    } else {
                        val result = msg.obj as String
                        // An error starting with "601" or "602" is treated as an expired session:
                        // the stored Authorization is blanked and the local user, samiti and
                        // pending-approval tables are cleared before the token-expiry alert.
                        if (result.startsWith("601") || result.startsWith("602")) {
                            sharedPreferences?.edit()?.putString("Authorization", "")?.apply()
                            dbAdapter.deleteUserData()
                            dbAdapter.deleteSamitiMaster()
                            dbAdapter.deletePendingApproval()
                            Utilities.showTokenExpireAlertBox(this@UpiPaymentActivity, result)
                        } else {
                            if (cbQR.isChecked) {
                                ivQRCode.startAnimation(shake)
                            }
                            if (isFinalCall) {
                                showPopUpAlert(getString(R.string.STR_INFO), result, "ओके", false)
                            }
                        }
                    }
                }
            }
            // The controller is given this local handler, so every reply from it is processed in
            // handleMessage above.
            TransactionStatusController(dbAdapter, handler, mContext, responseCompleteModelRequest, flow)
                .execute()
        } else {
            Utilities.showErrorDialog(
                mContext,
                getString(R.string.label_error),
                getString(R.string.error_internet_connection),
                false,
            )
        }
    }

    /**
     * For the "arti" flow, it opens PaymentReceiptActivity and finishes without calling setResult;
     * for every other flow, it returns the response to the caller.
     */
    private fun showReceipt(paymentCompleteResponse: PaymentCompleteResponse?) {
        if (flow.equals("arti", ignoreCase = true)) {
            val intent = Intent(this, PaymentReceiptActivity::class.java)
            // The invoice token number is passed under the "url" key.
            intent.putExtra(
                "url",
                paymentCompleteResponse?.invoiceTokenNumber,
            )
            intent.putExtra("shouldHandleBack", true)
            // Falls back to the logged-in user's mobile number when the response has none.
            if (!TextUtils.isEmpty(paymentCompleteResponse?.userMobileNo)) {
                intent.putExtra("userMobileNo", paymentCompleteResponse?.userMobileNo)
            } else {
                intent.putExtra("userMobileNo", dbAdapter.currentLogin.mobileNo)
            }
            startActivity(intent)
            finish()


        } else {
            updateTransactionStatus(paymentCompleteResponse)
        }
    }

    /**
     * Does nothing when the activity is finishing. OK either clears the task and opens the
     * dashboard (home true) or finishes this screen (home false).
     */
    fun showPopUpAlert(title: String, msg: String, positiveButton: String, home: Boolean) {
        if (isFinishing) {
            return
        }
        val alertDialogBuilder = AlertDialog.Builder(this)
        // set title
        alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.setPositiveButton(positiveButton) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            if (home) {
                val intent = Intent(mContext, OmsDashboardActivity::class.java)
                // CLEAR_TASK with CLEAR_TOP drops this payment screen and the rest of the back
                // stack beneath the dashboard.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            } else {
                finish()
            }
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    // Method to update progress
    fun updateProgressBar() {
        // Steps once per call and wraps: with max 30, calls 1 to 30 set progress 1 to 30, and the
        // 31st call resets it to 0.
        progress++
        if (progress > progressBar?.max!!) {
            progress = 0 // Loop back to start
        }
        progressBar!!.progress = progress
    }

    /**
     * Builds a two-layer drawable: a gray rounded base with a blue rounded fill on top.
     */
    private fun setupGradientProgressBar() {

        // Create the background drawable (gray)
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(resources.getColor(R.color.darker_gray)) // Set gray color
            cornerRadius = 20f // Rounded corners
        }

        // Create the progress drawable (blue)
        val progressDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(resources.getColor(R.color.blue_color_over)) // Set progress color
            cornerRadius = 20f // Rounded corners
        }

        // Use a ClipDrawable to show progress from left to right
        val progressClip = ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL)

        // Array order sets the drawing order, so the gray background is drawn first and the
        // clipped progress layer on top of it.
        val layers = arrayOf(backgroundDrawable, progressClip)
        val progressLayerDrawable = LayerDrawable(layers)
        progressBar?.progressDrawable = progressLayerDrawable;
    }

}
