// STAND-IN: substitui com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), que não é
// servido e precisa dos servidores do Google; só os membros que o app chama.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Inscrição em tópicos de push. Os tópicos inscritos ficam num conjunto nas preferências
 * "com.google.firebase.messaging.FirebaseMessaging", chave "topicos".
 */
public class FirebaseMessaging {

    private static final String PREFERENCIAS = "com.google.firebase.messaging.FirebaseMessaging";
    private static final String CHAVE_TOPICOS = "topicos";
    private static final String PREFIXO_TOPICOS = "/topics/";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    /**
     * Returns a task that is already complete and only records the topic in local preferences,
     * unlike Firebase, whose task completes only after the Google servers confirm the
     * subscription.
     */
    public Task<Void> subscribeToTopic(String topic) {
        alterarInscricao(topic, true);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        alterarInscricao(topic, false);
        return Tasks.forResult(null);
    }

    private void alterarInscricao(String topico, boolean inscrever) {
        if (topico != null && topico.startsWith(PREFIXO_TOPICOS)) {
            topico = topico.substring(PREFIXO_TOPICOS.length());
        }
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
            Set<String> topicos = new HashSet<>(prefs.getStringSet(CHAVE_TOPICOS, new HashSet<String>()));
            if (inscrever) {
                topicos.add(topico);
            } else {
                topicos.remove(topico);
            }
            prefs.edit().putStringSet(CHAVE_TOPICOS, topicos).commit();
        }
    }
}
