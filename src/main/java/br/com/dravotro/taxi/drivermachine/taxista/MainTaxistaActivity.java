/*
 * Runs the driver's home screen, which shows earnings, credit balance, online time and a bar-chart
 * summary loaded through the statistics and earnings services, and lets the driver hide money
 * values. When a ride offer arrives through notificationCallback or is found stored on resume, it
 * overlays an accept/reject panel with a one-second countdown. Every layout, init and resume step
 * branches on usarReskin between a classic and a redesigned variant. onResume rebuilds the service
 * objects, registers for messages, then restores ride state from the server on the first resume or
 * from the saved solicitation afterwards. The fields corrida, contandoSegundosRestantes and
 * instance decide whether a new offer may be shown, and cache keeps earnings summaries per period
 * so a revisited period needs no new request.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.NPSReviewModalActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.ServicesControllerActivity;
import br.com.dravotro.taxi.drivermachine.TelaNovidadeActivity;
import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.GCM.IPontoApoioReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EstatisticasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MensagemJson;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterCorridaAtivaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ParadaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ResumoGanhosObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SolicitacaoRecebidaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.dravotro.taxi.drivermachine.servico.EnviarAvaliacaoNPSService;
import br.com.dravotro.taxi.drivermachine.servico.EstatisticasService;
import br.com.dravotro.taxi.drivermachine.servico.ObterAvaliacoesPendentesService;
import br.com.dravotro.taxi.drivermachine.servico.ObterCorridaAtivaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.ObterFotoService;
import br.com.dravotro.taxi.drivermachine.servico.RegistrarAcaoAppReviewService;
import br.com.dravotro.taxi.drivermachine.servico.RegistroExibicaoAceiteService;
import br.com.dravotro.taxi.drivermachine.servico.ResumoGanhosService;
import br.com.dravotro.taxi.drivermachine.servico.SalvarFiltrosService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.CustomChartMarker;
import br.com.dravotro.taxi.drivermachine.util.ImageUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Receives push-driven objects through notificationCallback once onResume registers it with mc.
 * The superclass owns taxiObj, solObj, configObj, handler and the accept request, and calls back
 * into the overridden hooks here, such as aceitarCorrida, onPostAceitarCorrida, getCorridaID and
 * the layout and init variants.
 */
public class MainTaxistaActivity extends ServicesControllerActivity implements IPontoApoioReceiver, IStatusChangeReceiver, ISolicitacaoReceiver {

    /**
     * Key in the "SHARED_PREFS" file holding whether money values are shown. inicializarView reads
     * it with a default of true and exibirValores writes it on every toggle.
     */
    private static final String SHARED_PREFS_VISIBILIDADE_VALORES = "MainTaxistaActivity_visibilidadeValores";
    /**
     * Key for a one-shot flag in "SHARED_PREFS". Any caller can set it through the static
     * setRedirectAutorizacao, and onResume clears it before opening AutorizacaoActivity, so the
     * redirect happens once per setting.
     */
    private static final String SHARED_PREFS_REDIRECT_AUTORIZACAO = "RedirectAutorizacao_MainTaxistaActivity";
    public static final String SHOW_APP_REVIEW = "SHOW_APP_REVIEW";

    private final static int REVIEW_MODAL_ACTIVITY_REQUEST_CODE = 2;

    /**
     * Tab codes handled by atualizarFiltro. Only "S" and "M" select the weekly and monthly
     * branches; null or any other value falls into the today branch.
     */
    public final static String FILTRO_HOJE = "H";
    public final static String FILTRO_SEMANAL = "S";
    public final static String FILTRO_MENSAL = "M";

    TextView txtNomeCondutor;
    TextView txtCategoriasCondutor;
    ImageView imgFotoCondutor;
    TextView txtQtdMotoristasValue;
    TextView txtQtdMotoristasLabel;
    TextView txtTempoOnlineValue;
    private TextView txtCountdown;
    TextView txtCreditosValue;
    TextView txtAvisoCreditos;
    ImageView imgStar;
    private AppCompatImageView imgQtdCorridas;
    TextView txtAvaliacao;
    TextView txtDescontoMaximo;
    TextView txtPercDescontoMaximo;
    TextView txtQtdCorridasValue;
    TextView txtGanhosValue;
    TextView txtGanhosPeriodoValue;
    LinearLayout layCorridasDia;
    private RelativeLayout layMotoristasOnline;
    private RelativeLayout layMotoristasOnlineHeader;
    private RelativeLayout layCreditos;
    private RelativeLayout layDescontoMaximo;
    private RelativeLayout layGanhos;
    private RelativeLayout layGrafico;
    private RelativeLayout layResumo;
    private ConstraintLayout clHojeContent;
    private RelativeLayout layResumoStats;
    private ConstraintLayout layResumoBody;
    private RelativeLayout layQtdCorridas;
    private RelativeLayout layTempoOnline;

    private RelativeLayout layInAppReview;
    private Button btnInAppReviewAvaliar;

    private RelativeLayout layExtrato;
    private View viewGanhos;
    private View viewSemanal;
    private View viewMensal;

    private View viewSobreposicaoGanhosPeriodo;

    private ConstraintLayout layTabHoje;
    private ConstraintLayout layTabMensal;
    private ConstraintLayout layTabSemanal;
    TextView txtGanhos;
    TextView txtSemanal;
    TextView txtMensal;

    private ObterFotoService obterFotoService;

    private RotaAdapter rotaAdapter;

    private LayoutInflater mInflater;

    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    //Exibição de dados
    BarChart chartResumo;
    /**
     * Period selector whose getPeriodoAtual is the key into cache and the period sent to the
     * earnings service, so any change to its current period must come before a summary fetch.
     */
    PeriodoView periodoView;
    /**
     * Both services are created lazily on first use and set back to null in onResume, so the next
     * call builds a new service. contextualizarAmbiente also treats a null estatisticasService as
     * "statistics not yet fetched since the last resume".
     */
    private EstatisticasService estatisticasService;
    private ResumoGanhosService resumoGanhosService;
    ProgressBar pbLoading;

    AppCompatImageView imgAvisoCredito;
    private ImageButton btnVisibilidade;

    private TextView txtNota;
    private View layNota;
    private View layObservacao;
    private View layPagamento;
    private TextView txtPagamento;
    private View layCategoria;
    private TextView txtCategoria;
    private TextView txtObservacao;

    private View layAvaliacaoMedia;
    private TextView txtAvaliacaoMedia;

    /**
     * Copy of the last non-empty offers list from a push. doMainButtonPressed hands it to
     * CorridasDisponiveisTaxiObj for the rides screen, and it is set to null when a push carries
     * no offers, fails, or a ride ends.
     */
    protected CorridasDisponiveisObj.CorridaJson[] listaCorridas;
    /**
     * Offer currently shown in the classic accept panel. The accept and reject paths do nothing
     * while it is null, and the countdown timeout sets it back to null.
     */
    private CorridasDisponiveisObj.CorridaJson corrida;

    private View layAceitarCorrida;
    private RelativeLayout layAbrirMapa;
    private Button btnAbrirMapa;
    private ImageView imgTempoOnline;
    private TextView txtNovaSolicitacao;
    private TextView txtObsTop;
    protected TextView txtBandeira;
    protected TextView txtTipoOperacao;
    private TextView txtos;
    private RejeitarListSetupObj rejeitarObj;
    private int segundosRestantes;
    /**
     * Static, so the value taken from configTaxistaObj.getTempo_espera in mostrarAceitarCorrida
     * stays for every later offer and activity instance; 10 seconds is only the value before any
     * offer has been shown.
     */
    private static Integer SEGUNDOS_RESTANTES = 10;
    /**
     * True while the countdown ticks. While it is set, verificarCorridasDisponiveis and
     * mostrarAceitarCorrida refuse new offers and onResume skips recontextualizing; onPause,
     * aceitarCorrida, contextualizarAmbiente and the countdown's own end clear it.
     */
    private boolean contandoSegundosRestantes = false;
    private TextView txtDataHoraSolicitacao;
    private SeekBar seekAceitar;
    private SeekBar seekRejeitar;

    /**
     * Earnings summaries keyed by period. atualizarDadosResumoGanhos replaces it with an empty map
     * when asked to clear, and the parameterless atualizarResumo redraws the chart from it after a
     * visibility toggle.
     */
    Map<PeriodoView.FiltroPeriodo, ResumoGanhosObj.ResumoGanhosJson> cache = null;
    /**
     * While true, canShowAlerts returns false so no alert appears over the transition to the rides
     * screen; onResume resets it.
     */
    private boolean goingMapScreen = false;
    /**
     * Static and set to true by every onCreate. The next onResume consumes it and runs the server
     * round trip in contextualizacaoInicial; later resumes only run contextualizarAmbiente on
     * local data.
     */
    public static boolean recontextualizacao = true;
    private boolean goMapScreen = false;
    /**
     * Number of bars last drawn. The x-axis formatter switches to weekday labels only when it is
     * exactly 7.
     */
    private int chartResumoLength = 0;

    boolean visibilidadeValores = true;
    /**
     * True only for the first resume of this instance, so the pending-review query runs once
     * unless solObj asks for it again.
     */
    private boolean showInAppReview = true;
    /**
     * Set by any accept or reject gesture and cleared by every call to contarTempoAceite, so
     * inside a tick it reflects only what happened since the previous tick was scheduled.
     */
    private boolean interagiuComAceite = false;

    /**
     * Largest online-minutes value received so far; atualizarViews never lowers it, so a smaller
     * later reply does not make the shown time go back.
     */
    double currentMinutosTrabalhados = 0D;

    /**
     * Accept fragment used when the redesigned accept screen is on. While it is non-null,
     * verificarCorridasDisponiveis ignores new offers; its finish and reject callbacks set it back
     * to null.
     */
    private AceiteFragment instance;
    private LinearLayout laySolicitacaoViaApp;
    private RecyclerView rvRota;
    private TextView txtResumoIndisponivel;
    private AppCompatImageView imgCategoria;
    private ObterCorridaAtivaTaxistaService obterCorridaAtivaTaxistaService;
    TextView txtVerMais;

    /**
     * Before the layout is set, the window is allowed to show over the lock screen and turn the
     * screen on when the screen is locked, so an offer can be seen without unlocking.
     */
    @Override
    protected void setContentView() {
        if (ManagerUtil.isTelaBloqueada(this)) {
            // setShowWhenLocked and setTurnScreenOn exist from API level 27; older devices get the
            // same effect through window flags, which also ask to dismiss the keyguard.
            if (Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }
            else {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }

        // The redesigned variant uses the deliveries layout and the classic variant uses the
        // multi-operation rides layout; every later init and resume step makes the same choice.
        if (usarReskin()) {
            setContentViewEntregas();
        }
        else {
            setContentViewMultioperacaoCorridas();
        }
    }

    @Override
    protected void setContentViewMultioperacaoCorridas() {
        super.setContentViewMultioperacaoCorridas();
        setContentView(R.layout.maininfotaxi);

        // The footer is a ViewStub in the content layout, so it can only be found and inflated
        // after setContentView. The redesigned status-button flag picks which of the two footer
        // layouts replaces it.
        ViewStub viewStubFooter = findViewById(R.id.incFooter);

        int layoutResource;
        if (configTaxistaObj.isUsarRedesignBotaoStatus()) {
            layoutResource = R.layout.footertaxi;
        } else {
            layoutResource = R.layout.footertaxi_tradicional;
        }
        viewStubFooter.setLayoutResource(layoutResource);
        viewStubFooter.inflate();
    }

    @Override
    protected void setContentViewEntregas() {
        super.setContentViewEntregas();
        setContentView(R.layout.maininfoentrega);

        ViewStub viewStubFooter = findViewById(R.id.incFooter);
        int layoutResource;
        if (configTaxistaObj.isUsarRedesignBotaoStatus()) {
            layoutResource = R.layout.footertaxi;
        } else {
            layoutResource = R.layout.footertaxi_tradicional;
        }
        viewStubFooter.setLayoutResource(layoutResource);
        viewStubFooter.inflate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded first because the layout and init overrides, and usarReskin, dereference
        // configTaxistaObj.
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext());

        // Created before the superclass onCreate so that exibirValores, which redraws from cache
        // through atualizarResumo, never meets a null map.
        cache = new HashMap<>();

        // The extra is read and then removed from the same Intent object that getIntent returns,
        // so a later read of it returns false. When set and the superclass allows it, the activity
        // goes straight to the rides screen, and goingMapScreen keeps alerts from showing
        // meanwhile.
        boolean goMainTaxiScreen = getIntent().getBooleanExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", false);
        getIntent().removeExtra(("br.com.dravotro.drivermachine.MainTaxistaActivity"));
        if(goMainTaxiScreen && super.shouldFinishActivity()) {
            goingMapScreen = true;
            doMainButtonPressed();
        }

        goMainTaxiScreen = getIntent().getBooleanExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", false);
        getIntent().removeExtra(("br.com.dravotro.drivermachine.MainTaxistaActivity"));

        super.onCreate(savedInstanceState);

        // Forces onResume to run the server-side contextualizacaoInicial once for this new
        // instance.
        recontextualizacao = true;
        // A launch carrying the inactivity-logout extra logs the driver out right away with the
        // inactivity notice.
        boolean logoutForcado = getIntent().getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false);

        if (logoutForcado) {
            realizarLogoutForcado(getResources().getString(R.string.aviso_logout_inatividade), true);
        }

