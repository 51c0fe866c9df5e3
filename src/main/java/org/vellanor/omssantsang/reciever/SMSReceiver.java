/*
 * Pulls a four-digit code from an incoming SMS and hands it to the listener set by bindListener.
 * The listener is static, so the last one bound serves every instance; with none bound, each
 * broadcast is ignored.
 */
package org.vellanor.omssantsang.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.vellanor.omssantsang.SmsListener;

public class SMSReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
            return;
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null)
            return;
        // The parts of a multi-part message are joined with no separator before matching.
        StringBuilder body = new StringBuilder();
        for (SmsMessage sms : messages) {
            if (sms != null)
                body.append(sms.getMessageBody());
        }
        // The \b anchors make the digits stand alone: "code 4821 sent" yields "4821", while
        // "12345" matches nothing. Only the first match is delivered.
        Matcher matcher = Pattern.compile("\\b\\d{4}\\b").matcher(body);
        if (matcher.find()) {
            mListener.messageReceived(matcher.group());
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
