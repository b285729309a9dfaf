/*
 * Base for one request to the app's server. A subclass supplies the parameters through
 * prepareToSend or prepareToSendWithFiles and parses the reply in prepareToReceive, while this
 * class builds a GET or POST, shows an optional progress dialog and enqueues the call on a shared
 * OkHttp client. The flow is enviar, then startComm, callService, doGet or doPost and doRequest,
 * and the BaseOkHttpCallback built in startComm receives the result. The running flag blocks a
 * second send from the same instance until it is cleared. The server URL, both clients and the
 * position service's start time are static and shared by every instance.
 */
package br.com.dravotro.taxi.drivermachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import br.com.dravotro.taxi.drivermachine.BaseActivity;
import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.RegistrarErroService;
import br.com.dravotro.taxi.drivermachine.servico.TaxiPosicaoService;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * É responsável por fazer a comunicação com o servidor
 */
public abstract class CoreCommOkHttp {

    /**
     * Joins a validation error's field and message in verificarErros, e.g. field "email" and
     * message "invalid" give "email - invalid".
     */
    public static String SEPARATOR_STRING = " - ";
    /**
     * Limit for each of the connect, read and write phases; the whole call is further capped by
     * the 120 second call timeout below.
     */
    private static final int TIMEOUT_SECONDS = 30;
    private static final int TWO_MINUTES_TIMEOUT_SECONDS = 120;
    /**
     * 90 000 ms, compared with differences of SystemClock.elapsedRealtime, after which a
     * still-running position service is unblocked in enviar.
     */
    private static final int TIME_TO_FORCE_POSITION = 90 * 1000;
    /**
     * Server base URL shared by all instances, loaded by the first constructor that finds it empty
     * and prepended to url_service.
     */
    protected static String URL = "";
    /**
     * Built once by the first constructor; retryOnPostClient derives from it and is picked in
     * doRequest when forceRetry is set.
     */
    protected static OkHttpClient client;
    protected static OkHttpClient retryOnPostClient;
    protected final Context ctx;
    protected BaseOkHttpCallback responseHandler = null;
    private boolean showErrorMessage = true;
    private boolean show_progress;
    protected ProgressDialog pd;
    protected final BaseCallback callback;
    /**
     * True from startComm until the response handler or an exception in enviar clears it; while it
     * is true, enviar refuses to send again.
     */
    protected boolean running = false;
    private boolean cancelable = false;
    protected boolean getProtocol;
    protected String url_service = null;
    protected Map<String, Object> parametrosEntrada;
    private Handler handler;
    /**
     * Set in callService and read by doPost to choose between a multipart body and a JSON body.
     */
    private boolean useMultipart;
    protected String email = null;
    private boolean forceRetry = false;
    private String mensagemFalha = "";
    /**
     * When set, doRequest strips every RetryOnFailureInterceptor from the chosen client for this
     * send.
     */
    private boolean disableRetry = false;
    /**
     * Elapsed-realtime ms at which a TaxiPosicaoService last started a send; static so all its
     * instances share it, and 0 means none yet.
     */
    private static long lastPositionRunning = 0;
    private static final String VERSAO = "versao";

