/*
 * Applies a mask in which each '#' takes the next digit and any other character is copied as a
 * literal. onTextChanged strips the text to digits, rebuilds it through the mask, writes it back
 * and moves the cursor to the end. The fields isUpdating and old carry state between that call and
 * the one its own setText triggers.
 */
package br.com.dravotro.taxi.drivermachine.textwatchers;

import android.text.Editable;
import android.widget.EditText;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.MaskEnum;

import java.lang.ref.WeakReference;

public class MaskWeakEditTextReferenceTextWatcher extends WeakEditTextReferenceTextWatcher {

    /**
     * Digits seen on the previous pass, compared with the new digits to tell typing from deleting.
     */
    String old = "";
    boolean isUpdating;
    private final String mask;

    public static String unmask(String s) {
        return s.replaceAll("[^0-9]*", "");
    }

    public MaskWeakEditTextReferenceTextWatcher(WeakReference<EditText> weakReference, String MASK) {
        super(weakReference);
        this.mask = MASK;
    }

    public MaskWeakEditTextReferenceTextWatcher(WeakReference<EditText> weakReference, MaskEnum maskEnum) {
        super(weakReference);
        this.mask = maskEnum.getMask();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = MaskWeakEditTextReferenceTextWatcher.unmask(s.toString());
        String mascara = "";
        if (isUpdating) {
            old = str;
            isUpdating = false;
            return;
        }

        int i = 0;
        for (char m : mask.toCharArray()) {
            // A literal is added when digits grew, or when they shrank and are not yet all placed.
            // With mask "##/##", typing "123" gives "12/3", and deleting back to "12" drops the
            // trailing "/".
            if (m != '#' && str.length() > old.length() || m != '#' && str.length() < old.length() && str.length() != i) {
                mascara += m;
                continue;
            }

            try {
                // charAt throws once the digits run out, which ends the loop.
                mascara += str.charAt(i);
            } catch (Exception e) {
                break;
            }
            i++;
        }

        // setText fires onTextChanged again, and this flag makes that call only store the digits
        // in old.
        isUpdating = true;
        getWeakReference().get().setText(mascara);
        getWeakReference().get().setSelection(mascara.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
