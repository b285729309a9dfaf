/*
 * Runs the app's background services (ControlPollingService, TxmFirebaseMessagingService,
 * LocationService and FloatingWidgetService) under Robolectric while the driver TAXISTA is logged
 * in by preparar. Effects are checked on the requests the server received, on the SHARED_PREFS
 * values, on started intents and on notifications. Most tests take a mark with totalRecebidas
 * before acting and look only at calls after that mark through chamadas. Where polling was
 * started, the test destroys the service and calls esperarRespostas, so requests still in flight
 * do not reach the next test. preparar clears the static state of the polling executors first,
 * because those statics outlive a single test.
 */
package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.GCMConstants;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.FloatingWidgetActionEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MeusCreditosActivity;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.util.location.LocationService;
import br.com.dravotro.taxi.drivermachine.widget.FloatingWidgetService;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasGanhos;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * O trabalho em segundo plano contra o servidor stand-in, com o taxista 1 logado e livre: o
 * serviço de polling envia a posição e busca as ofertas sozinho, um push chega ao tratamento do
 * MessageController e uma posição dada ao aparelho chega ao servidor pelo LocationService.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosSegundoPlanoTest extends ApoioTeste {

    /** Executores do polling, com travas estáticas medidas no relógio de cada teste. */
    private static final String[] EXECUTORES = {
            "br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao",
            "br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_CorridasDisponiveis",
            "br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_StatusCorridaTaxista",
            "br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_DadosPendentesOS",
    };

    @Before
    public void preparar() throws Exception {
        // Each executor class is loaded by name, so a moved or renamed class fails here with
        // ClassNotFoundException before the test body runs.
        for (String nome : EXECUTORES) {
            for (Field f : Class.forName(nome).getDeclaredFields()) {
                // Only static, non-final fields are reset; final fields are left alone, and
                // instance fields belong to objects this code never holds.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                // Each field goes back to its type's default: false, 0, or null for references.
                // Primitives of other types, such as double, fall through every branch and keep
                // their value.
                if (f.getType() == boolean.class) f.setBoolean(null, false);
                else if (f.getType() == long.class) f.setLong(null, 0L);
                else if (f.getType() == int.class) f.setInt(null, 0);
                else if (!f.getType().isPrimitive()) f.set(null, null);
            }
        }

        // Both the GPS and the network provider are enabled for every test in this class, before
        // the login.
        ligarLocalizacao(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        logar();
    }

    // ---- polling ----

    @Test
    public void pollingEnviaPosicaoEBuscaOfertasSozinho() {
        // O saldo de créditos abaixo do mínimo da central.
        double saldo = RotasGanhos.saldoCreditos(TAXISTA);
        // nanoTime makes the description unique per run, and the reversal on the restore line
        // reuses it with " desfeito" appended.
        String ajuste = "Ajuste " + System.nanoTime();
        // Debits exactly the current balance; with a balance of 12.5 the operation is -12.5 and
        // leaves 0.
        RotasGanhos.registrarOperacaoCredito(TAXISTA, ajuste, -saldo);
        // Requests received before this mark, including those from the login, are ignored by the
        // chamadas checks below.
        int inicio = totalRecebidas();

        ServiceController<ControlPollingService> polling =
                Robolectric.buildService(ControlPollingService.class).create().startCommand(0, 1);
        // Checked right after startCommand, so the foreground notification is posted synchronously
        // during the start.
        assertNotNull("o serviço entra em primeiro plano com a notificação de status",
                shadowOf(polling.get()).getLastForegroundNotification());

        // O aparelho tem uma posição; ninguém pede nada ao serviço.
        Location local = localizacao(LAT_SE, LNG_SE);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The same point is given as the last known location and as a live update, so code that
        // reads either one sees it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        shadowOf(lm).simulateLocation(local);

        // 35 s de relógio: passam os intervalos das ofertas (20 s) e da posição (30 s).
        avancar(35000, 500);
        // Polls until both endpoints have at least one call after the mark; either one alone is
        // not enough.
        aguardar("posição e ofertas enviadas pelo polling",
                () -> !chamadas("/api/taxista/posicao", inicio).isEmpty()
                        && !chamadas("/api/solicitacao/disponiveis", inicio).isEmpty());

        // get(0) is the first position call after the mark; later calls may exist if the intervals
        // fired again.
        Requisicao posicao = chamadas("/api/taxista/posicao", inicio).get(0);
        assertEquals(String.valueOf(TAXISTA), posicao.p("taxista_id"));
        assertEquals(TOKEN, posicao.p("user_id"));
        // The 1e-6 tolerance absorbs rounding of the decimal as it was sent in the request.
        assertEquals(LAT_SE, posicao.decimal("latitude"), 1e-6);
        assertEquals(LNG_SE, posicao.decimal("longitude"), 1e-6);

        Requisicao ofertas = chamadas("/api/solicitacao/disponiveis", inicio).get(0);
        assertEquals(String.valueOf(TAXISTA), ofertas.p("taxista_id"));
        assertEquals(TOKEN, ofertas.p("user_id"));

        // A resposta da posição traz o aviso, que os créditos mostram.
        aguardar("aviso de crédito da posição", () -> TaxiSetupObj.carregar(app()).isAvisoCreditoSemCredito());
        MeusCreditosActivity creditos = Robolectric.buildActivity(MeusCreditosActivity.class).setup().get();
        assertEquals(View.VISIBLE, creditos.findViewById(R.id.txtLimiteMinimoAviso).getVisibility());
        // Credits the same amount back so the server balance is as before for the other tests.
        RotasGanhos.registrarOperacaoCredito(TAXISTA, ajuste + " desfeito", saldo);

        // Parado o serviço (logout), o polling para.
        polling.destroy();
        // In-flight calls are drained before the new mark is taken; otherwise a request already
        // under way could look like one sent after the stop.
        esperarRespostas();
        int depois = totalRecebidas();
        // 40 s exceeds both the 20 s and the 30 s intervals, so a polling loop that was still
        // running would have sent each request at least once.
        avancar(40000, 500);
        assertTrue("nenhuma posição depois de parar o serviço", chamadas("/api/taxista/posicao", depois).isEmpty());
        assertTrue("nenhuma oferta depois de parar o serviço", chamadas("/api/solicitacao/disponiveis", depois).isEmpty());
    }

    // ---- push ----

    @Test
    public void pushChegaAoMessageController() {
        // The push service is only created, not started; its callbacks are called directly.
        TxmFirebaseMessagingService push = Robolectric.buildService(TxmFirebaseMessagingService.class).create().get();

        // Ping: o aparelho confirma o recebimento ao servidor.
        Map<String, String> ping = new HashMap<>();
        ping.put(GCMConstants.PUSH_CHAVE_TIPO, GCMConstants.PUSH_TIPO_PING);
        ping.put(GCMConstants.PUSH_CHAVE_TIPO_EVENTO, "ping-segundo-plano-1");
        // The value under PUSH_CHAVE_TIPO_EVENTO is what pushConfirmado later looks for as
        // "pushId" among the pushes the server recorded.
        push.onMessageReceived(new RemoteMessage.Builder("txm").setData(ping).build());
        aguardar("recebimento do ping confirmado ao servidor", () -> pushConfirmado("ping-segundo-plano-1"));

        // Ponto de apoio: o ponto e a posição na fila ficam guardados.
        Map<String, String> pontoApoio = new HashMap<>();
        pontoApoio.put(GCMConstants.PUSH_CHAVE_TIPO, GCMConstants.PUSH_TIPO_PONTO_APOIO);
        pontoApoio.put(GCMConstants.PUSH_CHAVE_PONTO_APOIO, "PA Praça da Sé");
        pontoApoio.put(GCMConstants.PUSH_CHAVE_POSICAO_FILA, "3");
        push.onMessageReceived(new RemoteMessage.Builder("txm").setData(pontoApoio).build());
        // idle runs the queued main-thread work, so the preferences are written before they are
        // read.
        idle();
        // The raw keys are read straight from SHARED_PREFS, which pins the stored layout and not
        // only an object API.
        assertEquals("PA Praça da Sé", app().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("UltimaPosicaoSetupObj_pontoApoio", null));
        // The queue position is stored as the string "3", just as it arrived in the push data.
        assertEquals("3", app().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("UltimaPosicaoSetupObj_posicaoFilaPA", null));

        // Mensagem da central, sem nenhuma tela aberta: traz a tela principal com a mensagem.
        String texto = "Compareça à central amanhã às 9h.";
        Map<String, String> aviso = new HashMap<>();
        aviso.put(GCMConstants.PUSH_CHAVE_TIPO, GCMConstants.PUSH_TIPO_MENSAGEM_CENTRAL);
        aviso.put(GCMConstants.PUSH_CHAVE_MENSAGEM, texto);
        push.onMessageReceived(new RemoteMessage.Builder("txm").setData(aviso).build());
        idle();

        Intent principal = null;
        // Keeps the last started intent that targets the main screen; intents without a component
        // are skipped instead of dereferenced.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && MainTaxistaActivity.class.getName().equals(i.getComponent().getClassName())) {
                principal = i;
            }
        }
        assertNotNull("a mensagem da central abre a tela principal", principal);
        assertEquals(texto, principal.getStringExtra("br.com.dravotro.drivermachine.message_chat_push"));
        assertEquals(texto, app().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("PUSH_MESSAGE_KEY", null));

        // Token novo: gravado com a versão do app e entregue a quem o aguarda.
        final Object[] entregue = new Object[1];
        // A one-element array holds the result because the lambda can only capture effectively
        // final variables. Returning true is the receiver's answer to the call.
        MessageController.getInstance(app()).setSingleUseNewTokenReceiver(obj -> {
            entregue[0] = obj;
            return true;
        });
        push.onNewToken("token-renovado-77");
        idle();
        assertEquals("token-renovado-77", FcmConfigObj.carregar(app()).getToken());
        assertEquals("token-renovado-77", app().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("FcmConfigObj_token", null));
        // The stored version must equal the running app's version code, as ManagerUtil reports it.
        assertEquals(ManagerUtil.getAppVersionCode(app()), FcmConfigObj.carregar(app()).getVersion());
        assertTrue(entregue[0] instanceof TxmFirebaseMessagingService.FcmToken);
        assertEquals("token-renovado-77", ((TxmFirebaseMessagingService.FcmToken) entregue[0]).getToken());
    }

    /**
     * Pelo MessageController.iniciarServicos (como depois do login e no boot): o serviço é iniciado
     * em primeiro plano e ligado, e um push de corrida disponível o faz buscar as ofertas na hora.
     */
    @Test
    public void servicoLigadoAoMessageControllerAtendePushDeCorridaDisponivel() {
        // The service is created but not started. Its binder is registered for its ComponentName,
        // so a bindService call made by MessageController connects to this very instance.
        ServiceController<ControlPollingService> polling = Robolectric.buildService(ControlPollingService.class).create();
        IBinder binder = polling.get().onBind(new Intent(app(), ControlPollingService.class));
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ControlPollingService.class), binder);

        MessageController mc = MessageController.getInstance(app());
        mc.iniciarServicos();
        idle();

        // getNextStartedService returns the first service intent started since the test began.
        Intent iniciado = shadowOf(app()).getNextStartedService();
        assertNotNull(iniciado);
        assertEquals(ControlPollingService.class.getName(), iniciado.getComponent().getClassName());
        // assertSame proves the controller holds the exact instance created here, obtained through
        // the binding.
        assertSame(polling.get(), mc.getPollingService());

        int inicio = totalRecebidas();
        Map<String, String> dados = new HashMap<>();
        dados.put(GCMConstants.PUSH_CHAVE_TIPO, GCMConstants.PUSH_TIPO_CORRIDA_DISPONIVEL);
        TxmFirebaseMessagingService push = Robolectric.buildService(TxmFirebaseMessagingService.class).create().get();
        // The data carries only the type key, so no ride details are needed to trigger the fetch.
        push.onMessageReceived(new RemoteMessage.Builder("txm").setData(dados).build());
        aguardar("ofertas buscadas depois do push", () -> !chamadas("/api/solicitacao/disponiveis", inicio).isEmpty());
        assertEquals(String.valueOf(TAXISTA), chamadas("/api/solicitacao/disponiveis", inicio).get(0).p("taxista_id"));

        // The controller's services are stopped before the service itself is destroyed.
        mc.pararServicos();
        polling.destroy();
        esperarRespostas();
    }

    // ---- posição pelo LocationService ----

    @Test
    public void posicaoDoAparelhoChegaAoServidorPeloLocationService() {
        ServiceController<ControlPollingService> polling =
                Robolectric.buildService(ControlPollingService.class).create().startCommand(0, 1);
        idle();

        // Chamado na thread do LocationService.
        final AtomicReference<GPSDataObj> recebida = new AtomicReference<>();
        // AtomicReference makes the value set on the LocationService thread visible to the test
        // thread that polls it.
        LocationGooglePlayRetriever.getInstance(app()).setOnReceiveNewLocationCallback((msg, obj) -> recebida.set((GPSDataObj) obj));

        // O GPS do aparelho dá uma posição; o provedor a entrega pelo PendingIntent (código 11).
        shadowOf(app()).clearStartedServices();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(localizacao(LAT_PAULISTA, LNG_PAULISTA));
        idle();

        Intent entrega = null;
        // Keeps the last started intent aimed at LocationService; intents without a component are
        // skipped.
        for (Intent i : shadowOf(app()).getAllStartedServices()) {
            if (i.getComponent() != null && LocationService.class.getName().equals(i.getComponent().getClassName())) {
                entrega = i;
            }
        }
        assertNotNull("a posição é entregue ao LocationService", entrega);
        // hasResult confirms the intent carries a LocationResult and not just any start request.
        assertTrue(LocationResult.hasResult(entrega));

        // The service is built with the delivery intent and started, as the system would do on
        // delivery.
        Robolectric.buildService(LocationService.class, entrega).create().startCommand(0, 1);
        aguardar("posição passada ao LocationGooglePlayRetriever", () -> recebida.get() != null);
        // The tighter 1e-9 tolerance fits here because the value is read from the object, not
        // parsed from a request.
        assertEquals(LAT_PAULISTA, recebida.get().getLatitude(), 1e-9);
        assertEquals(LNG_PAULISTA, recebida.get().getLongitude(), 1e-9);

        int inicio = totalRecebidas();
        // Sends the position at once instead of waiting for the polling interval.
        polling.get().callServicePosicaoNow();
        aguardar("posição enviada ao servidor", () -> !chamadas("/api/taxista/posicao", inicio).isEmpty());

        Requisicao posicao = chamadas("/api/taxista/posicao", inicio).get(0);
        assertEquals(String.valueOf(TAXISTA), posicao.p("taxista_id"));
        assertEquals(LAT_PAULISTA, posicao.decimal("latitude"), 1e-6);
        assertEquals(LNG_PAULISTA, posicao.decimal("longitude"), 1e-6);
        // "S" marca a posição vinda do LocationService, "H" a melhor posição colhida.
        assertTrue("fluxo " + posicao.p("fluxo"), posicao.p("fluxo").contains("SH"));

        polling.destroy();
        esperarRespostas();
    }

    // ---- ícone flutuante ----

    /**
     * O botão de pânico flutuante (como a ControllerActivity o pede): aparece sobre os outros apps,
     * o toque avisa que o pânico é com toque longo, o toque longo aciona o pânico (notificação com a
     * posição) e doStop o retira e encerra o serviço.
     */
    @Test
    public void botaoDePanicoFlutuante() {
        // Overlay permission is granted, so the widget can add its view to the WindowManager.
        ShadowSettings.setCanDrawOverlays(true);
        // O app colhe a posição do aparelho, que teve uma há 20 s (ainda não usada pelo polling).
        LocationGooglePlayRetriever.getInstance(app()).startRetrieval();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(localizacao(LAT_SE, LNG_SE));
        // Moves the main looper 20 s ahead, which ages the collected location before the widget
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        Intent pedido = new Intent(app(), FloatingWidgetService.class);
        // Uses the same widget id that the lookups and the doStop check use below.
        pedido.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ID, ControllerActivity.FLOATING_ALERT_WIDGET_ID);
        pedido.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_FOREGROUND, R.drawable.warning_icon);
        pedido.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_CLICK_ACTION, FloatingWidgetActionEnum.TOAST_PANICO.getData());
        pedido.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_ON_LONG_CLICK_ACTION, FloatingWidgetActionEnum.PANICO.getData());
        // false asks for the widget without a dismiss action.
        pedido.putExtra(FloatingWidgetService.INTENT_FLOATING_WIDGET_SHOW_DISMISS_ACTION, false);
        ServiceController<FloatingWidgetService> servico = Robolectric.buildService(FloatingWidgetService.class, pedido).create().startCommand(0, 1);

        // The widget is found through the service's static registry by id; null would mean it was
        // never registered.
        FloatingWidgetService.FloatingWidget widget = FloatingWidgetService.getInstanceFromId(ControllerActivity.FLOATING_ALERT_WIDGET_ID);
        assertNotNull(widget);
        WindowManager wm = (WindowManager) servico.get().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl janelas = Shadow.extract(wm);
        List<View> views = janelas.getViews();
        // Exactly one overlay view: the icon itself, with no dismiss target.
        assertEquals(1, views.size());
        View icone = views.get(0);

        // Toque: só o aviso.
        tocar(icone, 0);
        assertEquals(app().getString(R.string.floating_widget_toast_panico), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A short tap posts no notification at all.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Toque longo: o pânico.
        tocar(icone, ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals(app().getString(R.string.panico_acionado), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        String texto = shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString();
        // GPSDataObj takes longitude first, then latitude; the notification text must contain the
        // latitude as that class formats it.
        assertTrue(texto, texto.contains(new GPSDataObj(LNG_SE, LAT_SE).getLatitudeString()));

        widget.doStop();
        // After doStop the registry lookup returns null.
        assertNull(FloatingWidgetService.getInstanceFromId(ControllerActivity.FLOATING_ALERT_WIDGET_ID));
        assertTrue(janelas.getViews().isEmpty());
        // Once the last widget is gone, the service stops itself.
        assertTrue("o serviço termina sem widgets", shadowOf(servico.get()).isStoppedBySelf());
    }

    /** Toca o ícone e o solta depois de "duracaoMs" de relógio, sem arrastar. */
    private static void tocar(View v, long duracaoMs) {
        // Down and up share the downTime inicio and the point (10, 10), so the gesture is a press
        // without drag.
        long inicio = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper clock lets any pending long-press callback fire before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duracaoMs));
        long fim = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(inicio, fim, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    // ---- apoio ----

    private static Location localizacao(double lat, double lng) {
        // Accuracy is fixed at 8 m; wall-clock time and elapsed realtime are both set from the
        // current clocks, so the fix has age zero by either measure.
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(lat);
        local.setLongitude(lng);
        local.setAccuracy(8f);
        local.setTime(System.currentTimeMillis());
        local.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return local;
    }

    private static boolean pushConfirmado(String pushId) {
        for (JsonObject j : RotasCorridas.pushesRecebidos()) {
            // Records with no "pushId" or a JSON null value are skipped, so getAsString is never
            // called on them.
            if (j.has("pushId") && !j.get("pushId").isJsonNull() && pushId.equals(j.get("pushId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Deixa as chamadas em andamento terminarem antes de seguir. */
    private static void esperarRespostas() {
        // Twenty rounds of idle and a 20 ms sleep, about 400 ms in all, give background threads
        // time to finish and their main-thread callbacks time to run.
        for (int i = 0; i < 20; i++) {
            idle();
            dormir(20);
        }
    }
}
