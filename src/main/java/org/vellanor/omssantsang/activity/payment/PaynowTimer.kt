package org.vellanor.omssantsang.activity.payment

import android.os.CountDownTimer
import java.util.Locale

// Counts down the time left to pay; when it runs out, polling stops and a last status check is made
class PaynowTimer(millisInFuture: Long, interval: Long, private val activity: UpiPaymentActivity) :
    CountDownTimer(millisInFuture, interval) {

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, e.g. 125,900 ms is 125 s and shows "02:05". Locale.ENGLISH
        // keeps the digits ASCII.
        val seconds = millisUntilFinished / 1000
        activity.tvTimer.text = String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60)
        activity.updateProgressBar()
    }

    override fun onFinish() {
        activity.tvTimer.text = "00:00"
        activity.timeOut = true
        activity.apiCall(true)
    }
}