    /**
     * @param ctx      Contexto da activity/fragment
     * @param callback Callback da activity
     */
    public CoreCommOkHttp(Context ctx, BaseCallback callback) {
        super();
        this.ctx = ctx;

        BugFixerSSLPriorAndroid6.doFix(ctx.getApplicationContext());

        // Loads the base URL only when it is empty, so a limparUrl call forces a reload on the
        // next construction.
        if (Util.ehVazio(URL)) {
            URL = Util.getURL(ctx.getApplicationContext());
        }

        this.callback = callback;
        url_service = "";
        getProtocol = true;

        // Clients are created only once per process, unless buildClients is called directly, which
        // replaces both.
        if (client == null) {
            buildClients();
        }

        running = false;
        // Progress dialog work must run on the UI thread, so it is posted through this main-looper
        // handler whatever thread enviar is called from.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * @param ctx          Contexto da activity/fragment
     * @param url_service  URL do Serviço
     * @param callback     Callback da activity
     * @param getProtocolo Protocolo seguindo a HTTP, ou seja, GET ou POST
     */
    public CoreCommOkHttp(Context ctx, BaseCallback callback, String url_service, boolean getProtocolo) {
        // Runs the base constructor first, then replaces its defaults of an empty service path and
        // GET.
        this(ctx, callback);
        this.url_service = url_service;
        getProtocol = getProtocolo;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * @param progress Se mostra tela de progresso
     */
    public void setShowProgress(boolean progress) {
        this.show_progress = progress;
    }

    /**
     * @param cancelable Se a tela de progresso pode ser cancelada ou não
     */
    public void setProgressCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Define que o serviço não usará retentativas de comunicação
     */
    public void setNoRetries() {
        disableRetry = true;
    }

    public static void limparUrl() {
        URL = "";
    }

    /**
     * Configura o modos de comunicação
     */
    public void buildClients() {
        // Both clients use the same retry limit, read from the app's settings.
        int maxCommRetries = Util.getMaxCommRetries(ctx.getApplicationContext());

        // RestErrorInterceptor is added first, so as an OkHttp application interceptor it wraps
        // the retry interceptor and turns the response that one finally returns into exceptions.
        // retryOnConnectionFailure also lets OkHttp retry at the connection level.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(TWO_MINUTES_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new RestErrorInterceptor())
                .addInterceptor(new RetryOnFailureInterceptor(false, maxCommRetries))
                .retryOnConnectionFailure(true)
                .build();

        // newBuilder keeps every setting and interceptor of client, so this client carries
        // RestErrorInterceptor, the retry interceptor built with false, and then one built with
        // true.
        retryOnPostClient = client.newBuilder()
                .addInterceptor(new RetryOnFailureInterceptor(true, maxCommRetries))
                .build();
    }

    /**
     * Prepara as informacoes que serão enviadas ao servidor
     *
     * @param obj DefaultObj a ser enviado para o servidor
     * @return Se está apto a enviar a requisicao
     */
    public abstract boolean enviar(DefaultObj obj);

    protected boolean enviar() {
        // Cleared on each attempt so getMensagemFalha reflects only this send.
        mensagemFalha = "";

        // Se estiver rodando o serviço a muito tempo, desbloqueá-lo
        if (getClass().equals(TaxiPosicaoService.class) && lastPositionRunning != 0 && running) {
            long currentTime = SystemClock.elapsedRealtime();
            boolean forcaIgnorarBloqueio = currentTime - lastPositionRunning > TIME_TO_FORCE_POSITION;

            if (forcaIgnorarBloqueio) {
                // Logs the URLs of the running and queued calls before forcing the unblock.
                logCallsToCrashlytics();

                RegistrarErroService.registrar(ctx, "Posicao", "Desbloqueando o serviço de posição.");
                CrashUtil.log(getClass().getSimpleName() + ": Desbloqueando o serviço de posição.");
                CrashUtil.log("SE_TaxiPosicao" + ": Executando");
                running = false;
            }
        }

        try {
            if (!running) {
                // Offline sends fail without setting running, so a later call can proceed once the
                // device is online.
                if (!ManagerUtil.isDeviceOnline(ctx)) {
                    Util.dlog("Disparo de serviço com -------- DISPOSITIVO OFFLINE --------");
                    if (showErrorMessage) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> Toast.makeText(ctx, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show());
                    }
                    return false;
                }

                // Registra quantdo iniciou a execução
                if (getClass().equals(TaxiPosicaoService.class)) {
                    // Stamped before startComm so the 90 second check above measures from this
                    // send.
                    lastPositionRunning = SystemClock.elapsedRealtime();
                }

                this.startComm();
                return true;
            } else {
                Util.dlog(getClass().getCanonicalName() + "\n-------- SERVIÇO JÁ RODANDO, NÃO SERÁ ACIONADO NOVAMENTE  --------");
                // A send already in flight on this instance is not repeated; the caller gets false
                // with this message.
                mensagemFalha = "Serviço já rodado, não será acionado novamente";
            }

            return false;
        } catch (Exception e) {
            CrashUtil.setString("Exception", mensagemFalha = "Exception(" + System.currentTimeMillis() + "): " + e.toString());
            CrashUtil.logException(e);
            CrashUtil.log(getClass().getSimpleName() + ": EXCEPTION: " + mensagemFalha);
            running = false;
        } catch (Error e) {
            CrashUtil.setString("Error", mensagemFalha = "Error(" + System.currentTimeMillis() + "): " + e.toString());
            CrashUtil.logException(e);
            CrashUtil.log(getClass().getSimpleName() + ": ERROR: " + mensagemFalha);
            running = false;
        }
        return false;
    }

    /**
     * Inicia a tela de progresso
     */
    protected void progress() {
        if (show_progress && (ctx instanceof Activity)) {
            // hideProgress posts its dismissal before the show runnable is posted, and both go
            // through the same main-thread handler, so an earlier dialog is dismissed before the
            // new one is created.
            synchronized (ctx) {
                hideProgress();

                final String titulo = ctx.getResources().getString(R.string.tituloEnviando);
                // Subclasses may override getProgressMessage; null falls back to the generic wait
                // message.
                final String mensagem = getProgressMessage() == null ? ctx.getResources().getString(R.string.mensagemAguarde) : getProgressMessage();
                handler.post(() -> {
                    boolean pararExecucao = false;
                    try {
                        if (ctx instanceof BaseFragmentActivity) {
                            pararExecucao = ((BaseFragmentActivity) ctx).isDestroyed();
                        } else if (ctx instanceof BaseActivity) {
                            pararExecucao = ((BaseActivity) ctx).isDestroyed();
                        }

                        // State is checked inside the runnable because the activity may have
                        // finished between posting and running, and showing a dialog then would
                        // fail.
                        if (((Activity) ctx).isFinishing() || pararExecucao) {
                            return;
                        }

                        pd = Util.createProgressDialog(ctx, titulo, mensagem);
                        pd.show();
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                });
            }
        }
    }

    protected String getProgressMessage() {
        return null;
    }

    /**
     * Esconde a tela de progresso
     */
    public void hideProgress() {
        if (show_progress && (ctx instanceof Activity)) {
            synchronized (ctx) {
                handler.post(() -> {
                    boolean pararExecucao = false;
                    try {
                        if (ctx instanceof BaseFragmentActivity) {
                            pararExecucao = ((BaseFragmentActivity) ctx).isDestroyed();
                        } else if (ctx instanceof BaseActivity) {
                            pararExecucao = ((BaseActivity) ctx).isDestroyed();
                        }

                        if (((Activity) ctx).isFinishing() || pararExecucao) {
                            return;
                        }

                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                            // Cleared so a later hide does nothing and progress can create a fresh
                            // dialog.
                            pd = null;
                        }
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                });
            }
        }
    }

    /**
     * Prepara o obj DefaultObj para ser enviado para o servidor
     *
     * @return Obj
     */
    protected Map<String, Object> prepareToSend() {
        // Default sends no parameters; callService then uses an empty map that holds only the
        // version.
        return null;
    }

    /**
     * Prepara o obj DefaultObj para ser enviado para o servidor multipart
     *
     * @return Obj
     */
    protected Map<String, Object> prepareToSendWithFiles() {
        return null;
    }

    /**
     * Prepara a resposta do servidor para ser entendida pelo Gson
     *
     * @param json Resposta a ser tratada
     * @return DefaultObj
     */
    protected abstract Serializable prepareToReceive(String json);

    /**
     * Retorna erro caso existam erros no obj
     *
     * @param obj Pojo
     * @return String - Erro no obj
     */
    protected String verificarErros(Serializable obj) {
        // Returns null only for a DefaultObj whose validation errors and errors are both null; a
        // null or non-DefaultObj reply gives the generic connection message. Validation errors win
        // over plain errors and only the first entry is used. Arrays that are present but empty
        // also give the generic message.
        if (obj != null) {
            if (obj instanceof DefaultObj) {
                DefaultObj df = (DefaultObj) obj;

                if (df.getValidationErrors() != null || df.getErros() != null) {
                    if (df.getValidationErrors() != null && df.getValidationErrors().length > 0) {
                        return df.getValidationErrors()[0].getField() + SEPARATOR_STRING + df.getValidationErrors()[0].getMessage();
                    } else if (df.getErros() != null && df.getErros().length > 0) {
                        return df.getErros()[0];
                    } else {
                        return ctx.getResources().getString(R.string.internetNOK);
                    }
                } else {
                    return null;
                }
            }
        }

        return ctx.getResources().getString(R.string.internetNOK);
    }

    /**
     * Define o protocol
     *
     * @param protocol Verdadeiro para usar GET / Falso para usar POST
     */
    protected void setGetProtocol(boolean protocol) {
        getProtocol = protocol;
    }

    /**
     * Método responsável por iniciar o callback da comunicação e tratar a informação vinda do servidor
     */
    protected void startComm() {
        // Set before the request is built so a second enviar on this instance is refused.
        running = true;

        // A new handler is made for each send; subclasses can override getBaseOkHttpCallback to
        // handle the reply differently.
        responseHandler = getBaseOkHttpCallback();

        callService();
    }

    /**
     * Inicia a comunicação GET ou POST
     */
    protected void callService() {
        useMultipart = true;
        // Parameters with files take precedence; prepareToSend is consulted only when
        // prepareToSendWithFiles returns null.
        if ((parametrosEntrada = prepareToSendWithFiles()) != null) {
            useMultipart = true;
        } else {
            parametrosEntrada = prepareToSend();
        }

        if (parametrosEntrada == null) {
            parametrosEntrada = new HashMap<>();
        }

        // Strips dotted letter segments from the version, e.g. "3.2.beta.1" becomes "3.2.1"; the
        // App-Version header still sends the unmodified version.
        String versaoApp = ManagerUtil.getAppVersion(ctx).replaceAll("\\.([a-zA-Z])+\\.", ".");

        // Added after the subclass's parameters, so it overwrites any "versao" key they set.
        parametrosEntrada.put(VERSAO, versaoApp);

        if (getProtocol) {
            doGet();
        } else {
            doPost();
        }
    }

    /**
     * Cria um ReponseHandler para ser tratado
     *
     * @return BaseOkHttpCallback
     */
    protected BaseOkHttpCallback getBaseOkHttpCallback() {
        return new BaseOkHttpCallback(this);
    }

    /**
     * Adiciona os parâmetros na requisição GET
     */
    protected void doGet() {
        // The URL is rebuilt from scheme, host, port and path segments only, so any query string
        // or fragment in URL + url_service is dropped before the parameters are added.
        HttpUrl parsed = HttpUrl.parse(URL + url_service);
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(parsed.scheme());
        builder.host(parsed.host());
        builder.port(parsed.port());
        for (String segment : parsed.pathSegments()) {
            builder.addPathSegment(segment);
        }
        if (parametrosEntrada != null) {
            // Each parameter is sent as a query value through toString; the map's iteration order
            // decides the parameter order.
            for (String key : parametrosEntrada.keySet()) {
                Object value = parametrosEntrada.get(key);

                builder.addQueryParameter(key, value.toString());
            }
        }
        // The millisecond timestamp makes the URL differ between requests made in different
        // milliseconds, and rc is always sent as 0.
        builder.addQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        builder.addQueryParameter("rc", "0");
        HttpUrl url = builder.build();

        Request.Builder requestBuilder = new Request.Builder().url(url);

        requestBuilder.addHeader("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4");
        requestBuilder.addHeader("App-Key", Util.getAppKey(ctx));
        requestBuilder.addHeader("App-Version", ManagerUtil.getAppVersion(ctx));
        requestBuilder.addHeader("App-Type", "M");
        requestBuilder.addHeader("App-Flags", "D");

        // Only for the lite app key: the login e-mail is loaded once from the saved setup when
        // logged in and cached in email, so later sends reuse it. With no login, no Email-Key
        // header is sent.
        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
                if (taxiSetupObj.getLogado()) {
                    email = taxiSetupObj.getLogin();
                }
            }

            if (email != null) {
                requestBuilder.addHeader("Email-Key", email);
            }
        }

        Util.dlog("GET --- " + getClass().getCanonicalName());

        doRequest(requestBuilder.build());
    }

