/*
 * Shows an incoming ride request as a full-screen window drawn over other apps and lets the driver
 * accept or reject it, either with two buttons or by dragging a seek bar, then sends the
 * acceptance to the server. notificarCorrida reloads the persisted driver, request and config
 * setup and checks eligibility in verificarAptoAceite, which stores the request in one of three
 * fields picked by tipoCorrida. exibirTelaAceite then inflates and fills the layout, starts the
 * countdown and adds the view to the WindowManager. An accept goes through aceitarCorrida to one
 * shared AceitarCorridaService, whose callback handles the wait, loss and win replies. doStop
 * removes the overlay and, when auto-disconnect is configured, counts requests the driver ignored.
 */
package br.com.dravotro.taxi.drivermachine.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.AceiteServiceBinding;
import br.com.dravotro.taxi.drivermachine.databinding.AceiteServiceBindingImpl;
import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.ParadaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SolicitacaoRecebidaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.AceitarCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.AvistarCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.RegistroExibicaoAceiteService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.TagsAdapter;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles clicks for the button layout and the background. Subclasses can override the protected
 * hooks (aceitarCorrida, esperaAceite, derrotaAceite, vitoriaAceite, onPostAceitarCorrida,
 * onPostDerrotaAceite, getCorridaEventoSolicitacaoID, acompanharSolicitacao) and register
 * listeners through the protected setters.
 */
public class FloatingAceiteWidget implements View.OnClickListener {
    // delay para atualizar a barra do temporizador, sem gagueira
    private static final int ANIM_DELAY_PROGRESSBAR = 50;
    // tempo configurável do aceite, em segundos
    private static Integer TEMPO_ACEITE_SEGUNDOS = 10;
    /**
     * Drag thresholds. Progress strictly above PROGRESSO_ACEITE accepts and progress strictly
     * below PROGRESSO_RECUSA rejects. On release, any value from 5 to 95 inclusive snaps back to
     * 50, the centre set by resetSlide.
     */
    private static int PROGRESSO_ACEITE = 95;
    private static int PROGRESSO_RECUSA = 5;
    /**
     * Created lazily by prepararAceitarCorridaService and then reused for every later request this
     * instance shows. Its callback therefore reads whatever request the fields hold when the reply
     * arrives.
     */
    protected AceitarCorridaService aceitarService = null;
    private Context ctx;
    private View view;
    private WindowManager wm;
    private WindowManager.LayoutParams params;
    /**
     * Only the field that matches tipoCorrida is meaningful. verificarAptoAceite sets that one
     * field and leaves the other two holding whatever they held before.
     */
    private CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
    private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;
    private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada = null;
    private FcmConfigObj configObj;
    private TaxiSetupObj taxiObj;
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private TagsAdapter tagsAdapter;
    private RotaAdapter rotaAdapter;
    /**
     * Drives every getter below. When the value is neither DISPONIVEIS nor PENDENTES, most getters
     * fall through to corridaEscolhidaProgramada.
     */
    private TipoCorridaEnum tipoCorrida;
    /**
     * Set only for DISPONIVEIS requests. Its first element feeds the reject-list check in
     * verificarAptoAceite and the request time in getDataHoraSolicitacao.
     */
    private CorridasDisponiveisObj.EventoSolicitacao[] eventos;
    /**
     * Makes notificarCorrida refuse new requests while an overlay is active. exibirTelaAceite sets
     * it to true; doStop(true) and a failed display clear it. doStop(false) keeps it set while the
     * server asks the driver to wait.
     */
    private boolean isExibindoAceite = false;
    /**
     * Chooses between the drag seek bar and the two buttons. It also sets the countdown refresh
     * rate: every 50 ms in drag mode, every 500 ms in button mode.
     */
    private boolean isBotaoArrastavel = true;
    /**
     * When true, rejected requests are filtered out in verificarAptoAceite and the timeout
     * countdown is started in exibirTelaAceite.
     */
    private boolean rejeitarIgnoradas;
    private AceiteServiceBinding binding;
    private boolean aceitandoCorrida = false;
    /**
     * Nudge animations returned by animarAceite. onProgressChanged stops both as soon as the seek
     * bar moves.
     */
    private AnimatorSet seekAceiteAnimation;
    private AnimatorSet progressBarAnimation;
    /**
     * Latch so that one drag past a threshold fires only one accept or reject, even though
     * onProgressChanged keeps firing while the finger moves. Cleared on release.
     */
    private boolean botaoArrastavelAtuou = false;

    /**
     * Fade length in milliseconds for both showing and hiding. doStop delays removeView by the
     * same amount so the fade-out can finish before the view is detached.
     */
    private int ANIMATION_DURATION = 200;

    /**
     * Bound to the main looper, so work posted from network callbacks or timers touches views and
     * shows toasts on the UI thread.
     */
    private Handler handler;

    /**
     * elapsedRealtime at which the countdown started; 0 means it has not started. doStop resets it
     * to 0, so the next contarTempoAceite tick sees a huge elapsed time and ends the loop.
     */
    private long startingTime = 0;
    /**
     * Whether the driver acted on the current overlay. Reset for each display; doStop reads it to
     * choose between clearing and growing the ignored-request count.
     */
    private boolean interagiuComATela = false;

    /**
     * Marker text that getFatorPelaObservacao searches for inside the observation to extract a
     * multiplier.
     */
    private String tarifaDinamicaHardCoded = "Tarifa dinâmica:";

    /**
     * Optional listeners registered by subclasses. Each one is null-checked before it is called,
     * so any of them may be left unset.
     */
    private OnExibirCallback onExibirCallback;

    private OnFinishCallback onFinishCallback;

    private OnAceitarCallback onAceitarCallback;

    private OnRejeitarCallback onRejeitarCallback;

    private OnVitoriaAceiteCallback onVitoriaAceiteCallback;

    private OnDerrotaAceiteCallback onDerrotaAceiteCallback;

    private OnFalhaAceiteCallback onFalhaAceiteCallback;

