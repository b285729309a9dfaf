/*
 * Base activity for the multi-step driver registration and profile-editing screens: each subclass
 * supplies its step and loads and saves its own fields, while this class wires the shared header,
 * back button and bottom action button and decides what the action does. Form data builds up in
 * the shared CadTaxiObj singleton across the step activities. On the confirmation step, or on a
 * step in edit mode, that data is posted to the registration service, and then the face photo and
 * each vehicle document photo are uploaded one after another through the photo service callback.
 * Static entry points first fetch server-side registration data, plus the driver's current record
 * when editing, and only then open the first screen. Steps are separate activities started by
 * intent, and an intent extra marks screens opened from the step menu so they return there when
 * done.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.dravotro.taxi.drivermachine.MensagemErroModalActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.SimpleBaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SalvarFotoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.EmailListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.BuscarCadastroTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.ObterDadosCadastroService;
import br.com.dravotro.taxi.drivermachine.servico.SalvarFotoService;
import br.com.dravotro.taxi.drivermachine.servico.TratarCadastrarTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.EnderecoUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.TempoEsperaUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import java.io.Serializable;
import java.util.Arrays;

import static br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum.ETAPA_AGRADECIMENTO;
import static br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum.ETAPA_CONFIRMACAO;
import static br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS;
import static br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum.ETAPA_FOTO_ROSTO;
import static br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum.ETAPA_LISTA_CENTRAIS;

/**
 * Subclasses must implement etapaAtual, carregarDados and salvarDados, and should call
 * inicializarView once their layout is set, because the header, back button and action button are
 * looked up by id there.
 */
