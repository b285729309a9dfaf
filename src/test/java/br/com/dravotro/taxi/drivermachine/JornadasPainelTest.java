/*
 * Drives the driver-panel journeys end to end against the test server, starting from the main
 * screen. Each test builds screens with Robolectric, taps real views, and then uses `esperar` to
 * poll until the server has recorded the expected request or the screen shows the expected data.
 * The tests share state through `ApoioTeste`: the logged-in driver `TAXISTA` and `TOKEN`, the
 * request log read with `chamada`/`chamadas` from a `totalRecebidas()` mark, and
 * `configurarCentral`, which must run before a screen opens so that the screen reads the chosen
 * flags.
 */
package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.DinamicaAreaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ExtratoActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MeusGanhosActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MinhasCorridasActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MinhasCorridasDetalhesActivity;
import br.com.dravotro.taxi.drivermachine.taxista.ParametrizacaoActivity;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasGanhos;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As jornadas do painel do taxista contra o servidor stand-in, a partir da tela principal: o
 * histórico de corridas e os detalhes (pelo menu), os ganhos por período, o extrato de créditos
 * paginado, o mapa das áreas dinâmicas, a personalização, a tela de novidades, o reinício pelo
 * boot do aparelho e o registro de erro do polling no servidor.
 */
@RunWith(RobolectricTestRunner.class)
public class JornadasPainelTest extends ApoioTeste {

    /**
     * Runs before every test. The GPS provider is enabled and a last position is saved before
     * `logar()`, so anything that reads location during or after login already finds one.
     */
    @Before
    public void preparar() {
        // Without an enabled provider, the screens and the polling would treat the GPS as off;
        // only the diagnostic test turns it off again on purpose.
        ligarLocalizacao(LocationManager.GPS_PROVIDER);
        // O aparelho já tem uma posição: a Praça da Sé.
        UltimaPosicaoSetupObj.carregar(app()).salvarLocalizacao(app(), new GPSDataObj(LNG_SE, LAT_SE));
        logar();
    }

    // ---- histórico de corridas e detalhes ----

