package br.com.dravotro.taxi.drivermachine.servico.core;

import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Repete uma chamada que falhou (IOException ou resposta 5xx) até maxRetries vezes, com uma
 * pausa que cresce a cada tentativa. POSTs só são repetidos quando retryPost é verdadeiro, pois
 * um POST repetido pode gravar duas vezes no servidor. O parâmetro "rc" da URL passa a levar o
 * número da tentativa.
 */
public class RetryOnFailureInterceptor implements Interceptor {

    private static final long PAUSA_ENTRE_TENTATIVAS_MS = 500;
    private static final String PARAMETRO_TENTATIVA = "rc";

    private final boolean retryPost;
    private final int maxRetries;

    /**
     * @param retryPost  Se POSTs também são repetidos
     * @param maxRetries Quantidade máxima de repetições depois da primeira tentativa
     */
    public RetryOnFailureInterceptor(boolean retryPost, int maxRetries) {
        this.retryPost = retryPost;
        // A negative count behaves as 0, meaning a single attempt with no retries.
        this.maxRetries = Math.max(0, maxRetries);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Without retryPost, a POST is sent once, unchanged, and its "rc" is never rewritten.
        if (!retryPost && "POST".equalsIgnoreCase(request.method())) {
            return chain.proceed(request);
        }

        int tentativa = 0;
        while (true) {
            try {
                Response response = chain.proceed(comTentativa(request, tentativa));

                // Non-5xx responses return at once. On the last attempt, even a 5xx is handed back
                // to the caller.
                if (response.code() < 500 || tentativa >= maxRetries) {
                    return response;
                }

                // Resposta 5xx descartada: a conexão é liberada antes da próxima tentativa
                response.close();
            } catch (IOException e) {
                // A cancelled call is never retried. On the last attempt, the IOException reaches
                // the caller.
                if (tentativa >= maxRetries || chain.call().isCanceled()) {
                    throw e;
                }
                CrashUtil.log("Falha na tentativa " + tentativa + " de " + request.url().encodedPath() + ": " + e);
            }

            tentativa++;
            // The pause grows linearly: 500 ms before attempt 1, 1000 ms before 2 and 1500 ms
            // before 3. With maxRetries 3, that is 3 s of waiting over 4 attempts.
            aguardar(tentativa);
        }
    }

    /**
     * A requisição com o parâmetro "rc" igual à tentativa, quando a URL o tem.
     */
    private static Request comTentativa(Request request, int tentativa) {
        HttpUrl url = request.url();
        // The first attempt goes out unchanged. Later attempts only rewrite "rc" when the URL
        // already carries it, and never add it.
        if (tentativa == 0 || url.queryParameter(PARAMETRO_TENTATIVA) == null) {
            return request;
        }

        HttpUrl novaUrl = url.newBuilder()
                .setQueryParameter(PARAMETRO_TENTATIVA, String.valueOf(tentativa))
                .build();
        return request.newBuilder().url(novaUrl).build();
    }

    private static void aguardar(int tentativa) throws InterruptedIOException {
        try {
            Thread.sleep(PAUSA_ENTRE_TENTATIVAS_MS * tentativa);
        } catch (InterruptedException e) {
            // This restores the interrupt flag and reports the interruption as an IOException that
            // OkHttp can propagate.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Repetição interrompida");
        }
    }
}
