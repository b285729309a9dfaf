/*
 * Asks the route service for the distance and duration between two GPS points and hands the
 * outcome to the callback on the thread that runs it. run formats both points with ponto, builds
 * the query and makes one blocking request. It then reports an error text, a parsed RotasObj, or
 * both if closing the response fails after parsing, and never two nulls.
 */
package br.com.dravotro.taxi.drivermachine.servico.rota;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Busca no serviço de rotas (configuração url_rotas) a distância e a duração do percurso entre
 * dois pontos. Roda fora da thread principal; o resultado (RotasObj) ou a mensagem de erro vai ao
 * callback, na thread que executou.
 */
public class BuscarRotaRunnable implements Runnable {

    /**
     * Used for both the connect and the read timeout of the client built in each run.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private final GPSDataObj origem;
    private final GPSDataObj destino;
    private final Context ctx;
    private final ICallback callback;

    public BuscarRotaRunnable(GPSDataObj origem, GPSDataObj destino, Context ctx, ICallback callback) {
        this.origem = origem;
        this.destino = destino;
        // Only the application context is kept, which is enough to read the url_rotas string.
        this.ctx = ctx.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void run() {
        RotasObj rota = null;
        String erro = null;

        try {
            // HttpUrl.parse returns null for a malformed base address. The NullPointerException
            // that follows is caught below like any other failure.
            HttpUrl url = HttpUrl.parse(ctx.getString(R.string.url_rotas) + "distancia").newBuilder()
                    .addQueryParameter("origem", ponto(origem))
                    .addQueryParameter("destino", ponto(destino))
                    .build();

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();

            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    rota = new Gson().fromJson(response.body().string(), RotasObj.class);
                } else {
                    // Non-2xx replies become an error such as "Rota: HTTP 404", and rota stays
                    // null.
                    erro = "Rota: HTTP " + response.code();
                }
            }
        } catch (Exception e) {
            CrashUtil.logException(e);
            // Some exceptions carry no message, so toString is the fallback text.
            erro = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
        }

        // Gson returns null for an empty body, so a successful reply with nothing to parse still
        // reports an error instead of two nulls.
        if (rota == null && erro == null) {
            erro = "Rota: resposta vazia";
        }

        if (callback != null) {
            callback.callback(erro, rota);
        }
    }

    /**
     * "latitude,longitude" com ponto decimal.
     */
    private static String ponto(GPSDataObj p) {
        // Locale.US keeps the dot as the decimal separator on any device locale, so a point at
        // -12.5, -45.25 becomes "-12.500000,-45.250000".
        return String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
    }
}