        verificarNovidades();
    }

    /**
     * Only the inactivity-logout extra is handled for a new intent; the intent is not stored with
     * setIntent, so getIntent keeps returning the one the activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        boolean logoutForcado = intent.getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false);

        if (logoutForcado) {
            realizarLogoutForcado(getResources().getString(R.string.aviso_logout_inatividade), true);
        }
    }

    /**
     * Seeds the "SHARED_PREFS_TELA_NOVIDADE" file on first run with a single key, NOVIDADE_0, set
     * to 0, meaning not yet seen. commit writes synchronously, so exibirNovidades reads the seeded
     * key in the same call.
     */
    public void verificarNovidades() {
        SharedPreferences prefs = getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Faz a primeira configuração de novidades
        if(prefs.getAll() != null && prefs.getAll().size() == 0) {
            for (int i = 0; i < 1; i++) {
                editor.putInt("NOVIDADE_" + i, 0);
            }
            editor.commit();
        }

        exibirNovidades(prefs);
    }

    /**
     * Walks the keys NOVIDADE_0 up to NOVIDADE_(n-1), where n is the number of stored entries, and
     * opens TelaNovidadeActivity with the index as "id" for each one whose value is 0. Example:
     * after seeding, the map is {NOVIDADE_0=0}, so i=0 is unseen and one screen opens with id 0,
     * but only when the redesigned status button is enabled.
     */
    public void exibirNovidades(SharedPreferences prefs) {
        Map<String, ?> novidades = prefs.getAll();
        for (int i = 0; i < novidades.size(); i++) {
            boolean hasKey = novidades.containsKey("NOVIDADE_" + i);
            boolean viewed = (int) novidades.get("NOVIDADE_" + i) != 0;
            if (hasKey && !viewed && configTaxistaObj.isUsarRedesignBotaoStatus()) {
                Intent intent = new Intent(MainTaxistaActivity.this, TelaNovidadeActivity.class);
                intent.putExtra("id", i);
                startActivity(intent);
            }
        }
    }

    /**
     * Single switch between the redesigned deliveries variant and the classic rides variant; many
     * view lookups differ between the two layouts, so code guarded by it must not run for the
     * other one.
     */
    @Override
    public boolean usarReskin() {
        return configTaxistaObj.isUsarReskinEstatisticasExtrato();
    }

    /**
     * Called from the accept slider with estado 0. The interaction flag is set before the null
     * check so the countdown sees the driver acted even if the offer is already gone.
     */
    @Override
    protected void aceitarCorrida(final int estadoAceite) {
        interagiuComAceite = true;

        if (corrida == null) {
            return;
        }

        // Stopping the countdown first makes the next scheduled tick exit without running the
        // timeout branch, which would otherwise count the offer as ignored.
        contandoSegundosRestantes = false;
        if (usarReskin()) {
            MainTaxistaActivity.this.findViewById(R.id.imgNavbar).setVisibility(View.GONE);
            MainTaxistaActivity.this.findViewById(R.id.imgNavBarLogo).setVisibility(View.GONE);
        }
        layAceitarCorrida.setVisibility(View.GONE);

        // Builds the accept request from the shown offer and the stored token and driver id. The
        // corporate flag (ticket or voucher) is saved to solObj before the request is sent so
        // later screens can read it.
        AceitarCorridaObj aceitarObj = new AceitarCorridaObj();
        aceitarObj.setId(corrida.getId());
        aceitarObj.setUser_id(configObj.getToken());
        aceitarObj.setTaxista_id(taxiObj.getTaxistaID());
        aceitarObj.setVersao(ManagerUtil.getAppVersion(MainTaxistaActivity.this));
        aceitarObj.setEstadoAceite(estadoAceite);
        solObj.setCorridaCoorporativa(corrida.isPedido_via_ticket() || corrida.isPedido_via_voucher());
        solObj.salvar(this);

        aceitarCorrida(aceitarObj);
    }

    /**
     * If the driver became busy while an offer was counting down, the remaining seconds are
     * zeroed. The next tick then shows "(0)", drops to -1 and ends the countdown; because the
     * status is no longer LIVRE, the offer is not added to the ignored count.
     */
    @Override
    protected void onPostAlterarStatusTaxi(String erro,
                                           Serializable resposta) {

        if (taxiObj.getStatus() == StatusTaxiEnum.OCUPADO &&
                contandoSegundosRestantes) {
            segundosRestantes = 0;
        }
    }

    /**
     * The offer panel is dismissed whatever the accept result, since esconderCorrida only hides it
     * and recontextualizes.
     */
    @Override
    protected void onPostAceitarCorrida(String erro,
                                        Serializable resposta) {
        esconderCorrida();
    }

    /**
     * Adds the offer's first event id to the rejected list so the same event is not shown again,
     * then lets contextualizarAmbiente rebuild the screen from the saved solicitation, which hides
     * the panel.
     */
    private void esconderCorrida() {
        if (corrida == null) return;

        if (corrida.getEventoSolicitacaos() != null &&
                corrida.getEventoSolicitacaos().length > 0) {
            rejeitarObj.addEventoSolicitacaoID(this, corrida.getEventoSolicitacaos()[0].getId());
        }

        contextualizarAmbiente();
    }

    /**
     * Used by the superclass and by the ignored-offer count; returns null when no offer is shown.
     */
    @Override
    protected String getCorridaID() {
        return corrida != null ? corrida.getId() : null;
    }

    /**
     * Returns the id of the offer's first event only when one exists, otherwise null.
     */
    @Override
    protected String getCorridaEventoSolicitacaoID() {
        return corrida != null && corrida.getEventoSolicitacaos() != null && corrida.getEventoSolicitacaos().length > 0 ?
                corrida.getEventoSolicitacaos()[0].getId() : null;
    }

    // ############ INIT VIEW ############
    @Override
    protected void inicializarView() {
        txtCountdown = (TextView) findViewById(R.id.txtCountdown);
        seekAceitar = (SeekBar) findViewById(R.id.seekAceitar);
        seekRejeitar = (SeekBar) findViewById(R.id.seekRejeitar);
        laySolicitacaoViaApp = (LinearLayout) findViewById(R.id.laySolicitacaoViaApp);

        // Older devices get a fixed thumb offset of 8 pixels on both sliders; newer ones keep the
        // theme default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            seekAceitar.setThumbOffset(8);
            seekRejeitar.setThumbOffset(8);
        }

        resetSlide(seekAceitar);
        resetSlide(seekRejeitar);

        // Dragging past 50 accepts once per gesture: hasAccepted blocks repeats until the finger
        // lifts. Example: a drag through 55, 70 and 80 calls aceitarCorrida(0) only at 55, and the
        // slider snaps back one second later.
        seekAceitar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            boolean hasAccepted = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release at 85 or below the slider snaps back to 0; above 85 it stays until
                // the delayed reset from onProgressChanged runs.
                if(seekAceitar.getProgress() <= 85) {
                    resetSlide(seekAceitar);
                }
                hasAccepted = false;
            }

            // Touching one slider resets the other, so both cannot be half-dragged at once.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                resetSlide(seekRejeitar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progress > 50 && !hasAccepted) {
                    hasAccepted = true;
                    aceitarCorrida(0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSlide(seekAceitar);
                        }
                    }, 1000);
                }
            }
        });

        // Same layout as the accept slider, but without a once-per-gesture flag, so every progress
        // update above 50 reaches rejeitarCorrida, followed by a reset one second later.
        seekRejeitar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(seekRejeitar.getProgress() <= 85) {
                    resetSlide(seekRejeitar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                resetSlide(seekAceitar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progress > 50) {
                    rejeitarCorrida();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetSlide(seekRejeitar);
                        }
                    }, 1000);
                }
            }
        });

        imgTempoOnline = (ImageView) findViewById(R.id.imgTempoOnline);
        layGanhos = (RelativeLayout) findViewById(R.id.layGanhos);
        layCreditos = (RelativeLayout) findViewById(R.id.layCreditos);
        layDescontoMaximo = (RelativeLayout) findViewById(R.id.layDescontoMaximo);
        layResumo = (RelativeLayout) findViewById(R.id.layResumo);
        viewSobreposicaoGanhosPeriodo = findViewById(R.id.viewSobreposicaoGanhosPeriodo);
        layGrafico = (RelativeLayout) findViewById(R.id.layGrafico);
        layQtdCorridas = (RelativeLayout) findViewById(R.id.layQtdCorridas);
        layTempoOnline = (RelativeLayout) findViewById(R.id.layTempoOnline);
        layMotoristasOnline = findViewById(R.id.layMotoristasOnline);
        layMotoristasOnlineHeader = findViewById(R.id.layMotoristasOnlineHeader);
        layCorridasDia = (LinearLayout) findViewById(R.id.layCorridasDia);
        layResumoBody = (ConstraintLayout) findViewById(R.id.layResumoBody);
        txtGanhosValue = (TextView) findViewById(R.id.txtGanhosValue);
        txtCreditosValue = (TextView) findViewById(R.id.txtCreditosValue);
        txtPercDescontoMaximo = findViewById(R.id.txtPercDescontoMaximo);
        txtDescontoMaximo = findViewById(R.id.txtDescontoMaximo);
        txtGanhosPeriodoValue = (TextView) findViewById(R.id.txtGanhosPeriodoValue);
        txtTempoOnlineValue = (TextView) findViewById(R.id.txtTempoOnlineValue);
        txtQtdCorridasValue = (TextView) findViewById(R.id.txtQtdCorridasValue);
        txtQtdMotoristasValue = (TextView) findViewById(R.id.txtQtdMotoristasValue);
        txtQtdMotoristasLabel = (TextView) findViewById(R.id.txtQtdMotoristasLabel);
        periodoView = (PeriodoView) findViewById(R.id.periodoView);

        // A new period first blanks the summary and chart, then loads from cache or the service
        // without clearing the cache.
        periodoView.setOnPeriodChangedListener(filtroPeriodo -> {
            atualizarViewResumo(null, filtroPeriodo);
            atualizarDadosResumoGanhos(false);
        });

        // Expanding the summary clears the cache and refetches, so reopening always shows fresh
        // data; collapsing only hides the body.
        periodoView.setOnCollapseViewListener(isCollapsed -> {
            if(!isCollapsed) {
                Util.expand(layResumoBody);
                atualizarViewResumo(null, periodoView.getPeriodoAtual());
                atualizarDadosResumoGanhos(true);
            }
            else {
                layResumoBody.setVisibility(isCollapsed ? View.GONE : View.VISIBLE);
            }
        });

        pbLoading = findViewById(R.id.pbLoading);
        imgAvisoCredito = findViewById(R.id.imgAvisoCreditos);

        pbLoading = findViewById(R.id.pbLoading);

        imgFotoCondutor = findViewById(R.id.imgFotoCondutor);
        txtNomeCondutor = findViewById(R.id.txtNomeCondutor);
        txtNomeCondutor.setText(taxiObj.getNome());

        txtCategoriasCondutor = findViewById(R.id.txtCategoriasCondutor);

        chartResumo = findViewById(R.id.chartResumo);
        chartResumo.getDescription().setEnabled(false);
        chartResumo.setNoDataText("");

        chartResumo.setDoubleTapToZoomEnabled(false);
        chartResumo.setScaleXEnabled(false);
        chartResumo.setScaleYEnabled(false);

        chartResumo.setFitBars(true);
        chartResumo.setDrawBarShadow(false);
        chartResumo.setExtraOffsets(0, 30, 0, 5);

        // A tap highlights the bar under the finger only when its value is above zero, so tapping
        // an empty day leaves the current highlight in place.
        chartResumo.setOnTouchListener(new ChartTouchListener(chartResumo) {

            @Override
            public boolean onTouch(View v, MotionEvent me) {
                Highlight h = chartResumo.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h != null && h.getY() > 0) {
                   chartResumo.highlightValue(h);
                }

                return false;
            }
        });

        // Shared list of rejected offers and events, also written by esconderCorrida and
        // rejeitarCorrida and read by mostrarAceitarCorrida.
        rejeitarObj = RejeitarListSetupObj.getInstance();

        super.inicializarView();

        Button btnSair = (Button) findViewById(R.id.btnBackHeader);
        btnSair.setText(R.string.sair);
        // INVISIBLE keeps the header button's space in the layout while hiding it.
        btnSair.setVisibility(View.INVISIBLE);

        layAceitarCorrida = findViewById(R.id.layAceitarCorrida);

        txtObservacao = findViewById(R.id.observacao);
        txtos = findViewById(R.id.os);
        txtNota = findViewById(R.id.txtNota);
        layNota = findViewById(R.id.layNota);
        layObservacao = findViewById(R.id.layObservacao);

        txtPagamento = findViewById(R.id.txtPagamento);
        layPagamento = findViewById(R.id.layPagamento);
        txtCategoria = findViewById(R.id.txtCategoria);
        imgCategoria = (AppCompatImageView) findViewById(R.id.imgCategoria);
        layCategoria = findViewById(R.id.layCategoria);
        txtAvaliacaoMedia = findViewById(R.id.txtAvaliacaoMedia);
        layAvaliacaoMedia = findViewById(R.id.layAvaliacaoMedia);
        layDescontoMaximo = (RelativeLayout) findViewById(R.id.layDescontoMaximo);
        txtDescontoMaximo = findViewById(R.id.txtDescontoMaximo);
        txtPercDescontoMaximo = findViewById(R.id.txtPercDescontoMaximo);

        // The maximum-discount row appears only when the driver may choose a discount and the
        // configured list has at least one option; tapping it opens the choice dialog.
        if (layDescontoMaximo != null) {
            if (configTaxistaObj.isPermite_escolher_desconto_maximo() &&
                    configTaxistaObj.getLista_desconto() != null &&
                    configTaxistaObj.getLista_desconto().length > 0) {
                layDescontoMaximo.setVisibility(View.VISIBLE);
                layDescontoMaximo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exibirOpcoesDescontoMaximo();
                    }
                });
                atualizarDescontoMaximoLabel();
            }
            else {
                layDescontoMaximo.setVisibility(View.GONE);
            }
        }

        txtBandeira = (TextView) findViewById(R.id.txtBandeira);
        txtTipoOperacao = (TextView) findViewById(R.id.txtTipoOperacao);
        layResumoStats = findViewById(R.id.layResumoStats);
        layGrafico = findViewById(R.id.layGrafico);
        txtResumoIndisponivel = findViewById(R.id.txtResumoIndisponivel);

        btnVisibilidade = findViewById(R.id.btnVisibilidade);
        // Each tap flips the stored visibility and runs exibirValores, which repaints, saves the
        // choice and redraws the chart.
        btnVisibilidade.setOnClickListener(view -> {
            exibirValores(!visibilidadeValores);
        });

        btnInAppReviewAvaliar = findViewById(R.id.btnInAppReviewAvaliar);

        txtObsTop = (TextView) findViewById(R.id.observacao_top);
        txtNovaSolicitacao = (TextView) findViewById(R.id.txtNovaSolicitacao);

        ImageView imgInAppReviewClose = (ImageView) findViewById(R.id.imgInAppReviewClose);
        // The close tap reports FECHAR and hides the modal at once without waiting for the server
        // reply.
        imgInAppReviewClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                registrarAcao(RegistrarAcaoAppReviewService.ACOES.FECHAR, null, null);
                fecharModalPopup();
            }
        });

        ImageView imgNPSReviewClose = (ImageView) findViewById(R.id.imgNPSReviewClose);
        // Closing the NPS modal sends a refusal (negado=true) for this driver; the modal closes
        // only inside the callback, after any reply, with error messages off.
        imgNPSReviewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnviarAvaliacaoNPSObj enviarAvaliacaoNPSObj = new EnviarAvaliacaoNPSObj();
                enviarAvaliacaoNPSObj.setTaxistaId(taxiObj.getTaxistaID());
                enviarAvaliacaoNPSObj.setNegado(true);

                EnviarAvaliacaoNPSService enviarAvaliacaoNPSService = new EnviarAvaliacaoNPSService(MainTaxistaActivity.this, new ICallback() {
                    @Override
                    public void callback(String error, Serializable response) {
                        fecharModalPopup();
                    }
                });
                enviarAvaliacaoNPSService.setShowErrorMessage(false);
                enviarAvaliacaoNPSService.enviar(enviarAvaliacaoNPSObj);
            }
        });

        // Restores the saved visibility choice, default shown, and applies it before any data
        // arrives.
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        visibilidadeValores = sharedPreferences.getBoolean(SHARED_PREFS_VISIBILIDADE_VALORES, true);
        exibirValores(visibilidadeValores);

        carregarFotoMotorista();

        if (usarReskin()) {
            inicializarViewEntregas();
        }
        else {
            inicializarViewMultioperacaoCorridas();
        }
    }

    /**
     * Classic-variant wiring: credits and earnings rows open their own screens, and both the map
     * button and the map row call abrirMapa.
     */
    @Override
    protected void inicializarViewMultioperacaoCorridas() {
        super.inicializarViewMultioperacaoCorridas();

        TextView txtQtdCorridasLabel = findViewById(R.id.txtQtdCorridasLabel);
        txtQtdCorridasLabel.setText(Util.getDynamicString(this, R.string.corridas));
        layCreditos.setOnClickListener(v -> {
            Intent it = new Intent(MainTaxistaActivity.this, MeusCreditosActivity.class);
            startActivity(it);
        });

        layGanhos.setOnClickListener(v -> {
            Intent it = new Intent(MainTaxistaActivity.this, MeusGanhosActivity.class);
            startActivity(it);
        });

        btnAbrirMapa = (Button) findViewById(R.id.btnAbrirMapa);
        btnAbrirMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMapa();
            }
        });

        layAbrirMapa = (RelativeLayout) findViewById(R.id.layAbrirMapa);
        layAbrirMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMapa();
            }
        });

        // The online-drivers label depends on the vehicle type: executive car, motorcycle, or taxi
        // by default.
        int textoRotuloTaxistas;
        if (Util.isTaxiExecutivo(this)) {
            textoRotuloTaxistas = R.string.carro_condutores_online;
        } else if (Util.isMotoTaxi(this)) {
            textoRotuloTaxistas = R.string.moto_condutores_online;
        } else {
            textoRotuloTaxistas = R.string.taxi_condutores_online;
        }
        txtQtdMotoristasLabel.setText(textoRotuloTaxistas);

        imgStar = (ImageView) findViewById(R.id.imgStar);
        txtAvaliacao = findViewById(R.id.txtAvaliacao);

        // The classic variant offers four periods and starts on this week; the chart uses white
        // labels on its background.
        periodoView.setPeriodos(
                PeriodoView.FiltroPeriodo.ULTIMO_MES,
                PeriodoView.FiltroPeriodo.ESTE_MES,
                PeriodoView.FiltroPeriodo.ULTIMA_SEMANA,
                PeriodoView.FiltroPeriodo.ESTA_SEMANA);
        periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.ESTA_SEMANA);
        configurarGrafico(R.layout.custom_marker_view, Color.WHITE);

        // Joins the driver's categories with ", ", for example ["A", "B"] becomes "A, B"; the line
        // is hidden when the result is empty.
        String[] categorias = taxiObj.getCategorias();
        if (categorias != null) {
            StringBuilder sbCat = new StringBuilder();
            for (int i = 0; i < categorias.length; i++) {
                if (i > 0) {
                    sbCat.append(", ");
                }
                sbCat.append(categorias[i]);
            }

            if (!Util.ehVazio(sbCat.toString())) {
                txtCategoriasCondutor.setVisibility(View.VISIBLE);
                txtCategoriasCondutor.setText(sbCat.toString());
            }
            else {
                txtCategoriasCondutor.setVisibility(View.GONE);
            }

            // "Ver mais" expands the categories to 999 lines for 5 seconds, then returns them to
            // one line and shows the link again.
            txtVerMais = findViewById(R.id.txtVerMais);
            txtVerMais.setOnClickListener(view -> {
                txtCategoriasCondutor.setMaxLines(999);
                txtVerMais.setVisibility(View.GONE);
                handler.postDelayed(() -> {
                    txtCategoriasCondutor.setMaxLines(1);
                    txtVerMais.setVisibility(View.VISIBLE);
                }, 5000);
            });
        }
    }

    /**
     * Deliveries-variant wiring: the header shows the flag name instead of categories, and three
     * tabs pick today, weekly or monthly views through atualizarFiltro.
     */
    @Override
    protected void inicializarViewEntregas() {
        super.inicializarViewEntregas();

        Util.infinteStatusBar(this, true, R.color.cinza_medio);

        txtCategoriasCondutor.setText(taxiObj.getNomeBandeira());

        layExtrato = (RelativeLayout) findViewById(R.id.layExtrato);
        txtAvisoCreditos = (TextView) findViewById(R.id.txtAvisoCreditos);
        imgQtdCorridas = (AppCompatImageView) findViewById(R.id.imgQtdCorridas);

        clHojeContent = (ConstraintLayout) findViewById(R.id.clHojeContent);
        layTabHoje = (ConstraintLayout) findViewById(R.id.layTabHoje);
        layTabSemanal = (ConstraintLayout) findViewById(R.id.layTabSemanal);
        layTabMensal = (ConstraintLayout) findViewById(R.id.layTabMensal);

        layTabHoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atualizarFiltro(FILTRO_HOJE);
            }
        });

        layTabSemanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atualizarFiltro(FILTRO_SEMANAL);
            }
        });

        layTabMensal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atualizarFiltro(FILTRO_MENSAL);
            }
        });

        // Credits open the statement screen on this week, the today summary opens earnings for
        // today, and the statement row opens earnings for the current tab's default period.
        layCreditos.setOnClickListener(v -> {
            Intent it = new Intent(MainTaxistaActivity.this, ExtratoActivity.class);
            it.putExtra("EXTRATO_ACTIVITY_PERIODO", PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla());
            startActivity(it);
        });

        layResumo.setOnClickListener(v -> {
            Intent it = new Intent(MainTaxistaActivity.this, MeusGanhosActivity.class);
            it.putExtra("MEUS_GANHOS_PERIODO", PeriodoView.FiltroPeriodo.HOJE.getSigla());
            startActivity(it);
        });

        layExtrato.setOnClickListener(v -> {
            Intent it = new Intent(MainTaxistaActivity.this, MeusGanhosActivity.class);
            it.putExtra("MEUS_GANHOS_PERIODO", periodoView.getPeriodoDefault().getSigla());
            startActivity(it);
        });

        configurarGrafico(R.layout.custom_marker_view_entregas, Color.BLACK);

        viewGanhos = findViewById(R.id.viewHoje);
        viewSemanal = findViewById(R.id.viewSemanal);
        viewMensal = findViewById(R.id.viewMensal);
        txtGanhos = (TextView) findViewById(R.id.txtHoje);
        txtSemanal = (TextView) findViewById(R.id.txtSemanal);
        txtMensal = (TextView) findViewById(R.id.txtMensal);

        // The screen starts on the today tab, then the summary is blanked for the current period.
        atualizarFiltro(null);
        atualizarViewResumo(null, periodoView.getPeriodoAtual());
    }

    /**
     * Switches the deliveries screen between three tabs. The weekly and monthly branches set the
     * selector's periods, default and current period, expand the body, clear the cache and fetch;
     * the today branch fetches nothing and only shows the daily statistics filled by
     * atualizarViews.
     */
    private void atualizarFiltro(String filtro) {
        Typeface typefaceSemibold = ResourcesCompat.getFont(this, R.font.source_sans_pro_semibold);
        Typeface typefaceBold = ResourcesCompat.getFont(this, R.font.source_sans_pro_bold);

        // Weekly tab: only last week and this week are offered, this week is selected, and the
        // chart and statement replace the today block.
        if(filtro != null && filtro.equals(FILTRO_SEMANAL)) {

            periodoView.setVisibility(View.VISIBLE);
            periodoView.setPeriodos(
                    PeriodoView.FiltroPeriodo.ULTIMA_SEMANA,
                    PeriodoView.FiltroPeriodo.ESTA_SEMANA);
            periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.ESTA_SEMANA);
            periodoView.setPeriodoAtual(PeriodoView.FiltroPeriodo.ESTA_SEMANA);
            Util.expand(layResumoBody);
            atualizarViewResumo(null, periodoView.getPeriodoAtual());
            atualizarDadosResumoGanhos(true);

            txtGanhos.setTextColor(ContextCompat.getColor(this, R.color.gray4_disabled));
            txtGanhos.setTypeface(typefaceSemibold);
            viewGanhos.setVisibility(View.GONE);
            txtSemanal.setTextColor(ContextCompat.getColor(this, R.color.gray7));
            txtSemanal.setTypeface(typefaceBold);
            viewSemanal.setVisibility(View.VISIBLE);
            txtMensal.setTextColor(ContextCompat.getColor(this, R.color.gray4_disabled));
            txtMensal.setTypeface(typefaceSemibold);
            viewMensal.setVisibility(View.GONE);

            txtTempoOnlineValue.setVisibility(View.GONE);
            imgTempoOnline.setVisibility(View.GONE);

            layGrafico.setVisibility(View.VISIBLE);
            layResumo.setVisibility(View.GONE);
            layExtrato.setVisibility(View.VISIBLE);
            clHojeContent.setVisibility(View.GONE);

            txtGanhosValue.setVisibility(View.GONE);
            txtGanhosPeriodoValue.setVisibility(View.VISIBLE);

            // The period-value overlay follows the hide-values choice, since this tab shows the
            // period total instead of today's earnings.
            viewSobreposicaoGanhosPeriodo.setVisibility(visibilidadeValores ? View.GONE : View.VISIBLE);

        } else if(filtro != null && filtro.equals(FILTRO_MENSAL)) {
            periodoView.setVisibility(View.VISIBLE);
            periodoView.setPeriodos(
                    PeriodoView.FiltroPeriodo.ULTIMO_MES,
                    PeriodoView.FiltroPeriodo.ESTE_MES);
            periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.ESTE_MES);
            periodoView.setPeriodoAtual(PeriodoView.FiltroPeriodo.ESTE_MES);
            Util.expand(layResumoBody);
            atualizarViewResumo(null, periodoView.getPeriodoAtual());
            atualizarDadosResumoGanhos(true);

            txtGanhos.setTextColor(ContextCompat.getColor(this, R.color.gray4_disabled));
            txtGanhos.setTypeface(typefaceSemibold);
            viewGanhos.setVisibility(View.GONE);
            txtSemanal.setTextColor(ContextCompat.getColor(this, R.color.gray4_disabled));
            txtSemanal.setTypeface(typefaceSemibold);
            viewSemanal.setVisibility(View.GONE);
            txtMensal.setTextColor(ContextCompat.getColor(this, R.color.gray7));
            txtMensal.setTypeface(typefaceBold);
            viewMensal.setVisibility(View.VISIBLE);

            txtTempoOnlineValue.setVisibility(View.GONE);
            imgTempoOnline.setVisibility(View.GONE);

            layGrafico.setVisibility(View.VISIBLE);
            layResumo.setVisibility(View.GONE);
            layExtrato.setVisibility(View.VISIBLE);
            clHojeContent.setVisibility(View.GONE);

            txtGanhosValue.setVisibility(View.GONE);
            txtGanhosPeriodoValue.setVisibility(View.VISIBLE);

            viewSobreposicaoGanhosPeriodo.setVisibility(visibilidadeValores ? View.GONE : View.VISIBLE);

        } else {
            periodoView.setVisibility(View.GONE);
            periodoView.setPeriodos(PeriodoView.FiltroPeriodo.HOJE);

            txtGanhos.setTextColor(ContextCompat.getColor(this, R.color.gray7));
            txtGanhos.setTypeface(typefaceBold);
            viewGanhos.setVisibility(View.VISIBLE);
            txtSemanal.setTextColor(ContextCompat.getColor(this, R.color.gray4_disabled));
            txtSemanal.setTypeface(typefaceSemibold);
            viewSemanal.setVisibility(View.GONE);
            txtMensal.setTextColor(ContextCompat.getColor(this, R.color.gray4_disabled));
            txtMensal.setTypeface(typefaceSemibold);
            viewMensal.setVisibility(View.GONE);

            txtGanhosValue.setVisibility(View.VISIBLE);
            txtGanhosPeriodoValue.setVisibility(View.GONE);

            // Online time and its icon appear only once atualizarViews has written a value; an
            // empty text means no minutes have been received yet.
            if (txtTempoOnlineValue.getText().toString().isEmpty()) {
                txtTempoOnlineValue.setVisibility(View.GONE);
                imgTempoOnline.setVisibility(View.GONE);
            } else {
                txtTempoOnlineValue.setVisibility(View.VISIBLE);
                imgTempoOnline.setVisibility(View.VISIBLE);
            }

            layResumo.setVisibility(View.VISIBLE);
            layExtrato.setVisibility(View.GONE);
            clHojeContent.setVisibility(View.VISIBLE);

            layGrafico.setVisibility(View.GONE);
            viewSobreposicaoGanhosPeriodo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the chart with a variant-specific marker layout and label colour: no legend or grid,
     * x labels at the bottom, left axis fixed at zero but hidden, right axis hidden, and no
     * dragging.
     */
    private void configurarGrafico(int marker, int corRotulo) {
        CustomChartMarker customChartMarker = new CustomChartMarker(this, marker);
        customChartMarker.setChartView(chartResumo);

        chartResumo.setMarker(customChartMarker);
        chartResumo.getLegend().setEnabled(false);

        XAxis xAxis = chartResumo.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setTextColor(corRotulo);

        xAxis.setAxisLineColor(corRotulo);
        xAxis.setSpaceMax(0.2f);
        xAxis.setSpaceMin(0.2f);
        xAxis.setTextSize(14);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // With exactly 7 bars, the x value indexes the weekday abbreviations starting at
                // "Seg" for 0; any other length shows the 1-based day number, so bar 4 of a 30-bar
                // month is labelled "5".
                if(chartResumoLength == 7) {
                    String[] values = new String[] { "Seg", "Ter", "Qua", "Qui", "Sex", "Sab", "Dom"};
                    return values[(int) value];
                }
                else {
                    return String.format("%d", (int)value + 1);
                }
            }
        });

        YAxis yAxisLeft = chartResumo.getAxisLeft();
        yAxisLeft.setEnabled(false);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawZeroLine(true);
        yAxisLeft.setAxisMinimum(0f);

        YAxis yAxisRight = chartResumo.getAxisRight();
        yAxisRight.setEnabled(false);

        chartResumo.setClickable(false);
        chartResumo.setDragXEnabled(false);
        chartResumo.setDragYEnabled(false);

        //Disables background grid
        chartResumo.setDrawGridBackground(false);
    }

    /**
     * Stores the choice, hides or shows money values, updates the toggle icon, saves the choice
     * with apply (asynchronous), and redraws the cached chart so the bar colours match.
     */
    private void exibirValores(boolean visibilidadeValores) {
        this.visibilidadeValores = visibilidadeValores;

        int corTransparente = getResources().getColor(R.color.transparente);
        int corPreto = getResources().getColor(R.color.solid_black);
        int corAmarelo = getResources().getColor(R.color.amarelinho);

        // The redesigned variant covers balance, earnings and period totals with overlay views and
        // also makes the text transparent.
        if (usarReskin()) {
            findViewById(R.id.viewSobreposicaoSaldo).setVisibility(this.visibilidadeValores ? View.GONE : View.VISIBLE);
            findViewById(R.id.viewSobreposicaoGanhos).setVisibility(this.visibilidadeValores ? View.GONE : View.VISIBLE);
            viewSobreposicaoGanhosPeriodo.setVisibility(this.visibilidadeValores ? View.GONE : View.VISIBLE);

            colorirSaldoCreditos();
            txtGanhosValue.setTextColor(this.visibilidadeValores ? corPreto : corTransparente);
            txtGanhosPeriodoValue.setTextColor(this.visibilidadeValores ? corPreto : corTransparente);
        }
        else {
            // The classic variant keeps each value's space but swaps the text for a transparent
            // colour over a rounded gray or mustard shape, so a blank pill shows where the number
            // was.
            txtGanhosValue.setBackground(this.visibilidadeValores ? null
                    : getResources().getDrawable(R.drawable.rounded_gray_shape));
            txtGanhosValue.setTextColor(this.visibilidadeValores ? corPreto : corTransparente);
            txtCreditosValue.setBackground(this.visibilidadeValores ? null
                    : getResources().getDrawable(R.drawable.rounded_gray_shape));
            txtCreditosValue.setTextColor(this.visibilidadeValores ? corPreto : corTransparente);
            txtGanhosPeriodoValue.setBackground(this.visibilidadeValores ? null
                    : getResources().getDrawable(R.drawable.rounded_mustard_shape));
            txtGanhosPeriodoValue.setTextColor(this.visibilidadeValores ? corAmarelo : corTransparente);
        }

        // The icon shows the action a tap will take: "visibility off" while values are shown.
        btnVisibilidade.setImageResource(this.visibilidadeValores ? R.drawable.ic_visibility_off
                : R.drawable.ic_visibility);

        SharedPreferences.Editor editor = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHARED_PREFS_VISIBILIDADE_VALORES, this.visibilidadeValores);
        editor.apply();

        // Redraws the chart from cache for the current period; does nothing when that period has
        // not been loaded.
        atualizarResumo();
    }
    // ########## FIM INIT VIEW ##########

    private void carregarFotoMotorista() {
        if(taxiObj.getFotoRosto() == null) return;

        if (!Util.ehVazio(taxiObj.getFotoRosto().getUrl())) {
            int placeholderProfile = R.drawable.ic_profile;

            RequestOptions optionsFoto = RequestOptions.circleCropTransform();

            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(taxiObj.getFotoRosto() != null  ? taxiObj.getFotoRosto().getUrl() : placeholderProfile)
                    .apply(optionsFoto)
                    .error(R.drawable.ic_profile);

            requestBuilder.into(imgFotoCondutor);
        }
        else {
            int fotoId = Integer.parseInt(taxiObj.getFotoRosto().getId());

            if(fotoId <= 0) return;

            // The photo service and its callback are built once per activity and reused, with
            // progress and error messages off.
            if (obterFotoService == null) {
                obterFotoService = new ObterFotoService(MainTaxistaActivity.this, (error, response) -> {
                    if (!Util.ehVazio(error) || response == null) return;

                    ObterFotoObj foto = (ObterFotoObj) response;
                    if (foto != null && foto.getImageBytes() != null) {
                        try {
                            // Decodes the bytes scaled to the image view's current size, then
                            // crops a centred square so the rounded drawable is not stretched.
                            Bitmap bmpTaxista = ImageUtil.getBitmapFromBlob(foto.getImageBytes(),
                                    imgFotoCondutor.getWidth(),
                                    imgFotoCondutor.getHeight());

                            Bitmap bitmapAux = bmpTaxista;

                            //Corta margens para evitar distorções mantendo aspect-ratio em 1x1
                            if (bmpTaxista.getWidth() >= bmpTaxista.getHeight()) {
                                bitmapAux = Bitmap.createBitmap(
                                        bmpTaxista,
                                        bmpTaxista.getWidth() / 2 - bmpTaxista.getHeight() / 2,
                                        0,
                                        bmpTaxista.getHeight(),
                                        bmpTaxista.getHeight());
                            } else {
                                bitmapAux = Bitmap.createBitmap(
                                        bmpTaxista,
                                        0,
                                        bmpTaxista.getHeight() / 2 - bmpTaxista.getWidth() / 2,
                                        bmpTaxista.getWidth(),
                                        bmpTaxista.getWidth());
                            }

                            RoundedBitmapDrawable drawableBitmapTaxista = RoundedBitmapDrawableFactory.create(getResources(), bitmapAux);
                            drawableBitmapTaxista.setCornerRadius(Math.max(bmpTaxista.getWidth(), bmpTaxista.getHeight()) / 2.0f);
                            imgFotoCondutor.setImageDrawable(drawableBitmapTaxista);
                        } catch (Throwable tr) {
                            CrashUtil.logException(tr);
                        }
                    }
                });

                obterFotoService.setShowProgress(false);
                obterFotoService.setShowErrorMessage(false);
            }

            ObterFotoObj obterFotoObj = new ObterFotoObj();
            obterFotoObj.setUser_id(FcmConfigObj.carregar(this).getToken());
            obterFotoObj.setId(taxiObj.getFotoRosto().getId());

            obterFotoService.enviar(obterFotoObj);
        }
    }

    /**
     * One countdown tick is scheduled one second ahead and reschedules itself while seconds
     * remain. Clearing the interaction flag here means each tick judges only what happened during
     * the last second.
     */
    private void contarTempoAceite() {
        interagiuComAceite = false;
        if (contandoSegundosRestantes) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // An accept or reject, a pause, or a recontextualization stops the countdown.
                    // With auto-disconnect on and an interaction recorded, the ignored-offer count
                    // is cleared and saved.
                    if (!contandoSegundosRestantes || isPaused) {
                        contandoSegundosRestantes = false;

                        if (configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente() &&
                                interagiuComAceite) {
                            taxiObj.limparSolicitacoesIgnoradas();
                            taxiObj.salvar(MainTaxistaActivity.this);
                        }
                        return;
                    }

                    // The post-decrement shows the current value and then lowers it. Starting from
                    // 10 the ticks show 10, 9, ... 0, and the tick that shows 0 leaves -1 and runs
                    // the timeout branch, about 11 seconds after the panel opened.
                    txtCountdown.setText("(" + segundosRestantes-- + ")");
                    txtCountdown.setVisibility(View.VISIBLE);

                    contandoSegundosRestantes = segundosRestantes >= 0;
                    if (contandoSegundosRestantes) {
                        contarTempoAceite();
                    } else {

                        if(usarReskin()) {
                            MainTaxistaActivity.this.findViewById(R.id.imgNavbar).setVisibility(View.GONE);
                            MainTaxistaActivity.this.findViewById(R.id.imgNavBarLogo).setVisibility(View.GONE);
                        }

                        // A timeout with no interaction while the driver is free records the offer
                        // as ignored; once the ignored count reaches the configured limit, for
                        // example the third ignored offer with a limit of 3, the driver is logged
                        // out with the inactivity notice.
                        if (configTaxistaObj.isUsarDesconectarTaxistasAutomaticamente() &&
                                !interagiuComAceite &&
                                taxiObj.getStatus().equals(StatusTaxiEnum.LIVRE)) {

                            taxiObj.adicionaSolicitacaoIgnorada(getCorridaID());
                            if (taxiObj.getQuantidadeSolicitacoesIgnoradas() >= configTaxistaObj.getQuantidadeAceitesDesconectarAutomaticamente()) {
                                realizarLogoutForcado(
                                        getResources().getString(R.string.aviso_logout_inatividade),
                                        true);
                            }
                        }

                        // After a timeout, statistics are refreshed with a progress indicator, the
                        // panel is hidden and the offer is dropped.
                        atualizarDadosEstatisticas(true);

                        layAceitarCorrida.setVisibility(View.GONE);
                        corrida = null;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Requests the driver's statistics. A success updates the credit and earnings balances in
     * taxiObj and the views; a failure shows "unavailable" in the period label plus the service
     * error or, failing that, the first validation message.
     */
    private void atualizarDadosEstatisticas(boolean mostrarProgresso) {
        if(estatisticasService == null) {
            estatisticasService = new EstatisticasService(this, (error, response) -> {
                boolean mostrarErro = true;
                String erro = error;
                if (response != null) {
                    EstatisticasObj resultado = (EstatisticasObj) response;

                    if (resultado.isSuccess()) {
                        taxiObj.setSaldoCreditos(resultado.getResponse().getSaldoCreditos());
                        taxiObj.setSaldoGanhos(resultado.getResponse().getSaldoGanhos());
                        atualizarViews(resultado.getResponse());
                        mostrarErro = false;
                    } else if (Util.ehVazio(erro) && (resultado.getValidationErrors() != null && resultado.getValidationErrors().length > 0)) {
                        erro = resultado.getValidationErrors()[0].getMessage();
                    }
                }

                if (mostrarErro) {
                    periodoView.setPeriodoDia(getString(R.string.indisponivel));
                    if(!Util.ehVazio(erro)) {
                        Util.showMessageAviso(this, erro);
                    }
                }
            });
        }

        EstatisticasObj s = new EstatisticasObj();
        s.setTaxista_id(taxiObj.getTaxistaID());
        s.setUser_id(configObj.getToken());

        // The progress indicator can be cancelled by the user, and whether it appears at all
        // depends on the caller.
        estatisticasService.setProgressCancelable(true);
        estatisticasService.setShowProgress(mostrarProgresso);

        estatisticasService.enviar(s);
    }

    /**
     * Loads the earnings summary for the selected period, serving it from cache when present;
     * limpar forces a fresh map, and so a new request.
     */
    private void atualizarDadosResumoGanhos(boolean limpar) {
        if (limpar || cache == null) {
            cache = new HashMap<>();
        }

        if (resumoGanhosService == null) {
            // The reply is cached under the period the server echoes back, not the current
            // selection, and that period's summary is drawn. Any failure shows an error or
            // unavailable text and puts the chart into its unavailable state.
            resumoGanhosService = new ResumoGanhosService(this, (error, response) -> {
                pbLoading.setVisibility(View.GONE);
                boolean mostrarErro = true;
                String erro = null;
                if (response != null) {
                    ResumoGanhosObj resumo = (ResumoGanhosObj) response;

                    if (resumo.isSuccess()) {
                        PeriodoView.FiltroPeriodo filtroPeriodo = PeriodoView.FiltroPeriodo.getFiltroPeriodoFromSigla(resumo.getPeriodo());
                        cache.put(filtroPeriodo, resumo.getResponse());
                        atualizarViewResumo(resumo.getResponse(), filtroPeriodo);
                        mostrarErro = false;
                    } else if ((resumo.getValidationErrors() != null && resumo.getValidationErrors().length > 0)) {
                        erro = resumo.getValidationErrors()[0].getMessage();
                    }
                }

                if (mostrarErro) {
                    periodoView.setPeriodoDia(getString(R.string.indisponivel));
                    if (!Util.ehVazio(erro)) {
                        txtResumoIndisponivel.setText("Erro ao obter dados:\n" + erro);
                    } else {
                        txtResumoIndisponivel.setText("Dados indisponíveis no momento");
                    }
                    atualizarResumo(null, true);
                }

            });

            resumoGanhosService.setShowErrorMessage(false);
        }

        // A cache hit draws the stored summary and returns without a request or spinner.
        if(cache.containsKey(periodoView.getPeriodoAtual())) {
            atualizarViewResumo(cache.get(periodoView.getPeriodoAtual()), periodoView.getPeriodoAtual());
            return;
        }

        ResumoGanhosObj resumoGanhosObj = new ResumoGanhosObj();
        resumoGanhosObj.setTaxista_id(taxiObj.getTaxistaID());
        resumoGanhosObj.setPeriodo(periodoView.getPeriodoAtual());
        resumoGanhosObj.setUser_id(configObj.getToken());

        resumoGanhosService.setShowProgress(false);

        // The spinner is shown only when enviar reports that a request was actually sent; the
        // callback always hides it.
        if (resumoGanhosService.enviar(resumoGanhosObj)) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills today's statistics: earnings, credit balance and its colour, online time and, in the
     * classic variant, the average rating. A null response leaves the views unchanged.
     */
    private void atualizarViews(EstatisticasObj.EstatisticasJson response) {
        if(response == null) return;

        String siglaMoeda = configTaxistaObj.getSiglaMoeda();
        txtGanhosValue.setText(Util.formatarMoeda(response.getSaldoGanhos(), siglaMoeda));

        if (usarReskin()) {
            int qtdCorridas = 0;
            if (response.getQuantidade_corridas_hoje() != null)
                qtdCorridas = response.getQuantidade_corridas_hoje();

            // Only counts above 1 use the plural text, so 0 and 1 use the singular.
            if (qtdCorridas > 1)
                txtQtdCorridasValue.setText(String.format(getString(R.string.entregas_finalizadas), qtdCorridas));
            else
                txtQtdCorridasValue.setText(String.format(getString(R.string.entrega_finalizada), qtdCorridas));

            // "No credit" takes priority over "credit running low"; with neither, the warning line
            // is hidden.
            if (taxiObj.isAvisoCreditoSemCredito()) {
                txtAvisoCreditos.setText(getString(R.string.saldo_esta_abaixo));
                txtAvisoCreditos.setVisibility(View.VISIBLE);
            }
            else if (taxiObj.isAvisoCreditoAcionarRecarga()) {
                txtAvisoCreditos.setText(getString(R.string.saldo_esta_esgotando));
                txtAvisoCreditos.setVisibility(View.VISIBLE);
            }
            else {
                txtAvisoCreditos.setVisibility(View.GONE);
            }

            txtQtdCorridasValue.setVisibility(View.GONE);
            imgQtdCorridas.setVisibility(View.GONE);
        }

        if (!usarReskin()) {
            txtAvaliacao.setText(String.format("%1$.1f", response.getMedia_avaliacoes()));
            // A zero average, or a driver who only does deliveries, hides the rating and its star.
            if (response.getMedia_avaliacoes() != 0 && !configTaxistaObj.isFaz_somente_entregas()) {
                txtAvaliacao.setText(String.format("%1$.1f", response.getMedia_avaliacoes()));
                imgStar.setVisibility(View.VISIBLE);
            } else {
                txtAvaliacao.setText("");
                imgStar.setVisibility(View.GONE);
            }
        }

        // The credits row exists only when the response carries a credit balance; its colour then
        // follows the warning state.
        if(response.hasSaldoCreditos()) {
            layCreditos.setVisibility(View.VISIBLE);
            txtCreditosValue.setText(Util.formatarMoeda(response.getSaldoCreditos(), siglaMoeda));
            colorirSaldoCreditos();
        }
        else {
            layCreditos.setVisibility(View.GONE);
        }

        // Minutes are turned into whole seconds before formatting: 90.5 minutes becomes
        // Math.round(5430.0) = 5430. When no minutes arrive, the time view is hidden.
        if (response.getMinutos_trabalhados() != null) {
            if (response.getMinutos_trabalhados() > currentMinutosTrabalhados) {
                currentMinutosTrabalhados = response.getMinutos_trabalhados();
            }

            if (usarReskin()) {
                imgTempoOnline.setVisibility(View.VISIBLE);
                txtTempoOnlineValue.setText(getString(R.string.min_online, Util.formataTempo(this, String.format("%d", Math.round(currentMinutosTrabalhados * 60)))));
            }
            else {
                txtTempoOnlineValue.setText(Util.formataTempo(this, String.format("%d", Math.round(currentMinutosTrabalhados * 60))));
            }
            txtTempoOnlineValue.setVisibility(View.VISIBLE);
        }
        else {
            txtTempoOnlineValue.setVisibility(View.GONE);
            if (usarReskin()) {
                imgTempoOnline.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the credit text colour from the warning state: red or a highlight for no credit, a
     * second highlight for low credit, and the variant's default otherwise. The warning icon gets
     * the same tint and shows only when a warning applies; with values hidden the text stays
     * transparent.
     */
    private void colorirSaldoCreditos() {
        int cor;
        int corPadrao;

        if (usarReskin()) {
            corPadrao = ContextCompat.getColor(this, R.color.solid_white);

            if (taxiObj.isAvisoCreditoSemCredito()) {
                cor = ContextCompat.getColor(this, R.color.red);
                imgAvisoCredito.setColorFilter(cor);
                imgAvisoCredito.setVisibility(View.VISIBLE);
            }
            else if (taxiObj.isAvisoCreditoAcionarRecarga()) {
                cor = ContextCompat.getColor(this, R.color.aviso_creditos_esgotando_highlight);
                imgAvisoCredito.setColorFilter(cor);
                imgAvisoCredito.setVisibility(View.VISIBLE);
            }
            else {
                cor = corPadrao;
                imgAvisoCredito.setVisibility(View.GONE);
            }
        }
        else {
            corPadrao = ContextCompat.getColor(this, R.color.solid_black);

            if (taxiObj.isAvisoCreditoSemCredito()) {
                cor = ContextCompat.getColor(this, R.color.aviso_creditos_insuficientes_highlight);
                imgAvisoCredito.setColorFilter(cor);
                imgAvisoCredito.setVisibility(View.VISIBLE);
            }
            else if (taxiObj.isAvisoCreditoAcionarRecarga()) {
                cor = ContextCompat.getColor(this, R.color.aviso_creditos_esgotando_highlight);
                imgAvisoCredito.setColorFilter(cor);
                imgAvisoCredito.setVisibility(View.VISIBLE);
            }
            else {
                cor = corPadrao;
                imgAvisoCredito.setVisibility(View.GONE);
            }
        }
        txtCreditosValue.setTextColor(visibilidadeValores ? cor : getResources().getColor(R.color.transparente));
    }

    /**
     * Draws a period summary. A null summary blanks the period total and, in the classic variant,
     * the ride count, and empties the chart without marking it unavailable.
     */
    private void atualizarViewResumo(ResumoGanhosObj.ResumoGanhosJson resumo, PeriodoView.FiltroPeriodo periodo) {
        if(resumo == null) {
            txtGanhosPeriodoValue.setText("");
            if(!usarReskin())
                txtQtdCorridasValue.setText("");
            atualizarResumo(null, false);
            return;
        }

        String siglaMoeda = configTaxistaObj.getSiglaMoeda();
        txtGanhosPeriodoValue.setText(Util.formatarMoeda(resumo.getSaldoGanhosPeriodo(), siglaMoeda));

        if (!usarReskin())
            txtQtdCorridasValue.setText(String.format("%d", resumo.getQuantidade_corridas()));

        // Month periods show the start date in month form; week periods show "start - end" with
        // abbreviated dates; a summary without data clears the period label.
        if(resumo.hasResumo()) {
            if(PeriodoView.FiltroPeriodo.ESTE_MES.getSigla().equals(periodo.getSigla())
                    || PeriodoView.FiltroPeriodo.ULTIMO_MES.getSigla().equals(periodo.getSigla())) {

                periodoView.setPeriodoDia(Util.getDataMesExtenso(resumo.getPeriodoInicio()));
            }
            else {
                periodoView.setPeriodoDia(String.format("%s - %s",
                        Util.getDataFormatadaAbrev(resumo.getPeriodoInicio()),
                        Util.getDataFormatadaAbrev(resumo.getPeriodoFim())));
            }
        }
        else {
            periodoView.setPeriodoDia("");
        }
        atualizarResumo(resumo.getResumo(), false);
    }

    /**
     * Redraws the chart from the cached summary of the current period, used after a visibility
     * toggle; nothing happens when the period is not cached or its entry is null.
     */
    private void atualizarResumo() {
        if(cache.containsKey(periodoView.getPeriodoAtual())) {
            ResumoGanhosObj.ResumoGanhosJson resumo = cache.get(periodoView.getPeriodoAtual());

            if(resumo == null) return;

            atualizarResumo(resumo.getResumo(), false);
        }
    }

    /**
     * In the classic variant the indisponivel flag swaps the stats and chart for the unavailable
     * text. A null array empties an already populated chart and returns.
     */
    private synchronized void atualizarResumo(ResumoGanhosObj.ResumoGanhos[] resumo, boolean indisponivel) {
        if (!usarReskin()) {
            txtResumoIndisponivel.setVisibility(indisponivel ? View.VISIBLE : View.GONE);
            layResumoStats.setVisibility(indisponivel ? View.GONE : View.VISIBLE);
            layGrafico.setVisibility(indisponivel ? View.GONE : View.VISIBLE);
        }

        if(resumo == null) {
            if(chartResumo != null && chartResumo.getBarData() != null) {
                ArrayList<BarEntry> barEntries = new ArrayList<>();
                BarDataSet dataSet = new BarDataSet(barEntries, "Dia");
                BarData data = new BarData(dataSet);

                chartResumo.setData(data);
                chartResumo.invalidate();
            }

            return;
        }

        int posicaoDiaAtual = -1;

        List<BarEntry> barEntries = new ArrayList<>();

        chartResumoLength = resumo.length;

        long currentTimestamp = System.currentTimeMillis();

        // Each day becomes a bar at x = i. Today's bar is the one whose date parses to 0 to 23
        // hours before now; at 15:00, today's date gives 15 hours and matches, while yesterday
        // gives 39 hours and does not.
        for(int i = 0; i < chartResumoLength; i++) {
            Date d = Util.getDateFromString(resumo[i].getData(), "yyyy-MM-dd");

            long difference = currentTimestamp - d.getTime();
            long diffHours = TimeUnit.MILLISECONDS.toHours(difference);

            if(diffHours >= 0 && diffHours < 24) {
                posicaoDiaAtual = i;
            }
            barEntries.add(new BarEntry(i, resumo[i].getValor().floatValue()));
        }

        // When no bar is today, the highlight index points one past the last bar, so no bar is
        // highlighted.
        if(posicaoDiaAtual < 0) {
            posicaoDiaAtual = chartResumoLength;
        }

        BarDataSet dataSet = new BarDataSet(barEntries, "Dia");

        // With values hidden the bars are painted transparent, so the chart keeps its axis and
        // labels but shows no amounts.
        if (usarReskin()) {
            dataSet.setColors(new int[] { getResources().getColor(
                    visibilidadeValores ? R.color.gradient_dark_blue_start : R.color.transparente)});
            dataSet.setHighLightColor(getResources().getColor(R.color.gradient_dark_blue_start_transparent));
        }
        else {
            dataSet.setColors(new int[] { getResources().getColor(
                    visibilidadeValores ? R.color.cinza_grafico_resumo : R.color.transparente)});
            dataSet.setHighLightColor(getResources().getColor(R.color.solid_white));
        }

        dataSet.setHighLightAlpha(255);
        dataSet.setDrawValues(false);
        BarData data = new BarData(dataSet);
        data.setBarWidth(0.7f);

        chartResumo.setData(data);
        chartResumo.animateY(700, Easing.EaseOutCirc);
        chartResumo.invalidate();

        // Today's bar is highlighted only while values are visible, so the marker never reveals a
        // hidden amount.
        if (visibilidadeValores) {
            Highlight highlight = new Highlight(posicaoDiaAtual, 0, 0);
            chartResumo.highlightValue(highlight, true);
        }
        else {
            chartResumo.highlightValue(null);
        }
    }

    /**
     * Classic variant only: shows the online-driver count when the configuration allows it,
     * switching between the map row and the standalone map button. View changes go through
     * handler.
     */
    @Override
    protected void atualizarTaxistasAtivos() {
        if (!usarReskin()) {
            final boolean exibe_taxistas_online = configTaxistaObj.getExibe_taxistas_online();
            final String taxistasAtivos = TaxiSetupObj.carregar(this).getTaxistasAtivos();
            handler.post(() -> {

                layMotoristasOnline.setVisibility(exibe_taxistas_online && !usarReskin() ? View.VISIBLE : View.GONE);

                if (!Util.ehVazio(taxistasAtivos)) {
                    txtQtdMotoristasValue.setText(TaxiSetupObj.carregar(MainTaxistaActivity.this).getTaxistasAtivos());
                } else {
                    txtQtdMotoristasValue.setText("");
                }
                layAbrirMapa.setVisibility(exibe_taxistas_online ? View.VISIBLE : View.GONE);
                btnAbrirMapa.setVisibility(exibe_taxistas_online ? View.GONE : View.VISIBLE);

                // Drivers who only do deliveries never see the online count, map access or
                // discount row.
                if (configTaxistaObj.isFaz_somente_entregas()) {
                    layMotoristasOnline.setVisibility(View.GONE);
                    layAbrirMapa.setVisibility(View.GONE);
                    btnAbrirMapa.setVisibility(View.GONE);
                    layDescontoMaximo.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A driver without a stored maximum discount takes the largest configured one. A value of 0
     * shows the "no discount" text and hides the heading; any other value shows it as a
     * percentage.
     */
    private void atualizarDescontoMaximoLabel() {
        if (taxiObj.getDesconto_maximo() == null) {
            taxiObj.setDesconto_maximo(configTaxistaObj.getMaiorDesconto());
        }

        if (taxiObj.getDesconto_maximo() == 0) {
            txtDescontoMaximo.setVisibility(View.GONE);
            txtPercDescontoMaximo.setText(getString(R.string.sem_desconto_info));
        } else {
            txtDescontoMaximo.setVisibility(View.VISIBLE);
            txtPercDescontoMaximo.setText(getString(R.string.desconto_maximo_perc, taxiObj.getDesconto_maximo()));
        }
    }

    /**
     * Passes the latest offers to the rides screen through the CorridasDisponiveisTaxiObj
     * singleton before starting it.
     */
    @Override
    protected void doMainButtonPressed() {
        CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(listaCorridas);
        startActivity(new Intent(MainTaxistaActivity.this, CorridasActivity.class));

        // Remove animações de transição
        overridePendingTransition(0, 0);
    }

    /**
     * 1510 is the request code used when the NPS modal is opened. The modal may ask to close the
     * popup and may return the chosen digit, which is then the only selected button; -1 means no
     * digit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1510 && resultCode == RESULT_OK) {
            boolean fecharModal = data.getBooleanExtra("DEVE_FECHAR_POPUP_MODAL", false);
            int digitoSelecionado = data.getIntExtra("NPS_DIGITO_SELECIONADO", -1);

            if(fecharModal) {
                fecharModalPopup();
            }

            if(digitoSelecionado > -1) {
                for(Button item : npsDigits) {
                    item.setSelected(false);
                }

                npsDigits[digitoSelecionado].setSelected(true);
            }
        }
    }
    /**
     * Handles three pushes: untreated offer lists, pending rides (opened on the handler when
     * successful) and credit operations (a silent statistics refresh). It returns true for the
     * first two and false for the credit push and anything else.
     */
    @Override
    public boolean notificationCallback(Object object) {
        if (object instanceof CorridasDisponiveisObj) {
            CorridasDisponiveisObj corridasObj = (CorridasDisponiveisObj) object;
            if (!corridasObj.isObjetoTratado()) {
                verificarCorridasDisponiveis(corridasObj);
                return true;
            }
        } else if (object instanceof CorridasPendentesObj) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CorridasPendentesObj corridasObj = (CorridasPendentesObj) object;
                    if (corridasObj.isSuccess()) {
                        mostrarCorridasPendentes(corridasObj);
                    }
                }
            });

            return true;
        }
        else if (object instanceof PushPayloadObj &&
                PushObjFactory.isMchPayOperacaoCredito((PushPayloadObj) object)) {

            handler.post(() -> {
                atualizarDadosEstatisticas(false);
            });

            return false;
        }

        return false;
    }

    /**
     * New offers are ignored while the accept fragment is open, a countdown runs, or the driver is
     * not free. An empty or missing list clears listaCorridas and the service's stored offers and
     * stops the looping sound.
     */
    private void verificarCorridasDisponiveis(CorridasDisponiveisObj corridasObj) {
        if (instance != null || contandoSegundosRestantes || !taxiObj.isLivre()) {
            return;
        }

        if (corridasObj.isSuccess()) {

            if(corridasObj.getResponse() == null || corridasObj.getResponse().getDisponiveis() == null || corridasObj.getResponse().getDisponiveis().length == 0) {
                listaCorridas = null;
                CorridasDisponiveisService.setCorridasDisponiveis(null);
                ManagerUtil.eliminarLoopSom();
                return;
            }

            // A copy of the offers is kept and the service's stored offers are cleared, then the
            // most recent offer is shown either in the accept fragment or in the classic panel.
            listaCorridas = corridasObj.getResponse().getDisponiveis().clone();
            CorridasDisponiveisService.setCorridasDisponiveis(null);

            if (configTaxistaObj.isReskinTelaAceite()) {
                instance = AceiteFragment.newInstance(
                        TipoCorridaEnum.DISPONIVEIS.getID(), corridasObj.buscarCorridaMaisRecente(MainTaxistaActivity.this), true);

                // When the fragment finishes, statistics are refreshed and the panel, offer and
                // fragment reference are cleared so the next offer can be shown.
                instance.setOnFinishCallback(new AceiteFragment.OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        atualizarDadosEstatisticas(true);

                        layAceitarCorrida.setVisibility(View.GONE);
                        corrida = null;
                        instance = null;
                    }
                });

                // The fragment's accept loads token, driver id and solicitation setup fresh, the
                // local solObj taking the field's place, and saves the corporate flag before
                // sending the same request as the classic slider.
                instance.setOnAceitarCallback(new AceiteFragment.OnAceitarCallback() {
                    @Override
                    public void onAceitar(String idCorrida, boolean isPedidoViaTicket, boolean isPedidoViaVoucher) {
                        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(MainTaxistaActivity.this);
                        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(MainTaxistaActivity.this);
                        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(MainTaxistaActivity.this);

                        AceitarCorridaObj aceitarObj = new AceitarCorridaObj();
                        aceitarObj.setId(idCorrida);
                        aceitarObj.setUser_id(fcmConfigObj.getToken());
                        aceitarObj.setTaxista_id(taxiSetupObj.getTaxistaID());
                        aceitarObj.setVersao(ManagerUtil.getAppVersion(MainTaxistaActivity.this));
                        aceitarObj.setEstadoAceite(0);
                        solObj.setCorridaCoorporativa(isPedidoViaTicket || isPedidoViaVoucher);
                        solObj.salvar(MainTaxistaActivity.this);

                        aceitarCorrida(aceitarObj);
                    }
                });

                // A fragment reject records the offer id as rejected and frees the slot for the
                // next offer.
                instance.setOnRejeitarCallback(new AceiteFragment.OnRejeitarCallback() {
                    @Override
                    public void onRejeitar(String idCorrida) {
                        RejeitarListSetupObj rejeitarSetup = RejeitarListSetupObj.getInstance();
                        rejeitarSetup.addSolicitacaoID(getApplicationContext(), idCorrida);
                        instance = null;
                    }
                });

                getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, instance).commit();
            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mostrarAceitarCorrida(corridasObj.buscarCorridaMaisRecente(MainTaxistaActivity.this));
                    }
                });
            }
        } else {
            listaCorridas = null;
        }
    }

    /**
     * Opens the rides screen on the pending tab, only when the superclass's shouldFinishActivity
     * allows it.
     */
    private void mostrarCorridasPendentes(CorridasPendentesObj corridasObj) {
        if (super.shouldFinishActivity()) {
            Intent it = new Intent(this, CorridasActivity.class);
            it.putExtra("mostrar_aba_padrao", TipoCorridaEnum.PENDENTES.getID());

            startActivity(it);
        }
    }

    /**
     * Fills and shows the classic accept panel for one offer and starts its countdown. Nothing is
     * shown while a countdown runs, or when the offer is null, has no events, or its first event
     * has no driver entries.
     */
    protected void mostrarAceitarCorrida(CorridasDisponiveisObj.CorridaJson pCorrida) {
        if (contandoSegundosRestantes || pCorrida == null) return;

        corrida = pCorrida;
        CorridasDisponiveisObj.EventoSolicitacao[] eventosSolicitacao = corrida.getEventoSolicitacaos();

        if (eventosSolicitacao.length > 0 &&
                eventosSolicitacao[0].getTaxistaEventoSolicitacaos().length > 0) {

            // Offers or events already rejected or dismissed are skipped silently.
            RejeitarListSetupObj rejObj = RejeitarListSetupObj.getInstance();
            if (rejObj.isSolicitacaoIDRejected(corrida.getId()) ||
                    rejObj.isEventoSolicitacaoIDRejected(eventosSolicitacao[0].getId())) {
                return;
            }

            String horaFormatada = Util.getHoraFormatada(eventosSolicitacao[0].getData_hora());
            SolicitacaoSetupObj.setHoraSolicitacao(horaFormatada);

            if (corrida.getSolicitacao_via_app()) {
                laySolicitacaoViaApp.setVisibility(View.VISIBLE);
            } else {
                laySolicitacaoViaApp.setVisibility(View.GONE);
            }

            // The countdown length comes from the configured waiting time and replaces the static
            // default for every later offer.
            if (!Util.ehVazio(String.valueOf(configTaxistaObj.getTempo_espera()))) {
                SEGUNDOS_RESTANTES = configTaxistaObj.getTempo_espera();
            }
            segundosRestantes = SEGUNDOS_RESTANTES;

            double distanciaKm = eventosSolicitacao[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km();
            apresentarDistanciaKm(Double.valueOf(distanciaKm));

            Double tmpLat = 0D, tmpLon = 0D;
            try {
                tmpLat = Double.valueOf(corrida.getLat_partida());
            } catch (Exception e) {
            }

            try {
                tmpLon = Double.valueOf(corrida.getLng_partida());
            } catch (Exception e) {
            }

            txtCountdown.setVisibility(View.VISIBLE);
            txtCountdown.setText("(" + segundosRestantes + ")");

            // The flag badge shows only when the offer names a flag.
            boolean possuiBandeira = Util.ehVazio(corrida.getNome_bandeira_chamada()) ? false : true;
            if (!possuiBandeira) {
                txtBandeira.setVisibility(View.GONE);
            } else {
                txtBandeira.setVisibility(View.VISIBLE);
                txtBandeira.setText(corrida.getNome_bandeira_chamada());
            }

            MainTaxistaActivity.this.findViewById(R.id.imgNavbar).setVisibility(View.VISIBLE);
            MainTaxistaActivity.this.findViewById(R.id.imgNavBarLogo).setVisibility(View.VISIBLE);

            txtTipoOperacao.setVisibility(DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(corrida.getTipo_operacao()) ? View.VISIBLE : View.GONE);
            txtTipoOperacao.setText(R.string.entrega);

            // A named flag or a discount above zero paints the accept thumb yellow instead of
            // green. SeekBar.setThumb recalculates the thumb offset from the new drawable, so the
            // previous offset is saved and restored.
            boolean hasDesconto = corrida.getPerc_desconto() != null && corrida.getPerc_desconto().floatValue() > 0;
            int drawableThumbId = possuiBandeira || hasDesconto ? R.drawable.yellow_seeker_big_btn : R.drawable.green_seeker_big_btn;
            int thumbOffset = seekAceitar.getThumbOffset();
            seekAceitar.setThumb(ResourcesCompat.getDrawable(getResources(), drawableThumbId, null));
            seekAceitar.setThumbOffset(thumbOffset);

            // The note is shown only for non-delivery offers with text; deliveries put their
            // details in the top line instead.
            boolean exibirObs = !Util.ehVazio(corrida.getObservacao()) && !DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(corrida.getTipo_operacao());
            if (exibirObs) {
                layObservacao.setVisibility(View.VISIBLE);
                txtObservacao.setText(corrida.getObservacao().trim());
            } else {
                layObservacao.setVisibility(View.GONE);
            }

            // Delivery offers get a generated line from earnings, distance, stop count and return
            // trip; other offers show the formatted earnings only when above zero.
            String observacaoTop = DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(corrida.getTipo_operacao()) ? Util.gerarObservacaoSolicitacao(this, corrida.getValor_ganho(), corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno()) :
                    corrida.getValor_ganho() > 0 ? Util.formatarMoeda(corrida.getValor_ganho(), ConfiguracaoTaxistaSetupObj.carregar(getApplicationContext()).getSiglaMoeda()) : "";

            if (!Util.ehVazio(observacaoTop)) {
                txtObsTop.setText(observacaoTop);
                txtObsTop.setVisibility(View.VISIBLE);
            } else {
                txtObsTop.setVisibility(View.GONE);
            }

            // The "new request" label is shown when the offer has no pickup address, or when a
            // passenger offer has a top line.
            if (Util.ehVazio(corrida.getEndereco_partida()) ||
                    (DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(corrida.getTipo_operacao()) &&
                            !Util.ehVazio(observacaoTop))) {
                txtNovaSolicitacao.setVisibility(View.VISIBLE);
            }

            boolean avisoVazio = Util.ehVazio(corrida.getAviso_taxista());
            if (avisoVazio) {
                layNota.setVisibility(View.GONE);
            } else {
                layNota.setVisibility(View.VISIBLE);
                txtNota.setText(corrida.getAviso_taxista().trim());
            }

            String tipoPagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(), corrida.getNomeEmpresa(), corrida.getPerc_desconto(), this);
            if (Util.ehVazio(tipoPagamento)) {
                layPagamento.setVisibility(View.GONE);
            } else {
                layPagamento.setVisibility(View.VISIBLE);
                txtPagamento.setText(tipoPagamento);
            }

            // The category row appears only with a category name; delivery offers get the delivery
            // category icon.
            String nomeCategoria = corrida.getNome_categoria();
            layCategoria.setVisibility(Util.ehVazio(nomeCategoria) ? View.GONE : View.VISIBLE);
            txtCategoria.setText(getString(R.string.categoria, nomeCategoria));

            if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(corrida.getTipo_operacao())) {
                imgCategoria.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_categoria_entrega, null));
            }

            solObj.setCorridaCoorporativa(corrida.isPedido_via_ticket() || corrida.isPedido_via_voucher());
            solObj.salvar(this);

            if (Util.ehVazio(corrida.getId())) {
                txtos.setVisibility(View.GONE);
            } else {
                txtos.setVisibility(View.VISIBLE);
                txtos.setText(corrida.getId().trim());
            }

            // An average rating of 0 hides the rating; otherwise it is shown with one decimal, for
            // example 4.75 as "4.8".
            if (corrida.getAvaliacaoMedia() == 0) {
                layAvaliacaoMedia.setVisibility(View.GONE);
            } else {
                layAvaliacaoMedia.setVisibility(View.VISIBLE);

                String s = String.format("%.01f", corrida.getAvaliacaoMedia());
                txtAvaliacaoMedia.setText(s);
            }

            layAceitarCorrida.setVisibility(View.VISIBLE);

            rvRota = (RecyclerView) findViewById(R.id.rvRota);

            // From Android 10, when the screen is locked or the app is not in the foreground, no
            // display is reported and an exception is logged instead. Otherwise the display of the
            // viewed offer is reported to the server without error messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    (ManagerUtil.isTelaBloqueada(this) || !ManagerUtil.isApplicationInForeground(this))) {

                CrashUtil.logException(new Exception("Exibição de aceite não registrada por não ter sido exibida ao usuário."));
            }
            else {
                SolicitacaoRecebidaObj solRecebidaObj = new SolicitacaoRecebidaObj();
                solRecebidaObj.setSolicitacaoID(CorridasDisponiveisTaxiObj.getInstance().getCorridaDisponivelVisualizada());
                solRecebidaObj.setTaxistaID(taxiObj.getTaxistaID());

                RegistroExibicaoAceiteService exibicaoService = new RegistroExibicaoAceiteService(this, new ICallback() {
                    @Override
                    public void callback(String error, Serializable response) {
                        if(error != null) {
                            CrashUtil.logException(new Exception(error));
                        }
                    }
                });
                exibicaoService.setShowErrorMessage(false);
                exibicaoService.enviar(solRecebidaObj);
            }

            // The countdown starts after the panel is visible, then the route list is filled.
            contandoSegundosRestantes = true;
            contarTempoAceite();

            carregarRota(corrida);
        }
    }

    /**
     * Builds the route rows in order: pickup, stops, destination. Each address gets " -
     * neighbourhood", and the pickup also gets ", city" when the city differs, ignoring case, from
     * the flag's city; for example "Rua A", "Centro", "X" gives "Rua A - Centro, X".
     */
    private void carregarRota(CorridasDisponiveisObj.CorridaJson c) {
        ArrayList<ParadaObj> listaParadas = c.getParadas();

        ArrayList<EnderecoRota> listaEnderecoRotas = new ArrayList<>();
        ConfiguracaoTaxistaSetupObj configTaxistaSetupObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        if (!Util.ehVazio(c.getEndereco_partida())) {
            EnderecoRota origem = new EnderecoRota();

            String enderecoPartida = c.getEndereco_partida();

            if (!Util.ehVazio(c.getBairro_partida())) {
                enderecoPartida += (Util.ehVazio(enderecoPartida) ? "" : " - ") + c.getBairro_partida();
            }
            if (!Util.ehVazio(c.getNome_cidade_partida())
                    && !c.getNome_cidade_partida().equalsIgnoreCase(configTaxistaSetupObj.getNomeCidadeBandeira()))
                enderecoPartida += (Util.ehVazio(enderecoPartida) ? "" : ", ") + c.getNome_cidade_partida();

            origem.setEndereco(enderecoPartida);
            origem.setTipo(EnderecoRota.ENDERECO_PARTIDA);
            listaEnderecoRotas.add(origem);
        }

        if (listaParadas != null && !listaParadas.isEmpty()) {
            for (ParadaObj paradaObj : listaParadas) {
                EnderecoRota parada = new EnderecoRota();

                String enderecoParada = paradaObj.getEndereco_parada();
                if (!Util.ehVazio(paradaObj.getBairro_parada())) {
                    enderecoParada += (Util.ehVazio(enderecoParada) ? "" : " - ") + paradaObj.getBairro_parada();
                }

                parada.setEndereco(enderecoParada);
                parada.setTipo(EnderecoRota.ENDERECO_PARADA);
                listaEnderecoRotas.add(parada);
            }
        } else if(c.getQtd_paradas_rota() > 0) {
            EnderecoRota parada = new EnderecoRota();
            parada.setEndereco("");
            parada.setTipo(EnderecoRota.ENDERECO_PARADA);
            listaEnderecoRotas.add(parada);
        }

        if (!Util.ehVazio(c.getEndereco_desejado())) {
            EnderecoRota destino = new EnderecoRota();

            String enderecoDesejado = c.getEndereco_desejado();

            if (!Util.ehVazio(c.getBairro_desejado())) {
                enderecoDesejado += (Util.ehVazio(enderecoDesejado) ? "" : " - ") + c.getBairro_desejado();
            }

            destino.setEndereco(enderecoDesejado);
            destino.setTipo(EnderecoRota.ENDERECO_DESTINO);
            listaEnderecoRotas.add(destino);
        }

        // The adapter also receives the stop count, company, computed distance, estimated km
        // (passenger offers only, else 0), operation type and return flag. With no addresses the
        // list is hidden.
        if (listaEnderecoRotas.size() > 0) {
            rotaAdapter = new RotaAdapter(this,
                    R.layout.list_rota_row,
                    true,
                    c.getQtd_paradas_rota(),
                    listaEnderecoRotas,
                    c.getNomeEmpresa(),
                    calcularDistancia(c),
                    DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(c.getTipo_operacao()) ? c.getEstimativa_km() : 0D,
                    c.getTipo_operacao(),
                    c.isRetorno_rota());
            rvRota.setLayoutManager(new LinearLayoutManager(this));
            rvRota.setAdapter(rotaAdapter);
            rvRota.setVisibility(View.VISIBLE);
        } else {
            rvRota.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a map app chosen by the "pref_default_map_route" preference: code "2" targets its
     * package when that app is installed, and code "1" targets the other package after refreshing
     * the GPS position. Any other case opens a generic "geo:0,0" view for the system to resolve.
     */
    public void abrirMapa() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String mapAppCode = sharedPref.getString("pref_default_map_route", null);
        Intent it = new Intent(android.content.Intent.ACTION_VIEW);

        if (Util.isMapsInstalled(getBaseContext()) && "2".equals(mapAppCode)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setPackage("com.google.android.apps.maps");
        } else if (Util.isWazeInstalled(getBaseContext()) && "1".equals(mapAppCode)) {
            LocationGooglePlayRetriever.getInstance(this).getCurrentGPSData();
            it.setPackage("com.waze");
        } else {
            it.setData(Uri.parse(String.format("geo:0,0")));
        }

        // When no app can handle the intent, a message says no map app is installed.
        try {
            startActivity(it);
        } catch (Exception ex) {
            Util.showMessageAviso(this, R.string.nenhumAppMapaInstalado);
        }
    }

    /**
     * Marks the interaction before the null check, records the offer as rejected, and
     * recontextualizes, which hides the panel and stops the countdown.
     */
    private void rejeitarCorrida() {
        interagiuComAceite = true;

        if (corrida == null) {
            return;
        }

        rejeitarObj.addSolicitacaoID(this, corrida.getId());
        contextualizarAmbiente();
    }

    private void resetSlide(SeekBar seekBar) {
        seekBar.setProgress(0);
    }

    /**
     * Lists the configured discount limits, labelling 0 as "no discount" and the rest as
     * percentages, and preselects the driver's current one. Example: [0, 5, 10] with a current 5
     * preselects index 1.
     */
    private void exibirOpcoesDescontoMaximo() {
        Integer[] array_limite_descontos = configTaxistaObj.getLista_desconto();

        if (array_limite_descontos != null && array_limite_descontos.length > 0) {
            String[] options = new String[array_limite_descontos.length];

            int indiceSelecionado = 0;
            for (int i = 0; i < array_limite_descontos.length; i++) {
                if (array_limite_descontos[i].equals(taxiObj.getDesconto_maximo())) {
                    indiceSelecionado = i;
                }
                if (array_limite_descontos[i] == 0) {
                    options[i] = Util.getDynamicString(this, R.string.sem_desconto_option);
                } else {
                    options[i] = getString(R.string.percentual_de_desconto, array_limite_descontos[i]);
                }
            }

            Util.showSingleChoiceDialog(this, Util.getDynamicString(this, R.string.alerta_desconto_maximo_title), options, indiceSelecionado, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The saved value is read from the dialog list's checked position, so it is
                    // the option the driver tapped.
                    int indiceItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    salvarDesconto(array_limite_descontos[indiceItem]);
                }
            });

        }
    }

    /**
     * Sends the new maximum discount to the server and stores it locally only after a successful
     * reply, then refreshes the label on the handler. Errors appear only when the service returns
     * error text.
     */
    private void salvarDesconto(final Integer novo_desconto) {

        SalvarFiltrosService salvarFiltrosService = new SalvarFiltrosService(this, new ICallback() {
            @Override
            public void callback(String error, Serializable response) {
                boolean houveErro = true;
                if (response != null && ((DefaultObj)response).isSuccess()) {
                    taxiObj.setDesconto_maximo(novo_desconto);
                    taxiObj.salvar(MainTaxistaActivity.this);
                    houveErro = false;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarDescontoMaximoLabel();
                        }
                    });
                }

                if(houveErro) {
                    if (!Util.ehVazio(error)) {
                        Util.showMessageAviso(MainTaxistaActivity.this, error);
                    }
                }
            }
        });

        SalvarFiltrosService.FiltrosObj filtrosObj = new SalvarFiltrosService.FiltrosObj();
        filtrosObj.setDesconto_maximo(novo_desconto);
        filtrosObj.setTaxista_id(taxiObj.getTaxistaID());

        salvarFiltrosService.enviar(filtrosObj);
    }

    /**
     * Filled only by apresentarNPSReviewPopup and read by onActivityResult to restore the chosen
     * digit.
     */
    private Button[] npsDigits;
    /**
     * Asks the server which review to show: an app-store review takes priority; otherwise the NPS
     * flow runs when requested. A parse failure or any error hides the review modal.
     */
    private void obterAvaliacoesPendentes() {

        layInAppReview = (RelativeLayout) findViewById(R.id.layInAppReview);

        ObterAvaliacoesPendentesService obterAvaliacoesPendentesService = new ObterAvaliacoesPendentesService(this, new ICallback() {
            @Override
            public void callback(String error, Serializable response) {
                if(response != null) {
                    try {

                        ObterPendentesObj obterPendentesObj = (ObterPendentesObj) response;

                        if (obterPendentesObj.isSuccess()) {

                            if (obterPendentesObj.getResponse().getAppReview().isMostrar()) {
                                apresentarInAppReviewPopup();
                            } else {
                                layInAppReview.setVisibility(View.GONE);
                                if(obterPendentesObj.getResponse().isNps_mostrar()) {
                                    verificarNPSAcaoPendenteMostrarPopup();
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        CrashUtil.logException(e);
                        layInAppReview.setVisibility(View.GONE);
                    }
                }
                if(!Util.ehVazio(error)) {
                    layInAppReview.setVisibility(View.GONE);
                }
            }
        });

        ObterPendentesObj obterPendentesObj = new ObterPendentesObj();
        obterPendentesObj.setTaxista_id(taxiObj.getTaxistaID());
        obterAvaliacoesPendentesService.setShowErrorMessage(false);
        obterAvaliacoesPendentesService.enviar(obterPendentesObj);
    }

    /**
     * An NPS answer saved earlier is sent again instead of showing the popup: score from the first
     * element, justification from the second. It is marked as done only after a successful reply;
     * with nothing pending the popup is shown.
     */
    private void verificarNPSAcaoPendenteMostrarPopup() {
        NPSAcaoPendenteEnum acaoPendente = taxiObj.getNPSAcaoPendente(this);
        if(acaoPendente == NPSAcaoPendenteEnum.PENDING) {
            String[] respostaPendente = taxiObj.getNPSRespostaPendente(this);

            EnviarAvaliacaoNPSObj enviarAvaliacaoNPSObj = new EnviarAvaliacaoNPSObj();
            enviarAvaliacaoNPSObj.setTaxistaId(taxiObj.getTaxistaID());
            enviarAvaliacaoNPSObj.setNegado(false);
            enviarAvaliacaoNPSObj.setNota(Integer.parseInt(respostaPendente[0]));
            enviarAvaliacaoNPSObj.setJustificativa(respostaPendente[1]);

            EnviarAvaliacaoNPSService enviarAvaliacaoNPSService = new EnviarAvaliacaoNPSService(MainTaxistaActivity.this, new ICallback() {
                @Override
                public void callback(String error, Serializable response) {
                    boolean sucesso = response != null ? ((EnviarAvaliacaoNPSObj)response).isSuccess() : false;

                    if(sucesso) {
                        taxiObj.setNPSAcaoPendente(MainTaxistaActivity.this, NPSAcaoPendenteEnum.NONE);
                    }
                }
            });

            enviarAvaliacaoNPSService.setShowErrorMessage(false);
            enviarAvaliacaoNPSService.enviar(enviarAvaliacaoNPSObj);
        }
        else {
            apresentarNPSReviewPopup();
        }
    }

    /**
     * Closes the in-app review modal when it is visible, otherwise the NPS modal.
     */
    private void fecharModalPopup() {
        View modal = findViewById(R.id.layInAppReview);
        if(modal.getVisibility() == View.INVISIBLE || modal.getVisibility() == View.GONE) {
            modal = findViewById(R.id.layNPSReview);
        }
        modal.setVisibility(View.GONE);
    }

    /**
     * The rate button reports AVALIAR; a successful report opens the store page for this package,
     * and a failed one shows a message. The modal is hidden as soon as the report is sent.
     */
    private void apresentarInAppReviewPopup() {
        layInAppReview.setVisibility(View.VISIBLE);

        btnInAppReviewAvaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                registrarAcao(RegistrarAcaoAppReviewService.ACOES.AVALIAR, new Runnable() {
                    @Override
                    public void run() {
                        String url = "market://details?id=" + getPackageName();
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(intent);

                        } catch (ActivityNotFoundException anfe) {
                            CrashUtil.logException(anfe);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Util.showMessageAviso(MainTaxistaActivity.this, R.string.nao_conseguimos_comunicar_loja);
                    }
                });
                layInAppReview.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Shows the NPS popup with eleven score buttons, 0 to 10, each tagged with its index. The
     * keypad stays invisible until its buttons are sized after layout, so it never appears at the
     * wrong size.
     */
    private void apresentarNPSReviewPopup() {

        RelativeLayout layNPSReview = (RelativeLayout) findViewById(R.id.layNPSReview);
        layNPSReview.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        View tecladoNumerico = findViewById(R.id.layNPSReviewTecladoNumerico);
        tecladoNumerico.setVisibility(View.INVISIBLE);
        // Top and bottom padding of 15 and 20 dp are converted to pixels with the screen density.
        tecladoNumerico.setPadding(0, (int) (15 * metrics.density), 0, (int) (20 * metrics.density));

        npsDigits = new Button[] {
                (Button) findViewById(R.id.btnTecladoNumericoDigito0),
                (Button) findViewById(R.id.btnTecladoNumericoDigito1),
                (Button) findViewById(R.id.btnTecladoNumericoDigito2),
                (Button) findViewById(R.id.btnTecladoNumericoDigito3),
                (Button) findViewById(R.id.btnTecladoNumericoDigito4),
                (Button) findViewById(R.id.btnTecladoNumericoDigito5),
                (Button) findViewById(R.id.btnTecladoNumericoDigito6),
                (Button) findViewById(R.id.btnTecladoNumericoDigito7),
                (Button) findViewById(R.id.btnTecladoNumericoDigito8),
                (Button) findViewById(R.id.btnTecladoNumericoDigito9),
                (Button) findViewById(R.id.btnTecladoNumericoDigito10)
        };

        // Tapping a digit makes it the only selected button and opens the NPS modal with that
        // digit, using request code 1510 so onActivityResult can handle the reply.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int digitoIndice = (int) v.getTag();

                for(int i = 0; i < npsDigits.length; i++) {
                    npsDigits[i].setSelected(i == digitoIndice);
                }

                Intent reviewModalIntent = new Intent(MainTaxistaActivity.this, NPSReviewModalActivity.class);
                reviewModalIntent.putExtra("NPS_DIGITO_SELECIONADO", digitoIndice);

                startActivityForResult(reviewModalIntent, 1510);
                overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
            }
        };

        for (int i = 0; i < npsDigits.length; i++) {
            npsDigits[i].setTag(i);
            npsDigits[i].setOnClickListener(onClickListener);
        }

        // Runs after layout. The button width is (screen width in dp - 89 - 50) / 6, capped at 46
        // dp; on a 360 dp screen that is 221 / 6 = 36.8 dp, while 480 dp would give 56.8 and is
        // capped at 46.
        layNPSReview.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                float screenWidthDp = metrics.widthPixels / metrics.density;
                int sides = 65 + 24;
                int maxButtonSize = 46;
                int gaps = 50;

                float dynamicButtonSize = Math.min((screenWidthDp - sides - gaps) / 6f, maxButtonSize);

                for(Button item : npsDigits) {
                    ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                    layoutParams.width = (int) (dynamicButtonSize * metrics.density);

                    item.setLayoutParams(layoutParams);
                }

                tecladoNumerico.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reports a review action by its enum name. A successful reply hides the in-app modal and runs
     * onSucess; otherwise onError runs when given.
     */
    private void registrarAcao(RegistrarAcaoAppReviewService.ACOES acao, Runnable onSucess, Runnable onError) {
        RegistrarAcaoAppReviewService registrarAcaoAppReviewService = new RegistrarAcaoAppReviewService(this, new ICallback() {
            @Override
            public void callback(String error, Serializable response) {
                if(response != null && ((RegistrarAcaoAppReviewObj)response).isSuccess()) {
                    layInAppReview.setVisibility(View.GONE);
                    if(onSucess != null) {
                        onSucess.run();
                        return;
                    }
                }

                if(onError != null) {
                    onError.run();
                }
            }
        });

        RegistrarAcaoAppReviewObj registrarAcaoAppReviewObj = new RegistrarAcaoAppReviewObj();
        registrarAcaoAppReviewObj.setTaxista_id(taxiObj.getTaxistaID());
        registrarAcaoAppReviewObj.setAcao(acao.name());

        registrarAcaoAppReviewService.setShowErrorMessage(false);
        registrarAcaoAppReviewService.enviar(registrarAcaoAppReviewObj);
    }

    /**
     * Static so other screens can request the authorization redirect; commit writes synchronously
     * before returning.
     */
    public static void setRedirectAutorizacao(Context context, boolean value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(SHARED_PREFS_REDIRECT_AUTORIZACAO, value);
        editor.commit();
    }

    public boolean getRedirectAutorizacao() {
        SharedPreferences sharedPrefs = getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(SHARED_PREFS_REDIRECT_AUTORIZACAO, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stopping the countdown here makes the next tick exit early, so an offer is never counted as
     * ignored while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        contandoSegundosRestantes = false;
    }

    /**
     * Clearing both services lets the next calls build them anew; since contextualizarAmbiente
     * fetches statistics only when estatisticasService is null, this makes one refresh happen per
     * resume.
     */
    @Override
    public void onResume() {
        goingMapScreen = false;
        estatisticasService = null;
        resumoGanhosService = null;
        super.onResume();
        mc.addClientReceiver(this);
        // A logged-out session closes this screen before any other resume work.
        if (loggedOut) {
            finish();
            return;
        }

        if (getRedirectAutorizacao()) {
            setRedirectAutorizacao(this, false);
            startActivity(new Intent(this, AutorizacaoActivity.class));
            return ;
        }

        ConfiguracaoTaxistaUtil.getConfiguracoesBandeira(this);

        // A stored offer shown here replaces recontextualization for this resume, since
        // contextualizarAmbiente would hide the panel again.
        boolean configOk = !contandoSegundosRestantes;
        CorridasDisponiveisObj corridasObj = CorridasDisponiveisService.getCorridaDisponivelPopupTaxista();
        if (corridasObj != null && !contandoSegundosRestantes) {
            if (corridasObj.isSuccess() && corridasObj.buscarCorridaMaisRecente(this) != null) {
                verificarCorridasDisponiveis(corridasObj);
                configOk = false;
            }
        }

        // The first resume after onCreate restores state from the server; later resumes use the
        // locally saved solicitation.
        if(configOk) {
            if (recontextualizacao) {
                recontextualizacao = false;
                contextualizacaoInicial();
            } else {
                contextualizarAmbiente();
            }
        }

        // The pending-review query runs on the first resume or when solObj asks for it, and both
        // triggers are cleared at once.
        if (showInAppReview || solObj.getShowAppReview()) {
            obterAvaliacoesPendentes();
            showInAppReview = false;
            solObj.setShowAppReview(false);
        }

        if (usarReskin()) {
            onResumeEntregas();
        }
        else {
            onResumeMultioperacaoCorridas();
        }
    }

    /**
     * Shows "ver mais" only when the categories text is cut with an ellipsis, then refreshes the
     * online count.
     */
    @Override
    protected void onResumeMultioperacaoCorridas() {
        super.onResumeMultioperacaoCorridas();

        if (Util.hasEllipsis(txtCategoriasCondutor)) {
            txtVerMais.setVisibility(View.VISIBLE);
        }

        atualizarTaxistasAtivos();
    }

    /**
     * Alerts are blocked while heading to the map or rides screen; otherwise the superclass
     * decides.
     */
    @Override
    protected boolean canShowAlerts() {
        return goMapScreen || goingMapScreen ? false : super.canShowAlerts();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Asks the server for the driver's active ride. On success with at least one solicitation,
     * solObj is updated from the server; with none, the local solicitation is deleted; either way
     * contextualizarAmbiente then runs. On failure a toast announces a retry after 10 seconds,
     * skipped if the screen is paused by then.
     */
    private void contextualizacaoInicial() {

        obterCorridaAtivaTaxistaService = new ObterCorridaAtivaTaxistaService(this,
                true,
                new ICallback() {
            @Override
            public void callback(String error, Serializable response) {

                boolean mostrarWarning = true;
                boolean limparSolicitacao = true;

                if (response != null) {
                    ObterCorridaAtivaTaxistaObj obj = (ObterCorridaAtivaTaxistaObj) response;
                    if (obj.isSuccess()) {
                        mostrarWarning = false;

                        if (obj.getResponse() != null && obj.getResponse().getQtdSolicitacoes() > 0) {
                            limparSolicitacao = false;
                            solObj.updateFromRecontextualizacao(MainTaxistaActivity.this, obj.getResponse());
                        }
                    }
                }

                if (mostrarWarning) {
                    handler.post(() -> {
                        Toast.makeText(
                                MainTaxistaActivity.this,
                                getResources().getString(R.string.novaTentativa) + " " + 10 + " s",
                                Toast.LENGTH_LONG).show();
                    });
                    handler.postDelayed(() -> {
                        if (!isPaused) {
                            contextualizacaoInicial();
                        }
                    }, 10000);
                }
                else {
                    if (limparSolicitacao) {
                        solObj.apagar(MainTaxistaActivity.this);
                    }
                    handler.post(() ->  contextualizarAmbiente());
                }
            }
        });
        // The screen switch is disabled until contextualizarAmbiente re-enables it, so the driver
        // cannot leave before the ride state is known.
        layAlternarTela.setClickable(false);
        setMainButton(StatusMainButtonEnum.CORRIDA);

        ObterCorridaAtivaTaxistaObj obj = new ObterCorridaAtivaTaxistaObj(configObj.getToken(), taxiObj.getTaxistaID());
        obterCorridaAtivaTaxistaService.enviar(obj);
    }

    /**
     * Rebuilds the screen from the saved solicitation. Any active status (not empty, finished, not
     * attended, awaiting acceptance or cancelled) marks the driver busy and follows the ride;
     * everything else resets to the idle screen.
     */
    private void contextualizarAmbiente() {

        layAlternarTela.setClickable(true);
        setMainButton(StatusMainButtonEnum.CORRIDA);

        SolicitarTaxiObj.StatusSolicitacaoObj st = solObj.getSolicitacao().getStatusSolicitacao();

        Util.dlog("--- Status = " + (st != null ? st.getStatus() : "nulo") + "----------------");

        if(!Util.ehVazio(st.getStatus())
                && !StatusSolicitacaoEnum.FINALIZADO.getData().equals(st.getStatus()) //Corrida finalizada
                && !StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(st.getStatus())
                && !StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData().equals(st.getStatus())
                && !StatusSolicitacaoEnum.CANCELADO.getData().equals(st.getStatus())) {

            if (tbStatusTaxi != null) {
                tbStatusTaxi.setChecked(true); //Altera valor para Ocupado
            }
            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            taxiObj.salvar(this);
            acompanharSolicitacao();
        } else {
            // A finished or cancelled ride clears the offers, cancels the notification, marks the
            // driver free and updates the status bar icon; a finished ride also clicks the screen
            // switch on the next handler turn.
            if(StatusSolicitacaoEnum.FINALIZADO.getData().equals(st.getStatus()) //Corrida finalizada
            || StatusSolicitacaoEnum.CANCELADO.getData().equals(st.getStatus())) {
                listaCorridas = null;

                NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(2);

                if (tbStatusTaxi != null) {
                    tbStatusTaxi.setChecked(false); //Altera valor para Livre
                }
                taxiObj.setStatus(StatusTaxiEnum.LIVRE);
                taxiObj.salvar(this);
                Util.showIconStatusBar(this, StatusTaxiEnum.getText(StatusTaxiEnum.LIVRE.getData(), this));

                if(StatusSolicitacaoEnum.FINALIZADO.getData().equals(st.getStatus())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            layAlternarTela.performClick();
                        }
                    });
                }
            }
            // In every idle case the local solicitation is deleted, the panel hidden and the
            // countdown stopped.
            CrashUtil.log("Main contextualizar ambiente: solicitação apagada");
            solObj.apagar(this);

            if (usarReskin()) {
                findViewById(R.id.imgNavbar).setVisibility(View.GONE);
                findViewById(R.id.imgNavBarLogo).setVisibility(View.GONE);
            }
            layAceitarCorrida.setVisibility(View.GONE);
            contandoSegundosRestantes = false;

            // An unread chat message is replayed as a type "17" push built from the stored
            // conversation and last sequence, but only when both the stored count and the sequence
            // are positive. The method then returns without refreshing statistics.
            if(taxiObj.hasMensagemNaoLida()) {
                int quantidadeMensagens = Integer.parseInt(taxiObj.getMensagem_nao_lida_id());
                int ultimoSequencial = Integer.parseInt(taxiObj.getUltimo_sequencial());

                if(quantidadeMensagens > 0 && ultimoSequencial > 0) {
                    final MessageController mc = MessageController.getInstance(this);
                    MensagemJson mensagemJson = new MensagemJson();
                    mensagemJson.eu = false;
                    mensagemJson.sq = taxiObj.getUltimo_sequencial();

                    final PushPayloadObj pobj = new PushPayloadObj();
                    pobj.setPushType("17");
                    pobj.setConversaId(taxiObj.getConversa_nao_lida_id());
                    pobj.setMensagemWAJson(mensagemJson);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mc.notificationMessageFromGCMArrived(MainTaxistaActivity.this, pobj, true);
                        }
                    });
                }
                return;
            }
            else if(!isPaused && estatisticasService == null) {
                atualizarDadosEstatisticas(true);
                if(resumedfromOtherActivity && !usarReskin()) {
                    periodoView.collapseView(true, false);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The first back-key press is only tracked, so nothing happens until the key is released.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing back sends the user to the home screen instead of finishing, so this screen
        // and its countdown state stay alive; a cancelled or untracked press falls through to the
        // default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
