package br.com.dravotro.taxi.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.servidor.Taxista;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Comando de início: roda o app no seu hospedeiro (Robolectric) contra o servidor stand-in, a
 * partir da Activity de launcher do manifesto, e imprime cada tela alcançada com os textos
 * visíveis, até a tela principal. O hospedeiro faz a parte do sistema e do usuário: abre as
 * telas pedidas, entrega os resultados, roda o looper e o relógio, concede as permissões e
 * digita o login e a senha do taxista do stand-in.
 * <p>
 * Fora da execução padrão dos testes; rodar com
 * {@code mvn test -Dtest=IniciarApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    /** Uma tela aberta e, quando aberta para resultado, quem a pediu. */
    private static class Tela {
        ActivityController<? extends Activity> controle;
        Activity chamador;
        Intent pedido;
        boolean tratada;
        boolean pausada;
    }

    private final List<Tela> telas = new ArrayList<>();
    private int dialogosVistos = 0;

    @Test
    public void iniciar() throws Exception {
        ApoioTeste.iniciarServidor();
        Application app = ApoioTeste.app();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            launcher = new Intent(app, ChooseActivity.class);
        }
        abrir(launcher, null);

        for (int passo = 0; passo < 1200; passo++) {
            // O relógio anda e as respostas do servidor (outras threads) chegam ao looper.
            ApoioTeste.avancar(100, 100);
            imprimirDialogos();

            // As duas filas andam juntas: toda tela pedida também entra na de resultados, com
            // requestCode -1 quando não foi aberta para resultado.
            Intent proxima = shadowOf(app).getNextStartedActivity();
            if (proxima != null) {
                ShadowActivity.IntentForResult paraResultado = shadowOf(app).getNextStartedActivityForResult();
                boolean comResultado = paraResultado != null && paraResultado.intent == proxima && paraResultado.requestCode >= 0;
                abrir(proxima, comResultado ? paraResultado : null);
            }

            entregarResultados();

            Tela topo = topo();
            if (topo == null) continue;
            Activity atual = topo.controle.get();
            if (atual instanceof MainTaxistaActivity) {
                System.out.println("\nTela principal alcançada.");
                return;
            }
            if (!topo.tratada) {
                topo.tratada = true;
                agirComoUsuario(app, atual);
            }
        }
        throw new AssertionError("A tela principal não foi alcançada.");
    }

    private void abrir(Intent intent, ShadowActivity.IntentForResult paraResultado) throws Exception {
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
        if (anterior != null && !anterior.controle.get().isFinishing()) {
            anterior.controle.pause();
            anterior.pausada = true;
        }

        Tela tela = new Tela();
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
        for (Tela t : new ArrayList<>(telas)) {
            Activity a = t.controle.get();
            if (!a.isFinishing()) continue;
            telas.remove(t);
            if (t.chamador != null && !t.chamador.isFinishing()) {
                shadowOf(t.chamador).receiveResult(t.pedido, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            Tela topo = topo();
            if (topo != null && topo.pausada) {
                topo.pausada = false;
                topo.controle.resume();
                imprimirTela(topo.controle.get());
            }
        }
    }

    private Tela topo() {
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
            ShadowActivity.PermissionsRequest pedido = shadowOf(atual).getLastRequestedPermission();
            if (pedido != null) {
                shadowOf(app).grantPermissions(pedido.requestedPermissions);
                int[] concedidas = new int[pedido.requestedPermissions.length];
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
