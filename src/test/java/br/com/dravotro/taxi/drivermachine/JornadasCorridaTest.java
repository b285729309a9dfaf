/*
 * Runs the driver's journeys end to end under Robolectric. Real activities, services and dialogs
 * run against the ServidorFalso server, which records every request, while RotasCadastro,
 * RotasCorridas and RotasStatus hold the server's taxista and ride state. Each test logs in, opens
 * each next screen by building the intent the previous screen started, and waits with esperar for
 * asynchronous work. It then checks both sides: objects the app stores, such as TaxiSetupObj and
 * SolicitacaoSetupObj, and the server's state and recorded requests. The server state is shared by
 * all tests, so each test puts back what it changes in a finally block, through liberar or by
 * restoring fields.
 */
package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaDadosPessoaisActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaMenuActivity;
import br.com.dravotro.taxi.drivermachine.cadastro.CadastroEtapaVeiculoActivity;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.GCMConstants;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_CorridasDisponiveis;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.Conversa;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.AceitarCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.StatusCorridaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.taxista.AbrirCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.AutorizacaoActivity;
import br.com.dravotro.taxi.drivermachine.taxista.AvaliarPassageiroBottomSheet;
import br.com.dravotro.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.EsqueceuSenhaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;
import br.com.dravotro.taxi.servidor.Corrida;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasStatus;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * As jornadas do taxista do início do app ao fim da corrida, pelas telas contra o
 * servidor stand-in: launcher e splash, saída pelo menu e por inatividade, "esqueceu a senha",
 * aceite dos termos pendentes, edição do cadastro, status no rodapé e GPS, permissão de
 * localização, painel, oferta na tela principal e sobre os outros apps, abertura de corrida,
 * corrida da chegada ao fim, cancelamento, ligação e mensagens, e segunda corrida em espera.
 */
@RunWith(RobolectricTestRunner.class)
public class JornadasCorridaTest extends ApoioTeste {

    /**
     * Runs before every test. It turns on the GPS provider and clears the polling locks, so each
     * test starts with working location and can poll at once; the test that needs GPS off turns it
     * off itself.
     */
    @Before
    public void preparar() throws Exception {
        ligarLocalizacao(LocationManager.GPS_PROVIDER);
        resetarPolling();
    }

    // ---- launcher, splash e configuração ----

