package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConnectivityObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoManager;
import br.com.dravotro.taxi.drivermachine.widget.FloatingAceiteManager;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasStatus;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * O que os testes contra o servidor stand-in têm em comum: o servidor iniciado, o aparelho limpo e
 * com as permissões dadas, o taxista 1 logado, a espera pelas respostas rodando o looper, as telas
 * que o app abre, as requisições que o servidor recebeu e as corridas feitas direto nele. Os testes
 * a estendem; o comando de início usa as suas partes estáticas.
 */
public abstract class ApoioTeste {

    protected static final int TAXISTA = 1;
    protected static final String TOKEN = "token-taxista";
    protected static final String PASSAGEIRO = "Marina Albuquerque";

    /** Praça da Sé e Avenida Paulista. */
    protected static final double LAT_SE = -23.5503;
    protected static final double LNG_SE = -46.6340;
    protected static final double LAT_PAULISTA = -23.5614;
    protected static final double LNG_PAULISTA = -46.6559;

    private static final long TEMPO_LIMITE_MS = 30000;

    /** A última tela aberta por abrir() ou abrirTelaPrincipal(), para pausar e retomar. */
    protected static ActivityController<?> ultimaAberta;

    /** Objetos guardados em campos estáticos "instance", que sobrevivem de um teste ao outro. */
    private static final Class<?>[] SINGLETONS = {
            TaxiSetupObj.class, FcmConfigObj.class, ConfiguracaoTaxistaSetupObj.class, SolicitacaoSetupObj.class,
            UltimaPosicaoSetupObj.class, DadosPendentesOSSetupObj.class, PreferencesObj.class, ConnectivityObj.class,
            RejeitarListSetupObj.class, CadTaxiObj.class, CorridasDisponiveisTaxiObj.class, MessageController.class,
            LocationGooglePlayRetriever.class, TrajetoManager.class, FloatingAceiteManager.class,
    };

    /** O que o callback de um serviço recebeu. */
    public static class Resposta implements ICallbackIncompletePost {
        /**
         * Volatile because the callback may run on a thread other than the one polling; "chegou"
         * is written last in both methods, so a reader that sees it true also sees "erro", "obj"
         * and "falha".
         */
        public volatile boolean chegou;
        public volatile String erro;
        public volatile Serializable obj;
        public volatile Throwable falha;

        @Override
        public void callback(String erro, Serializable obj) {
            this.erro = erro;
            this.obj = obj;
            this.chegou = true;
        }

        @Override
        public void onIncompletePost(Throwable throwable) {
            this.falha = throwable;
            this.chegou = true;
        }
    }

    @BeforeClass
    public static void iniciarServidor() throws IOException {
        ServidorFalso.iniciar();
    }

