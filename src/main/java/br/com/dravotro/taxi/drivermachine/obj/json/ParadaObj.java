/*
 * Serializable holder for one stop's address parts: endereco, bairro, city name, UF name and an
 * observacao, each a plain string with direct getters and setters.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import java.io.Serializable;

public class ParadaObj implements Serializable, Cloneable {
    /**
     * No validation is done: any field may be null or empty, and each setter stores exactly what
     * it receives.
     */
    private String endereco_parada;
    private String bairro_parada;
    private String nome_cidade_parada;
    private String nome_uf_parada;
    private String observacao_parada;

    public String getEndereco_parada() {
        return this.endereco_parada;
    }

    public void setEndereco_parada(String endereco_parada) {
        this.endereco_parada = endereco_parada;
    }

    public String getBairro_parada() {
        return this.bairro_parada;
    }

    public void setBairro_parada(String bairro_parada) {
        this.bairro_parada = bairro_parada;
    }

    public String getNome_cidade_parada() {
        return this.nome_cidade_parada;
    }

    public void setNome_cidade_parada(String nome_cidade_parada) {
        this.nome_cidade_parada = nome_cidade_parada;
    }

    public String getNome_uf_parada() {
        return nome_uf_parada;
    }

    public void setNome_uf_parada(String nome_uf_parada) {
        this.nome_uf_parada = nome_uf_parada;
    }

    public String getObservacao_parada() {
        return this.observacao_parada;
    }

    public void setObservacao_parada(String observacao_parada) {
        this.observacao_parada = observacao_parada;
    }
}
