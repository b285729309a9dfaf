// STAND-IN: substitui com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging),
// que não é servido; só os membros que o serviço de push do app usa.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base do serviço de push do app. Os Intents recebidos (mensagem com a ação
 * com.google.firebase.MESSAGING_EVENT, cujos extras formam a RemoteMessage, ou token novo vindo
 * do FirebaseInstanceId) são tratados fora da thread principal, um por vez, e chegam a
 * onMessageReceived e onNewToken, que a subclasse sobrescreve.
 */
public class FirebaseMessagingService extends Service {

    private static final String ACAO_EVENTO = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACAO_NOVO_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(() -> {
            try {
                if (intent != null && ACAO_NOVO_TOKEN.equals(intent.getAction())) {
                    onNewToken(intent.getStringExtra(EXTRA_TOKEN));
                } else if (intent != null && ACAO_EVENTO.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
                }
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