    @Test
    public void historicoPeloMenuListaACorridaFinalizadaEAbreOsDetalhes() throws Exception {
        // Creates a finished ride on the server for the logged-in driver. The returned id is later
        // matched against the order-number field on the details screen.
        int corrida = corridaFinalizada(TAXISTA, TOKEN, "Rua Haddock Lobo, 595", "42.50");
        MainTaxistaActivity principal = abrirTelaPadrao();

        ConfiguracaoTaxistaActivity menu = abrirPeloMenu(principal);
        menu.findViewById(R.id.txtMenuHistorico).performClick();
        MinhasCorridasActivity historico = abrir(MinhasCorridasActivity.class);

        // A linha da corrida, sob o mês corrente; o tag é a posição na lista.
        ViewGroup lista = historico.findViewById(R.id.layHistorico);
        View[] linha = new View[1];
        // Rows without a tag are skipped, so only list entries count. If several rows match the
        // address, the last one scanned wins; the loop reruns on each poll until a row is found.
        assertTrue("a corrida finalizada não apareceu no histórico", esperar(() -> {
            for (int i = 0; i < lista.getChildCount(); i++) {
                View v = lista.getChildAt(i);
                if (v.getTag() != null && "Rua Haddock Lobo, 595".equals(texto(v, R.id.txtEndereco))) {
                    linha[0] = v;
                }
            }
            return linha[0] != null;
        }));
        // Once rows are listed, the message view must stay hidden.
        assertEquals(View.GONE, historico.findViewById(R.id.txtMensagem).getVisibility());

        linha[0].performClick();
        MinhasCorridasDetalhesActivity detalhes = abrir(MinhasCorridasDetalhesActivity.class);
        // The details are filled in asynchronously, and `layCorridas` becoming visible is the
        // signal that the response has arrived.
        assertTrue("os detalhes não chegaram", esperar(() -> detalhes.findViewById(R.id.layCorridas).getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(corrida), texto(detalhes, R.id.txtCorridaDetalheOS));
        // The expected value is built with the same `Util.formatarMoeda` call, so the check does
        // not depend on how the currency is written out.
        assertEquals(Util.formatarMoeda(42.50, "R$"), texto(detalhes, R.id.txtCorridaDetalheValor));
        // A corrida foi pedida sem bairro.
        String endereco = texto(detalhes, R.id.txtCorridaDetalheEndereco);
        // Concatenating an absent neighborhood into the address would produce the text "null",
        // which is what this rejects.
        assertFalse(endereco, endereco.contains("null"));

        // Outro mês pedido, a lista antiga segue na tela até a resposta: tocar nela não abre nada.
        avancar(1000, 500);
        // `onItemSelected` is called directly for position 0 to request another month. Until that
        // response arrives, the old row is still on screen, and clicking it must start no
        // activity.
        historico.onItemSelected(historico.findViewById(R.id.spMes), null, 0, 0);
        linha[0].performClick();
        assertNull(shadowOf(historico).getNextStartedActivity());
    }

    // ---- ganhos por período ----

    @Test
    public void ganhosDoDiaETrocaParaASemana() throws Exception {
        corridaFinalizada(TAXISTA, TOKEN, "Rua Augusta, 1500", "30.00");
        MainTaxistaActivity principal = abrirTelaPadrao();
        principal.findViewById(R.id.layGanhos).performClick();
        MeusGanhosActivity ganhos = abrir(MeusGanhosActivity.class);

        // Hoje: a quantidade é a das corridas finalizadas hoje no servidor.
        int hoje = finalizadasDesde(inicioDeHoje().getTimeInMillis());
        assertTrue("o resumo de hoje não chegou", esperar(() -> String.valueOf(hoje).equals(texto(ganhos, R.id.txtCorridasValue))));
        assertEquals(View.VISIBLE, ganhos.findViewById(R.id.layResumo).getVisibility());

        // A seta da esquerda passa para esta semana, que é pedida ao servidor.
        int antes = totalRecebidas();
        ganhos.findViewById(R.id.PeriodoView_layPeriodoEsquerda).performClick();
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA, ((PeriodoView) ganhos.findViewById(R.id.periodoView)).getPeriodoAtual());
        Requisicao[] pedido = new Requisicao[1];
        // Both conditions must hold: a request logged after `antes`, and a count label no longer
        // showing the "–" placeholder. Otherwise the reading could come from before the week's
        // response.
        assertTrue(esperar(() -> (pedido[0] = chamada("/api/ganhos/saldo", antes)) != null
                && !"–".equals(texto(ganhos, R.id.txtCorridasValue))));
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.name(), pedido[0].p("periodo"));
        // The week includes today, so the week's count can never be lower than today's.
        assertTrue(Integer.parseInt(texto(ganhos, R.id.txtCorridasValue)) >= hoje);
    }

    // ---- extrato de créditos paginado ----

    @Test
    public void extratoCarregaAsPaginasSemPerderLancamentos() throws Exception {
        List<String> lancados = new ArrayList<>();
        // Thirty credit operations with amounts 1 to 30. `System.nanoTime()` makes every name
        // unique, so entries from earlier runs or tests can't be mistaken for these.
        for (int i = 1; i <= 30; i++) {
            String nome = "Recarga do extrato " + i + " " + System.nanoTime();
            RotasGanhos.registrarOperacaoCredito(TAXISTA, nome, i);
            lancados.add(nome);
        }
        // Turns the reskin on so `ExtratoActivity` uses the paginated `recyclerExtrato` list.
        configurarCentral(true, false);

        // Como o bloco de créditos da tela principal reformulada o abre: a semana.
        Intent pedido = new Intent(app(), ExtratoActivity.class);
        pedido.putExtra(ExtratoActivity.INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla());
        ExtratoActivity extrato = Robolectric.buildActivity(ExtratoActivity.class, pedido).setup().get();
        RecyclerView lista = extrato.findViewById(R.id.recyclerExtrato);

        // Primeira página: o cabeçalho e 25 lançamentos.
        assertTrue("a primeira página não chegou", esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 26));
        // Rolar até o fim pede a página seguinte.
        lista.scrollBy(0, 100000);
        assertTrue("a segunda página não chegou", esperar(() -> lista.getAdapter().getItemCount() > 26));
        // Gives extra time for any further page response to land, so a repeated request would show
        // up as duplicate names below.
        avancar(500, 100);

        // Todo item depois do cabeçalho é um lançamento.
        List<String> nomes = textosDaLista(lista, R.id.txtNome);
        // Every item except the header must carry a `txtNome`; a missing name would make this
        // count fall short.
        assertEquals(lista.getAdapter().getItemCount() - 1, nomes.size());
        // If the set of names is smaller than the list, some entry appeared twice across pages.
        assertEquals("lançamento repetido no extrato", new HashSet<>(nomes).size(), nomes.size());
        for (String nome : lancados) {
            assertTrue("faltou no extrato: " + nome, nomes.contains(nome));
        }
    }

    // ---- mapa das áreas dinâmicas ----

    @Test
    public void areasDinamicasPeloMenuSaoDesenhadasNoMapa() throws Exception {
        MainTaxistaActivity principal = abrirTelaPadrao();
        ConfiguracaoTaxistaActivity menu = abrirPeloMenu(principal);
        // The dynamic-areas menu entry must be visible, because it is tapped next.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtMenuAreasDinamicas).getVisibility());
        int antes = totalRecebidas();
        menu.findViewById(R.id.txtMenuAreasDinamicas).performClick();
        DinamicaAreaActivity dinamica = abrir(DinamicaAreaActivity.class);

        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) dinamica.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        // As áreas ativas perto da posição vêm do servidor; os vértices de cada uma, depois.
        Set<String> tags = new HashSet<>();
        // Rebuilds the set of distinct tags from the vertex requests on each poll. The map is done
        // once it is ready and holds one polygon per tag whose vertices were requested.
        assertTrue("as áreas não foram desenhadas", esperar(() -> {
            tags.clear();
            for (Requisicao r : chamadas("/api/area_dinamica/vertices", antes)) {
                tags.add(r.p("tag"));
            }
            return !tags.isEmpty() && mapa[0] != null && poligonos(mapa[0]).size() == tags.size();
        }));
        Requisicao ativas = chamada("/api/area_dinamica/ativas", antes);
        // The active-areas query must carry the latitude 0.000001 near -23.5503, together with the
        // driver's id.
        assertEquals(-23.5503, ativas.decimal("latitude"), 1e-6);
        assertEquals(String.valueOf(TAXISTA), ativas.p("taxista_id"));
        for (Polygon p : poligonos(mapa[0])) {
            assertTrue(p.getPoints().size() >= 3);
        }

        // Pausada quando vence a espera da próxima consulta, a tela volta a consultar ao ser retomada.
        int segunda = totalRecebidas();
        // Advancing 60 seconds lets the screen's periodic timer fire another active-areas query.
        avancar(60000, 1000);
        assertTrue("a segunda consulta não foi feita", esperar(() -> !chamadas("/api/area_dinamica/ativas", segunda).isEmpty()));
        avancar(1000, 100);
        // While paused, 61 seconds pass, and the mark is taken only after that. So the query
        // asserted next can only come from resuming.
        ultimaAberta.pause();
        avancar(61000, 1000);
        int retomada = totalRecebidas();
        ultimaAberta.resume();
        assertTrue("a consulta não voltou com a tela", esperar(() -> !chamadas("/api/area_dinamica/ativas", retomada).isEmpty()));
    }

    // ---- personalização ----

    @Test
    public void personalizarPeloMenuGravaAPreferenciaQueOAppLe() throws Exception {
        MainTaxistaActivity principal = abrirTelaPadrao();
        ConfiguracaoTaxistaActivity menu = abrirPeloMenu(principal);
        menu.findViewById(R.id.txtMenuPersonalizar).performClick();
        ParametrizacaoActivity parametrizacao = abrir(ParametrizacaoActivity.class);
        assertTrue(PreferencesObj.getInstance(app()).isPopupMessages());

        // O taxista toca em "Abrir mensagens recebidas" e a opção desmarca.
        ListView lista = ((PreferenceActivity) parametrizacao).getListView();
        // Finds the adapter position of the preference with key `pref_popup_messages`; -1 stays if
        // it is absent, which the next assertion rejects.
        int posicao = -1;
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Object item = lista.getAdapter().getItem(i);
            if (item instanceof Preference && "pref_popup_messages".equals(((Preference) item).getKey())) posicao = i;
        }
        assertTrue(posicao >= 0);
        // Builds the item view from the adapter and clicks through the `ListView`, as a tap does,
        // so the preference toggles and saves itself.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, lista.getAdapter().getItemId(posicao));
        idle();

        assertFalse(PreferencesObj.getInstance(app()).isPopupMessages());
    }

    // ---- novidades ----

    @Test
    public void novidadeAbreUmaVezNaTelaPrincipal() throws Exception {
        // Clears the record of seen novelties so the main screen treats the news as new.
        app().getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", Context.MODE_PRIVATE).edit().clear().commit();
        // With the redesigned status button on, opening the main screen must bring up the novelty
        // screen about the new status.
        configurarCentral(false, true);
        Robolectric.buildActivity(MainTaxistaActivity.class).setup();

        TelaNovidadeActivity novidade = abrir(TelaNovidadeActivity.class);
        assertEquals(app().getString(R.string.titulo_novidade_novo_status), texto(novidade, R.id.txtTituloMudanca));
        novidade.findViewById(R.id.btnFechar).performClick();
        assertTrue(novidade.isFinishing());

        // Vista, não abre de novo.
        Robolectric.buildActivity(MainTaxistaActivity.class).setup();
        // After the novelty is closed once, a second main screen must not open it again within the
        // wait.
        assertNull(esperarTela(TelaNovidadeActivity.class, 10));
    }

    // ---- boot ----

    @Test
    public void bootReiniciaOPollingSoDoTaxistaLogado() {
        // Clears the queue so the only started service read next is the one the boot broadcast
        // caused.
        shadowOf(app()).clearStartedServices();
        // `setPackage` limits delivery to this app's own receivers.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        Intent iniciado = shadowOf(app()).getNextStartedService();
        assertNotNull("o polling não foi iniciado no boot", iniciado);
        assertEquals(ControlPollingService.class.getName(), iniciado.getComponent().getClassName());
        // Stops what the first boot started, so the second half begins with no polling running.
        MessageController.getInstance(app()).pararServicos();

        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app());
        // With the driver marked as logged out and saved, a boot must start no service at all.
        taxiObj.setLogado(false);
        taxiObj.salvar(app());
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    // ---- diagnóstico ----

    @Test
    public void gpsDesligadoNoPollingChegaAoServidorComoErro() throws Exception {
        configurarCentral(false, false);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS is disabled only after the `@Before` has enabled it, so the polling service sees
        // it off from its first check.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int antes = RotasCadastro.errosRegistrados().size();

        ServiceController<ControlPollingService> polling = Robolectric.buildService(ControlPollingService.class).create().startCommand(0, 1);
        try {
            // A posição é conferida a cada 30 s de relógio: espera até 40 s.
            assertTrue("o erro do GPS não chegou ao servidor", esperar(() -> {
                List<JsonObject> erros = RotasCadastro.errosRegistrados();
                // Looks only at errors logged after `antes`, so errors from earlier tests don't
                // satisfy this one.
                for (JsonObject e : erros.subList(antes, erros.size())) {
                    if ("Posicao".equals(e.get("tag").getAsString()) && "Gps desativado".equals(e.get("mensagem").getAsString())
                            && String.valueOf(TAXISTA).equals(e.get("taxista_id").getAsString())) {
                        return true;
                    }
                }
                return false;
            }, 400));
        } finally {
            // Destroyed in `finally` so the polling doesn't keep running and sending requests into
            // later tests, even when the assertion fails.
            polling.destroy();
        }
    }

    // ---- apoio ----

    /**
     * A configuração vem da central, como depois do login; as telas reformuladas (extrato) e o
     * botão de status redesenhado, que a central do stand-in tem desligados, são ligados nela.
     */
    private static void configurarCentral(boolean reskin, boolean redesignBotaoStatus) {
        // Both flags are always written, so a screen opened next sees exactly these values,
        // whatever an earlier call left.
        configurarCentral(config -> {
            config.setUsarReskinEstatisticasExtrato(reskin);
            config.setUsarRedesignBotaoStatus(redesignBotaoStatus);
        });
    }

    private static MainTaxistaActivity abrirTelaPadrao() {
        // Both reskin flags are off, so the tests run against the original layouts of the main
        // screen and menu.
        configurarCentral(false, false);
        return abrirTelaPrincipal();
    }

    /** O botão "Menu" do cabeçalho da tela principal. */
    private static ConfiguracaoTaxistaActivity abrirPeloMenu(MainTaxistaActivity principal) {
        principal.findViewById(R.id.btnContinueHeader).performClick();
        return abrir(ConfiguracaoTaxistaActivity.class);
    }

    private static int finalizadasDesde(long inicio) {
        int n = 0;
        for (JsonObject f : RotasCorridas.corridasFinalizadas(TAXISTA)) {
            // A ride counts when its `data_hora` is at or after the given instant in milliseconds,
            // so a ride exactly at midnight counts for that day.
            if (f.get("data_hora").getAsLong() >= inicio) n++;
        }
        return n;
    }

    /** Os polígonos que o mapa stand-in desenha. */
    @SuppressWarnings("unchecked")
    private static List<Polygon> poligonos(GoogleMap mapa) {
        try {
            // `getPoligonos` is not public, so it is read through reflection. The result is copied
            // so that later drawing doesn't change the list a test is checking, and any reflection
            // failure fails the test as an `AssertionError`.
            Method m = GoogleMap.class.getDeclaredMethod("getPoligonos");
            m.setAccessible(true);
            return new ArrayList<>((List<Polygon>) m.invoke(mapa));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
