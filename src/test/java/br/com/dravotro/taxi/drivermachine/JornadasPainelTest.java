package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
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
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasGanhos;
import br.com.dravotro.taxi.servidor.RotasStatus;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * As jornadas do painel do taxista contra o servidor stand-in, a partir da tela principal: o
 * histórico de corridas e os detalhes (pelo menu), os ganhos por período, o extrato de créditos
 * paginado, o mapa das áreas dinâmicas, a personalização, a tela de novidades, o reinício pelo
 * boot do aparelho e o registro de erro do polling no servidor.
 */
@RunWith(RobolectricTestRunner.class)
public class JornadasPainelTest {

    /** Objetos guardados em campos estáticos "instance", que sobrevivem de um teste ao outro. */
    private static final String[] SINGLETONS = {
            "br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.ConnectivityObj",
            "br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController",
            "br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever",
    };

    private static final int TAXISTA = 1;
    private static final String TOKEN = "token-painel";

    private Application app;

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        ServidorFalso.iniciar();
    }

    @Before
    public void preparar() throws Exception {
        for (String nome : SINGLETONS) {
            try {
                Field f = Class.forName(nome).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                // classe sem instância estática: nada a limpar
            }
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // O aparelho já tem uma posição: a Praça da Sé.
        UltimaPosicaoSetupObj.carregar(app).salvarLocalizacao(app, new GPSDataObj(-46.6340, -23.5503));
        logar();
    }

    // ---- J17: histórico de corridas e detalhes ----

    @Test
    public void historicoPeloMenuListaACorridaFinalizadaEAbreOsDetalhes() throws Exception {
        int corrida = corridaFinalizada("Rua Haddock Lobo, 595", "42.50");
        MainTaxistaActivity principal = abrirTelaPrincipal();

        ConfiguracaoTaxistaActivity menu = abrirPeloMenu(principal);
        menu.findViewById(R.id.txtMenuHistorico).performClick();
        MinhasCorridasActivity historico = abrir(MinhasCorridasActivity.class);

        // A linha da corrida, sob o mês corrente; o tag é a posição na lista.
        ViewGroup lista = historico.findViewById(R.id.layHistorico);
        View[] linha = new View[1];
        assertTrue("a corrida finalizada não apareceu no histórico", esperar(() -> {
            for (int i = 0; i < lista.getChildCount(); i++) {
                View v = lista.getChildAt(i);
                if (v.getTag() != null && "Rua Haddock Lobo, 595".equals(((TextView) v.findViewById(R.id.txtEndereco)).getText().toString())) {
                    linha[0] = v;
                }
            }
            return linha[0] != null;
        }));
        assertEquals(View.GONE, historico.findViewById(R.id.txtMensagem).getVisibility());

        linha[0].performClick();
        MinhasCorridasDetalhesActivity detalhes = abrir(MinhasCorridasDetalhesActivity.class);
        assertTrue("os detalhes não chegaram", esperar(() -> detalhes.findViewById(R.id.layCorridas).getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(corrida), texto(detalhes, R.id.txtCorridaDetalheOS));
        assertEquals(Util.formatarMoeda(42.50, "R$"), texto(detalhes, R.id.txtCorridaDetalheValor));
    }

    // ---- J18: ganhos por período ----

    @Test
    public void ganhosDoDiaETrocaParaASemana() throws Exception {
        corridaFinalizada("Rua Augusta, 1500", "30.00");
        MainTaxistaActivity principal = abrirTelaPrincipal();
        principal.findViewById(R.id.layGanhos).performClick();
        MeusGanhosActivity ganhos = abrir(MeusGanhosActivity.class);

        // Hoje: a quantidade é a das corridas finalizadas hoje no servidor.
        int hoje = finalizadasDesde(inicioDeHoje());
        assertTrue("o resumo de hoje não chegou", esperar(() -> String.valueOf(hoje).equals(texto(ganhos, R.id.txtCorridasValue))));
        assertEquals(View.VISIBLE, ganhos.findViewById(R.id.layResumo).getVisibility());

        // A seta da esquerda passa para esta semana, que é pedida ao servidor.
        int antes = ServidorFalso.get().recebidas().size();
        ganhos.findViewById(R.id.PeriodoView_layPeriodoEsquerda).performClick();
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA, ((PeriodoView) ganhos.findViewById(R.id.periodoView)).getPeriodoAtual());
        Requisicao[] pedido = new Requisicao[1];
        assertTrue(esperar(() -> (pedido[0] = chamada("/api/ganhos/saldo", antes)) != null
                && !"–".equals(texto(ganhos, R.id.txtCorridasValue))));
        assertEquals(PeriodoView.FiltroPeriodo.ESTA_SEMANA.name(), pedido[0].p("periodo"));
        assertTrue(Integer.parseInt(texto(ganhos, R.id.txtCorridasValue)) >= hoje);
    }

    // ---- J19: extrato de créditos paginado ----

    @Test
    public void extratoCarregaAsPaginasSemPerderLancamentos() throws Exception {
        List<String> lancados = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            String nome = "Recarga do extrato " + i + " " + System.nanoTime();
            RotasGanhos.registrarOperacaoCredito(TAXISTA, nome, i);
            lancados.add(nome);
        }
        configurarCentral(true, false);

        // Como o bloco de créditos da tela principal reformulada o abre: a semana.
        Intent pedido = new Intent(app, ExtratoActivity.class);
        pedido.putExtra(ExtratoActivity.INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla());
        ExtratoActivity extrato = Robolectric.buildActivity(ExtratoActivity.class, pedido).setup().get();
        RecyclerView lista = extrato.findViewById(R.id.recyclerExtrato);

        // Primeira página: o cabeçalho e 25 lançamentos.
        assertTrue("a primeira página não chegou", esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 26));
        // Rolar até o fim pede a página seguinte.
        lista.scrollBy(0, 100000);
        assertTrue("a segunda página não chegou", esperar(() -> lista.getAdapter().getItemCount() > 26));
        idleFor(500);

        List<String> nomes = new ArrayList<>();
        RecyclerView.Adapter adapter = lista.getAdapter();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            nomes.add(((TextView) holder.itemView.findViewById(R.id.txtNome)).getText().toString());
        }
        assertEquals("lançamento repetido no extrato", new HashSet<>(nomes).size(), nomes.size());
        for (String nome : lancados) {
            assertTrue("faltou no extrato: " + nome, nomes.contains(nome));
        }
    }

    // ---- J20: mapa das áreas dinâmicas ----

    @Test
    public void areasDinamicasPeloMenuSaoDesenhadasNoMapa() throws Exception {
        MainTaxistaActivity principal = abrirTelaPrincipal();
        ConfiguracaoTaxistaActivity menu = abrirPeloMenu(principal);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtMenuAreasDinamicas).getVisibility());
        int antes = ServidorFalso.get().recebidas().size();
        menu.findViewById(R.id.txtMenuAreasDinamicas).performClick();
        DinamicaAreaActivity dinamica = abrir(DinamicaAreaActivity.class);

        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) dinamica.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        // As áreas ativas perto da posição vêm do servidor; os vértices de cada uma, depois.
        Set<String> tags = new HashSet<>();
        assertTrue("as áreas não foram desenhadas", esperar(() -> {
            tags.clear();
            for (Requisicao r : desde(antes)) {
                if (r.caminho.equals("/api/area_dinamica/vertices")) tags.add(r.p("tag"));
            }
            return !tags.isEmpty() && mapa[0] != null && poligonos(mapa[0]).size() == tags.size();
        }));
        Requisicao ativas = chamada("/api/area_dinamica/ativas", antes);
        assertEquals(-23.5503, ativas.decimal("latitude"), 1e-6);
        assertEquals(String.valueOf(TAXISTA), ativas.p("taxista_id"));
        for (Polygon p : poligonos(mapa[0])) {
            assertTrue(p.getPoints().size() >= 3);
        }
    }

    // ---- J21: personalização ----

    @Test
    public void personalizarPeloMenuGravaAPreferenciaQueOAppLe() throws Exception {
        MainTaxistaActivity principal = abrirTelaPrincipal();
        ConfiguracaoTaxistaActivity menu = abrirPeloMenu(principal);
        menu.findViewById(R.id.txtMenuPersonalizar).performClick();
        ParametrizacaoActivity parametrizacao = abrir(ParametrizacaoActivity.class);
        assertTrue(PreferencesObj.getInstance(app).isPopupMessages());

        // O taxista toca em "Abrir mensagens recebidas" e a opção desmarca.
        ListView lista = ((PreferenceActivity) parametrizacao).getListView();
        int posicao = -1;
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Object item = lista.getAdapter().getItem(i);
            if (item instanceof Preference && "pref_popup_messages".equals(((Preference) item).getKey())) posicao = i;
        }
        assertTrue(posicao >= 0);
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, lista.getAdapter().getItemId(posicao));
        idle();

        assertFalse(PreferencesObj.getInstance(app).isPopupMessages());
    }

    // ---- J23: novidades ----

    @Test
    public void novidadeAbreUmaVezNaTelaPrincipal() throws Exception {
        app.getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", Context.MODE_PRIVATE).edit().clear().commit();
        configurarCentral(false, true);
        Robolectric.buildActivity(MainTaxistaActivity.class).setup();

        TelaNovidadeActivity novidade = abrir(TelaNovidadeActivity.class);
        assertEquals(app.getString(R.string.titulo_novidade_novo_status), texto(novidade, R.id.txtTituloMudanca));
        novidade.findViewById(R.id.btnFechar).performClick();
        assertTrue(novidade.isFinishing());

        // Vista, não abre de novo.
        Robolectric.buildActivity(MainTaxistaActivity.class).setup();
        assertNull(esperarTela(TelaNovidadeActivity.class, 10));
    }

    // ---- J30: boot ----

    @Test
    public void bootReiniciaOPollingSoDoTaxistaLogado() {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        Intent iniciado = shadowOf(app).getNextStartedService();
        assertNotNull("o polling não foi iniciado no boot", iniciado);
        assertEquals(ControlPollingService.class.getName(), iniciado.getComponent().getClassName());
        MessageController.getInstance(app).pararServicos();

        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app);
        taxiObj.setLogado(false);
        taxiObj.salvar(app);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ---- J31: diagnóstico ----

    @Test
    public void gpsDesligadoNoPollingChegaAoServidorComoErro() throws Exception {
        configurarCentral(false, false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int antes = RotasCadastro.errosRegistrados().size();

        ServiceController<ControlPollingService> polling = Robolectric.buildService(ControlPollingService.class).create().startCommand(0, 1);
        try {
            assertTrue("o erro do GPS não chegou ao servidor", esperar(() -> {
                List<JsonObject> erros = RotasCadastro.errosRegistrados();
                for (JsonObject e : erros.subList(antes, erros.size())) {
                    if ("Posicao".equals(e.get("tag").getAsString()) && "Gps desativado".equals(e.get("mensagem").getAsString())
                            && String.valueOf(TAXISTA).equals(e.get("taxista_id").getAsString())) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            polling.destroy();
        }
    }

    // ---- apoio ----

    /** Entra como o taxista 1 no aparelho (TaxiSetupObj e token) e o deixa logado e livre no servidor. */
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
     * A configuração vem da central, como depois do login; as telas reformuladas (extrato) e o
     * botão de status redesenhado, que a central do stand-in tem desligados, são ligados nela.
     */
    private void configurarCentral(boolean reskin, boolean redesignBotaoStatus) throws Exception {
        boolean[] atualizada = new boolean[1];
        ConfiguracaoTaxistaUtil.forceUpdate(app, false, (erro, resposta) -> atualizada[0] = Boolean.TRUE.equals(resposta));
        assertTrue("a configuração não veio da central", esperar(() -> atualizada[0]));
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app);
        config.setUsarReskinEstatisticasExtrato(reskin);
        config.setUsarRedesignBotaoStatus(redesignBotaoStatus);
        config.salvar(app);
    }

    private MainTaxistaActivity abrirTelaPrincipal() throws Exception {
        configurarCentral(false, false);
        MainTaxistaActivity principal = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
        idle();
        return principal;
    }

    /** O botão "Menu" do cabeçalho da tela principal. */
    private ConfiguracaoTaxistaActivity abrirPeloMenu(MainTaxistaActivity principal) throws Exception {
        principal.findViewById(R.id.btnContinueHeader).performClick();
        return abrir(ConfiguracaoTaxistaActivity.class);
    }

    /** O passageiro pede, o taxista aceita, embarca o passageiro e finaliza com o valor (em dinheiro). */
    private int corridaFinalizada(String partida, String valor) throws Exception {
        int id = RotasCorridas.solicitarCorrida(-23.5580, -46.6600, partida);
        Map<String, String> aceite = new LinkedHashMap<>();
        aceite.put("id", String.valueOf(id));
        aceite.put("taxista_id", String.valueOf(TAXISTA));
        aceite.put("user_id", TOKEN);
        aceite.put("estadoAceite", "0");
        assertTrue(post("/api/solicitacao/aceitar", aceite).contains("VITORIA"));

        Map<String, String> embarque = new LinkedHashMap<>();
        embarque.put("id", String.valueOf(id));
        embarque.put("taxista_id", String.valueOf(TAXISTA));
        embarque.put("user_id", TOKEN);
        embarque.put("registro", "E");
        post("/api/solicitacao/registrar_evento", embarque);

        JsonObject solicitacao = new JsonObject();
        solicitacao.addProperty("id", id);
        solicitacao.addProperty("taxista_id", String.valueOf(TAXISTA));
        solicitacao.addProperty("valor_corrida", valor);
        Map<String, String> fim = new LinkedHashMap<>();
        fim.put("user_id", TOKEN);
        fim.put("solicitacao", solicitacao.toString());
        post("/api/solicitacao/finalizar", fim);
        assertEquals("F", RotasCorridas.statusCorrida(id));
        return id;
    }

    private static String post(String caminho, Map<String, String> params) throws Exception {
        StringBuilder corpo = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (corpo.length() > 0) corpo.append('&');
            corpo.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServidorFalso.PORTA_PADRAO + caminho).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int finalizadasDesde(long inicio) {
        int n = 0;
        for (JsonObject f : RotasCorridas.corridasFinalizadas(TAXISTA)) {
            if (f.get("data_hora").getAsLong() >= inicio) n++;
        }
        return n;
    }

    private static long inicioDeHoje() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Os polígonos que o mapa stand-in desenha. */
    @SuppressWarnings("unchecked")
    private static List<Polygon> poligonos(GoogleMap mapa) {
        try {
            Method m = GoogleMap.class.getDeclaredMethod("getPoligonos");
            m.setAccessible(true);
            return new ArrayList<>((List<Polygon>) m.invoke(mapa));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Requisicao> desde(int inicio) {
        List<Requisicao> todas = ServidorFalso.get().recebidas();
        return new ArrayList<>(todas.subList(inicio, todas.size()));
    }

    private static Requisicao chamada(String caminho, int inicio) {
        for (Requisicao r : desde(inicio)) {
            if (r.caminho.equals(caminho)) return r;
        }
        return null;
    }

    /** Espera a tela pedida (declarada no manifesto) ser aberta e a cria com o intent recebido. */
    private <T extends Activity> T abrir(Class<T> tela) throws InterruptedException {
        Intent intent = esperarTela(tela, 300);
        assertNotNull(tela.getSimpleName() + " não foi aberta", intent);
        assertNotNull(tela.getSimpleName() + " fora do manifesto", app.getPackageManager().resolveActivity(intent, 0));
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        idle();
        return activity;
    }

    /** Espera (rodando o looper, enquanto a resposta vem do servidor) a tela pedida ser aberta. */
    private Intent esperarTela(Class<?> tela, int vezes) throws InterruptedException {
        final Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && tela.getName().equals(i.getComponent().getClassName())) achada[0] = i;
            }
            return achada[0] != null;
        }, vezes);
        return achada[0];
    }

    private boolean esperar(BooleanSupplier condicao) throws InterruptedException {
        return esperar(condicao, 300);
    }

    private boolean esperar(BooleanSupplier condicao, int vezes) throws InterruptedException {
        for (int i = 0; i < vezes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condicao.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
