/*
 * Holds the pickup and destination of the current request as plain fields. carregar builds a fresh
 * object from the "SHARED_PREFS_SOLICITACAO" file, salvar writes every field back under the same
 * keys in one commit, and apagar blanks all fields and then saves. Text fields read as "" when
 * their key is absent. The four coordinates are stored as strings and parsed by lerDouble, so a
 * missing or unparseable value becomes 0. Setters change only memory, so another object sees a
 * change only after salvar and a new carregar.
 */
package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.Locale;

/**
 * Endereços de partida e de destino (desejado) da solicitação atual. É parte do
 * SolicitacaoSetupObj e fica no mesmo arquivo de preferências, que o apagar da solicitação limpa
 * por inteiro.
 */
public class EnderecoSolicitacaoSetupObj {

    /**
     * Pickup group: nickname, street, complement, neighbourhood, city and coordinates, with a
     * free-text note saved alongside.
     */
    private String observacao;
    private String apelido_partida;
    private String endereco;
    private String complemento;
    private String bairro;
    private String cidade;
    private double lat;
    private double lng;

    /**
     * Destination group, which has no complement or city fields; these fields feed
     * getFormatedEnderecoDesejado and enderecoDesejadoHash.
     */
    private String apelido_desejado;
    private String enderecoDesejado;
    private String bairroDesejado;
    private double latDesejado;
    private double lngDesejado;

    /**
     * Um objeto avulso, vazio, não ligado às preferências (usado para montar a rota da corrida em
     * espera).
     */
    public EnderecoSolicitacaoSetupObj() {
    }

    /**
     * Cria um objeto com os dados gravados; o SolicitacaoSetupObj guarda o objeto devolvido.
     */
    public static EnderecoSolicitacaoSetupObj carregar(Context context) {
        // Each call returns a new object, so two callers holding separate objects can overwrite
        // each other's unsaved changes.
        EnderecoSolicitacaoSetupObj obj = new EnderecoSolicitacaoSetupObj();

        // Every key read here must match the key written in salvar; a mismatch makes a saved value
        // load as its default.
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        obj.observacao = sharedPref.getString("EnderecoSolicitacaoSetupObj_observacao", "");
        obj.apelido_partida = sharedPref.getString("EnderecoSolicitacaoSetupObj_apelido_partida", "");
        obj.endereco = sharedPref.getString("EnderecoSolicitacaoSetupObj_endereco", "");
        obj.complemento = sharedPref.getString("EnderecoSolicitacaoSetupObj_complemento", "");
        obj.bairro = sharedPref.getString("EnderecoSolicitacaoSetupObj_bairro", "");
        obj.cidade = sharedPref.getString("EnderecoSolicitacaoSetupObj_cidade", "");
        obj.apelido_desejado = sharedPref.getString("EnderecoSolicitacaoSetupObj_apelido_desejado", "");
        obj.enderecoDesejado = sharedPref.getString("EnderecoSolicitacaoSetupObj_enderecoDesejado", "");
        obj.bairroDesejado = sharedPref.getString("EnderecoSolicitacaoSetupObj_bairroDesejado", "");

        // Coordenadas são gravadas como texto para não perder precisão; ausentes ou ilegíveis
        // ficam 0.
        obj.lat = lerDouble(sharedPref, "EnderecoSolicitacaoSetupObj_lat");
        obj.lng = lerDouble(sharedPref, "EnderecoSolicitacaoSetupObj_lng");
        obj.latDesejado = lerDouble(sharedPref, "EnderecoSolicitacaoSetupObj_latDesejado");
        obj.lngDesejado = lerDouble(sharedPref, "EnderecoSolicitacaoSetupObj_lngDesejado");

        return obj;
    }

