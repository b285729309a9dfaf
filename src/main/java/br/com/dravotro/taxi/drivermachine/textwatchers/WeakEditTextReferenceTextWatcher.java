/*
 * Base class for the watchers. It holds the EditText through a WeakReference so the watcher does
 * not keep the view alive, and get() returns null once the view is collected.
 */
package br.com.dravotro.taxi.drivermachine.textwatchers;

import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public abstract class WeakEditTextReferenceTextWatcher implements TextWatcher {
    private final WeakReference<EditText> weakReference;

    public WeakEditTextReferenceTextWatcher(WeakReference<EditText> weakReference) {
        this.weakReference = weakReference;
    }

    public WeakReference<EditText> getWeakReference() {
        return weakReference;
    }
}
