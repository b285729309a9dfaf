/*
 * Opens the device's messaging app with a number and text filled in, through a lazily created
 * shared instance.
 */
package br.com.dravotro.taxi.drivermachine.util.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SendSMS
{
    public static final String SENT_ACTION = "br.com.dravotro.taxi.drivermachine.util.sms_enviado";
    public static final String DELIVERED_ACTION = "br.com.dravotro.taxi.drivermachine.util.sms_entregue";

    private static SendSMS instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static SendSMS getInstance()
    {
        if (instance == null)
        {
            instance = new SendSMS();
        }
        return instance;
    }

    public void sendSMS(Context ctx, String number, String message)
    {
        // Opens the SMS app with the number and message filled in
        Uri smsToUri = Uri.parse("smsto:" + number);
        // ACTION_SENDTO with an smsto URI addresses the number, and the text goes in the sms_body
        // extra. The user sends the message from that app, so this method requests no sent or
        // delivered broadcast.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", message);
        ctx.startActivity(sendIntent);
    }
}