    /** O aparelho sem os objetos do teste anterior e com as permissões de localização e notificação. */
    @Before
    public void prepararAparelho() {
        // Runs before the permissions and before any test body, so every object loaded later
        // starts from the saved preferences rather than from the previous test's instance.
        limparInstancias();
        shadowOf(app()).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Esquece os objetos guardados, como quando o app é reiniciado; também o LocalBroadcastManager,
     * que senão entregaria os avisos às telas dos testes anteriores (cada teste tem o seu aparelho:
     * com o GPS ligado num e desligado no outro, as telas trocariam sem fim avisos de mudança do GPS).
     */
    protected static void limparInstancias() {
        for (Class<?> classe : SINGLETONS) {
            // Every class listed must declare a static field named exactly "instance"; otherwise
            // esquecer fails the whole test with an AssertionError.
            esquecer(classe, "instance");
        }
        esquecer(LocalBroadcastManager.class, "mInstance");
    }

    private static void esquecer(Class<?> classe, String campo) {
        try {
            Field f = classe.getDeclaredField(campo);
            f.setAccessible(true);
            // Static field, so the target object is null; afterwards the next access creates a
            // fresh instance.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A localização do aparelho ligada, com os provedores dados. */
    protected static void ligarLocalizacao(String... provedores) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        // With no providers given, only the general location switch is turned on.
        for (String provedor : provedores) {
            shadowOf(lm).setProviderEnabled(provedor, true);
        }
    }

    /** Entra como o taxista 1 no aparelho (TaxiSetupObj e token) e o deixa logado e livre no servidor. */
    protected static void logar() {
        logar(TAXISTA, TOKEN);
    }

    protected static void logar(int taxistaId, String token) {
        Taxista t = RotasCadastro.taxista(taxistaId);
        assertNotNull("taxista " + taxistaId + " no servidor", t);
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app());
        taxiObj.setTaxistaID(String.valueOf(taxistaId));
        taxiObj.setLogin(t.login);
        taxiObj.setNome(t.nome);
        taxiObj.setVeiculoConfirmado(true);
        taxiObj.setLogado(true);
        taxiObj.setStatus(StatusTaxiEnum.LIVRE);
        taxiObj.salvar(app());
        FcmConfigObj fcm = FcmConfigObj.carregar(app());
        fcm.setToken(token);
        fcm.salvar(app());

        // The server's Taxista is changed under the lock of the ServidorFalso instance, the same
        // lock liberarTaxista takes.
        synchronized (ServidorFalso.get()) {
            t.logado = true;
            t.token = token;
            RotasStatus.definir(t, RotasStatus.LIVRE);
        }
    }

    /** O taxista do stand-in que tem senha e veículo confirmado, o que pode entrar. */
    protected static Taxista taxistaLiberado() {
        // Returns the first match in the order RotasCadastro.taxistas() gives.
        for (Taxista t : RotasCadastro.taxistas()) {
            if (t.senha != null && t.veiculoConfirmado) return t;
        }
        throw new AssertionError("o stand-in não tem taxista liberado");
    }

    /** Digita o login e a senha na tela de login e toca em Entrar. */
    protected static void entrar(Activity login, String usuario, String senha) {
        ((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnEntrar).performClick();
    }

    /**
     * A configuração vem da central, como depois do login; "ajuste" liga nela o que a central do
     * stand-in tem desligado.
     */
    protected static void configurarCentral(Consumer<ConfiguracaoTaxistaSetupObj> ajuste) {
        // One-element array so the lambda can write the result; it stays false unless the
        // callback's answer is Boolean.TRUE.
        boolean[] atualizada = new boolean[1];
        ConfiguracaoTaxistaUtil.forceUpdate(app(), false, (erro, resposta) -> atualizada[0] = Boolean.TRUE.equals(resposta));
        assertTrue("a configuração não veio da central", esperar(() -> atualizada[0]));
        // Loaded after the update has arrived, so the adjustment is applied on top of the values
        // that came from the central and then saved.
        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(app());
        ajuste.accept(config);
        config.salvar(app());
    }

    protected static MainTaxistaActivity abrirTelaPrincipal() {
        ultimaAberta = Robolectric.buildActivity(MainTaxistaActivity.class).setup();
        idle();
        return (MainTaxistaActivity) ultimaAberta.get();
    }

    // ---- espera ----

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Anda o relógio "ms" em passos de "passo" ms, dando tempo às respostas do servidor (outras threads). */
    protected static void avancar(long ms, long passo) {
        // Rounds up to whole steps: ms 1000 and passo 300 give 4 steps, 1200 ms of clock. "passo"
        // must be above 0, or the loop never ends.
        for (long t = 0; t < ms; t += passo) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passo));
            // Real sleep so the server's threads can answer before the next step.
            dormir(20);
        }
    }

    /** Anda o relógio (100 ms por vez, até 30 s) enquanto a resposta vem do servidor, até a condição valer. */
    protected static boolean esperar(BooleanSupplier condicao) {
        return esperar(condicao, 300);
    }

    protected static boolean esperar(BooleanSupplier condicao, int vezes) {
        // The condition is only checked after each 100 ms advance, never before the first; 300
        // tries give 30 s of clock and at least 6 s of real sleep.
        for (int i = 0; i < vezes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condicao.getAsBoolean()) return true;
            dormir(20);
        }
        return false;
    }

    /**
     * Sem andar o relógio, roda a fila da thread principal (onde os callbacks são entregues) até a
     * condição valer; falha depois de 15 s.
     */
    protected static void aguardar(String descricao, BooleanSupplier condicao) {
        // Measured in real time, not on the looper's clock, which this method never advances.
        long fim = System.currentTimeMillis() + TEMPO_LIMITE_MS;
        // A condition already true returns at once, without running the queue.
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado: " + descricao, System.currentTimeMillis() < fim);
            idle();
            dormir(10);
        }
    }

    protected static Resposta aguardar(Resposta r) {
        aguardar("resposta do serviço", () -> r.chegou);
        // A callback that arrived through onIncompletePost fails here, with the throwable in the
        // message.
        assertNull("falha de comunicação: " + r.falha, r.falha);
        return r;
    }

    /** O objeto da resposta, que deve ser de sucesso. */
    @SuppressWarnings("unchecked")
    protected static <T extends DefaultObj> T sucesso(Resposta r) {
        // The server's error text is the assertion message.
        assertNotNull(r.erro, r.obj);
        assertTrue(r.erro, ((DefaultObj) r.obj).isSuccess());
        // Unchecked: a response of another type fails with ClassCastException where the caller
        // assigns it.
        return (T) r.obj;
    }

    /** Chama o serviço do aplicativo (criado com o contexto e o callback) com o pedido e aguarda a resposta. */
    protected static Resposta chamar(BiFunction<Context, ICallback, ? extends CoreCommOkHttp> servico, DefaultObj pedido) {
        Resposta r = new Resposta();
        // enviar returning false means no request left, so there is nothing to wait for.
        assertTrue("o serviço não enviou o pedido", servico.apply(app(), r).enviar(pedido));
        return aguardar(r);
    }

    protected static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    // ---- telas ----

    /** Espera a tela pedida ser aberta e devolve o intent dela, ou null. */
    protected static Intent esperarTela(Class<?> tela) {
        return esperarTela(tela, 300);
    }

    protected static Intent esperarTela(Class<?> tela, int vezes) {
        final Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent i;
            // Drains every started activity, not just the first match: other screens' intents are
            // consumed and lost to later calls, and if the screen was started twice the last
            // intent wins.
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && tela.getName().equals(i.getComponent().getClassName())) achada[0] = i;
            }
            return achada[0] != null;
        }, vezes);
        return achada[0];
    }

    /** Espera a tela pedida (declarada no manifesto) ser aberta e a cria com o intent recebido. */
    protected static <T extends Activity> T abrir(Class<T> tela) {
        Intent intent = esperarTela(tela);
        assertNotNull(tela.getSimpleName() + " não foi aberta", intent);
        // Fails if the intent does not resolve to an activity in the manifest, which setup() alone
        // would not catch.
        assertNotNull(tela.getSimpleName() + " fora do manifesto", app().getPackageManager().resolveActivity(intent, 0));
        ActivityController<T> controle = Robolectric.buildActivity(tela, intent).setup();
        // Kept for tests that pause and resume the last opened screen.
        ultimaAberta = controle;
        idle();
        return controle.get();
    }

    protected static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Os textos visíveis, não vazios, da view e das que ela contém, na ordem da tela. */
    protected static List<String> textos(View v) {
        List<String> lista = new ArrayList<>();
        // A hidden view contributes nothing, and neither do its children, even when they are
        // visible.
        if (!v.isShown()) return lista;
        if (v instanceof TextView) {
            String texto = String.valueOf(((TextView) v).getText()).trim();
            // Multi-line texts become one entry with spaces.
            if (!texto.isEmpty()) lista.add(texto.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lista.addAll(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return lista;
    }

    /** O texto da view "id" de cada item da lista que a tem. */
    protected static List<String> textosDaLista(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        // Assumes the adapter is set; a null adapter fails on the next line.
        RecyclerView.Adapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound per position, independent of which rows are laid
            // out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lista, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView texto = holder.itemView.findViewById(id);
            // Items without the view are skipped, so indexes in the result need not match adapter
            // positions.
            if (texto != null) textos.add(texto.getText().toString());
        }
        return textos;
    }

    // ---- servidor ----

    /** Quantas requisições o servidor já recebeu: o ponto de partida de chamadas(). */
    protected static int totalRecebidas() {
        // Take this before the action under test and pass it as "desde" to see only the requests
        // that followed: a count of 12 makes chamadas start at index 12.
        return ServidorFalso.get().recebidas().size();
    }

    /** As requisições ao caminho chegadas ao servidor a partir da posição "desde". */
    protected static List<Requisicao> chamadas(String caminho, int desde) {
        List<Requisicao> todas = ServidorFalso.get().recebidas();
        List<Requisicao> lista = new ArrayList<>();
        // A "desde" at or beyond the current size gives an empty list.
        for (int i = desde; i < todas.size(); i++) {
            if (caminho.equals(todas.get(i).caminho)) lista.add(todas.get(i));
        }
        return lista;
    }

    /** A primeira delas, ou null. */
    protected static Requisicao chamada(String caminho, int desde) {
        List<Requisicao> lista = chamadas(caminho, desde);
        return lista.isEmpty() ? null : lista.get(0);
    }

    /** Um POST de formulário direto ao servidor (o papel de outro aparelho); devolve o JSON da resposta. */
    protected static JsonObject post(String caminho, Map<String, String> params) throws IOException {
        StringBuilder corpo = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (corpo.length() > 0) corpo.append('&');
            // Keys and values are URL-encoded as UTF-8; a null value throws.
            corpo.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        // Posts straight to the local server port, not through the app's services.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServidorFalso.PORTA_PADRAO + caminho).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw IOException; the body must be a JSON
        // object.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** O passageiro pede uma corrida da Praça da Sé à Avenida Paulista. */
    protected static int novaCorrida() {
        return RotasCorridas.solicitarCorrida(LAT_SE, LNG_SE, "Praça da Sé, 100", "Sé",
                LAT_PAULISTA, LNG_PAULISTA, "Avenida Paulista, 1578", "Bela Vista", PASSAGEIRO, "11987650001", null);
    }

    /** O passageiro desiste da corrida e o taxista 1 fica livre para os outros testes. */
    protected static void liberarTaxista(int solicitacao) {
        // Zero or a negative id means there is no ride to cancel; the taxista is freed anyway.
        if (solicitacao > 0) RotasCorridas.cancelarPeloPassageiro(solicitacao);
        synchronized (ServidorFalso.get()) {
            RotasStatus.definir(RotasCadastro.taxista(TAXISTA), RotasStatus.LIVRE);
        }
    }

    /** O passageiro pede, o taxista aceita, embarca o passageiro e finaliza com o valor (em dinheiro). */
    protected static int corridaFinalizada(int taxistaId, String token, String partida, String valor) throws IOException {
        // Each step needs the one before: the request, the accept, the boarding event, then
        // finalization.
        int id = RotasCorridas.solicitarCorrida(-23.5580, -46.6600, partida);
        Map<String, String> aceite = new LinkedHashMap<>();
        aceite.put("id", String.valueOf(id));
        aceite.put("taxista_id", String.valueOf(taxistaId));
        aceite.put("user_id", token);
        aceite.put("estadoAceite", "0");
        assertEquals("VITORIA", post("/api/solicitacao/aceitar", aceite).getAsJsonObject("response").get("statusAceite").getAsString());

        // Same id, taxista and token as the accept, without "estadoAceite".
        Map<String, String> embarque = new LinkedHashMap<>(aceite);
        embarque.remove("estadoAceite");
        embarque.put("registro", "E");
        assertTrue(post("/api/solicitacao/registrar_evento", embarque).get("success").getAsBoolean());

        JsonObject solicitacao = new JsonObject();
        solicitacao.addProperty("id", id);
        solicitacao.addProperty("taxista_id", String.valueOf(taxistaId));
        solicitacao.addProperty("valor_corrida", valor);
        Map<String, String> fim = new LinkedHashMap<>();
        fim.put("user_id", token);
        // The ride goes as a JSON string inside one form field, not as separate fields.
        fim.put("solicitacao", solicitacao.toString());
        assertTrue(post("/api/solicitacao/finalizar", fim).get("success").getAsBoolean());
        // Confirms on the server that the ride ended, not only that the post answered success.
        assertEquals("F", RotasCorridas.statusCorrida(id));
        return id;
    }

    /** O pedido de cadastro de uma taxista nova de Campinas, com o e-mail e a placa dados. */
    protected static TratarCadastrarTaxistaObj novoCadastro(String email, String placa) {
        TratarCadastrarTaxistaObj json = new TratarCadastrarTaxistaObj();
        json.setTermo_enviado(true);
        json.setTermos_uso_id("3");
        json.setPolitica_privacidade_id("2");
        json.setUser_id("token-cadastro");

        TratarCadastrarTaxistaObj.Taxista taxista = json.new Taxista();
        // A null id marks a new registration.
        taxista.setId(null);
        taxista.setBandeira_id("2");
        taxista.setNome("Maria Souza");
        taxista.setEmail(email);
        taxista.setCpf("987.654.321-00");
        taxista.setSexo("F");
        taxista.setData_nascimento("1985-03-10");
        taxista.setTelefone("(019) 99876-5432");
        taxista.setNumero_cnh("98765432100");
        taxista.setEndereco("Avenida Francisco Glicério");
        taxista.setNumero_endereco("500");
        taxista.setBairro("Centro");
        taxista.setCep("13015-904");

        TratarCadastrarTaxistaObj.Cidade cidade = json.new Cidade();
        cidade.setNome_cidade("Campinas");
        cidade.setUf_id("35");
        taxista.setCidade(cidade);

        TratarCadastrarTaxistaObj.Taxista.Veiculo veiculo = taxista.new Veiculo();
        veiculo.setPlaca(placa);
        veiculo.setModelo("Onix");
        veiculo.setAno_modelo("2022");
        veiculo.setCor("#000000");
        veiculo.setVeiculo_tipo_id("1");
        taxista.setVeiculo(veiculo);

        json.setTaxista(taxista);
        return json;
    }

    protected static Calendar inicioDeHoje() {
        // Midnight of today in the default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
