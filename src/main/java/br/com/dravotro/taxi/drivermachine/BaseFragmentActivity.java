/*
 * Shared base for the app's fragment activities. onCreate loads the driver setup, the driver
 * configuration and the message controller. Each resume records which activity is in front and
 * registers four local broadcast receivers, which onPause unregisters. It then either leaves the
 * app when no driver is logged in, or sets up connectivity, sounds, a mock-location check and the
 * no-GPS banner. The receivers refresh the banners or call the hooks atualizarTaxistasAtivos and
 * validarGps, which subclasses override. A forced logout runs realizarLogoutForcado and then
 * logoutTaxista, which reports to the server and leaves the app two seconds later.
 */
package br.com.dravotro.taxi.drivermachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dravotro.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.json.LogoutTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConnectivityObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.LogoutTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.play.core.missingsplits.MissingSplitsManager;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;

import java.io.Serializable;

public abstract class BaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver {
	protected ConfiguracaoTaxistaSetupObj configTaxistaObj;
	protected MessageController mc;
	protected TaxiSetupObj taxiObj;
	protected LogoutTaxistaService logoutService;

	private static IntentFilter forceLogoutFilter;
	private static IntentFilter taxistasAtivosFilter;
	private static IntentFilter providersChangedFilter;
	private static IntentFilter taxistaAreaBloqueio;

	/**
	 * The most recently resumed instance across all subclasses; onResume compares it with this to
	 * tell whether the user came from a different activity.
	 */
	private static Activity lastActivity;
	protected static boolean resumedfromOtherActivity;
	protected static boolean isControllerActivity;
	protected static boolean isBackground;
	protected ConnectivityObj connObj;
	protected boolean loggedOut = false;
	protected boolean isPaused = false;
	private boolean isDestroyed = false;
	private View layNoNet;
	private View layEmptyViewHeaderNoNet;
	private View layAreaBloqueio;
	private View layNoGps;
	protected Handler handler = null;

	/**
	 * When a subclass sets this to false, requerTaxistaLogado returns false even for a logged-out
	 * driver, so onResume keeps the screen open instead of leaving the app.
	 */
	protected boolean doLogout = true;

	/**
	 * Passes the intent's message extra on with cancelarTarefas false, so the driver sees the
	 * message before the logout runs.
	 */
	private BroadcastReceiver mForcedLogoutReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String message = intent.getStringExtra("message");

