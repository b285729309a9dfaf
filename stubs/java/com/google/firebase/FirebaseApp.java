// STAND-IN: substitui com.google.firebase.FirebaseApp (firebase-common), que não é servido; só o que
// as outras peças do Firebase deste stand-in precisam (o contexto da aplicação).
package com.google.firebase;

import android.content.Context;

/**
 * Aplicação Firebase padrão do processo. No app real ela é criada sozinha na partida do
 * processo; aqui, sem essa partida automática, o contexto vem da aplicação em execução
 * (ActivityThread.currentApplication) ou de uma chamada a initializeApp.
 */
public class FirebaseApp {

    private static FirebaseApp padrao;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (padrao == null || padrao.applicationContext != app) {
            padrao = new FirebaseApp(app);
        }
        return padrao;
    }

    /**
     * A aplicação padrão, sempre ligada à aplicação Android em execução.
     */
    public static synchronized FirebaseApp getInstance() {
        // The library throws until the default app exists; this builds one from the running
        // application instead.
        Context atual = aplicacaoEmExecucao();
        if (atual != null && (padrao == null || padrao.applicationContext != atual)) {
            padrao = new FirebaseApp(atual);
        }
        if (padrao == null) {
            throw new IllegalStateException("A FirebaseApp padrão não foi iniciada neste processo; chame "
                    + "FirebaseApp.initializeApp(Context) antes.");
        }
        return padrao;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context aplicacaoEmExecucao() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
