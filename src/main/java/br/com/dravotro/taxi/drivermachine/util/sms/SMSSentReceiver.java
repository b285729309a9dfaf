/*
 * Turns the result of an SMS sent or delivered broadcast into a short toast, choosing the message
 * from the intent action and the result code.
 */
package br.com.dravotro.taxi.drivermachine.util.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import br.com.dravotro.taxi.drivermachine.R;

public class SMSSentReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String s = null;
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
            {
                // Both actions show the same success text on RESULT_OK.
                if (SendSMS.SENT_ACTION.equals(action))
                    s = (String)context.getResources().getText(R.string.sms_entregue_sucesso);
                else if (SendSMS.DELIVERED_ACTION.equals(action))
                    s = (String)context.getResources().getText(R.string.sms_entregue_sucesso);

                break;
            }
            // A failed delivery always shows the delivery-failure text, while an action matching
            // neither constant leaves s null.
            default:
                if (SendSMS.SENT_ACTION.equals(action))
                {
                    // For a failed send, no service and radio off share the no-signal message, and
                    // every other error code gets the generic send-failure text.
                    switch (getResultCode())
                    {
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            s = (String)context.getResources().getText(R.string.sms_enviado_falha_sem_sinal);
                            break;
                        default:
                            s = (String)context.getResources().getText(R.string.sms_enviado_falha);
                            break;
                    }
                }
                else if (SendSMS.DELIVERED_ACTION.equals(action))
                    s = (String)context.getResources().getText(R.string.sms_entregue_falha);

                break;
        }
        // Any exception from building or showing the toast is swallowed, so the receiver never
        // fails on it.
        try
        {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            
        }
    }
}
