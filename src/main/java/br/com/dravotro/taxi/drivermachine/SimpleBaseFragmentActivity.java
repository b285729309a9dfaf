package br.com.dravotro.taxi.drivermachine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dravotro.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConnectivityObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

/**
 * Base simples das telas com fragments que não exigem o taxista logado (as etapas do cadastro).
 * Diferente da BaseFragmentActivity, não faz logout nem verifica GPS: só oferece o handler da
 * thread principal e mostra o aviso de "sem internet" quando a conexão cai.
 */
public abstract class SimpleBaseFragmentActivity extends AppCompatActivity implements INetworkStatusChangeReceiver {

    /**
     * Handler da thread principal; as respostas dos serviços chegam fora dela e são postadas aqui.
     */
    protected Handler h;

    /**
     * Kept here and returned by isDestroyed(), instead of the framework's own state.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bound to the main looper, so anything posted to h runs on the UI thread, whatever thread
        // posts it.
        h = new Handler(Looper.getMainLooper());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause; add or remove both together.
        CustomApplication.activityResumed();
        // Crash reports carry the class name of the visible screen.
        CrashUtil.setString("Screen", getClass().getSimpleName());

        // Registra a tela para receber as mudanças de conexão enquanto estiver visível.
        ConnectivityObj.getInstance(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomApplication.activityPaused();
    }

    @Override
    public void networkStatusChangeCallback(Boolean bConnected) {
        // O aviso é opcional por layout; a chamada pode vir de outra thread, por isso é postada.
        h.post(() -> {
            View layNoNet = findViewById(R.id.incHeaderNoNet);
            if (layNoNet != null) {
                layNoNet.setVisibility(bConnected ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so code that runs during destruction already sees the screen
        // as destroyed.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
