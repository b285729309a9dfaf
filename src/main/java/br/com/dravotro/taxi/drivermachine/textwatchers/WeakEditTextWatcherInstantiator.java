/*
 * Creates a watcher bound to a weakly referenced EditText; each implementation chooses the watcher
 * subclass.
 */
package br.com.dravotro.taxi.drivermachine.textwatchers;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public interface WeakEditTextWatcherInstantiator {
    WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> weakEditTextReference);
}
