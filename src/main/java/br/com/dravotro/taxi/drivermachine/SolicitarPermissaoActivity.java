package br.com.dravotro.taxi.drivermachine;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pede as permissões de tempo de execução que o app precisa. Com INTENT_TIPO_PERMISSAO =
 * TIPO_PERMISSAO_LOCALIZACAO (ControllerActivity, taxista livre sem permissão) pede só a
 * localização; sem tipo (depois do login) pede todas as do app: localização e, no Android 13 ou
 * mais novo, notificações. "Saiba mais" abre SolicitarPermissaoDetalhesActivity. Termina com
 * RESULT_OK quando as permissões necessárias estão concedidas e RESULT_CANCELED ao voltar.
 */
public class SolicitarPermissaoActivity extends BaseFragmentActivity {

    /**
     * Int extra. If the extra is absent, or there are no extras, the type is TIPO_PERMISSOES_APP.
     */
    public static final String INTENT_TIPO_PERMISSAO = "INTENT_TIPO_PERMISSAO";
    /**
     * 0 (sem tipo) pede todas as permissões do app.
     */
    public static final int TIPO_PERMISSOES_APP = 0;
    public static final int TIPO_PERMISSAO_LOCALIZACAO = 1;

    /**
     * The two request codes must differ, because onRequestPermissionsResult and onActivityResult
     * each accept only their own code.
     */
    private static final int PERMISSOES_REQUEST_CODE = 16;
    private static final int DETALHES_REQUEST_CODE = 17;

    private int tipoPermissao = TIPO_PERMISSOES_APP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_permissao);

        if (getIntent().getExtras() != null) {
            tipoPermissao = getIntent().getExtras().getInt(INTENT_TIPO_PERMISSAO, TIPO_PERMISSOES_APP);
        }

        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.permissao_titulo);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);

        Button btnBack = findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(v -> concluir(RESULT_CANCELED));

        TextView txtMensagem = findViewById(R.id.txtMensagemPermissao);
        txtMensagem.setText(tipoPermissao == TIPO_PERMISSAO_LOCALIZACAO
                ? Util.getDynamicString(this, R.string.permissao_localizacao_mensagem)
                : Util.getDynamicString(this, R.string.permissao_app_mensagem));

        findViewById(R.id.btnPermitirPermissao).setOnClickListener(v -> solicitarPermissoes());

        findViewById(R.id.txtSaibaMaisPermissao).setOnClickListener(v -> abrirDetalhes());
    }

    private void abrirDetalhes() {
        Intent i = new Intent(this, SolicitarPermissaoDetalhesActivity.class);
        // The details screen always gets the location type, even when the general request opened
        // it.
        i.putExtra(INTENT_TIPO_PERMISSAO, TIPO_PERMISSAO_LOCALIZACAO);
        startActivityForResult(i, DETALHES_REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Concedidas por fora (configurações do aparelho, tela de detalhes): nada mais a pedir.
        if (!loggedOut && permissoesConcedidas()) {
            concluir(RESULT_OK);
        }
    }

    /**
     * Localização sempre; notificações só no pedido geral e a partir do Android 13.
     */
    private String[] getPermissoesSolicitadas() {
        List<String> permissoes = new ArrayList<>(Arrays.asList(ManagerUtil.getLocationPermissions()));
        // POST_NOTIFICATIONS exists only from API 33 on. The location type never asks for it.
        if (tipoPermissao == TIPO_PERMISSOES_APP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissoes.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissoes.toArray(new String[0]);
    }

    private boolean permissoesConcedidas() {
        if (tipoPermissao == TIPO_PERMISSAO_LOCALIZACAO) {
            return ManagerUtil.hasLocationPermissions(this);
        }
        return ManagerUtil.checkAppPermissions(this);
    }

    private void solicitarPermissoes() {
        ActivityCompat.requestPermissions(this, getPermissoesSolicitadas(), PERMISSOES_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSOES_REQUEST_CODE) {
            if (permissoesConcedidas()) {
                concluir(RESULT_OK);
            } else if (ManagerUtil.hasLocationPermissions(this, false)) {
                // Só falta a localização "o tempo todo", que o sistema concede pelas
                // configurações do app: a tela de detalhes explica e leva até lá.
                abrirDetalhes();
            } else {
                Util.showMessageAviso(this, R.string.permissao_negada);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the details screen is not enough. The permissions are checked again
        // first.
        if (requestCode == DETALHES_REQUEST_CODE && resultCode == RESULT_OK && permissoesConcedidas()) {
            concluir(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen always finishes through concluir with
        // RESULT_CANCELED.
        concluir(RESULT_CANCELED);
    }

    private void concluir(int resultado) {
        // Returning from the system dialog can call this twice, from the permission result and
        // from onResume. Only the first result is set.
        if (isFinishing()) return;
        setResult(resultado);
        finish();
    }
}
