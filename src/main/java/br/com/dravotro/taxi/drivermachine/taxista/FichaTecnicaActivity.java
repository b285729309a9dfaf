/*
 * Shows, in the web view inherited from SobreTaxistaActivity, a technical-sheet page for one
 * request whose id comes from the intent.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.os.Bundle;

import br.com.dravotro.taxi.drivermachine.util.Util;

public class FichaTecnicaActivity extends SobreTaxistaActivity {
    public static String INTENT_SOLICITACAO_ID = "INTENT_SOLICITACAO_ID";
    private String solicitacao_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void carregarExtras() {
        // finish() does not return, so the id is still read here; it is null, and getWebViewUrl
        // then returns an empty string.
        if(!getIntent().hasExtra(INTENT_SOLICITACAO_ID)){
            finish();
        }
        solicitacao_id = getIntent().getStringExtra(INTENT_SOLICITACAO_ID);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        txtHeader.setText("Ficha técnica");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sobrecarga para retorna uma url com parametros.
     *
     * @return String
     */
    @Override
    public String getWebViewUrl() {
        if(Util.ehVazio(solicitacao_id)){
            return "";
        }
        // Drops the "api/" segment after ".com.br/" in the base URL, then appends the path with
        // the id as a query parameter.
        return Util.getURL(this).replace(".com.br/api/", ".com.br/") + "solicitacao/fichaTecnica?solicitacao_id=" + solicitacao_id;
    }
}
