// STAND-IN: substitui com.google.firebase.iid.FirebaseInstanceId (firebase-iid), que não é servido e
// precisa dos servidores do Google; só os membros que o app chama.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Id e token de push gerados no próprio aparelho (a partir de UUIDs aleatórios) e guardados nas
 * preferências "com.google.firebase.iid.FirebaseInstanceId" até deleteInstanceId. Cada token novo
 * é entregue ao onNewToken do serviço de mensagens do app (o que trata
 * com.google.firebase.MESSAGING_EVENT), como faz o Firebase.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCIAS = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String CHAVE_ID = "id";
    private static final String CHAVE_TOKEN = "token";
    private static final String ACAO_EVENTO = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACAO_NOVO_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    private SharedPreferences preferencias() {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * O id da instalação (22 caracteres), criado na primeira consulta.
     */
    public String getId() {
        synchronized (FirebaseInstanceId.class) {
            String id = preferencias().getString(CHAVE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                preferencias().edit().putString(CHAVE_ID, id).commit();
            }
            return id;
        }
    }

    /**
     * Tarefa já concluída com o id e o token atuais (criados se ainda não existem).
     */
    public Task<InstanceIdResult> getInstanceId() {
        // Unlike the library's task, this one comes back already complete and never fails.
        final String id = getId();
        final String token = getToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * O token atual; sem token guardado, cria um (id + ":" + 64 dígitos hexadecimais) e o entrega
     * ao serviço de mensagens.
     */
    public String getToken() {
        // Never null here; the library's getToken gives null until a token has been fetched.
        String token;
        synchronized (FirebaseInstanceId.class) {
            token = preferencias().getString(CHAVE_TOKEN, null);
            if (token != null) {
                return token;
            }
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "");
            preferencias().edit().putString(CHAVE_TOKEN, token).commit();
        }
        avisarNovoToken(token);
        return token;
    }

    /**
     * Apaga o id e o token; a próxima consulta cria outros.
     */
    public void deleteInstanceId() throws IOException {
        synchronized (FirebaseInstanceId.class) {
            if (!preferencias().edit().clear().commit()) {
                throw new IOException("Não foi possível apagar o id da instância");
            }
        }
    }

    private void avisarNovoToken(String token) {
        Intent busca = new Intent(ACAO_EVENTO).setPackage(context.getPackageName());
        List<ResolveInfo> servicos = context.getPackageManager().queryIntentServices(busca, 0);
        if (servicos == null || servicos.isEmpty()) {
            return;
        }
        ServiceInfo servico = servicos.get(0).serviceInfo;
        Intent novoToken = new Intent(ACAO_NOVO_TOKEN)
                .setClassName(servico.packageName, servico.name)
                .putExtra(EXTRA_TOKEN, token);
        try {
            context.startService(novoToken);
        } catch (IllegalStateException | SecurityException e) {
            // app em segundo plano sem permissão de iniciar serviços: o token fica guardado e o
            // app o obtém na próxima consulta
        }
    }
}