    /**
     * The handler uses the main looper whatever thread builds the widget. rejeitarIgnoradas is
     * fixed for the whole life of the instance.
     */
    public FloatingAceiteWidget(Context ctx, boolean rejeitarIgnoradas) {
        this.ctx = ctx;
        this.rejeitarIgnoradas = rejeitarIgnoradas;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Self-rescheduling countdown tick. Example with TEMPO_ACEITE_SEGUNDOS = 10 and 3400 ms
     * elapsed: floor(3.4) = 3, so 7 is shown and the bar is set to 3400 of a 10000 maximum. Once
     * 10000 ms have passed, segundos is 0 and the overlay is closed as ignored.
     */
    private void contarTempoAceite() {
        final long elapsedMillis = SystemClock.elapsedRealtime() - startingTime;
        // Whole seconds are floored, so the displayed number drops only when a full second has
        // passed.
        double elapsedSeconds = Math.floor(elapsedMillis / 1000.0);

        int segundos = (TEMPO_ACEITE_SEGUNDOS - (int) elapsedSeconds);
        if (segundos > 0) {
            if (isBotaoArrastavel) {
                binding.txtTemporizadorArrastavel.setText(Integer.toString(segundos));
                // The bar counts milliseconds, matching the maximum of TEMPO_ACEITE_SEGUNDOS *
                // 1000 set in exibirTelaAceite.
                binding.progressBarTemporizador.setProgress((int) elapsedMillis);
                handler.postDelayed(this::contarTempoAceite, ANIM_DELAY_PROGRESSBAR);
            } else {
                binding.btnAceitar.setText(Util.getDynamicString(ctx, R.string.aceitar_corrida_tempo, Integer.toString(segundos)));
                // Button mode shows only whole seconds inside the button label, so a half-second
                // refresh is enough.
                handler.postDelayed(this::contarTempoAceite, 500);
            }
        } else {
            // A null view means doStop already ran, for example after a tap, so the timeout does
            // nothing and the loop simply ends.
            if (view != null) {
                doStop(true);
            }
        }
    }

    /**
     * Closes the overlay and clears the showing flag; same as doStop(true).
     */
    public void doStop() {
        doStop(true);
    }

    /**
     * Closes the overlay. limpar = false removes the window but keeps isExibindoAceite set, which
     * blocks new requests while an ESPERA reply is pending.
     */
    public void doStop(boolean limpar) {

        // true && !false keeps the flag set; with limpar = true the result is always false.
        isExibindoAceite = isExibindoAceite && !limpar;

        startingTime = 0;


        // A second call for the same overlay returns here, after only resetting the flag and the
        // timer. The finish callback, the sound stop and the ignore counting therefore run once
        // per overlay.
        if (view == null) {
            return;
        }

        // guarda uma cópia, para se a tela for clicada e executar esse código 2x, ai ele funciona quando não é nulo
        View guardaTemp = view;

        // evita repetir o trabalho quando o click e o doStop são chamados um logo em seguida ao outro
        view = null;

        // Only a view that is attached to a window is faded and removed. If addView never ran,
        // there is nothing to detach.
        if (guardaTemp.getWindowToken() != null) {
            guardaTemp.animate().setDuration(ANIMATION_DURATION)
                    .alpha(0f);

            // Uses the captured guardaTemp because view is already null by the time this runs,
            // ANIMATION_DURATION ms later.
            handler.postDelayed(() -> {
                wm.removeView(guardaTemp);
            }, ANIMATION_DURATION);

            // Drag mode started these frame animations in exibirBotaoArrastavel, so they are
            // stopped only in that mode.
            if (isBotaoArrastavel) {
                ((AnimationDrawable) binding.imgSeekAceitar.getDrawable()).stop();
                ((AnimationDrawable) binding.imgSeekRejeitar.getDrawable()).stop();
            }
        }

        // Runs on every close that gets past the null check, including timeouts and background
        // taps.
        if (onFinishCallback != null) {
            onFinishCallback.onFinish();
        }

        // Stops the looping sound started by tocarSomDisponivel in exibirTelaAceite.
        ManagerUtil.eliminarLoopSom();

        // Auto-disconnect. Example with a limit of 3: a LIVRE driver lets three requests time out
        // in a row, the count reaches 3 >= 3, and MainTaxistaActivity opens with the inactivity
        // logout extra. Any interaction in between empties the list and restarts the count.
        if (configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente()) {
            if (interagiuComATela) {
                // limpa para o proximo
                taxiObj.limparSolicitacoesIgnoradas();
                taxiObj.salvar(ctx);
            } else {
                if (taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE)) {
                    // An ignored request is recorded only while the driver is LIVRE, so requests
                    // that time out while busy do not count.
                    taxiObj.adicionaSolicitacaoIgnorada(getSolicitacaoId());
                }

                if (taxiObj.getQuantidadeSolicitacoesIgnoradas() >= configTaxistaObj.getQuantidadeAceitesDesconectarAutomaticamente() && taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE)) {

                    // ctx may be a service or application context, so the new-task flag is
                    // required to start an activity from here.
                    Intent intent = new Intent(ctx, MainTaxistaActivity.class);
                    intent.putExtra(Util.LOGOUT_POR_INATIVIDADE, true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        }

    }


    /**
     * Exibe o aceite da solicitação recebida, se o taxista estiver apto a recebê-la
     */
    public synchronized boolean notificarCorrida(Object solicitacao) {

        // The setup objects are reloaded before the checks so eligibility uses the current
        // persisted state. Because the method is synchronized and exibirTelaAceite sets
        // isExibindoAceite inside it, a second concurrent call waits and then sees the flag as
        // true.
        solObj = SolicitacaoSetupObj.carregar(ctx);
        taxiObj = TaxiSetupObj.carregar(ctx);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        // Returns false both when another overlay is showing and when the request is not eligible;
        // the caller cannot tell these cases apart.
        if (isExibindoAceite) {
            return false;
        }

        if (!verificarAptoAceite(solicitacao)) {
            return false;
        }

        // The preference value "1" selects the drag seek bar; any other value, including null,
        // selects the buttons.
        isBotaoArrastavel = "1".equals(PreferencesObj.getInstance(ctx).getTipoBotaoAceite(configTaxistaObj));

        exibirTelaAceite();

        return true;
    }

    public boolean isExibindoAceite() {
        return isExibindoAceite;
    }

    /**
     * Depends on verificarAptoAceite having already set tipoCorrida and the matching request
     * field; otherwise the getters have no data to read.
     */
    public void exibirTelaAceite() {

        // Set before the setup steps; the catch block clears it again if any step throws.
        isExibindoAceite = true;

        // pega dados da tela atual
        try {
            wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);


            // correção do Android 8.0 para exibir por cima dos aplicativos
            int LAYOUT_FLAG;
            // Before Android 8.0 the phone window type was used for drawing over other apps. From
            // 8.0 on, apps must use TYPE_APPLICATION_OVERLAY for this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            LayoutInflater m = LayoutInflater.from(ctx);

            view = m.inflate(R.layout.aceite_service, null);

            // Full-screen overlay. NOT_FOCUSABLE leaves keyboard focus with the app underneath,
            // NOT_TOUCH_MODAL lets touches outside the window pass through, and the lock-screen
            // and turn-screen-on flags make it appear on a locked or sleeping device.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    ,
                    PixelFormat.TRANSLUCENT);

            view.setLayoutParams(params);

            // Reset for each request so that doStop judges only this overlay as interacted with or
            // ignored.
            interagiuComATela = false;

            // Must run before any accept, because aceitarCorrida sends through aceitarService.
            prepararAceitarCorridaService();

            // Bound to the newly inflated view; every later binding access targets this overlay
            // until the next display replaces it.
            binding = AceiteServiceBindingImpl.bind(view);

            configObj = FcmConfigObj.carregar(ctx);
            taxiObj = TaxiSetupObj.carregar(ctx);
            solObj = SolicitacaoSetupObj.carregar(ctx);

            // salva a hora da solicitação
            SolicitacaoSetupObj.setHoraSolicitacao(getDataHoraSolicitacao());

            configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);

            // Needs binding, tipoCorrida and the reloaded solObj, which is why it runs after those
            // are set.
            preencherInformacoes();


            if (isBotaoArrastavel) {

                exibirBotaoArrastavel();
            } else {

                // In button mode the two buttons route to onClick in this class.
                binding.btnRejeitar.setOnClickListener(this);
                binding.btnAceitar.setOnClickListener(this);
            }


            // Without rejeitarIgnoradas no countdown runs: startingTime stays 0 and the overlay
            // stays until the driver acts.
            if (rejeitarIgnoradas && !Util.ehVazio(String.valueOf(configTaxistaObj.getTempo_espera()))) {

                startingTime = SystemClock.elapsedRealtime();

                // A static field, so the last configured waiting time is shared by every instance.
                TEMPO_ACEITE_SEGUNDOS = configTaxistaObj.getTempo_espera();

                contarTempoAceite();

                // inicia num tempo e adiciona tanto conforme for passando para ficar bonito
                if (isBotaoArrastavel) {
                    // Set after the first tick, which is harmless because that tick's progress is
                    // only a few milliseconds.
                    binding.progressBarTemporizador.setMax(TEMPO_ACEITE_SEGUNDOS * 1000);
                }

            }


            // Checando.. se o método for chamando mais de uma vez acabo fechando uma tela na outra
            if (view.getWindowToken() == null) {
                // Starts transparent and fades in to full opacity over ANIMATION_DURATION.
                view.setAlpha(0f);
                wm.addView(view, params);
                view.animate()
                        .alpha(1f)
                        .setDuration(ANIMATION_DURATION);
            }

            // Tells the server that this driver has seen the request.
            AvistarCorridaService.avistarCorrida(ctx, getSolicitacaoId());
            if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
                // Marks the available request as viewed in the shared singleton list.
                CorridasDisponiveisTaxiObj.getInstance().setCorridaDisponivelVisualizada(corridaEscolhidaDisponivel.getId());
            }

