/*
 * Holds the ViaCep reply as read by Gson, which fills the fields by matching JSON names; the class
 * has no setters. ViaCepService sends the caller to onError when isErro is true.
 */
package br.com.dravotro.taxi.drivermachine.servico.externalservices.ViaCepService;

import java.io.Serializable;

/**
 * Resposta da consulta de CEP (ViaCep): endereço do CEP, ou erro verdadeiro quando o CEP não
 * existe.
 */
public class ViaCepObj implements Serializable {
    private static final long serialVersionUID = -3391872503346720544L;

    private String cep;
    private String logradouro;
    private String complemento;
    private String bairro;
    private String localidade;
    private String uf;
    /**
     * As a primitive this field defaults to false when the reply has no "erro" key, so a CEP that
     * was found reads as not an error.
     */
    private boolean erro;

    public String getCep() {
        return cep;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }

    public String getUf() {
        return uf;
    }

    public boolean isErro() {
        return erro;
    }
}
