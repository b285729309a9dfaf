/*
 * Drives the driver's screen for the ride in progress, from arrival at the pickup through the end
 * of the ride, payment and rating of the passenger. Setup objects (request, taxi, push config,
 * driver config, pending data) are loaded in inicializarView and drive what each panel shows. A
 * slider on the screen calls mudarEstadoCorrida, which sends the next ride event through a
 * registration service. That service's callback refreshes the views or starts the finish path.
 * Finishing goes through finalizarTrajetoCorrida, prepararValoresCorrida, exibirValoresTaximetro,
 * enviarValor and finalizarCorrida. onResume, push notifications and service replies all converge
 * on contextualizarAmbiente, which redirects when the ride is over and otherwise redraws the
 * screen, including a second tab for a queued ride. A background thread refreshes the virtual
 * taximeter once per second while the ride is active.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.ControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.GCM.IStatusChangeReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoPagamentoEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.dravotro.taxi.drivermachine.obj.json.Conversa;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.LigarViaIntegracaoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.CancelarCorridaTaxiService;
import br.com.dravotro.taxi.drivermachine.servico.FinalizarCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.FinalizarTrajetoCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.LigarViaIntegracaoService;
import br.com.dravotro.taxi.drivermachine.servico.MotivoCancelamentoTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.RegistrarEventoCorridaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.BaseCallback;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.dravotro.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.EditTextMask;
import br.com.dravotro.taxi.drivermachine.util.EnvironmentUtil;
import br.com.dravotro.taxi.drivermachine.util.IDoubleCallback;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoCorrida;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoManager;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Also registers itself as a push status receiver in onResume and unregisters in onStop, so
 * notificationCallback only runs while the screen is started.
 */
