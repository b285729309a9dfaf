package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import br.com.dravotro.taxi.drivermachine.obj.GCM.INetworkStatusChangeReceiver;

import java.lang.ref.WeakReference;

/**
 * Acompanha a conexão de rede do aparelho e avisa a tela atual (um INetworkStatusChangeReceiver)
 * quando ela cai ou volta, para exibir ou esconder o aviso de "sem internet".
 */
public class ConnectivityObj {

    private static ConnectivityObj instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Só a última tela registrada é avisada; a referência fraca não segura uma Activity já
     * destruída.
     */
    private WeakReference<INetworkStatusChangeReceiver> receiver = new WeakReference<>(null);
    private Boolean ultimoStatus = null;

    private ConnectivityObj(Context context) {
        this.context = context;
    }

    /**
     * Registra o contexto, quando ele é um INetworkStatusChangeReceiver, como a tela a ser
     * avisada. Com <b>notificarStatusAtual</b> true, a tela recebe logo o status atual.
     */
    public static synchronized ConnectivityObj getInstance(Context context, boolean notificarStatusAtual) {
        if (instance == null) {
            // Holds the application context so the process-wide instance does not keep an Activity
            // alive. The network callback is registered here once for the whole process.
            instance = new ConnectivityObj(context.getApplicationContext());
            instance.registrarCallback();
        }

        if (context instanceof INetworkStatusChangeReceiver) {
            // A context that is not a receiver leaves the previously registered screen in place.
            instance.receiver = new WeakReference<>((INetworkStatusChangeReceiver) context);
        }

        if (notificarStatusAtual) {
            // Recording the status here keeps verificarMudanca from repeating the same notice on
            // the next callback.
            instance.ultimoStatus = instance.isConectado();
            instance.notificar(instance.ultimoStatus);
        }

        return instance;
    }

    public boolean isConectado() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device counts as disconnected.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void registrarCallback() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        cm.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                verificarMudanca();
            }

            @Override
            public void onLost(Network network) {
                verificarMudanca();
            }
        });
    }

    /**
     * Os callbacks chegam numa thread do sistema; a verificação roda na thread principal e só
     * avisa a tela quando o status mudou.
     */
    private void verificarMudanca() {
        handler.post(() -> {
            boolean conectado = isConectado();
            // Null means no status has been seen yet, so the first check always notifies.
            if (ultimoStatus == null || ultimoStatus != conectado) {
                ultimoStatus = conectado;
                notificar(conectado);
            }
        });
    }

    private void notificar(final boolean conectado) {
        final INetworkStatusChangeReceiver r = receiver.get();
        if (r == null) return;

        // On the main thread the screen is called synchronously, so getInstance returns only after
        // the current status has been delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.networkStatusChangeCallback(conectado);
        } else {
            handler.post(() -> r.networkStatusChangeCallback(conectado));
        }
    }
}
