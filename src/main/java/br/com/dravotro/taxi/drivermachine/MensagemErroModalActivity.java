package br.com.dravotro.taxi.drivermachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Tela cheia de erro com título, mensagem e descrição (por exemplo, "cadastro indisponível"
 * quando os dados do cadastro não carregam). O botão fecha a tela e volta à anterior ou, quando
 * pedido, encerra o app.
 */
public class MensagemErroModalActivity extends BaseActivity {

    /**
     * Each key is prefixed with the class name, so it cannot clash with other extras in the same
     * intent.
     */
    private static final String INTENT_TITULO = "MensagemErroModalActivity_titulo";
    private static final String INTENT_TITULO_MENSAGEM = "MensagemErroModalActivity_tituloMensagem";
    private static final String INTENT_DESCRICAO = "MensagemErroModalActivity_descricao";
    private static final String INTENT_EXIBIR_BOTAO_VOLTAR = "MensagemErroModalActivity_exibirBotaoVoltar";
    private static final String INTENT_ENCERRAR_APP = "MensagemErroModalActivity_encerrarApp";

    private boolean encerrarApp;

    /**
     * Abre a tela de erro.
     *
     * @param ctx               tela ou contexto de origem
     * @param titulo            texto do cabeçalho
     * @param tituloMensagem    título da mensagem
     * @param descricao         descrição do erro
     * @param exibirBotaoVoltar mostra o "voltar" do cabeçalho
     * @param encerrarApp       ao fechar, encerra o app em vez de voltar à tela anterior
     */
    public static void irParaTela(Context ctx, int titulo, int tituloMensagem, int descricao,
                                  boolean exibirBotaoVoltar, boolean encerrarApp) {
        Intent intent = new Intent(ctx, MensagemErroModalActivity.class);
        intent.putExtra(INTENT_TITULO, titulo);
        intent.putExtra(INTENT_TITULO_MENSAGEM, tituloMensagem);
        intent.putExtra(INTENT_DESCRICAO, descricao);
        intent.putExtra(INTENT_EXIBIR_BOTAO_VOLTAR, exibirBotaoVoltar);
        intent.putExtra(INTENT_ENCERRAR_APP, encerrarApp);

        // Fora de uma Activity (callback de serviço com o contexto da aplicação) precisa de tarefa nova.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagem_erro_modal);

        Intent intent = getIntent();
        encerrarApp = intent.getBooleanExtra(INTENT_ENCERRAR_APP, false);

        TextView txtHeader = findViewById(R.id.txtHeader);
        // 0 means no resource, and the layout's own header text stays.
        int titulo = intent.getIntExtra(INTENT_TITULO, 0);
        if (titulo != 0) {
            txtHeader.setText(titulo);
        }
        // This screen has no use for the right header button.
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);

        Button btnBack = findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        // A missing extra means visible. INVISIBLE rather than GONE keeps the header layout in
        // place.
        btnBack.setVisibility(intent.getBooleanExtra(INTENT_EXIBIR_BOTAO_VOLTAR, true) ? View.VISIBLE : View.INVISIBLE);
        btnBack.setOnClickListener(v -> fechar());

        int tituloMensagem = intent.getIntExtra(INTENT_TITULO_MENSAGEM, 0);
        TextView txtTituloMensagem = findViewById(R.id.txtTituloMensagemErro);
        // With 0 the view is hidden instead of showing an empty line.
        if (tituloMensagem != 0) {
            txtTituloMensagem.setText(Util.getDynamicString(this, tituloMensagem));
        } else {
            txtTituloMensagem.setVisibility(View.GONE);
        }

        int descricao = intent.getIntExtra(INTENT_DESCRICAO, 0);
        TextView txtDescricao = findViewById(R.id.txtDescricaoMensagemErro);
        if (descricao != 0) {
            txtDescricao.setText(Util.getDynamicString(this, descricao));
        } else {
            txtDescricao.setVisibility(View.GONE);
        }

        findViewById(R.id.btnOkMensagemErro).setOnClickListener(v -> fechar());
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the buttons, so encerrarApp also applies to it.
        fechar();
    }

    private void fechar() {
        if (encerrarApp) {
            // Closes this screen and every screen below it with the same affinity, not just this
            // one.
            finishAffinity();
        } else {
            finish();
        }
    }
}
