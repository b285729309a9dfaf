/*
 * Fetches binary content with a GET, hands the raw bytes to the subclass's
 * prepareToReceive(Object), and passes the result and any error text to the ICallback given at
 * construction. startComm replaces the inherited handler with a binary one. That handler shows
 * progress at start, and hides it and clears running on success, failure and finish.
 */
package br.com.dravotro.taxi.drivermachine.servico.core;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

public abstract class ImageCoreCommJ extends CoreCommJ {
    public ImageCoreCommJ(Context ctx, ICallback callback, String url_service) {
        super(ctx, callback, url_service, true);
    }

    @Override
    protected void startComm() {
        running = true;

        // Success and failure share decodeResult, so the subclass receives the bytes from either
        // path, including any body sent with a failed response.
        responseHandler = new BinaryHttpResponseHandler() {
            @Override
            public void onStart() {
                progress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                decodeResult(binaryData, null);

                running = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                decodeResult(binaryData, error);

                running = false;
            }

            private void decodeResult(byte[] binaryData, Throwable error) {
                hideProgress();

                Serializable serializable = prepareToReceive(binaryData);
                String erro = error != null ? error.getLocalizedMessage() : null;

                // An error whose message is the text "null" is reported as no error.
                if ("null".equalsIgnoreCase(erro)) {
                    erro = null;
                }

                // Exceptions thrown by the caller's callback are swallowed so running is still
                // cleared afterwards.
                try {
                    if (callback != null) {
                        ((ICallback) callback).callback(erro, serializable);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFinish() {
                hideProgress();

                running = false;
            }
        };

        // Parameters come from prepareToSend only, before the inherited doGet builds the request.
        parametrosEntrada = prepareToSend();

        doGet();
    }

    @Override
    protected int getRetryCounter() {
        return 0;
    }

    protected abstract Serializable prepareToReceive(Object binaryData);

    @Override
    protected Serializable prepareToReceive(String json) {
        return null;
    }
}
