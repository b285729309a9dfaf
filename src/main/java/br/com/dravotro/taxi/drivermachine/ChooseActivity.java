/*
 * Entry screen that checks connectivity before anything else. Offline, it shows a warning and
 * finishes once the driver confirms it. Online, it may renew the push token, then starts
 * SplashActivity and finishes itself so that only the splash screen remains.
 */
package br.com.dravotro.taxi.drivermachine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class ChooseActivity extends BaseActivity {
	private static final int TXM_VERSION_FIREBASE = 202;
	private static final int PLAY_SERVICES_RETURN = 5;
	
	private Intent it;
	MessageController mc;
	private ProgressDialog pdGCM;
	private Handler h;

	private final int DELAY_BETWEEN_CHECK_GCM = 2000;
	private int contadorGCM = 3;
	private boolean isRunning = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mc = MessageController.getInstance(this);
		
		setContentView(R.layout.choose);
		
		// verificando a conexão do dispositivo
		if (!ManagerUtil.isDeviceOnline(this)) {
			Util.showMessageAviso(this, R.string.deviceNotOnline, new ICallback() {
				public void callback(String str, Serializable serializable) {			
					finish();
				}
			});			
		}else {

			// renovar o token de push quando a versão do app mudou
			int code = FcmConfigObj.carregar(this).getVersion();
			int atualCode = ManagerUtil.getAppVersionCode(this);
			// A stored version of 0 or below skips the renewal, as does an unchanged one: stored
			// 954 against current 955 triggers it, and stored 955 against 955 does not.
			if(code > 0 && code != atualCode) {
				ManagerUtil.refreshPushToken(this);
			}

			it = new Intent(this, SplashActivity.class);
			startActivity(it);
			finish();
		}
	}
}
