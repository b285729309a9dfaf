/*
 * Adds a row of eleven grade buttons and a justification field to the base full-screen modal, then
 * posts the answer. The chosen grade is kept in notaSelecionada. It starts from saved state or the
 * launching intent, survives recreation and goes back in every result. A send goes through enviar,
 * which blocks double submits. It always ends in concluirEnvio, either from the service callback
 * on the main thread or directly when the request cannot leave, and that closes the screen.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.dravotro.taxi.drivermachine.servico.EnviarAvaliacaoNPSService;
import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Pesquisa NPS em tela cheia, aberta pelo painel de NPS da tela principal com a nota já tocada
 * (NPS_DIGITO_SELECIONADO). O taxista confirma ou troca a nota de 0 a 10, escreve o motivo
 * (opcional) e envia pelo EnviarAvaliacaoNPSService. O resultado (pedido 1510 da
 * MainTaxistaActivity) devolve a nota escolhida e, depois do envio, pede para fechar o painel.
 * Um envio que falha fica guardado como pendente e a tela principal o reenvia depois.
 */
public class NPSReviewModalActivity extends ReviewModalFullScreenActivity implements ReviewModalFullScreenAcoes {

    /**
     * The same key is used for the incoming extra, the saved instance state and the returned
     * result.
     */
    public static final String NPS_DIGITO_SELECIONADO = "NPS_DIGITO_SELECIONADO";
    private static final int NOTA_MAXIMA = 10;

    private Button[] botoesNota;
    private EditText edtJustificativa;
    /**
     * -1 means no grade: selecionarNota(-1) highlights no button, because no index equals -1, and
     * enviar refuses to send.
     */
    private int notaSelecionada = -1;
    /**
     * Set when a request starts and cleared in concluirEnvio, so a second tap on send while the
     * request is in flight is ignored.
     */
    private boolean enviando = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the intent, so a grade changed before a rotation is not
        // replaced by the originally tapped one.
        notaSelecionada = savedInstanceState != null
                ? savedInstanceState.getInt(NPS_DIGITO_SELECIONADO, -1)
                : getIntent().getIntExtra(NPS_DIGITO_SELECIONADO, -1);
        if (notaSelecionada > NOTA_MAXIMA) {
            notaSelecionada = -1;
        }

        // The inflate call gets the parent so the root's layout params resolve, but does not
        // attach it; addView attaches it once.
        View conteudo = getLayoutInflater().inflate(R.layout.nps_review_modal, layReviewModalMiddleContent, false);
        layReviewModalMiddleContent.addView(conteudo);

        edtJustificativa = conteudo.findViewById(R.id.edtNpsJustificativa);
        montarNotas(conteudo.findViewById(R.id.layNpsNotas));

        setModalTitulo(getString(R.string.nps_titulo));
        setBotaoVoltarVisivel(true);
        setBotaoColoridoTitulo(getString(R.string.enviar));
        setBotaoColoridoVisivel(true);
        setBotaoAcaoTransparenteVisivel(false);
        setBotaoAcaoSublinhadoVisivel(false);
        setBotaosAcoes(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(NPS_DIGITO_SELECIONADO, notaSelecionada);
    }

