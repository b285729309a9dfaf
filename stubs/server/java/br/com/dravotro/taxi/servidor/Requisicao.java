/*
 * STAND-IN (servidor da central): uma requisição recebida pelo ServidorFalso.
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class Requisicao {
    public final String metodo;
    public final String caminho;
    /** Parâmetros da query e dos campos do corpo (multipart, form ou JSON). */
    public final Map<String, String> params = new HashMap<>();
    /** Partes de arquivo do multipart (ex.: "foto"). */
    public final Map<String, byte[]> arquivos = new HashMap<>();
    /** Cabeçalhos, com o nome em minúsculas. */
    public final Map<String, String> cabecalhos = new HashMap<>();

    public Requisicao(String metodo, String caminho) {
        this.metodo = metodo;
        this.caminho = caminho;
    }

    public String p(String nome) {
        return params.get(nome);
    }

    public String p(String nome, String padrao) {
        String v = params.get(nome);
        return v == null || v.isEmpty() ? padrao : v;
    }

    public Integer inteiro(String nome) {
        String v = params.get(nome);
        return v == null || v.isEmpty() || "null".equals(v) ? null : Integer.valueOf(v.trim());
    }

    public Double decimal(String nome) {
        String v = params.get(nome);
        return v == null || v.isEmpty() || "null".equals(v) ? null : Double.valueOf(v.trim().replace(',', '.'));
    }

    public boolean booleano(String nome) {
        return "true".equalsIgnoreCase(params.get(nome)) || "1".equals(params.get(nome));
    }

    /** Um parâmetro que o aplicativo envia como JSON (ex.: "taxista", "solicitacao"). */
    public JsonElement json(String nome) {
        String v = params.get(nome);
        return v == null ? null : JsonParser.parseString(v);
    }

    @Override
    public String toString() {
        return metodo + " " + caminho + " " + params.keySet();
    }
}
