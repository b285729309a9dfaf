/*
 * Checks the registration form's input masks by appending characters one at a time to a real
 * EditText with the watcher attached, so each keystroke triggers reformatting as typing would, and
 * then comparing the final text.
 */
package br.com.dravotro.taxi.drivermachine.textwatchers;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.MaskEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/**
 * As máscaras do formulário de cadastro formatam o que é digitado, tecla a tecla.
 */
@RunWith(RobolectricTestRunner.class)
public class MascarasTest {

    private static EditText digitar(WeakEditTextWatcherInstantiator instanciador, String texto) {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        // The watcher receives only a WeakReference to the field it formats; the factory lambda
        // decides which watcher and which mask are used.
        campo.addTextChangedListener(instanciador.instantiate(new WeakReference<>(campo)));
        for (char c : texto.toCharArray()) {
            campo.append(String.valueOf(c));
        }
        return campo;
    }

    @Test
    public void cpfECepSeguemAMascara() {
        assertEquals("123.456.789-09",
                digitar(r -> new MaskWeakEditTextReferenceTextWatcher(r, MaskEnum.CPF), "12345678909").getText().toString());
        assertEquals("01310-100",
                digitar(r -> new MaskWeakEditTextReferenceTextWatcher(r, MaskEnum.CEP), "01310100").getText().toString());
    }

    @Test
    public void telefoneGanhaDddEHifen() {
        // Twelve digits with a three-digit area code become parentheses, space and hyphen: (011)
        // 98765-4321.
        assertEquals("(011) 98765-4321",
                digitar(BrPhoneNumberFormatterTextWatcher::new, "011987654321").getText().toString());
    }
}
