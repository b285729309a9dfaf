/*
 * Base screen logic for the driver app's activities. It polls the last saved position on the
 * inherited handler and checks GPS and location permission on resume. It shows pending
 * cancellation and chat push messages and fetches the route distance to a pickup point. It also
 * starts or stops the floating icon and panic alert overlays through FloatingWidgetService.
 * onResume schedules the GPS check and the floating-widget decision 300 ms later, and onPause
 * either launches the out-of-app icon or removes both widgets. Static flags hold the GPS-dialog,
 * terms-request and pending-cancellation state across all instances, so a dialog or request begun
 * on one screen blocks the same one on the next.
 */
package br.com.dravotro.taxi.drivermachine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.FloatingWidgetActionEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.ResponsavelCancelamentoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.rota.BuscarRotaRunnable;
import br.com.dravotro.taxi.drivermachine.servico.rota.RotasObj;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.widget.FloatingWidgetService;

import java.io.Serializable;

/**
 * Subclasses can override refreshLocalizacao to react to position changes and canShowAlerts to
 * suppress the GPS dialog, the terms prompt and the overlay-permission prompt.
 */
public abstract class ControllerActivity extends FooterControllerActivity {

    /**
     * Keys passed to FloatingWidgetService to tell the icon widget (10) from the panic alert
     * widget (11), and used again with getInstanceFromId to find a running widget for removal; the
     * two values must stay distinct.
     */
    public static int FLOATING_ICON_WIDGET_ID = 10;
    public static int FLOATING_ALERT_WIDGET_ID = 11;

    /**
     * Static, so while one screen shows the GPS dialog no other instance opens a second one; it is
     * cleared by the dialog callbacks, by a successful GPS resolution result and by
     * resetShowMessage, which every onCreate calls.
     */
    private static boolean isShowingMensagemGPS = false;
    /**
     * Each run calls getGeoLocalizacao, which posts this same runnable again, forming a repeating
     * loop that onPause breaks by removing it from the handler.
     */
    private Runnable geoLocRunnable = new Runnable() {
        public void run() {
            getGeoLocalizacao();
        }
    };
    /**
     * Last position seen by getGeoLocalizacao, kept so that refreshLocalizacao fires only when the
     * saved position actually changes.
     */
    protected GPSDataObj gpsDataObj;
    protected ProgressBar progressBar;
    protected TextView txtPrevisaoDistancia;
    /**
     * Built once, on the first onResume, and posted again on every later resume.
     */
    protected Runnable floatingWidgetRunnable;
    /**
     * Master switch for both floating widgets; verificarExibicaoFloatingWidget, onPause and
     * exibirFloatingAlertNoApp all return or remove widgets when it is false.
     */
    protected boolean exibirFloatingIcon = true;
    /**
     * Loaded in onCreate; read for the panic-button flag and for whether a terms acceptance is
     * pending.
     */
    ConfiguracaoTaxistaSetupObj configObj;
    /**
     * Stops carregarTelaSolicitarPermissao from opening the permission screen twice;
     * onActivityResult clears it when either permission request code returns.
     */
    boolean solicitandoPermissaoLocalizacao = false;
    /**
     * Lets only one overlay-permission prompt be scheduled at a time; only the prompt's callback
     * sets it back to false.
     */
    private boolean requestingOverlayPermission;
    /**
     * Static lock so only one ObterTermoAtualService request runs at a time across all instances;
     * released in the service callback or when no acceptance is pending.
     */
    private static boolean termosServiceSendoUsado = false;

    /**
     * Hook called from getGeoLocalizacao only when a changed and valid position arrives; empty
     * here.
     */
    protected void refreshLocalizacao() {}