    /**
     * A missing key yields the default "0", which parses to 0.0; a non-numeric string or a value
     * of another type under the key throws, and the catch returns 0 instead.
     */
    private static double lerDouble(SharedPreferences sharedPref, String chave) {
        try {
            return Double.parseDouble(sharedPref.getString(chave, "0"));
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * String.valueOf of a double gives text that Double.parseDouble reads back to the same value,
     * e.g. -23.5505 round-trips exactly. A null text field passed to putString removes its key, so
     * it loads back as "".
     */
    public synchronized void salvar(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("EnderecoSolicitacaoSetupObj_observacao", this.observacao);
        editor.putString("EnderecoSolicitacaoSetupObj_apelido_partida", this.apelido_partida);
        editor.putString("EnderecoSolicitacaoSetupObj_endereco", this.endereco);
        editor.putString("EnderecoSolicitacaoSetupObj_complemento", this.complemento);
        editor.putString("EnderecoSolicitacaoSetupObj_bairro", this.bairro);
        editor.putString("EnderecoSolicitacaoSetupObj_cidade", this.cidade);
        editor.putString("EnderecoSolicitacaoSetupObj_lat", String.valueOf(this.lat));
        editor.putString("EnderecoSolicitacaoSetupObj_lng", String.valueOf(this.lng));
        editor.putString("EnderecoSolicitacaoSetupObj_apelido_desejado", this.apelido_desejado);
        editor.putString("EnderecoSolicitacaoSetupObj_enderecoDesejado", this.enderecoDesejado);
        editor.putString("EnderecoSolicitacaoSetupObj_bairroDesejado", this.bairroDesejado);
        editor.putString("EnderecoSolicitacaoSetupObj_latDesejado", String.valueOf(this.latDesejado));
        editor.putString("EnderecoSolicitacaoSetupObj_lngDesejado", String.valueOf(this.lngDesejado));
        // commit writes to storage on the calling thread and returns only after the write, so a
        // carregar right after sees the new values.
        editor.commit();
    }

    /**
     * Limpa os endereços (textos vazios e coordenadas 0) e grava.
     */
    public void apagar(Context context) {
        // Fields are set to "" rather than null, so getters return empty text after clearing and
        // the formatters return "".
        this.observacao = "";
        this.apelido_partida = "";
        this.endereco = "";
        this.complemento = "";
        this.bairro = "";
        this.cidade = "";
        this.lat = 0;
        this.lng = 0;
        this.apelido_desejado = "";
        this.enderecoDesejado = "";
        this.bairroDesejado = "";
        this.latDesejado = 0;
        this.lngDesejado = 0;
        this.salvar(context);
    }

    /**
     * Partida formatada para exibição: "apelido, endereço, complemento - bairro", omitindo as
     * partes vazias. Sem endereço, retorna "".
     */
    public String getFormatedEnderecoPartida() {
        // Without a street nothing is shown, even when a complement or neighbourhood is filled in.
        if (Util.ehVazio(endereco)) return "";

        // Example: apelido "Casa", endereco "Rua A, 10", complemento "" and bairro "Centro" give
        // "Casa, Rua A, 10 - Centro".
        String formatado = !Util.ehVazio(apelido_partida) ? apelido_partida + ", " + endereco : endereco;
        if (!Util.ehVazio(complemento)) {
            formatado += ", " + complemento;
        }
        if (!Util.ehVazio(bairro)) {
            formatado += " - " + bairro;
        }
        return formatado;
    }

    /**
     * Destino formatado para exibição: "apelido, endereço - bairro", omitindo as partes vazias.
     * Sem endereço de destino, retorna "".
     */
    public String getFormatedEnderecoDesejado() {
        if (Util.ehVazio(enderecoDesejado)) return "";

        // Example: apelido "" , enderecoDesejado "Rua B, 5" and bairroDesejado "Sul" give "Rua B,
        // 5 - Sul".
        String formatado = !Util.ehVazio(apelido_desejado) ? apelido_desejado + ", " + enderecoDesejado : enderecoDesejado;
        if (!Util.ehVazio(bairroDesejado)) {
            formatado += " - " + bairroDesejado;
        }
        return formatado;
    }

    /**
     * Identifica o destino (endereço e bairro, sem espaços nas pontas e em minúsculas; null conta
     * como ""), para perceber quando ele foi alterado. É calculado como
     * DetalhesCorridaJson.enderecoDesejadoHash, com quem é comparado.
     */
    public int enderecoDesejadoHash() {
        // Example: " Rua B " with a null neighbourhood becomes "rua b|" before hashing. The "|"
        // keeps ("ab","c") and ("a","bc") from forming the same string. The normalization must
        // stay identical on the compared side, or every request looks changed.
        return (processar(enderecoDesejado) + "|" + processar(bairroDesejado)).hashCode();
    }

    private static String processar(String valor) {
        // Locale.ROOT keeps lowercasing independent of the device language, so the same text
        // always gives the same hash.
        return valor == null ? "" : valor.trim().toLowerCase(Locale.ROOT);
    }

    public String getObservacao() {
        return observacao;
    }

    /**
     * Like every setter here, this only updates memory; call salvar to persist it.
     */
    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getApelido_partida() {
        return apelido_partida;
    }

    public void setApelido_partida(String apelido_partida) {
        this.apelido_partida = apelido_partida;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getApelido_desejado() {
        return apelido_desejado;
    }

    public void setApelido_desejado(String apelido_desejado) {
        this.apelido_desejado = apelido_desejado;
    }

    public String getEnderecoDesejado() {
        return enderecoDesejado;
    }

    public void setEnderecoDesejado(String enderecoDesejado) {
        this.enderecoDesejado = enderecoDesejado;
    }

    public String getBairroDesejado() {
        return bairroDesejado;
    }

    public void setBairroDesejado(String bairroDesejado) {
        this.bairroDesejado = bairroDesejado;
    }

    /**
     * 0 quando a solicitação não tem destino.
     */
    public double getLatDesejado() {
        return latDesejado;
    }

    public void setLatDesejado(double latDesejado) {
        this.latDesejado = latDesejado;
    }

    public double getLngDesejado() {
        return lngDesejado;
    }

    public void setLngDesejado(double lngDesejado) {
        this.lngDesejado = lngDesejado;
    }
}
