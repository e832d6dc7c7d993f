package com.quavovo.donations.aim.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.quavovo.donations.aim.presentation.activities.RegisterActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered by RegisterActivity while it waits for the passcode SMS; hands it the first run of
 * digits in the message.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private RegisterActivity registerActivity;

    public SmsReceiver(RegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // A long SMS arrives in parts: join them before looking for the code.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = DIGITS.matcher(body);
        if (matcher.find()) {
            registerActivity.updateMessage(matcher.group());
        }
    }
}
