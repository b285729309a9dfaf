/*
 * Collects device positions from the fused location provider and uses them to track the driver's
 * state. A singleton registers for periodic updates delivered to LocationService through a
 * PendingIntent; each delivered fix goes to didReceiveNewLocationFix, which buffers it, records it
 * for the route, and then runs either the pickup-proximity event (during an active request) or the
 * block-area and queue-area checks (otherwise). getBestFix drains the buffer, and
 * getCurrentGPSData merges the persisted last position with the fused provider's last location.
 * Static flags shared by every caller hold the last known GPS and mock state, and any change is
 * announced through a local broadcast. Address lookups run on an AsyncTask that retries the
 * platform Geocoder.
 */
package br.com.dravotro.taxi.drivermachine.util.location;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.mapa.ICallbackAddress;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PollingService;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj.AreaTaxista;
import br.com.dravotro.taxi.drivermachine.obj.json.ProximidadeDestinoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.dravotro.taxi.drivermachine.servico.ProximidadeDestinoService;
import br.com.dravotro.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocationGooglePlayRetriever {

	/**
	 * Action of the local broadcast sent whenever the driver enters or leaves a block area, so
	 * screens can redraw the map.
	 */
	public static final String INTENT_TAXISTA_AREA_BLOQUEIO = "INTENT_TAXISTA_AREA_BLOQUEIO";
	/**
	 * Values stored in gps_status and returned by getGpsStatus: on, off, or no location
	 * permission.
	 */
	public static int GPS_STATUS_LIGADO = 0;
	public static int GPS_STATUS_DESLIGADO = 1;

	public static int GPS_STATUS_SEM_PERMISSAO = 2;

	ProximidadeDestinoService proximidadeDestinoService;

	/**
	 * Single shared instance; all state below is reached through getInstance.
	 */
	private static LocationGooglePlayRetriever instance = null;
	/**
	 * Last GPS state seen, kept static so isGPSEnabled and isGPSEnabledAsync send a
	 * provider-change broadcast only when the state actually flips.
	 */
	private static boolean isGPSEnabled;
	/**
	 * Mock flag of the most recent fix passed to addFix.
	 */
	private static boolean isMockLocationActive;
	private static int gps_status;

	/**
	 * Position saved from the first last-location lookup in setupLocationUpdates; getEndereco
	 * without coordinates geocodes this value and answers null while it is unset.
	 */
	private GPSDataObj gpsDataObj = null;

	/**
	 * Fixes buffered by addFix until getBestFix consumes and clears them.
	 */
	private ArrayList<GPSDataObj> listFixes = null;
	private Context context = null;

	private long lastReconnection = 0;

	private ICallback onReceiveNewLocationCallback = null;

	private static long UPDATE_INTERVAL = 3000; /* 3 secs */
	private static long FASTEST_UPDATE_INTERVAL = 1000; /* 1 sec */

	/**
	 * Age limit for getBestFix: fixes older than 30 000 ms are ignored.
	 */
	private static long TRINTA_SEGUNDOS = 30 * 1000;

	/**
	 * Built once by the static getters and then reused by every caller.
	 */
	private static LocationRequest locReq;
	private static LocationSettingsRequest mLocationSettingsRequest;

	private FusedLocationProviderClient mFusedLocationClient;
	private PendingIntent mPendingIntent;
	private Intent mIntentService;
	/**
	 * Last-location task started in setupLocationUpdates and replaced by each getLastFusedLocation
	 * call.
	 */
	private Task<Location> mLastLocationTask;

	/**
	 * Limits used by isQualityOK: accuracy under 150 m and speed under 33 m/s, which is 33 × 3.6 ≈
	 * 119 km/h.
	 */
	private static final float C_150_METROS = 150;
	private static final float C_33_METROS_POR_SEGUNDO = 33;

	private LocationGooglePlayRetriever(Context context) {
		// Only the application context is kept, so the long-lived singleton holds no reference to
		// an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so two threads calling this at the same time cannot create two instances; the
	 * context is used only on the first call.
	 */
	public static synchronized LocationGooglePlayRetriever getInstance(Context context) {
		if (instance == null) {
			instance = new LocationGooglePlayRetriever(context);
		}
		return instance;
	}

	/**
	 * Built lazily from the shared location request; setAlwaysShow makes the settings check show
	 * its dialog even when the request is not otherwise needed.
	 */
	public synchronized LocationSettingsRequest getLocationSettingsRequest() {
		if (mLocationSettingsRequest == null) {
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
					.addLocationRequest(getLocationRequest());
			builder.setAlwaysShow(true);

			mLocationSettingsRequest = builder.build();
		}
		return mLocationSettingsRequest;
	}

	/**
	 * Called for every delivered fix through didReceiveNewLocationFix; the list grows until the
	 * next getBestFix.
	 */
	public synchronized void addFix(GPSDataObj gpsDataObj) {
		isMockLocationActive = gpsDataObj.isMock();
		if (listFixes == null) {
			listFixes = new ArrayList<GPSDataObj>();
		}
		listFixes.add(gpsDataObj);
	}

	/**
	 * Leaves an empty list in both branches, so later calls never see null.
	 */
	private synchronized void clearFixes() {
		if (listFixes != null) {
			listFixes.clear();
		} else {
			listFixes = new ArrayList<GPSDataObj>();
		}
	}

	// avaliamos todos os fixes coletaos
	// verificamos qual possuiu a melhor acuracia
	// e retornamos este fix
	// caso nenhum fix tenha sido coletado, retornamos null

	public synchronized GPSDataObj getBestFix() {
		// Picks the valid fix from the last 30 s with the smallest accuracy value and persists it
		// as the last position. The buffer is cleared in every case, even when nothing qualifies
		// and null is returned. Because ties use <=, a later fix wins: accuracies 20, 12, 12
		// select the third one.
		GPSDataObj bestFix = null;
		if (listFixes != null) {
			long time = System.currentTimeMillis() - TRINTA_SEGUNDOS;
			for (GPSDataObj fix : listFixes) {
				if (Util.invalidPosition(fix)) {
					continue;
                }
				if (fix.getQuando() < time) {
					continue;
				}
				if (bestFix == null || fix.getAcuracia() <= bestFix.getAcuracia()) {
					bestFix = fix;
				}
			}
			if (bestFix != null) {
				UltimaPosicaoSetupObj.carregar(context).salvarLocalizacao(context, bestFix);
			}
		}
		clearFixes();
		return bestFix;
	}

	/**
	 * The dialog is built on the context passed in rather than the stored application context, and
	 * its only button just dismisses it.
	 */
	private void createGpsDisabledAlert(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.gps_desligado)
				.setTitle(R.string.aviso)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNegativeButton(R.string.ok, (dialog, which) -> dialog.cancel());

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Counts location as active when either the GPS or the network provider is on, and shows the
	 * warning dialog only when block is true.
	 */
	public boolean checkGPSActive(final boolean block, final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!gpsEnabled && !networkEnabled) {
			if (block) {
				createGpsDisabledAlert(context);
			}
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	public GPSDataObj getCurrentGPSData() {

		// Starts from the position stored in shared preferences, marked with flow "D" and the
		// fromPrefs flag, and returns it unless the fused provider offers a newer one.
		UltimaPosicaoSetupObj ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregarForceSharedPrefs(context);

		GPSDataObj lastGpsFix = new GPSDataObj();
		lastGpsFix.setLatitude(ultimaPosicaoSetupObj.getLat());
		lastGpsFix.setLongitude(ultimaPosicaoSetupObj.getLng());
		lastGpsFix.setAcuracia(ultimaPosicaoSetupObj.getAcuracia());
		lastGpsFix.setQuando(ultimaPosicaoSetupObj.getMomento());
		if (ultimaPosicaoSetupObj.hasVelocidade()) {
			lastGpsFix.setVelocidade(ultimaPosicaoSetupObj.getVelocidade());
		}
		lastGpsFix.addFluxo(ultimaPosicaoSetupObj.getFluxo());
		lastGpsFix.addFluxo("D");
		lastGpsFix.setFromPrefs(true);

		Location loc = null;
		// The fused source is used only after setupLocationUpdates has run and its last-location
		// task has succeeded.
		if (mFusedLocationClient != null && hasFusedLocation()) {
			try {
				loc = getLastFusedLocation();
				UltimaPosicaoSetupObj ultimaPosicao = UltimaPosicaoSetupObj.carregarForceSharedPrefs(context);
				// When speed calculation is enabled, speed is replaced with distance over elapsed
				// time from the stored position. The time difference uses whole-second integer
				// division, so 2 500 ms becomes 2 s; gaps under 1 s give 0 and the provider's own
				// speed is kept. Any exception in this block is swallowed and loc keeps whatever
				// value it already had.
				if (Util.getCalcularVelocidadeGPS(context)) {
					// Carregar ultima posição e sua referencia de tempo
					if (ultimaPosicao != null && !Util.invalidPosition(ultimaPosicao.getLng(), ultimaPosicao.getLat())) { // se ultima posição for válida
						// Calcular a diferença de tempo
						float fTimeDifferenece = Math.abs((loc.getTime() - ultimaPosicao.getMomento()) / 1000);
						// caso seja diferente de zero, recalcular
						if (fTimeDifferenece != 0) {
							double fDistance = Util.calcularDistanciaMetrosByLongLat(ultimaPosicao.getLng(), loc.getLongitude(), ultimaPosicao.getLat(), loc.getLatitude());
							float velocidadeMS = (float) ((fDistance) / fTimeDifferenece);
							loc.setSpeed(velocidadeMS);
						}
					}
				}
			} catch (Exception exc) {
			}

			// Only a location strictly newer than the stored moment replaces the fallback;
			// saveLocation persists it and appends "F" to the existing flow.
			if (loc != null && loc.getTime() > lastGpsFix.getQuando()) {
				lastGpsFix = saveLocation(loc, lastGpsFix.getFluxo());
			}
		}
		return lastGpsFix;
	}

	public boolean isMockLocationActive() {
		return isMockLocationActive;
	}

	/**
	 * Same as setupLocationUpdates; see that method for the permission handling.
	 */
	public void startRetrieval() {
		setupLocationUpdates();
	}

	// Remove as atualizacoes de localizacao.
	public void stopRetrieval() {
		// Removes updates registered with the current PendingIntent; an IllegalStateException from
		// the client is ignored.
		try {
			if (mFusedLocationClient != null) {
				mFusedLocationClient.removeLocationUpdates(mPendingIntent);
			}
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Converts a platform Location into a GPSDataObj, tags its flow with place followed by "F",
	 * and saves it as the last position. Speed is left null when the Location has none.
	 */
	private GPSDataObj saveLocation(Location loc, String place) {
		GPSDataObj lastGpsFix = new GPSDataObj(loc.getLongitude(), loc.getLatitude());
		lastGpsFix.setAcuracia(loc.getAccuracy());
		lastGpsFix.setQuando(loc.getTime());
		lastGpsFix.setVelocidade((loc.hasSpeed()) ? Float.valueOf(loc.getSpeed()) : null);
		lastGpsFix.addFluxo(place + "F");
		UltimaPosicaoSetupObj.carregar(context).salvarLocalizacao(context, lastGpsFix);
		return lastGpsFix;
	}

	@SuppressLint("MissingPermission")
	public void setupLocationUpdates() {
		// Without permission nothing is registered, and the provider-change broadcast lets
		// listeners react to the missing permission.
		if (!ManagerUtil.hasLocationPermissions(context)) {
			sendBroadcastChangeProvider(context);
		} else {
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
			// The last-location result arrives asynchronously; when it is non-null it becomes
			// gpsDataObj with flow "[0]F" and is persisted.
			mLastLocationTask = mFusedLocationClient.getLastLocation();
			mLastLocationTask.addOnSuccessListener(location -> {
				if (location != null) {
					gpsDataObj = saveLocation(location, "[0]");
				}
			});
			// Removing the previous registration first keeps repeated calls from leaving two
			// active update streams.
			if (mPendingIntent != null) {
				mFusedLocationClient.removeLocationUpdates(mPendingIntent);
			}
			mIntentService = new Intent(context, LocationService.class);
			// Request code 11 together with FLAG_UPDATE_CURRENT gives the same PendingIntent on
			// each call, so removeLocationUpdates in stopRetrieval matches what was registered
			// here.
			mPendingIntent = PendingIntent.getService(context, 11, mIntentService,
					PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeMutableFlag());
			// Permission is checked again just before requesting updates, the call that requires
			// it.
			if (!ManagerUtil.hasLocationPermissions(context)) {
				sendBroadcastChangeProvider(context);
			} else {
				mFusedLocationClient.requestLocationUpdates(getLocationRequest(), mPendingIntent);
			}
		}
	}

	/**
	 * A fix passes only when both limits hold strictly: accuracy 149 m and speed 20 m/s pass,
	 * while accuracy 150 m fails.
	 */
	public boolean isQualityOK(GPSDataObj gpsDataObj) {
		return gpsDataObj.getAcuracia() < C_150_METROS
				&& gpsDataObj.getVelocidade() < C_33_METROS_POR_SEGUNDO;
	}

	/**
	 * High-accuracy updates about every 3 s, accepted as often as every 1 s when other apps
	 * request them; created once and shared with the settings request.
	 */
	public static LocationRequest getLocationRequest() {
		if (locReq == null) {
			locReq = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(UPDATE_INTERVAL)
					.setFastestInterval(FASTEST_UPDATE_INTERVAL);
		}
		return locReq;
	}

	// capturar o endereco baseado nas coordenadas do GPS

	public void getEndereco(Context context, double latitude, double longitude, ICallbackAddress cb) {
		// Without a callback nothing is started; otherwise the coordinates are wrapped as a
		// GPSDataObj so the task takes its reverse-geocoding path.
		if (cb == null) return;
		GPSDataObj gps = new GPSDataObj(longitude, latitude);
		EnderecoAsyncTask task = new EnderecoAsyncTask();
		task.execute(context, gps, cb);
	}


	// capturar o endereco baseado endereço digitado pelo usuario

	public void getEndereco(Context context, String address, ICallbackAddress cb) {
		// A String argument sends the task down its forward-geocoding path, which is judged
		// complete once a latitude/longitude is found.
		if (cb == null) return;
		EnderecoAsyncTask task = new EnderecoAsyncTask();
		task.execute(context, address, cb);
	}

	// capturar o endereco baseado nas coordenadas do GPS

	public void getEndereco(Context context, ICallbackAddress cb) {
		if (cb == null) return;
		// Answers null at once when no initial position has been saved yet by
		// setupLocationUpdates.
		if (gpsDataObj == null) {
			cb.callback(null);
		} else {
			EnderecoAsyncTask task = new EnderecoAsyncTask();
			task.execute(context, gpsDataObj, cb);
		}
	}

	/**
	 * Only the GPS provider counts here, unlike checkGPSActive. gps_status is updated on every
	 * call, but a broadcast goes out only when the result differs from the cached isGPSEnabled.
	 */
	public boolean isGPSEnabled(Context context) {
		if (!ManagerUtil.hasLocationPermissions(context)) {
			gps_status = GPS_STATUS_SEM_PERMISSAO;
			return false;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean isEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		gps_status = isEnabled ? GPS_STATUS_LIGADO : GPS_STATUS_DESLIGADO;
		if (isGPSEnabled != isEnabled) {
			isGPSEnabled = isEnabled;
			sendBroadcastChangeProvider(context);
		}
		return isEnabled;
	}

	/**
	 * With a mock location in debug mode, or when configuration does not require the location
	 * settings check, the synchronous provider check decides. Otherwise the Play services settings
	 * check runs and the callbacks fire later from its listeners.
	 */
	public void isGPSEnabledAsync(Context context, ICallback cbGPSLigado, ICallback cbGPSDesligado) {
		if (!ManagerUtil.hasLocationPermissions(context)) {
			gps_status = GPS_STATUS_SEM_PERMISSAO;
			// Lacking permission is reported through the "off" callback with no error object.
			cbGPSDesligado.callback(null, null);
		} else {
			ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);
			if ((Util.getLocationDebug(context) && this.isMockLocationActive()) || !configuracaoTaxistaSetupObj.getExigirBuscarWifiGps()) {
				if (isGPSEnabled(context)) {
					if (cbGPSLigado != null) {
						cbGPSLigado.callback(null, null);
					}
				} else {
					if (cbGPSDesligado != null) {
						cbGPSDesligado.callback(null, null);
					}
				}
			} else {
				Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(this.getLocationSettingsRequest());
				task.addOnSuccessListener(locationSettingsResponse -> {
					// A successful settings check means location is usable; the broadcast and
					// state update happen only on an off-to-on transition.
					if (!isGPSEnabled) {
						sendBroadcastChangeProvider(context);
						isGPSEnabled = true;
						gps_status = GPS_STATUS_LIGADO;
					}

					if (cbGPSLigado != null) {
						cbGPSLigado.callback(null, null);
					}
				}).addOnFailureListener(e -> {
					// On failure the exception is passed to the callback, which lets the caller
					// use it, for example to ask the user to change settings.
					if (isGPSEnabled) {
						isGPSEnabled = false;
						gps_status = GPS_STATUS_DESLIGADO;
						sendBroadcastChangeProvider(context);
					}

					if (cbGPSDesligado != null) {
						cbGPSDesligado.callback(null, e);
					}
				});
			}
		}
	}

	/**
	 * Reflects the last value written by isGPSEnabled or isGPSEnabledAsync, which is static and
	 * therefore shared by all callers.
	 */
	public int getGpsStatus() {
		return gps_status;
	}

	/**
	 * Sent only inside the app through LocalBroadcastManager, using the same action name as the
	 * system provider-change broadcast so in-app receivers can listen for one action.
	 */
	private void sendBroadcastChangeProvider(Context context) {
		Util.dlog("A enviar broadcast de mudança de provider de localização");
		Intent intent = new Intent("android.location.PROVIDERS_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Only one listener is kept; setting a new one replaces the previous one, and null disables
	 * the notification.
	 */
	public void setOnReceiveNewLocationCallback(ICallback cb) {
		this.onReceiveNewLocationCallback = cb;
	}

	/**
	 * Entry point for each delivered fix. The fix is buffered and added to the route first, then
	 * the request-dependent checks run, then the waiting-request availability check, and the
	 * listener is called last. The early return when no polling service exists skips both of these
	 * final steps.
	 */
	public void didReceiveNewLocationFix(GPSDataObj gpsDataObj) {
		// armazena localmente a ultima localizacao realizada na classe
		addFix(gpsDataObj);
		// armazenar a posição no gerenciador de trajeto
		TrajetoManager.getInstance(context).addPosition(gpsDataObj);

		// chamar a API
		// observar comportamento esperado na chegada do ponto de partida
		SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(context);
		// During an active request only the pickup-proximity event is considered; the block-area
		// and queue-area checks below run only when there is no active request.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(context)) {

			// PONTO DE PARTIDA
			// somente registra chegada ao ponto de partida caso o status seja ACEITO
			// e o taxista não passou ainda por esta área

			if (!sol.getPassou_arredores_local() &&
					StatusSolicitacaoEnum.ACEITO.getData().equals(
							sol.getSolicitacao().getStatusSolicitacao().getStatus())) {

				// Pickup radius in metres comes from the request's fare settings; for example,
				// with a radius of 200, a fix 180 m from the pickup address triggers the event.
				int raio_arredores = sol.getBandeira_chamada().getRaio_arredores_partida();

				double distance = Util.calcularDistanciaMetrosByLongLat(
						gpsDataObj.getLongitude(), sol.getEndereco().getLng(),
						gpsDataObj.getLatitude(), sol.getEndereco().getLat());

				// distancia atual ao local esta dentro do raio de deslocamento?
				if (distance <= raio_arredores) {

					// pega o polling service pra executar a acao na fila
					ControlPollingService polling = MessageController.getInstance(context).getPollingService();
					if (polling == null) {
						return;
					}
					// The event is sent from the polling service's queue. The condition is checked
					// again inside the queued task because an earlier queued send may already have
					// set the flag by the time this one runs, which prevents duplicate events.
					polling.post(() -> {
						ICallbackIncompletePost cb = new ICallbackIncompletePost() {
							@Override
							public void callback(String erro, Serializable obj) {
								boolean ehErro = true;

								// Only a successful response marks the area as passed and saves
								// the request; a null response or a failure is logged and the flag
								// stays false, so a later fix inside the radius tries again.
								if (obj != null) {
									RegistrarEventoCorridaTaxistaObj resp = (RegistrarEventoCorridaTaxistaObj) obj;
									ehErro = !resp.isSuccess();
									if (!ehErro) {
										sol.setPassou_arredores_local(true);
										sol.salvar(context);
									}
								}
								if (ehErro) {
									if (!Util.ehVazio(erro)) {
										CrashUtil.log(erro);
									}
									CrashUtil.logException(new Exception("Erro ao registrar Proximidade com o endereço de partida"));
								}
							}

							@Override
							public void onIncompletePost(Throwable error) {
							}
						};

						RegistrarEventoCorridaTaxistaService service = new RegistrarEventoCorridaTaxistaService(context, cb);
						FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(context);
						TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);

						RegistrarEventoCorridaTaxistaObj obj = new RegistrarEventoCorridaTaxistaObj();
						obj.setUser_id(fcmConfigObj.getToken());
						obj.setId(sol.getSolicitacaoID());
						obj.setTaxista_id(taxiSetupObj.getTaxistaID());
						obj.setRegistro(RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData());

						if (!sol.getPassou_arredores_local() &&
								StatusSolicitacaoEnum.ACEITO.getData().equals(
										sol.getSolicitacao().getStatusSolicitacao().getStatus())) {
							service.enviar(obj);
						}
					});
				}
			}
		} else {
			// capturar ultima posicao depois distribuir esta
			UltimaPosicaoSetupObj ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregar(context);
			// Latitude comes first in this array, the order passed to taxistaNaArea for both the
			// block areas and the queue area.
			double[] posicaoAtual = {gpsDataObj.getLatitude(), gpsDataObj.getLongitude()};

			// verificar se ha area bloqueio defnida para o taxista
			TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);
			ConfiguracaoTaxistaSetupObj configuracaoTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(context);

			AreaTaxista areaTaxistaAtual = null;

			// verificar se o taxista se encontra em area bloqueio
			if (configuracaoTaxistaSetupObj.getAreas_bloqueio() != null &&
					configuracaoTaxistaSetupObj.getAreas_bloqueio().length > 0) {
				// The first configured block area whose polygon contains the position is used, and
				// the loop stops there.
				for (AreaTaxista areaTaxista : configuracaoTaxistaSetupObj.getAreas_bloqueio()) {
					double vertices[][] = areaTaxista.getVertices();
					// se taxista esta dentro da area de bloqueio
					if (Util.taxistaNaArea(vertices, posicaoAtual)) {
						areaTaxistaAtual = areaTaxista;
						break;
					}
				}
			}

			// An empty string stands for no area on both sides, so staying outside every area is
			// no change. Going from area "A" to no area counts as a change and shows the exit
			// message.
			String areaAtual = (taxiSetupObj.getAreaBloqueio() != null) ? taxiSetupObj.getAreaBloqueio().getArea_id() : "";
			String gpsArea = (areaTaxistaAtual != null) ? areaTaxistaAtual.getArea_id() : "";

			// verificar se houve mudanca na area atual bloqueio
			if (!areaAtual.equals(gpsArea)) {
				taxiSetupObj.setAreaBloqueio(areaTaxistaAtual);
				final AreaTaxista areaBloqueioFinal = areaTaxistaAtual;
				// The broadcast, toast and sound are posted to the main looper because this method
				// can run off the main thread and a Toast needs a looper thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						// Enviar o broadcast para a activity, atualizar o mapa
						Intent it = new Intent(INTENT_TAXISTA_AREA_BLOQUEIO);
						LocalBroadcastManager.getInstance(context).sendBroadcast(it);

						if (areaBloqueioFinal != null) {
							Toast.makeText(context.getApplicationContext(), Util.getDynamicString(context, R.string.area_bloqueio_entrada, areaBloqueioFinal.getNome()), Toast.LENGTH_LONG).show();
							ManagerUtil.playAreaBloqueio(context);
						} else {
							Toast.makeText(context.getApplicationContext(), Util.getDynamicString(context, R.string.area_bloqueio_saida), Toast.LENGTH_LONG).show();
						}
					}
				});

			}

			// verificar se taxista ainda esta dentro da area da fila
			double[][] areaFila = ultimaPosicaoSetupObj.getAreaAtual();
			if (areaFila != null &&
					!Util.taxistaNaArea(areaFila, posicaoAtual)) {
				// se tiver posicionado fora da area, forcar atualizacao de area
				PollingService polling = MessageController.getInstance(context).getPollingService();
				if (polling != null) {
					try {
						CrashUtil.log("Taxista fora da área de fila.");
						polling.callServicePosicaoNow();

					} catch (Exception e) {
					}
				}
			}
		}

		// verificar se pode receber solicitacao em espera
		// e relatar ao servidor caso a disponibilidade tenha mudado

		boolean isProximo = sol.podeReceberSolicitacaoEmEspera(context,
				gpsDataObj.getLatitude(), gpsDataObj.getLongitude());

		if (isProximo != sol.isDisponivelSolicitacaoEmEspera(context)) {
			// servico
			if (proximidadeDestinoService == null) {
				// Created on first need and reused afterwards, so its callback keeps referring to
				// the request object loaded on that first call.
				proximidadeDestinoService = new ProximidadeDestinoService(context, (msg, obj) -> {
					// nao precisa processar a mensagem de erro
					if (!(obj instanceof ProximidadeDestinoObj)) {
						return;
					}
					ProximidadeDestinoObj proximidadeDestinoObj = (ProximidadeDestinoObj) obj;

					if (proximidadeDestinoObj.isSuccess()) {
						// salva status no cache
						sol.setDisponivelSolicitacaoEmEspera(context, proximidadeDestinoObj.isProximo(),
								proximidadeDestinoObj.getTime());
					}
				});
			}

			// invoca o servico e envia a atualizacao
			proximidadeDestinoService.enviar(isProximo);
		}


		// Called last, after all the checks above have used the fix.
		if (onReceiveNewLocationCallback != null) {
			onReceiveNewLocationCallback.callback(null, gpsDataObj);
		}
	}

	public Location getLastFusedLocation() {
		// Without permission the provider-change broadcast is sent, matching setupLocationUpdates,
		// and null is returned.
		if (!ManagerUtil.hasLocationPermissions(context)) {
			sendBroadcastChangeProvider(context);
			return null;
		}
		// A new last-location task is used when it is already complete; otherwise the task kept
		// from the previous call, which has had time to finish. The new task is kept for the next
		// call. The result is used only from a successful task, and may still be null.
		if (mFusedLocationClient != null && mLastLocationTask != null) {
			Task<Location> novaTarefa = mFusedLocationClient.getLastLocation();
			Task<Location> tarefa = novaTarefa.isComplete() ? novaTarefa : mLastLocationTask;
			mLastLocationTask = novaTarefa;
			if (tarefa.isComplete() && tarefa.isSuccessful()) {
				return tarefa.getResult();
			}
		}
		return null;
	}

	/**
	 * True only after setupLocationUpdates has stored a task that finished successfully; even then
	 * the location it holds may be null.
	 */
	public boolean hasFusedLocation() {
		return mFusedLocationClient != null
				&& mLastLocationTask != null
				&& mLastLocationTask.isComplete()
				&& mLastLocationTask.isSuccessful();
	}

	private static JSONObject searchLocationJson(double lat, double lng, int maxResults, Context context) throws Exception {
		return null;
	}

	private static JSONObject searchLocationJson(String location, int maxResults, Context context) throws Exception {
		return null;
	}

	/**
	 * Takes three parameters in order: a Context, then either a GPSDataObj (reverse lookup) or a
	 * String (forward lookup), then the ICallbackAddress that receives the result on the main
	 * thread.
	 */
	private class EnderecoAsyncTask extends AsyncTask<Object, Void, EnderecoObj> {

		private ICallbackAddress cb;
		private Context contexto;

		public EnderecoAsyncTask() {
			this.cb = null;
		}

		@Override
		protected EnderecoObj doInBackground(Object... params) {
			EnderecoObj address = null;
			contexto = ((Context) params[0]).getApplicationContext();
			String enderecoDigitado = null;
			GPSDataObj gps = null;
			boolean isGPS = params[1] instanceof GPSDataObj;
			if (isGPS) {
				gps = (GPSDataObj) params[1];
			} else {
				enderecoDigitado = (String) params[1];
			}
			this.cb = (ICallbackAddress) params[2];
			boolean completo = false;
			// Up to 3 attempts with a 2 s pause before the second and third, so the worst case is
			// three geocoder calls plus 4 s of sleeping. When the geocoder finds nothing,
			// translateAddress throws on the null Address, and that attempt counts as incomplete.
			int tentativas = 3;

			while (!completo && tentativas > 0) {
				try {
					if (tentativas < 3) { //espera 2 segundos entre as tentativas
						Thread.sleep(2000);
					}

					if (isGPS) {
						// buscar Endereço da Latitude , Longitude, caso não encontra, tentar novamente
						address = translateAddress(searchLocationGeocoder(gps.getLatitude(), gps.getLongitude(), 1, contexto));
						// A reverse lookup counts only when both city and street text are filled;
						// a forward lookup only needs coordinates.
						completo = !Util.ehVazio(address.getCidade()) && !Util.ehVazio(address.getEndereco());
					} else {
						address = translateAddress(searchLocationGeocoder(enderecoDigitado, 1, contexto));
						completo = address.getLatLng() != null;
					}
				} catch (Exception e) {
					completo = false;
				}
				tentativas--;
			}

			// After all attempts fail, any partial result is discarded for a new EnderecoObj. If
			// that object is not finishing it is cleared; otherwise its finishing flag is reset
			// and, for coordinate lookups, its address text is set from the string resource
			// formatted with the two coordinates.
			if (!completo) {
				address = new EnderecoObj();
				//para caso houvessemos finalizado a view.
				if (!address.isFinishing()) {
					address.apagar();
				} else {
					// apagar somente caso não estivesse finalizando a tela.
					address.setFinishing(false);
					// pondo o endereço para definitivo pelo menos.
					if (gps != null)
						address.setEndereco(String.format(contexto.getResources().getString(R.string.tripaddressfinshingerror), gps.getLatitudeString(), gps.getLongitudeString()));
				}
			}

			return address;
		}

		/**
		 * Forward geocoding with the default locale. I/O and argument errors are swallowed and
		 * give null, as does an empty result; otherwise only the first match is returned.
		 */
		private Address searchLocationGeocoder(String location, int maxResults, Context context) {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> listaEnderecos = null;
			try {
				listaEnderecos = geocoder.getFromLocationName(location, maxResults);

			} catch (IOException e) {

			} catch (IllegalArgumentException e) {

			}

			Address addr = null;
			if (listaEnderecos != null && listaEnderecos.size() != 0) {
				addr = listaEnderecos.get(0);
				new ArrayList<>();
			}

			return addr;
		}

		/**
		 * Reverse geocoding with the same rules: null on error or no match, otherwise the first
		 * address.
		 */
		private Address searchLocationGeocoder(double lat, double lng, int maxResults, Context context) {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> listaEnderecos = null;
			try {
				listaEnderecos = geocoder.getFromLocation(lat, lng, maxResults);
			} catch (IOException e) {

			} catch (IllegalArgumentException e) {

			}
			Address add = null;
			if (listaEnderecos != null && listaEnderecos.size() != 0) {
				add = listaEnderecos.get(0);
			}
			return add;
		}

		private EnderecoObj translateJsonAddress(JSONObject json) {
			CrashUtil.log("Address: " + json.toString());
			return new EnderecoObj(json);
		}

		/**
		 * Logs the raw address before converting it; a null argument throws, which the retry loop
		 * handles as a failed attempt.
		 */
		private EnderecoObj translateAddress(Address address) {
			CrashUtil.log("Address: " + address.toString());
			return new EnderecoObj(address);
		}

		@Override
		protected void onPostExecute(EnderecoObj result) {
			// Runs on the main thread after doInBackground; the callback was read from the third
			// parameter there.
			cb.callback(result);
		}

	}

	private static class ParserJson {

		/**
		 * Rebuilds the URI from the URL's parts so the multi-argument URI constructor quotes
		 * characters that are illegal in a raw string, then performs a GET and parses the UTF-8
		 * body as JSON. Any failure is logged and null is returned.
		 */
		public static JSONObject getJSONfromURL(String url) {
			JSONObject my_object = null;
			try {
				//http get
				HttpGet get;
				URL u = new URL(url);
				URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());

				get = new HttpGet(uri);

				//criando http client
				DefaultHttpClient client = new DefaultHttpClient();

				//http response
				HttpResponse response = client.execute(get);

				//http entidade
				HttpEntity entity = response.getEntity();

				// conexao
				String json = EntityUtils.toString(entity, "UTF-8");

				my_object = new JSONObject();
				my_object = new JSONObject(json);

			} catch (Exception e) {

				Util.dlog("Error in http connection " + e.toString());
			}
			return my_object;
		}
	}

	// Formas nomeadas de ICallbackAddress usadas pelas telas; o endereço chega pelo método próprio.
	public interface EnderecoRetornadoCallback extends ICallbackAddress {
		/**
		 * Implementers supply only this method; the default callback below forwards every result
		 * to it, including null.
		 */
		void enderecoRetornado(EnderecoObj endereco);
		default void callback(EnderecoObj endereco) { enderecoRetornado(endereco); }
	}

	public interface IEnderecoCallback extends ICallbackAddress {
		void processarEndereco(EnderecoObj endereco);
		default void callback(EnderecoObj endereco) { processarEndereco(endereco); }
	}
}
