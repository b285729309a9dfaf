package br.com.dravotro.taxi.drivermachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.obj.json.AceitarTermosTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.AceitarTermosTaxistaService;

/**
 * Base das telas de termos de uso e de política de privacidade. Mostra o título, a descrição, os
 * tópicos e o texto (as subclasses preenchem) e, fora do modo de leitura, pede o aceite: "aceito"
 * devolve RESULT_OK com os ids dos termos, "recusar" ou voltar devolvem RESULT_CANCELED.
 * <p>
 * Abre para o aceite pendente dos termos atuais (ControllerActivity), antes do cadastro
 * (LoginTaxistaActivity) e só para leitura (menu de configurações, link da política).
 */
public abstract class TermosUsoPrivacidadeActivity extends BaseActivity {

    public static final String INTENT_MODO_APENAS_LEITURA = "MODO_APENAS_LEITURA";
    public static final String INTENT_CADASTRO = "TERMOS_USO_PRIVACIDADE_CADASTRO";
    public static final String INTENT_TERMOS_USO_ID = "TERMOS_USO_ID";
    public static final String INTENT_POLITICA_PRIVACIDADE_ID = "POLITICA_PRIVACIDADE_ID";

    protected TextView layModalTitle;
    protected TextView txtDescricao;
    protected ViewGroup layItemList;
    protected TextView txtTermosDeUso;
    protected TextView txtImportanteLerPoliticaPrivacidade;
    protected TextView txtAceitoTermos;

    /**
     * Termos atuais, entregues por abrirTelaDeTermosOuPolitica; as subclasses os leem uma vez e
     * limpam a instância compartilhada.
     */
    protected ObterTermoAtualObj.ObterTermoAtualJson obterTermoAtualJson;

    private boolean modoApenasLeitura;
    private boolean paraCadastro;
    private String termosUsoId;
    private String politicaPrivacidadeId;

    /**
     * Abre os termos de uso ou a política de privacidade.
     *
     * @param ctx                 tela que abre; sendo uma Activity, recebe o resultado em requestCode
     * @param obterTermoAtualJson termos atuais (texto, ids e tópicos)
     * @param politicaPrivacidade true abre a política de privacidade, false os termos de uso
     * @param apenasLeitura       true só mostra o texto, sem pedir aceite
     * @param cadastro            true quando o aceite vem antes do cadastro de um novo taxista
     * @param requestCode         código do resultado (aceite ou recusa)
     */
    public static void abrirTelaDeTermosOuPolitica(Context ctx, ObterTermoAtualObj.ObterTermoAtualJson obterTermoAtualJson,
                                                   boolean politicaPrivacidade, boolean apenasLeitura, boolean cadastro,
                                                   int requestCode) {
        // The object is passed through a shared static instance, not through extras. The new
        // screen reads it in onCreate. Each call replaces the previous instance.
        ObterTermoAtualObj.ObterTermoAtualJson.setInstance(obterTermoAtualJson);

        Intent intent = new Intent(ctx, politicaPrivacidade ? PoliticaPrivacidadeActivity.class : TermosDeUsoActivity.class);
        intent.putExtra(INTENT_MODO_APENAS_LEITURA, apenasLeitura);
        intent.putExtra(INTENT_CADASTRO, cadastro);

        // Only an Activity can receive the result. From any other context, requestCode is ignored
        // and no result comes back.
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
            ((Activity) ctx).overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termos_uso_privacidade);

        // If the instance is null, both ids stay null, and an acceptance then returns null ids.
        obterTermoAtualJson = ObterTermoAtualObj.ObterTermoAtualJson.getInstance();
        // Os ids são guardados já: as subclasses limpam a instância ao ler o texto.
        if (obterTermoAtualJson != null) {
            termosUsoId = obterTermoAtualJson.getTermos_uso_id();
            politicaPrivacidadeId = obterTermoAtualJson.getPolitica_privacidade_id();
        }

        // Missing extras default to acceptance mode for a driver who is already registered.
        modoApenasLeitura = getIntent().getBooleanExtra(INTENT_MODO_APENAS_LEITURA, false);
        paraCadastro = getIntent().getBooleanExtra(INTENT_CADASTRO, false);

        layModalTitle = findViewById(R.id.layModalTitle);
        txtDescricao = findViewById(R.id.txtDescricao);
        layItemList = findViewById(R.id.layItemList);
        txtTermosDeUso = findViewById(R.id.txtTermosDeUso);
        txtImportanteLerPoliticaPrivacidade = findViewById(R.id.txtImportanteLerPoliticaPrivacidade);
        txtAceitoTermos = findViewById(R.id.txtAceitoTermos);

        final CheckBox chkAceitoTermos = findViewById(R.id.chkAceitoTermos);
        final Button btnAceitar = findViewById(R.id.btnAceitarTermos);
        Button btnRecusar = findViewById(R.id.btnRecusarTermos);
        Button btnFechar = findViewById(R.id.btnFecharTermos);

        if (modoApenasLeitura) {
            txtDescricao.setVisibility(View.GONE);
            findViewById(R.id.layAceiteTermos).setVisibility(View.GONE);
            btnAceitar.setVisibility(View.GONE);
            btnRecusar.setVisibility(View.GONE);
            btnFechar.setVisibility(View.VISIBLE);
            btnFechar.setOnClickListener(v -> fechar(RESULT_CANCELED));
        } else {
            btnFechar.setVisibility(View.GONE);
            // O aceite só vale com a caixa marcada; tocar no texto também a marca.
            btnAceitar.setEnabled(chkAceitoTermos.isChecked());
            chkAceitoTermos.setOnCheckedChangeListener((b, marcado) -> btnAceitar.setEnabled(marcado));
            txtAceitoTermos.setOnClickListener(v -> chkAceitoTermos.toggle());
            btnAceitar.setOnClickListener(v -> aceitar());
            btnRecusar.setOnClickListener(v -> fechar(RESULT_CANCELED));
        }
    }

    /**
     * For registration (paraCadastro), nothing is saved or sent here. The caller receives only the
     * ids in the result.
     */
    private void aceitar() {
        // No aceite pendente de um taxista já cadastrado, o aceite vale para o aparelho e vai à
        // central: os termos não são pedidos de novo até ela indicar outro aceite pendente.
        if (!paraCadastro) {
            ConfiguracaoTaxistaSetupObj configObj = ConfiguracaoTaxistaSetupObj.carregar(this);
            // The pending flag is cleared and saved before the send, without waiting for the
            // service's answer.
            configObj.setAceite_pendente(false);
            configObj.salvar(this);

            AceitarTermosTaxistaObj aceiteObj = new AceitarTermosTaxistaObj();
            aceiteObj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
            aceiteObj.setTermos_uso_id(termosUsoId);
            aceiteObj.setPolitica_privacidade_id(politicaPrivacidadeId);
            new AceitarTermosTaxistaService(this, null).enviar(aceiteObj);
        }

        // Both ids go back in every acceptance, in either mode.
        Intent data = new Intent();
        data.putExtra(INTENT_TERMOS_USO_ID, termosUsoId);
        data.putExtra(INTENT_POLITICA_PRIVACIDADE_ID, politicaPrivacidadeId);
        setResult(RESULT_OK, data);
        finish();
        // Called after finish() so the slide-out animation replaces the default transition.
        overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
    }

    /**
     * Close, refusal and back all end here: RESULT_CANCELED, no data and nothing saved.
     */
    private void fechar(int resultado) {
        setResult(resultado);
        finish();
        overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back always returns RESULT_CANCELED with the slide animation.
        fechar(RESULT_CANCELED);
    }
}
