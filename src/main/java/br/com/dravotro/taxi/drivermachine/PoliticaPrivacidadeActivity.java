/*
 * Shows the privacy policy on the terms screen of TermosUsoPrivacidadeActivity. It retitles the
 * modal, hides the item list and the reading notice, and renders the policy text as HTML.
 */
package br.com.dravotro.taxi.drivermachine;

import android.os.Bundle;
import android.view.View;

import br.com.dravotro.taxi.drivermachine.obj.json.ObterTermoAtualObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

public class PoliticaPrivacidadeActivity extends TermosUsoPrivacidadeActivity {

    public static final String POLITICA_PRIVACIDADE_TEXTO = "POLITICA_PRIVACIDADE_TEXTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializarView();
    }

    private void inicializarView() {
        layModalTitle.setText(R.string.termos_politica_privacidade_titulo);
        txtDescricao.setText(R.string.politica_privacidade_aceite);
        txtAceitoTermos.setText(R.string.termos_de_uso_aceito_politica_privacidade);
        layItemList.setVisibility(View.GONE);
        txtImportanteLerPoliticaPrivacidade.setVisibility(View.GONE);

        // Text passed in the intent takes priority. Otherwise the text comes from
        // obterTermoAtualJson, and the shared ObterTermoAtualJson instance is then set to null.
        String post = getIntent().getStringExtra(POLITICA_PRIVACIDADE_TEXTO);
        if (post == null && obterTermoAtualJson != null) {
            post = obterTermoAtualJson.getPolitica_privacidade();
            ObterTermoAtualObj.ObterTermoAtualJson.setInstance(null);
        }
        CharSequence spannableMsg = Util.getSpannedStringFromHtml(post);
        // Shows empty text when no spanned result comes back.
        txtTermosDeUso.setText(spannableMsg != null ? spannableMsg : "");
    }
}
