/*
 * Driver's settings menu, where each item opens another screen, shows the current terms or asks to
 * log out. inicializarView wires the header and every item once, then atualizarItens hides the
 * items that the stored driver configuration disables. onResume repeats that filtering, so a
 * changed configuration shows on return. The terms item fetches the current text from the server
 * and opens it read-only, showing its own error notice instead of the service's.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.TermosUsoPrivacidadeActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroBaseActivity;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.ObterTermoAtualService;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Menu de configurações do taxista, aberto pelo botão do cabeçalho da tela principal. Leva às
 * telas que não têm outra entrada: personalização (ParametrizacaoActivity), mapa das áreas
 * dinâmicas, abertura de corrida, histórico de corridas, edição do cadastro, termos de uso,
 * "sobre" e a saída (logout). Cada item aparece só quando a central o habilita.
 */
public class ConfiguracaoTaxistaActivity extends BaseFragmentActivity {

    /**
     * Request code passed when the terms screen is opened for reading.
     */
    private static final int TERMOS_LEITURA_REQUEST_CODE = 1540;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracao_taxista);

        inicializarView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A configuração da central pode ter mudado desde a última vez.
        if (!loggedOut) {
            atualizarItens();
        }
    }

    private void inicializarView() {
        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.configuracoes_titulo);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);

        Button btnBack = findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(v -> finish());

        findViewById(R.id.txtMenuPersonalizar).setOnClickListener(v ->
                abrir(ParametrizacaoActivity.class));
        findViewById(R.id.txtMenuAreasDinamicas).setOnClickListener(v ->
                abrir(DinamicaAreaActivity.class));
        findViewById(R.id.txtMenuAbrirCorrida).setOnClickListener(v ->
                abrir(AbrirCorridaActivity.class));
        findViewById(R.id.txtMenuHistorico).setOnClickListener(v ->
                abrir(MinhasCorridasActivity.class));
        findViewById(R.id.txtMenuMeuCadastro).setOnClickListener(v ->
                CadastroBaseActivity.abrirTelaDeEdicao(ConfiguracaoTaxistaActivity.this));
        findViewById(R.id.txtMenuTermos).setOnClickListener(v -> abrirTermosDeUso());
        findViewById(R.id.txtMenuSobre).setOnClickListener(v ->
                abrir(SobreTaxistaActivity.class));
        findViewById(R.id.txtMenuSair).setOnClickListener(v -> confirmarSaida());

        ((TextView) findViewById(R.id.txtVersaoMenu)).setText(getString(R.string.login_versao, ManagerUtil.getAppVersion(this)));

        // Called here and again in onResume, so the first display is already filtered.
        atualizarItens();
    }

    /**
     * Mostra só os itens que a configuração da central habilita.
     */
    private void atualizarItens() {
        // Reads the stored configuration on each call, so a value saved since the last call is
        // picked up.
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(this);

        mostrar(R.id.txtMenuAreasDinamicas, config.getExibir_tela_dinamica_area());
        mostrar(R.id.txtMenuAbrirCorrida, config.getHabilitaMacaneta());
        mostrar(R.id.txtMenuMeuCadastro, config.isPermite_alterar_cadastro_pelo_app());
        mostrar(R.id.txtMenuTermos, config.getTermos_uso_habilitado());
        // The about item needs a URL: a urlSobre that Util.ehVazio judges empty hides it.
        mostrar(R.id.txtMenuSobre, !Util.ehVazio(config.getUrlSobre()));
    }

    private void mostrar(int idItem, boolean visivel) {
        // GONE rather than INVISIBLE, so hidden items take no space in the menu.
        findViewById(idItem).setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    private void abrir(Class<?> tela) {
        startActivity(new Intent(this, tela));
    }

    /**
     * Os termos atuais vêm do servidor e abrem só para leitura.
     */
    private void abrirTermosDeUso() {
        // The reply is handled inside handler.post. On success the terms open read-only with
        // TERMOS_LEITURA_REQUEST_CODE; in any other case a notice may be shown.
        ObterTermoAtualService service = new ObterTermoAtualService(this, (String msgErro, Serializable resposta) ->
                handler.post(() -> {
                    ObterTermoAtualObj termoObj = resposta != null ? (ObterTermoAtualObj) resposta : null;
                    if (termoObj != null && termoObj.isSuccess() && termoObj.getResponse() != null) {
                        TermosUsoPrivacidadeActivity.abrirTelaDeTermosOuPolitica(ConfiguracaoTaxistaActivity.this,
                                termoObj.getResponse(), false, true, false, TERMOS_LEITURA_REQUEST_CODE);
                    } else if (!isPaused) {
                        Util.showMessageAviso(ConfiguracaoTaxistaActivity.this,
                                !Util.ehVazio(msgErro) ? msgErro : getString(R.string.internetNOK));
                    }
                }));
        service.setShowProgress(true);
        // The service's own error message is turned off because the callback shows one.
        service.setShowErrorMessage(false);

        ObterTermoAtualObj termoObj = new ObterTermoAtualObj();
        // The request carries only the driver id.
        termoObj.setTaxista_id(taxiObj.getTaxistaID());
        service.enviar(termoObj);
    }

    private void confirmarSaida() {
        // Logout runs only on the positive button; the negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.sair)
                .setMessage(R.string.menu_confirmar_sair)
                .setPositiveButton(R.string.sim, (dialog, which) -> logoutTaxista(false))
                .setNegativeButton(R.string.nao, null)
                .show();
    }
}
