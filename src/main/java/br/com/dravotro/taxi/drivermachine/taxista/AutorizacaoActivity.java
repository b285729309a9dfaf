package br.com.dravotro.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Aviso mostrado uma vez, na volta à tela principal, depois de encerrar uma corrida que requer
 * finalização junto à central (requer_finalizacao): mostra a empresa, o número de autorização e
 * o valor da corrida encerrada, que o taxista usa para concluir o atendimento com a central.
 * Fechar volta à tela principal, que então recontextualiza e apaga a corrida local.
 */
public class AutorizacaoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autorizacao);

        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.autorizacao_titulo);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        // INVISIBLE, not GONE: the back button keeps its space in the header but can't be tapped.
        findViewById(R.id.btnBackHeader).setVisibility(View.INVISIBLE);

        // A corrida encerrada ainda está guardada: a tela principal só a apaga depois desta tela.
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(this);

        ((TextView) findViewById(R.id.txtMensagemAutorizacao)).setText(Util.getDynamicString(this, R.string.autorizacao_mensagem));

        preencher(R.id.txtEmpresaAutorizacao, R.string.autorizacao_empresa, solObj.getEmpresa());
        preencher(R.id.txtNumeroAutorizacao, R.string.autorizacao_numero, solObj.getNumero_autorizacao());
        // The value is formatted as currency when it parses. Otherwise the raw text is shown.
        preencher(R.id.txtValorAutorizacao, R.string.autorizacao_valor, formatarValor(solObj.getValor_corrida()));

        Button btnOk = findViewById(R.id.btnOkAutorizacao);
        // Only closes. Clearing the stored ride is left to the main screen.
        btnOk.setOnClickListener(v -> finish());
    }

    private String formatarValor(String valor) {
        // An empty value is returned as is, so preencher hides the line.
        if (Util.ehVazio(valor)) return valor;
        try {
            // parseDouble ignores the locale: "12.5" is formatted, while "12,50" throws and is
            // shown as received.
            return Util.formatarMoeda(Double.parseDouble(valor), configTaxistaObj.getSiglaMoeda());
        } catch (NumberFormatException e) {
            return valor;
        }
    }

    /**
     * Uma linha por dado; o dado que a corrida não tem fica escondido.
     */
    private void preencher(int idTexto, int formato, String valor) {
        TextView txt = findViewById(idTexto);
        if (Util.ehVazio(valor)) {
            txt.setVisibility(View.GONE);
        } else {
            // formato must take exactly the one string argument given here.
            txt.setText(getString(formato, valor));
            txt.setVisibility(View.VISIBLE);
        }
    }
}
