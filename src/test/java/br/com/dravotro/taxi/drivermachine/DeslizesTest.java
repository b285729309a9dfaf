package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ExtratoActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.servidor.Requisicao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Os três deslizes corrigidos no lugar, cada um pela jornada que ele quebrava: o bloco de créditos
 * da tela principal abre o extrato no período da semana, a oferta rejeitada na tela de
 * aceite reformulada é a que fica na lista de rejeitadas, sem impedir a próxima oferta, e,
 * depois de reiniciar, a corrida que permite mensagem ao passageiro ainda o oferece como destino
 * do chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DeslizesTest extends ApoioTeste {

    private int solicitacao = -1;

    @Before
    public void preparar() {
        // Starts with no cached offers, so an offer left behind by an earlier test cannot be the
        // one this test sees.
        CorridasDisponiveisService.setCorridasDisponiveis(null);
        logar();
    }

    @After
    public void liberar() {
        liberarTaxista(solicitacao);
    }

    // ---- o bloco de créditos abre o extrato da semana ----

    @Test
    public void blocoDeCreditosAbreOExtratoDaSemana() {
        MainTaxistaActivity principal = abrirTelaReformulada();
        // This is the count of requests received so far. The balance lookup below only searches
        // after it, so a balance call made before the click cannot satisfy the assertion.
        int antes = totalRecebidas();

        principal.findViewById(R.id.layCreditos).performClick();
        Intent pedido = esperarTela(ExtratoActivity.class);
        assertNotNull("o extrato não foi aberto", pedido);
        // O extrato lê o período como a sigla (String) do filtro; um extra de outro tipo ele
        // ignora e cai no padrão do painel reformulado, que hoje também é a semana.
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla(), pedido.getStringExtra(ExtratoActivity.INTENT_PERIODO));

        Robolectric.buildActivity(ExtratoActivity.class, pedido).setup();
        Requisicao[] saldo = new Requisicao[1];
        // The lambda can only capture effectively final locals, so the found request goes into a
        // one-cell array.
        assertTrue("o saldo do período não foi pedido", esperar(() -> (saldo[0] = chamada("/api/creditos/saldo", antes)) != null));
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.name(), saldo[0].p("periodo"));
    }

    // ---- a oferta rejeitada é a que fica registrada ----

    @Test
    public void ofertaRejeitadaNaTelaDeAceiteFicaNaListaDeRejeitadasEAProximaAparece() {
        MainTaxistaActivity principal = abrirTelaReformulada();
        View aceitar = mostrarOferta(principal);
        // Kept apart because the next mostrarOferta overwrites solicitacao with the second ride's
        // id.
        int rejeitada = solicitacao;
        try {
            rejeitar(aceitar);
            assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(String.valueOf(rejeitada)));

            // A próxima corrida pedida aparece de novo na tela de aceite; rejeitada, é ela que fica
            // na lista.
            rejeitar(mostrarOferta(principal));
            // solicitacao now holds the second ride, which the @After releases.
            assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(String.valueOf(solicitacao)));
        } finally {
            // The first ride is released here; the @After only knows the second.
            liberarTaxista(rejeitada);
        }
    }

    // ---- depois de reiniciar, o passageiro continua destino do chat ----

    @Test
    public void corridaQuePermiteMensagemOfereceOPassageiroNoChatDepoisDeReiniciar() {
        MainTaxistaActivity principal = abrirTelaReformulada();
        mostrarOferta(principal).performClick();
        Intent acompanhamento = esperarTela(DetalhesCorridaActivity.class);
        assertNotNull("o acompanhamento não abriu", acompanhamento);

        // Reinício: a corrida aceita (via app, com mensagem ao passageiro) é lida de novo do aparelho.
        limparInstancias();
        DetalhesCorridaActivity detalhes = Robolectric.buildActivity(DetalhesCorridaActivity.class, acompanhamento).setup().get();
        detalhes.findViewById(R.id.btnMensagem).performClick();

        // The recipient choice is the newest dialog, so an older dialog still on screen does not
        // affect this lookup.
        Dialog escolha = ShadowDialog.getLatestDialog();
        assertNotNull("a escolha do destinatário não apareceu", escolha);
        Button passageiro = escolha.findViewById(R.id.btnPassageiro);
        assertEquals(PASSAGEIRO, passageiro.getText().toString());
    }

    // ---- apoio ----

    /** Toca o botão Rejeitar, que fica ao lado do Aceitar. */
    private static void rejeitar(View aceitar) {
        ((ViewGroup) aceitar.getParent()).getChildAt(0).performClick();
        idle();
    }

    /**
     * A tela principal com o painel e a tela de aceite reformulados: a configuração vem da central
     * como depois do login, com esses dois itens ligados (a central do stand-in os tem desligados).
     */
    private static MainTaxistaActivity abrirTelaReformulada() {
        // Both reskin flags must be on before the main screen opens, since the screen reads the
        // configuration when it starts.
        configurarCentral(config -> {
            config.setUsarReskinEstatisticasExtrato(true);
            config.setUsarBotaoAceiteArrastavelReskin(true);
        });
        return abrirTelaPrincipal();
    }

    /**
     * Um passageiro pede a corrida; o polling (aqui, a mesma busca que ele faz) entrega as ofertas
     * ao MessageController, que as passa à tela principal. Devolve o botão Aceitar da oferta.
     */
    private View mostrarOferta(MainTaxistaActivity principal) {
        // Stored in the field so the @After releases it even when an assertion below fails.
        solicitacao = novaCorrida();

        CorridasDisponiveisObj[] ofertas = new CorridasDisponiveisObj[1];
        CorridasDisponiveisObj pedido = new CorridasDisponiveisObj();
        pedido.setTaxista_id(String.valueOf(TAXISTA));
        pedido.setUser_id(TOKEN);
        new CorridasDisponiveisService(app(), (erro, resposta) -> ofertas[0] = (CorridasDisponiveisObj) resposta).enviar(pedido);
        assertTrue("as ofertas não chegaram", esperar(() -> ofertas[0] != null));
        // Handed over the same way the polling service would hand it over, so the main screen
        // reacts as in production.
        MessageController.getInstance(app()).notificationFromPollingArrived(ofertas[0]);

        Fragment[] aceite = new Fragment[1];
        assertTrue("a oferta não apareceu na tela de aceite", esperar(() -> {
            aceite[0] = principal.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            // The fragment's view is null until it is created, so a fragment that has only been
            // added does not count yet.
            return aceite[0] instanceof AceiteFragment && aceite[0].getView() != null;
        }));
        return aceite[0].getView().findViewById(R.id.btnAceitar);
    }
}