    @Test
    public void launcherPassaPelaSplashCarregaAConfiguracaoEAbreATelaPrincipal() throws Exception {
        // The launcher routes according to the stored session, so the driver logs in first.
        logar();

        // Robolectric only records the activities that get started. esperarTela returns the
        // recorded intent, and the test builds the next screen from it, as it does throughout this
        // class.
        Robolectric.buildActivity(ChooseActivity.class).setup();
        Intent splashIntent = esperarTela(SplashActivity.class);
        assertNotNull("a splash não foi aberta", splashIntent);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();

        Intent principal = esperarTela(MainTaxistaActivity.class);
        assertNotNull("a tela principal não foi aberta", principal);
        // The splash must close once it has handed over to the main screen.
        assertTrue(splash.isFinishing());
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app());
        // The configuration fetched during the splash must now be stored locally, with a wait time
        // of 15 and habilitaMacaneta on.
        assertEquals(Integer.valueOf(15), config.getTempo_espera());
        assertTrue(config.getHabilitaMacaneta());
        // The splash also stores an installation id of exactly 20 characters.
        assertEquals(20, TaxiSetupObj.carregar(app()).getUniqueInstallationId().length());
    }

    // ---- saída pelo menu e pela central ----

    @Test
    public void sairPeloMenuOuPelaCentralEncerraASessaoEVoltaAoLogin() throws Exception {
        // A central encerra a sessão por push: o aviso dela, depois o login.
        logar();
        abrirPrincipal();
        // A forced-logout push carries the text the central wants shown. The dialog must show that
        // text before the login screen opens.
        push(GCMConstants.PUSH_TIPO_LOGOUT_FORCADO, "Sessão encerrada pela central.");
        assertTrue("o aviso da central não apareceu", esperar(() -> dialogo() != null
                && textos(dialogo().getWindow().getDecorView()).toString().contains("Sessão encerrada pela central.")));
        fecharDialogo(dialogo());
        assertNotNull("o login não foi aberto", esperarTela(LoginTaxistaActivity.class));
        // The session ends on both sides: the stored logged-in flag and the server's logado field.
        assertFalse(TaxiSetupObj.carregar(app()).getLogado());
        assertFalse(RotasCadastro.taxista(TAXISTA).logado);

        // Logs in again for the second path, which leaves through the menu.
        logar();
        MainTaxistaActivity principal = abrirPrincipal();

        // The header button opens the menu screen.
        principal.findViewById(R.id.btnContinueHeader).performClick();
        ConfiguracaoTaxistaActivity menu = abrir(ConfiguracaoTaxistaActivity.class);
        menu.findViewById(R.id.txtMenuSair).performClick();
        // Leaving asks for confirmation, and the positive button performs the logout.
        AlertDialog confirmar = (AlertDialog) ShadowDialog.getLatestDialog();
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertNotNull("o login não foi aberto", esperarTela(LoginTaxistaActivity.class));
        assertFalse(TaxiSetupObj.carregar(app()).getLogado());
        assertFalse(RotasCadastro.taxista(TAXISTA).logado);
    }

    @Test
    public void ofertasIgnoradasDemaisDesconectamEOLoginAvisa() throws Exception {
        logar();
        // Loads the central's configuration before the stored state is edited.
        configurarCentral(c -> { });
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app());
        // Three ignored offers are saved locally. The logout request must carry them to the
        // server.
        for (String ignorada : new String[]{"9001", "9002", "9003"}) {
            taxiObj.adicionaSolicitacaoIgnorada(ignorada);
        }
        taxiObj.salvar(app());
        // Requests before this index belong to earlier steps; recebidasDesde reads only the ones
        // after it.
        int inicio = ServidorFalso.get().recebidas().size();

        // O aceite flutuante ignorado pela última vez abre a tela principal com o aviso.
        Intent inatividade = new Intent(app(), MainTaxistaActivity.class);
        // This extra makes the main screen treat its opening as a logout for inactivity.
        inatividade.putExtra(Util.LOGOUT_POR_INATIVIDADE, true);
        Robolectric.buildActivity(MainTaxistaActivity.class, inatividade).setup();

        final Intent[] login = new Intent[1];
        // Several activities may have been started, so the loop drains the whole queue and keeps
        // the login intent that carries the inactivity flag.
        assertTrue("o login com o aviso não foi aberto", esperar(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && LoginTaxistaActivity.class.getName().equals(i.getComponent().getClassName())
                        && i.getBooleanExtra(Util.LOGOUT_POR_INATIVIDADE, false)) login[0] = i;
            }
            return login[0] != null;
        }));
        assertFalse(RotasCadastro.taxista(TAXISTA).logado);
        boolean enviouIgnoradas = false;
        for (Requisicao r : recebidasDesde(inicio)) {
            // The logout must send the ignored list; it is checked here through its last id, 9003.
            enviouIgnoradas |= r.caminho.equals("/api/taxista/logout") && r.p("solicitacoesIgnoradas") != null
                    && r.p("solicitacoesIgnoradas").contains("9003");
        }
        assertTrue(enviouIgnoradas);
        // After logout the local list is gone. Both null and empty count as gone.
        assertTrue(TaxiSetupObj.carregar(app()).getSolicitacoesIgnoradas() == null
                || TaxiSetupObj.carregar(app()).getSolicitacoesIgnoradas().isEmpty());

        // The login screen, built from the captured intent, must show the inactivity notice.
        Robolectric.buildActivity(LoginTaxistaActivity.class, login[0]).setup();
        assertTrue(esperar(() -> dialogo() != null
                && textos(dialogo().getWindow().getDecorView()).toString().contains(app().getString(R.string.aviso_logout_inatividade))));
    }

    // ---- esqueceu a senha ----

    @Test
    public void esqueceuASenhaMostraAMensagemDoServidorEFecha() throws Exception {
        // Starts from the login screen without logging in.
        LoginTaxistaActivity login = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
        login.findViewById(R.id.txtEsqueceuSenha).performClick();
        EsqueceuSenhaActivity esqueceu = abrir(EsqueceuSenhaActivity.class);

        ((EditText) esqueceu.findViewById(R.id.edtEmail)).setText(RotasCadastro.taxista(TAXISTA).login);
        esqueceu.findViewById(R.id.btnEnviarEmail).performClick();

        assertTrue("a mensagem do servidor não apareceu", esperar(() -> dialogo() != null
                && textos(dialogo().getWindow().getDecorView()).toString().contains("Enviamos as instruções")));
        fecharDialogo(dialogo());
        // Closing the server's message also closes the screen.
        assertTrue(esqueceu.isFinishing());
    }

    // ---- termos pendentes ----

    @Test
    public void termosPendentesAbremNaTelaPrincipalEOAceiteVolta() throws Exception {
        logar();
        Taxista t = RotasCadastro.taxista(TAXISTA);
        // The accepted terms id is saved so it can be put back. Setting it to "0" on the server
        // makes the configuration report pending terms.
        String termosAceitos = t.cadastro.get("termos_uso_id").getAsString();
        t.cadastro.addProperty("termos_uso_id", "0");
        try {
            ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app());
            config.setUltima_atualizacao(null);
            config.salvar(app());
            ActivityController<MainTaxistaActivity> controle = Robolectric.buildActivity(MainTaxistaActivity.class).setup();

            Intent termosIntent = esperarTela(TermosDeUsoActivity.class);
            assertNotNull("os termos pendentes não foram abertos", termosIntent);
            TermosDeUsoActivity termos = Robolectric.buildActivity(TermosDeUsoActivity.class, termosIntent).setup().get();
            assertFalse(((TextView) termos.findViewById(R.id.txtTermosDeUso)).getText().toString().isEmpty());
            // The accept button starts disabled and is enabled only after the agreement text is
            // tapped.
            assertFalse(termos.findViewById(R.id.btnAceitarTermos).isEnabled());
            termos.findViewById(R.id.txtAceitoTermos).performClick();
            termos.findViewById(R.id.btnAceitarTermos).performClick();

            assertTrue(termos.isFinishing());
            // The terms screen returns RESULT_OK to the main screen and clears the pending flag
            // locally.
            assertEquals(Activity.RESULT_OK, shadowOf(termos).getResultCode());
            assertFalse(ConfiguracaoTaxistaSetupObj.carregar(app()).getAceite_pendente());

            // O aceite vai à central: a configuração seguinte vem sem os termos pendentes.
            assertTrue("o aceite não chegou à central", esperar(() -> termosAceitos.equals(t.cadastro.get("termos_uso_id").getAsString())));
            configurarCentral(c -> { });
            assertFalse("os termos voltaram", ConfiguracaoTaxistaSetupObj.carregar(app()).getAceite_pendente());
        } finally {
            // Restores the id even when an assertion fails, so later tests do not find pending
            // terms.
            t.cadastro.addProperty("termos_uso_id", termosAceitos);
        }
    }

    // ---- status no rodapé e GPS ----

    @Test
    public void chaveDoRodapeAlternaOcupadoELivreNoServidor() throws Exception {
        logar();
        MainTaxistaActivity principal = abrirPrincipal();
        Taxista t = RotasCadastro.taxista(TAXISTA);

        // Each tap on the footer switch flips the driver's status. The request is asynchronous, so
        // the wait checks both the server and the stored status.
        principal.findViewById(R.id.tbStatusTaxi).performClick();
        assertTrue("não ficou ocupado", esperar(() -> !RotasStatus.livre(t)
                && TaxiSetupObj.carregar(app()).getStatus() == StatusTaxiEnum.OCUPADO));

        principal.findViewById(R.id.tbStatusTaxi).performClick();
        assertTrue("não ficou livre", esperar(() -> RotasStatus.livre(t)
                && TaxiSetupObj.carregar(app()).getStatus() == StatusTaxiEnum.LIVRE));
    }

    @Test
    public void semGpsOTaxistaLivreFicaOcupadoEVeOAviso() throws Exception {
        logar();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Turns off the provider that @Before turned on, before the main screen opens.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        abrirPrincipal();

        assertTrue("o aviso de GPS não apareceu", esperar(() -> dialogo() != null
                && textos(dialogo().getWindow().getDecorView()).toString().contains(app().getString(R.string.sem_sinal_gps))));
        // Without GPS the app also tells the server the driver is busy.
        assertTrue("o servidor não ficou ocupado", esperar(() -> !RotasStatus.livre(RotasCadastro.taxista(TAXISTA))));
    }

    // ---- permissão de localização ----

    @Test
    public void semPermissaoDeLocalizacaoATelaDePermissaoAbreEDevolveOk() throws Exception {
        logar();
        // Denies every permission getLocationPermissions lists, background location included from
        // API 29.
        shadowOf(app()).denyPermissions(ManagerUtil.getLocationPermissions());
        MainTaxistaActivity principal = abrirPrincipal();

        Intent pedido = esperarTela(SolicitarPermissaoActivity.class);
        assertNotNull("a tela de permissão não foi aberta", pedido);
        // The main screen passes the location type through the intent extra.
        assertEquals(SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO,
                pedido.getIntExtra(SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO, 0));
        SolicitarPermissaoActivity permissao = Robolectric.buildActivity(SolicitarPermissaoActivity.class, pedido).setup().get();

        // "Saiba mais" explica a localização o tempo todo.
        permissao.findViewById(R.id.txtSaibaMaisPermissao).performClick();
        SolicitarPermissaoDetalhesActivity detalhes = abrir(SolicitarPermissaoDetalhesActivity.class);
        // The details screen must list three items.
        assertEquals(3, ((ViewGroup) detalhes.findViewById(R.id.layItemList)).getChildCount());

        permissao.findViewById(R.id.btnPermitirPermissao).performClick();
        // Robolectric records the system request instead of showing it, so the test grants what
        // was asked and delivers the answer itself.
        ShadowActivity.PermissionsRequest pedidoSistema = shadowOf(permissao).getLastRequestedPermission();
        assertNotNull(pedidoSistema);
        shadowOf(app()).grantPermissions(pedidoSistema.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        int[] concedidas = new int[pedidoSistema.requestedPermissions.length];
        permissao.onRequestPermissionsResult(pedidoSistema.requestCode, pedidoSistema.requestedPermissions, concedidas);

        assertTrue(permissao.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permissao).getResultCode());
        // The main screen stays open behind the permission screen, which has finished.
        assertFalse(principal.isFinishing());
    }

    // ---- painel ----

    @Test
    public void painelMostraOTaxistaEOsNumerosEGuardaODescontoMaximo() throws Exception {
        logar();
        MainTaxistaActivity principal = abrirPrincipal();

        // The driver's name on the panel comes from the server's record.
        assertEquals(RotasCadastro.taxista(TAXISTA).nome, ((TextView) principal.findViewById(R.id.txtNomeCondutor)).getText().toString());
        // The expected rating is formatted with String.format in the default locale, so the
        // expected text uses that locale's decimal separator.
        assertTrue("as estatísticas não chegaram", esperar(() ->
                String.format("%1$.1f", 4.8).equals(((TextView) principal.findViewById(R.id.txtAvaliacao)).getText().toString())));
        // The credits block must be visible and filled.
        assertEquals(View.VISIBLE, principal.findViewById(R.id.layCreditos).getVisibility());
        assertFalse(((TextView) principal.findViewById(R.id.txtCreditosValue)).getText().toString().isEmpty());

        // A central manda a quantidade de taxistas online por push.
        push(GCMConstants.PUSH_TIPO_TAXISTAS_ATIVOS, "27");
        // The push carrying "27" makes the online-drivers block visible and shows that number.
        assertEquals(View.VISIBLE, principal.findViewById(R.id.layMotoristasOnline).getVisibility());
        assertEquals("27", ((TextView) principal.findViewById(R.id.txtQtdMotoristasValue)).getText().toString());

        // Desconto máximo: a lista da central, o escolhido vai ao servidor.
        int inicio = ServidorFalso.get().recebidas().size();
        // Opens the list of maximum discounts sent by the central.
        principal.findViewById(R.id.layDescontoMaximo).performClick();
        AlertDialog escolha = (AlertDialog) dialogo();
        assertNotNull(escolha);
        // Clicks and checks the third item (index 2); the checks below show it is the option sent
        // as 10.
        escolha.getListView().performItemClick(null, 2, 2);
        escolha.getListView().setItemChecked(2, true);
        escolha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The choice must reach the server as desconto_maximo "10" and be stored locally as 10.
        assertTrue("o desconto não foi ao servidor", esperar(() -> {
            for (Requisicao r : recebidasDesde(inicio)) {
                if (r.caminho.equals("/api/taxista/filtros") && "10".equals(r.p("desconto_maximo"))) return true;
            }
            return false;
        }));
        assertTrue(esperar(() -> Integer.valueOf(10).equals(TaxiSetupObj.carregar(app()).getDesconto_maximo())));

        // De volta do menu, a barra do período vem recolhida: o toque a abre e a seta troca o período.
        ActivityController<?> controle = ultimaAberta;
        // controle holds the main screen's controller, taken before the menu opens. The pause and
        // resume below act out the return from the menu.
        principal.findViewById(R.id.btnContinueHeader).performClick();
        abrir(ConfiguracaoTaxistaActivity.class);
        controle.pause().resume();
        idle();
        // The period bar comes back collapsed. The tap expands it, and time is advanced before the
        // arrow is checked with isShown.
        principal.findViewById(R.id.PeriodoView_layCollapsed).performClick();
        avancar(1000, 100);
        View seta = principal.findViewById(R.id.PeriodoView_layPeriodoEsquerda);
        assertTrue("as setas do período não apareceram", seta.isShown());
        // Request count before the arrow tap, so only the request that tap causes is searched.
        int antes = ServidorFalso.get().recebidas().size();
        seta.performClick();
        assertTrue("o período não foi pedido", esperar(() -> {
            for (Requisicao r : recebidasDesde(antes)) {
                // The left arrow must ask the server for the summary of ULTIMA_SEMANA.
                if (r.caminho.equals("/api/ganhos/resumo")
                        && PeriodoView.FiltroPeriodo.ULTIMA_SEMANA.getSigla().equals(r.p("periodo"))) return true;
            }
            return false;
        }));
    }

    // ---- oferta na tela principal ----

    @Test
    public void ofertaNaTelaPrincipalRecusadaFicaDeForaEAceitaAbreOAcompanhamento() throws Exception {
        logar();
        MainTaxistaActivity principal = abrirPrincipal();
        // Each ride id comes from the server. perdida and aceita start at -1 so that liberar skips
        // them if the test fails early.
        int recusada = RotasCorridas.solicitarCorrida(-23.5503, -46.6340, "Praça da Sé, 100", "Sé",
                -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Marina Albuquerque", "11987650001", null);
        int perdida = -1;
        int aceita = -1;
        try {
            // A oferta chega pelo polling e aparece com a contagem.
            new SE_CorridasDisponiveis(app()).execute();
            // After one polling run started by hand, the offer shows with its ride number.
            assertTrue("a oferta não apareceu", esperar(() ->
                    principal.findViewById(R.id.layAceitarCorrida).getVisibility() == View.VISIBLE));
            assertEquals(String.valueOf(recusada), ((TextView) principal.findViewById(R.id.os)).getText().toString());

            // Dragging the reject bar stores the id in RejeitarListSetupObj and hides the offer.
            arrastar(principal.findViewById(R.id.seekRejeitar));
            assertTrue(RejeitarListSetupObj.getInstance().isSolicitacaoIDRejected(String.valueOf(recusada)));
            assertEquals(View.GONE, principal.findViewById(R.id.layAceitarCorrida).getVisibility());

            // A corrida que o passageiro desiste antes do aceite é perdida: o app avisa e segue livre.
            perdida = RotasCorridas.solicitarCorrida(-23.5504, -46.6341, "Rua Boa Vista, 20", "Sé",
                    -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Rafael Nogueira", "11987650002", null);
            final String idPerdida = String.valueOf(perdida);
            // The previous poll left its static locks set; clearing them lets the next poll run
            // now.
            resetarPolling();
            new SE_CorridasDisponiveis(app()).execute();
            assertTrue("a oferta perdida não apareceu", esperar(() ->
                    principal.findViewById(R.id.layAceitarCorrida).getVisibility() == View.VISIBLE
                            && idPerdida.equals(((TextView) principal.findViewById(R.id.os)).getText().toString())));
            // The passenger cancels before the driver accepts, so the accept meets a ride that is
            // no longer available.
            RotasCorridas.cancelarPeloPassageiro(perdida);
            arrastar(principal.findViewById(R.id.seekAceitar));
            assertTrue("a perda não foi avisada", esperar(() -> "Esta solicitação não está mais disponível.".equals(ShadowToast.getTextOfLatestToast())));
            // After losing the ride, the driver stays free.
            assertEquals(StatusTaxiEnum.LIVRE, TaxiSetupObj.carregar(app()).getStatus());
            avancar(1000, 100);

            aceita = RotasCorridas.solicitarCorrida(-23.5505, -46.6342, "Rua Direita, 50", "Sé",
                    -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Rafael Nogueira", "11987650002", null);
            final String idAceita = String.valueOf(aceita);
            resetarPolling();
            new SE_CorridasDisponiveis(app()).execute();
            assertTrue("a segunda oferta não apareceu", esperar(() ->
                    principal.findViewById(R.id.layAceitarCorrida).getVisibility() == View.VISIBLE
                            && idAceita.equals(((TextView) principal.findViewById(R.id.os)).getText().toString())));
            // Showing the offer records it on the server under exibicao_aceite.
            assertTrue("a exibição não foi registrada", esperar(() -> {
                for (Requisicao r : ServidorFalso.get().recebidas()) {
                    if (r.caminho.equals("/api/solicitacao/exibicao_aceite") && idAceita.equals(r.p("solicitacaoID"))) return true;
                }
                return false;
            }));

            // Accepting opens the ride screen, marks the ride ACEITO and the driver busy, and
            // stores the ride as the current one.
            arrastar(principal.findViewById(R.id.seekAceitar));
            assertNotNull("o acompanhamento não abriu", esperarTela(DetalhesCorridaActivity.class));
            assertEquals(Corrida.ACEITO, RotasCorridas.statusCorrida(aceita));
            assertEquals(StatusTaxiEnum.OCUPADO, TaxiSetupObj.carregar(app()).getStatus());
            assertEquals(idAceita, SolicitacaoSetupObj.carregar(app()).getSolicitacaoID());
        } finally {
            // Runs even when an assertion fails; ids still at -1 are skipped.
            liberar(recusada, perdida, aceita);
        }
    }

    // ---- abertura de corrida (maçaneta) ----

    @Test
    public void aberturaDeCorridaPeloMenuCriaAceitaEAbreOAcompanhamento() throws Exception {
        logar();
        // Sets the driver's position on both sides before a ride is opened from that spot.
        posicionar(-23.5503, -46.6340);
        MainTaxistaActivity principal = abrirPrincipal();
        principal.findViewById(R.id.btnContinueHeader).performClick();
        ConfiguracaoTaxistaActivity menu = abrir(ConfiguracaoTaxistaActivity.class);
        // The menu must offer the option to open a ride.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtMenuAbrirCorrida).getVisibility());
        menu.findViewById(R.id.txtMenuAbrirCorrida).performClick();
        AbrirCorridaActivity abertura = abrir(AbrirCorridaActivity.class);

        int inicio = ServidorFalso.get().recebidas().size();
        abertura.findViewById(R.id.btnAbrirCorridaAtivo).performClick();
        // Sem endereço para a posição, o geocoder do aparelho é consultado três vezes, com 2 s de pausa.
        assertTrue("a corrida não foi aberta", esperar(() -> !Util.ehVazio(TaxiSetupObj.carregar(app()).getAutoAceitarSolId()), 1000));
        // The id of the opened ride is read from the stored auto-accept id.
        int id = Integer.parseInt(TaxiSetupObj.carregar(app()).getAutoAceitarSolId());
        try {
            // A corrida aberta (sem o nome, que a central não pede) chega pelo polling e é aceita sozinha.
            resetarPolling();
            new SE_CorridasDisponiveis(app()).execute();
            // The polled offer is accepted without a tap and opens the ride screen showing that
            // id.
            DetalhesCorridaActivity detalhes = abrir(DetalhesCorridaActivity.class);
            assertEquals(String.valueOf(id), ((TextView) detalhes.findViewById(R.id.txtNumOS)).getText().toString());
            assertEquals(Corrida.ACEITO, RotasCorridas.statusCorrida(id));
            boolean aceite = false;
            // The accept request for this id must be among the requests sent after the ride was
            // opened.
            for (Requisicao r : recebidasDesde(inicio)) {
                aceite |= r.caminho.equals("/api/solicitacao/aceitar") && String.valueOf(id).equals(r.p("id"));
            }
            assertTrue(aceite);
        } finally {
            liberar(id);
        }
    }

    // ---- corrida do aceite ao fim ----

    @Test
    public void corridaVaiDaChegadaAoFimPeloAcompanhamento() throws Exception {
        // Corrida de empresa aberta pela central, que requer finalização.
        int id = corridaAceita(RotasCorridas.solicitarCorridaPelaCentral(-23.5503, -46.6340, "Praça da Sé, 100", "Sé",
                -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Marina Albuquerque", "11987650001", "Construtora Alfa", "AUT-2231"));
        try {
            // The main screen finds the accepted ride and opens its ride screen.
            DetalhesCorridaActivity detalhes = abrirAcompanhamento(id);

            // Na partida o app avisa que passou perto (A); o polling consulta o status antes da chegada.
            ligarPolling();
            // GPSDataObj takes longitude first, then latitude. This fix is at the start point, so
            // the app must register event A.
            LocationGooglePlayRetriever.getInstance(app()).didReceiveNewLocationFix(new GPSDataObj(-46.6340, -23.5503));
            assertTrue("a passagem perto da partida não foi registrada", esperar(() -> registrou(id, "A")));
            // Thirty seconds of main-looper time let the status polling fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue("o status não foi consultado", esperar(() -> recebeu("/api/solicitacao/status", String.valueOf(id))));
            avancar(500, 100);

            // Chegou ao local: C.
            arrastar(detalhes.findViewById(R.id.seekRegistro));
            // Dragging the registration bar at the start point registers event C.
            assertTrue("a chegada não foi registrada", esperar(() -> registrou(id, "C")));
            // O polling do status vê a corrida mudada e busca os detalhes: o percurso é o mesmo.
            String checksum = SolicitacaoSetupObj.carregar(app()).getChecksum();
            // The status reply is fetched by hand and handed to MessageController as if polling
            // had delivered it. A changed checksum shows the details were fetched again.
            StatusCorridaTaxistaObj[] status = new StatusCorridaTaxistaObj[1];
            new StatusCorridaTaxistaService(app(), (erro, r) -> status[0] = (StatusCorridaTaxistaObj) r)
                    .enviar(new StatusCorridaTaxistaObj(TOKEN, String.valueOf(TAXISTA), String.valueOf(id), null));
            assertTrue(esperar(() -> status[0] != null));
            MessageController.getInstance(app()).notificationFromPollingArrived(status[0]);
            assertTrue("os detalhes não foram buscados", esperar(() -> !checksum.equals(SolicitacaoSetupObj.carregar(app()).getChecksum())));
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 113 must not be posted, since the route is unchanged.
            assertNull("percurso alterado sem mudança", shadowOf(nm).getNotification(113));
            avancar(500, 100);
            // Passageiro a bordo: E.
            arrastar(detalhes.findViewById(R.id.seekRegistro));
            // The next drag starts the ride, which becomes EM_ANDAMENTO on the server.
            assertTrue("o início não foi registrado", esperar(() -> Corrida.EM_ANDAMENTO.equals(RotasCorridas.statusCorrida(id))));
            avancar(500, 100);
            // The payment line starts with "Dinheiro".
            assertTrue(((TextView) detalhes.findViewById(R.id.txtPagamento)).getText().toString().startsWith("Dinheiro"));

            // Fim: longe do destino e rápido demais, o app pergunta antes.
            arrastar(detalhes.findViewById(R.id.seekRegistro));
            // Far from the destination and after a short ride, finishing asks for confirmation
            // first; the finish button is found by its text.
            assertTrue("o aviso do fim não apareceu", esperar(() -> dialogo() != null));
            clicarBotao(dialogo(), app().getString(R.string.finalizarCorrida));

            // O valor do taxímetro, depois a avaliação do passageiro.
            assertTrue("o valor não apareceu", esperar(() -> detalhes.findViewById(R.id.layValorCorrida).getVisibility() == View.VISIBLE));
            EditText valor = detalhes.findViewById(R.id.edtValorCorrida);
            // O taxista seleciona o valor do taxímetro e digita o seu, tecla por tecla.
            valor.setSelection(0, valor.length());
            // The selection makes the first key replace the meter's value. The digits 3, 8, 7 and
            // 0 end up as "38,70", with the last two as cents.
            for (char tecla : "3870".toCharArray()) {
                valor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + tecla - '0'));
                valor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + tecla - '0'));
            }
            assertEquals("38,70", valor.getText().toString());
            detalhes.findViewById(R.id.btnEnviarValor).performClick();
            // Lets the rating bottom sheet attach before it is looked up by its tag.
            idle();
            AvaliarPassageiroBottomSheet avaliar = (AvaliarPassageiroBottomSheet) detalhes.getSupportFragmentManager()
                    .findFragmentByTag(AvaliarPassageiroBottomSheet.TAG);
            assertNotNull("a avaliação não abriu", avaliar);
            ((RatingBar) avaliar.getView().findViewById(R.id.ratingPassageiro)).setRating(5);
            avaliar.getView().findViewById(R.id.btnEnviarAvaliacao).performClick();

            // Antes do envio, o endereço do fim é buscado como na abertura.
            assertTrue("a corrida não foi finalizada", esperar(() -> Corrida.FINALIZADO.equals(RotasCorridas.statusCorrida(id)), 1000));
            // The server must store 38.70 for this ride; the value is compared within 0.001.
            assertEquals(38.70, RotasCorridas.corridasFinalizadas(TAXISTA).stream()
                    .filter(f -> f.get("id").getAsInt() == id).findFirst().get().get("valor").getAsDouble(), 0.001);
            // A tela principal leva à autorização da corrida de empresa.
            abrir(MainTaxistaActivity.class);
            // For a company ride, the main screen leads on to the authorization screen, which
            // shows the authorization number.
            AutorizacaoActivity autorizacao = abrir(AutorizacaoActivity.class);
            assertTrue(((TextView) autorizacao.findViewById(R.id.txtNumeroAutorizacao)).getText().toString().contains("AUT-2231"));

            // Cada registro leva a posição do aparelho (a partida).
            for (Requisicao r : recebidasDesde(0)) {
                // Every event sent for this ride carries the start position set in corridaAceita,
                // because the device is never moved in this test.
                if (r.caminho.equals("/api/solicitacao/registrar_evento") && String.valueOf(id).equals(r.p("id"))) {
                    assertEquals(-23.5503, r.decimal("lat"), 1e-6);
                    assertEquals(-46.6340, r.decimal("lng"), 1e-6);
                }
            }
        } finally {
            liberar(id);
        }
    }

    // ---- cancelamento pelo taxista ----

    @Test
    public void cancelarPeloAcompanhamentoComMotivoVoltaAoPainel() throws Exception {
        // The ride is accepted through the service, not through the screen.
        int id = corridaAceita();
        int outra = -1;
        try {
            DetalhesCorridaActivity detalhes = abrirAcompanhamento(id);

            detalhes.findViewById(R.id.btnCancelar).performClick();
            // The dialog holding R.id.list is the reasons dialog.
            assertTrue("os motivos não apareceram", esperar(() -> dialogo() != null
                    && dialogo().findViewById(R.id.list) != null));
            Dialog motivos = dialogo();
            ListView lista = motivos.findViewById(R.id.list);
            assertTrue(lista.getAdapter().getCount() > 0);
            // Cada linha mostra o texto do motivo (no idioma do aparelho do teste, o inglês).
            View motivo = lista.getAdapter().getView(0, null, lista);
            // The first reason, in the English locale the tests run under.
            assertEquals("Passenger did not show up", ((TextView) motivo).getText().toString());
            // Selecting the row and then pressing OK sends the cancellation.
            lista.performItemClick(motivo, 0, lista.getAdapter().getItemId(0));
            motivos.findViewById(R.id.btnOK).performClick();

            assertTrue("a corrida não foi cancelada", esperar(() -> Corrida.CANCELADO.equals(RotasCorridas.statusCorrida(id))));
            assertNotNull("a tela principal não voltou", esperarTela(MainTaxistaActivity.class));
            // The stored ride records that the driver cancelled it.
            assertTrue(SolicitacaoSetupObj.carregar(app()).getCanceladaPeloTaxista());

            // A corrida que o passageiro cancela volta ao painel, que mostra o motivo.
            outra = corridaAceita();
            abrirAcompanhamento(outra);
            ligarPolling();
            // With polling running, the passenger's cancellation is picked up during the 30
            // seconds of looper time.
            RotasCorridas.cancelarPeloPassageiro(outra);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            abrir(MainTaxistaActivity.class);
            // O aviso de quem cancelou só aparece com o motivo.
            assertTrue("o motivo do cancelamento não apareceu", esperar(() -> dialogo() != null
                    && textos(dialogo().getWindow().getDecorView()).toString().contains(app().getString(R.string.msgCancelamentoPessoa, "Passageiro"))));
        } finally {
            liberar(id, outra);
        }
    }

    // ---- edição do cadastro ----

    @Test
    public void meuCadastroPeloMenuAbreOsDadosDoServidorEAtualizaONome() throws Exception {
        logar();
        Taxista t = RotasCadastro.taxista(TAXISTA);
        String nome = t.nome;
        String cor = t.cadastro.getAsJsonObject("veiculo").get("cor").getAsString();
        // A cor guardada como o app a envia, sem "#".
        t.cadastro.getAsJsonObject("veiculo").addProperty("cor", cor.replace("#", ""));
        // The vehicle colour is stored without "#" for this test; the finally block puts back the
        // name and the colour.
        try {
            MainTaxistaActivity principal = abrirPrincipal();
            principal.findViewById(R.id.btnContinueHeader).performClick();
            ConfiguracaoTaxistaActivity menu = abrir(ConfiguracaoTaxistaActivity.class);
            menu.findViewById(R.id.txtMenuMeuCadastro).performClick();

            // A edição abre na conferência, com tudo preenchido pelo servidor; o veículo, com a cor.
            CadastroEtapaMenuActivity conferencia = abrir(CadastroEtapaMenuActivity.class);
            // Opened from the menu, the registration is in edit mode, with the personal data step
            // already complete.
            assertTrue(conferencia.isEditMode());
            assertFalse(conferencia.getEtapasIncompletas().contains(CadastroEtapaEnum.ETAPA_DADOS_PESSOAIS));
            conferencia.onEtapaSelecionada(CadastroEtapaEnum.ETAPA_VEICULO);
            // The vehicle step shows the stored colour by its name, "Branco".
            assertEquals("Branco", ((TextView) abrir(CadastroEtapaVeiculoActivity.class).findViewById(R.id.cor)).getText().toString());
            conferencia.onEtapaSelecionada(CadastroEtapaEnum.ETAPA_DADOS_PESSOAIS);

            CadastroEtapaDadosPessoaisActivity dados = abrir(CadastroEtapaDadosPessoaisActivity.class);
            EditText campoNome = dados.findViewById(R.id.nomeCompleto);
            assertEquals(nome, campoNome.getText().toString());
            // The new name goes in through the ViewModel; idle lets its observers enable the
            // continue button.
            new ViewModelProvider(dados).get(CadastroDadosPessoaisViewModel.class).getDadosPessoais().setNome("João da Silva Souza");
            idle();
            assertTrue(dados.findViewById(R.id.btnContinuar).isEnabled());
            dados.findViewById(R.id.btnContinuar).performClick();

            // The server's record must take the new name; then the screen closes with the success
            // toast.
            assertTrue("o servidor não recebeu a alteração", esperar(() -> "João da Silva Souza".equals(t.nome)));
            assertTrue(esperar(dados::isFinishing));
            assertEquals(app().getString(R.string.cadastroAtualizadoSucesso), ShadowToast.getTextOfLatestToast());
        } finally {
            // Server fields are restored under the server's lock, like the other writes to its
            // state in this class.
            synchronized (ServidorFalso.get()) {
                t.nome = nome;
                t.cadastro.addProperty("nome", nome);
                t.cadastro.getAsJsonObject("veiculo").addProperty("cor", cor);
            }
        }
    }

    // ---- oferta sobre os outros apps ----

    @Test
    public void ofertaFlutuanteComOAppAoFundoAceitaAbreOAcompanhamento() throws Exception {
        logar();
        configurarCentral(c -> { });
        posicionar(-23.5503, -46.6340);
        // With overlays allowed, offers appear as a window over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        // Uma corrida que o passageiro cancela antes do aceite é perdida: a janela fecha.
        int perdida = RotasCorridas.solicitarCorrida(-23.5504, -46.6341, "Rua Boa Vista, 20", "Sé",
                null, null, null, null, "Rafael Nogueira", "11987650002", null);
        // This ride has no destination.
        try {
            new SE_CorridasDisponiveis(app()).execute();
            // The window is found among the views the WindowManager holds.
            assertTrue("a oferta perdida não apareceu", esperar(() -> janelaDeAceite() != null));
            RotasCorridas.cancelarPeloPassageiro(perdida);
            avancar(1000, 100);
            janelaDeAceite().findViewById(R.id.btnAceitar).performClick();
            // The tap meets a ride that is no longer available and brings up the toast.
            aguardar("a perda avisada", () -> "Esta solicitação não está mais disponível.".equals(ShadowToast.getTextOfLatestToast()));
            // Fecha logo, antes de a contagem do aceite (15 s) acabar.
            assertTrue("a janela da corrida perdida não fechou", esperar(() -> janelaDeAceite() == null, 10));
            // O alerta para com a janela, mesmo quando o som não pôde tocar.
            assertFalse("a vibração do alerta não parou", shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        } finally {
            liberar(perdida);
        }
        int id = RotasCorridas.solicitarCorrida(-23.5503, -46.6340, "Praça da Sé, 100", "Sé",
                -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Marina Albuquerque", "11987650001", null);
        try {
            resetarPolling();
            new SE_CorridasDisponiveis(app()).execute();
            assertTrue("a oferta flutuante não apareceu", esperar(() -> janelaDeAceite() != null));
            View aceite = janelaDeAceite();
            // The number label may hold other text, so only its digits are compared with the id.
            assertEquals(String.valueOf(id), ((TextView) aceite.findViewById(R.id.txtOS)).getText().toString().replaceAll("\\D", ""));
            // Showing the offer records it on the server under avistar.
            assertTrue("a oferta não foi avistada", esperar(() -> recebeu("/api/solicitacao/avistar", String.valueOf(id))));

            avancar(1000, 100);
            aceite.findViewById(R.id.btnAceitar).performClick();
            assertNotNull("o acompanhamento não abriu", esperarTela(DetalhesCorridaActivity.class));
            assertEquals(Corrida.ACEITO, RotasCorridas.statusCorrida(id));
            assertEquals(String.valueOf(id), SolicitacaoSetupObj.carregar(app()).getSolicitacaoID());
            // Accepting closes the overlay window as well as opening the ride screen.
            assertTrue("a janela flutuante não fechou", esperar(() -> janelaDeAceite() == null));
        } finally {
            liberar(id);
        }
    }

    // ---- contato pelo acompanhamento ----

    @Test
    public void ligarEMensagemPeloAcompanhamento() throws Exception {
        int id = corridaAceita();
        int porTelefone = -1;
        try {
            DetalhesCorridaActivity detalhes = abrirAcompanhamento(id);

            // Ligação mascarada pela central.
            detalhes.findViewById(R.id.btnLigar).performClick();
            // The call is requested from the server, and a dialog tells the driver a call is on
            // its way.
            assertTrue("a ligação não foi pedida", esperar(() -> recebeu("/api/solicitacao/ligar", String.valueOf(id))));
            assertTrue(textos(dialogo().getWindow().getDecorView()).toString().contains(app().getString(R.string.voceReceberaLigacao)));
            fecharDialogo(dialogo());

            // Mensagem: à central abre o chat privativo; ao passageiro que pediu pelo app(), o chat da corrida.
            detalhes.findViewById(R.id.btnMensagem).performClick();
            // The message button first asks whom to write to.
            assertEquals(app().getString(R.string.pra_quem), ((TextView) dialogo().findViewById(R.id.txtTitle)).getText().toString());
            dialogo().findViewById(R.id.btnCentral).performClick();
            Intent chat = esperarTela(MensagensActivity.class);
            assertNotNull("o chat com a central não abriu", chat);
            // The chat with the central is a private conversation, not a group.
            assertFalse(((Conversa) chat.getSerializableExtra("br.com.dravotro.drivermachine")).isGrupo());

            detalhes.findViewById(R.id.btnMensagem).performClick();
            dialogo().findViewById(R.id.btnPassageiro).performClick();
            Intent conversaPassageiro = esperarTela(MensagensActivity.class);
            assertNotNull("o chat com o passageiro não abriu", conversaPassageiro);
            // The passenger chat is tied to the ride through the intent extra.
            assertEquals(String.valueOf(id), conversaPassageiro.getStringExtra(MensagensActivity.INTENT_SOLICITACAO_ID));
            MensagensActivity chatPassageiro = Robolectric.buildActivity(MensagensActivity.class, conversaPassageiro).setup().get();
            ((EditText) chatPassageiro.findViewById(R.id.edtMensagem)).setText("Estou chegando");
            chatPassageiro.findViewById(R.id.btnEnviarMensagem).performClick();
            // Sending posts the text, together with the ride id, to the mensageria send route.
            assertTrue("a mensagem ao passageiro não chegou", esperar(() -> {
                for (Requisicao r : ServidorFalso.get().recebidas()) {
                    if (r.caminho.equals("/api/mensageria/enviar") && String.valueOf(id).equals(r.p("solicitacaoId"))
                            && "Estou chegando".equals(r.p("tx"))) return true;
                }
                return false;
            }));

            // Ao passageiro que pediu por telefone à central, um SMS pronto.
            liberar(id);
            // The first ride was released, so the driver is free for this one. For a ride the
            // central booked by phone, messaging the passenger offers templates sent by SMS.
            porTelefone = corridaAceita(RotasCorridas.solicitarCorridaPelaCentral(-23.5503, -46.6340, "Praça da Sé, 100", "Sé",
                    -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Rafael Nogueira", "11987650002", null, null));
            abrirAcompanhamento(porTelefone).findViewById(R.id.btnMensagem).performClick();
            dialogo().findViewById(R.id.btnPassageiro).performClick();
            ListView modelos = dialogo().findViewById(R.id.list);
            // Picks the first template.
            modelos.performItemClick(modelos.getAdapter().getView(0, null, modelos), 0, 0);
            Intent sms;
            while ((sms = shadowOf(app()).getNextStartedActivity()) != null && !Intent.ACTION_SENDTO.equals(sms.getAction())) ;
            // The queue is drained until an ACTION_SENDTO intent appears or the queue runs out;
            // its data must be the passenger's smsto address.
            assertNotNull("o SMS ao passageiro não foi preparado", sms);
            assertEquals("smsto:11987650002", sms.getDataString());
        } finally {
            liberar(id, porTelefone);
        }
    }

    // ---- segunda corrida em espera ----

    @Test
    public void pertoDoDestinoASegundaCorridaEntraEmEsperaNaSegundaAba() throws Exception {
        int id = corridaAceita();
        int espera = -1;
        try {
            DetalhesCorridaActivity detalhes = abrirAcompanhamento(id);
            ActivityController<?> controle = ultimaAberta;
            // Registering C and then E, with time advanced in between, puts the ride in progress
            // on both sides.
            arrastar(detalhes.findViewById(R.id.seekRegistro));
            assertTrue(esperar(() -> registrou(id, "C")));
            avancar(500, 100);
            arrastar(detalhes.findViewById(R.id.seekRegistro));
            assertTrue(esperar(() -> Corrida.EM_ANDAMENTO.equals(RotasCorridas.statusCorrida(id))
                    && SolicitacaoSetupObj.carregar(app()).isStatusEmAndamento()));

            // Perto do destino o app avisa que pode receber a próxima.
            ShadowSettings.setCanDrawOverlays(true);
            // The position is set near the destination on both sides and sent as a new fix,
            // longitude first. The ride must then allow a second ride to wait.
            posicionar(-23.5612, -46.6557);
            LocationGooglePlayRetriever.getInstance(app()).didReceiveNewLocationFix(new GPSDataObj(-46.6557, -23.5612));
            assertTrue("a proximidade não foi aceita", esperar(() -> SolicitacaoSetupObj.carregar(app()).isDisponivelSolicitacaoEmEspera(app())));

            espera = RotasCorridas.solicitarCorrida(-23.5610, -46.6550, "Rua Augusta, 10", "Consolação",
                    -23.5503, -46.6340, "Praça da Sé, 100", "Sé", "Rafael Nogueira", "11987650002", null);
            final int idEspera = espera;
            resetarPolling();
            new SE_CorridasDisponiveis(app()).execute();
            assertTrue("a oferta em espera não apareceu", esperar(() -> janelaDeAceite() != null));
            avancar(1000, 100);
            // Accepting while a ride is in progress puts the new ride in EM_ESPERA and stores it
            // as the waiting id; the current ride id stays the same.
            janelaDeAceite().findViewById(R.id.btnAceitar).performClick();

            assertTrue("a corrida não ficou em espera", esperar(() -> Corrida.EM_ESPERA.equals(RotasCorridas.statusCorrida(idEspera))));
            assertTrue(esperar(() -> String.valueOf(idEspera).equals(SolicitacaoSetupObj.carregar(app()).getSolicitacaoEsperaID())));
            assertEquals(String.valueOf(id), SolicitacaoSetupObj.carregar(app()).getSolicitacaoID());

            // De volta ao acompanhamento, a segunda corrida tem a sua aba.
            controle.pause().resume();
            // Pausing and resuming the saved controller acts out the return to the ride screen,
            // which must then show two tabs.
            idle();
            assertEquals(View.VISIBLE, detalhes.findViewById(R.id.layAbaDuasCorridas).getVisibility());
            detalhes.findViewById(R.id.txtTabCorridaSeguinte).performClick();
            View seguinte = detalhes.findViewById(R.id.fragmentCorridaSeguinte);
            assertEquals(View.VISIBLE, seguinte.getVisibility());
            assertEquals(String.valueOf(idEspera), ((TextView) seguinte.findViewById(R.id.txtNumOS)).getText().toString());
            // The second tab shows the waiting ride's number and its payment.
            assertEquals("Dinheiro", ((TextView) seguinte.findViewById(R.id.txtPagamento)).getText().toString());
        } finally {
            liberar(id, espera);
        }
    }

    // ---- apoio ----

    /**
     * Entra como o taxista 1 no aparelho (TaxiSetupObj e token) e o deixa logado e livre no
     * servidor.
     */
    /** A central manda um push do tipo dado, com o texto, como o Firebase o entrega. */
    private void push(String tipo, String mensagem) {
        // Builds the data map under the type and message keys, the way Firebase delivers a data
        // push, and hands it straight to a freshly created messaging service. idle then runs
        // whatever that posted to the main looper.
        Map<String, String> dados = new HashMap<>();
        dados.put(GCMConstants.PUSH_CHAVE_TIPO, tipo);
        dados.put(GCMConstants.PUSH_CHAVE_MENSAGEM, mensagem);
        Robolectric.buildService(TxmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("txm").setData(dados).build());
        idle();
    }

    /** A janela de aceite que o app pôs sobre os outros apps, ou null. */
    private View janelaDeAceite() {
        // The shadow of the WindowManager exposes the views added to it. The accept window is the
        // one holding both btnAceitar and txtOS.
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl janelas = Shadow.extract(wm);
        for (View v : janelas.getViews()) {
            if (v.findViewById(R.id.btnAceitar) != null && v.findViewById(R.id.txtOS) != null) return v;
        }
        return null;
    }

    private boolean recebeu(String caminho, String solicitacao) {
        // Matches the path and any parameter value equal to the given id, whatever the parameter's
        // key.
        for (Requisicao r : ServidorFalso.get().recebidas()) {
            if (r.caminho.equals(caminho) && r.params.containsValue(solicitacao)) return true;
        }
        return false;
    }

    /** Posição atual do aparelho, como o GPS a guardaria. */
    private void posicionar(double lat, double lng) {
        // Saves the fix on the device (GPSDataObj takes longitude first) and sets the taxista's
        // coordinates on the server, under the server's lock.
        UltimaPosicaoSetupObj.carregar(app()).salvarLocalizacao(app(), new GPSDataObj(lng, lat));
        Taxista t = RotasCadastro.taxista(TAXISTA);
        synchronized (ServidorFalso.get()) {
            t.latitude = lat;
            t.longitude = lng;
        }
    }

    /** Uma corrida da Praça da Sé à Paulista, já aceita pelo taxista 1 (parado na partida). */
    private int corridaAceita() throws InterruptedException {
        // The default ride between two fixed points, requested from the server and then accepted.
        return corridaAceita(RotasCorridas.solicitarCorrida(-23.5503, -46.6340, "Praça da Sé, 100", "Sé",
                -23.5614, -46.6559, "Avenida Paulista, 1578", "Bela Vista", "Marina Albuquerque", "11987650001", null));
    }

    /** A corrida pedida, já aceita pelo taxista 1 (parado na partida). */
    private int corridaAceita(int id) throws InterruptedException {
        // Logs in and places the driver at the start point before accepting.
        logar();
        posicionar(-23.5503, -46.6340);
        AtomicReference<Serializable> resposta = new AtomicReference<>();
        AceitarCorridaObj aceite = new AceitarCorridaObj();
        aceite.setId(String.valueOf(id));
        aceite.setUser_id(TOKEN);
        aceite.setTaxista_id(String.valueOf(TAXISTA));
        aceite.setEstadoAceite(0);
        new AceitarCorridaService(app(), new ICallbackIncompletePost() {
            @Override
            public void callback(String erro, Serializable obj) {
                // Success and failure both set a value, with a null reply stored as "", so the
                // wait below ends either way. The status assertion that follows then shows whether
                // the accept worked.
                resposta.set(obj == null ? "" : obj);
            }

            @Override
            public void onIncompletePost(Throwable e) {
                resposta.set("");
            }
        }).enviar(aceite);
        assertTrue(esperar(() -> resposta.get() != null));
        assertEquals(Corrida.ACEITO, RotasCorridas.statusCorrida(id));
        return id;
    }

    /** A tela principal busca a corrida ativa no servidor e abre o acompanhamento dela. */
    private DetalhesCorridaActivity abrirAcompanhamento(int id) throws InterruptedException {
        // The main screen opens the active ride, and the ride number on screen must match the id.
        abrirPrincipal();
        DetalhesCorridaActivity detalhes = abrir(DetalhesCorridaActivity.class);
        assertEquals(String.valueOf(id), ((TextView) detalhes.findViewById(R.id.txtNumOS)).getText().toString());
        return detalhes;
    }

    private boolean registrou(int id, String registro) {
        // True once the server has recorded the given event letter for this ride.
        for (Requisicao r : ServidorFalso.get().recebidas()) {
            if (r.caminho.equals("/api/solicitacao/registrar_evento") && String.valueOf(id).equals(r.p("id"))
                    && registro.equals(r.p("registro"))) return true;
        }
        return false;
    }

    /** Deixa as corridas do teste fora do caminho dos outros e o taxista livre. */
    private void liberar(int... ids) {
        // Skips ids that are not positive, which are the -1 placeholders, and leaves finished
        // rides alone. Every other ride is cancelled as if by the passenger, and the driver is set
        // back to LIVRE under the server's lock.
        for (int id : ids) {
            if (id > 0 && !Corrida.FINALIZADO.equals(RotasCorridas.statusCorrida(id))) RotasCorridas.cancelarPeloPassageiro(id);
        }
        Taxista t = RotasCadastro.taxista(TAXISTA);
        synchronized (ServidorFalso.get()) {
            RotasStatus.definir(t, RotasStatus.LIVRE);
        }
    }

    /** O serviço de polling ligado ao MessageController, como depois do login. */
    private void ligarPolling() {
        // Creates the service and registers its binder with Robolectric, so that
        // MessageController's bind receives it when its services start.
        ControlPollingService polling = Robolectric.buildService(ControlPollingService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ControlPollingService.class), polling.onBind(null));
        MessageController.getInstance(app()).iniciarServicos();
        idle();
    }

    /** As travas estáticas do polling de ofertas, para uma nova busca já. */
    private void resetarPolling() throws Exception {
        // Resets every non-final static boolean, long or int field of SE_CorridasDisponiveis to
        // false or 0. Fields of any other type are left as they are.
        for (Field f : SE_CorridasDisponiveis.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            f.setAccessible(true);
            if (f.getType() == boolean.class) f.setBoolean(null, false);
            else if (f.getType() == long.class) f.setLong(null, 0L);
            else if (f.getType() == int.class) f.setInt(null, 0);
        }
    }

    /** O taxista arrasta a barra até o fim e solta. */
    private void arrastar(SeekBar barra) throws Exception {
        // SeekBar keeps its listener in a private field that has no getter, so it is read by
        // reflection. The drag is acted out as start tracking, progress at the maximum, stop
        // tracking, then idle.
        Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
        f.setAccessible(true);
        SeekBar.OnSeekBarChangeListener ouvinte = (SeekBar.OnSeekBarChangeListener) f.get(barra);
        ouvinte.onStartTrackingTouch(barra);
        barra.setProgress(barra.getMax());
        ouvinte.onStopTrackingTouch(barra);
        idle();
    }

    private List<Requisicao> recebidasDesde(int inicio) {
        List<Requisicao> todas = ServidorFalso.get().recebidas();
        // Math.min keeps subList in range when the list is shorter than inicio, which gives an
        // empty list.
        return todas.subList(Math.min(inicio, todas.size()), todas.size());
    }

    /** Toca no botão do diálogo com o texto dado. */
    private void clicarBotao(Dialog d, String texto) {
        // Finds the button by its text among the dialog's views and fails, naming the text, if
        // there is none.
        View b = botaoComTexto(d.getWindow().getDecorView(), texto);
        assertNotNull("botão " + texto, b);
        b.performClick();
        idle();
    }

    private View botaoComTexto(View v, String texto) {
        // Searches depth-first and returns the first visible, clickable TextView whose text equals
        // texto, ignoring case.
        if (v instanceof TextView && v.isShown() && v.isClickable() && texto.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = botaoComTexto(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** A tela principal como a splash a abre, com a configuração da central já carregada. */
    private static MainTaxistaActivity abrirPrincipal() {
        // Loads the central's configuration first and then opens the main screen; time is then
        // advanced so its opening work can run.
        configurarCentral(c -> { });
        MainTaxistaActivity principal = abrirTelaPrincipal();
        avancar(1000, 100);
        return principal;
    }

    /** O diálogo visível mais recente que não é o de progresso. */
    private Dialog dialogo() {
        Dialog achado = null;
        // Each dialog still showing overwrites the previous match, so the last one in the list
        // wins; progress dialogs are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof ProgressDialog)) achado = d;
        }
        return achado;
    }

    /** Toca no botão do diálogo de aviso do app (o único botão visível). */
    private void fecharDialogo(Dialog d) {
        // Presses the first visible Button found depth-first, then lets the main looper run.
        View botao = botaoVisivel(d.getWindow().getDecorView());
        assertNotNull("diálogo sem botão", botao);
        botao.performClick();
        idle();
    }

    private View botaoVisivel(View v) {
        if (v instanceof android.widget.Button && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = botaoVisivel(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}
