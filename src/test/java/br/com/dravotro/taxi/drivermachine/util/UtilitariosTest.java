/*
 * Unit-tests utilities the driver app relies on: the CPF, e-mail, CEP, phone, CNH, plate and year
 * validators, the retrying OkHttp interceptor, the SMS helper with its result receiver, and the
 * text-to-speech initializer. For the retry tests, each test starts a local HttpServer on a free
 * port; it logs every request and fails a set number of them with 500 before answering ok. That
 * log shows how many attempts the interceptor made and which rc query each attempt carried. The
 * SMS and speech tests use Robolectric shadows to deliver broadcasts and engine init results
 * synchronously.
 */
package br.com.dravotro.taxi.drivermachine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.servico.core.RetryOnFailureInterceptor;
import br.com.dravotro.taxi.drivermachine.util.sms.SMSSentReceiver;
import br.com.dravotro.taxi.drivermachine.util.sms.SendSMS;
import br.com.dravotro.taxi.drivermachine.util.tts.TextToSpeechInitializer;
import br.com.dravotro.taxi.drivermachine.util.tts.TextToSpeechStartupListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Regras de validação em que o cadastro do taxista se apoia, a repetição de chamadas que falham
 * na comunicação com o servidor, e os ajudantes de SMS e de voz.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // os testes não dependem da inicialização do aplicativo
public class UtilitariosTest {

    /**
     * Created before each test and stopped after it, so each test starts with an empty log and its
     * own port.
     */
    private HttpServer servidor;
    /**
     * Caminho e query de cada requisição recebida pelo servidor local, na ordem de chegada.
     */
    private final List<String> recebidas = Collections.synchronizedList(new ArrayList<>());
    /**
     * Quantas requisições ainda recebem erro 500 antes de o servidor responder "ok".
     */
    private int falhasRestantes;