public class DetalhesCorridaActivity extends ControllerActivity
        implements IStatusChangeReceiver {

    /**
     * Recipient codes passed to buscarConversaPrivativa: 1 opens the central chat lookup, 2 opens
     * the passenger chat directly.
     */
    static int CONVERSA_CENTRAL = 1;
    static int CONVERSA_PASSAGEIRO = 2;
    private FcmConfigObj configObj;
    private TaxiSetupObj taxiObj;
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private DadosPendentesOSSetupObj dadosPendentesSetupObj;
    View layAbaDuasCorridas;
    TextView txtTabCorridaAtual;
    TextView txtTabCorridaSeguinte;
    View layAbaSelecionada;
    View viewAbaSelecionada;
    View viewAbaNaoSelecionada;
    private ListaConversasService listaConversasService;
    private CancelarCorridaTaxiService cancelarService;
    private MotivoCancelamentoTaxistaService motivoCancelamentoService;
    /**
     * Trimmed passenger phone of the current ride; stays empty when the phone button is hidden or
     * the request has no phone, which makes abrirConversa skip the recipient dialog if messaging
     * is also disallowed.
     */
    private String telefonePassageiro = "";
    private CorridaEmEsperaFragment corridaEmEsperaFragment;
    /**
     * Threshold compared with the accepted-trajectory stopped time in
     * verificarExibicaoAvisoParado; a new log is produced only after this much more stopped time
     * than at the previous log.
     */
    private static final int TEMPO_MAXIMO_PARADO = 45;
    /**
     * Sent with every cancel request; becomes true only after the driver accepts the server's
     * confirmation message, and false again if the driver backs out.
     */
    private boolean confirmouMensagemCancelamento = false;
    private LigarViaIntegracaoService ligarViaIntegracaoService;
    private AlertDialog dialogLigacaoIntegracao;
    private RegistrarEventoCorridaTaxistaService registroService;
    ScrollView scrollPrincipal;
    private FinalizarCorridaService finalizarCorridaService;

    private Button btnRota;
    private Button btnFichaTecnica;
    LocationGooglePlayRetriever locRet;
    /**
     * Set when Maps or Waze is launched and reset in onResume; while true, chamarTelaPrincipal
     * starts the main screen as a new task from the application context.
     */
    private boolean openingExternal = false;
    AppCompatImageView imgAppDetalheCorrida;
    private RecyclerView rvRota;
    private RotaAdapter rotaAdapter;
    private Button btnMensagem;
    private Button btnLigar;
    /**
     * Guards the contingency redirect in contextualizarAmbiente: while true, a finished, cancelled
     * or empty status does not send the driver away. It starts true and is set true before each
     * event or finish request; replies and a cancel notice set it false.
     */
    private boolean mudandoStatus = true;
    private SeekBar seekRegistro;
    private TextView txtRegistro;
    /**
     * Cancellation reasons cached after the first successful fetch, so later cancel attempts open
     * the dialog without calling the server again.
     */
    private MotivoCancelamentoObj.MotivoCancelamentoJson[] listaMotivos;
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoEscolhido;
    private TextView txtDistancia;
    private TextView txtTaximetro;
    private TextView txtRelogio;
    private LinearLayout layTaximetro;
    WindowManager wm;
    /**
     * Sleep between taximeter refreshes in threadTaximetro, in milliseconds.
     */
    private int POLLING_UPDATE_TIME_MS = 1000;
    /**
     * Last stopped time read from the accepted trajectory; zero when there is no accepted
     * trajectory.
     */
    private int tempoSeguidoParado;
    /**
     * Stopped time at which the last log was produced; reset to zero whenever the stopped time
     * drops below TEMPO_MAXIMO_PARADO.
     */
    private int tempoUltimaExibicaoAviso = 0;
    /**
     * Once set true, verificarExibicaoAvisoParado does not log again; nothing in this class sets
     * it back to false.
     */
    private boolean exibindoAvisoParado = false;
    private TrajetoManager trajetoManager;
    /**
     * Built by enviarValor and reused by the rating sheet callback, so the rating is sent together
     * with the values the driver confirmed.
     */
    private FinalizarCorridaObj finalizarObj;
    private AvaliarPassageiroBottomSheet avaliarPassageiroDialog;
    private String avaliacaoCliente;
    private boolean bloquearCliente;
    /**
     * Taximeter loop: every POLLING_UPDATE_TIME_MS it refreshes clock, distance and fare until
     * interrupted. The refresh is skipped after the recorder is marked finished or when no request
     * is active. The views are touched only through runOnUiThread inside the update methods.
     */
    Thread threadTaximetro = new Thread() {

        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    // isGravadorTrajetoFinalizado reads the persisted flag only once and then uses
                    // the cached field, so this check is cheap on each tick.
                    if (!isGravadorTrajetoFinalizado() && StatusSolicitacaoEnum.isSolicitacaoAtiva(DetalhesCorridaActivity.this)) {
                        updateTaximetro();
                    }

                    // Sleeping here is where onDestroy's interrupt is normally received; the
                    // resulting InterruptedException ends the loop.
                    Thread.sleep(DetalhesCorridaActivity.this.POLLING_UPDATE_TIME_MS);
                }
            } catch (InterruptedException e) {
                CrashUtil.logException(e);
            }
        }
    };

    /**
     * True while the current-ride tab is selected; starts false so the first
     * selecionarAbaCorridaAtual call in inicializarView runs fully instead of returning early.
     */
    private boolean abaCorridaAtual = false;
    /**
     * Base fare shown to the driver when the value panel opens: the precomputed value for prefixed
     * rides, the taximeter value for virtual-meter rides, otherwise 0, which makes the driver type
     * it.
     */
    protected double valor_corrida_input = 0;
    /**
     * Amount charged after route difference, discount, coupon and extras. prepararValoresCorrida
     * treats a value above zero as proof that it already ran and returns without doing anything.
     */
    protected double valor_corrida_final = 0;
    /**
     * Fare currently in the input field before route difference and reductions; edits in the field
     * and the initial value both pass through updateValoresFimCorrida.
     */
    protected double valor_corrida_cheio = 0;
    /**
     * Meter value minus precomputed value for variable prefixed rides when the deviation exceeds
     * the allowed percentage; added to the fare in updateValoresFimCorrida. Example: 50 metered
     * against 40 precomputed gives 10.
     */
    protected float diferencaTrajeto = 0;
    protected boolean exibirDiferencaTrajeto = false;
    /**
     * Amounts taken off by the discount and by the coupon; recomputed on each fare change and sent
     * as two-decimal strings in enviarValor.
     */
    protected double diferencaDesconto = 0;
    protected double diferencaCupom = 0;
    protected String observacao;
    /**
     * Flags forwarded with the finish request: the fare was replaced by the GPS contingency or by
     * a different backend value, and a backend-validated value was used.
     */
    protected boolean valorTaximetroReajustado = false;
    protected boolean valorTaximetroValidado = false;
    TextView txtSiglaMoeda;
    TextView txtValorTaximetro;
    TextView txtValorTaximetroValue;
    TextView txtPagamentoConfirmarValue;
    View layPagamentoConfirmar;
    View layPagamentoSeparator;
    TextView txtValorTotalLabel;
    TextView txtValorTotalValue;
    TextView txtAdicional;
    TextView txtAdicionalValue;

    View layAdicional;
    View layCupom;
    View layDesconto;
    View layTrajeto;
    TextView txtDescontoPerc;
    TextView txtDescontoValue;
    TextView txtCupomValue;
    TextView txtTrajetoValue;
    View layAddObservacao;
    EditText edtObservacao;
    EditText edtValorCorrida;
    View layValorInput;
    View layValorTaximetro;
    View layValorTotal;
    View layAlertaDesconto;
    View fragmentCorridaSeguinte;
    ScrollView scrollValoresAdicionais;
    View layCategoria;
    TextView txtCategoria;
    TextView txtEndereco;
    TextView txtNome;
    AppCompatImageView imgIdExterno;
    View layQtdCorridas;
    AppCompatImageView imgQtdCorridas;
    TextView txtQtdCorridas;
    View layIdExterno;
    TextView txtIdExterno;
    AppCompatImageView imgCategoria;
    View layObservacao;
    AppCompatImageView imgObs;
    TextView txtObs;
    View layPagamento;
    TextView txtPagamento;
    View layReferencia;
    ImageView imgRefPartida;
    TextView txtRefPartida;
    View layScrollValoresAdicionais;
    LinearLayout layValorCorridaTaximetro;
    LinearLayout layValoresAdicionais;
    private AppCompatImageView imgAdicionalDetalhes;
    /**
     * Expanded state of the extra-values list, toggled by tapping layAdicional; drives the arrow
     * rotation between 0 and -180 degrees.
     */
    boolean valoresAdicionaisVisivel = false;
    private Button btnAddObservacao;
    private Button btnOk;
    boolean valores_exibidos = false;
    private int ANIMATION_DURATION_MILLIS = 300;
    /**
     * Cached persisted "trajectory recorder finished" flag; null means not read yet, see
     * isGravadorTrajetoFinalizado.
     */
    Boolean gravadorTrajetoFinalizado = null;
    /**
     * Makes finalizarTrajetoCorrida run only once per activity instance even when called from both
     * the slider and contextualizarAmbiente.
     */
    private boolean trajetoCorridaFinalizado = false;
    /**
     * Order data carried by INTENT_DADOS_OS_ALTERADO; shown once by exibirAlertaOsAlterado, which
     * then clears it.
     */
    private String dadosOsAtualAlterada;
    private boolean exibirAlertaDestinoAtualAlterado;
    /**
     * Intent extra keys read in onCreate and onNewIntent; the alert flags are consumed by the next
     * contextualizarAmbiente call.
     */
    public static final String INTENT_CHECKSUM_DIFERENTE = "INTENT_CHECKSUM_DIFERENTE";
    public static final String INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO = "INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO";
    public static final String INTENT_DADOS_OS_ALTERADO = "INTENT_DADOS_OS_ALTERADO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra is copied to a field and removed from the intent, so later reads of the same
        // intent do not show the alert a second time.
        if (getIntent().hasExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO)) {
            exibirAlertaDestinoAtualAlterado = getIntent().getBooleanExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO, false);
            getIntent().removeExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO);
        }

        if(getIntent().hasExtra(INTENT_DADOS_OS_ALTERADO)) {
            dadosOsAtualAlterada = getIntent().getStringExtra(INTENT_DADOS_OS_ALTERADO);
            getIntent().removeExtra(INTENT_DADOS_OS_ALTERADO);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same handling as onCreate for an intent delivered to the running instance; the alert
        // appears on the following onResume, which calls contextualizarAmbiente.
        if (intent.hasExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO)) {
            exibirAlertaDestinoAtualAlterado = intent.getBooleanExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO, false);
            intent.removeExtra(INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO);
        }

        if (intent.hasExtra(INTENT_DADOS_OS_ALTERADO)) {
            dadosOsAtualAlterada = intent.getStringExtra(INTENT_DADOS_OS_ALTERADO);
            intent.removeExtra(INTENT_DADOS_OS_ALTERADO);
        }
    }

    @Override
    protected void setContentView() {
        //Tela Bloqueada
        if (ManagerUtil.isTelaBloqueada(this)) {
            //Permitindo agir em telas bloqueadas
            if (android.os.Build.VERSION.SDK_INT >= 27) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }

        setContentView(R.layout.detalhe_corrida_taxi);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        // All setup objects are loaded before any view is filled, because nearly every block below
        // reads solObj or configTaxistaObj.
        configObj = FcmConfigObj.carregar(this);
        taxiObj = TaxiSetupObj.carregar(this);
        solObj = SolicitacaoSetupObj.carregar(this);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        dadosPendentesSetupObj = DadosPendentesOSSetupObj.carregar(this);

        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        locRet = LocationGooglePlayRetriever.getInstance(getBaseContext());

        trajetoManager = TrajetoManager.getInstance(this);

        // The registration and finish services are created before any listener can fire, since the
        // slider and the value panel call them directly.
        inicializarRegistroService();
        servicoFinalizar();

        final TextView txtTitulo = findViewById(R.id.textView);
        txtTitulo.setText(Util.getDynamicString(this, R.string.enc_corrida));

        final TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.detalhes);

        findViewById(R.id.btnHeaderDireito).setVisibility(View.GONE);
        findViewById(R.id.btnBackHeader).setVisibility(View.GONE);

        TextView txtNomeBandeiraCorrida = findViewById(R.id.txtNomeBandeiraCorrida);

        // The call-brand name is shown only for a brand other than the app's own; with no brand
        // data it is hidden.
        if (solObj.getBandeira_chamada() == null || solObj.getBandeira_chamada().getBandeira_app()) {
            txtNomeBandeiraCorrida.setVisibility(View.GONE);
        } else {
            txtNomeBandeiraCorrida.setText(solObj.getBandeira_chamada().getNome());
            txtNomeBandeiraCorrida.setVisibility(View.VISIBLE);
        }

        txtPrevisaoDistancia = findViewById(R.id.txtPrevisaoDistancia);
        layTaximetro = findViewById(R.id.layTaximetro);
        layTaximetro.setVisibility(View.GONE);
        txtTaximetro = findViewById(R.id.txtTaximetro);
        txtDistancia = findViewById(R.id.txtDistancia);
        txtRelogio = findViewById(R.id.txtRelogio);

        txtNome = findViewById(R.id.txtNome);
        layQtdCorridas = findViewById(R.id.layQtdCorridas);
        imgQtdCorridas = findViewById(R.id.imgQtdCorridas);
        txtQtdCorridas = findViewById(R.id.txtQtdCorridas);
        layIdExterno = findViewById(R.id.layIdExterno);
        imgIdExterno = findViewById(R.id.imgIdExterno);
        txtIdExterno = findViewById(R.id.txtIdExterno);
        txtEndereco = findViewById(R.id.txtEndereco);
        layPagamento = findViewById(R.id.layPagamento);
        txtPagamento = findViewById(R.id.txtPagamento);
        layCategoria = findViewById(R.id.layCategoria);
        txtCategoria = findViewById(R.id.txtCategoria);
        imgCategoria = findViewById(R.id.imgCategoria);
        layObservacao = findViewById(R.id.layObservacao);
        imgObs = findViewById(R.id.imgObs);
        txtObs = findViewById(R.id.txtObs);
        layReferencia = findViewById(R.id.layRefPartida);
        imgRefPartida = findViewById(R.id.imgRefPartida);
        txtRefPartida = findViewById(R.id.txtRefPartida);

        TextView txtSolicitacao = findViewById(R.id.txtSolicitacao);

        String time = Util.getHoraFormatada(solObj.getData_hora_solicitacao());

        // Hides the request time line when the formatted time is empty, for example when the
        // request has no timestamp.
        if (Util.ehVazio(time)) {
            txtSolicitacao.setVisibility(View.GONE);
            txtSolicitacao.setText("");
        } else {
            txtSolicitacao.setText(Util.getDynamicString(this, R.string.dataSolicitacao, time));
            txtSolicitacao.setVisibility(View.VISIBLE);
        }

        rvRota = findViewById(R.id.rvRota);

        btnRota = findViewById(R.id.btnRota);
        btnRota.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        btnRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GPS reading is not used by this listener; the target is chosen only from the
                // request data.
                GPSDataObj gpsData = locRet.getCurrentGPSData();

                boolean wazeInstalled = Util.isWazeInstalled(DetalhesCorridaActivity.this);
                boolean mapsInstalled = Util.isMapsInstalled(DetalhesCorridaActivity.this);

                // Target defaults to the pickup point. While the ride is in progress it moves to
                // the next stop when one exists and has a valid position. Without a next stop it
                // moves to the desired destination when that position is valid. Otherwise it stays
                // on the pickup.
                double targetLat = DetalhesCorridaActivity.this.solObj.getEndereco().getLat(),
                        targetLong = DetalhesCorridaActivity.this.solObj.getEndereco().getLng();

                if (DetalhesCorridaActivity.this.solObj.isStatusEmAndamento()) {
                    if (DetalhesCorridaActivity.this.solObj.getProximoEndereco() != null) {
                        if (!Util.invalidPosition(DetalhesCorridaActivity.this.solObj.getProximoEndereco().getLat(), DetalhesCorridaActivity.this.solObj.getProximoEndereco().getLng())) {
                            targetLat = DetalhesCorridaActivity.this.solObj.getProximoEndereco().getLat();
                            targetLong = DetalhesCorridaActivity.this.solObj.getProximoEndereco().getLng();
                        }
                    } else if (!Util.invalidPosition(DetalhesCorridaActivity.this.solObj.getEndereco().getLatDesejado(), DetalhesCorridaActivity.this.solObj.getEndereco().getLngDesejado())) {
                        targetLat = DetalhesCorridaActivity.this.solObj.getEndereco().getLatDesejado();
                        targetLong = DetalhesCorridaActivity.this.solObj.getEndereco().getLngDesejado();
                    }
                }

                boolean appFound = false;

                // Stored route app preference: "0" asks every time, "1" opens Waze, and "2" gives
                // no direct launch here, so it goes down the same chooser path as "0". A missing
                // or other value tries Google Maps first.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DetalhesCorridaActivity.this);
                String pref = prefs.getString("pref_default_map_route", null);

                if ("0".equals(pref)) { //Perguntar Sempre
                    appFound = false;
                } else if ("1".equals(pref)) { //Waze
                    appFound = DetalhesCorridaActivity.this.abrirRotaWaze(targetLat, targetLong);
                } else if ("2".equals(pref)) {
                    appFound = false;
                } else { //Se nenhum está selecionado, tentar o Maps de cara
                    appFound = DetalhesCorridaActivity.this.abrirRotaMaps(targetLat, targetLong);
                }

                // No app opened yet: with both apps installed a chooser is shown and its pick is
                // saved as the new preference ("1" Waze, "2" Maps). Otherwise whichever single app
                // is installed is tried.
                if (!appFound) {
                    if (mapsInstalled && wazeInstalled) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String[] items = {"Waze", "Google Maps"};
                        final double finaTargetLat = targetLat,
                                finaTargetLong = targetLong;
                        final SharedPreferences finalPrefs = prefs;
                        Util.showItemsDialog(DetalhesCorridaActivity.this, "Escolha um aplicativo", items,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        boolean appFound = false;
                                        String pref = "0";
                                        if (which == 0) {
                                            appFound = DetalhesCorridaActivity.this.abrirRotaWaze(finaTargetLat, finaTargetLong);
                                            pref = "1";
                                        } else if (which == 1) {
                                            appFound = DetalhesCorridaActivity.this.abrirRotaMaps(finaTargetLat, finaTargetLong);
                                            pref = "2";
                                        }

                                        // The preference is stored only when the chosen app
                                        // actually resolved, so a failed launch does not become
                                        // the default.
                                        if (!appFound) {
                                            Util.showMessageAviso(DetalhesCorridaActivity.this, R.string.nenhumAppMapaInstalado);
                                        } else {
                                            SharedPreferences.Editor editor = finalPrefs.edit();
                                            editor.putString("pref_default_map_route", pref);
                                            editor.commit();
                                        }
                                    }
                                });
                        // Set true here so the generic geo fallback below does not also fire while
                        // the chooser dialog is open.
                        appFound = true;
                    } else if (mapsInstalled) {
                        appFound = DetalhesCorridaActivity.this.abrirRotaMaps(targetLat, targetLong);
                    } else if (wazeInstalled) {
                        appFound = DetalhesCorridaActivity.this.abrirRotaWaze(targetLat, targetLong);
                    }
                }

                if (!appFound) {
                    // Locale.ENGLISH keeps a dot as decimal separator in the coordinates, so
                    // "geo:0,0?q=-23.5,-46.6" is built even on a device set to a comma locale.
                    String uriStr = String.format(Locale.ENGLISH, "geo:0,0?q=%1$f,%2$f", targetLat, targetLong);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));

                    try {
                        DetalhesCorridaActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Util.showMessageAviso(DetalhesCorridaActivity.this, R.string.nenhumAppMapaInstalado);
                    }
                }
            }
        });

        Button btnCancelar = findViewById(R.id.btnCancelar);

        // Cancelling is offered only when the brand allows driver cancellation; with no brand data
        // the button is hidden.
        if (solObj.getBandeira_chamada() == null || !solObj.getBandeira_chamada().getPermite_cancelamento_taxista_app()) {
            btnCancelar.setVisibility(View.GONE);
        } else {
            btnCancelar.setText(Util.getDynamicString(this, R.string.cancelarCorrida));
            btnCancelar.setVisibility(View.VISIBLE);
            btnCancelar.setOnTouchListener(ManagerUtil.touchListenerSoundButton);

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared so that, once the cancellation goes through, contextualizarAmbiente
                    // is free to leave this screen.
                    DetalhesCorridaActivity.this.mudandoStatus = false;
                    // Empty id means the current ride; cancelarCorrida swaps it for the current
                    // request id.
                    DetalhesCorridaActivity.this.iniciarCancelamento("");
                }
            });
        }

        btnMensagem = findViewById(R.id.btnMensagem);
        btnMensagem.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        btnMensagem.setOnClickListener(view -> {
            DetalhesCorridaActivity.this.abrirConversa("");
        });

        //LIGAR
        btnLigar = findViewById(R.id.btnLigar);

        // Without permission to show the passenger phone, the call button and separator disappear
        // and the message button is reduced to a single text line without an icon.
        if (solObj.getBandeira_chamada() == null || !solObj.getBandeira_chamada().getExibir_telefone_passageiro()) {
            btnLigar.setVisibility(View.GONE);
            btnMensagem.setLines(1);
            btnMensagem.setCompoundDrawables(null, null, null, null);
            findViewById(R.id.viewButtonSeparator).setVisibility(View.GONE);
        } else {
            //Exibindo botão de ligar
            btnLigar.setVisibility(View.VISIBLE);
            btnLigar.setOnTouchListener(ManagerUtil.touchListenerSoundButton);

            try {
                // If getTelefone() returns null, trim throws, the exception is swallowed and the
                // empty default stays.
                telefonePassageiro = solObj.getTelefone().trim();
            } catch (Exception ex) {
            }

            criarBotaoLigar();
        }

        txtRegistro = findViewById(R.id.txtRegistro);
        seekRegistro = findViewById(R.id.seekRegistro);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            seekRegistro.setThumbOffset(8);
        }
        seekRegistro.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        seekRegistro.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Prevents a single drag from firing more than one state change once the thumb passes
            // 75.
            boolean hasChangedState = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb always snaps it back and re-arms the trigger for the next
                // drag.
                DetalhesCorridaActivity.this.seekRegistro.setProgress(0);
                hasChangedState = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Crossing 75 performs the next ride step at once; the delayed reset also returns
                // the thumb to the start if the driver keeps holding it.
                if (progress > 75 && !hasChangedState) {
                    hasChangedState = true;
                    DetalhesCorridaActivity.this.mudarEstadoCorrida();
                    DetalhesCorridaActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DetalhesCorridaActivity.this.seekRegistro.setProgress(0);
                        }
                    }, 1000);

                }
            }
        });

        btnFichaTecnica = findViewById(R.id.btnFichaTecnica);
        btnFichaTecnica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetalhesCorridaActivity.this, FichaTecnicaActivity.class);
                intent.putExtra(FichaTecnicaActivity.INTENT_SOLICITACAO_ID, DetalhesCorridaActivity.this.solObj.getSolicitacaoID());
                DetalhesCorridaActivity.this.startActivity(intent);
            }
        });
        // The technical-sheet button is shown only when the brand enables it; with no brand data
        // it is hidden.
        btnFichaTecnica.setVisibility(solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getExibirFichaTecnica() ? View.VISIBLE : View.GONE);

        imgAppDetalheCorrida = findViewById(R.id.imgAppDetalheCorrida);

        if (solObj.getSolicitacao_via_app()) {
            imgAppDetalheCorrida.setVisibility(View.VISIBLE);
        } else {
            imgAppDetalheCorrida.setVisibility(View.GONE);
        }

        TextView txtNumOS = findViewById(R.id.txtNumOS);
        txtNumOS.setText(solObj.getSolicitacao().getId());

        txtTabCorridaAtual = findViewById(R.id.txtTabCorridaAtual);
        txtTabCorridaSeguinte = findViewById(R.id.txtTabCorridaSeguinte);
        scrollPrincipal = findViewById(R.id.scroll);
        layAbaDuasCorridas = findViewById(R.id.layAbaDuasCorridas);
        fragmentCorridaSeguinte = findViewById(R.id.fragmentCorridaSeguinte);
        viewAbaSelecionada = findViewById(R.id.viewAbaSelecionada);
        viewAbaNaoSelecionada = findViewById(R.id.viewAbaNaoSelecionada);
        layAbaSelecionada = findViewById(R.id.layAbaSelecionada);
        txtTabCorridaSeguinte.setText(Util.getDynamicString(this, R.string.corrida_seguinte));
        txtTabCorridaAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetalhesCorridaActivity.this.selecionarAbaCorridaAtual(true);
            }
        });

        txtTabCorridaSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetalhesCorridaActivity.this.selecionarAbaCorridaSeguinte(true);
            }
        });

        // Selects the current-ride tab before hiding the tab bar, so the main scroll is visible
        // and abaCorridaAtual is true from the start.
        selecionarAbaCorridaAtual(false);
        esconderAbaDuasCorridas();

        corridaEmEsperaFragment = (CorridaEmEsperaFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragmentCorridaSeguinte);

        // The queued-ride fragment reuses this screen's chat, call and cancel flows; each callback
        // receives the queued request id.
        corridaEmEsperaFragment.setCallbacks(new IdSolicitacaoCallback() {
            @Override
            public void callback(String solicitacaoId) {
                DetalhesCorridaActivity.this.abrirConversa(solicitacaoId);
            }
        }, new IdSolicitacaoCallback() {
            @Override
            public void callback(String solicitacaoId) {
                DetalhesCorridaActivity.this.iniciarLigacao(solicitacaoId, null, null);
            }
        }, new IdSolicitacaoCallback() {
            @Override
            public void callback(String solicitacaoId) {
                DetalhesCorridaActivity.this.iniciarCancelamento(solicitacaoId);
            }
        });

        // Fills distance, payment and stop data once, before the scroll is made visible and the
        // notice is updated; the same calls are then repeated.
        atualizarDistancia();
        atualizarDadosPagamento();

        atualizarDadosParada(false);
        scrollPrincipal.setVisibility(View.VISIBLE);
        atualizarNota();

        atualizarDistancia();
        atualizarDadosPagamento();
        atualizarDadosParada(false);

        findViewById(R.id.scroll).setVisibility(View.VISIBLE);
    }

    private void criarBotaoLigar() {
        // Chooses the call button's label and target. A delivery in progress whose next stop has a
        // client phone, with multiple phones enabled, gets a chooser between client and company.
        // Otherwise the label names the company, the app passenger or a generic company text, and
        // the button calls through the request.
        final DetalhesCorridaJson.SolicitacaoParada enderecoDestinatario = solObj.getProximoEndereco();
        StringBuilder msgLigar = new StringBuilder(getString(R.string.ligar_para_passageiro));

        boolean ligarCliente = false;

        // All five conditions must hold; for example, a delivery still waiting for pickup never
        // offers the client phone even if the stop has one.
        if (solObj.isEntrega() &&
                enderecoDestinatario != null &&
                !Util.ehVazio(enderecoDestinatario.getTelefoneCliente()) &&
                solObj.isStatusEmAndamento() &&
                configTaxistaObj.isExibirMultiplosTelefones()
        ) {
            ligarCliente = true;
        }

        if (solObj.isEntrega()) {
            if (ligarCliente) {
                msgLigar = new StringBuilder(getString(R.string.ligar));
            } else if (!Util.ehVazio(solObj.getEmpresa())) {
                msgLigar = new StringBuilder(getString(R.string.ligar_para, solObj.getEmpresa()));
            } else if (solObj.getSolicitacao_via_app()) {
                msgLigar = new StringBuilder(getString(R.string.ligar_para, solObj.getNome()));
            } else {
                msgLigar = new StringBuilder(getString(R.string.ligar_para_empresa));
            }
        }

        btnLigar.setText(msgLigar.toString());

        final boolean ligarClienteFinal = ligarCliente;

        // The final copy is needed because the lambda can only capture effectively final locals.
        btnLigar.setOnClickListener(v -> {
            if (ligarClienteFinal) {
                exibirSelecaoTelefone(enderecoDestinatario);
            } else {
                DetalhesCorridaActivity.this.iniciarLigacao(solObj.getSolicitacaoID(), null, null);
            }
        });
    }

    /**
     * Combines the dispatcher notice with a temporary hint for accepted neighbourhood-tariff
     * rides.
     */
    private void atualizarNota() {
        //Nota
        View layNota = findViewById(R.id.layNota);

        final String notaAviso = solObj.getAviso_taxista();
        String notaTemporaria = "";

        if (solObj.isStatusAceito() && solObj.isTarifaBairro()) {
            notaTemporaria = getString(R.string.pegar_endereco);
        }

        if (Util.ehVazio(notaAviso) && Util.ehVazio(notaTemporaria)) {
            layNota.setVisibility(View.GONE);
        } else {
            TextView txtNota = findViewById(R.id.txtNota);
            // Joins the two texts with a line break only when both exist: notice "A" and hint "B"
            // give "A\nB"; only "B" gives "B".
            txtNota.setText((notaAviso.isEmpty() ? "" : (!notaTemporaria.isEmpty() ? notaAviso + "\n" : notaAviso)) + notaTemporaria);
            layNota.setVisibility(View.VISIBLE);
        }
    }

    private void mudarEstadoCorrida() {
        mudarEstadoCorrida(false);
    }

    /**
     * Builds and sends the next ride event. With confirmou false it first applies the distance and
     * duration checks. A failed check shows a warning whose confirm button calls this method again
     * with true, skipping the checks. Setup objects are reloaded first so the event uses the
     * latest stored state.
     */
    private void mudarEstadoCorrida(boolean confirmou) {
        solObj = SolicitacaoSetupObj.carregar(this);
        configObj = FcmConfigObj.carregar(this);
        taxiObj = TaxiSetupObj.carregar(this);

        RegistrarEventoCorridaTaxistaObj registroCorridaJson = new RegistrarEventoCorridaTaxistaObj();

        registroCorridaJson.setUser_id(configObj.getToken());
        registroCorridaJson.setId(solObj.getSolicitacaoID());
        registroCorridaJson.setTaxista_id(taxiObj.getTaxistaID());

        // The next event is derived from the current request state; an empty result means the
        // screen no longer matches the stored state and the app is recontextualized instead.
        String registroTaxista = RegistroCorridaEnum.getProximoRegistroTaxista(solObj);

        // Any failure while building the log text, such as a missing status object, falls back to
        // a shorter log line.
        try {
            CrashUtil.log("Status: " + solObj.getSolicitacao().getStatusSolicitacao().getStatus() +
                    ", Registro: " + registroTaxista +
                    ", ConfirmouMudanca: " + (confirmou ? "Sim" : "Não")
            );
        } catch (Throwable ex) {
            CrashUtil.log("Erro ao gravar log na mudança de status para " + registroTaxista + ". ConfirmouMudanca: " + (!confirmou ? "Não" : "Sim"));
        }

        // Confirming a stop attaches the in-progress trajectory; marking the passenger on board
        // attaches the trajectory driven since acceptance.
        if(RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equalsIgnoreCase(registroTaxista) &&
                solObj.getProximoEndereco() != null) {
            registroCorridaJson.setTrajetoPolyline(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
        } else if(RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equalsIgnoreCase(registroTaxista)){
            registroCorridaJson.setTrajetoPolyline(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.ACEITO));
        }

        DetalhesCorridaJson.SolicitacaoParada enderecoDestinatario = solObj.getProximoEndereco();

        if(enderecoDestinatario != null) {
            registroCorridaJson.setSolicitacaoParadaId(enderecoDestinatario.getId());
        }

        if (!Util.ehVazio(registroTaxista)) {
            registroCorridaJson.setRegistro(registroTaxista);

            boolean podeRegistrar = true;

            GPSDataObj gpsData = locRet.getCurrentGPSData();

            if (!confirmou) {
                //Verifica se taxista esteja a menos de 200 mt
                if (RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registroTaxista)) { //Corrida

                    // Starting the ride more than 200 m from the pickup needs confirmation, except
                    // for requests whose client id is "1".
                    double distancia = Util.calcularDistanciaMetrosByLongLat(
                            solObj.getEndereco().getLng(),
                            gpsData.getLongitude(),
                            solObj.getEndereco().getLat(),
                            gpsData.getLatitude());

                    if (!"1".equals(solObj.getClienteID()) && distancia > 200) { //Fora do raio de 200mts
                        CrashUtil.log("Iniciando a corrida longe da partida");

                        podeRegistrar = false;

                        Util.showMessage(DetalhesCorridaActivity.this,
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.aviso),
                                0,
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.distante_endereco_solicitado),
                                false,
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.iniciarCorrida),
                                new ICallback() {
                                    @Override
                                    public void callback(String msgErro, Serializable resposta) {
                                        mudarEstadoCorrida(true);
                                    }
                                }, Util.getDynamicString(DetalhesCorridaActivity.this, R.string.voltar),
                                null
                        );
                    }
                } else if(RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registroTaxista)) { //Fim da corrida
                    String msg = null;

                    // With a desired destination, finishing needs confirmation when more than 200
                    // m away from it (not for neighbourhood tariff) or when the ride lasted under
                    // a whole minute. Without one, it needs confirmation when the ride lasted
                    // under 4 whole minutes. toMinutes truncates, so 3 min 59 s counts as 3.
                    if (!Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())) {
                        double distancia = Util.calcularDistanciaMetrosByLongLat(
                                solObj.getEndereco().getLngDesejado(),
                                gpsData.getLongitude(),
                                solObj.getEndereco().getLatDesejado(),
                                gpsData.getLatitude());

                        if (distancia > 200 && !solObj.isTarifaBairro()) { //Fora do raio de 200mts
                            CrashUtil.log("Finalizando corrida distante do endereço");
                            msg = Util.getDynamicString(DetalhesCorridaActivity.this, R.string.distante_endereco_escolhido);
                        } else if (TimeUnit.MILLISECONDS.toMinutes(getDuracaoEmAndamento()) < 1) { //Menos de 1 minuto
                            CrashUtil.log("Finalizando corrida muito rápido (1)");
                            msg = Util.getDynamicString(DetalhesCorridaActivity.this, R.string.corrida_durou_menos, 4);
                        }
                    } else { //Menos de 4 minutos, mesmo sem endereço desejado
                        if (TimeUnit.MILLISECONDS.toMinutes(getDuracaoEmAndamento()) < 4) {
                            CrashUtil.log("Finalizando corrida muito rápido (2)");
                            msg = Util.getDynamicString(DetalhesCorridaActivity.this, R.string.corrida_durou_menos_plural, 4);
                        }
                    }

                    if (!Util.ehVazio(msg)) {
                        podeRegistrar = false;
                        Util.showMessage(DetalhesCorridaActivity.this,
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.aviso),
                                0,
                                msg,
                                false,
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.finalizarCorrida),
                                new ICallback() {
                                    @Override
                                    public void callback(String msgErro, Serializable resposta) {
                                     mudarEstadoCorrida(true);
                                    }
                                },
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.voltar), null);
                    }
                } else if (enderecoDestinatario != null && RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registroTaxista)) { //confirmar parada
                    boolean continuarConfirmacao = true;
                    final String msg;

                    // Same 200 m and one-minute rules applied to the next stop. The warning text
                    // changes when more than one address remains, because confirming then moves on
                    // to the next stop instead of finishing.
                    if (Util.calcularDistanciaMetrosByLongLat(
                            enderecoDestinatario.getLng(),
                            gpsData.getLongitude(),
                            enderecoDestinatario.getLat(),
                            gpsData.getLatitude()) > 200 && !solObj.isTarifaBairro()) { //Fora do raio de 200mts
                        msg = solObj.countEnderecosRestantes() > 1 ? "Detectamos que você está distante do endereço solicitado. Deseja mesmo confirmar o endereço ir para o próximo?" : "Detectamos que você está distante do endereço solicitado. Deseja mesmo finalizar?";
                        continuarConfirmacao = false;
                    } else if (TimeUnit.MILLISECONDS.toMinutes(getDuracaoEmAndamento()) < 1) { //Menos de 1 minuto
                        msg = "Este percurso durou menos de " + 4 + " minutos. Tem certeza que deseja confirmar a parada?";

                        continuarConfirmacao = false;
                    } else {
                        msg = null;
                    }

                    if (continuarConfirmacao == false && !Util.ehVazio(msg)) {
                        podeRegistrar = false;
                        Util.showMessage(DetalhesCorridaActivity.this,
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.aviso),
                                0,
                                msg,
                                false,
                                getString(R.string.confirmarParada),
                                (msgErro, resposta) -> mudarEstadoCorrida(true),
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.voltar), null);
                    }
                }
            }

            // The finish event is not sent here. The recorder is stopped first, and then either
            // the ride finishes with no value (nothing to charge) or the fare flow starts. The
            // registration callback later sends the finish.
            if (podeRegistrar) {
                if(RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registroTaxista)) {
                    finalizarGravadorTrajeto();
                    // All three must hold to skip the value panel: no value required, not
                    // prefixed, and no virtual taximeter on the brand (a missing brand counts as
                    // no virtual meter).
                    if (solObj.getRequerValor() == false &&
                            solObj.isPrefixada() == false &&
                            (solObj.getBandeira_chamada() == null || !solObj.getBandeira_chamada().isTaximetroVirtual())
                    ) {
                        //Sem valor a informar: finaliza diretamente
                        finalizarCorrida();
                    } else {
                        finalizarTrajetoCorrida();
                    }
                } else {
                    // Set before sending so the contingency check in contextualizarAmbiente waits
                    // for the reply.
                    mudandoStatus = true;
                    registroService.enviar(registroCorridaJson);

                    // Atualiza Views
                    atualizarDadosParada(true);
                    atualizarDadosPagamento();
                }
            }

        } else {
            recontextualizarApp();
        }
    }

    /**
     * Dialog choosing who receives a message about the given request. The central always goes to
     * the private chat lookup. The passenger goes to the app chat when allowed; otherwise the
     * dialog turns into a list of SMS templates sent to the request's phone.
     */
    protected void perguntarDestinatarioMsg(final String solicitacao_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.escolher_sms_msg, null);
        builder.setView(layout);
        final AlertDialog alertDialog;

        alertDialog = builder.create();

        TextView txtTitulo = layout.findViewById(R.id.txtTitle);
        final ListView listView = layout.findViewById(R.id.list);
        listView.setVisibility(View.GONE);

        final Button btnPassageiro = layout.findViewById(R.id.btnPassageiro);
        btnPassageiro.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        if (solObj.getPermite_mensagem_cliente()) {
            String nome_passageiro = Util.getDynamicString(this, R.string.passageiro);

            // Label uses the queued passenger's name when the id refers to the queued ride, the
            // current passenger otherwise; deliveries show the company or a generic establishment
            // label.
            if (solObj.getSolicitacao_via_app()) {
                nome_passageiro = solicitacao_id == solObj.getSolicitacaoEsperaID() ?
                        solObj.getSolicitacaoEspera().getNome_passageiro() : solObj.getNome();
            } else if (solObj.isEntrega()) {
                nome_passageiro = Util.ehVazio(solObj.getEmpresa()) ? getString(R.string.estabelecimento) : solObj.getEmpresa();
            }

            btnPassageiro.setText(nome_passageiro);
        } else if (solObj.isEntrega()) {
            btnPassageiro.setVisibility(View.GONE);
        } else {
            btnPassageiro.setText(Util.getDynamicString(this, R.string.sms_passageiro));
        }

        Button btnCancelar = layout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnTouchListener(ManagerUtil.touchListenerSoundButton);

        final Button btnCentral = layout.findViewById(R.id.btnCentral);
        btnCentral.setOnTouchListener(ManagerUtil.touchListenerSoundButton);

        btnCentral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Destinatario: Central
                alertDialog.dismiss();
                DetalhesCorridaActivity.this.buscarConversaPrivativa(DetalhesCorridaActivity.CONVERSA_CENTRAL, "");
            }
        });

        btnPassageiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (solObj.getPermite_mensagem_cliente()) {
                    //Destinatario: Passageiro
                    alertDialog.dismiss();
                    buscarConversaPrivativa(CONVERSA_PASSAGEIRO, solicitacao_id);
                } else {
                    // Slides the buttons out and the template list in within the same dialog
                    // instead of opening a new one.
                    listView.startAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, (R.anim.anim_slide_up)));
                    btnPassageiro.startAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, (R.anim.anim_slide_exit_up)));
                    btnPassageiro.setVisibility(View.GONE);
                    btnCentral.setVisibility(View.GONE);
                    btnCentral.setAnimation(AnimationUtils.loadAnimation(DetalhesCorridaActivity.this, (R.anim.anim_slide_exit_up)));
                    listView.setVisibility(View.VISIBLE);
                    txtTitulo.setText(R.string.escolha_msg_sms);

                    escolherSMSMensagem(solicitacao_id);
                }
            }

            private void escolherSMSMensagem(final String solicitacao_id) {
                final Context context = DetalhesCorridaActivity.this.getBaseContext();

                int arrayResId = 0;

                // Template set depends on vehicle type: motorcycle taxi, executive car or regular
                // taxi.
                if (Util.isMotoTaxi(context)) {
                    arrayResId = R.array.sms_msg_array_moto;
                } else if (Util.isTaxiExecutivo(context)) {
                    arrayResId = R.array.sms_msg_array_carro;
                } else {
                    arrayResId = R.array.sms_msg_array_taxi;
                }

                final String[] mSMSMsgs = DetalhesCorridaActivity.this.getResources().getStringArray(arrayResId);

                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(DetalhesCorridaActivity.this, android.R.layout.simple_list_item_1, mSMSMsgs);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        //Destinatario: Passageiro
                        alertDialog.dismiss();
                        // SMS body is the chosen template followed by the car model and plate, for
                        // example "template - <modelo label>Onix; <placa label>ABC1D23".
                        String extraMsg = mSMSMsgs[position] + " - " +
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.modelo) + DetalhesCorridaActivity.this.taxiObj.getModelo() + "; " +
                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.placa) + DetalhesCorridaActivity.this.taxiObj.getPlaca();

                        Toast.makeText(DetalhesCorridaActivity.this, R.string.enviando_sms, Toast.LENGTH_SHORT).show();

                        // smsto: with ACTION_SENDTO hands the text to the device's SMS app instead
                        // of sending it silently; the phone comes from
                        // obterTelefonePelaSolicitacao.
                        Uri uri = Uri.parse("smsto:" + DetalhesCorridaActivity.this.obterTelefonePelaSolicitacao(solicitacao_id));
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        sendIntent.putExtra("sms_body", extraMsg);
                        startActivity(sendIntent);
                    }
                });
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Destinatario: Nenhum
                alertDialog.dismiss();
            }
        });


        //Showing Alert Message
        if (Util.isRunning(DetalhesCorridaActivity.this)) {
            alertDialog.show();
        }
    }

    /**
     * Call chooser for deliveries: the client at the given stop or the company. The client call
     * passes the stop id and its phone; the company call passes only the request id.
     */
    protected void exibirSelecaoTelefone(final DetalhesCorridaJson.SolicitacaoParada endereco_destinatario) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.escolher_sms_msg, null);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        TextView txtTitulo = layout.findViewById(R.id.txtTitle);
        txtTitulo.setText(R.string.pra_quem_ligar);

        final ListView listView = layout.findViewById(R.id.list);
        listView.setVisibility(View.GONE);

        final Button btnPassageiro = layout.findViewById(R.id.btnPassageiro);
        btnPassageiro.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        btnPassageiro.setOnClickListener(view -> iniciarLigacao(DetalhesCorridaActivity.this.solObj.getSolicitacaoID(), endereco_destinatario.getId(), endereco_destinatario.getTelefoneCliente()));

        String nome_cliente = getString(R.string.cliente);

        // Button text becomes the client's name when known, the generic client label otherwise.
        if(!Util.ehVazio(endereco_destinatario.getTelefoneCliente())) {
            btnPassageiro.setText(getString(R.string.cliente));

            if (!Util.ehVazio(endereco_destinatario.getNome_cliente())) {
                nome_cliente = endereco_destinatario.getNome_cliente();

                btnPassageiro.setText(nome_cliente);
            }
        }

        Button btnCancelar = layout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnTouchListener(ManagerUtil.touchListenerSoundButton);

        final Button btnCentral = layout.findViewById(R.id.btnCentral);
        String nomeEmpresa = getString(R.string.empresa);

        // Company button falls back to a generic label when the request has no company name.
        if (!Util.ehVazio(solObj.getEmpresa())) {
            nomeEmpresa = solObj.getEmpresa();
        }

        btnCentral.setText(nomeEmpresa);
        btnCentral.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        btnCentral.setOnClickListener(view -> {
            //Destinatario: Central
            alertDialog.dismiss();
            DetalhesCorridaActivity.this.iniciarLigacao(DetalhesCorridaActivity.this.solObj.getSolicitacaoID(), null, null);
        });

        btnCancelar.setOnClickListener(view -> {
            //Destinatario: Nenhum
            alertDialog.dismiss();
        });

        //Showing Alert Message
        if (Util.isRunning(DetalhesCorridaActivity.this)) {
            alertDialog.show();
        }
    }

    protected void buscarConversaPrivativa(final int destinatario, String solicitacao_id) {
        buscarConversaPrivativa(destinatario, solicitacao_id, false);
    }

    /**
     * Passenger chats open MensagensActivity directly with the request id. Central chats first
     * fetch the driver's conversation list and open the first non-group conversation.
     * FLAG_ACTIVITY_NO_HISTORY keeps the chat out of the back stack.
     */
    protected void buscarConversaPrivativa(final int destinatario, String solicitacao_id, boolean mensagemACaminho) {
        if (destinatario == CONVERSA_PASSAGEIRO) {
            Intent it = new Intent(this, MensagensActivity.class);
            it.putExtra("br.com.dravotro.drivermachine.message_chat_push", Boolean.FALSE);
            it.putExtra("INTENT_SOLICITACAO_ID", solicitacao_id);
            it.putExtra("INTENT_MENSAGEM_A_CAMINHO", mensagemACaminho);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(it);
        } else {
            // The list service is created once and reused; its callback always handles central
            // lookups.
            if (listaConversasService == null) {
                listaConversasService = new ListaConversasService(this, new ICallback() {

                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        boolean error = true;

                        if (resposta != null) {
                            ListaConversasObj conversaObj = (ListaConversasObj) resposta;

                            if (conversaObj.isSuccess()) {
                                Conversa[] conversas = conversaObj.getResponse();
                                Conversa destinoConversa = null;

                                // Only the first non-group conversation is used; if every
                                // conversation is a group, an unavailable message is shown.
                                for (Conversa conv : conversas) {
                                    if (conv.isGrupo() == false) {
                                        destinoConversa = conv;
                                        break;
                                    }
                                }

                                if (destinoConversa != null) {
                                    Intent it = new Intent(DetalhesCorridaActivity.this, MensagensActivity.class);

                                    it.putExtra("br.com.dravotro.drivermachine", destinoConversa);
                                    it.putExtra("br.com.dravotro.drivermachine.message_chat_push", Boolean.FALSE);
                                    it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(it);

                                    error = false;
                                } else {
                                    //Erro
                                    Util.showMessageAviso(DetalhesCorridaActivity.this, Util.getDynamicString(DetalhesCorridaActivity.this, R.string.conversaPrivativaNaoDisponivel));
                                }
                            }
                        }

                        // Generic failures show the service's message only when it has one; a
                        // successful list with no private chat already showed its own message.
                        if (error) {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                            }
                        }
                    }
                });
            }

            ListaConversasObj conversaObj = new ListaConversasObj();
            conversaObj.setTaxista_id(taxiObj.getTaxistaID());

            listaConversasService.setShowProgress(true);
            listaConversasService.enviar(conversaObj);
        }
    }

    /**
     * Distance-to-passenger panel shows only while approaching: it is hidden once the status is
     * non-empty and the ride is either not in accepted state or already marked as near the pickup.
     */
    private void atualizarDistancia() {
        final String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();

        if (!Util.ehVazio(status) &&
                (!solObj.isStatusAceito() ||
                RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData().equals(solObj.getRegistroCorrida().getRegistro()))
                ) {
            findViewById(R.id.layDistanciaPassageiro).setVisibility(View.GONE);
        } else {
            verificarExibicaoAvisoParado();
            apresentarDistanciaTempo(solObj.getEstimativaKmPassageiro(), solObj.getEstimativaSegundosPassageiro());
        }
    }

    /**
     * Logs a report when the driver has been stopped beyond the threshold while approaching,
     * except on deliveries. Example: stopped 50 with no earlier report (0 + 45 < 50) logs and
     * stores 50.
     */
    private void verificarExibicaoAvisoParado() {
        tempoSeguidoParado = 0;

        if (trajetoManager.getTrajetoAceito() != null) {
            tempoSeguidoParado = trajetoManager.getTrajetoAceito().getTempoSeguidoParado();
        }

        if (tempoSeguidoParado < TEMPO_MAXIMO_PARADO) {
            tempoUltimaExibicaoAviso = 0;
        }

        if (tempoSeguidoParado > (tempoUltimaExibicaoAviso + TEMPO_MAXIMO_PARADO) && !exibindoAvisoParado && !solObj.isEntrega()) {
            tempoUltimaExibicaoAviso = tempoSeguidoParado;
            exibindoAvisoParado = true;

            final Exception ex = new Exception("Motorista parado por " + tempoSeguidoParado);
            CrashUtil.logException(ex);
        }
    }

    /**
     * Computes the virtual-taximeter fare at the end of the ride and asks the backend to validate
     * it. A value validated before is reused from storage. Any failure or an incomplete post falls
     * back to continuarFinalizacaoSemBackend. All paths end in prepararValoresCorrida.
     */
    private synchronized void finalizarTrajetoCorrida() {
        if (trajetoCorridaFinalizado) {
            return;
        } else {
            trajetoCorridaFinalizado = true;
        }

        valorTaximetroValidado = false;

        double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
        int tempoParado = trajetoManager.getTrajetoEmAndamento().getTempoParado(); // segundos

        long duracao = getDuracaoEmAndamento();

        float valor = 0f;

        // Fare from the category tariff using meters driven, whole minutes of duration, whole
        // minutes stopped and the number of extra stops; stays 0 without a tariff.
        if (solObj.getTarifaCategoria() != null) {
            valor = (float) solObj.getTarifaCategoria().calcularValorCorrida(
                    distanciaPercorrida,
                    TimeUnit.MILLISECONDS.toMinutes(duracao),
                    TimeUnit.SECONDS.toMinutes(tempoParado), solObj.getQtdParadasAdicionais());
        }

        CrashUtil.setFloat("valor_taximetro_virtual", valor);

        // Validated values are kept per backend tag and request id, so a restart of the screen
        // shows the same value instead of asking the backend again.
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", 0);
        final float valor_taximetro_validado = sharedPreferences.getFloat("valor_taximetro_validado" + getEnvTag() + solObj.getSolicitacaoID(), 0f);

        // A stored value above zero is used as is; it is marked as readjusted when it differs from
        // what the meter computes now.
        if (valor_taximetro_validado > 0) {
            valorTaximetroValidado = true;

            if(valor != valor_taximetro_validado) {
                valorTaximetroReajustado = true;
            }

            prepararValoresCorrida(valor_taximetro_validado);
        } else {
            final float valorTaximetro = valor;

            final FinalizarTrajetoCorridaService finalizarTrajetoCorridaService = new FinalizarTrajetoCorridaService(this, new ICallbackIncompletePost() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    FinalizarTrajetoObj finalizarTrajetoObj = (FinalizarTrajetoObj) resposta;
                    boolean continuarSemBackend = true;

                    if (finalizarTrajetoObj != null && finalizarTrajetoObj.isSuccess()) {
                        Float valorFinalizarTrajeto = finalizarTrajetoObj.getResponse().getValor();

                        // The backend value replaces the local one only when it is positive and
                        // flagged to replace the prefixed value; other successful replies still
                        // take the local fallback.
                        if (valorFinalizarTrajeto != null &&
                                valorFinalizarTrajeto > 0 &&
                                finalizarTrajetoObj.getResponse().isSubstituirValorPrefixado()
                        ) {
                            continuarSemBackend = false;

                            // Local ride and integral values are overwritten with the backend ones
                            // when they differ, and the mismatch is logged, so the value panel and
                            // the finish request use the backend figures.
                            if (Float.parseFloat(solObj.getValor_corrida()) != finalizarTrajetoObj.getResponse().getValor()) {
                                CrashUtil.log("Valor aplicativo: " + solObj.getValor_corrida());
                                final Throwable ex = new Exception(solObj.getSolicitacaoID() + " - Valor corrida é diferente do valor do finalizar trajeto");
                                CrashUtil.logException(ex);
                                solObj.setValor_corrida(String.valueOf(finalizarTrajetoObj.getResponse().getValor()));
                            }

                            if (Float.parseFloat(solObj.getValor_corrida_integral()) != finalizarTrajetoObj.getResponse().getValorIntegral()) {
                                CrashUtil.log("Valor integral aplicativo: " + solObj.getValor_corrida_integral());
                                final Throwable ex = new Exception(solObj.getSolicitacaoID() + " - Valor corrida integral é diferente do valor do finalizar trajeto");
                                CrashUtil.logException(ex);
                                solObj.setValor_corrida_integral(String.valueOf(finalizarTrajetoObj.getResponse().getValorIntegral()));
                            }

                            solObj.setValor_desconto(String.valueOf(finalizarTrajetoObj.getResponse().getValorDesconto()));
                            solObj.setValor_cupom(String.valueOf(finalizarTrajetoObj.getResponse().getValorCupom()));
                            valorTaximetroValidado = true;

                            if (valorTaximetro != valorFinalizarTrajeto) {
                                valorTaximetroReajustado = true;
                            }

                            // commit writes synchronously, so the validated value is on disk
                            // before the value panel is built.
                            final SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putFloat("valor_taximetro_validado" + getEnvTag() + solObj.getSolicitacaoID(), valorFinalizarTrajeto);
                            editor.commit();

                            prepararValoresCorrida(valorFinalizarTrajeto);
                        }
                    }

                    if (continuarSemBackend) {
                        CrashUtil.log(msgErro);
                        CrashUtil.logException(new Exception("FinalizarTrajeto falhou: " + msgErro));
                        DetalhesCorridaActivity.this.continuarFinalizacaoSemBackend(valorTaximetro);
                    }
                }

                @Override
                public void onIncompletePost(Throwable ex) {
                    DetalhesCorridaActivity.this.continuarFinalizacaoSemBackend(valorTaximetro);
                }
            });

            final FinalizarTrajetoObj finalizarTrajetoObj = new FinalizarTrajetoObj();
            finalizarTrajetoObj.setId(solObj.getSolicitacaoID());
            finalizarTrajetoObj.setDistancia(distanciaPercorrida);
            finalizarTrajetoObj.setDuracao(TimeUnit.MILLISECONDS.toMinutes(duracao));
            finalizarTrajetoObj.setTempo_parado(TimeUnit.SECONDS.toMinutes(tempoParado));
            finalizarTrajetoObj.setValor(valor);
            finalizarTrajetoObj.setTaxista_id(taxiObj.getTaxistaID());
            finalizarTrajetoObj.setUser_id(configObj.getToken());

            // Prefers the filtered position from the trajectory manager, falling back to the raw
            // GPS reading.
            GPSDataObj location = trajetoManager.getCurrentKalmanLocation();

            if (location == null) {
                location = locRet.getCurrentGPSData();
            }

            finalizarTrajetoObj.setLat(location.getLatitude());
            finalizarTrajetoObj.setLng(location.getLongitude());

            // When the request cannot even be sent, the local value is used right away instead of
            // waiting for a callback.
            if (!finalizarTrajetoCorridaService.enviar(finalizarTrajetoObj)) {
                continuarFinalizacaoSemBackend(valor);
            }
        }
    }

    /**
     * Applies the GPS contingency cap to a locally computed fare and opens the value panel with
     * the capped or original value.
     */
    public void continuarFinalizacaoSemBackend(float valor) {
        final Double valorFinal = contingenciaOscilacaoGPS(valor);

        prepararValoresCorrida(valorFinal != null ? valorFinal.floatValue() : valor);
    }

    /**
     * Caps fares inflated by GPS jumps. It allows at most 2000 m per whole minute. Above that it
     * recomputes with 667 m per minute and zero stopped time. Example: 10 minutes allows 20000 m;
     * a fare above the one for 20000 m is replaced by the fare for 6670 m. Returns null when no
     * cap applies.
     */
    private Double contingenciaOscilacaoGPS(float valor) {
        //Contingência de oscilação do GPS
        final double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();
        final int tempoParado = trajetoManager.getTrajetoEmAndamento().getTempoParado();
        final long duracao = getDuracaoEmAndamento();

        Double valorFinal = null;

        // Needs more than 1 ms of duration, more than 1 m driven and a tariff; otherwise only the
        // zero-duration case is logged and null is returned.
        if (duracao > 1 && !(distanciaPercorrida <= 1) && solObj.getTarifaCategoria() != null) {
            final double distanciaMaxima = TimeUnit.MILLISECONDS.toMinutes(duracao) * 2000; //Movimento máximo de 2Km por minuto é tolerado.
            final float valorMaximo = (float) solObj.getTarifaCategoria().calcularValorCorrida(distanciaMaxima, TimeUnit.MILLISECONDS.toMinutes(duracao), 0, solObj.getQtdParadasAdicionais());

            if (valor > valorMaximo) {
                valorTaximetroReajustado = true;

                final double distanciaReajustada = TimeUnit.MILLISECONDS.toMinutes(duracao) * 667;
                valorFinal = solObj.getTarifaCategoria().calcularValorCorrida(distanciaReajustada, TimeUnit.MILLISECONDS.toMinutes(duracao), 0, solObj.getQtdParadasAdicionais());

                CrashUtil.setDouble("duracao_taximetro_virtual", Double.longBitsToDouble(TimeUnit.MILLISECONDS.toMinutes(duracao)));
                CrashUtil.setDouble("tempo_parado_taximetro_virtual", Double.longBitsToDouble(TimeUnit.SECONDS.toMinutes(tempoParado)));
                CrashUtil.setDouble("distancia_taximetro_virtual", distanciaPercorrida);
                CrashUtil.setDouble("valor_reajustado_taximetro_virtual", valorFinal);

                try {
                    CrashUtil.setString("trajeto_polyline", trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));
                } catch (Exception ex) {

                }

                final Throwable ex = new Exception("Erro Cálculo Corrida: Valor muito alto");
                CrashUtil.logException(ex);
            }
        } else {
            //Erro
            if (duracao < 1) {
                CrashUtil.setLong("InicioTrajetoMillis", trajetoManager.getTrajetoEmAndamento().getInicioTrajetoMillis());
                CrashUtil.setFloat("InicioRelogioAndamento", trajetoManager.getTrajetoEmAndamento().getInicioRelogio());
                CrashUtil.setFloat("FinalRelogioAndamento", trajetoManager.getTrajetoEmAndamento().getInicioRelogio());
                CrashUtil.setFloat("Duracao acumulada", trajetoManager.getTrajetoEmAndamento().getDuracaoAcumulada());

                final Throwable ex = new Exception("Erro de taxímetro: Duração zerada");
                CrashUtil.logException(ex);
            }
        }

        return valorFinal;
    }

    /**
     * Chooses the base fare and the route difference by ride type, then opens the value panel.
     * Prefixed fixed rides use the precomputed value. Prefixed variable rides compare the meter
     * with the precomputed value. Virtual-meter rides with a tariff use the meter value.
     * Everything else leaves 0 for the driver to type.
     */
    private void prepararValoresCorrida(float valor) {
        CrashUtil.log("prepararValoresCorrida(" + valor + ")");

        if (valor_corrida_final > 0) {
            Throwable ex = new Throwable("prepararValoresCorrida já foi chamado");
            CrashUtil.logException(ex);
            return;
        }

        valor_corrida_input = 0;
        valor_corrida_final = 0;
        diferencaDesconto = 0;
        diferencaCupom = 0;
        diferencaTrajeto = 0;

        float valor_pre_calculado = 0f;

        // With no discount and no coupon the ride value is the reference; with either, the
        // integral value is, since the reductions are shown separately.
        if (solObj.isPrefixada()) {
            valor_pre_calculado = Float.parseFloat((!solObj.temDesconto() && !solObj.temCupom()) ? solObj.getValor_corrida() : solObj.getValor_corrida_integral());
        }

        if (solObj.isPrefixada() && solObj.isPreCalculadoFixo()) {
            valor_corrida_input = valor_pre_calculado;

            if (solObj.temDesconto() || solObj.temCupom()) {
                if (solObj.temDesconto() && !Util.ehVazio(solObj.getValor_desconto())) {
                    diferencaDesconto = Double.parseDouble(solObj.getValor_desconto());
                }

                if (solObj.temCupom() && !Util.ehVazio(solObj.getValor_cupom())) {
                    diferencaCupom = Double.parseDouble(solObj.getValor_cupom());
                }
            }
        } else if (solObj.isPrefixada() && solObj.isPreCalculadoVariavel()) {
            // Allowed variation depends on direction: the "greater" percentage when the meter is
            // at or above the precomputed value, the "lower" one otherwise. Example: precomputed
            // 40, meter 50, limit 20%: |10/40| = 0.25 > 0.2, so a difference of 10 is shown.
            float limiteVariacaoRecalculo = valor >= valor_pre_calculado ? solObj.getBandeira_chamada().getPercentual_variacao_recalculo_corrida_maior() :
                    solObj.getBandeira_chamada().getPercentual_variacao_recalculo_corrida_menor();

            // A precomputed value of about zero always counts as outside the limit, so the whole
            // meter value becomes the difference.
            if (valor_pre_calculado <= 0.01 || Math.abs((valor - valor_pre_calculado) / valor_pre_calculado) > (limiteVariacaoRecalculo / 100)) {
                exibirDiferencaTrajeto = true;
                diferencaTrajeto = valor - valor_pre_calculado;
            } else {
                exibirDiferencaTrajeto = false;
            }

            valor_corrida_input = valor_pre_calculado;
        } else if (solObj.getBandeira_chamada().isTaximetroVirtual() &&
                solObj.hasTarifaCategoria()) {
            valor_corrida_input = valor;
        }

        exibirValoresTaximetro();
    }

    /**
     * Wires and fills the end-of-ride value panel. The early return on a visible panel keeps
     * listeners from being attached twice. Visibility of each row depends on discount, coupon,
     * extras, route difference and whether the fare is editable. Ends by computing the totals and
     * revealing the panel.
     */
    private void exibirValoresTaximetro() {
        View layValorCorrida = findViewById(R.id.layValorCorrida);

        valores_exibidos = true;

        if (layValorCorrida.getVisibility() == View.VISIBLE) {
            return;
        }

        LayoutInflater inflater;
        View linha;

        txtSiglaMoeda = findViewById(R.id.txtSiglaMoeda);

        txtDescontoPerc = findViewById(R.id.txtDescontoPerc);
        txtDescontoValue = findViewById(R.id.txtDescontoValue);
        txtTrajetoValue = findViewById(R.id.txtTrajetoValue);

        //Cupom
        txtCupomValue = findViewById(R.id.txtCupomValue);

        txtValorTotalLabel = findViewById(R.id.txtValorTotalLabel);
        txtValorTotalValue = findViewById(R.id.txtValorTotalValue);
        txtValorTaximetro = findViewById(R.id.txtValorTaximetro);
        txtValorTaximetroValue = findViewById(R.id.txtValorTaximetroValue);

        //Adicional
        txtAdicional = findViewById(R.id.txtAdicional);
        txtAdicionalValue = findViewById(R.id.txtAdicionalValue);
        txtPagamentoConfirmarValue = findViewById(R.id.txtPagamentoConfirmarValue);
        layPagamentoConfirmar = findViewById(R.id.layPagamentoConfirmar);
        layPagamentoSeparator = findViewById(R.id.layPagamentoSeparator);
        scrollValoresAdicionais = findViewById(R.id.scrollValoresAdicionais);

        layDesconto = findViewById(R.id.layDesconto);
        layTrajeto = findViewById(R.id.layTrajeto);
        layCupom = findViewById(R.id.layCupom);
        layValorTaximetro = findViewById(R.id.layValorTaximetro);
        layValorInput = findViewById(R.id.layValorInput);
        layAddObservacao = findViewById(R.id.layAddObservacao);
        layValorTotal = findViewById(R.id.layValorTotal);
        layAlertaDesconto = findViewById(R.id.layAlertaDesconto);
        layAdicional = findViewById(R.id.layAdicional);
        layValorCorridaTaximetro = findViewById(R.id.incValorCorrida);
        layScrollValoresAdicionais = findViewById(R.id.layScrollValoresAdicionais);
        layValoresAdicionais = findViewById(R.id.layValoresAdicionais);
        imgAdicionalDetalhes = findViewById(R.id.imgAdicionalDetalhes);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are rebuilt from the request's value details each time the panel is built.
        layValoresAdicionais.removeAllViews();

        if (solObj.getSolicitacaoValorDetalhe() != null) {
            for (final DetalhesCorridaJson.SolicitacaoValorDetalhe detalhe : solObj.getSolicitacaoValorDetalhe()) {
                linha = inflater.inflate(R.layout.valor_detalhes_corrida_row, null);
                ((TextView) linha.findViewById(R.id.txtDetalheLabel)).setText(detalhe.getNome());
                ((TextView) linha.findViewById(R.id.txtDetalheValue)).setText(Util.formatarMoeda(detalhe.getValor(), configTaxistaObj.getSiglaMoeda()));

                layValoresAdicionais.addView(linha);
            }
        }

        layScrollValoresAdicionais.setVisibility(View.GONE);

        layAdicional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valoresAdicionaisVisivel) {
                    valoresAdicionaisVisivel = false;

                    layScrollValoresAdicionais.setVisibility(View.GONE);
                    imgAdicionalDetalhes.animate().rotation(0).start();
                } else {
                    valoresAdicionaisVisivel = true;

                    layScrollValoresAdicionais.setVisibility(View.VISIBLE);
                    imgAdicionalDetalhes.animate().rotation(-180).start();
                }
            }
        });

        btnAddObservacao = findViewById(R.id.btnAddObservacao);
        btnAddObservacao.setVisibility(solObj.getBandeira_chamada().isSolicitar_observacao_taxista() ? View.VISIBLE : View.GONE);
        btnAddObservacao.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        btnAddObservacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layAddObservacao.setVisibility(View.VISIBLE);
                btnAddObservacao.setVisibility(View.GONE);
                edtObservacao.requestFocus();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
                    }
                }, 50);
            }
        });

        btnOk = findViewById(R.id.btnEnviarValor);
        btnOk.setOnTouchListener(ManagerUtil.touchListenerSoundButton);

        edtValorCorrida = findViewById(R.id.edtValorCorrida);
        // Mask keeps two decimals in the fare field; the watcher below parses its formatted text.
        edtValorCorrida.addTextChangedListener(EditTextMask.insert(edtValorCorrida, 2));
        edtObservacao = findViewById(R.id.edtObservacao);

        edtValorCorrida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a route difference shown, the field is made non-focusable. Tapping it asks
                // whether to drop the difference; accepting clears it, hides its row, enables
                // typing and recomputes from the original input.
                if (!edtValorCorrida.isFocusable() && exibirDiferencaTrajeto) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetalhesCorridaActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(R.string.aviso);
                    builder.setMessage(R.string.alerta_alterar_valor_com_variacao);

                    // Yes confirm
                    builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exibirDiferencaTrajeto = false;
                            diferencaTrajeto = 0;
                            layTrajeto.setVisibility(View.GONE);
                            edtValorCorrida.setFocusable(true);
                            edtValorCorrida.setFocusableInTouchMode(true);
                            edtValorCorrida.requestFocus();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
                                }
                            }, 500);

                            updateValoresFimCorrida(valor_corrida_input);
                        }
                    });

                    // No confirm
                    builder.setNegativeButton("Não", null);

                    builder.show();
                }
            }
        });

        edtValorCorrida.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns the masked text into a number: "1.234,56" becomes "1234,56" and then
                // "1234.56".
                String strNewValue = edtValorCorrida.getText().toString().trim().replace(".", "").replace(",", ".");

                if (Util.ehVazio(strNewValue)) {
                    return;
                }

                final double newValue = Double.parseDouble(strNewValue);

                // Ignoring changes of 0.01 or less stops the loop where
                // updateValoresFimCorridaViews writes the formatted value back into the field.
                if (Math.abs(valor_corrida_cheio - newValue) > 0.01) {
                    updateValoresFimCorrida(newValue);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        layDesconto.setVisibility(solObj.temDesconto() ? View.VISIBLE : View.GONE);
        layCupom.setVisibility(solObj.temCupom() ? View.VISIBLE : View.GONE);
        layAdicional.setVisibility(solObj.temValorAdicional() ? View.VISIBLE : View.GONE);

        if (solObj.isPrefixada()) {
            txtValorTaximetro.setText(R.string.valor_precalculado);
        } else {
            txtValorTaximetro.setText(R.string.valor_taximetro);
        }

        String strPagamento = Util.formatTipoPagamento(solObj.getTipo_pagamento_tipo(), null, null, this);
        txtPagamentoConfirmarValue.setText(strPagamento);

        layPagamentoConfirmar.setVisibility(Util.ehVazio(strPagamento) ? View.GONE : View.VISIBLE);
        layPagamentoSeparator.setVisibility(Util.ehVazio(strPagamento) ? View.GONE : View.VISIBLE);

        if (exibirDiferencaTrajeto) {
            edtValorCorrida.setClickable(true);
            edtValorCorrida.setFocusable(false);
        }

        // The editable field shows when there is no base fare or the brand allows changing
        // prefixed values; otherwise only the read-only value is shown.
        final boolean exibirValorInput = valor_corrida_input == 0 || solObj.getBandeira_chamada().getPermite_alterar_valor_pre();

        layValorInput.setVisibility(exibirValorInput ? View.VISIBLE : View.GONE);
        txtValorTaximetroValue.setVisibility(exibirValorInput ? View.GONE : View.VISIBLE);

        //Esconde a linha de valores somente se não houver detalhes para exibir
        if (exibirValorInput) {
            if (!solObj.temCupom() && !solObj.temDesconto() && !exibirDiferencaTrajeto && !solObj.temValorAdicional()) {
                layValorTotal.setVisibility(View.GONE);
                layPagamentoSeparator.setVisibility(View.GONE);
            }
        } else {
            if (!solObj.temCupom() && !solObj.temDesconto() && !exibirDiferencaTrajeto && !solObj.temValorAdicional()) {
                layValorTaximetro.setVisibility(View.GONE);
            }
        }

        layTrajeto.setVisibility(exibirDiferencaTrajeto ? View.VISIBLE : View.GONE);

        final String siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(this).getSiglaMoeda();

        txtSiglaMoeda.setText(siglaMoeda);

        // measure(0, 0) asks for the symbol's natural width; the field's left padding is at least
        // 40 px so typed digits do not sit under the currency symbol.
        txtSiglaMoeda.measure(0, 0);
        edtValorCorrida.setPadding(Math.max(40, txtSiglaMoeda.getMeasuredWidth()), edtValorCorrida.getPaddingTop(), edtValorCorrida.getPaddingRight(), edtValorCorrida.getPaddingBottom());

        updateValoresFimCorrida(valor_corrida_input);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status that is empty, cancelled or finished means the ride ended elsewhere, so
                // the app is recontextualized instead of sending a value.
                if (Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus()) ||
                        solObj.isStatusCancelado() ||
                        solObj.isStatusFinalizado()) {
                    DetalhesCorridaActivity.this.recontextualizarApp();
                } else {
                    // When passenger rating is enabled the value is sent at once. Otherwise
                    // location must first be enabled; failure asks for "all the time" location
                    // permission.
                    if (podeAvaliarPassageiro()) {
                        prepararEnvioValor();
                    } else {
                        LocationGooglePlayRetriever.getInstance(DetalhesCorridaActivity.this).isGPSEnabledAsync(
                                DetalhesCorridaActivity.this,
                                (msgErro, resposta) -> prepararEnvioValor(),
                                (erro, resultado) -> Util.showMessageAviso(
                                        DetalhesCorridaActivity.this,
                                        "Permita o acesso à localização \"O tempo todo\" para encerrar a corrida",
                                        (msg, res) -> carregarTelaSolicitarPermissao(false)
                                )
                        );
                    }
                }
            }

            private void prepararEnvioValor() {
                observacao = edtObservacao.getText().toString();

                // Valor prefixado sem permissão de edição: envia direto
                if (!solObj.getBandeira_chamada().getPermite_alterar_valor_pre() && solObj.isPrefixada()) {
                    enviarValor();
                    return;
                }

                final String novoValor = edtValorCorrida.getText().toString().trim();
                final int cursorPos = edtValorCorrida.getSelectionEnd();

                // Writes back the trimmed text, keeping the cursor within the new length.
                edtValorCorrida.setText(novoValor);
                txtValorTaximetroValue.setText(siglaMoeda + " " + novoValor);
                edtValorCorrida.setSelection(Math.min(cursorPos, novoValor.length()));

                // A fare under 0.01 is not sent; the driver stays on the panel.
                if (valor_corrida_cheio < 0.01) {
                    return; //abortar
                }

                // Low-fare confirmation threshold: the digits of the configured text divided by
                // 100 (digits 500 give 5.0), or 3.2 when the text is empty or cannot be parsed.
                final String valor_tranqueira = Util.getValorConfirmacao(DetalhesCorridaActivity.this);

                double valor_tranqueira_double = 3.2d;

                if (!Util.ehVazio(valor_tranqueira)) {
                    try {
                        valor_tranqueira_double = new Double(Util.extractOnlyNumbers(valor_tranqueira)) / 100.0;
                    } catch (Exception ex) {
                    }
                }

                // Confirmation is asked for a prefixed fare at or below the threshold or for any
                // fare above 200.
                boolean confirmarValor = ((valor_corrida_cheio <= valor_tranqueira_double && solObj.isPrefixada())
                        || valor_corrida_cheio > 200);

                if (confirmarValor) {
                    confirmarValor();
                } else {
                    enviarValor();
                }
            }

            private void confirmarValor() {
                String siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(DetalhesCorridaActivity.this).getSiglaMoeda();

                AlertDialog.Builder builder = new AlertDialog
                        .Builder(DetalhesCorridaActivity.this);
                builder.setTitle(R.string.aviso);
                builder.setMessage(Util.getDynamicString(DetalhesCorridaActivity.this, R.string.confirmarValor, Util.formatarMoeda(valor_corrida_final, siglaMoeda)));
                builder.setPositiveButton(R.string.sim, (dialog, which) -> {
                    enviarValor();
                });
                builder.setNegativeButton(R.string.nao, (dialog, which) -> {

                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        layValorCorrida.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes the total from a base fare. It adds the route difference, then applies the
     * percentage discount with the tariff minimum rule. Next comes the coupon (fixed value capped
     * at the running total, or percentage), and finally the extras, before refreshing the views.
     */
    protected void updateValoresFimCorrida(double newValue) {
        valor_corrida_cheio = newValue;
        valor_corrida_final = valor_corrida_cheio + diferencaTrajeto;
        CrashUtil.log("valor_corrida_final = " + valor_corrida_final);

        if (solObj.temDesconto()) {
            double valorComDesconto = Util.aplicarDesconto(valor_corrida_final, solObj.getPerc_desconto());
            CrashUtil.log("valorComDesconto = " + valorComDesconto);

            // Unless the brand lets the discount go below the minimum, a discounted value under
            // the tariff minimum is lifted to the minimum. A fare already below the minimum gets
            // no discount. Example: minimum 10, fare 12 discounted to 9 gives 10 and a discount of
            // 2; fare 8 stays 8, discount 0.
            if (solObj.getBandeira_chamada() != null && solObj.getBandeira_chamada().getDesconto_ignora_valor_minimo() == false) {
                if (valorComDesconto < solObj.getTarifaCategoria().getValor_minimo()) {
                    if (valor_corrida_final < solObj.getTarifaCategoria().getValor_minimo()) {
                        valorComDesconto = valor_corrida_final;
                        CrashUtil.log("2) valorComDesconto = " + valorComDesconto);
                    } else {
                        valorComDesconto = solObj.getTarifaCategoria().getValor_minimo();
                        CrashUtil.log("3) valorComDesconto = " + valorComDesconto);
                    }

                    layAlertaDesconto.setVisibility(View.VISIBLE);
                } else {
                    layAlertaDesconto.setVisibility(View.GONE);
                }
            }

            diferencaDesconto = Math.abs(valor_corrida_final - valorComDesconto);
            CrashUtil.log("diferencaDesconto = " + diferencaDesconto);

            valor_corrida_final = valorComDesconto;
            CrashUtil.log("valor_corrida_final = " + valor_corrida_final);
        }

        if (solObj.temCupom()) {
            CrashUtil.log("temCupom = " + solObj.getCupom().getId());

            if (DetalhesCorridaJson.TipoCupomEnum.VALOR == solObj.getTipoCupom()) {//Valor
                // A fixed coupon never takes the total below zero: fare 20 with a coupon of 30
                // gives a coupon of 20 and a total of 0.
                diferencaCupom = Math.min(valor_corrida_final, solObj.getCupom().getValorDesconto());
                CrashUtil.log("cupomValor = " + solObj.getCupom().getValorDesconto());

                valor_corrida_final -= diferencaCupom;
            } else {//Percentual
                double valorComCupom = Util.aplicarDesconto(valor_corrida_final, solObj.getCupom().getPerc_desconto());
                CrashUtil.log("valorComCupom = " + valorComCupom);

                diferencaCupom = Math.abs(valor_corrida_final - valorComCupom);

                valor_corrida_final = valorComCupom;
            }

            CrashUtil.log("valor_corrida_final = " + valor_corrida_final);
        }

        if (solObj.temValorAdicional()) {
            valor_corrida_final += solObj.getValorAdicionalTotal();
            CrashUtil.log("solObj.getValorAdicionalTotal = " + solObj.getValorAdicionalTotal());
        }

        updateValoresFimCorridaViews();
    }

    /**
     * Writes the amounts computed by updateValoresFimCorrida into the panel. Each row is written
     * only when its amount applies, and discount and coupon appear as negative amounts.
     */
    protected void updateValoresFimCorridaViews() {
        final String siglaMoeda = configTaxistaObj.getSiglaMoeda();

        final String valor_formatado = Util.formatarMoeda(valor_corrida_cheio, "");

        // Setting the text only when it differs avoids triggering the text watcher for an
        // unchanged value.
        if (!edtValorCorrida.getText().toString().trim().equals(valor_formatado)) {
            edtValorCorrida.setText(valor_formatado);
        }

        txtValorTaximetroValue.setText(Util.formatarMoeda(valor_corrida_cheio, siglaMoeda));
        edtValorCorrida.setSelection(edtValorCorrida.getText().length());

        // With no base fare the driver must type one, so the field gets focus and the keyboard
        // opens after a short delay.
        if (edtValorCorrida.isEnabled() && !edtValorCorrida.hasFocus() && valor_corrida_input < 0.01) {
            edtValorCorrida.requestFocus();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ManagerUtil.showSoftKeyboard(DetalhesCorridaActivity.this);
                }
            }, 50);
        }

        if (exibirDiferencaTrajeto) {
            txtTrajetoValue.setText(Util.formatarMoeda(diferencaTrajeto, siglaMoeda));
        }

        if (solObj.temDesconto()) {
            txtDescontoValue.setText(Util.formatarMoeda(-diferencaDesconto, siglaMoeda));
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String desconto = decimalFormat.format(solObj.getPerc_desconto());
            txtDescontoPerc.setText(Util.getDynamicString(DetalhesCorridaActivity.this, R.string.valor_off, desconto));
        }

        //Cupom
        if (solObj.temCupom()) {
            txtCupomValue.setText(Util.formatarMoeda(-diferencaCupom, siglaMoeda));
        }

        //Valor adicional
        if (solObj.temValorAdicional()) {
            txtAdicionalValue.setText(Util.formatarMoeda(solObj.getValorAdicionalTotal(), siglaMoeda));
        }

        txtValorTotalValue.setText(Util.formatarMoeda(valor_corrida_final, siglaMoeda));
    }

    /**
     * Builds the finish request from the panel values, formatted with two decimals. Discount,
     * coupon and integral value are included only when a reduction exists. Meter values go only
     * for rides that are not prefixed or are editable. Then it either opens the passenger rating
     * or finishes directly.
     */
    protected void enviarValor() {
        finalizarObj = new FinalizarCorridaObj();

        if (solObj.temCupom() || solObj.temDesconto()) {
            if (solObj.temCupom()) {
                finalizarObj.getSolicitacao().setValor_cupom(Util.formatValue(String.format("%1$.2f", diferencaCupom)));
            }

            if (solObj.temDesconto()) {
                finalizarObj.getSolicitacao().setValor_desconto(Util.formatValue(String.format("%1$.2f", diferencaDesconto)));
            }

            // Integral value sent is the fare plus the route difference, that is, the total before
            // discount and coupon.
            finalizarObj.getSolicitacao().setValor_corrida_integral(Util.formatValue(String.format("%1$.2f", valor_corrida_cheio + diferencaTrajeto)));
        }

        if (!solObj.isPrefixada() || solObj.getBandeira_chamada().getPermite_alterar_valor_pre()) {
            finalizarObj.getSolicitacao().setValor_taximetro(Util.formatValue(String.format("%1$.2f", valor_corrida_cheio)));
            finalizarObj.getSolicitacao().setValor_taximetro_original(Util.formatValue(String.format("%1$.2f", valor_corrida_input)));
        }

        finalizarObj.getSolicitacao().setValor_corrida(Util.formatValue(String.format("%1$.2f", valor_corrida_final)));

        if (!Util.ehVazio(observacao)) {
            finalizarObj.getSolicitacao().setObservacao_taxista(observacao);
        }

        if (podeAvaliarPassageiro()) {
            abrirTelaAvaliacaoPassageiro();
        } else {
            finalizarCorrida(finalizarObj);
        }
    }

    /**
     * Used when the ride has no value to report; sends an empty finish object.
     */
    protected void finalizarCorrida() {
        finalizarCorrida(new FinalizarCorridaObj());
    }

    /**
     * Collects the finish location asynchronously and only then adds the meter flags, rating and
     * block choice and sends the request. The block runs in the location callback, so the values
     * read are those at that moment.
     */
    protected synchronized void finalizarCorrida(final FinalizarCorridaObj obj) {
        if (solObj == null) {
            solObj = SolicitacaoSetupObj.carregar(this);
        }

        obj.prepararDadosLocalizacaoFinalizacao(this, (msgErro, resposta) -> {
            obj.getSolicitacao().setValor_taximetro_virtual_reajustado(valorTaximetroReajustado);
            obj.getSolicitacao().setValor_taximetro_virtual_validado(valorTaximetroValidado);
            obj.getSolicitacao().setAvaliacaoCliente(avaliacaoCliente);
            obj.getSolicitacao().setBloquearCliente(bloquearCliente);

            CrashUtil.setDouble("valor_corrida_cheio", valor_corrida_cheio);
            CrashUtil.setDouble("valor_corrida_input", valor_corrida_input);
            CrashUtil.setDouble("valor_corrida_final", valor_corrida_final);

            // Logs a report when a non-editable total above 10000 is about to be sent.
            if (layValorInput != null && layValorInput.getVisibility() == View.GONE && valor_corrida_final > 10000) {
                final Throwable ex = new Exception("Erro ao obter pollingService para notificar corrida disponível.");
                CrashUtil.logException(ex);
            }

            mudandoStatus = true;
            finalizarCorridaService.enviar(obj);
        });
    }

    /**
     * Handles the finish reply on the handler. Success clears the pending data for the request.
     * For in-app card payments it waits for the payment status; every outcome (paid, pending,
     * refused or unknown) ends in encerrarCorrida, after a message for the last two. Other payment
     * types end the ride directly.
     */
    private void servicoFinalizar() {
        finalizarCorridaService = new FinalizarCorridaService(this, new ICallback() {
            @Override
            public void callback(String msgErro, final Serializable resposta) {
                DetalhesCorridaActivity.this.mudandoStatus = false;

                DetalhesCorridaActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean error = true;

                        if (resposta != null) {
                            FinalizarCorridaObj infoObj = (FinalizarCorridaObj) resposta;

                            if (infoObj.isSuccess()) {
                                error = false;

                                dadosPendentesSetupObj.removerDadosPendentesOS(solObj.getSolicitacaoID());

                                if (TipoPagamentoEnum.CARTAO_APP.getSigla().equals(solObj.getTipo_pagamento_tipo())) {
                                    //Aguardando STATUS de pagamento
                                    final String status_pagamento = infoObj.getResponse().getStatus_pagamento();

                                    if (FinalizarCorridaObj.STATUS_PAGAMENTO_PAGO.equals(status_pagamento) ||
                                            FinalizarCorridaObj.STATUS_PAGAMENTO_PENDENTE.equals(status_pagamento)) {
                                        ManagerUtil.playPagamentoRealizado(DetalhesCorridaActivity.this);
                                        encerrarCorrida();
                                    } else if (FinalizarCorridaObj.STATUS_PAGAMENTO_RECUSADO.equals(status_pagamento)) {
                                        Util.showMessage(DetalhesCorridaActivity.this, R.string.aviso, 0,
                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.pagamentoCartaoRecusado),
                                                new ICallback() {
                                                    @Override
                                                    public void callback(String msgErro, Serializable resposta) {
                                                        encerrarCorrida();
                                                    }
                                                });
                                    } else {
                                        Util.showMessage(DetalhesCorridaActivity.this, R.string.aviso, 0,
                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.erroFinalizacaoCorridaPagamento),
                                                new ICallback() {
                                                    @Override
                                                    public void callback(String msgErro, Serializable resposta) {
                                                        encerrarCorrida();
                                                    }
                                                });
                                    }

                                    // Returning here keeps card rides from reaching the generic
                                    // encerrarCorrida call below.
                                    return;
                                }

                                encerrarCorrida();
                            }
                        }

                        // A failure with a message is logged and shown; the driver stays on the
                        // screen and can try again.
                        if (error && !Util.ehVazio(msgErro)) {
                            CrashUtil.logException(new Exception("DetalhesCorridaActivity.servicoFinalizar(): " + msgErro));
                            Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles replies to ride events. Success stores the new event locally and merges the server
     * state. Then it finishes the ride, advances again, or refreshes the views and starts the
     * taximeter when the ride has just begun. A failure or an incomplete post recontextualizes the
     * app, after a message when there is one.
     */
    private void inicializarRegistroService() {
        registroService = new RegistrarEventoCorridaTaxistaService(this, new ICallbackIncompletePost() {
            @Override
            public void callback(String msgErro, final Serializable resposta) {
                mudandoStatus = false;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean error = true;

                        if (resposta != null) {
                            RegistrarEventoCorridaTaxistaObj registroObj = (RegistrarEventoCorridaTaxistaObj) resposta;

                            if (registroObj.isSuccess()) {
                                error = false;

                                RegistroCorridaObj registro = new RegistroCorridaObj();
                                registro.setRegistro(registroObj.getRegistro());
                                DetalhesCorridaActivity.this.solObj.setRegistroCorrida(registro);

                                DetalhesCorridaActivity.this.solObj.salvarRegistro(DetalhesCorridaActivity.this);

                                DetalhesCorridaActivity.this.solObj.updateFromRegistroCorrida(DetalhesCorridaActivity.this, registroObj.getResponse());

                                // The finish event triggers the finish request only after the
                                // server accepted it.
                                if (RegistroCorridaEnum.SAIDA_PASSAGEIRO.getData().equals(registro.getRegistro())) {
                                    finalizarCorrida();
                                } else if (RegistroCorridaEnum.CONFIRMAR_PARADA.getData().equals(registro.getRegistro()) && DetalhesCorridaActivity.this.solObj.getProximoEndereco() == null &&
                                        Util.ehVazio(DetalhesCorridaActivity.this.solObj.getEndereco().getEnderecoDesejado())) {
                                    mudarEstadoCorrida(true);
                                } else {
                                    boolean emAndamento = StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(registroObj.getResponse().getStatus_solicitacao().getStatus());

                                    //Do contrário, atualiza as views
                                    if (emAndamento) {
                                        // On boarding, the approach trajectory stops and the
                                        // in-progress recorder and taximeter thread start.
                                        trajetoManager.getTrajetoAceito().parar();
                                        iniciarGravadorTrajeto();
                                    }

                                    atualizarNota();

                                    //Texto do botão de registro
                                    DetalhesCorridaActivity.this.mostrarTextoBotaoRegistro();

                                    //Dados do endereço
                                    atualizarDadosParada(DetalhesCorridaActivity.this.solObj.countEnderecosRestantes() > 0);
                                    atualizarDadosPagamento();
                                    atualizarDistancia();

                                    exibirRota(emAndamento);
                                }
                            }
                        }

                        if (error) {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro, new ICallback() {
                                    @Override
                                    public void callback(String msg, Serializable resposta) {
                                        recontextualizarApp();
                                    }
                                });
                            } else {
                                recontextualizarApp();
                            }
                        }
                    }
                });
            }

            @Override
            public void onIncompletePost(Throwable ex) {
                recontextualizarApp();
            }
        });
    }

    /**
     * Marks the request finished locally with empty status texts, saves it and flags the credit
     * notice. It then moves to the queued ride when there is one, or to the main screen. The
     * finalization requirement is read before saving and passed to the main screen's redirect.
     */
    private void encerrarCorrida() {
        final boolean requerFinalizacao = solObj.getRequerFinalizacao();

        SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacaoObj = solObj.getSolicitacao().getStatusSolicitacao();
        statusSolicitacaoObj.setStatus(StatusSolicitacaoEnum.FINALIZADO.getData());
        statusSolicitacaoObj.setNome("");
        statusSolicitacaoObj.setMensagem_cliente("");
        solObj.getSolicitacao().setStatus_solicitacao(statusSolicitacaoObj);

        solObj.salvar(this);
        taxiObj.setExibirAvisoCredito(true);
        taxiObj.salvar(this);

        MainTaxistaActivity.setRedirectAutorizacao(this, requerFinalizacao);

        if (solObj.getSolicitacaoEspera() != null) {
            recontextualizarApp();
        } else {
            chamarTelaPrincipal(false);
        }
    }

    /**
     * Starts a cancellation for the current ride (empty id) or for the queued ride. Reasons are
     * fetched once and cached; the reason dialog then sends the request. The cancel service is
     * created once, and its callback handles both rides.
     */
    private void iniciarCancelamento(final String solicitacao_id) {
        if (cancelarService == null) {
            cancelarService = new CancelarCorridaTaxiService(this, new ICallbackIncompletePost() {
                @Override
                public void callback(String msgErro, final Serializable resposta) {
                    DetalhesCorridaActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (resposta != null) {
                                CancelarCorridaTaxiObj cancelarCorridaObj = (CancelarCorridaTaxiObj) resposta;

                                String id = cancelarCorridaObj.getId();

                                // A successful cancel of the current ride marks it as cancelled by
                                // the driver and leaves the screen. Cancelling the queued ride
                                // only clears it and hides the tabs. Either id goes into the
                                // rejected list.
                                if (cancelarCorridaObj.isSuccess() && id != null) {

                                    if (id.equalsIgnoreCase(DetalhesCorridaActivity.this.solObj.getSolicitacaoID())) {
                                        DetalhesCorridaActivity.this.solObj.setCanceladaPeloTaxista(true);
                                        DetalhesCorridaActivity.this.solObj.salvar(DetalhesCorridaActivity.this.getApplicationContext());

                                        if (DetalhesCorridaActivity.this.solObj.getSolicitacaoEspera() != null) {
                                            DetalhesCorridaActivity.this.recontextualizarApp();
                                        } else {
                                            DetalhesCorridaActivity.this.chamarTelaPrincipal(false);
                                        }
                                    } else if (id.equalsIgnoreCase(DetalhesCorridaActivity.this.solObj.getSolicitacaoEsperaID())) {
                                        DetalhesCorridaActivity.this.solObj.setSolicitacaoEspera(null);
                                        DetalhesCorridaActivity.this.solObj.salvarSolicitacaoEspera(DetalhesCorridaActivity.this);
                                        DetalhesCorridaActivity.this.esconderAbaDuasCorridas();
                                    }
                                    RejeitarListSetupObj.getInstance().addSolicitacaoID(DetalhesCorridaActivity.this, id);
                                } else {
                                    // Checks the first validation error, if any; the field
                                    // name marks that the server asks for an explicit confirmation
                                    // before it cancels.
                                    if(cancelarCorridaObj.getValidationErrors() != null && cancelarCorridaObj.getValidationErrors().length > 0 &&
                                            "confirmou_mensagem_cancelamento".equals(cancelarCorridaObj.getValidationErrors()[0].getField())) {
                                        //Requer confirmação pelo taxista
                                        Util.showMessage(DetalhesCorridaActivity.this,
                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.aviso),
                                                0,
                                                cancelarCorridaObj.getValidationErrors()[0].getMessage(), false,
                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.cancelarCorrida),
                                                new ICallback() {
                                                    @Override
                                                    public void callback(String msgErro, Serializable resposta) {
                                                        confirmouMensagemCancelamento = true;
                                                        cancelarCorrida(solicitacao_id);
                                                    }
                                                },
                                                Util.getDynamicString(DetalhesCorridaActivity.this, R.string.voltar),
                                                new ICallback() {
                                                    @Override
                                                    public void callback(String msgErro, Serializable resposta) {
                                                        confirmouMensagemCancelamento = false;
                                                    }
                                                }
                                        );
                                    } else {
                                        Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                                    }
                                }
                            } else if (msgErro != null) {
                                Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                            }
                        }
                    });
                }

                @Override
                public void onIncompletePost(Throwable ex) {
                    // When the cancel request could not be completed, the driver is sent back to
                    // the main screen, clearing the screens above it.
                    Intent intent = new Intent(DetalhesCorridaActivity.this, MainTaxistaActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DetalhesCorridaActivity.this.startActivity(intent);
                    DetalhesCorridaActivity.this.finish();
                }
            });
        }

        // The cancel callback shows its own messages, so the service's default error display is
        // turned off.
        cancelarService.setShowErrorMessage(false);

        if (motivoCancelamentoService == null) {
            motivoCancelamentoService = new MotivoCancelamentoTaxistaService(this, new ICallback() {
                @Override
                public void callback(String msgErro, final Serializable resposta) {
                    DetalhesCorridaActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgErro != null) {
                                Util.showMessageAviso(DetalhesCorridaActivity.this, msgErro);
                            } else {
                                if (resposta != null) {
                                    MotivoCancelamentoObj motivos = (MotivoCancelamentoObj) resposta;

                                    if (motivos.isSuccess()) {
                                        listaMotivos = motivos.getResponse();
                                        mostrarDialogoCancelamento(solicitacao_id);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }

        // A null cache means the reasons were never loaded; the dialog opens from the service
        // callback after they arrive.
        if (listaMotivos == null) {
            MotivoCancelamentoObj mcObj = new MotivoCancelamentoObj();
            motivoCancelamentoService.enviar(mcObj);
        } else {
            mostrarDialogoCancelamento(solicitacao_id);
        }
    }

    /**
     * Single-choice dialog of cancellation reasons. The chosen reason is reset to null each time
     * it opens, and the confirm button does nothing until a reason is picked.
     */
    private void mostrarDialogoCancelamento(final String solicitacao_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cancelamento_dialog, null);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ArrayAdapter<MotivoCancelamentoObj.MotivoCancelamentoJson> adapter = new ArrayAdapter<MotivoCancelamentoObj.MotivoCancelamentoJson>(DetalhesCorridaActivity.this, android.R.layout.simple_list_item_single_choice, listaMotivos);

        ListView listView = layout.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        motivoEscolhido = null;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter uses the position as item id, so the id indexes the same array the
                // adapter shows.
                motivoEscolhido = listaMotivos[(int) id];
            }
        });

        Button btnOK = layout.findViewById(R.id.btnOK);
        btnOK.setText(Util.getDynamicString(DetalhesCorridaActivity.this, R.string.queroCancelar));
        Button btnCancelar = layout.findViewById(R.id.btnCancelar);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (motivoEscolhido == null) {
                    return;
                }

                cancelarCorrida(solicitacao_id);
                alertDialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        if (Util.isRunning(DetalhesCorridaActivity.this)) {
            alertDialog.show();
        }
    }

    /**
     * Sends the cancellation with the last chosen reason; an empty id targets the current ride.
     * The confirmation path reaches this method with the reason picked in the dialog.
     */
    protected void cancelarCorrida(String solicitacao_id) {
        CancelarCorridaTaxiObj cancelarObj = new CancelarCorridaTaxiObj();
        cancelarObj.setId(Util.ehVazio(solicitacao_id) ? solObj.getSolicitacaoID() : solicitacao_id);
        cancelarObj.setUser_id(configObj.getToken());
        cancelarObj.setTaxista_id(taxiObj.getTaxistaID());
        cancelarObj.setMotivo_cancelamento_id(motivoEscolhido.getId());
        cancelarObj.setConfirmouMensagemCancelamento(confirmouMensagemCancelamento); //Confirmando mensagem de cancelamento
        cancelarService.enviar(cancelarObj);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Progress dialogs are hidden when the screen pauses; null checks cover services that were
        // never created.
        if (listaConversasService != null) listaConversasService.hideProgress();
        if (cancelarService != null) cancelarService.hideProgress();
        if (registroService != null) registroService.hideProgress();
        if (finalizarCorridaService != null) finalizarCorridaService.hideProgress();
    }

    @Override
    public void onDestroy() {
        // Stops the taximeter loop before the activity goes away.
        threadTaximetro.interrupt();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (DetalhesCorridaActivity.this.mc != null) {
            DetalhesCorridaActivity.this.mc.removeClientReceiver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from Maps or Waze clears the external flag before the screen is contextualized
        // again.
        openingExternal = false;

        DetalhesCorridaActivity.this.mc.addClientReceiver(this);
        contextualizarAmbiente();
    }

    /**
     * Realigns the screen with the stored request. When not waiting for a reply and the status is
     * empty, finished or cancelled, it leaves (main screen, or the queued ride). Otherwise it
     * resumes the taximeter, shows pending change alerts and redraws every panel. The queued-ride
     * tab is shown or hidden last.
     */
    private synchronized void contextualizarAmbiente() {
        final SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacaoObj = solObj.getSolicitacao().getStatusSolicitacao();
        boolean statusVazio = statusSolicitacaoObj == null || Util.ehVazio(statusSolicitacaoObj.getStatus());

        //Verificação de contingência
        if ((!mudandoStatus && (statusVazio ||
                StatusSolicitacaoEnum.FINALIZADO.getData().equals(statusSolicitacaoObj.getStatus()) ||
                StatusSolicitacaoEnum.CANCELADO.getData().equals(statusSolicitacaoObj.getStatus())))) {
            if (solObj.getSolicitacaoEspera() == null) {
                // An empty status goes to the main screen without the cancellation notice; a
                // cancelled status asks for it.
                if (statusVazio) {
                    chamarTelaPrincipal(false);
                } else {
                    //Abrir tela principal e notificar caso seja cancelado
                    chamarTelaPrincipal(StatusSolicitacaoEnum.CANCELADO.getData().equals(statusSolicitacaoObj.getStatus()));
                }
            }
            else {
                recontextualizarApp();
            }
        } else {
            // While in progress, the approach trajectory is stopped and the recorder is restarted.
            // If the recorder was already finished, for example before the app was closed, the
            // meter stops and the fare flow resumes.
            if (solObj.isStatusEmAndamento()) {
                if (trajetoManager.getTrajetoAceito().isFinalizado() == false) {
                    trajetoManager.getTrajetoAceito().parar();
                }

                iniciarGravadorTrajeto();

                if (isGravadorTrajetoFinalizado()) {
                    CrashUtil.log("Parando taxímetro pela contextualização");
                    trajetoManager.getTrajetoEmAndamento().parar();
                    finalizarTrajetoCorrida();
                }
            }

            // At most one alert is shown per contextualization: the destination change first,
            // otherwise the order change. Each redraws the stop with the blink after the driver
            // closes it.
            if (exibirAlertaDestinoAtualAlterado) {
                exibirAlertaDestinoAtualAlterado = false;

                exibirAlertaProximoDestinoAlterado(() -> {
                    atualizarDadosParada(true);
                });
            } else if (!Util.ehVazio(dadosOsAtualAlterada)){
                exibirAlertaOsAlterado(dadosOsAtualAlterada, () -> {
                    atualizarDadosParada(true);
                });
            } else {
                atualizarDadosParada(false);
            }

            atualizarNota();

            mostrarTextoBotaoRegistro();

            atualizarDadosPagamento();
            atualizarDistancia();

            exibirRota(StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(statusSolicitacaoObj.getStatus()));
        }

        if (solObj.getSolicitacaoEspera() != null) {
            apresentarAbaDuasCorridas();
            corridaEmEsperaFragment.atualizarCampos();
        } else {
            esconderAbaDuasCorridas();
        }
    }

    /**
     * Slider label follows the last event: none gives "arrived", arrival gives "start ride". In
     * progress it shows "confirm stop" while more than one address remains and "finish" otherwise;
     * any other state gives "start ride".
     */
    private void mostrarTextoBotaoRegistro() {
        String strTxt = null;

        RegistroCorridaObj registrocorrida = solObj.getRegistroCorrida();

        if (registrocorrida == null || Util.ehVazio(registrocorrida.getRegistro())) {
            strTxt = Util.getDynamicString(this, R.string.chegouAoLocal);
        } else if (RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(registrocorrida.getRegistro())) {
            strTxt = Util.getDynamicString(this, R.string.iniciarCorrida); //Iniciar corrida
        } else {
            if (solObj.isStatusEmAndamento()) {
                if (solObj.countEnderecosRestantes() > 1) {
                    strTxt = getString(R.string.confirmarParada); //Confirmar endereço
                } else {
                    strTxt = Util.getDynamicString(this, R.string.finalizarCorrida); //Finalizar corrida
                }
            } else {
                strTxt = Util.getDynamicString(this, R.string.iniciarCorrida); //Iniciar corrida
            }
        }

        if (!Util.ehVazio(strTxt)) {
            txtRegistro.setText(strTxt);
            seekRegistro.setProgress(0);
        }
    }

    /**
     * Chooses which address the card shows. In progress it shows the next stop when there is one,
     * then the desired destination. Before the ride starts it shows the pickup. It then sets
     * texts, colors and visibility and, when asked, blinks the fields once per address.
     */
    private void atualizarDadosParada(boolean animar) {
        String nome, endereco, referencia, observacao, idExterno;
        nome = solObj.getNome().toUpperCase(Util.getBrasilLocale());
        endereco = solObj.getEndereco().getFormatedEnderecoPartida();
        referencia = solObj.getReferencia_partida();
        observacao = solObj.getEndereco().getObservacao();
        idExterno = "";
        boolean notificarCliente = true;
        int txtColor, imgColor;
        boolean groupReferenciaControl = false;
        String enderecoID = "";

        // Endereço atual da rota
        if (solObj.isStatusEmAndamento()) {
            if (solObj.getProximoEndereco() != null) {
                DetalhesCorridaJson.SolicitacaoParada proximoEndereco = solObj.getProximoEndereco();
                endereco = proximoEndereco.getFormatedEndereco();
                referencia = proximoEndereco.getReferencia();
                observacao = proximoEndereco.getObservacao();

                // Stops are shown in yellow, including the notes and reference; the desired
                // destination has only yellow text with white notes.
                txtColor = imgColor = Color.parseColor("#FED61E");
                groupReferenciaControl = true;

                // Deliveries created outside the app show the stop's client name and external id;
                // an empty client name hides the name and skips its blink.
                if (solObj.isEntrega() && !solObj.getSolicitacao_via_app()) {
                    if (!Util.ehVazio(proximoEndereco.getNome_cliente())) {
                        nome = proximoEndereco.getNome_cliente().toUpperCase(Util.getBrasilLocale());
                        notificarCliente = true;
                    } else {
                        nome = "";
                        notificarCliente = false;
                    }

                    if (!Util.ehVazio(proximoEndereco.getIdExterno())) {
                        idExterno = solObj.getProximoEndereco().getIdExterno();
                    }
                } else {
                    notificarCliente = false;
                }

                // Key built from request id, stop id and address hash, so a changed address at the
                // same stop counts as new and blinks again.
                enderecoID = solObj.getSolicitacaoID() + "_" + proximoEndereco.getId() + "_" + proximoEndereco.enderecoHash();

                // Neighbourhood-tariff stops without a street address have nothing to navigate to,
                // so the route button is hidden.
                if(solObj.getTarifaCategoria() != null &&
                        DetalhesCorridaJson.TarifaCategoria.METODO_CALCULO_TARIFA_BAIRRO.equalsIgnoreCase(solObj.getTarifaCategoria().getMetodoCalculoTarifa()) &&
                        Util.ehVazio(proximoEndereco.getEndereco())
                        ) {
                    btnRota.setVisibility(View.GONE);
                } else {
                    btnRota.setVisibility(View.VISIBLE);
                }
            } else if (!Util.ehVazio(solObj.getEndereco().getFormatedEnderecoDesejado())) {
                endereco = solObj.getEndereco().getFormatedEnderecoDesejado();

                txtColor = Color.parseColor("#FED61E");
                imgColor = Color.WHITE;
                notificarCliente = false;

                enderecoID = solObj.getSolicitacaoID() + "_desejado_" + solObj.getEndereco().enderecoDesejadoHash();

                if(Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())) {
                    btnRota.setVisibility(View.GONE);
                } else {
                    btnRota.setVisibility(View.VISIBLE);
                }
            } else {
                txtColor = imgColor = Color.WHITE;
                notificarCliente = false;
            }
        } else {
            txtColor = imgColor = Color.WHITE;
            notificarCliente = false;
        }

        txtNome.setVisibility(Util.ehVazio(nome) ? View.GONE : View.VISIBLE);
        txtNome.setText(nome);

        layIdExterno.setVisibility(Util.ehVazio(idExterno) ? View.GONE : View.VISIBLE);
        txtIdExterno.setText(idExterno);

        txtEndereco.setText(endereco);
        txtEndereco.setTextColor(txtColor);

        layObservacao.setVisibility(Util.ehVazio(observacao) ? View.GONE : View.VISIBLE);
        txtObs.setText(observacao);
        txtObs.setTextColor(imgColor);
        imgObs.setColorFilter(imgColor);

        layReferencia.setVisibility(Util.ehVazio(referencia) ? View.GONE : View.VISIBLE);
        txtRefPartida.setText(referencia);
        txtRefPartida.setTextColor(imgColor);
        imgRefPartida.setColorFilter(imgColor);

        // When the passenger's ride count is missing, only the count row is hidden; its text is
        // left as it was.
        if (solObj.getQuantidade_corridas_passageiro() != null) {
            txtQtdCorridas.setText(Util.getDynamicString(this, R.string.qtd_corridas_passageiro, solObj.getQuantidade_corridas_passageiro()));
        } else {
            layQtdCorridas.setVisibility(View.GONE);
        }

        // Rebuilt so the call button follows the stop now shown, for example switching to the
        // client chooser on a delivery stop.
        criarBotaoLigar();

        if (animar) {
            // solObj.deveNotificarEndereco decides whether this key is still due an announcement,
            // and setEnderecoNotificado records it afterwards.
            if (solObj.deveNotificarEndereco(this, enderecoID)) {
                // Fades between 0 and 1 every 200 ms in both directions until cancelled after 2000
                // ms; the end listener restores full opacity on every animated view.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(200);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());

                handler.postDelayed(anim::cancel, 2000);

                txtEndereco.startAnimation(anim);

                if (groupReferenciaControl) {
                    imgObs.startAnimation(anim);
                    txtObs.startAnimation(anim);
                    imgRefPartida.startAnimation(anim);
                    txtRefPartida.startAnimation(anim);
                }

                imgIdExterno.startAnimation(anim);
                txtIdExterno.startAnimation(anim);

                if (notificarCliente) {
                    txtNome.startAnimation(anim);
                }

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtEndereco.setAlpha(1.0f);
                        imgObs.setAlpha(1.0f);
                        txtObs.setAlpha(1.0f);
                        imgRefPartida.setAlpha(1.0f);
                        txtRefPartida.setAlpha(1.0f);
                        imgIdExterno.setAlpha(1.0f);
                        txtIdExterno.setAlpha(1.0f);
                        txtNome.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                solObj.setEnderecoNotificado(this, enderecoID);
            }
        }
    }

    /**
     * Payment type appears before boarding only when the request allows it, always during the
     * ride, and never when the formatted text is empty.
     */
    private void atualizarDadosPagamento() {
        // Tipo de pagamento exibido antes do embarque (se configurado) ou durante a corrida
        if (solObj.getExibirTipoPagamentoAntesEmbarque() || solObj.isStatusEmAndamento()) {
            String tipoPagamento = Util.formatTipoPagamento(solObj.getTipo_pagamento_tipo(), solObj.getEmpresa(), solObj.getPerc_desconto(), this);

            if (tipoPagamento == null || tipoPagamento.length() <= 0) {
                layPagamento.setVisibility(View.GONE);
            } else {
                txtPagamento.setText(tipoPagamento);
                layPagamento.setVisibility(View.VISIBLE);
            }
        } else {
            layPagamento.setVisibility(View.GONE);
        }

        layCategoria.setVisibility(Util.ehVazio(solObj.getNome_categoria()) ? View.GONE : View.VISIBLE);
        txtCategoria.setText(solObj.getNome_categoria());

        if (solObj.isEntrega()) {
            imgCategoria.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_categoria_entrega, null));
        }
    }

    /**
     * Leaves the ride for the main screen. It saves the request, plays the call sound when someone
     * other than the driver cancelled, and refreshes the driver config. It also sets the taxi
     * free, asks for an immediate status poll and clears the stored trajectory of this request.
     */
    protected void chamarTelaPrincipal(boolean avisoCancelamento) {
        solObj.salvar(this);

        if (!solObj.getCanceladaPeloTaxista() && solObj.isStatusCancelado()) {
            ManagerUtil.callTaxiSound(this);
        }

        ConfiguracaoTaxistaUtil.forceUpdate(this, null); // Pega novamente as configurações atualizadas

        // Indicando que está livre novamente
        taxiObj.setStatus(StatusTaxiEnum.LIVRE);

        if (MessageController.getInstance(this).getPollingService() != null) {
            MessageController.getInstance(this).getPollingService().callServiceStatusCorridaNow();
        }

        TrajetoManager.getInstance(this).limparTrajeto(solObj.getSolicitacaoID());

        Intent main = new Intent(this, MainTaxistaActivity.class);

        // After a cancellation, with an external app open or in background, the main screen starts
        // from the application context, which needs FLAG_ACTIVITY_NEW_TASK. Otherwise CLEAR_TOP
        // returns to the existing main screen.
        if (avisoCancelamento || openingExternal || isBackground) {
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //Sinalizo para mostrar o aviso de avaliação do app na tela principal
            solObj.setShowAppReview(true);

            getApplicationContext().startActivity(main);
            finish();
        } else {
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //Sinalizo para mostrar o aviso de avaliação do app na tela principal
            solObj.setShowAppReview(true);

            startActivity(main);
            finish();
        }
    }

    //Recebe notificações: Att Status, Detalhes da corrida
    @Override
    public boolean notificationCallback(final Object payload) {
        Util.dlog("NOTIFICATION CALLBACK -----------");

        // Status payloads are handled on the handler: the queued ride first, then the current one.
        // A failed status deletes the stored request and address and closes the screen after a
        // message. Order-detail payloads show the route alert and refresh the views. Returns true
        // only for the two handled payload types.
        if (payload != null && payload instanceof StatusCorridaTaxistaObj) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    StatusCorridaTaxistaObj status = (StatusCorridaTaxistaObj) payload;

                    boolean error = !status.isSuccess();

                    if (status.isSuccess()) {
                        StatusCorridaTaxistaObj.StatusCorridaJson sol = status.getResponse().getSolicitacao(DetalhesCorridaActivity.this.solObj.getSolicitacaoEsperaID());
                        if (sol != null) {
                            DetalhesCorridaActivity.this.tratarNotificacao(sol);
                        }

                        sol = status.getResponse().getSolicitacao(DetalhesCorridaActivity.this.solObj.getSolicitacaoID());
                        if (sol != null) {
                            DetalhesCorridaActivity.this.tratarNotificacao(sol);
                        }
                    }

                    if (error) {
                        DetalhesCorridaActivity.this.solObj.getEndereco().apagar(DetalhesCorridaActivity.this);
                        CrashUtil.log("Detalhes corrida notificationCallback: solicitação apagada");
                        DetalhesCorridaActivity.this.solObj.apagar(DetalhesCorridaActivity.this);
                        Util.showMessageAviso(DetalhesCorridaActivity.this, R.string.solicitacaoInvalida, new ICallback() {
                            @Override
                            public void callback(String msg, Serializable resposta) {
                                DetalhesCorridaActivity.this.finish();
                            }
                        });
                    }
                }
            });

            return true;
        } else if (payload != null && payload instanceof DetalhesCorridaTaxistaObj) {
            //Alerta mudança de destino
            this.exibirAlertaProximoDestinoAlterado(() -> {
                atualizarDadosParada(true);
            });

            atualizarNota();

            mostrarTextoBotaoRegistro();

            atualizarDadosPagamento();
            atualizarDistancia();

            exibirRota(solObj.isStatusEmAndamento());

            return true;
        }

        return false;
    }

    private void exibirAlertaProximoDestinoAlterado(Runnable callback) {
        final String title = getString(R.string.percursoAlteradoAlertaTitulo);
        final String mensagem = getString(R.string.percursoAlteradoAlertaMensagem);
        final int drawable = R.drawable.ic_percurso_alternativo;
        final int background = R.drawable.ic_dialog_orange_icon_bg;

        // Both buttons redraw the stop through the handler; "see new route" also presses the route
        // button to open navigation.
        Util.showMessageAvisoNovo(
                this,
                title,
                drawable,
                background,
                mensagem,
                getString(R.string.ok),
                (msg, resposta) -> handler.post(callback),
                null,
                getString(R.string.verNovaRota),
                (msg, res1) -> {
                    handler.post(callback);
                    btnRota.performClick();
                }
        );

        ManagerUtil.playSolicitacaoAlterada(this);
    }

    /**
     * Shows the order change with the supplied order data and clears the stored data, so the alert
     * appears once.
     */
    private void exibirAlertaOsAlterado(String dadosOsAtual, Runnable callback) {
        Util.showMessageAvisoNovo(
                this,
                getString(R.string.alteracaoPedidoTitulo),
                R.drawable.ic_edit_note_black_24dp,
                R.drawable.ic_dialog_orange_icon_bg,
                getString(R.string.alteracaoPedidoMensagem),
                getString(R.string.fechar),
                (msg, resposta) -> handler.post(callback),
                dadosOsAtual,
                null,
                null);

        ManagerUtil.playSolicitacaoAlterada(this);
        dadosOsAtualAlterada = null;
    }

    /**
     * A cancellation of the current ride clears mudandoStatus, so the following contextualization
     * can leave the screen.
     */
    protected void tratarNotificacao(StatusCorridaTaxistaObj.StatusCorridaJson sol) {
        if (sol.getId().equals(DetalhesCorridaActivity.this.solObj.getSolicitacaoID())) {
            if (sol.getStatusSolicitacao_status().equals(StatusSolicitacaoEnum.CANCELADO.getData())) {
                DetalhesCorridaActivity.this.mudandoStatus = false;
            }
        }

        contextualizarAmbiente();
    }

    public void setExibirAlertaDestinoAtualAlterado(boolean exibirAlertaDestinoAtualAlterado) {
        this.exibirAlertaDestinoAtualAlterado = exibirAlertaDestinoAtualAlterado;
    }

    public boolean getExibirAlertaDestinoAtualAlterado() {
        return exibirAlertaDestinoAtualAlterado;
    }

    /**
     * The back key is tracked on press and consumed on release, so back does nothing on this
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The taximeter panel shows only for a non-prefixed, virtual-meter ride in progress on the
     * current tab. The thread starts only from its initial state, because a Thread cannot be
     * started twice; the check rules out both a running and a finished thread.
     */
    public void iniciarGravadorTrajeto() {
        if (layTaximetro != null &&
                solObj.isPrefixada() == false &&
                solObj.getBandeira_chamada() != null &&
                solObj.getBandeira_chamada().isTaximetroVirtual() &&
                solObj.isStatusEmAndamento()) {
            layTaximetro.setVisibility(abaCorridaAtual ? View.VISIBLE : View.GONE);
            updateTaximetro();
        } else {
            layTaximetro.setVisibility(View.GONE);
        }

        if (threadTaximetro.isAlive() == false && threadTaximetro.getState() != Thread.State.TERMINATED) {
            threadTaximetro.start();
        }
    }

    /**
     * Persists the finished flag per backend tag and request with a synchronous commit before
     * stopping the in-progress trajectory, so a restart resumes the fare flow.
     */
    public boolean finalizarGravadorTrajeto() {
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", 0);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("corrida_finalizada" + getEnvTag() + solObj.getSolicitacaoID(), true);
        gravadorTrajetoFinalizado = true;
        editor.commit();

        CrashUtil.log("Parando taxímetro pela ação do motorista");

        trajetoManager.getTrajetoEmAndamento().parar();

        return true;
    }

    /**
     * Reads the persisted flag once and caches it; finalizarGravadorTrajeto updates the cache
     * directly.
     */
    public boolean isGravadorTrajetoFinalizado() {
        if (gravadorTrajetoFinalizado == null) {
            final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("TRAJETO_CORRIDA", 0);
            gravadorTrajetoFinalizado = sharedPreferences.getBoolean("corrida_finalizada" + getEnvTag() + solObj.getSolicitacaoID(), false);
        }

        return gravadorTrajetoFinalizado;
    }

    /**
     * Called from the taximeter thread; each update posts its own text change to the UI thread.
     */
    public void updateTaximetro() {
        if (solObj.isStatusEmAndamento()) {
            updateTempo();
            updateDistancia();
            updateValorCorrida();
        }
    }

    /**
     * Splits the duration into hours, minutes and seconds: 3,725,000 ms gives "01:02:05".
     */
    public void updateTempo() {
        long duracao = getDuracaoEmAndamento();

        final int hours = (int) TimeUnit.MILLISECONDS.toHours(duracao);

        duracao = duracao - TimeUnit.HOURS.toMillis(hours);

        final int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duracao);
        duracao = duracao - TimeUnit.MINUTES.toMillis(minutes);

        final int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(duracao);

        runOnUiThread(() -> txtRelogio.setText(String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds)));
    }

    public void updateDistancia() {
        if (solObj.isStatusCancelado() == false &&
                solObj.isStatusFinalizado() == false) {

            if (trajetoManager != null && trajetoManager.getTrajetoEmAndamento() != null) {
                final double distanciaPercorrida = trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida();

                if (txtDistancia != null) {
                    runOnUiThread(() -> {
                        // Under 1000 m the distance is shown in meters, otherwise in kilometers
                        // with two decimals: 850 gives "850 m", 12345 gives "12.35 Km" with a dot
                        // separator.
                        if (distanciaPercorrida < 1000) { //Menor que um Km: Mostrar em metros
                            txtDistancia.setText(String.format("%.0f m", distanciaPercorrida));
                        } else {
                            txtDistancia.setText(String.format("%.2f Km", distanciaPercorrida / 1000.0));
                        }
                    });
                }
            }
        }
    }

    /**
     * Live fare with the same tariff formula used at the end of the ride; nothing changes without
     * a tariff or an in-progress trajectory.
     */
    public void updateValorCorrida() {
        final TrajetoCorrida trajetoAberto = trajetoManager.getTrajetoEmAndamento();

        if (solObj.hasTarifaCategoria() && trajetoAberto != null) {
            final double distanciaPercorrida = trajetoAberto.getDistanciaPercorrida();
            final long duracao = getDuracaoEmAndamento();
            final int tempoParado = trajetoAberto.getTempoParado();
            double valor = 0.0;

            if (solObj.getTarifaCategoria() != null) {
                valor = solObj.getTarifaCategoria().calcularValorCorrida(distanciaPercorrida, TimeUnit.MILLISECONDS.toMinutes(duracao), TimeUnit.SECONDS.toMinutes(tempoParado), solObj.getQtdParadasAdicionais());
            }

            final String siglaMoeda = configTaxistaObj.getSiglaMoeda();

            double finalValor = valor;
            runOnUiThread(() -> txtTaximetro.setText(Util.formatarMoeda(finalValor, siglaMoeda)));
        }
    }

    /**
     * Opens Google Maps turn-by-turn navigation to the point; returns false without launching when
     * the Maps app cannot handle it.
     */
    public boolean abrirRotaMaps(double lat, double lng) {
        openingExternal = true;

        Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%1$f,%2$f", lat, lng));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(getPackageManager()) == null) {
            return false;
        }

        startActivity(mapIntent);
        return true;
    }

    /**
     * Opens Waze navigation through its URI scheme, returning false when no app handles it. Both
     * route methods set openingExternal before trying.
     */
    public boolean abrirRotaWaze(double lat, double lng) {
        openingExternal = true;

        final double RATIO = 1E6;
        String uri = "waze://?ll=" + (lat * RATIO / RATIO) + "," + (lng * RATIO / RATIO) + "&navigate=yes";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        if (mapIntent.resolveActivity(getPackageManager()) == null) {
            return false;
        }

        startActivity(mapIntent);
        return true;
    }

    /**
     * Opens the rating sheet unless one is already showing. Its callback stores the rating as text
     * and the block choice, then finishes with the object built in enviarValor.
     */
    public void abrirTelaAvaliacaoPassageiro() {
        if (avaliarPassageiroDialog == null ||
                !avaliarPassageiroDialog.isShowing()
        ) {
            avaliarPassageiroDialog = new AvaliarPassageiroBottomSheet(this, new IDoubleCallback<Integer, Boolean>() {
                @Override
                public void callback(Integer avaliacao, Boolean bloquear) {
                    DetalhesCorridaActivity.this.avaliacaoCliente = Integer.toString(avaliacao);
                    DetalhesCorridaActivity.this.bloquearCliente = bloquear;

                    // Finalizar a corrida com novos parametros
                    finalizarCorrida(finalizarObj);
                }
            });

            avaliarPassageiroDialog.show();
        }
    }

    public long getDuracaoAceite() {
        if (trajetoManager == null) {
            trajetoManager = TrajetoManager.getInstance(this);
        }

        return trajetoManager.getTrajetoAceito().getDuracao();
    }

    /**
     * Returns 0 when there is no in-progress trajectory, which the duration checks treat as under
     * one minute.
     */
    public long getDuracaoEmAndamento() {
        if (trajetoManager == null) {
            trajetoManager = TrajetoManager.getInstance(this);
        }

        if (trajetoManager.getTrajetoEmAndamento() != null) {
            return trajetoManager.getTrajetoEmAndamento().getDuracao();
        }

        return 0L;
    }

    /**
     * Suffix for the preference keys, "_" plus the backend tag, or empty without one, so stored
     * data from different backends never mixes.
     */
    public String getEnvTag() {
        final String envTag = EnvironmentUtil.getBackendTag(this);
        return envTag == null ? "" : ("_" + envTag);
    }

    /**
     * Resolves which ride a chat is about: an empty or unknown id means the current ride, and the
     * queued id selects the queued ride. Without a phone and without chat permission, only the
     * central is offered.
     */
    private void abrirConversa(String solicitacaoId) {
        boolean corridaAtual = true;

        if (Util.ehVazio(solicitacaoId)) {
            solicitacaoId = solObj.getSolicitacaoID();
        } else if (solicitacaoId.equals(solObj.getSolicitacaoID())) {
            corridaAtual = true;
        } else if (solicitacaoId.equals(solObj.getSolicitacaoEsperaID())) {
            corridaAtual = false;
        } else {
            solicitacaoId = solObj.getSolicitacaoID();
        }

        boolean permiteMensagemCliente;
        String telefone;

        if (corridaAtual) {
            permiteMensagemCliente = solObj.getPermite_mensagem_cliente();
            telefone = this.telefonePassageiro;
        } else {
            permiteMensagemCliente = solObj.getSolicitacaoEspera().getPermite_mensagem_cliente();
            telefone = solObj.getSolicitacaoEspera().getTelefone_passageiro();
        }

        if (Util.ehVazio(telefone) && !permiteMensagemCliente) {
            //Destinatario: Central
            buscarConversaPrivativa(CONVERSA_CENTRAL, "");
        } else {
            perguntarDestinatarioMsg(solicitacaoId);
        }
    }

    /**
     * Opens the dialer with the cleaned number; invalid numbers are silently ignored.
     */
    private void iniciarLigacaoDireta(String telefone) {
        if (Util.validarTelefone(Util.apenasAlfanumericos(telefone))) {
            String uri = "tel:" + Util.apenasAlfanumericos(telefone);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * Integration calls go through the server, so the driver receives the call (the stop id is
     * added when given). Only one request runs at a time, and a waiting dialog is shown. Otherwise
     * a direct phone is dialed, or the phone of the ride the id names.
     */
    private void iniciarLigacao(String solicitacao_id, String parada_id, String telefone_direto) {
        if (solObj.isLigacaoViaIntegracao() && !Util.ehVazio(solicitacao_id)) {
            if (ligarViaIntegracaoService == null) {
                ligarViaIntegracaoService = new LigarViaIntegracaoService(this,
                        new ICallback() {
                            @Override
                            public void callback(final String msgErro, final Serializable resposta) {
                                boolean error = true;

                                if (resposta != null) {
                                    final DefaultObj defaultObj = (DefaultObj) resposta;

                                    if (defaultObj.isSuccess()) {
                                        error = false;
                                    }
                                }

                                // On failure the waiting dialog is dismissed and the server
                                // message, or a generic one, is shown.
                                if (error) {
                                    if (dialogLigacaoIntegracao != null) {
                                        dialogLigacaoIntegracao.dismiss();
                                    }

                                    Util.showMessageAviso(DetalhesCorridaActivity.this, Util.ehVazio(msgErro) ? getString(R.string.erroAoLigarIntegracao) : msgErro);
                                }
                            }
                        });
            }

            if (!ligarViaIntegracaoService.isRunning()) {
                LigarViaIntegracaoObj solObj = new LigarViaIntegracaoObj();
                solObj.setSolicitacaoId(solicitacao_id);

                if (!Util.ehVazio(parada_id)) {
                    solObj.setParadaId(parada_id);
                }

                ligarViaIntegracaoService.enviar(solObj);

                final String title = getString(R.string.voceReceberaLigacao);
                final String msg = getString(R.string.conectandoComDestinatario);
                final int drawable = android.R.drawable.ic_dialog_alert;

                dialogLigacaoIntegracao = Util.showMessage(this, title, drawable, msg, false, getString(R.string.ok), null, null, null);
            }
        } else if (!Util.ehVazio(telefone_direto)) {
            iniciarLigacaoDireta(telefone_direto);
        } else {
            iniciarLigacaoDireta(obterTelefonePelaSolicitacao(solicitacao_id));
        }
    }

    /**
     * Empty id or the current id gives the passenger phone; the queued id gives the queued
     * passenger's phone; any other id falls back to the passenger phone.
     */
    private String obterTelefonePelaSolicitacao(String solicitacao_id) {
        if (Util.ehVazio(solicitacao_id)) {
            return telefonePassageiro;
        }

        if (!solicitacao_id.equals(solObj.getSolicitacaoID())) {
            if (solicitacao_id.equals(solObj.getSolicitacaoEspera().getId())) {
                return solObj.getSolicitacaoEspera().getTelefone_passageiro();
            } else {
                return telefonePassageiro;
            }
        }

        return telefonePassageiro;
    }

    /**
     * Switches to the queued-ride fragment. Without a queued ride it logs and hides the tabs. If
     * that tab is already selected it does nothing. The taximeter is hidden while this tab is
     * shown.
     */
    private void selecionarAbaCorridaSeguinte(boolean animarAba) {
        if (solObj.getSolicitacaoEspera() == null) {
            final Exception ex = new Exception("Tentativa de selecionar a aba de uma solicitação em espera vazia.");
            CrashUtil.logException(ex);

            esconderAbaDuasCorridas();
            return;
        }

        if (!abaCorridaAtual) {
            return;
        }

        scrollPrincipal.setVisibility(View.GONE);
        fragmentCorridaSeguinte.setVisibility(View.VISIBLE);

        // The unselected tab gets a translucent black background (0x44000000) and the indicator
        // moves by its own width.
        txtTabCorridaAtual.setBackgroundColor(0x44000000);
        txtTabCorridaSeguinte.setBackgroundColor(0);

        if (animarAba) {
            viewAbaSelecionada.animate().translationX(viewAbaSelecionada.getWidth());
        } else {
            viewAbaSelecionada.setTranslationX(viewAbaSelecionada.getWidth());
        }

        viewAbaNaoSelecionada.setTranslationX(0f);

        abaCorridaAtual = false;
        layTaximetro.setVisibility(View.GONE);
    }

    /**
     * Shows the current ride and puts the indicators back. The taximeter panel reappears only
     * under the same conditions as in iniciarGravadorTrajeto.
     */
    private void selecionarAbaCorridaAtual(boolean animarAba) {
        if (abaCorridaAtual) {
            return;
        }

        scrollPrincipal.setVisibility(View.VISIBLE);
        fragmentCorridaSeguinte.setVisibility(View.GONE);

        txtTabCorridaAtual.setBackgroundColor(0);
        txtTabCorridaSeguinte.setBackgroundColor(0x44000000);

        if (animarAba) {
            viewAbaSelecionada.animate().translationX(0f);
        } else {
            viewAbaSelecionada.setTranslationX(0f);
        }

        viewAbaNaoSelecionada.setTranslationX(viewAbaNaoSelecionada.getWidth() * -1);

        abaCorridaAtual = true;

        if (layTaximetro != null &&
                solObj.isPrefixada() == false &&
                solObj.getBandeira_chamada() != null &&
                solObj.getBandeira_chamada().isTaximetroVirtual() &&
                solObj.isStatusEmAndamento()) {
            layTaximetro.setVisibility(View.VISIBLE);
        } else {
            layTaximetro.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the two-ride tab bar once, always starting on the current ride.
     */
    private void apresentarAbaDuasCorridas() {
        if (layAbaDuasCorridas.getVisibility() == View.VISIBLE) {
            return;
        }

        layAbaSelecionada.setVisibility(View.VISIBLE);
        viewAbaSelecionada.setVisibility(View.VISIBLE);
        viewAbaNaoSelecionada.setVisibility(View.VISIBLE);
        layAbaDuasCorridas.setVisibility(View.VISIBLE);

        selecionarAbaCorridaAtual(false);
    }

    /**
     * Returns to the current ride before hiding the bar, so the main scroll stays visible.
     */
    private void esconderAbaDuasCorridas() {
        selecionarAbaCorridaAtual(false);

        fragmentCorridaSeguinte.setVisibility(View.GONE);

        layAbaSelecionada.setVisibility(View.GONE);
        viewAbaSelecionada.setVisibility(View.GONE);
        viewAbaNaoSelecionada.setVisibility(View.GONE);
        layAbaDuasCorridas.setVisibility(View.GONE);
    }

    /**
     * Rating is allowed when the brand permits it and the ride is not marked as macaneta.
     */
    private boolean podeAvaliarPassageiro() {
        return solObj.getBandeira_chamada().getPermitir_taxista_avaliar_cliente() &&
                !solObj.isMacaneta();
    }

    /**
     * With addresses hidden until arrival, before the ride starts the route list replaces the
     * address and the header turns white. Otherwise the single address shows and the header is
     * yellow.
     */
    private void exibirRota(boolean emAndamento) {
        final int exibirEnderecosAposAceite = configTaxistaObj.isExibirEnderecosAposAceite() ? 1 : 0;
        final boolean taxistaChegou = exibirEnderecosAposAceite == 0 || emAndamento;

        int color = taxistaChegou ? ContextCompat.getColor(this, R.color.amarelo) : ContextCompat.getColor(this, R.color.solid_white);

        if (taxistaChegou) {
            txtEndereco.setVisibility(View.VISIBLE);
            rvRota.setVisibility(View.GONE);
        } else {
            txtEndereco.setVisibility(View.GONE);
            rvRota.setVisibility(View.VISIBLE);

            carregarRota();
        }

        imgAppDetalheCorrida.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        txtNome.setTextColor(color);

        imgQtdCorridas.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        txtQtdCorridas.setTextColor(color);

        imgIdExterno.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        txtIdExterno.setTextColor(color);
    }

    /**
     * Rebuilds the route list from the pickup and the stops; the stop count is 0 when the request
     * has none.
     */
    private void carregarRota() {
        final ArrayList<EnderecoRota> destinos = SolicitacaoUtil.formatarRota(this,
                solObj.getEndereco(),
                solObj.getSolicitacaoParada()
        );

        rotaAdapter = new RotaAdapter(this,
                R.layout.list_rota_row,
                false,
                solObj.getSolicitacaoParada() == null ? 0 : solObj.getSolicitacaoParada().length,
                destinos,
                solObj.getEmpresa(),
                0,
                0,
                solObj.getTipo_operacao(),
                solObj.isRetorno()
        );

        rvRota.setLayoutManager(new LinearLayoutManager(this));
        rvRota.setAdapter(rotaAdapter);
    }

    /**
     * Callback with the id of the ride an action is for; the queued-ride fragment uses it for
     * chat, call and cancel.
     */
    public interface IdSolicitacaoCallback extends BaseCallback {
        void callback(String solicitacaoId);
    }
}
