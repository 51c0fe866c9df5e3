// Stand-in for the PayU CheckoutPro configuration (billing service not available here), written from the app's calls.
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

/**
 * Every setting is only stored: there is no getter, and the stub's open ignores the config, while
 * CheckoutPro uses these settings to shape its screens.
 */
public class PayUCheckoutProConfig {
    private ArrayList<PaymentMode> paymentModesOrder;
    private boolean showCbToolbar, autoSelectOtp, autoApprove, exitConfirmationOnPaymentScreen, exitConfirmationOnCheckoutScreen;
    private int surePayCount, merchantLogo;
    private String merchantName;

    public void setPaymentModesOrder(ArrayList<PaymentMode> paymentModesOrder) {
        this.paymentModesOrder = paymentModesOrder;
    }

    public void setShowCbToolbar(boolean showCbToolbar) {
        this.showCbToolbar = showCbToolbar;
    }

    public void setAutoSelectOtp(boolean autoSelectOtp) {
        this.autoSelectOtp = autoSelectOtp;
    }

    public void setAutoApprove(boolean autoApprove) {
        this.autoApprove = autoApprove;
    }

    public void setSurePayCount(int surePayCount) {
        this.surePayCount = surePayCount;
    }

    public void setShowExitConfirmationOnPaymentScreen(boolean show) {
        this.exitConfirmationOnPaymentScreen = show;
    }

    public void setShowExitConfirmationOnCheckoutScreen(boolean show) {
        this.exitConfirmationOnCheckoutScreen = show;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantLogo(int merchantLogo) {
        this.merchantLogo = merchantLogo;
    }
}
