package br.com.dravotro.taxi.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.Map;

/**
 * Comunicação com o servidor pelo AsyncHttpClient (loopj), usada nas chamadas GET que baixam
 * conteúdo binário (ImageCoreCommJ). Usa a mesma URL base, os mesmos cabeçalhos e os mesmos
 * parâmetros fixos do CoreCommOkHttp.
 */
public abstract class CoreCommJ {

    /**
     * Each request times out after 30 s. With retries, the total wait can be several times this.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    /**
     * loopj waits a fixed 1 s between retries.
     */
    private static final int PAUSA_ENTRE_TENTATIVAS_MS = 1000;
    private static final String VERSAO = "versao";

    protected final Context ctx;
    protected final BaseCallback callback;
    protected AsyncHttpResponseHandler responseHandler;
    /**
     * running is true from startComm until the response is delivered or finished. It keeps a
     * second send from starting concurrently.
     */
    protected boolean running = false;
    protected boolean getProtocol;
    protected String url_service;
    protected Map<String, Object> parametrosEntrada;
    protected ProgressDialog pd;
    private boolean show_progress;
    private boolean showErrorMessage = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param ctx         Contexto da activity/fragment
     * @param callback    Callback da activity
     * @param url_service URL do Serviço
     * @param get         Protocolo seguindo a HTTP: verdadeiro para GET
     */
    public CoreCommJ(Context ctx, ICallback callback, String url_service, boolean get) {
        this.ctx = ctx;
        this.callback = callback;
        this.url_service = url_service;
        this.getProtocol = get;

        // The result is ignored, so requests go ahead even if the provider install failed.
        BugFixerSSLPriorAndroid6.doFix(ctx.getApplicationContext());
    }

    public boolean isRunning() {
        return running;
    }

    public void setShowProgress(boolean progress) {
        this.show_progress = progress;
    }

    public boolean canShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    /**
     * Prepara as informacoes que serão enviadas ao servidor
     *
     * @param obj DefaultObj a ser enviado para o servidor
     * @return Se está apto a enviar a requisicao
     */
    public abstract boolean enviar(DefaultObj obj);

    protected boolean enviar() {
        // A second enviar while one is in flight is refused, not queued.
        if (running) {
            Util.dlog(getClass().getCanonicalName() + "\n-------- SERVIÇO JÁ RODANDO, NÃO SERÁ ACIONADO NOVAMENTE  --------");
            return false;
        }

        // When offline nothing is sent. The toast is posted to the main thread because enviar may
        // be called off it.
        if (!ManagerUtil.isDeviceOnline(ctx)) {
            if (showErrorMessage) {
                handler.post(() -> Toast.makeText(ctx, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show());
            }
            return false;
        }

        // startComm sets running first, so an exception here must reset it. Otherwise every later
        // enviar would be refused.
        try {
            startComm();
            return true;
        } catch (Exception e) {
            CrashUtil.logException(e);
            running = false;
            return false;
        }
    }

    /**
     * Inicia a comunicação: por padrão a resposta é lida como texto e entregue a
     * prepareToReceive(String).
     */
    protected void startComm() {
        // running is set before prepareToSend and doGet, so the guard in enviar already holds
        // while they run.
        running = true;

        responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                progress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Serializable obj = prepareToReceive(responseString);
                // entregar and onFinish both clear running and hide the progress dialog. A second
                // hide finds pd null and does nothing.
                entregar(null, obj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                CrashUtil.log(CoreCommJ.this.getClass().getSimpleName() + ": falha " + statusCode + ": " + throwable);
                entregar(ctx.getString(R.string.internetNOK), null);
            }

            @Override
            public void onFinish() {
                hideProgress();
                running = false;
            }
        };

        // This runs after the handler exists. A subclass that returns null sends only the fixed
        // parameters.
        parametrosEntrada = prepareToSend();

        doGet();
    }

    private void entregar(String erro, Serializable obj) {
        hideProgress();
        running = false;

        // Only an ICallback receives the result. Other BaseCallback types get nothing here.
        if (callback instanceof ICallback) {
            try {
                ((ICallback) callback).callback(erro, obj);
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
    }

    /**
     * Prepara os parâmetros que serão enviados ao servidor
     *
     * @return Parâmetros da requisição
     */
    protected Map<String, Object> prepareToSend() {
        // The default sends no parameters of its own. doGet accepts a null map.
        return null;
    }

    /**
     * Prepara a resposta do servidor para ser entendida pelo Gson
     *
     * @param json Resposta a ser tratada
     * @return Objeto da resposta
     */
    protected abstract Serializable prepareToReceive(String json);

    /**
     * @return Quantas vezes a chamada é repetida depois de uma falha
     */
    protected int getRetryCounter() {
        return Util.getMaxCommRetries(ctx.getApplicationContext());
    }

    /**
     * Executa o GET com os parâmetros de parametrosEntrada, entregando a resposta a
     * responseHandler.
     */
    protected void doGet() {
        RequestParams params = new RequestParams();
        if (parametrosEntrada != null) {
            for (Map.Entry<String, Object> parametro : parametrosEntrada.entrySet()) {
                // Null values are dropped. Every other value is sent as its toString().
                if (parametro.getValue() != null) {
                    params.put(parametro.getKey(), parametro.getValue().toString());
                }
            }
        }
        // Letter-only segments between dots are removed, so "1.2.beta.3" becomes "1.2.3". The
        // App-Version header below keeps the full string.
        params.put(VERSAO, ManagerUtil.getAppVersion(ctx).replaceAll("\\.([a-zA-Z])+\\.", "."));
        // The current time makes every request URL different.
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // Here the attempt counter is always "0".
        params.put("rc", "0");

        // A new client is built for each request, so timeouts and headers set here never carry
        // over between services.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MS);
        // loopj retries getRetryCounter() times, pausing 1 s between attempts.
        client.setMaxRetriesAndTimeout(getRetryCounter(), PAUSA_ENTRE_TENTATIVAS_MS);
        client.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        client.addHeader("App-Key", Util.getAppKey(ctx));
        client.addHeader("App-Version", ManagerUtil.getAppVersion(ctx));
        client.addHeader("App-Type", "M");
        client.addHeader("App-Flags", "D");

        Util.dlog("GET --- " + getClass().getCanonicalName());

        client.get(ctx, Util.getURL(ctx.getApplicationContext()) + url_service, params, responseHandler);
    }

    /**
     * Inicia a tela de progresso
     */
    protected void progress() {
        // Only an Activity can host the dialog. Any other context shows no progress.
        if (show_progress && ctx instanceof Activity) {
            handler.post(() -> {
                Activity activity = (Activity) ctx;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                // An already visible dialog is reused, so overlapping starts do not stack dialogs.
                if (pd == null || !pd.isShowing()) {
                    pd = Util.createProgressDialog(ctx, ctx.getString(R.string.tituloEnviando), ctx.getString(R.string.mensagemAguarde));
                    pd.show();
                }
            });
        }
    }

    /**
     * Esconde a tela de progresso
     */
    public void hideProgress() {
        if (show_progress && ctx instanceof Activity) {
            handler.post(() -> {
                Activity activity = (Activity) ctx;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // pd is cleared even when it was not showing, so the next progress() creates a
                // fresh dialog.
                pd = null;
            });
        }
    }
}
