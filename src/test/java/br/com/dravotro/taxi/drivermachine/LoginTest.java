/*
 * Drives LoginTaxistaActivity under Robolectric with an account from taxistaLiberado, once with
 * the right password and once with a wrong one. Each test checks the outcome from three sides: the
 * activity intents that were started, a TaxiSetupObj loaded again through carregar, and the
 * server-side record read through RotasCadastro. The private entrar builds and sets up a new
 * activity before passing it to the inherited entrar, so every test starts on a freshly created
 * screen.
 */
package br.com.dravotro.taxi.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.Taxista;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * O login do taxista contra o servidor stand-in: com a senha certa o taxista fica guardado como
 * logado e a tela principal é aberta; com a senha errada aparece o erro e ninguém entra.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ApoioTeste {

    @Test
    public void senhaCertaGuardaOTaxistaLogadoEAbreATelaPrincipal() {
        Taxista taxista = taxistaLiberado();
        LoginTaxistaActivity login = entrar(taxista.login, taxista.senha);

        // O taxista já deu as permissões: com o login aceito, o app segue direto à tela principal.
        Intent principal = esperarTela(MainTaxistaActivity.class);
        assertNotNull("a tela principal não foi aberta", principal);
        // The default false means a missing extra fails the check as well as a false one.
        assertTrue(principal.getBooleanExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", false));
        assertTrue(login.isFinishing());

        // A new object is loaded instead of asking the activity, so the asserts check what was
        // persisted.
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(app());
        assertTrue(taxiObj.getLogado());
        // The server id is numeric while the stored id is a String, hence String.valueOf.
        assertEquals(String.valueOf(taxista.id), taxiObj.getTaxistaID());
        assertEquals(taxista.nome, taxiObj.getNome());
        assertEquals(taxista.login, taxiObj.getLogin());
        assertTrue(taxiObj.getVeiculoConfirmado());
        // The server's own record for this id must also be marked as logged in.
        assertTrue(RotasCadastro.taxista(taxista.id).logado);
    }

    @Test
    public void senhaErradaMostraOErroENaoEntra() {
        Taxista taxista = taxistaLiberado();
        // Appending "x" gives a password that differs from the right one whatever that one is.
        LoginTaxistaActivity login = entrar(taxista.login, taxista.senha + "x");

        // The error may arrive only after the response, so esperar polls for the dialog instead of
        // looking once.
        assertTrue("nenhuma mensagem de erro apareceu", esperar(() -> dialogoDeErro() != null));
        assertTrue(String.join("\n", textos(dialogoDeErro().getWindow().getDecorView())).contains("senha"));

        assertFalse(TaxiSetupObj.carregar(app()).getLogado());
        assertFalse(login.isFinishing());
        Intent aberta;
        // Drains every started activity intent until getNextStartedActivity returns null, and none
        // of them may target the main screen.
        while ((aberta = shadowOf(app()).getNextStartedActivity()) != null) {
            assertFalse(MainTaxistaActivity.class.getName().equals(aberta.getComponent().getClassName()));
        }
    }

    private static LoginTaxistaActivity entrar(String usuario, String senha) {
        LoginTaxistaActivity login = Robolectric.buildActivity(LoginTaxistaActivity.class).setup().get();
        entrar(login, usuario, senha);
        return login;
    }

    /** O diálogo visível que não é o de progresso. */
    private static Dialog dialogoDeErro() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The progress dialog shown during the request is skipped so it is not taken for the
            // error; the first other showing dialog wins.
            if (d.isShowing() && !(d instanceof ProgressDialog)) return d;
        }
        return null;
    }
}
