package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ExtratoActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasStatus;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Os três deslizes corrigidos no lugar, cada um pela jornada que ele quebrava: o bloco de créditos
 * da tela principal abre o extrato no período da semana (J19), a oferta rejeitada na tela de
 * aceite reformulada é a que fica na lista de rejeitadas (J9) e, depois de reiniciar, a corrida
 * que permite mensagem ao passageiro ainda o oferece como destino do chat (J15).
 */
@RunWith(RobolectricTestRunner.class)
public class DeslizesTest {

    /** Objetos guardados em campos estáticos "instance", que sobrevivem de um teste ao outro. */
    private static final String[] SINGLETONS = {
            "br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.ConnectivityObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController",
    };

    private static final int TAXISTA = 1;
    private static final String TOKEN = "token-deslizes";
    private static final String PASSAGEIRO = "Marina Albuquerque";

    private Application app;
    private int solicitacao = -1;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        ServidorFalso.iniciar();
    }

    @Before
    public void preparar() throws Exception {
        limparInstancias();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CorridasDisponiveisService.setCorridasDisponiveis(null);
        logar();
    }

    @After
    public void liberarTaxista() {
        if (solicitacao > 0) RotasCorridas.cancelarPeloPassageiro(solicitacao);
        synchronized (ServidorFalso.get()) {
            RotasStatus.definir(RotasCadastro.taxista(TAXISTA), RotasStatus.LIVRE);
        }
    }

    // ---- J19: o bloco de créditos abre o extrato da semana ----

    @Test
    public void blocoDeCreditosAbreOExtratoDaSemana() throws Exception {
        MainTaxistaActivity principal = abrirTelaPrincipal();
        int antes = ServidorFalso.get().recebidas().size();

        principal.findViewById(R.id.layCreditos).performClick();
        Intent pedido = esperarTela(ExtratoActivity.class);
        assertNotNull("o extrato não foi aberto", pedido);
        // O extrato lê o período como a sigla (String) do filtro; um extra de outro tipo ele
        // ignora e cai no padrão do painel reformulado, que hoje também é a semana.
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla(), pedido.getStringExtra(ExtratoActivity.INTENT_PERIODO));

        Robolectric.buildActivity(ExtratoActivity.class, pedido).setup();
        Requisicao[] saldo = new Requisicao[1];
        assertTrue("o saldo do período não foi pedido", esperar(() -> (saldo[0] = chamada("/api/creditos/saldo", antes)) != null));
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.name(), saldo[0].p("periodo"));
    }

    // ---- J9: a oferta rejeitada é a que fica registrada ----

    @Test
    public void ofertaRejeitadaNaTelaDeAceiteFicaNaListaDeRejeitadas() throws Exception {
        MainTaxistaActivity principal = abrirTelaPrincipal();
        View aceitar = mostrarOferta(principal);

        // O botão Rejeitar fica ao lado do Aceitar.
        ((ViewGroup) aceitar.getParent()).getChildAt(0).performClick();
        idle();

        assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(String.valueOf(solicitacao)));
    }

    // ---- J15: depois de reiniciar, o passageiro continua destino do chat ----

    @Test
    public void corridaQuePermiteMensagemOfereceOPassageiroNoChatDepoisDeReiniciar() throws Exception {
        MainTaxistaActivity principal = abrirTelaPrincipal();
        mostrarOferta(principal).performClick();
        Intent acompanhamento = esperarTela(DetalhesCorridaActivity.class);
        assertNotNull("o acompanhamento não abriu", acompanhamento);

        // Reinício: a corrida aceita (via app, com mensagem ao passageiro) é lida de novo do aparelho.
        limparInstancias();
        DetalhesCorridaActivity detalhes = Robolectric.buildActivity(DetalhesCorridaActivity.class, acompanhamento).setup().get();
        detalhes.findViewById(R.id.btnMensagem).performClick();

        Dialog escolha = ShadowDialog.getLatestDialog();
        assertNotNull("a escolha do destinatário não apareceu", escolha);
        Button passageiro = escolha.findViewById(R.id.btnPassageiro);
        assertEquals(PASSAGEIRO, passageiro.getText().toString());
    }

    // ---- apoio ----

    /** Entra como o taxista 1 (livre) no aparelho e no servidor. */
    private void logar() {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app);
        taxiObj.setTaxistaID(String.valueOf(TAXISTA));
        taxiObj.setLogado(true);
        taxiObj.setStatus(StatusTaxiEnum.LIVRE);
        taxiObj.salvar(app);
        FcmConfigObj fcm = FcmConfigObj.carregar(app);
        fcm.setToken(TOKEN);
        fcm.salvar(app);

        Taxista t = RotasCadastro.taxista(TAXISTA);
        synchronized (ServidorFalso.get()) {
            t.logado = true;
            t.token = TOKEN;
            RotasStatus.definir(t, RotasStatus.LIVRE);
        }
    }

    /**
     * A tela principal com o painel e a tela de aceite reformulados: a configuração vem da central
     * como depois do login, com esses dois itens ligados (a central do stand-in os tem desligados).
     */
    private MainTaxistaActivity abrirTelaPrincipal() throws Exception {
        boolean[] atualizada = new boolean[1];
        ConfiguracaoTaxistaUtil.forceUpdate(app, false, (erro, resposta) -> atualizada[0] = Boolean.TRUE.equals(resposta));
        assertTrue("a configuração não veio da central", esperar(() -> atualizada[0]));
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app);
        config.setUsarReskinEstatisticasExtrato(true);
        config.setUsarBotaoAceiteArrastavelReskin(true);
        config.salvar(app);
        MainTaxistaActivity principal = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
        idle();
        return principal;
    }

    /**
     * Um passageiro pede a corrida; o polling (aqui, a mesma busca que ele faz) entrega as ofertas
     * ao MessageController, que as passa à tela principal. Devolve o botão Aceitar da oferta.
     */
    private View mostrarOferta(MainTaxistaActivity principal) throws Exception {
        solicitacao = RotasCorridas.solicitarCorrida(-23.5503, -46.6340, "Praça da Sé, 100", "Sé",
                -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", PASSAGEIRO, "11987650001", null);

        CorridasDisponiveisObj[] ofertas = new CorridasDisponiveisObj[1];
        CorridasDisponiveisObj pedido = new CorridasDisponiveisObj();
        pedido.setTaxista_id(String.valueOf(TAXISTA));
        pedido.setUser_id(TOKEN);
        new CorridasDisponiveisService(app, (erro, resposta) -> ofertas[0] = (CorridasDisponiveisObj) resposta).enviar(pedido);
        assertTrue("as ofertas não chegaram", esperar(() -> ofertas[0] != null));
        MessageController.getInstance(app).notificationFromPollingArrived(ofertas[0]);

        Fragment[] aceite = new Fragment[1];
        assertTrue("a oferta não apareceu na tela de aceite", esperar(() -> {
            aceite[0] = principal.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            return aceite[0] instanceof AceiteFragment && aceite[0].getView() != null;
        }));
        return aceite[0].getView().findViewById(R.id.btnAceitar);
    }

    private static void limparInstancias() throws Exception {
        for (String nome : SINGLETONS) {
            Field f = Class.forName(nome).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static Requisicao chamada(String caminho, int desde) {
        List<Requisicao> recebidas = ServidorFalso.get().recebidas();
        for (int i = desde; i < recebidas.size(); i++) {
            if (recebidas.get(i).caminho.equals(caminho)) return recebidas.get(i);
        }
        return null;
    }

    /** Espera (rodando o looper, enquanto a resposta vem do servidor) a tela pedida ser aberta. */
    private Intent esperarTela(Class<?> tela) throws InterruptedException {
        final Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && tela.getName().equals(i.getComponent().getClassName())) achada[0] = i;
            }
            return achada[0] != null;
        });
        return achada[0];
    }

    private boolean esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condicao.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
