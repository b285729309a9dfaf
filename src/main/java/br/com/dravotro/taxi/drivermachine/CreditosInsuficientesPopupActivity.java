/*
 * Shows a popup telling the driver their credit is too low for an in-person ride, and offers two
 * ways out. onCreate fills the header, title and message from dynamic strings and the stored
 * driver setup, and wires the two buttons. If no minimum balance is configured, the screen closes
 * before the message is built. onResume plays the no-credit notification sound.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.MeusCreditosActivity;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

public class CreditosInsuficientesPopupActivity extends BaseFragmentActivity {

    public static final String SHARED_PREF_EXIBICAO_PENDENTE = "SHARED_PREF_EXIBICAO_PENDENTE";

    TextView txtMessage;
    Button btnMeusCreditos, btnFechar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_creditos_insuficientes_popup);

        ((TextView) findViewById(R.id.txtHeader)).setText(Util.getDynamicString(this, R.string.ei_motorista));
        ((TextView) findViewById(R.id.txtTitle)).setText(Util.getDynamicString(this, R.string.aviso_creditos_insuficientes_titulo));

        btnMeusCreditos = findViewById(R.id.btnMeusCreditos);
        btnMeusCreditos.setOnClickListener(this::carregarMeusCreditos);

        btnFechar = findViewById(R.id.btnFechar);
        btnFechar.setOnClickListener(this::fechar);

        // The setup is loaded twice, once for the currency code and once for the minimum balance.
        String siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(this).getSiglaMoeda();
        Float saldo_minimo_corrida_presencial = ConfiguracaoTaxistaSetupObj.carregar(this).getSaldo_minimo_corrida_presencial();
        // Without a minimum balance the message can't be formatted, so the popup closes at once.
        // Because finish() is called inside onCreate, Android skips onResume, so the no-credit
        // sound does not play.
        if (saldo_minimo_corrida_presencial == null) {
            finish();
            return;
        }

        txtMessage = findViewById(R.id.txtMessage);
        txtMessage.setText(Util.getDynamicString(this, R.string.aviso_creditos_insuficientes_corrida_presencial, Util.formatarMoeda(saldo_minimo_corrida_presencial, siglaMoeda)));
    }

    /**
     * Closes the popup after starting the credits screen, so Back from that screen does not return
     * to this warning.
     */
    private void carregarMeusCreditos(View view) {
        startActivity(new Intent(this, MeusCreditosActivity.class));
        finish();
    }

    private void fechar(View view) {
        finish();
    }

    /**
     * Runs on every resume, including a return from another app, so the sound can repeat while the
     * popup stays open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ManagerUtil.playNotificacaoSemCredito(this);
    }
}
