/*
 * Password-recovery screen: the driver enters a login, and the activity sends it with the stored
 * FCM token through EsqueciSenhaService and shows the outcome. The service callback is posted
 * through a Handler created in onCreate, so dialogs are shown on the main thread. Views and
 * listeners are bound in onResume, again on every resume. Both the header back button and the
 * hardware back key return to LoginTaxistaActivity.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.servico.EsqueciSenhaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class EsqueceuSenhaActivity extends BaseActivity {
    /**
     * Created in onCreate on the main thread, so it posts the service results to the main looper.
     */
    private Handler handler;
    private EditText edtEmail;
    private Button enviar;
    private Button btnContinueHeader;
    private Button btnBackHeader;
    /**
     * Kept in a field so onPause can hide its progress indicator.
     */
    private EsqueciSenhaService serviceEsqueciSenha;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esqueceusenha);

        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, rebinding the header, the listeners and the email field each time.
        inicializarView();
    }

    private void inicializarView() {
        TextView txtTitulo = findViewById(R.id.txtHeader);
        txtTitulo.setText(R.string.esqueceu_senha);
        txtTitulo.setTextSize(15);
        btnContinueHeader = findViewById(R.id.btnContinueHeader);
        // INVISIBLE keeps the header's layout space while hiding the button.
        btnContinueHeader.setVisibility(Button.INVISIBLE);
        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setVisibility(Button.VISIBLE);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        enviar = findViewById(R.id.btnEnviarEmail);
        enviar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (!validarEmail()) return;
                chamarServicoRecuperacaoSenha();
            }
        });
        edtEmail = findViewById(R.id.edtEmail);
    }

    protected void chamarServicoRecuperacaoSenha() {
        serviceEsqueciSenha = new EsqueciSenhaService(this, new br.com.dravotro.taxi.drivermachine.servico.core.ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    public void run() {
                        // On success the server's message is shown and the activity finishes once
                        // that dialog is dismissed. Otherwise the error text is shown only when it
                        // is non-empty, so a null response with no message shows nothing.
                        boolean mostrarErro = true;
                        if (resposta != null) {
                            EsqueciSenhaObj retorno = (EsqueciSenhaObj) resposta;
                            if (retorno.isSuccess()) {
                                mostrarErro = false;
                                Util.showMessageAviso(EsqueceuSenhaActivity.this, retorno.getResponse().getMensagem(), new br.com.dravotro.taxi.drivermachine.servico.core.ICallback() {
                                    @Override
                                    public void callback(String AMsgError, Serializable AResponse) {
                                        EsqueceuSenhaActivity.this.finish();
                                    }
                                });
                            }
                        }
                        if (mostrarErro && !Util.ehVazio(msgErro)) Util.showMessageAviso(EsqueceuSenhaActivity.this, msgErro);
                    }
                });
            }
        });

        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);

        EsqueciSenhaObj dadosEnvio = new EsqueciSenhaObj();
        // The FCM token loaded from storage is sent as the user id alongside the login.
        dadosEnvio.setUser_id(fcmConfigObj.getToken());
        // The login is trimmed before sending.
        dadosEnvio.setLogin(edtEmail.getText().toString().trim());
        serviceEsqueciSenha.enviar(dadosEnvio);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Null until the first send, so the progress is hidden only once a request has been
        // started.
        if (serviceEsqueciSenha != null) serviceEsqueciSenha.hideProgress();
    }

    protected boolean validarEmail() {
        if (Util.ehVazio(edtEmail.getText().toString()))	{
            Util.showMessageAviso(EsqueceuSenhaActivity.this, R.string.emailObrigatorios);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key was pressed, start tracking.

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Consuming the first down event and tracking it lets onKeyUp recognize a complete
            // back press; repeats from holding the key fall through to the default handling.
            event.startTracking();
            return true;
        }

        //in other cases, use the default behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Check for the tracking and not canceled states.

        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // Only a tracked, uncanceled release of back navigates, matching the header button.
            goBack();
            return true;
        }

        //in other cases, use the default behavior
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {
        Intent i = new Intent(this, LoginTaxistaActivity.class);
        // CLEAR_TOP removes the activities above an existing login activity in the stack; finish()
        // then closes this screen too.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