    /**
     * Realiza a chamada para o servidor
     */
    protected void doPost() {
        // Built like doGet, but the parameters go in the body rather than the query string.
        HttpUrl parsed = HttpUrl.parse(URL + url_service);
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(parsed.scheme());
        builder.host(parsed.host());
        builder.port(parsed.port());
        for (String segment : parsed.pathSegments()) {
            builder.addPathSegment(segment);
        }
        builder.addQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        builder.addQueryParameter("rc", "0");
        HttpUrl url = builder.build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

        // header replaces any earlier value of the same name, where doGet uses addHeader.
        requestBuilder
                .header("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4")
                .header("App-Key", Util.getAppKey(ctx.getApplicationContext()))
                .header("App-Version", ManagerUtil.getAppVersion(ctx))
                .header("App-Type", "M")
                .header("App-Flags", "D");

        if (Util.getAppKey(ctx).equalsIgnoreCase(ctx.getString(R.string.app_key_lite))) {
            if (email == null) {
                TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
                if (taxiSetupObj.getLogado()) {
                    email = taxiSetupObj.getLogin();
                }
            }

            if (email != null) {
                requestBuilder.header("Email-Key", email);
            }
        }

        RequestBody requestBody;
        if (useMultipart) {
            MultipartBody.Builder multipart = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            for (String key : parametrosEntrada.keySet()) {
                // The "foto" value must be a byte array and is sent as a file part named
                // imagem.jpg; any other value is sent as its toString text.
                if (key.equals("foto")) {
                    multipart.addFormDataPart(key, "imagem.jpg", RequestBody.create((byte[]) parametrosEntrada.get(key)));
                } else {
                    try {
                        multipart.addFormDataPart(key, parametrosEntrada.get(key).toString());
                    } catch (Throwable t) {
                        CrashUtil.logException(t);
                    }
                }
            }

            requestBody = multipart.build();
        } else {
            // Without multipart, the whole map, version included, is serialized by Gson into a
            // JSON body.
            String json = new Gson().toJson(parametrosEntrada);
            requestBody = RequestBody.create(json, MediaType.parse("application/json"));
        }

        requestBuilder.post(requestBody);

        doRequest(requestBuilder.build());
    }

