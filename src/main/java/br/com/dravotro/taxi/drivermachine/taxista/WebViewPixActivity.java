package br.com.dravotro.taxi.drivermachine.taxista;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.GCM.IMessageReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Página PIX da recarga ou do saque de créditos, numa WebView. Aberta pela gestão de créditos com
 * a operação, o jwt do saldo e o hashApp que identifica a operação; a página é a do servidor
 * ("creditos/pix"), que mostra o QR code ou pede a chave. Enquanto está na frente a tela recebe
 * os pushes de crédito: o MessageController mostra o aviso da operação e, quando o push traz um
 * hashApp, entrega-o aqui, e a tela passa a mostrar a página daquele hashApp (o comprovante).
 */
public class WebViewPixActivity extends BaseFragmentActivity implements IMessageReceiver {

    public static final String INTENT_OPERACAO = "WEBVIEW_PIX_OPERACAO";
    public static final String INTENT_JWT = "WEBVIEW_PIX_JWT";
    public static final String INTENT_HASH_APP = "WEBVIEW_PIX_HASH_APP";

    private static final String CAMINHO_PAGINA = "creditos/pix";

    private WebView webView;
    private ProgressBar progressBar;
    private String hashApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_pix);

        // Without the extra, the screen acts as a recharge.
        int operacao = getIntent().getIntExtra(INTENT_OPERACAO, GestaoCreditosActivity.TIPO_OPERACAO_RECARGA);
        String jwt = getIntent().getStringExtra(INTENT_JWT);
        hashApp = getIntent().getStringExtra(INTENT_HASH_APP);

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(operacao == GestaoCreditosActivity.TIPO_OPERACAO_SAQUE
                ? R.string.gestao_creditos_saque_pix : R.string.gestao_creditos_recarga_pix);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        Button btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(v -> finish());

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webViewPix);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        carregarPagina(getUrlOperacao(operacao, jwt, hashApp));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mc comes from the base class. Registering only while in front means only the visible
        // screen receives pushes, and onPause removes it again.
        if (mc != null) {
            mc.addClientReceiver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mc != null) {
            mc.removeClientReceiver(this);
        }
    }

    /**
     * Endereço da página da operação: recarga (operacao=R) ou saque (operacao=S), autorizada pelo
     * jwt. As páginas ficam na raiz do site, fora do caminho da API.
     */
    String getUrlOperacao(int operacao, String jwt, String hashApp) {
        return Uri.parse(getUrlBase()).buildUpon()
                .appendQueryParameter("operacao", operacao == GestaoCreditosActivity.TIPO_OPERACAO_SAQUE ? "S" : "R")
                .appendQueryParameter("hashApp", Util.getSafeString(hashApp))
                .appendQueryParameter("jwt", Util.getSafeString(jwt))
                .build().toString();
    }

    /**
     * Endereço da página de uma operação já criada, pelo hashApp dela.
     */
    String getUrlHashApp(String hashApp) {
        // Only the hashApp goes in this address. The jwt is not sent again.
        return Uri.parse(getUrlBase()).buildUpon()
                .appendQueryParameter("hashApp", hashApp)
                .build().toString();
    }

    private String getUrlBase() {
        // A base ending in ".com.br/api/" loses the "api/" part, so the page sits at the site
        // root. Any other base keeps its path, and "creditos/pix" is appended to it as is.
        return Util.getURL(this).replace(".com.br/api/", ".com.br/") + CAMINHO_PAGINA;
    }

    private void carregarPagina(String url) {
        // A push posted before the screen closed can run after finish. The load is skipped then.
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * Push de crédito com hashApp (entregue pelo MessageController depois do aviso): mostra a
     * página daquele hashApp. Pode chegar fora da thread principal.
     */
    @Override
    public boolean notificationCallback(Object object) {
        if (object instanceof PushPayloadObj && !Util.ehVazio(((PushPayloadObj) object).getHashApp())) {
            final String hashPush = ((PushPayloadObj) object).getHashApp();
            // WebView calls must run on the main thread, so the load is posted through the base
            // class handler.
            handler.post(() -> {
                // The field follows the page now shown, so a later push replaces it again.
                hashApp = hashPush;
                carregarPagina(getUrlHashApp(hashPush));
            });
            // This returns true only for a PushPayloadObj that carries a hashApp. Every other
            // object returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