            // The sound loops until doStop calls eliminarLoopSom.
            ManagerUtil.tocarSomDisponivel(ctx);

            SolicitacaoRecebidaObj solicitacaoEnvioModel = new SolicitacaoRecebidaObj();
            solicitacaoEnvioModel.setSolicitacaoID(getSolicitacaoId());
            solicitacaoEnvioModel.setTaxistaID(taxiObj.getTaxistaID());

            // Records on the server that the overlay was shown. Errors are only logged, and
            // setShowErrorMessage(false) keeps the service from showing its own message.
            RegistroExibicaoAceiteService registroExibicaoAceiteService = new RegistroExibicaoAceiteService(ctx, new ICallback() {
                @Override
                public void callback(String error, Serializable result) {
                    if (error != null) {
                        CrashUtil.logException(new Exception(error));
                    }
                }
            });
            registroExibicaoAceiteService.setShowErrorMessage(false);
            registroExibicaoAceiteService.enviar(solicitacaoEnvioModel);

        } catch (Exception e) {
            // Any exception during setup is logged and the flag is cleared. If a finish callback
            // is set it is called and the method returns without onExibir; otherwise execution
            // falls through and onExibir still fires.
            CrashUtil.logException(e);
            isExibindoAceite = false;

            if (onFinishCallback != null) {
                onFinishCallback.onFinish();
                return;
            }
        }

        if (onExibirCallback != null) {
            onExibirCallback.onExibir();
        }

    }

    /**
     * Checks run in this order: overlay permission, null input, known type (which also stores the
     * request), reject lists, then the driver status rules. Any failure returns false, but the
     * request fields may already be overwritten by then.
     */
    private boolean verificarAptoAceite(Object solicitacao) {
        boolean continuar = ManagerUtil.hasSystemOverlayPermission(ctx);

        if (!continuar || solicitacao == null) {
            return false;
        }

        if (solicitacao instanceof CorridasDisponiveisObj.CorridaJson) {
            tipoCorrida = TipoCorridaEnum.DISPONIVEIS;

            corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) solicitacao;

            eventos = corridaEscolhidaDisponivel.getEventoSolicitacaos();

        } else if (solicitacao instanceof CorridasPendentesObj.CorridaPendenteJson) {
            tipoCorrida = TipoCorridaEnum.PENDENTES;

            corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) solicitacao;

        } else if (solicitacao instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorrida = TipoCorridaEnum.PROGRAMADAS;

            corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) solicitacao;
        } else {
            return false;
        }

        if (rejeitarIgnoradas) {
            RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();
            // The event check reads eventos[0], so an available request is expected to carry at
            // least one event whenever rejeitarIgnoradas is on.
            if (rejeitarListSetupObj.isSolicitacaoIDRejected(getSolicitacaoId()) || (tipoCorrida == TipoCorridaEnum.DISPONIVEIS && rejeitarListSetupObj.isEventoSolicitacaoIDRejected(eventos[0].getId()))) {
                return false;
            }
        }

        // Reads taxiObj and solObj as loaded by notificarCorrida. Example: an OCUPADO driver with
        // no waiting request, whose waiting slot is reported available, passes all three status
        // checks.
        if (taxiObj.getStatus() != StatusTaxiEnum.LIVRE && solObj.getSolicitacaoEspera() != null) {
            return false;
        }

        // A current request id combined with no free waiting slot blocks any new request, whatever
        // the driver status.
        if (!Util.ehVazio(solObj.getSolicitacaoID()) && !solObj.isDisponivelSolicitacaoEmEspera(ctx)) {
            return false;
        }

        // A busy driver is offered requests only when the waiting slot is free.
        if (!solObj.isDisponivelSolicitacaoEmEspera(ctx) && taxiObj.getStatus() == StatusTaxiEnum.OCUPADO) {
            return false;
        }

        return true;
    }

    /**
     * Fills the overlay from the active request and persists the corporate flag. Rows whose values
     * are empty are hidden rather than shown blank.
     */
    private void preencherInformacoes() {

        final double valorGanho = getValorGanho();
        final String ganhoFormatado;

        // A gain of zero or less gives an empty string, which hides txtValorGanho below.
        ganhoFormatado = valorGanho > 0 ? Util.formatarMoeda(getValorGanho(), ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda()) : "";

        String paradas = "";
        if (!Util.ehVazio(getQtdParadas())) {
            // Example: "1" uses the singular string, "3" uses the plural one, and "0" leaves the
            // text empty. In delivery mode the row's visibility still depends on the raw string,
            // not on this count.
            int paradasCasted = Integer.parseInt(getQtdParadas());
            if (paradasCasted == 1) {
                paradas = ctx.getString(R.string.qtd_parada, paradasCasted);
            } else if (paradasCasted > 1) {
                paradas = ctx.getString(R.string.qtd_paradas, paradasCasted);
            }
        }

        final String estimativaKm = Util.formatarDistanciaKm(getEstimativaKm());
        final String estimativaKmPartida = Util.formatarDistanciaKm(getEstimativaKmPartida());

        final String fator = getFatorDinamica();

        binding.txtValorGanho.setVisibility(Util.ehVazio(ganhoFormatado) ? View.GONE : View.VISIBLE);

        // Delivery rides show trip distance and stops. Passenger rides show pickup distance, the
        // surge factor and the average rating.
        if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao())) {
            binding.llEstimativaKmPassageiro.setVisibility(View.GONE);
            binding.llFatorDinamica.setVisibility(View.GONE);
            binding.llEstimativaKm.setVisibility(Util.ehVazio(estimativaKm) ? View.GONE : View.VISIBLE);
            binding.llParadas.setVisibility(Util.ehVazio(getQtdParadas()) ? View.GONE : View.VISIBLE);
            binding.llAvaliacaoMedia.setVisibility(View.GONE);
        } else {
            binding.llEstimativaKmPassageiro.setVisibility(Util.ehVazio(estimativaKmPartida) ? View.GONE : View.VISIBLE);
            binding.llFatorDinamica.setVisibility(Util.ehVazio(fator) ? View.GONE : View.VISIBLE);
            binding.llEstimativaKm.setVisibility(View.GONE);
            binding.llParadas.setVisibility(View.GONE);
            binding.llAvaliacaoMedia.setVisibility(Util.ehVazio(getAvaliacaoMedia()) ? View.GONE : View.VISIBLE);
        }


        binding.btnAceitar.setVisibility(isExibirAceitar() ? View.VISIBLE : View.GONE);
        binding.btnRejeitar.setVisibility(isExibirRejeitar() ? View.VISIBLE : View.GONE);
        binding.rlObservacao.setVisibility(Util.ehVazio(getObservacao()) ? View.GONE : View.VISIBLE);
        binding.txtObservacao.setText(getObservacao());

        // Delayed 100 ms so the text is laid out before checking for ellipsis. A tap then toggles
        // between 2 and 10 lines and rotates the arrow by 90 degrees in either direction.
        handler.postDelayed(() -> {
            if (Util.hasEllipsis(binding.txtObservacao)) {
                binding.imgExpandir.setVisibility(View.VISIBLE);
                binding.rlObservacao.setOnClickListener(v -> {
                    if (binding.txtObservacao.getMaxLines() == 2) {
                        // Exibir a anotação completa
                        binding.txtObservacao.setMaxLines(10);
                        binding.imgExpandir.animate().rotation(90);
                    } else {
                        // Exibir a observação com 2 linhas
                        binding.txtObservacao.setMaxLines(2);
                        binding.imgExpandir.animate().rotation(-90);
                    }
                });
            } else {
                binding.imgExpandir.setVisibility(View.GONE);
            }
        }, 100);


        binding.txtOS.setText("#" + getSolicitacaoId());

        binding.txtEstimativaKmPassageiro.setText(estimativaKmPartida);
        if (!Util.ehVazio(fator)) {
            // Parsed as a float and printed with one decimal using the English locale, so a
            // decimal point is always used. For example, "2" becomes "2.0x".
            binding.txtFatorDinamica.setText(String.format(Locale.ENGLISH, "%.1fx", Float.parseFloat(fator)));
        }

        binding.txtEstimativaKm.setText(estimativaKm);
        binding.txtParadas.setText(paradas);
        binding.txtValorGanho.setText(ganhoFormatado);
        binding.txtAvaliacaoMedia.setText(getAvaliacaoMedia());

        // The plain label; in button mode contarTempoAceite replaces it with the countdown text on
        // its first tick.
        binding.btnAceitar.setText(Util.getDynamicString(ctx, R.string.aceitar_corrida));

        carregarRota(ctx, binding.rvRota);
        carregarTags(ctx, binding.rvTags);

        // A request paid by ticket or voucher is marked as corporate, and the flag is saved for
        // the later screens.
        solObj.setCorridaCoorporativa(false);

        if (isPedidoViaTicket() || isPedido_via_voucher()) {
            solObj.setCorridaCoorporativa(true);
        }

        solObj.salvar(ctx);

    }


    /**
     * Returns the driver-to-pickup distance in km; unknown types, null input and scheduled
     * requests give 0. For an available request the value comes from the first driver entry of the
     * first event. If that entry is missing, the method logs, closes the overlay with doStop() and
     * returns 0.
     */
    public double calcularDistancia(Object solicitacao) {
        double distancia = 0;

        if (solicitacao == null) {
            return distancia;
        }

        TipoCorridaEnum tipoCorrida;
        CorridasDisponiveisObj.CorridaJson corridaDisponivel = null;
        CorridasPendentesObj.CorridaPendenteJson corridaPendente = null;

        if (solicitacao instanceof CorridasDisponiveisObj.CorridaJson) {
            tipoCorrida = TipoCorridaEnum.DISPONIVEIS;
            corridaDisponivel = (CorridasDisponiveisObj.CorridaJson) solicitacao;
        } else if (solicitacao instanceof CorridasPendentesObj.CorridaPendenteJson) {
            tipoCorrida = TipoCorridaEnum.PENDENTES;
            corridaPendente = (CorridasPendentesObj.CorridaPendenteJson) solicitacao;
        } else if (solicitacao instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorrida = TipoCorridaEnum.PROGRAMADAS;
        } else {
            return distancia;
        }

        if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
            return 0;
        }

        Double estimativa_km = 0D;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {

            final CorridasDisponiveisObj.EventoSolicitacao[] eventos = corridaDisponivel.getEventoSolicitacaos();

            if (eventos.length > 0 && eventos[0].getTaxistaEventoSolicitacaos().length > 0) {
                estimativa_km = eventos[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km();
            } else {
                CrashUtil.logException(new Exception("Solicitação sem distância, vamos esconder..."));

                // esconde o aceite
                doStop();
            }

        } else {
            // Pending requests carry the distance directly on the request object.
            estimativa_km = corridaPendente.getDistancia_km();
        }

        return estimativa_km;
    }


    /**
     * Builds the route list as pickup, then stops, then destination, and hands it to RotaAdapter.
     * If the list ends up empty, the RecyclerView is hidden.
     */
    public void carregarRota(Context ctx, RecyclerView rvRota) {
        final ArrayList<ParadaObj> paradas = getParadas();

        final ArrayList<EnderecoRota> lista = new ArrayList<EnderecoRota>();
        final ConfiguracaoTaxistaSetupObj dados = ConfiguracaoTaxistaSetupObj.carregar(ctx);

        if (!Util.ehVazio(getEndereco())) {
            final EnderecoRota endereco = new EnderecoRota();

            // Example: "Rua A", district "Centro" and city "X" give "Rua A - Centro, X". The city
            // is left out when it matches the configured city name, ignoring case.
            String infoEndereco = getEndereco();
            if (!Util.ehVazio(getBairro())) {
                infoEndereco += Util.ehVazio(infoEndereco) ? "" : " - ";
                infoEndereco += getBairro();
            }

            // evitar redundancias
            if (!Util.ehVazio(getCidade()) && !getCidade().equalsIgnoreCase(dados.getNomeCidadeBandeira())) {
                infoEndereco += ", " + getCidade();
            }

            endereco.setEndereco(infoEndereco);
            endereco.setTipo(EnderecoRota.ENDERECO_PARTIDA);
            lista.add(endereco);
        }

        if (paradas != null && !paradas.isEmpty()) {

            for (ParadaObj parada : paradas) {
                final EnderecoRota endereco = new EnderecoRota();

                // Each stop's address and district are joined the same way as the pickup, but no
                // city is added.
                String infoEndereco = parada.getEndereco_parada();
                if (!Util.ehVazio(parada.getBairro_parada())) {
                    infoEndereco += Util.ehVazio(infoEndereco) ? "" : " - ";
                    infoEndereco += parada.getBairro_parada();
                }
                endereco.setEndereco(infoEndereco);
                endereco.setTipo(EnderecoRota.ENDERECO_PARADA);
                lista.add(endereco);
            }

        } else if (getQtdParadasRota() > 0) {

            // When the request reports stops but sends no stop list, one blank stop entry is added
            // so the route still shows that a stop exists.
            final EnderecoRota endereco = new EnderecoRota();
            endereco.setEndereco("");
            endereco.setTipo(EnderecoRota.ENDERECO_PARADA);
            lista.add(endereco);
        }

        // apelido não usa
        if (!Util.ehVazio(getEnderecoDesejado())) {
            final EnderecoRota endereco = new EnderecoRota();
            String infoEndereco = getEnderecoDesejado();
            if (!Util.ehVazio(getBairroDesejado())) {
                infoEndereco += Util.ehVazio(infoEndereco) ? "" : " - ";
                infoEndereco += getBairroDesejado();
            }

            endereco.setEndereco(infoEndereco);
            endereco.setTipo(EnderecoRota.ENDERECO_DESTINO);
            lista.add(endereco);
        }


        if (lista.size() > 0) {
            // Delivery rides pass the pickup distance and passenger rides pass the trip estimate;
            // the other value is 0. getEstimativaKmPartida recomputes the distance through
            // calcularDistancia.
            rotaAdapter = new RotaAdapter(ctx, R.layout.list_rota_floating_aceite_row, true, getQtdParadasRota(), lista,
                    getNomeEmpresa(),
                    DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao()) ? getEstimativaKmPartida() : 0d,
                    DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipoOperacao()) ? getEstimativaKm() : 0d,
                    getTipoOperacao(),
                    isRetorno_rota()
            );
            rvRota.setLayoutManager(new LinearLayoutManager(ctx));
            rvRota.setAdapter(rotaAdapter);
        } else {
            rvRota.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the tags as a horizontal list; a null or empty array hides the RecyclerView.
     */
    public void carregarTags(Context ctx, RecyclerView rvTags) {

        if (getTags() == null || getTags().length == 0) {
            rvTags.setVisibility(View.GONE);
            return;
        }

        tagsAdapter = new TagsAdapter(ctx, getTags());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvTags.setLayoutManager(linearLayoutManager);
        rvTags.setAdapter(tagsAdapter);
    }


    /**
     * A free waiting slot shows Accept for any non-scheduled request. Otherwise Accept is hidden
     * for busy drivers and for scheduled requests. Example: a LIVRE driver, a PENDENTES request
     * and no free slot gives visible.
     */
    public boolean isExibirAceitar() {

        if (solObj.isDisponivelSolicitacaoEmEspera(ctx) && tipoCorrida != TipoCorridaEnum.PROGRAMADAS) {
            return true;
        }

        if (taxiObj.getStatus() == StatusTaxiEnum.OCUPADO || tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
            return false;
        }

        return true;
    }

    /**
     * Same first rule as isExibirAceitar. After it, Reject is shown only for DISPONIVEIS requests
     * from a driver who is not busy. Example: a LIVRE driver with a PENDENTES request and no free
     * slot sees Accept but not Reject.
     */
    public boolean isExibirRejeitar() {

        if (solObj.isDisponivelSolicitacaoEmEspera(ctx) && tipoCorrida != TipoCorridaEnum.PROGRAMADAS) {
            return true;
        }

        if (taxiObj.getStatus() == StatusTaxiEnum.OCUPADO || tipoCorrida != TipoCorridaEnum.DISPONIVEIS) {
            return false;
        }

        return true;
    }


    /**
     * Like the other getters below, this reads the available request, then the pending one, and
     * otherwise falls through to the scheduled request.
     */
    private String getSolicitacaoId() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getId();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getId();
        }

        return corridaEscolhidaProgramada.getId();
    }

    /**
     * Uses the first event's time for available requests and the request time for pending ones;
     * scheduled requests yield null.
     */
    private String getDataHoraSolicitacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return Util.getHoraFormatada(corridaEscolhidaDisponivel.getEventoSolicitacaos()[0].getData_hora());
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return Util.getHoraFormatada(corridaEscolhidaPendente.getData_hora_solicitacao());
        }

        return null;
    }

    /**
     * Assumes the hour text has at least five characters with the minutes at positions 3 and 4.
     * Example: "14:30:00" gives "14h30", after the formatted date and " - ".
     */
    private String getDataHoraFormatada() {
        return Util.getDataFormatada(corridaEscolhidaProgramada.getData()) + " - " + corridaEscolhidaProgramada.getHora().substring(0, 2) + "h" + corridaEscolhidaProgramada.getHora().substring(3, 5);
    }


    private String getObservacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getObservacao();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getObservacao();
        }

        return corridaEscolhidaProgramada.getObservacao();
    }

    private String[] getTags() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getTags();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getTags();
        }

        return corridaEscolhidaProgramada.getTags();
    }

    /**
     * Pulls a multiplier out of the observation text. Example: "Tarifa dinâmica: 1,5x" gives "
     * 1,5"; the comma is turned into a dot because no dot is present, and 1.5 is returned. If no
     * "x" follows the marker, substring throws, the error is logged, and null is returned.
     */
    private Double getFatorPelaObservacao() {
        String observacao = getObservacao();
        Double f = null;
        if (!Util.ehVazio(observacao) && observacao.contains(tarifaDinamicaHardCoded)) {
            try {
                int ini = observacao.indexOf(tarifaDinamicaHardCoded) + tarifaDinamicaHardCoded.length();
                int fim = observacao.indexOf("x", ini);
                String substring = observacao.substring(ini, fim);

                if (substring.contains(",") && !substring.contains(".")) {
                    substring = substring.replace(",", ".");
                }

                f = Double.parseDouble(substring.trim());
            } catch (Exception e) {
                CrashUtil.logException(e);
                f = null;
            }
        }

        return f;
    }

    private String getNota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getAviso_taxista();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getAviso_taxista();
        }

        return corridaEscolhidaProgramada.getAviso_taxista();
    }

    private boolean isPedidoViaTicket() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isPedido_via_ticket();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isPedido_via_ticket();
        }

        return corridaEscolhidaProgramada.isPedido_via_ticket();
    }

    private boolean isPedido_via_voucher() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isPedido_via_voucher();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isPedido_via_voucher();
        }

        return corridaEscolhidaProgramada.isPedido_via_voucher();
    }


    private String getCategoriaString() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_categoria();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_categoria();
        }

        return corridaEscolhidaProgramada.getNome_categoria();
    }

    private String getTipoOperacao() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getTipo_operacao();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getTipo_operacao();
        }

        return corridaEscolhidaProgramada.getTipo_operacao();
    }


    private String getEndereco() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEndereco_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEndereco_partida();
        }

        return corridaEscolhidaProgramada.getEndereco_partida();
    }

    private String getBairro() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getBairro_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getBairro_partida();
        }

        return corridaEscolhidaProgramada.getBairro_partida();
    }

    private String getCidade() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_cidade_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_cidade_partida();
        }

        return corridaEscolhidaProgramada.getNome_cidade_partida();
    }

    private String getApelido() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getApelido_endereco_partida();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getApelido_endereco_partida();
        }

        return corridaEscolhidaProgramada.getApelido_endereco_partida();
    }

    /**
     * Scheduled requests have no flag name here, so null is returned for them.
     */
    private String getBandeira() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNome_bandeira_chamada();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNome_bandeira_chamada();
        }

        return null;
    }

    private Boolean getSolicitacao_via_app() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getSolicitacao_via_app();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getSolicitacao_via_app();
        }

        return corridaEscolhidaProgramada.getSolicitacao_via_app();
    }


    private ArrayList<ParadaObj> getParadas() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getParadas();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getParadas();
        }

        return corridaEscolhidaProgramada.getParadas();
    }

    private int getQtdParadasRota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getQtd_paradas_rota();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getQtd_paradas_rota();
        }

        return corridaEscolhidaProgramada.getQtd_paradas_rota();
    }

    private String getQtdParadas() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getQtd_paradas();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getQtd_paradas();
        }

        return corridaEscolhidaProgramada.getQtd_paradas();
    }

    /**
     * A null discount from the request becomes 0.
     */
    private float getPercDesconto() {
        Float perc_desconto = null;

        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            perc_desconto = corridaEscolhidaDisponivel.getPerc_desconto();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            perc_desconto = corridaEscolhidaPendente.getPerc_desconto();
        } else if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) {
            perc_desconto = corridaEscolhidaProgramada.getPerc_desconto();
        }

        return perc_desconto == null ? 0F : perc_desconto;
    }

    private String getNomeEmpresa() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getNomeEmpresa();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getNomeEmpresa();
        }

        return corridaEscolhidaProgramada.getNomeEmpresa();
    }

    private String getEnderecoDesejado() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEndereco_desejado();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEndereco_desejado();
        }

        return corridaEscolhidaProgramada.getEndereco_desejado();
    }

    private String getBairroDesejado() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getBairro_desejado();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getBairro_desejado();
        }

        return corridaEscolhidaProgramada.getBairro_desejado();
    }

    /**
     * Returns whichever request object is active, typed as Object so calcularDistancia can inspect
     * it again.
     */
    private Object getObjeto() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel;
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente;
        }

        return corridaEscolhidaProgramada;
    }

    private boolean isRetorno_rota() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.isRetorno_rota();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.isRetorno_rota();
        }

        return corridaEscolhidaProgramada.isRetorno_rota();
    }

    private double getValorGanho() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getValor_ganho();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getValor_ganho();
        }

        return corridaEscolhidaProgramada.getValor_ganho();
    }

    private double getEstimativaKm() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getEstimativa_km();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getEstimativa_km();
        }

        return corridaEscolhidaProgramada.getEstimativa_km();
    }

    /**
     * Recomputed on every call, so each call can log and close the overlay again when the distance
     * data is missing.
     */
    private double getEstimativaKmPartida() {
        return calcularDistancia(getObjeto());
    }

    private String getFatorDinamica() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getFator();
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getFator();
        }

        return corridaEscolhidaProgramada.getFator();
    }


    /**
     * A rating of 0 means none: null is returned and the row is hidden. Formatting uses the
     * default locale, so 4.56 shows as "4.6" or "4,6" depending on the device.
     */
    private String getAvaliacaoMedia() {
        if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
            return corridaEscolhidaDisponivel.getAvaliacaoMedia() != 0 ? String.format("%.01f", corridaEscolhidaDisponivel.getAvaliacaoMedia()) :  null;
        } else if (tipoCorrida == TipoCorridaEnum.PENDENTES) {
            return corridaEscolhidaPendente.getAvaliacaoMedia() != 0 ? String.format("%.01f", corridaEscolhidaPendente.getAvaliacaoMedia()) :  null;
        }

        return corridaEscolhidaProgramada.getAvaliacaoMedia() != 0 ? String.format("%.01f", corridaEscolhidaProgramada.getAvaliacaoMedia()) : null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // listeners


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == binding.btnAceitar.getId() || v.getId() == binding.layAceitar.getId()) {

            // Taps within 800 ms of the countdown start are ignored, guarding against an
            // accidental tap as the overlay appears. With no countdown, startingTime is 0, so the
            // elapsed time is huge and the tap goes through.
            long elapsedMillis = SystemClock.elapsedRealtime() - startingTime;

            if (elapsedMillis < 800) {
                return;
            }

            interagiuComATela = true;

            if (onAceitarCallback != null) {
                onAceitarCallback.onAceitar(getSolicitacaoId(), isPedidoViaTicket(), isPedido_via_voucher());
            }

            // Fresh local copies are loaded here, unlike aceitarCorrida(int), which uses the
            // fields loaded when the overlay was shown.
            FcmConfigObj configObj = FcmConfigObj.carregar(ctx);
            TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
            SolicitacaoSetupObj soObj = SolicitacaoSetupObj.carregar(ctx);

            AceitarCorridaObj aceitarCorridaObj = new AceitarCorridaObj();
            aceitarCorridaObj.setId(getSolicitacaoId());
            aceitarCorridaObj.setUser_id(configObj.getToken());
            aceitarCorridaObj.setTaxista_id(taxiObj.getTaxistaID());
            aceitarCorridaObj.setVersao(ManagerUtil.getAppVersion(ctx));
            // State 0 marks a first attempt; esperaAceite later resends with state 1.
            aceitarCorridaObj.setEstadoAceite(0);

            if (isPedidoViaTicket() || isPedido_via_voucher()) {
                soObj.setCorridaCoorporativa(true);
            } else {
                soObj.setCorridaCoorporativa(false);
            }

            soObj.salvar(ctx);

            // The overlay is not closed here; it stays until the server reply is handled in
            // prepararAceitarCorridaService.
            aceitarCorrida(aceitarCorridaObj);

        } else if (v.getId() == binding.btnRejeitar.getId() || v.getId() == binding.layRecusar.getId()) {
            // Counts as an interaction, and the id goes into the reject list, so
            // verificarAptoAceite filters it out later when rejeitarIgnoradas is on.
            interagiuComATela = true;

            if (onRejeitarCallback != null) {
                onRejeitarCallback.onRejeitar(getSolicitacaoId());
            }

            RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();
            rejeitarListSetupObj.addSolicitacaoID(ctx, getSolicitacaoId());

            doStop(true);

        } else if (v.getId() == binding.clBackground.getId()) {

            // A background tap closes the overlay without setting interagiuComATela, so under
            // auto-disconnect it counts as an ignored request.
            doStop(true);
        }
    }

    protected void setOnExibirCallback(OnExibirCallback callback) {
        this.onExibirCallback = callback;
    }

    protected void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    protected void setOnAceitarCallback(OnAceitarCallback callback) {
        this.onAceitarCallback = callback;
    }

    protected void setOnRejeitarCallback(OnRejeitarCallback callback) {
        this.onRejeitarCallback = callback;
    }

    protected void setOnVitoriaAceiteCallback(OnVitoriaAceiteCallback callback) {
        this.onVitoriaAceiteCallback = callback;
    }

    protected void setOnDerrotaAceiteCallback(OnDerrotaAceiteCallback callback) {
        this.onDerrotaAceiteCallback = callback;
    }

    protected void setOnFalhaAceiteCallback(OnFalhaAceiteCallback callback) {
        this.onFalhaAceiteCallback = callback;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected interface OnExibirCallback {
        public void onExibir();
    }

    protected interface OnFinishCallback {
        public void onFinish();
    }

    protected interface OnAceitarCallback {
        public void onAceitar(String solicitacaoID, boolean pedido_via_ticket, boolean pedido_via_voucher);
    }

    protected interface OnRejeitarCallback {
        public void onRejeitar(String solicitacaoID);
    }

    protected interface OnVitoriaAceiteCallback {
        public void onVitoriaAceite(String solicitacaoID);
    }

    protected interface OnDerrotaAceiteCallback {
        public void onDerrotaAceite(String solicitacaoID);
    }

    protected interface OnFalhaAceiteCallback {
        public void onFalhaAceite(String solicitacaoID);
    }

    /**
     * Called by vitoriaAceite with null arguments after a win; empty here so subclasses can add
     * work.
     */
    protected void onPostAceitarCorrida(String solicitacaoID, Serializable result) {}

    /**
     * Returns null here, so derrotaAceite adds nothing to the event reject list unless a subclass
     * supplies an id.
     */
    protected String getCorridaEventoSolicitacaoID() {
        return null;
    }

    /**
     * Called by derrotaAceite after the status reset and the server message; empty here.
     */
    protected void onPostDerrotaAceite() {}

    /**
     * The status is set to TRANSICAO in memory (not saved here) before sending, so other code sees
     * the driver as mid-acceptance until the reply arrives.
     */
    protected void aceitarCorrida(AceitarCorridaObj aceitarCorridaObj) {
        taxiObj.setStatus(StatusTaxiEnum.TRANSICAO);
        aceitarService.enviar(aceitarCorridaObj);
    }

    /**
     * The service and its callback are built once. The callback reads the widget's fields when the
     * reply arrives rather than capturing them, so it always acts on the currently held request.
     */
    protected void prepararAceitarCorridaService() {
        if (aceitarService == null) {
            aceitarService = new AceitarCorridaService(ctx, new ICallbackIncompletePost() {

                // The request did not complete. The driver goes back to LIVRE if solObj holds a
                // current request, otherwise to OCUPADO, and a generic failure toast is shown.
                @Override
                public void onIncompletePost(Throwable e) {

                    // Se tiver solicitação em espera,
                    // deixar o status do taxista como livre, mesmo com a requisição dando erro.
                    if (solObj.getSolicitacao() != null) {
                        taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                    } else {
                        taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
                    }

                    Toast.makeText(ctx, ctx.getText(R.string.falha_aceitar_solicitacao), Toast.LENGTH_LONG).show();
                }

                @Override
                public void callback(String error, Serializable resultado) {

                    // Posted to the main thread because the reply handling shows toasts, touches
                    // views and may create a CountDownTimer.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Stays true unless a win, loss or wait handler returns true. A null
                            // result, an unknown status, or a response without success therefore
                            // also reaches the failure block below.
                            boolean managerErro = true;
                            boolean erroSemMensagem = false;

                            if (resultado != null) {

                                AceitarCorridaObj aceitarCorridaObj = (AceitarCorridaObj) resultado;
                                if (aceitarCorridaObj.isSuccess()) {
                                    AceitarCorridaObj.StatusAceiteEnum aceiteEnum = aceitarCorridaObj.getResponse().getStatusAceite();

                                    // esperaAceite returns true, so no failure handling runs.
                                    // doStop(false) removes the window but keeps isExibindoAceite
                                    // set, blocking other requests during the wait.
                                    if (aceiteEnum == AceitarCorridaObj.StatusAceiteEnum.ESPERA) {
                                        // O servidor solicitou esperar pelo resultado do aceite

                                        // Se retornar true, não liberar o taxista
                                        managerErro = !esperaAceite(aceitarCorridaObj);
                                        doStop(false);
                                    } else if (aceiteEnum == AceitarCorridaObj.StatusAceiteEnum.DERROTA) {

                                        // Se retornar true, não liberar o taxista
                                        managerErro = !derrotaAceite(aceitarCorridaObj);

                                        // On DERROTA the overlay is removed and the showing flag
                                        // is cleared.
                                        doStop(true);

                                    } else if (aceiteEnum == AceitarCorridaObj.StatusAceiteEnum.VITORIA) {
                                        // vitoriaAceite returns false if any of its steps throws,
                                        // which sends this reply through the failure block.
                                        managerErro = !vitoriaAceite(aceitarCorridaObj);
                                        doStop(true);
                                    }

                                } else {
                                    // A version error shows the server text and an update
                                    // notification, then returns. This skips doStop and the status
                                    // reset below.
                                    final String erro = aceitarCorridaObj.getError("versao");
                                    if (!Util.ehVazio(erro)) {
                                        Toast.makeText(ctx, erro, Toast.LENGTH_LONG).show();
                                        exibirNotificacaoAtualizacao();
                                        return;
                                    }

                                    if (onFalhaAceiteCallback != null) {
                                        onFalhaAceiteCallback.onFalhaAceite(getSolicitacaoId());
                                    }

                                    doStop();
                                }

                            }

                            // Example: the error is empty, so the generic toast is shown,
                            // erroSemMensagem becomes true, and the failure callback receives null
                            // instead of the request id.
                            if (managerErro) {

                                // Se tiver solicitação em espera,
                                // deixar o status do taxista como livre, mesmo com a requisição dando erro.
                                if (solObj.getSolicitacao() != null) {
                                    taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                                } else {
                                    taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
                                }

                                if (!Util.ehVazio(error)) {
                                    Toast.makeText(ctx, error, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ctx, ctx.getText(R.string.falha_aceitar_solicitacao), Toast.LENGTH_LONG).show();

                                    erroSemMensagem = true;
                                }

                                if (onFalhaAceiteCallback != null) {
                                    onFalhaAceiteCallback.onFalhaAceite(erroSemMensagem ? null : getSolicitacaoId());
                                }

                                doStop();

                            }

                        }


                    });

                }

            });
        }

        // Applied on every call. The service shows no messages of its own; the callback above
        // chooses which toast to show.
        aceitarService.setShowErrorMessage(false);
    }

    /**
     * Posts a high-priority notification that opens the app's store listing, built from the
     * package name. The fixed id means repeated calls update one notification instead of stacking
     * new ones.
     */
    private void exibirNotificacaoAtualizacao() {

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(4);

        final String appPackageName = ctx.getPackageName();
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

        final String mensagem = ctx.getString(R.string.nova_atualizacao_disponivel);

        NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(ctx, Util.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(ctx.getString(R.string.nova_atualizacao))
                .setTicker(mensagem)
                .setContentText(mensagem)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        // Tapping the notification dismisses it as well as opening the listing.
        builderNotification.setAutoCancel(true);

        // FLAG_UPDATE_CURRENT makes a pending intent with request code 0 that already exists take
        // this intent's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());
        builderNotification.setContentIntent(pendingIntent);

        // id fixo para atualizar a mesma notificação, sem adicionar mais
        notificationManager.notify(116, builderNotification.build());
    }


    // quando o backend pede para aguardar o resultado do aceite
    protected boolean esperaAceite(AceitarCorridaObj aceitarCorridaObj) {
        // Negative waits are clamped to 0. Example: a 10 s wait runs a 10000 ms timer ticking
        // every 4000 ms, so the toast appears at about 10, 6 and 2 seconds remaining. The accept
        // is then resent with state 1; a 0 s wait resends almost at once.
        int duracaoEspera = Math.max(aceitarCorridaObj.getResponse().getTempo_espera(), 0);

        new CountDownTimer(duracaoEspera * 1000, 4000) {
            public void onTick(long millisUntilFinished) {
                Toast.makeText(ctx, R.string.selecao_motorista, Toast.LENGTH_SHORT).show();
            }

            public void onFinish() {
                // reenvia o aceite ao fim da espera
                aceitandoCorrida = false;
                // The resend goes through the same service callback, so another ESPERA reply
                // starts a new wait.
                aceitarCorrida(1);
            }
        }.start();

        // Always true, so the caller never runs its failure handling for a wait.
        return true;
    }

    protected boolean derrotaAceite(AceitarCorridaObj aceitarCorridaObj) {
        // Marks the overlay as interacted with, so losing the race is not counted as an ignored
        // request in doStop.
        interagiuComATela = true;

        RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();

        String eventoID = getCorridaEventoSolicitacaoID();
        if (getCorridaEventoSolicitacaoID() != null) {
            rejeitarListSetupObj.addEventoSolicitacaoID(ctx, eventoID);
        }

        // The driver becomes LIVRE again, and the server's explanation is shown as a toast.
        taxiObj.setStatus(StatusTaxiEnum.LIVRE);
        Toast.makeText(ctx, aceitarCorridaObj.getResponse().getMessage(), Toast.LENGTH_LONG).show();
        onPostDerrotaAceite();

        if (onDerrotaAceiteCallback != null) {
            onDerrotaAceiteCallback.onDerrotaAceite(aceitarCorridaObj.getId());
        }

        // Se retornar true, não liberar o taxista
        return true;
    }

    /**
     * On a win: shows the busy icon, saves OCUPADO, copies the server's ride details into solObj,
     * and resets the km and seconds counters to "0". It also sets the timestamp saved in
     * exibirTelaAceite, polls the ride status at once, then opens the details screen. Returns
     * false only if a step throws.
     */
    protected boolean vitoriaAceite(final AceitarCorridaObj aceitarCorridaObj) {
        interagiuComATela = true;

        try {
            Util.showIconStatusBar(ctx, StatusTaxiEnum.getText(StatusTaxiEnum.OCUPADO.getData(), ctx));
            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            taxiObj.salvar(ctx);

            final DetalhesCorridaJson dados = aceitarCorridaObj.getResponse().getDados_solicitacao();

            CrashUtil.log("(ACEITE)");

            solObj.updateFromDetalhesCorrida(ctx, dados);

            solObj.setKm("0");
            solObj.setSec("0");
            solObj.setTimestampSolicitacao(SolicitacaoSetupObj.getHoraSolicitacao());

            // Polling errors are swallowed separately, so a polling failure never turns an
            // accepted ride into a failed one.
            ControlPollingService pollingService = MessageController.getInstance(ctx).getPollingService();
            if (pollingService != null) {
                try {
                    pollingService.callServiceStatusCorridaNow();
                } catch (Exception e) {

                }
            }

            onPostAceitarCorrida(null, null);

            // Posted so the details activity opens after the current reply handling, including the
            // doStop(true) that follows, has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    acompanharSolicitacao();
                }
            });

            if (onVitoriaAceiteCallback != null) {
                onVitoriaAceiteCallback.onVitoriaAceite(aceitarCorridaObj.getId());
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The new-task flag is needed because ctx may not be an activity.
     */
    protected void acompanharSolicitacao() {
        Intent it = new Intent(ctx, DetalhesCorridaActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    /**
     * Used by the drag gesture (state 0) and by the resend after a wait (state 1). It reuses
     * configObj, taxiObj and solObj as loaded when the overlay was shown, and does nothing if
     * there is no request id.
     */
    protected void aceitarCorrida(int estadoAceite) {

        if (getSolicitacaoId() == null) {
            return;
        }

        AceitarCorridaObj aceitarCorridaObj = new AceitarCorridaObj();
        aceitarCorridaObj.setId(getSolicitacaoId());
        aceitarCorridaObj.setUser_id(configObj.getToken());
        aceitarCorridaObj.setTaxista_id(taxiObj.getTaxistaID());
        aceitarCorridaObj.setVersao(ManagerUtil.getAppVersion(ctx));
        aceitarCorridaObj.setEstadoAceite(estadoAceite);

        if (isPedidoViaTicket() || isPedido_via_voucher()) {
            solObj.setCorridaCoorporativa(true);
        } else {
            solObj.setCorridaCoorporativa(false);
        }

        solObj.salvar(ctx);

        aceitarCorrida(aceitarCorridaObj);
    }


    // Processo de arrastar para aceitar


    private void resetSlide(SeekBar seekBarSlideButton) {
        // 50 puts the thumb between both thresholds. The timer bar's translation is cleared
        // because animarAceite moves it with translationX.
        seekBarSlideButton.setProgress(50);

        binding.progressBarTemporizador.setTranslationX(0);
    }

    /**
     * Runs after preencherInformacoes, so making btnRejeitar INVISIBLE here overrides the
     * visibility set there while keeping its space in the layout.
     */
    private void exibirBotaoArrastavel() {
        binding.clBottomClicavel.setVisibility(View.GONE);
        binding.btnRejeitar.setVisibility(View.INVISIBLE);
        binding.clBottomArrastavel.setVisibility(View.VISIBLE);

        // aguarda um pouco antes de iniciar as animações do botão
        binding.seekAceite.postDelayed(() -> {
            // The 1 s delay lets the seek bar be laid out first, so getX in animarAceite returns
            // its real position.
            progressBarAnimation = animarAceite(binding.progressBarTemporizador);
            seekAceiteAnimation = animarAceite(binding.seekAceite);
        }, 1000);

        binding.seekAceite.setThumb(Util.getBotaoAceiteOperacao(ctx));

        resetSlide(binding.seekAceite);

        binding.seekAceite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // entre a recusa e o aceite não faz nada, só volta para o centro
                if (binding.seekAceite.getProgress() >= PROGRESSO_RECUSA && binding.seekAceite.getProgress() <= PROGRESSO_ACEITE) {
                    resetSlide(binding.seekAceite);
                }

                botaoArrastavelAtuou = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

                // paro a animação assim que iniciar o arrastar
                if (progressBarAnimation != null) {
                    // Clearing listeners, ending and cancelling the nudge keeps the animation from
                    // moving the views while the thumb is being dragged.
                    progressBarAnimation.removeAllListeners();
                    progressBarAnimation.end();
                    progressBarAnimation.cancel();
                }

                if (seekAceiteAnimation != null) {
                    seekAceiteAnimation.removeAllListeners();
                    seekAceiteAnimation.end();
                    seekAceiteAnimation.cancel();
                }

                Rect thumbRect = seekBar.getThumb().getBounds();
                // Keeps the timer bar centred on the thumb as it moves.
                binding.progressBarTemporizador.setX(thumbRect.centerX() - seekBar.getPaddingStart() / 2.f);

                // fromUser is not checked, so programmatic progress changes act too; resetSlide's
                // 50 lies between the thresholds. Example: dragging to 97 with the latch clear
                // vibrates, plays the accept sound, sets the latch and sends accept state 0;
                // continuing to 99 is ignored.
                if (progress > PROGRESSO_ACEITE && botaoArrastavelAtuou == false) {

                    interagiuComATela = true;
                    ManagerUtil.vibrate(ctx, 100L, 0, 0);
                    ManagerUtil.playAceite();

                    // evita pedir mais de uma vez a requisição antes de terminar o doStop()
                    botaoArrastavelAtuou = true;

                    aceitarCorrida(0);
                } else if (progress < PROGRESSO_RECUSA && botaoArrastavelAtuou == false) {

                    interagiuComATela = true;
                    ManagerUtil.vibrate(ctx, 100L, 0, 0);

                    // evita pedir mais de uma vez a requisição antes de terminar o doStop()
                    botaoArrastavelAtuou = true;

                    if (onRejeitarCallback != null) {
                        onRejeitarCallback.onRejeitar(getSolicitacaoId());
                    }

                    RejeitarListSetupObj rejeitarListSetupObj = RejeitarListSetupObj.getInstance();
                    rejeitarListSetupObj.addSolicitacaoID(ctx, getSolicitacaoId());

                    doStop(true);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

        });

        ((AnimationDrawable) binding.imgSeekAceitar.getDrawable()).start();
        ((AnimationDrawable) binding.imgSeekRejeitar.getDrawable()).start();
    }

    /**
     * Nudges a view sideways to hint that it can be dragged. Each of the two animators goes out
     * and reverses once, and setDuration gives 500 ms per leg. Example: with the seek bar at x =
     * 40, the view moves to 65 and back, then to -65 and back. The set starts immediately and is
     * returned so a drag can stop it.
     */
    private AnimatorSet animarAceite(View viewAnimado) {

        float xInicio = binding.seekAceite.getX();
        float xFim = binding.seekAceite.getX() * -1;

        ObjectAnimator objectAnimatorIr = ObjectAnimator.ofFloat(viewAnimado, "translationX", xInicio + 25f);
        objectAnimatorIr.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorIr.setRepeatCount(1);

        ObjectAnimator objectAnimatorVoltar = ObjectAnimator.ofFloat(viewAnimado, "translationX", xFim - 25f);
        objectAnimatorVoltar.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorVoltar.setRepeatCount(1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimatorIr, objectAnimatorVoltar);
        animatorSet.setDuration(500);
        animatorSet.start();

        return animatorSet;
    }


}
