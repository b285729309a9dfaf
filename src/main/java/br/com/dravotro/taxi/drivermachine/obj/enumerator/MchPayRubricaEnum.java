/*
 * Payment categories keyed by a numeric id, each with a name resource and optional description and
 * payment-list resources. getFromRubricaId maps a server id to its constant. getNome reads the
 * name with context.getString. getDescricao and getListaPagamentos pass their resource to
 * Util.getDynamicString and return null when the constant has none.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.Util;

public enum MchPayRubricaEnum {

    RUBRICA_PGTO_PRESENCIAL(1, R.string.rubrica_pgto_presencial, R.string.rubrica_pgto_presencial_descricao, R.string.rubrica_pgto_presencial_pagamentos),
    RUBRICA_FATURADAS      (2, R.string.rubrica_faturadas, R.string.rubrica_faturada_descricao, R.string.rubrica_faturada_pagamentos),
    /**
     * A null description or payment-list resource makes the matching getter return null instead of
     * resolving a string.
     */
    RUBRICA_CARTAO_APP     (3, R.string.rubrica_cartao_app, null, null),
    RUBRICA_CUPONS         (4, R.string.rubrica_cupons, null, null),
    RUBRICA_PROMOCOES      (5, R.string.rubrica_promocoes, null, null),
    RUBRICA_TAXA_CENTRAL   (11, R.string.rubrica_taxa_central, R.string.rubrica_taxa_central_descricao, null),
    RUBRICA_TAXA_CANCELAMENTO (12, R.string.rubrica_taxa_cancelamento, R.string.rubrica_taxa_cancelamento_descricao, null),
    RUBRICA_COLETADO       (31, R.string.rubrica_coletado, R.string.rubrica_coletado_descricao, null);

    private int rubrica_id;
    private Integer nome;
    private Integer descricao;
    private Integer listaPagamentos;

    MchPayRubricaEnum(int id, Integer nome, Integer descricao, Integer listaPagamentos) {
        this.rubrica_id = id;
        this.nome = nome;
        this.descricao = descricao;
        this.listaPagamentos = listaPagamentos;
    }

    public int getData(){
        return this.rubrica_id;
    }

    /**
     * Returns early on null, because the comparison below unboxes rubricaId and would throw
     * NullPointerException. An undeclared id such as 6 falls through to null.
     */
    public static MchPayRubricaEnum getFromRubricaId(Integer rubricaId) {
        if (rubricaId == null) return null;

        for (MchPayRubricaEnum _enum : values()) {
            // Unboxes the Integer, so ids are compared by value and not by reference.
            if (_enum.getData() == rubricaId) {
                return _enum;
            }
        }
        return null;
    }

    public String getNome(Context context) {
        // Every constant passes a name resource, so unlike the other getters this one has no null
        // check.
        return context.getString(nome);
    }

    public String getDescricao(Context context) {
        return descricao != null ? Util.getDynamicString(context, descricao) : null;
    }

    public String getListaPagamentos(Context context) {
        return listaPagamentos != null ? Util.getDynamicString(context, listaPagamentos) : null;
    }

}
