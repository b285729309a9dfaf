/*
 * STAND-IN (servidor da central): um lançamento na conta de créditos de um taxista (recarga, saque,
 * taxa da central sobre uma corrida ou outro ajuste), como o servidor o guarda em memória.
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonObject;

public class CreditoOperacao {

    /** Tipos de lançamento (agrupam o resumo do saldo de créditos). */
    public static final String RECARGA = "R";
    public static final String SAQUE = "S";
    public static final String TAXA_CENTRAL = "T";
    public static final String OUTROS = "O";

    public int id;
    public int taxistaId;
    public String tipo;
    public String nome;
    /** Positivo entra na conta, negativo sai. */
    public double valor;
    /** Quando foi lançado (epoch ms). */
    public long dataHora;
    /** Lançamento desfeito: fica no extrato marcado, mas não conta no saldo. */
    public boolean estornado;
    /** Corrida que gerou o lançamento (taxa da central), ou null. */
    public Integer solicitacaoId;

    /** Tipo pelo nome, para os lançamentos que chegam só com nome e valor. */
    static String tipoPeloNome(String nome) {
        String n = nome == null ? "" : nome.trim().toLowerCase();
        if (n.startsWith("recarga")) {
            return RECARGA;
        }
        if (n.startsWith("saque")) {
            return SAQUE;
        }
        if (n.startsWith("taxa")) {
            return TAXA_CENTRAL;
        }
        return OUTROS;
    }

    public JsonObject json() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("taxista_id", taxistaId);
        o.addProperty("tipo", tipo);
        o.addProperty("nome", nome);
        o.addProperty("valor", valor);
        o.addProperty("data_hora", dataHora);
        o.addProperty("estornado", estornado);
        o.addProperty("solicitacao_id", solicitacaoId);
        return o;
    }
}
