package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Avaliação do passageiro pelo taxista na solicitação atual: a nota e se o passageiro deve ser
 * bloqueado. É parte do SolicitacaoSetupObj e fica no mesmo arquivo de preferências; o apagar da
 * solicitação a limpa junto.
 */
public class AvaliacaoSetupObj {

    private String avaliacao_cliente;
    private boolean bloquear_cliente;

    /**
     * The constructor is private, so instances come only from carregar.
     */
    private AvaliacaoSetupObj() {
    }

    /**
     * Cria um objeto com os dados gravados; o SolicitacaoSetupObj guarda o objeto devolvido.
     */
    public static AvaliacaoSetupObj carregar(Context context) {
        AvaliacaoSetupObj obj = new AvaliacaoSetupObj();

        // This file is shared with SolicitacaoSetupObj and ClienteSolicitacaoSetupObj, and the
        // "AvaliacaoSetupObj_" key prefix keeps the keys apart.
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        // A missing key yields an empty string, not null.
        obj.avaliacao_cliente = sharedPref.getString("AvaliacaoSetupObj_avaliacao_cliente", "");
        obj.bloquear_cliente = sharedPref.getBoolean("AvaliacaoSetupObj_bloquear_cliente", false);

        return obj;
    }

    /**
     * The lock is per instance, so objects from separate carregar calls do not exclude each other.
     * commit writes synchronously on the calling thread.
     */
    public synchronized void salvar(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // If avaliacao_cliente is null, putString removes the key, and the next carregar reads it
        // as "".
        editor.putString("AvaliacaoSetupObj_avaliacao_cliente", this.avaliacao_cliente);
        editor.putBoolean("AvaliacaoSetupObj_bloquear_cliente", this.bloquear_cliente);
        editor.commit();
    }

    /**
     * Limpa a avaliação e grava.
     */
    public void apagar(Context context) {
        // Clearing writes empty values rather than removing the keys, and carregar reads both
        // cases the same way.
        this.avaliacao_cliente = "";
        this.bloquear_cliente = false;
        this.salvar(context);
    }
}
