/*
 * Base for the ride offers shown in each list. It holds the fields that every offer shares and
 * exposes only getters, so callers read these fields but do not change them. Because the class is
 * abstract, only concrete subclasses are ever created.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Dados comuns de uma corrida oferecida ao taxista, nas listas de disponíveis, pendentes e
 * programadas.
 */
public abstract class CorridaBaseJson implements Serializable {
    private String id;
    private String endereco_partida;
    private String bairro_partida;
    private String nome_cidade_partida;
    private String apelido_endereco_partida;
    private String endereco_desejado;
    private String bairro_desejado;
    /**
     * paradas is the list of stops. qtd_paradas is a String while qtd_paradas_rota is an int, so
     * the two counts come in different types and one must be converted before they can be
     * compared.
     */
    private ArrayList<ParadaObj> paradas;
    private String qtd_paradas;
    private int qtd_paradas_rota;
    private String tipo_operacao;
    private String tipo_pagamento;
    private String nomeEmpresa;
    /**
     * A boxed Float: null is possible and distinct from 0. By contrast, valor_ganho and
     * estimativa_km are primitive doubles that read 0.0 when never filled.
     */
    private Float perc_desconto;
    private double valor_ganho;
    private double estimativa_km;
    private String nome_categoria;
    private String observacao;
    private String aviso_taxista;
    /**
     * An array of tags, null when not filled.
     */
    private String[] tags;
    /**
     * fator is a String, not a number, so callers must parse it before doing any arithmetic with
     * it.
     */
    private String fator;
    /**
     * A primitive int, so it reads 0 when never filled.
     */
    private int avaliacaoMedia;
    /**
     * Primitive booleans, each of which reads false when never filled.
     */
    private boolean pedido_via_ticket;
    private boolean pedido_via_voucher;
    private boolean solicitacao_via_app;
    private boolean retorno;
    private boolean retorno_rota;

    public String getId() {
        return id;
    }

    public String getEndereco_partida() {
        return endereco_partida;
    }

    public String getBairro_partida() {
        return bairro_partida;
    }

    public String getNome_cidade_partida() {
        return nome_cidade_partida;
    }

    public String getApelido_endereco_partida() {
        return apelido_endereco_partida;
    }

    public String getEndereco_desejado() {
        return endereco_desejado;
    }

    public String getBairro_desejado() {
        return bairro_desejado;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it affect this offer.
     */
    public ArrayList<ParadaObj> getParadas() {
        return paradas;
    }

    public String getQtd_paradas() {
        return qtd_paradas;
    }

    public int getQtd_paradas_rota() {
        return qtd_paradas_rota;
    }

    public String getTipo_operacao() {
        return tipo_operacao;
    }

    public String getTipo_pagamento() {
        return tipo_pagamento;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public Float getPerc_desconto() {
        return perc_desconto;
    }

    public double getValor_ganho() {
        return valor_ganho;
    }

    public double getEstimativa_km() {
        return estimativa_km;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getAviso_taxista() {
        return aviso_taxista;
    }

    public String[] getTags() {
        return tags;
    }

    public String getFator() {
        return fator;
    }

    public int getAvaliacaoMedia() {
        return avaliacaoMedia;
    }

    public boolean isPedido_via_ticket() {
        return pedido_via_ticket;
    }

    public boolean isPedido_via_voucher() {
        return pedido_via_voucher;
    }

    public boolean getSolicitacao_via_app() {
        return solicitacao_via_app;
    }

    public boolean isRetorno() {
        return retorno;
    }

    public boolean isRetorno_rota() {
        return retorno_rota;
    }
}