public abstract class CadastroBaseActivity extends SimpleBaseFragmentActivity implements
        INetworkStatusChangeReceiver, View.OnClickListener {

    private View layNoNet;

    /**
     * These are assigned only in loadHeader, so setHeader and setDescricao need loadHeader to have
     * run first.
     */
    private TextView txtHeader, txtDescricao;
    /**
     * Stays null when the layout has no matching id, or on a fresh screen for the confirmation
     * step in edit mode, where loadBottomActionButton returns early; the setBtnAction* methods
     * check for null.
     */
    private Button btnAction;
    private ImageButton btnBack;

    private ConfiguracaoTaxistaSetupObj configSetupObj;
    private FcmConfigObj configObj;
    private TaxiSetupObj taxiObj;
    /**
     * Shared singleton holding the form being filled in, so every step activity reads and writes
     * the same data.
     */
    private CadTaxiObj cadTaxiObj;

    /**
     * True when the screen was opened by irParaEtapa with clearOldActivities, meaning a single
     * step is being edited from the menu and finishing should return to it. It is read from the
     * intent in both onCreate and onNewIntent.
     */
    private boolean isStepNavigating;
    private static final String INTENT_NAVEGANDO_ENTRE_ETAPAS = "INTENT_NAVEGANDO_ENTRE_ETAPAS";

    private SalvarFotoService salvarFotoService;
    private TratarCadastrarTaxistaService cadastrarTaxistaService;

    /**
     * Locally cached registration metadata; its per-vehicle document list sets how many photos are
     * uploaded and the type of each document photo.
     */
    private ObterDadosCadastroObj.ObterDadosCadastroJson obterDadosCadastroJson;

    /**
     * Index of the attachment being uploaded: 0 is the face photo, and n of 1 or more is the
     * document at position n - 1 in getDocumentosPorVeiculo.
     */
    private int currentFoto;
    /**
     * Total attachments, that is the face photo plus one per vehicle document; upload stops when
     * currentFoto reaches this value.
     */
    private int numeroDeAnexosParaEnviar;
    public static final String INTENT_EXIBIR_DOCUMENTO_VEICULO = "INTENT_EXIBIR_DOCUMENTO_VEICULO";
    /**
     * Set once the basic data post succeeds in a new registration, so that pressing the action
     * again resumes photo upload instead of posting the data a second time.
     */
    private boolean dadosBasicosEnviados;

    public ObterDadosCadastroObj.ObterDadosCadastroJson getObterDadosCadastroJson() {
        return obterDadosCadastroJson;
    }

    public ConfiguracaoTaxistaSetupObj getConfigSetupObj() {
        return configSetupObj;
    }

    protected abstract void carregarDados();
    protected abstract void salvarDados();

    /**
     * The step-navigation flag is read before the services load, because the button label set
     * later depends on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isStepNavigating = getIntent().getBooleanExtra(INTENT_NAVEGANDO_ENTRE_ETAPAS, false);
        this.carregarServicos();
    }

    /**
     * Recomputes the attachment count from the cached document list each time the screen returns
     * to the foreground.
     */
    protected void onResume() {
        super.onResume();
        this.carregarNumeroDocumentos();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP an existing instance receives the intent here instead of being
     * recreated. The menu slides in from the right like a back move, and other steps slide from
     * the left.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(this instanceof CadastroEtapaMenuActivity)
            overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
        else
            overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);

        Util.removeAllFocusFromView(this);
        // The flag is refreshed because the reused instance may now be opened from the menu, which
        // changes the button label to "atualizar".
        this.isStepNavigating = intent.getBooleanExtra(INTENT_NAVEGANDO_ENTRE_ETAPAS, false);
        this.loadBottomActionButton();
    }

    /**
     * Loads the persisted setup objects and builds the two upload services. The registration
     * callback decides whether photo upload starts or the flow ends.
     */
    private void carregarServicos() {
        this.obterDadosCadastroJson = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(this);

        this.cadTaxiObj = CadTaxiObj.getInstance();
        this.carregarNumeroDocumentos();

        this.taxiObj = TaxiSetupObj.carregar(this);
        this.configObj = FcmConfigObj.carregar(this);
        this.configSetupObj = ConfiguracaoTaxistaSetupObj.carregar(this);

        // On a successful response the new driver ID, login and vehicle data are stored in
        // TaxiSetupObj and saved. Any exception while doing so leaves erro true, so the flow stops
        // as if the request had failed.
        this.cadastrarTaxistaService = new TratarCadastrarTaxistaService(this, (mensagem, resposta) -> h.post(() -> {

            boolean erro = true;
            if(resposta != null) {
                TratarCadastrarTaxistaObj response = (TratarCadastrarTaxistaObj) resposta;
                if(response.isSuccess()) {
                    try {
                        if(!this.isEditMode()) {
                            dadosBasicosEnviados = true;
                        }
                        this.taxiObj.setTaxistaID(response.getResponse().getId());
                        this.taxiObj.setLogin(cadTaxiObj.getEmail());
                        this.taxiObj.setModelo(cadTaxiObj.getModelo());
                        this.taxiObj.setAno_modelo(cadTaxiObj.getAnoModelo());
                        this.taxiObj.setPlaca(cadTaxiObj.getPlaca());
                        this.taxiObj.salvar(this);
                        erro = false;
                    } catch (Exception ignored) { }
                }
            }

            // A message is shown only for a failure that came with a non-empty text.
            if(erro && !Util.ehVazio(mensagem)) {
                Util.showMessageAviso(this, mensagem);
            }
            // After success, edit mode finishes immediately, while a new registration starts
            // uploading photos from the face photo at index 0.
            if(!erro) {
                if(this.isEditMode()) {
                    this.encerrarCadastro();
                } else {
                    this.currentFoto = 0;
                    this.sendFoto(this.currentFoto);
                }
            }

        }));

        // Each photo upload result goes to onFotoSent, which either moves on to the next
        // attachment or ends the flow.
        this.salvarFotoService = new SalvarFotoService(this, this::onFotoSent);
    }

    /**
     * Example: with 3 vehicle documents the count is 1 + 3 = 4 (face photo plus documents). A
     * missing metadata object or document array gives 1, so only the face photo is sent.
     */
    private void carregarNumeroDocumentos() {
        if(obterDadosCadastroJson != null) {
            ObterDadosCadastroObj.ObterDadosCadastroJson.Documento[] documentos = obterDadosCadastroJson.getDocumentosPorVeiculo();
            if (documentos != null) {
                this.numeroDeAnexosParaEnviar = 1 + documentos.length;
            } else {
                this.numeroDeAnexosParaEnviar = 1;
            }
        } else {
            this.numeroDeAnexosParaEnviar = 1;
        }
    }

    //Metodos de inicialização das views das subclasses
    public void inicializarView() {
        // The back button runs voltar, the same path as the hardware back key. On the thank-you
        // step it is made INVISIBLE, which keeps its layout space.
        this.btnBack = findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(v -> this.voltar());

        if(this.etapaAtual() == ETAPA_AGRADECIMENTO) {
            this.btnBack.setVisibility(View.INVISIBLE);
        }

        this.loadHeader();
        this.loadBottomActionButton();
    }

    public void setHeader(String header) {
        this.txtHeader.setText(header);
    }

    /**
     * A null or empty description hides the view with GONE, so it takes no space in the layout.
     */
    public void setDescricao(String descricao) {
        if(Util.ehVazio(descricao)) {
            this.txtDescricao.setVisibility(View.GONE);
        }
        else {
            this.txtDescricao.setVisibility(View.VISIBLE);
            this.txtDescricao.setText(descricao);
        }
    }

    public void setBtnActionEnabled(boolean b) {
        if (this.btnAction != null) this.btnAction.setEnabled(b);
    }

    public void setBtnActionTitle(int resId) {
        if (this.btnAction != null) this.btnAction.setText(resId);
    }

    public void setBtnActionVisible(boolean b) {
        if (this.btnAction != null) this.btnAction.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Drives nearly all branching in this class. It may return null, which loadHeader and
     * nextEtapa check for.
     */
    public abstract CadastroEtapaEnum etapaAtual();

    @Override
    public void onClick(View v) {
        // Subclass fields are saved into the shared object before any branch, so submission and
        // navigation see the latest input.
        this.salvarDados();

        if(this.etapaAtual() == ETAPA_AGRADECIMENTO) {
            encerrarCadastro();
        } else if(this.etapaAtual() == ETAPA_LISTA_CENTRAIS) {
            nextEtapa();
        } else if(!isStepNavigating && ((!isEditMode() && this.etapaAtual() == ETAPA_CONFIRMACAO) || isEditMode())) {
            // In edit mode, when the configuration does not allow changing the profile in the app,
            // the screen closes without sending anything.
            if(this.isEditMode() && !configSetupObj.isPermite_alterar_cadastro_pelo_app()) {
                encerrarCadastro();
            } else {
                this.submeterDados();
            }
        } else if(isStepNavigating) {
            encerrarCadastro();
        } else {
            this.nextEtapa();
        }
    }

    /**
     * Maps a step to its activity, with ETAPA_CONFIRMACAO opening the menu screen. Null, and steps
     * with no case here such as ETAPA_LISTA_CENTRAIS, return false without starting anything.
     */
    public boolean irParaEtapa(CadastroEtapaEnum etapa, boolean clearOldActivities) {
        Class<? extends Activity> activityClass = null;
        if(etapa != null) {
            switch (etapa) {
                case ETAPA_DADOS_PESSOAIS:
                    activityClass = CadastroEtapaDadosPessoaisActivity.class;
                    break;
                case ETAPA_FOTO_DOCUMENTOS:
                    activityClass = CadastroEtapaFotoDocumentosActivity.class;
                    break;
                case ETAPA_VEICULO:
                    activityClass = CadastroEtapaVeiculoActivity.class;
                    break;
                case ETAPA_ENDERECO:
                    activityClass = CadastroEtapaEnderecoActivity.class;
                    break;
                case ETAPA_FOTO_ROSTO:
                    activityClass = CadastroEtapaFotoRostoActivity.class;
                    break;
                case ETAPA_CONFIRMACAO:
                    activityClass = CadastroEtapaMenuActivity.class;
                    break;
                case ETAPA_AGRADECIMENTO:
                    activityClass = CadastroEtapaAgradecimentoActivity.class;
                    break;
            }
        }

        if(activityClass != null) {
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing instance of the target through onNewIntent. The extra
            // marks the screen as opened from the menu, so its action and back both return there.
            if (clearOldActivities) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(INTENT_NAVEGANDO_ENTRE_ETAPAS, true);
            }

            startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Moves to the step after the current one. The forward slide animation runs only if an
     * activity was actually started.
     */
    public void nextEtapa() {
        if(etapaAtual() != null) {
            boolean success = irParaEtapa(etapaAtual().getProximo(), false);
            if(success) {
                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
        }
    }

    /**
     * Replaces whatever fragment is in frameCenterContent. A forward move slides in from the left
     * and a backward move from the right. The callback runs after the transaction's operations
     * have been executed.
     */
    private void carregarCenterFragment(Fragment fragment, Runnable onCommit, boolean useAnimation, boolean isForwardAnimation) {
        // Obtém o gerenciador de fragmentos
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Inicia a transação
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Ativa a animação de transição se necessário
        if (useAnimation) {
            if (isForwardAnimation) {
                transaction.setCustomAnimations(
                        R.anim.anim_slide_left,     // Fragment entrando
                        R.anim.anim_slide_exit_left // Fragment saindo
                );
            } else {
                transaction.setCustomAnimations(
                        R.anim.anim_slide_right,     // Fragment entrando
                        R.anim.anim_slide_exit_right // Fragment saindo
                );
            }
        }

        // Substitui o fragmento atual no container
        transaction.replace(R.id.frameCenterContent, fragment);

        // Define o Runnable de commit (se fornecido)
        if (onCommit != null) {
            transaction.runOnCommit(onCommit);
        }

        // Confirma a transação
        transaction.commit();
    }

    /**
     * These public overloads only choose the animation: none, forward or backward, each with an
     * optional commit callback.
     */
    public final void carregarCenterFragment(Fragment fragment, Runnable onCommit) {
        carregarCenterFragment(fragment, onCommit,false, false);
    }

    public final void carregarCenterFragment(Fragment fragment) {
        carregarCenterFragment(fragment, null);
    }

    public final void carregarCenterFragmentWithForwardAnimation(Fragment fragment, Runnable onCommit) {
        carregarCenterFragment(fragment, onCommit, true, true);
    }

    public final void carregarCenterFragmentWithForwardAnimation(Fragment fragment) {
        carregarCenterFragmentWithForwardAnimation(fragment, null);
    }

    public final void carregarCenterFragmentWithBackAnimation(Fragment fragment, Runnable onCommit) {
        carregarCenterFragment(fragment, onCommit, true, false);
    }

    public final void carregarCenterFragmentWithBackAnimation(Fragment fragment) {
        carregarCenterFragmentWithBackAnimation(fragment, null);
    }

    /**
     * The step counter is shown only for steps listed in getEtapasRegistro and is hidden on every
     * other screen; a null step gives an empty title.
     */
    public void loadHeader() {
        this.txtHeader = findViewById(R.id.txtHeader);
        this.txtDescricao = findViewById(R.id.txtDescricao);
        TextView txtCurrentStep = findViewById(R.id.txtCurrentStep);

        String tituloEtapa = etapaAtual() != null ? etapaAtual().getTitulo(this) : "";
        this.txtHeader.setText(tituloEtapa);
        if(txtCurrentStep != null) {
            if(etapaAtual() != null && Arrays.asList(CadastroEtapaEnum.getEtapasRegistro()).contains(etapaAtual())) {
                txtCurrentStep.setVisibility(View.VISIBLE);
                // The step's own number and the total count of registration steps are passed as
                // the two arguments of the etapa_atual format string.
                txtCurrentStep.setText(String.format(getString(R.string.etapa_atual), etapaAtual().getNumeroEtapa(), CadastroEtapaEnum.getTotalDeEtapasDeRegistro()));
            } else {
                txtCurrentStep.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The confirmation step in edit mode sets up no bottom button here.
     */
    public void loadBottomActionButton() {
        if(this.etapaAtual() == ETAPA_CONFIRMACAO && isEditMode()) {
            return;
        }

        // The thank-you step uses the close button id; every other step uses the continue button.
        this.btnAction = findViewById(this.etapaAtual() == ETAPA_AGRADECIMENTO ?
                R.id.btnFechar : R.id.btnContinuar);
        if(this.btnAction != null) {
            this.btnAction.setOnClickListener(this);
            this.btnAction.setVisibility(View.VISIBLE);

            // The label defaults to update when editing or when opened from the menu, and to
            // continue otherwise. The confirmation step always shows finish and the thank-you step
            // close, overriding that default.
            int action = (isEditMode() || isStepNavigating) ? R.string.atualizar : R.string.continuar;
            if(this.etapaAtual() == ETAPA_CONFIRMACAO)
                action = R.string.finalizarCadastro;
            else if(this.etapaAtual() == ETAPA_AGRADECIMENTO)
                action = R.string.fechar;

            this.btnAction.setText(action);
        }
    }

    public CadTaxiObj getCadTaxiObj() {
        return this.cadTaxiObj;
    }

    /**
     * The edit flag lives in the shared singleton and is set by carregarDadosCadastro when the
     * current record is loaded from the server.
     */
    public boolean isEditMode() {
        return this.cadTaxiObj.isAlterandoCadastro();
    }

    /**
     * A new registration submits only from the confirmation step. In edit mode, the photo steps
     * upload photos and every other step posts the full data again.
     */
    private void submeterDados() {
        if(!Arrays.asList(CadastroEtapaEnum.getEtapasRegistro()).contains(etapaAtual())
                && this.etapaAtual() != ETAPA_CONFIRMACAO && !isEditMode()) {
            return;
        }

        // Example with 3 documents on the document-photo step: upload starts at index 1,
        // onFotoSent keeps advancing on photo steps through 2 and 3, and reaching 4 finishes. From
        // the face step it starts at 0 and continues through every document the same way.
        if(this.isEditMode() && this.etapaAtual() != ETAPA_CONFIRMACAO) {
            switch (etapaAtual()) {
                case ETAPA_FOTO_DOCUMENTOS:
                    this.sendFoto(1);
                    break;
                case ETAPA_FOTO_ROSTO:
                    this.sendFoto(0);
                    break;
                default:
                    this.cadastrarTaxista();
                    break;
            }
        } else if(!this.isEditMode() && this.etapaAtual() == ETAPA_CONFIRMACAO) {
            cadastrarTaxista();
        }
    }

    /**
     * If the basic data already went through, only the photo upload resumes, starting from the
     * index where it last stopped.
     */
    private void cadastrarTaxista() {
        if(!this.isEditMode() && this.dadosBasicosEnviados) {
            this.sendFoto(this.currentFoto);
        } else {
            TratarCadastrarTaxistaObj obj = this.preencherDadosCadastro();
            this.cadastrarTaxistaService.enviar(obj);
        }
    }

    /**
     * Builds the registration request from the shared form data and the saved push token as user
     * id.
     */
    private TratarCadastrarTaxistaObj preencherDadosCadastro() {
        TratarCadastrarTaxistaObj json = new TratarCadastrarTaxistaObj();

        json.setTermo_enviado(configSetupObj.getTermos_uso_habilitado());
        json.setTermos_uso_id(cadTaxiObj.getTermosUsoId());
        json.setPolitica_privacidade_id(cadTaxiObj.getPolicaPrivacidadeId());
        json.setUser_id(this.configObj.getToken());

        TratarCadastrarTaxistaObj.Taxista taxista = json.new Taxista();
        // The selected flag group is sent only when creating a new registration.
        if(!isEditMode()) {
            taxista.setBandeira_id(cadTaxiObj.getBandeiraSelecionadaId());
        }
        taxista.setEndereco(cadTaxiObj.getEndereco());
        taxista.setBairro(cadTaxiObj.getBairro());
        taxista.setCep(cadTaxiObj.getCep());
        taxista.setNumero_endereco(cadTaxiObj.getNumero_endereco());
        taxista.setComplemento(cadTaxiObj.getComplemento());

        TratarCadastrarTaxistaObj.Cidade cidade = json.new Cidade();
        // A known city id is sent alone. Otherwise the city name is sent with the state's id,
        // looked up from the UF abbreviation.
        if(Util.ehVazio(cadTaxiObj.getCidade_id())) {
            cidade.setNome_cidade(cadTaxiObj.getCidade());
            cidade.setUf_id(EnderecoUtil.getIdFromUF(cadTaxiObj.getUf()));
        } else {
            cidade.setId(cadTaxiObj.getCidade_id());
        }
        taxista.setCidade(cidade);

        taxista.setNumero_cnh(cadTaxiObj.getNumero_cnh());
        taxista.setCpf(cadTaxiObj.getCpf());
        taxista.setSexo(cadTaxiObj.getSexo());

        String dataNascimento = Util.getSQLDate(cadTaxiObj.getDataNascimento());
        taxista.setData_nascimento(dataNascimento);

        taxista.setEmail(cadTaxiObj.getEmail());
        // In edit mode the saved driver ID is reloaded from storage and an empty value is sent as
        // null. A new registration always sends a null id.
        if(isEditMode()) {
            this.taxiObj = TaxiSetupObj.carregar(this);
            String taxistaId = !Util.ehVazio(this.taxiObj.getTaxistaID()) ? this.taxiObj.getTaxistaID() : null;
            taxista.setId(taxistaId);
        } else {
            taxista.setId(null);
        }

        taxista.setNome(cadTaxiObj.getNomeCompleto());
        taxista.setTelefone(cadTaxiObj.getTelefone());
        taxista.setChavePix(cadTaxiObj.getChavePix());

        TratarCadastrarTaxistaObj.Taxista.Veiculo veiculo = taxista.new Veiculo();
        veiculo.setPlaca(cadTaxiObj.getPlaca());
        veiculo.setModelo(cadTaxiObj.getModelo());
        veiculo.setAno_modelo(cadTaxiObj.getAnoModelo());
        veiculo.setCor(cadTaxiObj.getCorVeiculo());
        veiculo.setVeiculo_tipo_id(String.valueOf(cadTaxiObj.getVeiculo_tipo_id()));

        taxista.setVeiculo(veiculo);
        json.setTaxista(taxista);

        return json;
    }

    /**
     * A failed upload in a new registration opens a dialog to retry the same index or send later,
     * which skips to the next step. In edit mode nothing is done here, because the service was set
     * in sendFoto to show its own error message.
     */
    private void onFotoSent(String mensagem, Serializable resposta){
        SalvarFotoObj fotoJson = null;
        boolean success = false;
        if(resposta != null) {
            fotoJson = (SalvarFotoObj) resposta;
            success = fotoJson.isSuccess();
        }

        if(!success) {
            if(!isEditMode()) {
                Util.showMessage(this, getString(R.string.aviso), 0, getString(R.string.errorEnviarImagem), false,
                        getString(R.string.tentarNovamente), (msg, response) -> this.sendFoto(this.currentFoto),
                        getString(R.string.enviarDepois), (msg, response) -> this.nextEtapa());
            }
        } else {
            // On a photo step, or during a new registration, the returned attachment is stored and
            // upload advances. A success in edit mode on any other step ends the flow.
            if(this.etapaAtual() == ETAPA_FOTO_DOCUMENTOS || this.etapaAtual() == ETAPA_FOTO_ROSTO ||
                    !isEditMode()) {
                if(this.currentFoto == 0) {
                    this.cadTaxiObj.setFotoRostoAnexo(fotoJson.getResponse());
                } else {
                    // Document indexes are shifted by one because index 0 is the face photo.
                    // Example: currentFoto 2 reads documentosPorVeiculo[1].
                    String tipoFotoDocumento = this.obterDadosCadastroJson.getDocumentosPorVeiculo()[this.currentFoto - 1].getTipo();
                    this.cadTaxiObj.setFotoAnexoDocumento(tipoFotoDocumento, fotoJson.getResponse());
                }
                this.currentFoto++;
                this.prosseguirEnvioFoto();
            } else {
                this.encerrarCadastro();
            }
        }
    }

    /**
     * Sets currentFoto and picks the face photo for 0 or the document of that type otherwise. An
     * attachment with no captured photo is skipped without a request, so uploading continues with
     * the next index.
     */
    private void sendFoto(int fotoPosition) {
        byte[] foto = null;
        String tipoFoto;
        if(fotoPosition == 0) {
            this.currentFoto = 0;
            foto = this.cadTaxiObj.getFotoRosto();
            tipoFoto = CadTaxiObj.getTipoFotoRosto();
        } else {
            this.currentFoto = fotoPosition;
            tipoFoto = this.obterDadosCadastroJson.getDocumentosPorVeiculo()[this.currentFoto - 1].getTipo();
            foto = this.cadTaxiObj.getFoto(tipoFoto);
        }
        if(foto == null) {
            this.currentFoto++;
            this.prosseguirEnvioFoto();
        } else {
            SalvarFotoObj salvarFotoObj = new SalvarFotoObj();
            // Uses the driver ID that the registration callback stored in TaxiSetupObj.
            salvarFotoObj.setUser_id(this.taxiObj.getTaxistaID());
            salvarFotoObj.setFoto(foto);
            salvarFotoObj.setTipo_foto(tipoFoto);

            // The service shows its own errors only in edit mode; a new registration relies on the
            // retry dialog in onFotoSent instead.
            this.salvarFotoService.setShowErrorMessage(isEditMode());
            this.salvarFotoService.enviar(salvarFotoObj);
        }
    }

    /**
     * Example with a total of 4: after index 3 completes, currentFoto is 4 and the loop ends;
     * below that, the next index is uploaded. Because the check is for equality, the index must
     * move up by exactly one each time.
     */
    private void prosseguirEnvioFoto() {
        if(this.currentFoto == this.numeroDeAnexosParaEnviar) {
            if(isEditMode()) {
                this.encerrarCadastro();
            } else {
                // On a new registration this records the wait time and stores the email in the
                // local email list before the next step.
                TempoEsperaUtil.setTempoEspera(this);
                EmailListSetupObj emailListSetupObj = new EmailListSetupObj(this.getApplicationContext());
                emailListSetupObj.addEmail(this.cadTaxiObj.getEmail());

                this.nextEtapa();
            }
        } else {
            this.sendFoto(this.currentFoto);
        }
    }

    /**
     * The checks run in order. On the confirmation step of a new registration a dialog asks first,
     * where choosing to finish the registration does nothing and choosing to discard ends the
     * flow. Screens opened from the menu go back to it. Other screens finish with a backward
     * slide.
     */
    public void voltar() {
        if(this.etapaAtual() == ETAPA_CONFIRMACAO && !this.isEditMode()) {
            Util.showMessage(this, getString(R.string.aviso), 0, getString(R.string.avisoPerderDadosCadastro), false,
                    getString(R.string.concluirCadastro), (mensagem, resposta) -> {}, getString(R.string.descartarCadastro),
                    (mensagem, resposta) -> this.encerrarCadastro());
            return;
        }

        if(this.isStepNavigating) {
            this.retornarParaMenuEtapaExistente();
            return;
        }

        // The thank-you step also ends the flow before this screen is finished below.
        if(this.etapaAtual() == ETAPA_AGRADECIMENTO) {
            this.encerrarCadastro();
        }

        this.finish();
        overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back key event is handled (repeat count 0), and it is consumed so the
        // default back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.voltar();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP brings back the menu instance already in the stack, which receives onNewIntent,
     * instead of stacking a new one.
     */
    private void retornarParaMenuEtapaExistente() {
        Intent intent = new Intent(this, CadastroEtapaMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }


    /**
     * Hides the keyboard, then routes by mode. Screens opened from the menu return to it without
     * finishing. Edit mode goes to the menu, with a success toast only when changes are allowed. A
     * new registration goes to the login screen and this activity finishes.
     */
    public void encerrarCadastro() {
        Util.hideKeyboard(this);
        if(isStepNavigating) {
            this.retornarParaMenuEtapaExistente();
            return;
        }
        Class<? extends Activity> activityClass;
        if(this.isEditMode()) {
            if(configSetupObj.isPermite_alterar_cadastro_pelo_app()) {
                Toast.makeText(this, R.string.cadastroAtualizadoSucesso, Toast.LENGTH_SHORT).show();
            }
            activityClass = CadastroEtapaMenuActivity.class;
        } else {
            activityClass = LoginTaxistaActivity.class;
        }

        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
        this.finish();
    }

    /**
     * Reports whether the registration metadata could be loaded for the caller of
     * carregarDadosCadastro.
     */
    private interface ObterDadosCadastroCallback {
        void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response);
        void onFailure();
    }

    /**
     * In edit mode the driver's current record is fetched first, and only its success triggers the
     * metadata request. A new registration asks for metadata directly. Location is attached to the
     * request only when location permission is already granted.
     */
    private static void carregarDadosCadastro(Context ctx, ObterDadosCadastroCallback callback, boolean isEditMode) {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx);
        FcmConfigObj configObj = FcmConfigObj.carregar(ctx);

        ObterDadosCadastroObj obterDadosCadastroObj = new ObterDadosCadastroObj();

        if(isEditMode) {
            obterDadosCadastroObj.setTaxistaId(taxiObj.getTaxistaID());
        }
        if(ManagerUtil.hasLocationPermissions(ctx, false)) {
            GPSDataObj gpsDataObj = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
            obterDadosCadastroObj.setLatitude(gpsDataObj.getLatitude());
            obterDadosCadastroObj.setLongitude(gpsDataObj.getLongitude());
        }

        // On success the server's documents, flag groups, vehicles, colors and Pix option are
        // merged into the locally cached metadata and saved before onSuccess. Any other outcome
        // calls onFailure.
        ObterDadosCadastroService obterDadosCadastroService = new ObterDadosCadastroService(ctx, (mensagem, resposta) -> {
            boolean success = false;
            ObterDadosCadastroObj.ObterDadosCadastroJson jsonObterGruposCentrais =
                    ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx);

            if(resposta != null) {
                ObterDadosCadastroObj obterDadosCadastroObjRespone = (ObterDadosCadastroObj) resposta;

                success = obterDadosCadastroObjRespone.isSuccess();
                if(success) {
                    jsonObterGruposCentrais.setDocumentos(obterDadosCadastroObjRespone.getResponse().getDocumentos());
                    jsonObterGruposCentrais.setGrupo_bandeiras(obterDadosCadastroObjRespone.getResponse().getGrupo_bandeiras());
                    jsonObterGruposCentrais.setVeiculos(obterDadosCadastroObjRespone.getResponse().getVeiculos());
                    jsonObterGruposCentrais.setVeiculos_cores(obterDadosCadastroObjRespone.getResponse().getVeiculos_cores());
                    jsonObterGruposCentrais.setExibirCadastroPix(obterDadosCadastroObjRespone.getResponse().isExibirCadastroPix());

                    jsonObterGruposCentrais.salvar(ctx);

                    callback.onSuccess(obterDadosCadastroObjRespone.getResponse());
                }
            }
            if(!success) {
                callback.onFailure();
            }
        });

        // The shared form is wiped, refilled from the server record and marked as edit mode. The
        // vehicle fields are copied into the local taxi setup, then the metadata request is
        // chained.
        BuscarCadastroTaxistaService buscarCadastroService = new BuscarCadastroTaxistaService(ctx, new ICallback() {
            @Override
            public void callback(String mensagem, Serializable resposta) {
                boolean success = false;
                if(resposta != null) {
                    BuscarCadastroTaxistaObj cadastroTaxista = (BuscarCadastroTaxistaObj) resposta;
                    if(cadastroTaxista.isSuccess()){
                        BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson json = cadastroTaxista.getResponse();
                        try {
                            CadTaxiObj cadTaxiObj = CadTaxiObj.getInstance();
                            cadTaxiObj.apagar();
                            cadTaxiObj.setDadosFromBuscarCadastro(ctx, json);
                            cadTaxiObj.setAlterandoCadastro(isEditMode);

                            taxiObj.setModelo(json.getModelo());
                            taxiObj.setPlaca(json.getPlaca());
                            taxiObj.setAno_modelo(json.getAno_modelo());

                            success = true;

                            obterDadosCadastroService.enviar(obterDadosCadastroObj);
                        } catch (Exception ignored) {
                            callback.onFailure();
                        }
                    }
                }
                if(!success) {
                    callback.onFailure();
                }
            }
        });

        // Both services stay silent on errors, because the callers show their own modal on
        // failure.
        buscarCadastroService.setShowErrorMessage(false);
        obterDadosCadastroService.setShowErrorMessage(false);

        if(isEditMode) {
            BuscarCadastroTaxistaObj buscarCadastroTaxistaObj = new BuscarCadastroTaxistaObj();
            buscarCadastroTaxistaObj.setId(taxiObj.getTaxistaID());
            buscarCadastroTaxistaObj.setUser_id(configObj.getToken());
            buscarCadastroService.enviar(buscarCadastroTaxistaObj);
        } else {
            obterDadosCadastroService.enviar(obterDadosCadastroObj);
        }
    }

    /**
     * Opens the step menu once the record and metadata load, and shows the "current registration
     * unavailable" modal otherwise.
     */
    public static void abrirTelaDeEdicao(final Context ctx) {
        carregarDadosCadastro(ctx, new ObterDadosCadastroCallback() {
            @Override
            public void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response) {
                Intent intent = new Intent(ctx, CadastroEtapaMenuActivity.class);
                ctx.startActivity(intent);
                if (ctx instanceof Activity) {
                    Activity activity = (Activity) ctx;
                    activity.overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                }
            }

            @Override
            public void onFailure() {
                MensagemErroModalActivity.irParaTela(ctx, R.string.cadastro, R.string.cadastro_indisponivel_titulo,
                        R.string.cadastro_atual_indisponivel_descricao, true, false);
            }
        }, true);
    }

    /**
     * Starts a new registration with a cleared form holding the terms and privacy ids. With more
     * than one flag group the user picks one on the list screen; otherwise the first group is
     * preselected and the flow goes straight to personal data.
     */
    public static void abrirTelaDeCadastro(final Context ctx, String termosUsoId, String politicaPrivacidadeId) {
        carregarDadosCadastro(ctx, new ObterDadosCadastroCallback() {
            @Override
            public void onSuccess(ObterDadosCadastroObj.ObterDadosCadastroJson response) {
                CadTaxiObj cadTaxiObj = CadTaxiObj.getInstance();
                cadTaxiObj.apagar();
                cadTaxiObj.setTermosUsoId(termosUsoId);
                cadTaxiObj.setPolicaPrivacidadeId(politicaPrivacidadeId);

                Class<? extends Activity> activityClass;
                if(response.getGrupo_bandeiras().length > 1) {
                    activityClass = CadastroEtapaListaCentraisActivity.class;
                } else {
                    cadTaxiObj.setBandeiraSelecionadaId(String.valueOf(response.getGrupo_bandeiras()[0].getId()));
                    activityClass = CadastroEtapaDadosPessoaisActivity.class;
                }
                Intent intent = new Intent(ctx, activityClass);

                ctx.startActivity(intent);
                if (ctx instanceof Activity) {
                    Activity activity = (Activity) ctx;
                    activity.overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
                }
            }

            @Override
            public void onFailure() {
                MensagemErroModalActivity.irParaTela(ctx, R.string.cadastro, R.string.cadastro_indisponivel_titulo,
                        R.string.cadastro_indisponivel_descricao, true, false);
            }
        }, false);
    }

    /**
     * Convenience entry point with no terms or privacy policy ids.
     */
    public static void abrirTelaDeCadastro(Context context) {
        abrirTelaDeCadastro(context, null, null);
    }
}
