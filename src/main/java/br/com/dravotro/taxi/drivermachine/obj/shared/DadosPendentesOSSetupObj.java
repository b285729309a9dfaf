package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Fila de finalizações de corrida (OS) que ainda não chegaram ao servidor. O SE_DadosPendentesOS
 * envia a fila aos poucos e remove cada item confirmado. A fila é gravada em JSON no arquivo de
 * preferências.
 */
public class DadosPendentesOSSetupObj {

    /**
     * Instância única por processo, lida das preferências apenas na primeira chamada de carregar.
     */
    private static DadosPendentesOSSetupObj instance = null;

    /**
     * Contexto da aplicação guardado no carregar, para gravar a fila quando um item é removido.
     */
    private Context context;
    private ArrayList<FinalizarCorridaObj.Solicitacao> listDadosPendentesOS = new ArrayList<>();

    private DadosPendentesOSSetupObj() {
    }

    public synchronized static DadosPendentesOSSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new DadosPendentesOSSetupObj();
            // Kept because removerDadosPendentesOS saves without receiving a context.
            instance.context = context.getApplicationContext();

            final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            String json = prefs.getString("DadosPendentesOSSetupObj_lista", "");
            if (!Util.ehVazio(json)) {
                try {
                    ArrayList<FinalizarCorridaObj.Solicitacao> lista = new Gson().fromJson(json,
                            new TypeToken<ArrayList<FinalizarCorridaObj.Solicitacao>>() {}.getType());
                    // Gson returns null for the JSON text "null"; the empty list is kept then.
                    if (lista != null) {
                        instance.listDadosPendentesOS = lista;
                    }
                } catch (Exception e) {
                    // Uma fila ilegível é descartada, para não travar os envios seguintes.
                    CrashUtil.logException(e);
                }
            }
        }

        return instance;
    }

    public synchronized void salvarDadosPendentesOS(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        // The whole queue is rewritten each time; an empty queue is stored as "[]".
        editor.putString("DadosPendentesOSSetupObj_lista", new Gson().toJson(this.listDadosPendentesOS));
        editor.commit();
    }

    /**
     * Uma finalização da mesma solicitação que já estava na fila é substituída pela nova, para
     * não enviar a mesma corrida duas vezes. Só grava com salvarDadosPendentesOS.
     */
    public synchronized void addDadosPendentesOS(FinalizarCorridaObj.Solicitacao solicitacao) {
        if (solicitacao == null) return;
        // Removing before adding keeps at most one item per id, and the new one goes to the end of
        // the queue.
        removerDaLista(solicitacao.getId());
        this.listDadosPendentesOS.add(solicitacao);
    }

    /**
     * Remove a finalização da solicitação informada e grava a fila na hora.
     */
    public synchronized void removerDadosPendentesOS(String solicitacaoId) {
        // The file is written only when something was actually removed.
        if (removerDaLista(solicitacaoId)) {
            salvarDadosPendentesOS(this.context);
        }
    }

    private boolean removerDaLista(String solicitacaoId) {
        // A null id matches nothing, so items whose id is null are never replaced or removed.
        if (solicitacaoId == null) return false;
        boolean removeu = false;
        // Walking backwards lets remove(i) run without skipping the item that slides into index i,
        // so every duplicate is removed.
        for (int i = this.listDadosPendentesOS.size() - 1; i >= 0; i--) {
            if (solicitacaoId.equals(this.listDadosPendentesOS.get(i).getId())) {
                this.listDadosPendentesOS.remove(i);
                removeu = true;
            }
        }
        return removeu;
    }

    /**
     * Uma cópia da fila, nunca null: o SE_DadosPendentesOS percorre a lista enviada enquanto
     * remove da fila os itens confirmados.
     */
    public synchronized ArrayList<FinalizarCorridaObj.Solicitacao> getListDadosPendentesOS() {
        return new ArrayList<>(this.listDadosPendentesOS);
    }
}
