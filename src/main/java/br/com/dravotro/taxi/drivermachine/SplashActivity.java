/*
 * Holds the splash screen until five conditions are all true and then sends the user to the main
 * screen or to login. The activity must be resumed, a 3000 ms timer must have run, Google Play
 * Services must be available, the SSL check must pass, and the driver configuration must have been
 * fetched. Each source that sets one of these calls go(), so whichever finishes last moves the
 * flow on. go() then fetches the Firebase instance token, stores an installation id derived from
 * it the first time, and calls carregarProximaTela to choose the next screen. If Play Services is
 * ready but the SSL helper asks for a restart, onResume schedules a relaunch and ends the process
 * instead.
 */
package br.com.dravotro.taxi.drivermachine;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.BugFixerSSLPriorAndroid6;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.EnderecoUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.Serializable;
import java.util.UUID;

public class SplashActivity extends BaseActivity {
		
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * These flags, together with isRunning, are the conditions go() tests; the timer, the
	 * configuration callback and onResume each set theirs and then call go().
	 */
	boolean splashTimerFinished = false;
	boolean gotConfigBandeira = false;

	boolean playServicesOk = false;
	boolean sslBugOk = false;
	
	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.splash);
        
		splashImage = findViewById(R.id.imgSplash);

				int resId = R.drawable.splash;
		
		splashImage.setImageResource(resId);

		// Minimum splash time; go() is called when the timer runs in case every other condition is
		// already met.
		new Handler().postDelayed(new Runnable() {
	         @Override
	         public void run() {
	        	 splashTimerFinished = true;
	        	 go();
	         }

	    }, 3000);
		
		ManagerUtil.prepareFXSound(this);

		inicializarDados();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set before go() runs below; onPause clears it, so a timer or callback that arrives while
		// paused does nothing until the next onResume calls go() again.
		isRunning = true;

		// Both checks run again on every resume, so coming back from the Play Services fix-up
		// screen re-evaluates them.
		playServicesOk = checkPlayServices();
		sslBugOk = checkSSLBug();

		inicializaConfigTaxista();

		if(playServicesOk && BugFixerSSLPriorAndroid6.getNeedRestart()) {
			restartApp();
		} else {
			go();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	private void inicializarDados() {
		EnderecoUtil.setListaUFs(this);
	}
	
	private void inicializaConfigTaxista()
	{
		// Skips the fetch once a configuration has arrived, so later resumes do not fetch it
		// again.
		if(!gotConfigBandeira) {
			ConfiguracaoTaxistaUtil.forceUpdate(this, false, new ICallback() {
				@Override
				public void callback(String strErro, Serializable erro) {
					// A failed fetch ends the splash through the abort message; nothing retries
					// it.
					if(strErro != null) finishWithError(getString(R.string.internetNOK));
					else  {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								gotConfigBandeira = true;
								go();
							}
						});
					}
				}
			});
		}

	}
	

	public void go() {
		if(isRunning && splashTimerFinished && playServicesOk && sslBugOk && gotConfigBandeira) {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
						@Override
						public void onSuccess(InstanceIdResult tokenInstance) {
							if (tokenInstance != null) {
								String refreshedToken = tokenInstance.getToken();
								if (!Util.ehVazio(refreshedToken)) {
									TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(SplashActivity.this);
									// The id is set only once; later launches keep the stored
									// value.
									if (Util.ehVazio(taxiSetupObj.getUniqueInstallationId())) {
										try {
											// Keeps the last 20 characters of the token; a shorter
											// token throws here, and the fallback takes the last
											// 20 of a 36-character UUID, shaped like
											// "hh-hhhh-hhhhhhhhhhhh".
											taxiSetupObj.setUniqueInstallationId(refreshedToken.substring(refreshedToken.length() - 20));
										} catch (Exception e) {
											CrashUtil.logException(e);
											String uuid = UUID.randomUUID().toString();
											taxiSetupObj.setUniqueInstallationId(uuid.substring(uuid.length() - 20));
										}
										taxiSetupObj.salvar(SplashActivity.this);
									}
									// Only a non-empty token leads on to the next screen.
									carregarProximaTela();
								}
							} else {
								CrashUtil.logException(new Exception("Erro ao se registrar para notificações push."));
								finishWithError("Erro ao se registrar para notificações push.");
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							CrashUtil.logException(e);
							finishWithError("Erro ao se registrar para notificações push.");
						}
					});

		}
	}

	private boolean checkSSLBug() {
		return BugFixerSSLPriorAndroid6.doFix(getApplicationContext());
	}


	/**
	 * Schedules a launch of ChooseActivity 1000 ms ahead on the wall clock and then ends the
	 * process, so the relaunch starts in a new process; FLAG_CANCEL_CURRENT replaces any pending
	 * intent with the same request code.
	 */
	private void restartApp() {



		Intent launchIntent = new Intent(getApplicationContext(), ChooseActivity.class);
		int RESTART_INTENT_NUMBER = 20191209;
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), RESTART_INTENT_NUMBER, launchIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | ManagerUtil.getSafeImmutableFlag());
		AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1 second


		System.exit(0);
	}

	/**
	 * The activity finishes only after the user dismisses the abort message.
	 */
	public void finishWithError(String err) {	
		Util.showAbortMessage(this, err, new ICallback() {
			@Override
			public void callback(String err, Serializable retorno) {
				SplashActivity.this.finish();
			}								
		});
	}
		
	/**
	 * The main screen needs all four conditions: logged in, vehicle confirmed, app permissions
	 * granted and a non-empty name. Missing any one logs the user out, leaves the app session and
	 * opens login, and in both cases the splash finishes so Back does not return to it.
	 */
	public void carregarProximaTela() {		
		TaxiSetupObj config = TaxiSetupObj.carregar(this);
		boolean logado = config.getLogado();
		if (logado && config.getVeiculoConfirmado()
				&& ManagerUtil.checkAppPermissions(this)
				&& !Util.ehVazio(config.getNome())) {
			config.setExibirAvisoCredito(true);

			Intent i = new Intent(this, MainTaxistaActivity.class);	
			Bundle extras = new Bundle();
			extras.putBoolean("br.com.dravotro.drivermachine.MainTaxistaActivity",true);
			
            i.putExtras(extras);
            
			startActivity(i);
		}
		else {
			config.doLogout(this);
			MessageController.getInstance(this).sairApp(false);
			startActivity(new Intent(this,LoginTaxistaActivity.class));

		}
		finish();
	}

	private ImageView splashImage;
	boolean isRunning = false;


	/**
	 * When Play Services is unavailable, this starts its fix-up flow and reports false; the next
	 * onResume checks again.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability get = GoogleApiAvailability.getInstance();

        if (get.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			get.makeGooglePlayServicesAvailable(this);
        	return false;
        } else {
        	return true;
        }
    }

}
