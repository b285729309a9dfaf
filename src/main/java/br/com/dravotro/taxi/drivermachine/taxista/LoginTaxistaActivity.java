package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.SolicitarPermissaoActivity;
import br.com.dravotro.taxi.drivermachine.TermosUsoPrivacidadeActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.LoginTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.LoginTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;

/**
 * Tela de login do taxista: login e senha (com a opção de salvar a senha), "esqueceu a senha" e
 * o cadastro pelo app. Com o login aceito, guarda o taxista no TaxiSetupObj e segue para a tela
 * principal como a splash seguiria; faltando permissões, passa antes pela tela de permissões.
 */
public class LoginTaxistaActivity extends BaseActivity {

    /**
     * These codes tell the two results apart in onActivityResult, so they must stay different.
     */
    private static final int SOLICITAR_PERMISSAO_REQUEST_CODE = 1530;
    private static final int TERMOS_CADASTRO_REQUEST_CODE = 1531;

    private Handler handler;
    private EditText edtLogin;
    private EditText edtSenha;
    private CheckBox chkSalvarSenha;
    private Button btnEntrar;
    private TextView txtEsqueceuSenha;
    private Button btnCadastrar;
    private LoginTaxistaService loginService;

    /**
     * Ids dos termos aceitos antes do cadastro, enviados com ele.
     */
    private String termosUsoId;
    private String politicaPrivacidadeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_taxista);

        // Service callbacks arrive on another thread. They are posted here to run on the main
        // thread, where the views are touched.
        handler = new Handler(Looper.getMainLooper());

        inicializarView();

        // Chegou aqui por um logout por inatividade (MessageController.sairApp).
        if (getIntent().getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false)) {
            Util.showMessageAviso(this, R.string.aviso_logout_inatividade);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused without passing through onCreate. setIntent makes later getIntent
        // calls see this newer intent, and the inactivity notice is repeated here.
        setIntent(intent);

        if (intent.getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false)) {
            Util.showMessageAviso(this, R.string.aviso_logout_inatividade);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The progress dialog would otherwise stay over a paused screen. loginService is null
        // until the first login attempt.
        if (loginService != null) loginService.hideProgress();
    }

    private void inicializarView() {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(this);

        edtLogin = findViewById(R.id.edtLogin);
        edtSenha = findViewById(R.id.edtSenha);
        chkSalvarSenha = findViewById(R.id.chkSalvarSenha);

        // O último login fica preenchido; a senha, só quando o taxista pediu para salvá-la.
        edtLogin.setText(taxiObj.getLogin());
        chkSalvarSenha.setChecked(taxiObj.getSalvarSenha());
        if (taxiObj.getSalvarSenha()) {
            edtSenha.setText(taxiObj.getSenha());
        }

        btnEntrar = findViewById(R.id.btnEntrar);
        btnEntrar.setOnClickListener(v -> entrar());

        txtEsqueceuSenha = findViewById(R.id.txtEsqueceuSenha);
        txtEsqueceuSenha.setOnClickListener(v ->
                startActivity(new Intent(LoginTaxistaActivity.this, EsqueceuSenhaActivity.class)));

        // O cadastro pelo app depende da central.
        btnCadastrar = findViewById(R.id.btnCadastrar);
        btnCadastrar.setVisibility(ConfiguracaoTaxistaSetupObj.carregar(this).getPermite_cadastro_pelo_app()
                ? View.VISIBLE : View.GONE);
        btnCadastrar.setOnClickListener(v -> cadastrar());

        TextView txtVersao = findViewById(R.id.txtVersao);
        txtVersao.setText(getString(R.string.login_versao, ManagerUtil.getAppVersion(this)));
    }

    private void entrar() {
        // The login is trimmed but the password is not, so spaces typed in the password are sent
        // as part of it.
        final String login = edtLogin.getText().toString().trim();
        final String senha = edtSenha.getText().toString();

        if (Util.ehVazio(login) || Util.ehVazio(senha)) {
            Util.showMessageAviso(this, R.string.login_senha_obrigatorios);
            return;
        }

        Util.hideKeyboard(this);

        // A resposta chega fora da thread principal e é tratada nela.
        loginService = new LoginTaxistaService(this, (String msgErro, Serializable resposta) ->
                handler.post(() -> tratarRespostaLogin(login, senha, msgErro, resposta)));
        loginService.setShowProgress(true);
        // Errors are shown only by tratarRespostaLogin, which picks the server text or the
        // connection message, so no message appears twice.
        loginService.setShowErrorMessage(false);

        LoginTaxistaObj loginObj = new LoginTaxistaObj();
        loginObj.setLogin(login);
        loginObj.setSenha(senha);
        // The FCM token saved in FcmConfigObj goes as the user_id.
        loginObj.setUser_id(FcmConfigObj.carregar(this).getToken());
        loginService.enviar(loginObj);
    }

    private void tratarRespostaLogin(String login, String senha, String msgErro, Serializable resposta) {
        // The answer can arrive after the screen was closed. Nothing is saved and nothing is
        // opened then.
        if (isFinishing()) return;

        LoginTaxistaObj retorno = resposta != null ? (LoginTaxistaObj) resposta : null;
        if (retorno == null || !retorno.isSuccess() || retorno.getResponse() == null) {
            // Login ou senha errados, cadastro em análise, sem conexão: a mensagem do servidor.
            Util.showMessageAviso(this, !Util.ehVazio(msgErro) ? msgErro : getString(R.string.internetNOK));
            return;
        }

        LoginTaxistaObj.LoginTaxistaJson dados = retorno.getResponse();
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(this);

        taxiObj.setLogin(login);
        // The checkbox state at the moment of the answer decides whether inicializarView fills in
        // the password next time.
        taxiObj.setSalvarSenha(chkSalvarSenha.isChecked());
        taxiObj.setSenha(senha);
        taxiObj.setTaxistaID(dados.getId());
        taxiObj.setNome(dados.getNome());
        taxiObj.setBandeira_id(dados.getBandeira_id());
        taxiObj.setNomeBandeira(dados.getNome_bandeira());
        taxiObj.setVeiculoConfirmado(dados.isVeiculo_confirmado());
        taxiObj.setPlaca(dados.getPlaca());
        taxiObj.setModelo(dados.getModelo());
        taxiObj.setAno_modelo(dados.getAno_modelo());
        taxiObj.setVtr_bandeira(dados.getVtr_bandeira());
        taxiObj.setCategorias(dados.getCategorias());
        taxiObj.setFotoRosto(dados.getFoto_rosto());
        taxiObj.setDesconto_maximo(dados.getDesconto_maximo());
        // Cada sessão começa livre, como o servidor a considera.
        taxiObj.setStatus(StatusTaxiEnum.LIVRE);

        // Sem o veículo conferido pela central ou sem o nome, a splash não deixaria entrar: o
        // taxista fica deslogado e vê o motivo.
        if (!dados.isVeiculo_confirmado() || Util.ehVazio(dados.getNome())) {
            // The data is still saved, with logado false, so the login screen keeps the values
            // that were entered.
            taxiObj.setLogado(false);
            taxiObj.salvar(this);
            Util.showMessageAviso(this, R.string.login_veiculo_nao_confirmado);
            return;
        }

        taxiObj.setLogado(true);
        // The credit notice is armed again on every successful login.
        taxiObj.setExibirAvisoCredito(true);
        taxiObj.salvar(this);

        // Pushes gerais da central do taxista (o logout cancela a mesma inscrição).
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.firebase_push_tag) + taxiObj.getBandeira_id());

        // A configuração passa a ser a deste taxista (aceite de termos pendente etc.).
        ConfiguracaoTaxistaUtil.forceUpdate(this, null);

        // TaxiSetupObj is already saved as logged in here. The services and the main screen read
        // that state.
        continuarParaTelaPrincipal();
    }

    /**
     * Mesma decisão da splash: sem as permissões do app, abre antes a tela de permissões; com
     * elas, inicia os serviços e abre a tela principal.
     */
    private void continuarParaTelaPrincipal() {
        // The permission screen returns through onActivityResult. With RESULT_OK this method runs
        // again and checks the permissions once more.
        if (!ManagerUtil.checkAppPermissions(this)) {
            startActivityForResult(new Intent(this, SolicitarPermissaoActivity.class), SOLICITAR_PERMISSAO_REQUEST_CODE);
            return;
        }

        MessageController.getInstance(this).iniciarServicos();

        Intent i = new Intent(this, MainTaxistaActivity.class);
        i.putExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", true);
        startActivity(i);
        // Login is finished so Back from the main screen does not return here.
        finish();
    }

    /**
     * Cadastro pelo app. Com os termos habilitados na central, o taxista aceita os termos atuais
     * antes, e os ids deles vão com o cadastro.
     */
    private void cadastrar() {
        // Without terms enabled, registration opens with no term ids.
        if (!ConfiguracaoTaxistaSetupObj.carregar(this).getTermos_uso_habilitado()) {
            CadastroBaseActivity.abrirTelaDeCadastro(this);
            return;
        }

        ObterTermoAtualService service = new ObterTermoAtualService(this, (String msgErro, Serializable resposta) ->
                handler.post(() -> {
                    ObterTermoAtualObj termoObj = resposta != null ? (ObterTermoAtualObj) resposta : null;
                    if (termoObj != null && termoObj.isSuccess() && termoObj.getResponse() != null) {
                        // The ids are kept in fields because the terms screen answers later
                        // through onActivityResult, which sends them with the registration.
                        termosUsoId = termoObj.getResponse().getTermos_uso_id();
                        politicaPrivacidadeId = termoObj.getResponse().getPolitica_privacidade_id();
                        TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(LoginTaxistaActivity.this,
                                termoObj.getResponse(), false, false, true, TERMOS_CADASTRO_REQUEST_CODE);
                    } else {
                        Util.showMessageAviso(LoginTaxistaActivity.this,
                                !Util.ehVazio(msgErro) ? msgErro : getString(R.string.internetNOK));
                    }
                }));
        service.setShowProgress(true);
        service.setShowErrorMessage(false);
        service.enviar(new ObterTermoAtualObj());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SOLICITAR_PERMISSAO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                continuarParaTelaPrincipal();
            } else {
                // The taxista is already saved as logged in. Only the move to the main screen is
                // held back.
                Util.showMessageAviso(this, R.string.login_permissoes_necessarias);
            }
        } else if (requestCode == TERMOS_CADASTRO_REQUEST_CODE && resultCode == RESULT_OK) {
            // Any result other than RESULT_OK from the terms screen, such as declining or pressing
            // Back, opens nothing.
            CadastroBaseActivity.abrirTelaDeCadastro(this, termosUsoId, politicaPrivacidadeId);
        }
    }
}
