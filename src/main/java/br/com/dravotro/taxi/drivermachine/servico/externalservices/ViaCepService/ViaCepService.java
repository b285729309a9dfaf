package br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import br.com.dravotro.taxi.drivermachine.CustomApplication;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Consulta o endereço de um CEP no ViaCep (serviço externo, fora do servidor da central). O
 * resultado chega ao callback na thread principal.
 */
public class ViaCepService {

    private static final int TIMEOUT_SECONDS = 15;
    /**
     * One client is shared by every instance. The first constructor creates it.
     */
    private static OkHttpClient client;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ViaCepServiceCallback {
        void onSuccess(ViaCepObj obj);

        void onError();
    }

    public ViaCepService() {
        // The class lock keeps constructors on different threads from building two clients.
        synchronized (ViaCepService.class) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    /**
     * @param cep      CEP com ou sem máscara; só os dígitos vão na URL (ex.: .../01310100/json/)
     * @param callback onSuccess com o endereço, ou onError quando a consulta falha ou o CEP não existe
     */
    public void obterDadosPorCep(String cep, final ViaCepServiceCallback callback) {
        // Non-digits are stripped, so "01310-100" becomes "01310100".
        String url = CustomApplication.getAppContext().getString(R.string.url_via_cep)
                + cep.replaceAll("\\D", "") + "/json/";

        Request request = new Request.Builder().url(url).get().build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                CrashUtil.logException(e);
                // onError is posted, so it always runs on the main thread.
                handler.post(callback::onError);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ViaCepObj obj = null;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or an empty body leaves obj null, which ends in onError.
                    if (response.isSuccessful() && body != null) {
                        obj = new Gson().fromJson(body.string(), ViaCepObj.class);
                    }
                } catch (Exception e) {
                    // An unreadable body or invalid JSON is logged and also ends in onError.
                    CrashUtil.logException(e);
                }

                // Um CEP inexistente volta com sucesso HTTP e "erro": true.
                final ViaCepObj resultado = obj;
                // Each call delivers exactly one of onSuccess or onError, always on the main
                // thread.
                if (resultado == null || resultado.isErro()) {
                    handler.post(callback::onError);
                } else {
                    handler.post(() -> callback.onSuccess(resultado));
                }
            }
        });
    }
}