    /**
     * Executa a requisição no servidor
     *
     * @param request Requisição configurada
     */
    private void doRequest(Request request) {
        // The dialog is posted before the call is enqueued.
        progress();

        OkHttpClient client = CoreCommOkHttp.client;

        if (forceRetry) {
            client = CoreCommOkHttp.retryOnPostClient;
        }

        // The retry interceptors are removed from a copy made by newBuilder, so the shared static
        // clients keep theirs; a new client is built for each such send.
        if (disableRetry) {
            OkHttpClient.Builder builder = client.newBuilder();
            Iterator<Interceptor> iterator = builder.interceptors().iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof RetryOnFailureInterceptor) {
                    iterator.remove();
                }
            }
            client = builder.build();
        }

        // enqueue returns at once, and OkHttp delivers the result to responseHandler on its own
        // thread.
        client
                .newCall(request)
                .enqueue(responseHandler);
    }

    public boolean canShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }

    public String getMensagemFalha() {
        return mensagemFalha;
    }

    public void setMensagemFalha(String mensagemFalha) {
        this.mensagemFalha = mensagemFalha;
    }

    /**
     * Writes the URLs of the running and queued calls of both shared clients to the crash log, one
     * section per client.
     */
    public void logCallsToCrashlytics() {
        StringBuilder callsLog = new StringBuilder("Client:\n");
        List<Call> runningCalls = client.dispatcher().runningCalls();
        callsLog.append("Running:\n");
        for (Call call : runningCalls) {
            callsLog.append(call.request().url()).append("\n");
        }
        List<Call> queuedCalls = client.dispatcher().queuedCalls();
        callsLog.append("Queue:\n");
        for (Call call : queuedCalls) {
            callsLog.append(call.request().url()).append("\n");
        }

        CrashUtil.log(callsLog.toString());

        callsLog = new StringBuilder("RetryOnPostClient:\n");
        runningCalls = retryOnPostClient.dispatcher().runningCalls();
        callsLog.append("Running:\n");
        for (Call call : runningCalls) {
            callsLog.append(call.request().url()).append("\n");
        }
        queuedCalls = retryOnPostClient.dispatcher().queuedCalls();
        callsLog.append("Queue:\n");
        for (Call call : queuedCalls) {
            callsLog.append(call.request().url()).append("\n");
        }

        CrashUtil.log(callsLog.toString());
    }
}
