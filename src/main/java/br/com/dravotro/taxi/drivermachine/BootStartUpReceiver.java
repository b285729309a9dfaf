/*
 * On any broadcast it receives, restarts the message controller's services when the saved driver
 * setup reports a login; when no driver is logged in it does nothing.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;

public class BootStartUpReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	TaxiSetupObj taxiObj = TaxiSetupObj.carregar(context);
		if (taxiObj.getLogado()) {
			MessageController mc = MessageController.getInstance(context);
			mc.iniciarServicos();
		}
    }
}
