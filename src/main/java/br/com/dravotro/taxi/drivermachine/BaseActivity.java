package br.com.dravotro.taxi.drivermachine;

import android.app.Activity;
import android.os.Bundle;

import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

/**
 * Base das telas que não exigem o taxista logado (escolha, splash, login, esqueceu a senha,
 * termos antes do cadastro). Paralela à BaseFragmentActivity: marca a visibilidade do app e
 * informa se a tela já foi destruída, o que o CoreCommOkHttp consulta antes de mexer no progresso.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Own flag, reset in onCreate and set in onDestroy, so isDestroyed answers the same way on
     * every API level.
     */
    private boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume here is matched by the pause below. The two calls must stay paired.
        CustomApplication.activityResumed();
        // The current screen name goes with any crash report sent later.
        CrashUtil.setString("Screen", getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomApplication.activityPaused();
    }

    @Override
    protected void onDestroy() {
        // Marcado antes do super, como na BaseFragmentActivity, para valer durante o desmonte.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
