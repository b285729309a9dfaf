/*
 * Debounces typing. Each text change cancels the pending timer, and afterTextChanged starts a new
 * one while the field has focus, so the action runs once, delay milliseconds after the last edit.
 */
package br.com.dravotro.taxi.drivermachine.textwatchers;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DoActionAfterStopTypingTextWatcher extends WeakEditTextReferenceTextWatcher {
    private Timer timer;
    /**
     * Timer tasks run on a background thread, so posting through this main-looper handler makes
     * the action run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long delay;
    private OnRunAction action;

    public DoActionAfterStopTypingTextWatcher(WeakReference<EditText> weakReference, long delay, OnRunAction action) {
        super(weakReference);
        this.delay = delay;
        this.action = action;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (this.getWeakReference().get().hasFocus()) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The text is read when the task fires, not when it was scheduled.
                    handler.post(() -> action.run(editable.toString()));
                }
            }, delay);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public interface OnRunAction {
        void run(String text);
    }
}
