// STAND-IN: substitui com.google.firebase.messaging.RemoteMessage (firebase-messaging), que não é
// servido; só os membros que o serviço de push do app usa.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Mensagem de push: os pares de dados enviados mais o remetente, o destino e o id da mensagem.
 * As chaves reservadas ("from", "google.*", "gcm.*", "collapse_key", "message_type") não entram em
 * getData().
 */
public final class RemoteMessage {

    private static final String CHAVE_FROM = "from";
    private static final String CHAVE_TO = "google.to";
    private static final String CHAVE_MESSAGE_ID = "google.message_id";

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = (bundle != null) ? bundle : new Bundle();
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> mapa = new HashMap<>();
            for (String chave : bundle.keySet()) {
                Object valor = bundle.get(chave);
                if (valor instanceof String && !chaveReservada(chave)) {
                    mapa.put(chave, (String) valor);
                }
            }
            data = Collections.unmodifiableMap(mapa);
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString(CHAVE_FROM);
    }

    public String getTo() {
        return bundle.getString(CHAVE_TO);
    }

    public String getMessageId() {
        String id = bundle.getString(CHAVE_MESSAGE_ID);
        return (id != null) ? id : bundle.getString("message_id");
    }

    private static boolean chaveReservada(String chave) {
        return chave.equals(CHAVE_FROM) || chave.startsWith("google.") || chave.startsWith("gcm.")
                || chave.equals("collapse_key") || chave.equals("message_type");
    }

    /**
     * Monta uma mensagem para o destino "to" com os dados dados.
     */
    public static class Builder {

        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            if (to == null || to.isEmpty()) {
                throw new IllegalArgumentException("Destino da mensagem inválido: " + to);
            }
            bundle.putString(CHAVE_TO, to);
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder clearData() {
            data.clear();
            return this;
        }

        public Builder setMessageId(String messageId) {
            bundle.putString(CHAVE_MESSAGE_ID, messageId);
            return this;
        }

        public RemoteMessage build() {
            Bundle copia = new Bundle(bundle);
            for (Map.Entry<String, String> par : data.entrySet()) {
                copia.putString(par.getKey(), par.getValue());
            }
            return new RemoteMessage(copia);
        }
    }
}