				Util.dlog("Local Broadcast recebido para forçar logout");
				realizarLogoutForcado(message, false);
			}
		}
	};

	private BroadcastReceiver mTaxistasAtivosReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				Util.dlog("Local Broadcast recebido para atualizar taxistas ativos");
				atualizarTaxistasAtivos();
			}
		}
	};

	private BroadcastReceiver mGPSReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String str = intent.getAction();
			if (str == null || !str.equals(LocationManager.PROVIDERS_CHANGED_ACTION))
				return;

			// Both the banner refresh and the subclass hook run later through the handler rather
			// than inside onReceive.
			handler.post(() -> {
				refreshHeaderNoGPS();
				validarGps();
			});
		}
	};

	private BroadcastReceiver mAreaBloqueioReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String str = intent.getAction();
			if (str == null || !str.equals("INTENT_TAXISTA_AREA_BLOQUEIO"))
				return;

			refreshHeaderAreaBloqueio();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// If the call returns true, onCreate returns before super.onCreate and before any field is
		// loaded, so handler, taxiObj, configTaxistaObj and mc stay null.
		MissingSplitsManager missingSplitsManager = MissingSplitsManagerFactory.create(this);
		// The app is missing required splits and has been disabled.
		if (missingSplitsManager.disableAppIfMissingRequiredSplits()) {
			// Skip app initialization.
			return;
		}

		// A Handler built with no arguments binds to the calling thread's looper, which in
		// onCreate is the main thread; onStart creates one on the main looper if it is still null.
		handler = new Handler();
		super.onCreate(savedInstanceState);

		taxiObj = TaxiSetupObj.carregar(this);
		configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());
		mc = MessageController.getInstance(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();

		isControllerActivity = false;
		CustomApplication.activityResumed();

		String currentKey = Util.getAppKey(this);
		// The screen tag is the key from index 2 up to its first hyphen, or to its end if it has
		// none, followed by the class name: key "abcd-ef" gives "cd - " plus the class name. The
		// key needs at least two characters, and any hyphen must be at index 2 or later, or
		// substring throws.
		int posMenos = currentKey.indexOf("-");
		CrashUtil.setString("Screen", currentKey.substring(2, posMenos < 0 ? currentKey.length() : posMenos) + " - "
				+ getClass().getSimpleName());

		isPaused = false;
		isBackground = false;
		// False on the first resume in the process and when the same instance resumes again; true
		// when another instance was resumed in between.
		resumedfromOtherActivity = (lastActivity != null && lastActivity != this);
		lastActivity = this;

		if (forceLogoutFilter == null) {
			forceLogoutFilter = new IntentFilter("br.com.dravotro.taxi.drivermachine.FORCE_LOGOUT_BROADCAST_ACTION");
		}

		if (taxistasAtivosFilter == null) {
			taxistasAtivosFilter = new IntentFilter("br.com.dravotro.taxi.drivermachine.TAXISTAS_ATIVOS_BROADCAST_ACTION");
		}

		if (providersChangedFilter == null) {
			providersChangedFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
		}

		if (taxistaAreaBloqueio == null) {
			taxistaAreaBloqueio = new IntentFilter("INTENT_TAXISTA_AREA_BLOQUEIO");
		}

		// Registered on every resume and unregistered in onPause, so the receivers only fire while
		// this activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(mForcedLogoutReceiver, forceLogoutFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(mTaxistasAtivosReceiver, taxistasAtivosFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(mGPSReceiver, providersChangedFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(mAreaBloqueioReceiver, taxistaAreaBloqueio);

		// For a logged-out driver with doLogout true, the screen is marked paused and in
		// background, the message controller is asked to leave the app and the activity finishes;
		// the setup steps in the else branch are skipped.
		if (requerTaxistaLogado()) {
			isPaused = true;
			isBackground = true;
			mc.sairApp(false);
			finish();
		} else {
			connObj = ConnectivityObj.getInstance(this, true);
			ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(this);

			ManagerUtil.prepareFXSound(this);
			verificarFakeGPS();
			refreshHeaderNoGPS();
		}
	}

	public boolean requerTaxistaLogado() {
		// The assignment is on the left of &&, so loggedOut is updated on every call, even when
		// doLogout is false and the method returns false.
		return (loggedOut = !taxiObj.getLogado()) && doLogout;
	}

	private void refreshHeaderAreaBloqueio() {
		// The view is looked up again on each broadcast and its result is used directly, so the
		// current layout must include incHeaderAreaBloqueio.
		layAreaBloqueio = findViewById(R.id.incHeaderAreaBloqueio);
		if (taxiObj.getTaxistaNaAreaBloqueio()) {
			layAreaBloqueio.setVisibility(View.VISIBLE);
		} else {
			layAreaBloqueio.setVisibility(View.GONE);
		}
	}

	private void refreshHeaderNoGPS() {
		// Does nothing when the layout has no no-GPS header. The first callback hides the banner
		// and the second shows it; both post to handler, so the view changes run on its looper.
		if ((layNoGps = findViewById(R.id.incHeaderNoGPS)) != null) {
			LocationGooglePlayRetriever retriever = LocationGooglePlayRetriever
					.getInstance(BaseFragmentActivity.this);
			retriever.isGPSEnabledAsync(BaseFragmentActivity.this, (success, data) -> {
				handler.post(() -> layNoGps.setVisibility(View.GONE));
			}, (success, data) -> {
				handler.post(() -> {
					layNoGps.setVisibility(View.VISIBLE);
					TextView txtNoNet = layNoGps.findViewById(R.id.txtNoNet);
					// For any GPS status other than these two, the banner becomes visible with
					// whatever text it already had.
					if (retriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_DESLIGADO) {
						txtNoNet.setText(R.string.gpsNotAvailable);
					} else if (retriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_SEM_PERMISSAO) {
						txtNoNet.setText(R.string.gpsNoPermission);
					}
				});
			});
		}
	}

	public void onPause() {
		super.onPause();
		CustomApplication.activityPaused();
		isPaused = true;
		isBackground = true;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mForcedLogoutReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaxistasAtivosReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGPSReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAreaBloqueioReceiver);
	}

	public boolean isPaused() {
		return isPaused;
	}

	protected void atualizarTaxistasAtivos() {
	}

	protected void validarGps() {
	}

	protected void realizarLogoutForcado(String mensagem, boolean cancelarTarefas) {
		// salvar logout no arquivo
		taxiObj.doLogout(this);

		// parar todos os serviços ativos
		mc.pararServicos();

		// cancelar todas notificações em barra
		ManagerUtil.cancelAllNotification(this);

		// With cancelarTarefas false, the driver must dismiss the abort message before
		// logoutTaxista runs with porMsgTimeout false. With true, it runs at once with
		// porMsgTimeout true, which enables the ignored-requests report.
		if (!cancelarTarefas) {
			Util.showAbortMessage(this, mensagem, new ICallback() {
				public void callback(String str, java.io.Serializable serializable) {
					handler.post(new Runnable() {
						public void run() {
							logoutTaxista(false);
						}
					});
				}
			});
		} else {
			logoutTaxista(true);
		}
	}

	/**
	 * Encerra a tela atual e reabre a MainTaxistaActivity, sinalizando a troca de
	 * contexto através de MainTaxistaActivity.recontextualizacao.
	 */
	protected void recontextualizarApp() {
		handler.post(() -> {
			finish();
			// The extra is true when the caller is any other activity and false when it is already
			// MainTaxistaActivity; the static recontextualizacao flag is set before startActivity
			// runs.
			boolean isSolicitacao = BaseFragmentActivity.this instanceof MainTaxistaActivity;
			Intent intent = new Intent(BaseFragmentActivity.this, MainTaxistaActivity.class);
			intent.putExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", !isSolicitacao);
			MainTaxistaActivity.recontextualizacao = true;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		});
	}

	protected void logoutTaxista(boolean porMsgTimeout) {
		taxiObj.doLogout(this);

		// Garantir que a vibração e audiofoque pare de funcionar
		ManagerUtil.eliminarLoopSom();

		// efetua a chamada
		logoutService = new LogoutTaxistaService(this, null);

		// configuração GCM
		FcmConfigObj configObjGCM = FcmConfigObj.carregar(this);

		// enviar configurações ao servidor
		final LogoutTaxistaObj logoutObj = new LogoutTaxistaObj();
		logoutObj.setUser_id(configObjGCM.getToken());
		logoutObj.setLogin(taxiObj.getLogin());
		logoutObj.setId(taxiObj.getTaxistaID());

		// Ignored requests are attached only on the timeout path, with automatic disconnection
		// enabled and the count at or above the threshold. With a threshold of 3, three ignored
		// requests are sent, then cleared and saved; two are neither sent nor cleared.
		if (porMsgTimeout && configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente()
				&& taxiObj.getQuantidadeSolicitacoesIgnoradas() >= configTaxistaObj
						.getQuantidadeAceitesDesconectarAutomaticamente()) {
			logoutObj.setSolicitacoesIgnoradas(taxiObj.getSolicitacoesIgnoradas());
			taxiObj.limparSolicitacoesIgnoradas();
			taxiObj.salvar(this);
		}

		logoutService.enviar(logoutObj);

		// aguarda 2 segundos antes de começar a sair do app
		handler.postDelayed(new Runnable() {
			public void run() {
				// A fresh MessageController is fetched inside the delayed task, sairApp gets the
				// same porMsgTimeout flag, and the slide-right transition is applied afterwards.
				MessageController mc = MessageController.getInstance(BaseFragmentActivity.this);
				mc.sairApp(porMsgTimeout);
				BaseFragmentActivity.this.overridePendingTransition(R.anim.anim_slide_right,
						R.anim.anim_slide_exit_right);
			}
		}, 2000);
	}

	@Override
	public void networkStatusChangeCallback(Boolean bConnected) {
		// Any exception from the lookups or visibility changes is swallowed, so a failure leaves
		// the banners as they were.
		try {
			layNoNet = findViewById(R.id.incHeaderNoNet);
			layEmptyViewHeaderNoNet = findViewById(R.id.layEmptyViewHeaderNoNet);
			if (layNoNet != null) {
				if (bConnected) {
					if (layEmptyViewHeaderNoNet != null) {
						layEmptyViewHeaderNoNet.setVisibility(View.GONE);
					}
					layNoNet.setVisibility(View.GONE);
				} else {
					if (layEmptyViewHeaderNoNet != null) {
						layEmptyViewHeaderNoNet.setVisibility(View.VISIBLE);
					}
					layNoNet.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean verificarFakeGPS() {
		if (Util.getPermiteFakeGPS(this))
			return true;

		// Below Android M the mock setting is read through ManagerUtil; from M on, the retriever's
		// isMockLocationActive decides. A pre-M device with mock off reaches the else branch,
		// where the version test fails, and the method returns true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ManagerUtil.isMockLocationOn(this)) {
			Util.showMessageAviso(this, R.string.msgFakeGPS, new ICallback() {
				public void callback(String str, Serializable serializable) {
					// Confirming the warning opens the developer settings and then ends the
					// process with System.exit(0).
					startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
					System.exit(0);
				}
			});
			return false;
		} else {
			LocationGooglePlayRetriever defaultGPS = LocationGooglePlayRetriever.getInstance(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && defaultGPS.isMockLocationActive()) {
				Util.showMessageAviso(this, R.string.msgMockLocation, new ICallback() {
					public void callback(String str, Serializable serializable) {
						startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
						System.exit(0);
					}
				});

				return false;
			}
		}

		return true;
	}

	public boolean usarReskin() {
		return false;
	}

	public boolean isBackground() {
		return isBackground;
	}

	@Override
	protected void onDestroy() {
		// isDestroyed is overridden to return this flag, which is set before super.onDestroy runs.
		isDestroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}
}
