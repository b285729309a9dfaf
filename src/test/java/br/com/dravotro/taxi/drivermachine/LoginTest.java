package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * O login do taxista contra o servidor stand-in: com a senha certa o taxista fica guardado como
 * logado e a tela principal é aberta; com a senha errada aparece o erro e ninguém entra.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Objetos guardados em campos estáticos "instance", que sobrevivem de um teste ao outro. */
    private static final String[] SINGLETONS = {
            "br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj",
            "br.com.dravotro.taxi.drivermachine.obj.shared.ConnectivityObj",
            "br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController",
    };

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
        // O taxista já deu as permissões: com o login aceito, o app segue direto à tela principal.
        shadowOf(app).grantPermissions(ManagerUtil.getLocationPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void senhaCertaGuardaOTaxistaLogadoEAbreATelaPrincipal() throws Exception {
        Taxista taxista = taxistaDoStandIn();
        LoginTaxistaActivity login = entrar(taxista.login, taxista.senha);

        Intent principal = esperarTela(MainTaxistaActivity.class);
        assertNotNull("a tela principal não foi aberta", principal);
        assertTrue(principal.getBooleanExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", false));
        assertTrue(login.isFinishing());

        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app);
        assertTrue(taxiObj.getLogado());
        assertEquals(String.valueOf(taxista.id), taxiObj.getTaxistaID());
        assertEquals(taxista.nome, taxiObj.getNome());
        assertEquals(taxista.login, taxiObj.getLogin());
        assertTrue(taxiObj.getVeiculoConfirmado());
        assertTrue(RotasCadastro.taxista(taxista.id).logado);
    }

    @Test
    public void senhaErradaMostraOErroENaoEntra() throws Exception {
        Taxista taxista = taxistaDoStandIn();
        LoginTaxistaActivity login = entrar(taxista.login, taxista.senha + "x");

        assertTrue("nenhuma mensagem de erro apareceu", esperar(() -> dialogoDeErro() != null));
        assertTrue(textos(dialogoDeErro().getWindow().getDecorView()).contains("senha"));

        assertFalse(TaxiSetupObj.carregar(app).getLogado());
        assertFalse(login.isFinishing());
        Intent aberta;
        while ((aberta = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(MainTaxistaActivity.class.getName().equals(aberta.getComponent().getClassName()));
        }
    }

    private Taxista taxistaDoStandIn() {
        for (Taxista t : RotasCadastro.taxistas()) {
            if (t.senha != null && t.veiculoConfirmado) return t;
        }
        throw new AssertionError("o stand-in não tem taxista liberado");
    }

    private LoginTaxistaActivity entrar(String usuario, String senha) {
        ActivityController<LoginTaxistaActivity> controle = Robolectric.buildActivity(LoginTaxistaActivity.class).setup();
        LoginTaxistaActivity login = controle.get();
        ((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnEntrar).performClick();
        return login;
    }

    /** Espera (rodando o looper, enquanto a resposta vem do servidor) a tela pedida ser aberta. */
    private Intent esperarTela(Class<?> tela) throws InterruptedException {
        final Intent[] achada = new Intent[1];
        esperar(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (tela.getName().equals(i.getComponent().getClassName())) achada[0] = i;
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

    /** O diálogo visível que não é o de progresso. */
    private Dialog dialogoDeErro() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof ProgressDialog)) return d;
        }
        return null;
    }

    private String textos(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