    /**
     * Set when the terms screen returns without RESULT_OK; while true,
     * verificarAtualizacaoPendenteDeTermos does not ask again.
     */
    private static boolean negouAceiteTermos = false;
    /**
     * Cancellation reason and responsible party held back while a waiting request id exists, to be
     * shown by a later validarMensagemCancelamento call once none does.
     */
    private static MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamentoPendente;
    private static String responsavelCancelamentoPendente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        // Clears the static GPS-dialog flag so a flag left set by an earlier screen does not block
        // the dialog on this one.
        resetShowMessage();
    }


    /**
     * Recupera a posição GPS
     */
    protected void getGeoLocalizacao() {
        // Becomes true only when the position changed and is invalid; it decides between the 2 s
        // retry and the normal 10 s interval.
        boolean pendente = false;

        // The position is reloaded from saved preferences on each tick, not taken from a live fix.
        UltimaPosicaoSetupObj ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregarForceSharedPrefs(ControllerActivity.this);
        // GPSDataObj takes longitude first, then latitude.
        GPSDataObj lastGpsDataObj = new GPSDataObj(ultimaPosicaoSetupObj.getLng(), ultimaPosicaoSetupObj.getLat());

        // When the saved position has not changed, nothing is refreshed and the next tick is in 10
        // s, even if that unchanged position is invalid.
        if (!lastGpsDataObj.equals(gpsDataObj)) {
            gpsDataObj = lastGpsDataObj;

            if (!isGeoLocValid(gpsDataObj)) {
                pendente = true;

                // Toast failures are swallowed so the retry below is still scheduled.
                try {
                    Toast.makeText(ControllerActivity.this, R.string.localizando, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

                // Removing before posting keeps a single pending tick. Example: a new invalid
                // position shows the toast and checks again in 2 s. A new valid one calls
                // refreshLocalizacao and waits 10 s.
                handler.removeCallbacks(geoLocRunnable);
                handler.postDelayed(geoLocRunnable, 2000);
            } else {
                refreshLocalizacao();
            }
        }

        if (!pendente) {
            handler.removeCallbacks(geoLocRunnable);
            handler.postDelayed(geoLocRunnable, 10000);
        }
    }

    /**
     * A null position counts as invalid; note that longitude is passed before latitude to
     * Util.invalidPosition.
     */
    protected boolean isGeoLocValid(GPSDataObj gpsDataObj2) {
        if (gpsDataObj2 == null) return false;
        return !Util.invalidPosition(gpsDataObj2.getLongitude(), gpsDataObj2.getLatitude());
    }

    /**
     * Hook; subclasses return false to suppress the GPS dialog, the terms request and the
     * overlay-permission prompt.
     */
    protected boolean canShowAlerts() { return true; }

    /**
     * Pressing OK cancels the dialog and finishes this activity; since the dialog is cancelable,
     * dismissing it with back leaves the screen open.
     */
    protected void createGpsDisabledAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.gps_desligado)
                .setTitle(R.string.aviso)
                .setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                finish();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the logout check, so exibirFloatingIconForaDoApp sees it even when the rest
        // of onResume is skipped after logout.
        isControllerActivity = true;
        if (loggedOut) return;
        ManagerUtil.unlockPhone(this.getWindow());

        // Runs before the GPS check so a pending cancellation message is handled first.
        validarMensagemCancelamento();

        // Delayed 300 ms; validarGps itself does nothing if the activity has been paused by then.
        handler.postDelayed(this::validarGps, 300);

        // Mensagem de chat push
        Intent i = getIntent();
        //Recupera a mensagem via Intent
        String chatMessage = i.getStringExtra("br.com.dravotro.drivermachine.message_chat_push");
        // The chat message comes from the intent extra first and, only if that is empty, from the
        // SHARED_PREFS key.
        if (Util.ehVazio(chatMessage)) {
            //Recupera a mensagem via SharedPrefs
            final SharedPreferences preferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            // Recupera a mensagem
            chatMessage = preferences.getString("PUSH_MESSAGE_KEY","");
            // The stored key is removed only when it held a message; commit writes synchronously
            // so the same message is not read twice.
            if (!Util.ehVazio(chatMessage)) {
                //Limpa a chave após recuperada
                preferences.edit().remove("PUSH_MESSAGE_KEY").commit();
            }
        } else {
            // Limpa a mensagem para nao apareça de novo ao voltar
            i.putExtra("br.com.dravotro.drivermachine.message_chat_push", "");
            // The extra is blanked and the intent re-set so a later onResume with the same intent
            // does not show the message again.
            setIntent(i);
        }
        // Notification 18 is dismissed on every resume that gets this far, whether or not a
        // message was found.
        Util.hideNotification(this, 18);
        if (!Util.ehVazio(chatMessage)) {
            Util.showMessageAviso(this, chatMessage);
        }
        // Removes the out-of-app icon, since the app is in front, then shows the panic alert or
        // removes it depending on verificarExibicaoFloatingWidget; nothing is shown if the app is
        // in the background.
        if (floatingWidgetRunnable == null) {
            floatingWidgetRunnable = new Runnable() {
                @Override
                public void run() {
                    removerFloatingIcon();
                    if (!isBackground()) {
                        if (verificarExibicaoFloatingWidget()) {
                            exibirFloatingAlertNoApp();
                        } else {
                            removerFloatingAlert();
                        }
                    }
                }
            };
        }

        handler.postDelayed(floatingWidgetRunnable, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the position loop while the screen is not visible.
        handler.removeCallbacks(geoLocRunnable);
        // The out-of-app icon is started only for a logged-in driver with the switch on and all
        // widget checks passing; verificarExibicaoFloatingWidget may also schedule the
        // overlay-permission prompt from here.
        if (taxiObj.getLogado() && exibirFloatingIcon && verificarExibicaoFloatingWidget()) {
            exibirFloatingIconForaDoApp();
        } else {
            removerFloatingIcon();
            removerFloatingAlert();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so later code that checks mc for null, such as onActivityResult, skips it after
        // destroy.
        mc = null;
    }

    private void validarMensagemCancelamento() {
        // Beyond the cases in the comment below, the block also runs whenever a static pending
        // reason exists, regardless of the saved request's status.
        SolicitacaoSetupObj solSetupObj = SolicitacaoSetupObj.carregar(ControllerActivity.this);
        // Exibe a mensagem se houver uma pendente, ou se a solicitação foi cancelada
        // com motivo para exibição e não pelo próprio taxista
        if (!(ControllerActivity.motivoCancelamentoPendente == null
                && (!StatusSolicitacaoEnum.CANCELADO.getData().equals(solSetupObj.getSolicitacao().getStatusSolicitacao().getStatus())
                || Util.ehVazio(solSetupObj.getMotivoCancelamento().getMotivoCorreto())
                || solSetupObj.getCanceladaPeloTaxista()))) {
            // After the message is acknowledged, the saved reason is replaced by an empty one and
            // the static pending values are cleared, so the same cancellation is not shown again.
            ICallback onSuccessCallback = (String errorMessage, Serializable resposta1) -> {
                solSetupObj.setMotivoCancelamento(new MotivoCancelamentoObj().new MotivoCancelamentoJson());
                solSetupObj.salvar(ControllerActivity.this);
                ControllerActivity.motivoCancelamentoPendente = null;
                ControllerActivity.responsavelCancelamentoPendente = null;
            };

            // While a waiting request exists the reason is only stashed, not shown. A later call
            // with no waiting request id shows the stashed one.
            if (solSetupObj.getSolicitacaoEsperaID() != null) {
                ControllerActivity.motivoCancelamentoPendente = solSetupObj.getMotivoCancelamento();
                ControllerActivity.responsavelCancelamentoPendente = solSetupObj.getResponsavelCancelamento();
            } else if (ControllerActivity.motivoCancelamentoPendente != null) {
                mostrarMensagemCancelamento(ControllerActivity.responsavelCancelamentoPendente,
                        ControllerActivity.motivoCancelamentoPendente, onSuccessCallback);
            } else {
                // Example: a request cancelled by someone other than the driver, with a reason and
                // no waiting request, is shown straight from the saved setup.
                mostrarMensagemCancelamento(solSetupObj.getResponsavelCancelamento(), solSetupObj.getMotivoCancelamento(), onSuccessCallback);
            }
        }
    }

    private void mostrarMensagemCancelamento(String responsavelCancelamento, MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento, ICallback onSuccessCallback) {
        // With a responsible party, the message names it through ResponsavelCancelamentoEnum's
        // description plus the reason; without one, only the reason goes into the generic text.
        if (responsavelCancelamento != null) {
            Util.showMessageAviso(ControllerActivity.this,
                    Util.getDynamicString(ControllerActivity.this, R.string.msgCancelamentoPessoa,
                            Util.getDynamicString(ControllerActivity.this, ResponsavelCancelamentoEnum.getDescricao(getApplicationContext(), responsavelCancelamento)),
                            motivoCancelamento),
                    onSuccessCallback);
        } else {
            Util.showMessageAviso(ControllerActivity.this,
                    Util.getDynamicString(ControllerActivity.this, R.string.msgCancelamento, motivoCancelamento),
                    onSuccessCallback);
        }
    }

    @Override
    protected void validarGps() {
        // GPS is checked only when the screen is active, the driver is LIVRE and no request id is
        // saved.
        if (!isPaused) {
            if (taxiObj.getStatus() == StatusTaxiEnum.LIVRE && Util.ehVazio(SolicitacaoSetupObj.carregar(this).getSolicitacaoID())) {
                LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(ControllerActivity.this);
                // On GPS enabled, the pending terms check runs; otherwise showMessageGPS opens the
                // GPS or permission flow. So terms are only requested once GPS is confirmed on.
                locationRetriever.isGPSEnabledAsync(
                        ControllerActivity.this,
                        new ICallback() {
                            @Override
                            public void callback(String msgError, Serializable obj) {
                                verificarAtualizacaoPendenteDeTermos();
                            }
                        }, (msgError, obj) -> showMessageGPS());
            }
        }
    }

    private void verificarAtualizacaoPendenteDeTermos() {
        // All three gates must pass; the static lock is taken before the config check and released
        // on both branches below.
        if (!negouAceiteTermos && canShowAlerts() && !termosServiceSendoUsado) {
            termosServiceSendoUsado = true;
            if (configObj.getAceite_pendente()) {
                ObterTermoAtualService service = new ObterTermoAtualService(this, new ICallback() {
                    @Override
                    public void callback(String msgError, Serializable result) {
                        // A null or unsuccessful response leaves the terms screen closed; the lock
                        // is released on every callback either way.
                        ObterTermoAtualObj response = result != null ? (ObterTermoAtualObj) result : null;
                        if (response != null ? response.isSuccess() : false) {
                            TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(
                                    ControllerActivity.this,
                                    response.getResponse(),
                                    false, false, false,
                                    TERMOS_USO_PRIVACIDADE_REQUEST_CODE);
                        }
                        termosServiceSendoUsado = false;
                    }
                });

                // mudarStatusTaxi(true) is called before the terms request is sent, and the
                // service runs without its progress indicator.
                mudarStatusTaxi(true);
                service.setShowProgress(false);
                service.enviar(new ObterTermoAtualObj());
            } else {
                termosServiceSendoUsado = false;
            }
        }
    }

    protected void acompanharSolicitacao() {
        // Opens the ride details screen with no extras.
        Intent i = new Intent(this, DetalhesCorridaActivity.class);
        startActivity(i);
    }

    protected void calcularDistancia(Double lat_partida, Double lng_partida) {
        // Null or exactly zero coordinates skip the whole route lookup, with no progress bar
        // shown.
        if (lat_partida != null && lng_partida != null && lat_partida != 0D && lng_partida != 0D) {
            // Origin is the last saved position and destination the pickup point, both built
            // longitude first.
            UltimaPosicaoSetupObj ultimaPosicaoSetupObj = UltimaPosicaoSetupObj.carregarForceSharedPrefs(ControllerActivity.this);
            GPSDataObj from = new GPSDataObj(ultimaPosicaoSetupObj.getLng(), ultimaPosicaoSetupObj.getLat());
            GPSDataObj to = new GPSDataObj(lng_partida, lat_partida);

            // The progress bar is looked up once and cached; it is only assigned when the layout
            // contains it.
            if (progressBar == null) {
                if (findViewById(R.id.progressBar) != null) {
                    progressBar = ((ProgressBar) findViewById(R.id.progressBar));
                }
            }

            progressBar.setVisibility(View.VISIBLE);

            final BuscarRotaRunnable rotaRunnable = new BuscarRotaRunnable(from, to, ControllerActivity.this, new ICallback() {

                @Override
                public void callback(String msgErro, Serializable obj) {
                    try {
                        // The route callback comes from the worker thread, so UI changes are
                        // posted to the handler's thread.
                        handler.post(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);

                                RotasObj rota = null;
                                if (obj != null && Util.ehVazio(msgErro)) {
                                    rota = (RotasObj) obj;
                                    // Only codErro 0 leads to saving and showing the distance; any
                                    // other code or error message just hides the progress bar.
                                    if (rota.getCodErro() == 0) {
                                        gravarDistanciaTempo(rota);
                                        apresentarDistancia(rota.getDistanciaMinima(), rota.getDistanciaMaxima());
                                    }
                                }
                            }

                            private void gravarDistanciaTempo(RotasObj rotaObj) {
                                // Example: min 2000 m and max 4000 m give a mean of 3000 m, saved
                                // as "3.0" km; durations 300 and 500 give "400.0" seconds.
                                Double distMedia = (rotaObj.getDistanciaMinima() + rotaObj.getDistanciaMaxima()) / 2.0D;
                                Double distKm = distMedia / 1000;
                                Double duracaoMedia = (rotaObj.getDuracaoMaxima() + rotaObj.getDuracaoMinima()) / 2.0D;
                                SolicitacaoSetupObj solicitacaoObj = SolicitacaoSetupObj.carregar(ControllerActivity.this);
                                solicitacaoObj.setKm(String.valueOf(distKm));
                                solicitacaoObj.setSec(String.valueOf(duracaoMedia));

                                // Only the distance fields are written back, through
                                // salvarDistancias.
                                solicitacaoObj.salvarDistancias(ControllerActivity.this);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });

            // Each call starts a new thread for the route request.
            Thread tDistanciaRunnable = new Thread(rotaRunnable);
            tDistanciaRunnable.start();
        }
    }

    /**
     * Returns the passenger distance in km for a ride object: 0 for null or unknown types, and 0
     * for scheduled rides after hiding the distance layout.
     */
    public double calcularDistancia(Object response) {
        if (response == null) return 0;
        CorridasDisponiveisObj.CorridaJson corridaDisponivel = null;
        CorridasPendentesObj.CorridaPendenteJson corridaPendente = null;
        TipoCorridaEnum tipoCorrida = null;
        if (response instanceof CorridasDisponiveisObj.CorridaJson) {
            corridaDisponivel = (CorridasDisponiveisObj.CorridaJson) response;
            tipoCorrida = TipoCorridaEnum.DISPONIVEIS;
        } else if (response instanceof CorridasPendentesObj.CorridaPendenteJson) {
            corridaPendente = (CorridasPendentesObj.CorridaPendenteJson) response;
            tipoCorrida = TipoCorridaEnum.PENDENTES;
        } else if (response instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorrida = TipoCorridaEnum.PROGRAMADAS;
        } else {
            return 0;
        }

        if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
            return 0;
        }

        Double distancia = 0.0;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            //Recupera informação de distancia
            CorridasDisponiveisObj.EventoSolicitacao[] evento = corridaDisponivel.getEventoSolicitacaos();
            // Uses the first event's first driver entry; with either array empty the distance is
            // 0.
            if (evento.length > 0 && evento[0].getTaxistaEventoSolicitacaos().length > 0) {
                // These parses only log bad pickup coordinates through CrashUtil; the returned
                // distance is not affected.
                try {
                    // Valida as coordenadas de partida
                    Double.valueOf(corridaDisponivel.getLat_partida());
                    Double.valueOf(corridaDisponivel.getLng_partida());
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }

                distancia = Double.valueOf(evento[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km());
            } else {
                distancia = 0.0;
            }
        } else {
            // Pending rides carry their distance directly.
            distancia = corridaPendente.getDistancia_km();
        }
        return distancia;
    }


    protected void apresentarDistanciaKm(Double distanciaEmKm) {
        // The text view is looked up once and cached; it may stay null if the layout lacks it.
        if (txtPrevisaoDistancia == null) {
            txtPrevisaoDistancia = ((TextView) findViewById(R.id.txtPrevisaoDistancia));
        }

        // Values up to 0.01 km (10 m) hide the distance layout. Example: 0.45 shows "450 m" and
        // 2.345 shows "2.35 Km". String.format uses the default locale, so the decimal separator
        // may be a comma.
        if (distanciaEmKm == null || distanciaEmKm <= 0.01) {
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
        } else {
            if (txtPrevisaoDistancia != null) {
                if (distanciaEmKm < 1) {
                    distanciaEmKm = distanciaEmKm * 1000;
                    txtPrevisaoDistancia.setText(String.format("%.0f m", distanciaEmKm));
                } else {
                    txtPrevisaoDistancia.setText(String.format("%.2f Km", distanciaEmKm));
                }
            }
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.VISIBLE);
            // The delivery or passenger icon is picked from the saved request's isEntrega flag;
            // exactly one of them is visible.
            if(SolicitacaoSetupObj.carregar(ControllerActivity.this).isEntrega()){
                findViewById(R.id.imgPrevisaoDistanciaEntrega).setVisibility(View.VISIBLE);
                findViewById(R.id.imgPrevisaoDistanciaPassageiro).setVisibility(View.GONE);
            }else{
                findViewById(R.id.imgPrevisaoDistanciaEntrega).setVisibility(View.GONE);
                findViewById(R.id.imgPrevisaoDistanciaPassageiro).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same distance formatting as apresentarDistanciaKm, with a travel time in parentheses
     * appended.
     */
    protected void apresentarDistanciaTempo(Double distanciaEmKm, Double duracaoEmSec) {
        if (txtPrevisaoDistancia == null) {
            txtPrevisaoDistancia = ((TextView) findViewById(R.id.txtPrevisaoDistancia));
        }

        String texto = "";

        if (distanciaEmKm == null || distanciaEmKm <= 0.01) {
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
        } else {
            if (txtPrevisaoDistancia != null) {
                if (distanciaEmKm < 1) {
                    distanciaEmKm = distanciaEmKm * 1000;
                    texto += String.format("%.0f m", distanciaEmKm);
                } else {
                    texto = String.format("%.2f Km", distanciaEmKm);
                }
            }

            // Durations up to 0.01 s are left out. Example: 0.8 km and 125.0 s give "800 m (" plus
            // Util.formataTempo of 125 plus ")".
            if (duracaoEmSec != null && duracaoEmSec > 0.01) {
                texto += " (" + Util.formataTempo(this, duracaoEmSec.intValue()) + ")";
            }
            txtPrevisaoDistancia.setText(texto);
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes distances in metres. A minimum of 0 hides the layout, and a range is shown only when
     * the minimum is below the maximum.
     */
    protected void apresentarDistancia(double distanciaMinima, double distanciaMaxima) {
        // The progress bar is hidden here only on the call that first finds and caches it.
        if (progressBar == null) {
            if (findViewById(R.id.progressBar) != null) {
                progressBar = ((ProgressBar) findViewById(R.id.progressBar));
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        if (txtPrevisaoDistancia == null) {
            if (findViewById(R.id.txtPrevisaoDistancia) != null) {
                txtPrevisaoDistancia = ((TextView) findViewById(R.id.txtPrevisaoDistancia));
            }
        }

        if (distanciaMinima == 0) {
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
        } else {
            // Distância ida
            String distancia = Util.formatarKilometragem(distanciaMinima * 0.001);
            if (distanciaMinima < 1000) {
                distancia += getResources().getString(R.string.passageiro_m);
            } else {
                distancia += getResources().getString(R.string.passageiro_km);
            }

            if (distanciaMinima < distanciaMaxima) {
                // Distância volta
                String distancia2 = Util.formatarKilometragem(distanciaMaxima * 0.001);
                if (distanciaMaxima < 1000) {
                    distancia += " - " + distancia2 + getResources().getString(R.string.passageiro_m);
                } else {
                    distancia += " - " + distancia2 + getResources().getString(R.string.passageiro_km);
                }
            }
            txtPrevisaoDistancia.setText(distancia);
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.VISIBLE);
        }

    }

    /**
     * True only when the switch and at least one widget preference are on, GPS is enabled or the
     * driver is not LIVRE, and overlay permission is granted.
     */
    protected boolean verificarExibicaoFloatingWidget() {
        PreferencesObj preferencesObj = PreferencesObj.getInstance(this);

        if (!exibirFloatingIcon || (!preferencesObj.isExibirFloatingAlert() && !preferencesObj.isExibirFloatingWidget())) return false;

        LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(ControllerActivity.this);
        if (!locationRetriever.isGPSEnabled(this) && taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE))
            return false;

        // Without overlay permission this returns false at once; a prompt is scheduled only if
        // alerts are allowed and none is already pending.
        if (!ManagerUtil.hasSystemOverlayPermission(this)) {
            if (!canShowAlerts()) return false;
            if (!requestingOverlayPermission) {
                requestingOverlayPermission = true;
                // Runs from ManagerUtil.checkSystemOverlayPermission's flow; the text names the
                // panic button only when it is configured, then turns the widget preferences off
                // and allows a new prompt.
                ICallback callback = (msgError, obj) -> {
                    if (configObj.getExibe_botao_panico()) {
                        Util.showMessageAviso(this, "Não foi possível exibir os seguintes itens:\n" +
                                "- Botão de pânico\n" +
                                "- Ícone flutuante\n\n" +
                                "Para habilita-los, marque no menu de personalizações.");
                    } else {
                        Util.showMessageAviso(this, "Não foi possível exibir o seguinte item:\n" +
                                "- Ícone flutuante\n\n" +
                                "Para habilitá-lo, marque no menu de personalizações.");
                    }

                    // Desabilita as chaves e registra nas preferências
                    preferencesObj.setFloatingWidgetPrefs(false);
                    requestingOverlayPermission = false;
                };
                // The prompt opens 2 s later and is dropped if the screen is paused or alerts are
                // disallowed by then.
                handler.postDelayed(() -> {
                    if (!canShowAlerts() || isPaused) return;
                    if (configObj.getExibe_botao_panico()) {
                        ManagerUtil.checkSystemOverlayPermission(this, "Habilite a opção \"Permitir sobreposição a outros apps\" na tela a seguir para habilitar a solicitação em espera, o botão de pânico e o ícone flutuante", callback);
                    } else {
                        ManagerUtil.checkSystemOverlayPermission(this, "Habilite a opção \"Permitir sobreposição a outros apps\" na tela a seguir para habilitar a solicitação em espera e o ícone flutuante", callback);
                    }
                }, 2000);
            }
            return false;
        }

        return true;
    }

    /**
     * Exibe o alerta flutuante (botão de pânico) dentro do app ou o remove
     */
    protected void exibirFloatingAlertNoApp() {
        PreferencesObj preferencesObj = PreferencesObj.getInstance(this);

        // The panic alert needs its preference, the panic-button config and the master switch;
        // failing any removes a running alert.
        if (preferencesObj.isExibirFloatingAlert() && configObj.getExibe_botao_panico() && exibirFloatingIcon) {
            // Started only when no widget with the alert id exists, so repeated resumes do not
            // start a second alert. Click shows the panic toast, long click triggers panic, and no
            // dismiss action is offered.
            if (FloatingWidgetService.getInstanceFromId(FLOATING_ALERT_WIDGET_ID) == null) {
                Intent floatingAlertService = new Intent(this, FloatingWidgetService.class);
                floatingAlertService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ID, FLOATING_ALERT_WIDGET_ID);
                floatingAlertService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_FOREGROUND, R.drawable.warning_icon);
                floatingAlertService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_CLICK_ACTION, FloatingWidgetActionEnum.TOAST_PANICO.getData());
                floatingAlertService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION, FloatingWidgetActionEnum.PANICO.getData());
                floatingAlertService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION, false);
                startService(floatingAlertService);
            }
        } else {
            removerFloatingAlert();
        }
    }

    protected void exibirFloatingIconForaDoApp() {
        final PreferencesObj prefs = PreferencesObj.getInstance(this);
        // On Android 6.0 (M) and later, without overlay permission nothing is scheduled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !ManagerUtil.hasSystemOverlayPermission(this)) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked 300 ms after the call, so the state read is the one at that moment; the
                // in-app alert is removed once another screen is in front or the app is in the
                // background.
                if (!isControllerActivity || isBackground) {
                    removerFloatingAlert();
                }

                // The icon starts only in the background; clicking brings the app forward, and a
                // long click triggers panic only if the panic button is configured and enabled.
                if (prefs.isExibirFloatingWidget() && isBackground) {
                    Intent floatingIconService = new Intent(ControllerActivity.this, FloatingWidgetService.class);
                    floatingIconService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ID, FLOATING_ICON_WIDGET_ID);
                    floatingIconService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_CLICK_ACTION, FloatingWidgetActionEnum.BRING_APP_TO_FOREGROUND.getData());
                    if (configObj.getExibe_botao_panico() && prefs.isExibirFloatingAlert()) {
                        floatingIconService.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION, FloatingWidgetActionEnum.PANICO.getData());
                    }
                    startService(floatingIconService);
                }
            }
        }, 300);
    }

    protected void removerFloatingAlert() {
        // Stops the alert widget if one is running under its id; otherwise does nothing.
        FloatingWidgetService.FloatingWidget alertWidget = FloatingWidgetService.getInstanceFromId(FLOATING_ALERT_WIDGET_ID);
        if (alertWidget != null) alertWidget.doStop();
    }

    protected void removerFloatingIcon() {
        // Same as removerFloatingAlert, for the icon widget's id.
        FloatingWidgetService.FloatingWidget iconWidget = FloatingWidgetService.getInstanceFromId(FLOATING_ICON_WIDGET_ID);
        if (iconWidget != null) iconWidget.doStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A declined GPS resolution shows the GPS message again; an accepted one clears the static
        // dialog flag.
        if (requestCode == ManagerUtil.GPS_RESOLUTION_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                showMessageGPS();
            } else {
                isShowingMensagemGPS = false;
            }
        } else if (requestCode == TERMOS_USO_PRIVACIDADE_REQUEST_CODE) {
            // Records whether the driver refused the terms; a refusal stops further terms prompts.
            if (resultCode == Activity.RESULT_OK) {
                negouAceiteTermos = false;
            } else {
                negouAceiteTermos = true;
            }
        } else if (requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO
                || requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE) {
            // Either permission screen returning clears the guard so it can be opened again.
            solicitandoPermissaoLocalizacao = false;
            // Without permission the driver is marked OCUPADO. With it, the LIVRE variant switches
            // status through mudarStatusTaxi(false), while the other variant asks the polling
            // service for an immediate status check.
            if (resultCode != Activity.RESULT_OK) {
                mudarStatusTaxi(true);
                taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            } else {
                isShowingMensagemGPS = false;
                if (requestCode == ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE) {
                    mudarStatusTaxi(false);
                } else {
                    // Força a consulta de status imediatamente
                    if (mc != null && mc.getPollingService() != null) {
                        mc.getPollingService().callServiceStatusNow();
                    }
                }
                // Sent only to receivers registered with LocalBroadcastManager, using the
                // platform's providers-changed action name so in-app listeners re-check location.
                Intent locationProviders = new Intent("android.location.PROVIDERS_CHANGED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(locationProviders);
            }
        }
    }

    /**
     * Does nothing while alerts are disallowed or while a GPS dialog is already flagged as
     * showing.
     */
    public synchronized void showMessageGPS() {
        if (!canShowAlerts()) return;

        // aguarda até a mensagem anterior ter sido
        // fechada
        if (!isShowingMensagemGPS) {
            // Sem permissão de localização: abre a tela de solicitação
            final LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(this);
            // With no location permission the permission screen opens only for a LIVRE driver, and
            // the dialog flag is left unset.
            if (locationRetriever.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_SEM_PERMISSAO) {
                if (taxiObj.getStatus() == StatusTaxiEnum.LIVRE) {
                    carregarTelaSolicitarPermissao(false);
                }
                return;
            }
            // Set before the dialog is posted so calls arriving in between do nothing.
            isShowingMensagemGPS = true;

            handler.post(() -> {
                String textWifi = Util.getDynamicString(this, R.string.aviso_gps_indisponivel);
                String btnTextWifi = getString(R.string.habilitar_gps);

                // With GPS already on, the dialog asks to enable Wi-Fi search and its button says
                // activate; otherwise it asks to enable GPS.
                boolean isGpsEnabled = locationRetriever.isGPSEnabled(ControllerActivity.this);
                if (isGpsEnabled) {
                    textWifi = Util.getDynamicString(this, R.string.aviso_ativar_busca_por_wifi);
                    btnTextWifi = getString(R.string.ativar);
                }
                // The status and footer are updated before the dialog appears.
                mudarStatusTaxi(true);
                atualizarFooter();
                ICallback onClickWifiCallback = new ICallback() {
                    @Override
                    public void callback(String msgError, Serializable obj) {
                        // Both ManagerUtil.turnGPSOn callbacks do the same thing: call
                        // mudarStatusTaxi(false), refresh the footer and clear the flag.
                        ManagerUtil.turnGPSOn(ControllerActivity.this, new ICallback() {
                            @Override
                            public void callback(String msgError, Serializable obj) {
                                mudarStatusTaxi(false);
                                atualizarFooter();
                                isShowingMensagemGPS = false;
                            }
                        }, new ICallback() {
                            @Override
                            public void callback(String msgError, Serializable obj) {
                                mudarStatusTaxi(false);
                                atualizarFooter();
                                isShowingMensagemGPS = false;
                            }
                        });
                    }
                };
                Util.showMessageAvisoVertical(ControllerActivity.this,
                        getString(R.string.sem_sinal_gps),
                        R.drawable.ic_no_gps, R.drawable.circle_light_red_2,
                        textWifi, btnTextWifi, onClickWifiCallback,
                        null,
                        getString(R.string.fechar),
                        (msgError, obj) -> {
                            // Closing the dialog switches the redesigned footer to disconnected
                            // when that option is on, calls mudarStatusTaxi(true) and clears the
                            // flag.
                            if (configTaxistaObj.isUsarRedesignBotaoStatus())
                                configurarFooterDesconectado();

                            mudarStatusTaxi(true);
                            isShowingMensagemGPS = false;
                        }
                );
            });
        }
    }

    /**
     * Static, so it clears the flag shared by every instance; onCreate calls it on each screen
     * creation.
     */
    public static void resetShowMessage() {
        isShowingMensagemGPS = false;
    }

    /**
     * Skipped while paused or while a request is already open. The flag picks the request code,
     * and the LIVRE code makes onActivityResult switch status after a grant.
     */
    public void carregarTelaSolicitarPermissao(boolean mudarStatusAposConceder) {
        if (!isPaused && !solicitandoPermissaoLocalizacao) {
            solicitandoPermissaoLocalizacao = true;
            Intent i = new Intent(this, SolicitarPermissaoActivity.class);
            i.putExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO);
            startActivityForResult(i, mudarStatusAposConceder ? ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO_LIVRE : ManagerUtil.ACTIVITY_RESULT_TELA_PERMISSAO_LOCALIZACAO);
        }
    }

    /**
     * Only a change to free (ocupado false) needs location permission. Without it the permission
     * screen opens and false is returned, while a change to busy is always allowed.
     */
    public boolean podeMudarStatusTaxi(boolean ocupado) {
        // Verifica se o aplicativo tem a permissão de localização liberada
        if (!ocupado && !ManagerUtil.hasLocationPermissions(this)) {
            carregarTelaSolicitarPermissao(true);
            return false;
        }
        return true;
    }
}
