package br.com.dravotro.taxi.drivermachine.servico.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Trata a resposta de uma chamada do CoreCommOkHttp: o corpo é convertido pelo próprio serviço
 * (prepareToReceive), os erros do envelope são verificados (verificarErros) e o resultado é
 * entregue ao callback do serviço na thread principal.
 */
public class BaseOkHttpCallback implements Callback {

    private final CoreCommOkHttp comm;
    /**
     * The handler is bound to the main looper, so its posts run on the UI thread whatever thread
     * OkHttp calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseOkHttpCallback(CoreCommOkHttp comm) {
        this.comm = comm;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Serializable obj = null;
        String erro;

        // try-with-resources closes the body, which releases the connection, on every path.
        try (ResponseBody body = response.body()) {
            String resposta = body != null ? body.string() : null;

            obj = comm.prepareToReceive(resposta);
            erro = comm.verificarErros(obj);
        } catch (Throwable t) {
            // Corpo ilegível ou JSON inválido: tratado como falha de comunicação, sem objeto
            CrashUtil.logException(t);
            obj = null;
            erro = comm.ctx.getString(R.string.internetNOK);
        }

        // concluido is true here because the server did answer, even when the envelope reports an
        // error.
        finalizar(erro, obj, true, null);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        CrashUtil.log(comm.getClass().getSimpleName() + ": falha na comunicação com " + call.request().url().encodedPath() + ": " + e);
        // The timestamp keeps successive failure messages distinct.
        comm.setMensagemFalha("IOException(" + System.currentTimeMillis() + "): " + e);

        // concluido is false, and the IOException is passed on so that incomplete-post callbacks
        // can react to it.
        finalizar(comm.ctx.getString(R.string.internetNOK), null, false, e);
    }

    /**
     * Libera o serviço para um novo envio antes de chamar o callback, que pode enviar de novo.
     */
    private void finalizar(final String erro, final Serializable obj, final boolean concluido, final IOException falha) {
        comm.hideProgress();
        comm.running = false;

        // Mensagem do próprio serviço: só em tela (Activity) e quando o serviço permite
        if (erro != null && comm.canShowErrorMessage() && comm.ctx instanceof Activity) {
            handler.post(() -> {
                Activity activity = (Activity) comm.ctx;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    Toast.makeText(activity, erro, Toast.LENGTH_LONG).show();
                }
            });
        }

        // The toast and the callback are posted to the same main looper, so the toast is queued
        // first.
        final BaseCallback callback = comm.callback;
        if (callback == null) {
            return;
        }

        handler.post(() -> {
            try {
                // A callback that implements several interfaces receives only the first match. The
                // incomplete-post hook wins only when there was an IOException, and ICallback2 is
                // preferred over ICallback.
                if (falha != null && callback instanceof ICallbackIncompletePost) {
                    ((ICallbackIncompletePost) callback).onIncompletePost(falha);
                } else if (callback instanceof ICallback2) {
                    ((ICallback2) callback).callback(erro, obj, concluido);
                } else if (callback instanceof ICallback) {
                    ((ICallback) callback).callback(erro, obj);
                }
            } catch (Throwable t) {
                // An exception thrown by the callback is logged here instead of escaping the
                // main-thread message.
                CrashUtil.logException(t);
            }
        });
    }
}
