package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.CustomApplication;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Ids das solicitações que o taxista rejeitou e dos eventos de solicitação que ele perdeu, para
 * que a mesma oferta não seja exibida de novo. As listas ficam em memória e são gravadas no
 * arquivo de preferências a cada inclusão.
 */
public class RejeitarListSetupObj {

    /**
     * Só os ids mais recentes são mantidos; ao passar do limite, os mais antigos saem da lista.
     */
    private static final int MAXIMO_IDS = 100;

    private static RejeitarListSetupObj instance = null;

    private ArrayList<String> solicitacoesRejeitadas = new ArrayList<>();
    private ArrayList<String> eventosRejeitados = new ArrayList<>();

    private RejeitarListSetupObj() {
    }

    /**
     * Na primeira chamada as listas são lidas das preferências pelo contexto da aplicação; se ele
     * ainda não existir, a instância começa com as listas vazias.
     */
    public synchronized static RejeitarListSetupObj getInstance() {
        // The lists are read only once per process. Later calls never reload them, even if the
        // first read found no application context.
        if (instance == null) {
            instance = new RejeitarListSetupObj();

            Context context = CustomApplication.getAppContext();
            if (context != null) {
                final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
                instance.solicitacoesRejeitadas = lerLista(prefs.getString("RejeitarListSetupObj_solicitacoes", ""));
                instance.eventosRejeitados = lerLista(prefs.getString("RejeitarListSetupObj_eventos", ""));
            }
        }
        return instance;
    }

    private static ArrayList<String> lerLista(String json) {
        ArrayList<String> lista = null;
        if (!Util.ehVazio(json)) {
            try {
                lista = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
            } catch (Exception ignored) {
                lista = null;
            }
        }
        // Missing, corrupt or JSON-null data gives an empty list, never null.
        return lista != null ? lista : new ArrayList<>();
    }

    private synchronized void salvar(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        Gson g = new Gson();
        editor.putString("RejeitarListSetupObj_solicitacoes", g.toJson(this.solicitacoesRejeitadas));
        editor.putString("RejeitarListSetupObj_eventos", g.toJson(this.eventosRejeitados));
        editor.commit();
    }

    /**
     * An id already present is not added again and keeps its original position, so repeating it
     * does not make it newer. Example: with 100 ids, adding a new one removes index 0, the oldest.
     */
    private static void adicionar(ArrayList<String> lista, String id) {
        if (lista.contains(id)) return;
        lista.add(id);
        while (lista.size() > MAXIMO_IDS) {
            lista.remove(0);
        }
    }

    /**
     * Um id vazio é ignorado.
     */
    public synchronized void addSolicitacaoID(Context context, String solicitacaoId) {
        // Each addition rewrites both lists in one commit. An empty id causes no write.
        if (Util.ehVazio(solicitacaoId)) return;
        adicionar(this.solicitacoesRejeitadas, solicitacaoId);
        salvar(context);
    }

    public synchronized void addEventoSolicitacaoID(Context context, String eventoSolicitacaoId) {
        if (Util.ehVazio(eventoSolicitacaoId)) return;
        adicionar(this.eventosRejeitados, eventoSolicitacaoId);
        salvar(context);
    }

    public synchronized boolean isSolicitacaoIDRejected(String solicitacaoId) {
        // A null id is never reported as rejected.
        return solicitacaoId != null && this.solicitacoesRejeitadas.contains(solicitacaoId);
    }

    public synchronized boolean isEventoSolicitacaoIDRejected(String eventoSolicitacaoId) {
        return eventoSolicitacaoId != null && this.eventosRejeitados.contains(eventoSolicitacaoId);
    }
}
