package br.com.dravotro.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Página "Sobre" da central, numa WebView, aberta pelo menu de configurações. É também a base da
 * ficha técnica da corrida (FichaTecnicaActivity), que troca o endereço por getWebViewUrl.
 */
public class SobreTaxistaActivity extends BaseFragmentActivity {

    /**
     * These are protected so FichaTecnicaActivity can retitle the screen and reach the WebView.
     */
    protected TextView txtHeader;
    protected WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the view is built and the page loaded, so a subclass's
        // getWebViewUrl can already use them.
        carregarExtras();
        setContentView(R.layout.sobre_taxista);
        inicializarView();
        carregarPagina();
    }

    /**
     * Lê os parâmetros do intent antes de montar a tela. A página "Sobre" não tem nenhum.
     */
    protected void carregarExtras() {
    }

    protected void inicializarView() {
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.sobre_titulo);

        View btnContinue = findViewById(R.id.btnContinueHeader);
        // A layout without the continue button is accepted.
        if (btnContinue != null) {
            btnContinue.setVisibility(View.GONE);
        }

        Button btnBack = findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(v -> finish());

        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webViewSobre);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is hidden whenever a page finishes, error pages included.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Endereço da página: o "urlSobre" da configuração da central.
     */
    public String getWebViewUrl() {
        return ConfiguracaoTaxistaSetupObj.carregar(this).getUrlSobre();
    }

    private void carregarPagina() {
        String url = getWebViewUrl();
        // Sem endereço (ficha sem corrida, central sem página) não há o que carregar.
        if (Util.ehVazio(url) || isFinishing()) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the screen only when no page is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
