package br.com.dravotro.taxi.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.servidor.Requisicao;
import br.com.dravotro.taxi.servidor.Taxista;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comando de início: roda o app no seu hospedeiro (Robolectric) contra o servidor stand-in, a
 * partir da Activity de launcher do manifesto, e imprime cada tela alcançada com os textos
 * visíveis, até a tela principal, e depois a primeira posição e a primeira busca de corridas
 * disponíveis que o polling do app envia. O hospedeiro faz a parte do sistema e do usuário: abre as
 * telas pedidas na ordem em que o app as pediu, entrega os resultados, inicia os serviços pedidos
 * (e cria o que o app liga), dá a posição do GPS, roda o looper e o relógio, concede as permissões
 * e digita o login e a senha do taxista do stand-in.
 * <p>
 * Fora da execução padrão dos testes; rodar com
 * {@code mvn test -Dtest=IniciarApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    /** Uma tela aberta e, quando aberta para resultado, quem a pediu. */
    private static class Tela {
        /**
         * The controller is set after the Tela is added to the list. Code in the loop reads it
         * only afterwards.
         */
        ActivityController<? extends Activity> controle;
        /**
         * Null when the screen was not opened for a result, or when no screen was open before it.
         */
        Activity chamador;
        Intent pedido;
        /**
         * Set once the simulated user has acted on this screen, so login and permission taps
         * happen only once per screen.
         */
        boolean tratada;
        /**
         * Only screens paused by abrir are resumed when the screen above them finishes.
         */
        boolean pausada;
    }

    private final List<Tela> telas = new ArrayList<>();
    /**
     * An index into ShadowDialog's shown list that persists across steps, so each dialog is
     * printed once.
     */
    private int dialogosVistos = 0;
    /** Os serviços já criados, pela classe. */
    private final Map<String, Service> servicos = new HashMap<>();
    /**
     * Grows with every start request and is passed as startId, so each onStartCommand gets a
     * distinct id starting at 1.
     */
    private int pedidosDeServico = 0;

    @Test
    public void iniciar() throws Exception {
        // O bindService do app cria o serviço e o entrega ao app, como o sistema.
        System.setProperty("robolectric.bindRealServices", "true");
        ApoioTeste.iniciarServidor();
        Application app = ApoioTeste.app();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        boolean principal = false;

        // Null when the manifest declares no launcher Activity. In that case ChooseActivity is
        // opened directly.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            launcher = new Intent(app, ChooseActivity.class);
        }
        abrir(launcher, null);

        // A hard bound of 1200 steps. When it runs out, the error below says which milestone was
        // missed: the main screen or the polling.
        for (int passo = 0; passo < 1200; passo++) {
            // O relógio anda e as respostas do servidor (outras threads) chegam ao looper.
            ApoioTeste.avancar(100, 100);
            // O GPS do aparelho dá a posição a cada segundo.
            if (passo % 10 == 0) shadowOf(gps).simulateLocation(posicao());
            Intent servico;
            // Drains every start request queued since the last step. A service started during this
            // loop is also picked up, because the queue is polled until empty.
            while ((servico = shadowOf(app).getNextStartedService()) != null) {
                iniciarServico(app, servico);
            }

            // Da tela principal em diante, só o relógio, o GPS e os serviços andam, até o polling
            // do app chegar ao servidor.
            if (principal) {
                // Searches from the first request received, so calls made before the main screen
                // also count.
                Requisicao posicao = ApoioTeste.chamada("/api/taxista/posicao", 0);
                Requisicao disponiveis = ApoioTeste.chamada("/api/solicitacao/disponiveis", 0);
                if (posicao != null && disponiveis != null) {
                    System.out.println("\nPolling do app (token do aparelho: " + FcmConfigObj.carregar(app).getToken() + "):");
                    System.out.println("  " + posicao.caminho + " user_id=" + posicao.p("user_id") + " latitude=" + posicao.p("latitude"));
                    System.out.println("  " + disponiveis.caminho + " user_id=" + disponiveis.p("user_id"));
                    return;
                }
                // Once the main screen is reached, no more screens are opened and no more user
                // actions happen.
                continue;
            }
            imprimirDialogos();

            // As duas filas andam juntas e devolvem primeiro a tela pedida por último; as telas abrem
            // na ordem em que o app as pediu. Toda tela pedida também entra na de resultados, com
            // requestCode -1 quando não foi aberta para resultado.
            List<ShadowActivity.IntentForResult> pedidas = new ArrayList<>();
            // Both queues must be popped exactly once per iteration or they fall out of step.
            // Inserting at index 0 turns their last-first order back into request order.
            while (shadowOf(app).getNextStartedActivity() != null) {
                pedidas.add(0, shadowOf(app).getNextStartedActivityForResult());
            }
            for (ShadowActivity.IntentForResult pedida : pedidas) {
                // A negative requestCode means a plain startActivity, so no caller is recorded to
                // receive a result.
                abrir(pedida.intent, pedida.requestCode >= 0 ? pedida : null);
            }

            // Runs after the new screens are opened, so a screen that finishes during its own
            // setup hands back its result in the same step.
            entregarResultados();

            // Null when every screen is finishing. The step then only moves the clock.
            Tela topo = topo();
            if (topo == null) continue;
            Activity atual = topo.controle.get();
            if (atual instanceof MainTaxistaActivity) {
                System.out.println("\nTela principal alcançada.");
                principal = true;
            } else if (!topo.tratada) {
                topo.tratada = true;
                agirComoUsuario(app, atual);
            }
        }
        throw new AssertionError(principal ? "O polling do app não chegou ao servidor." : "A tela principal não foi alcançada.");
    }

    /**
     * A parte do sistema num serviço pedido: o serviço já criado (o de polling, criado quando o app
     * se ligou a ele) recebe o pedido; os outros são criados com o intent do app na primeira vez.
     */
    private void iniciarServico(Application app, Intent intent) throws Exception {
        // An implicit intent has no component to build, so it is ignored.
        if (intent.getComponent() == null) return;
        String classe = intent.getComponent().getClassName();
        Service servico = servicos.get(classe);
        // The polling service is the instance MessageController is bound to. Starting a second
        // copy would split the app's state between two objects.
        if (servico == null && classe.equals(ControlPollingService.class.getName())) {
            servico = MessageController.getInstance(app).getPollingService();
        }
        if (servico == null) {
            servico = Robolectric.buildService(Class.forName(classe).asSubclass(Service.class), intent).create().get();
        }
        // Kept for later start requests of the same class, which then reach the same instance
        // without a new create().
        servicos.put(classe, servico);
        servico.onStartCommand(intent, 0, ++pedidosDeServico);
    }

    /** O aparelho na Praça da Sé, agora. */
    private static Location posicao() {
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(ApoioTeste.LAT_SE);
        local.setLongitude(ApoioTeste.LNG_SE);
        local.setAccuracy(8f);
        // Both the wall-clock time and the elapsed realtime are set to now, so a freshness check
        // on either clock sees a current fix.
        local.setTime(System.currentTimeMillis());
        local.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return local;
    }

    private void abrir(Intent intent, ShadowActivity.IntentForResult paraResultado) throws Exception {
        // An intent without a component leaves the app, for example a system settings screen. It
        // is printed, not opened.
        if (intent.getComponent() == null) {
            System.out.println("\n(intent para fora do app: " + intent + ")");
            return;
        }
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        // Uma tela da mesma classe ainda aberta recebe o intent (singleTask/singleTop).
        for (Tela t : telas) {
            if (t.controle.get().getClass() == classe && !t.controle.get().isFinishing()) {
                t.controle.newIntent(intent);
                return;
            }
        }

        Tela anterior = topo();
        // A screen that is already finishing is left alone instead of being paused.
        if (anterior != null && !anterior.controle.get().isFinishing()) {
            anterior.controle.pause();
            anterior.pausada = true;
        }

        Tela tela = new Tela();
        // The caller is the screen on top just before this one. With no previous screen the result
        // has nowhere to go.
        if (paraResultado != null && anterior != null) {
            tela.chamador = anterior.controle.get();
            tela.pedido = paraResultado.intent;
        }
        telas.add(tela);
        tela.controle = Robolectric.buildActivity(classe, intent).setup();
        imprimirTela(tela.controle.get());
    }

    /** Quem fechou com resultado o entrega a quem pediu, que volta ao primeiro plano. */
    private void entregarResultados() {
        // Iterates over a copy because finished screens are removed from telas inside the loop.
        for (Tela t : new ArrayList<>(telas)) {
            Activity a = t.controle.get();
            if (!a.isFinishing()) continue;
            telas.remove(t);
            // A caller that is itself finishing gets no result.
            if (t.chamador != null && !t.chamador.isFinishing()) {
                shadowOf(t.chamador).receiveResult(t.pedido, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            Tela topo = topo();
            // Only a screen that abrir paused is resumed. Resuming one that was never paused would
            // break the lifecycle order.
            if (topo != null && topo.pausada) {
                topo.pausada = false;
                topo.controle.resume();
                imprimirTela(topo.controle.get());
            }
        }
    }

    private Tela topo() {
        // The newest screen that is not finishing. Finished screens still in the list are skipped
        // until entregarResultados removes them.
        for (int i = telas.size() - 1; i >= 0; i--) {
            if (!telas.get(i).controle.get().isFinishing()) return telas.get(i);
        }
        return null;
    }

    /** A parte do usuário: entrar com o taxista do stand-in e permitir o que o app pede. */
    private void agirComoUsuario(Application app, Activity atual) {
        if (atual instanceof LoginTaxistaActivity) {
            Taxista taxista = ApoioTeste.taxistaLiberado();
            System.out.println("(usuário digita o login " + taxista.login + " e a senha, e toca em Entrar)");
            ApoioTeste.entrar(atual, taxista.login, taxista.senha);
        } else if (atual instanceof SolicitarPermissaoActivity) {
            System.out.println("(usuário toca em Permitir e concede as permissões)");
            atual.findViewById(R.id.btnPermitirPermissao).performClick();
            // Null when the tap did not reach the system permission request. In that case nothing
            // is granted.
            ShadowActivity.PermissionsRequest pedido = shadowOf(atual).getLastRequestedPermission();
            if (pedido != null) {
                shadowOf(app).grantPermissions(pedido.requestedPermissions);
                int[] concedidas = new int[pedido.requestedPermissions.length];
                // The result array reports every requested permission as granted, matching the
                // grant made on the shadow just above.
                java.util.Arrays.fill(concedidas, PackageManager.PERMISSION_GRANTED);
                atual.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, concedidas);
            }
        }
    }

    private void imprimirTela(Activity activity) {
        System.out.println("\n== " + activity.getClass().getSimpleName());
        imprimirTextos(activity.getWindow().getDecorView());
    }

    private void imprimirDialogos() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (; dialogosVistos < dialogos.size(); dialogosVistos++) {
            Dialog d = dialogos.get(dialogosVistos);
            // Dialogs that were dismissed before this step, or that have no window, are skipped.
            // The index still moves past them.
            if (d.isShowing() && d.getWindow() != null) {
                System.out.println("  [diálogo]");
                imprimirTextos(d.getWindow().getDecorView());
            }
        }
    }

    private void imprimirTextos(View v) {
        for (String texto : ApoioTeste.textos(v)) {
            System.out.println("  - " + texto);
        }
    }
}
