/*
 * STAND-IN (servidor da central): rotas da mudança de status do taxista (rodapé do aplicativo,
 * AlterarStatusTaxistaService): o taxista logado fica livre ("L") ou ocupado ("O").
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonObject;

public class RotasStatus {

    /** Códigos do StatusTaxiEnum do aplicativo. */
    public static final String LIVRE = "L";
    public static final String OCUPADO = "O";

    static void registrar(ServidorFalso s) {
        s.rota("/api/taxista/status", RotasStatus::alterarStatus);
    }

    // ---- acesso para as outras classes de rotas ----

    /**
     * Logado e livre. Uma sessão que ainda não mudou o status conta como livre, como no aplicativo,
     * que começa livre depois do login.
     */
    public static boolean livre(Taxista t) {
        return t != null && t.logado && (t.status == null || LIVRE.equals(t.status));
    }

    /** Muda o status guardado (por exemplo, ocupado depois de ganhar um aceite). */
    public static void definir(Taxista t, String status) {
        t.status = status;
    }

    // ---- rotas ----

    /** taxista_id, user_id e status ("L" ou "O"); devolve o status guardado. */
    private static Object alterarStatus(Requisicao req) {
        Integer id = req.inteiro("taxista_id");
        Taxista t = id == null ? null : RotasCadastro.taxista(id);
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        if (!t.logado) {
            return ServidorFalso.erro("Sua sessão foi encerrada. Entre novamente.");
        }
        String status = req.p("status", "");
        if (!LIVRE.equals(status) && !OCUPADO.equals(status)) {
            return ServidorFalso.validacao("status", "Status inválido");
        }
        t.status = status;

        JsonObject r = new JsonObject();
        r.addProperty("status", t.status);
        return r;
    }
}
