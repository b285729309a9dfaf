package br.com.dravotro.taxi.drivermachine.cadastro;

import android.os.Bundle;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;

/**
 * Última tela do cadastro, depois que os dados e as fotos foram enviados: agradece e explica que a
 * central vai conferir o cadastro. Não tem voltar; "Fechar" (ou o botão de voltar do aparelho)
 * encerra o fluxo e leva ao login.
 */
public class CadastroEtapaAgradecimentoActivity extends CadastroBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa_agradecimento);

        // Called after setContentView so the views it sets up already exist.
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        // No form here: the screen only shows the description.
        setDescricao(getString(R.string.cadastro_agradecimento_descricao));
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_AGRADECIMENTO;
    }

    @Override
    protected void salvarDados() {
        // Tudo já foi enviado; não há campos nesta tela.
    }

    @Override
    protected void carregarDados() {
        // não tem dados a recuperar do objeto
    }
}