    @Before
    public void iniciarServidor() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back; backlog 0 uses the
        // system default.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is handled by responder.
        servidor.createContext("/", this::responder);
        servidor.start();
    }

    @After
    public void pararServidor() {
        // stop(0) closes the server without waiting for exchanges in progress.
        servidor.stop(0);
    }

    /**
     * synchronized runs one handler at a time, so two concurrent requests cannot both use up the
     * same remaining failure.
     */
    private synchronized void responder(HttpExchange troca) throws IOException {
        // Logs method and full URI with query, in the form asserted later, such as "GET
        // /api/teste?rc=0".
        recebidas.add(troca.getRequestMethod() + " " + troca.getRequestURI());
        // The request body is read fully before the reply is written.
        troca.getRequestBody().readAllBytes();

        int status = 200;
        byte[] corpo = "ok".getBytes(StandardCharsets.UTF_8);
        // Example: with falhasRestantes 1, the first request gets 500 "falha" and the counter
        // drops to 0; the next request gets 200 "ok".
        if (falhasRestantes > 0) {
            falhasRestantes--;
            status = 500;
            corpo = "falha".getBytes(StandardCharsets.UTF_8);
        }

        // The exact body length is sent as the content length.
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    private String url(String caminho) {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + caminho;
    }

    /**
     * The client has only the retry interceptor, which receives repetirPost and maxRepeticoes
     * directly; the 20-second call timeout covers all attempts together.
     */
    private static OkHttpClient cliente(boolean repetirPost, int maxRepeticoes) {
        return new OkHttpClient.Builder()
                .addInterceptor(new RetryOnFailureInterceptor(repetirPost, maxRepeticoes))
                .callTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    @Test
    public void cpfConfereOsDigitosVerificadores() {
        // 52998224725 has valid check digits; changing the last digit to 4 makes it invalid.
        assertTrue(IdentifierUtil.validaCPF("52998224725"));
        assertFalse(IdentifierUtil.validaCPF("52998224724"));
        // sequências de um só dígito passam no cálculo, mas não são CPFs
        assertFalse(IdentifierUtil.validaCPF("11111111111"));
    }

    @Test
    public void camposDoCadastroSeguemAsRegras() {
        assertTrue(ValidatorUtil.validarEmail("taxista@central.com.br"));
        assertFalse(ValidatorUtil.validarEmail("taxista@central"));

        assertTrue(ValidatorUtil.validaCEP("01310-100"));
        assertFalse(ValidatorUtil.validaCEP("0131-100"));

        // o campo de telefone usa a máscara de DDD com três dígitos
        assertTrue(ValidatorUtil.validaNumeroTelefone("(011) 98765-4321"));
        // The same mask with only seven digits after the area code is rejected.
        assertFalse(ValidatorUtil.validaNumeroTelefone("(011) 8765-432"));

        assertTrue(ValidatorUtil.validaCNH("12345678900"));
        assertFalse(ValidatorUtil.validaCNH("12345678901"));

        // By the asserted cases, A matches a letter and 9 a digit, so AB1-2345 fails because its
        // third character is a digit.
        String[] mascaras = {"AAA-9999", "AAA9A99"};
        assertTrue(ValidatorUtil.validarPlaca("ABC-1234", mascaras));
        assertTrue(ValidatorUtil.validarPlaca("ABC1D23", mascaras));
        assertFalse(ValidatorUtil.validarPlaca("AB1-2345", mascaras));

        // The year is read at run time, so the checks hold in any year: the current year passes
        // and two years ahead fails.
        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(ValidatorUtil.validarAno(String.valueOf(anoAtual)));
        assertFalse(ValidatorUtil.validarAno(String.valueOf(anoAtual + 2)));
    }

    @Test
    public void getRepeteAposFalhaDoServidor() throws IOException {
        // One failure: attempt rc=0 gets 500 and the retry gets ok.
        falhasRestantes = 1;

        try (Response response = cliente(false, 2).newCall(new Request.Builder().url(url("/api/teste?rc=0")).build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("ok", response.body().string());
        }

        // Exactly two requests reached the server, the second with rc raised to 1 by the
        // interceptor.
        assertEquals(2, recebidas.size());
        assertEquals("GET /api/teste?rc=0", recebidas.get(0));
        // a segunda tentativa leva o seu número no parâmetro rc
        assertEquals("GET /api/teste?rc=1", recebidas.get(1));
    }

    @Test
    public void postNaoERepetidoSemPermissao() throws IOException {
        // The failure count and repetition limit match the GET test; only the method differs.
        falhasRestantes = 1;

        RequestBody corpo = RequestBody.create("{}", MediaType.parse("application/json"));
        try (Response response = cliente(false, 2).newCall(new Request.Builder().url(url("/api/teste?rc=0")).post(corpo).build()).execute()) {
            // With repetirPost false, the 500 goes straight back to the caller.
            assertEquals(500, response.code());
        }

        // A single request reached the server, although one failure was queued and two repetitions
        // were allowed.
        assertEquals(1, recebidas.size());
    }

    @Test
    public void smsAbreOAppDeMensagensEOsAvisosDeEnvioEEntregaSeguemOResultado() {
        // A set-up Activity lets its shadow record the intent that the SMS helper starts.
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        SendSMS.getInstance().sendSMS(tela, "11987650001", "Estou chegando");
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, aberto.getAction());
        assertEquals("smsto:11987650001", aberto.getDataString());
        assertEquals("Estou chegando", aberto.getStringExtra("sms_body"));

        // O sistema devolve o resultado do envio e o da entrega ao receptor, cada um com o seu código.
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filtro = new IntentFilter(SendSMS.SENT_ACTION);
        filtro.addAction(SendSMS.DELIVERED_ACTION);
        // One receiver handles both the sent and delivered actions through a single filter.
        app.registerReceiver(new SMSSentReceiver(), filtro, Context.RECEIVER_NOT_EXPORTED);

        // The ordered broadcast carries the result code the receiver reads; idling the main looper
        // delivers it before the toast is checked.
        app.sendOrderedBroadcast(new Intent(SendSMS.SENT_ACTION), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sms_entregue_sucesso), ShadowToast.getTextOfLatestToast());

        // The delivery action with RESULT_CANCELED must produce the failure toast.
        app.sendOrderedBroadcast(new Intent(SendSMS.DELIVERED_ACTION), null, null, null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sms_entregue_falha), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vozAvisaIdiomaDisponivelIdiomaSemSuporteEFalhaDoMotor() {
        // Only pt_BR is marked available in the shadow engine, so Locale.JAPAN is reported as
        // unsupported.
        Locale portugues = new Locale("pt", "BR");
        ShadowTextToSpeech.addLanguageAvailability(portugues);
        List<String> avisos = new ArrayList<>();
        // The listener records each callback in order; none of the three cases below should call
        // onRequireLanguageData.
        TextToSpeechStartupListener ouvinte = new TextToSpeechStartupListener() {
            @Override
            public void onSuccessfulInit(TextToSpeech tts) {
                avisos.add("pronto em " + shadowOf(tts).getCurrentLanguage());
            }

            @Override
            public void onFailedToInit() {
                avisos.add("falhou");
            }

            @Override
            public void onLanguageNotSupported() {
                avisos.add("idioma sem suporte");
            }

            @Override
            public void onRequireLanguageData() {
                avisos.add("faltam dados");
            }
        };

        // O motor de voz do aparelho termina de iniciar e avisa com o seu status.
        Application app = RuntimeEnvironment.getApplication();
        // Each initializer creates a TextToSpeech whose init callback is fired by iniciarMotor
        // before the next initializer replaces the last instance.
        new TextToSpeechInitializer(app, portugues, null, ouvinte);
        iniciarMotor(TextToSpeech.SUCCESS);
        new TextToSpeechInitializer(app, Locale.JAPAN, null, ouvinte);
        iniciarMotor(TextToSpeech.SUCCESS);
        // The third initializer names an engine package and gets ERROR, which produces "falhou".
        new TextToSpeechInitializer(app, portugues, "com.google.android.tts", ouvinte);
        iniciarMotor(TextToSpeech.ERROR);

        assertEquals(Arrays.asList("pronto em pt_BR", "idioma sem suporte", "falhou"), avisos);
    }

    private static void iniciarMotor(int status) {
        // Fires the init listener of the most recently created TextToSpeech; calling it right
        // after each initializer ties each status to the right instance.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
    }
}