    /**
     * Um botão por nota, de 0 a 10, na mesma linha.
     */
    private void montarNotas(LinearLayout layNotas) {
        botoesNota = new Button[NOTA_MAXIMA + 1];
        for (int nota = 0; nota <= NOTA_MAXIMA; nota++) {
            Button botao = new Button(this);
            botao.setText(String.valueOf(nota));
            // Minimum width and side padding are cleared so eleven buttons of weight 1 and width 0
            // share the row equally.
            botao.setMinWidth(0);
            botao.setMinimumWidth(0);
            botao.setPadding(0, botao.getPaddingTop(), 0, botao.getPaddingBottom());
            botao.setTag(nota);
            botao.setOnClickListener(v -> selecionarNota((int) v.getTag()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // A 1 dp margin on each side leaves a 2 dp gap between neighbouring buttons.
            int margem = (int) Util.dpsToPixels(this, 1);
            params.setMargins(margem, 0, margem, 0);
            layNotas.addView(botao, params);
            botoesNota[nota] = botao;
        }
        // This has to run after the array is full, because selecionarNota walks every slot of
        // botoesNota.
        selecionarNota(notaSelecionada);
    }

    private void selecionarNota(int nota) {
        notaSelecionada = nota;
        int corSelecionada = ContextCompat.getColor(this, R.color.amarelo);
        int corNormal = ContextCompat.getColor(this, R.color.gray4_disabled);
        // For example, nota 7 tints button 7 yellow and marks it selected, and tints the other ten
        // gray.
        for (int i = 0; i < botoesNota.length; i++) {
            boolean selecionado = i == nota;
            botoesNota[i].setSelected(selecionado);
            botoesNota[i].setBackgroundTintList(ColorStateList.valueOf(selecionado ? corSelecionada : corNormal));
        }
    }

    @Override
    public void pressionouBotaoAcaoColorido() {
        enviar();
    }

    @Override
    public void pressionouBotaoAcaoTransparente() {
        voltar();
    }

    @Override
    public void pressionouBotaoAcaoSublinhado() {
        voltar();
    }

    private void enviar() {
        // The grade check comes before the in-flight check, so the hint toast still shows while no
        // grade is chosen.
        if (notaSelecionada < 0) {
            Toast.makeText(this, R.string.nps_escolha_nota, Toast.LENGTH_SHORT).show();
            return;
        }
        if (enviando) {
            return;
        }
        enviando = true;

        // The grade is copied so that the callback records the grade that was sent, even if
        // another button is tapped during the request.
        final int nota = notaSelecionada;
        final String justificativa = edtJustificativa.getText() != null ? edtJustificativa.getText().toString().trim() : "";

        EnviarAvaliacaoNPSObj enviarAvaliacaoNPSObj = new EnviarAvaliacaoNPSObj();
        enviarAvaliacaoNPSObj.setTaxistaId(taxiObj.getTaxistaID());
        enviarAvaliacaoNPSObj.setNegado(false);
        enviarAvaliacaoNPSObj.setNota(nota);
        // A blank or whitespace-only justification is sent as null.
        enviarAvaliacaoNPSObj.setJustificativa(Util.ehVazio(justificativa) ? null : justificativa);

        EnviarAvaliacaoNPSService service = new EnviarAvaliacaoNPSService(this, (erro, resposta) -> handler.post(() -> {
            // The instanceof check also covers a null response and treats it as a failure.
            boolean sucesso = resposta instanceof EnviarAvaliacaoNPSObj && ((EnviarAvaliacaoNPSObj) resposta).isSuccess();
            concluirEnvio(sucesso, nota, justificativa);
        }));
        service.setShowProgress(true);
        service.setShowErrorMessage(false);

        // When enviar returns false, no callback will arrive, so the failure path runs here,
        // synchronously.
        if (!service.enviar(enviarAvaliacaoNPSObj)) {
            // Sem conexão o pedido nem sai: a resposta fica pendente como numa falha.
            concluirEnvio(false, nota, justificativa);
        }
    }

    private void concluirEnvio(boolean sucesso, int nota, String justificativa) {
        if (sucesso) {
            taxiObj.setNPSAcaoPendente(this, NPSAcaoPendenteEnum.NONE);
            Toast.makeText(this, R.string.nps_obrigado, Toast.LENGTH_SHORT).show();
        } else {
            // A tela principal reenvia a resposta pendente na próxima consulta de avaliações.
            taxiObj.setNPSAcaoPendente(this, String.valueOf(nota), justificativa);
        }
        enviando = false;
        // The true flag is passed only after a send attempt, whether it succeeded or failed.
        voltar(dadosRetorno(), true);
    }

    /**
     * O resultado leva a nota escolhida, para o painel da tela principal marcá-la.
     */
    private Intent dadosRetorno() {
        Intent dados = new Intent();
        dados.putExtra(NPS_DIGITO_SELECIONADO, notaSelecionada);
        return dados;
    }

    @Override
    void voltar() {
        // Back and the secondary buttons return the current grade with false, so the panel is not
        // asked to close.
        voltar(dadosRetorno(), false);
    }

    @Override
    public void onBackPressed() {
        voltar();
    }
}
