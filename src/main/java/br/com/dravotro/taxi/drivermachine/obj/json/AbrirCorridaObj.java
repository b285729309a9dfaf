/*
 * Carries both halves of the call that opens a ride: the caller fills taxista_id, user_id and a
 * NovaSolicitacaoObj with the pickup address and coordinates, then reads getResponse().getId()
 * once the call has finished. Apart from accessors the class has no logic. response has no setter
 * here, so callers can only read it, and it stays null until a reply is read into this object.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Abertura de corrida pelo próprio taxista (macaneta): a requisição leva o taxista e a
 * solicitação com o endereço de partida; a resposta traz o id da solicitação criada.
 */
public class AbrirCorridaObj extends DefaultObj {
    private static final long serialVersionUID = -3526108532911478725L;

    private String taxista_id;
    private String user_id;
    private NovaSolicitacaoObj solicitacao;
    /**
     * Null before the call and whenever no reply was read into this object, so check it before
     * calling getId().
     */
    private AbrirCorridaJson response;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public NovaSolicitacaoObj getSolicitacao() {
        return solicitacao;
    }

    public void setSolicitacao(NovaSolicitacaoObj solicitacao) {
        this.solicitacao = solicitacao;
    }

    public AbrirCorridaJson getResponse() {
        return response;
    }

    /**
     * Dados da solicitação aberta; os nomes dos campos são as chaves enviadas ao servidor.
     */
    public static class NovaSolicitacaoObj implements Serializable {
        /**
         * These are primitive doubles, so they can never be null: if the pickup position is never
         * set, both coordinates hold 0.0.
         */
        private double lat_partida;
        private double lng_partida;
        private String endereco_partida;
        private String bairro_partida;
        private String nome_cidade_partida;
        private String nome_uf_partida;
        private String cep_partida;
        /**
         * The setter for this field is setclienteId, with a lowercase c, and callers must use that
         * exact name.
         */
        private String clienteId;
        private String nomePassageiroMacaneta;
        private String telefonePassageiroMacaneta;

        public double getLat_partida() {
            return lat_partida;
        }

        public void setLat_partida(double lat_partida) {
            this.lat_partida = lat_partida;
        }

        public double getLng_partida() {
            return lng_partida;
        }

        public void setLng_partida(double lng_partida) {
            this.lng_partida = lng_partida;
        }

        public String getEndereco_partida() {
            return endereco_partida;
        }

        public void setEndereco_partida(String endereco_partida) {
            this.endereco_partida = endereco_partida;
        }

        public String getBairro_partida() {
            return bairro_partida;
        }

        public void setBairro_partida(String bairro_partida) {
            this.bairro_partida = bairro_partida;
        }

        public String getNome_cidade_partida() {
            return nome_cidade_partida;
        }

        public void setNome_cidade_partida(String nome_cidade_partida) {
            this.nome_cidade_partida = nome_cidade_partida;
        }

        /**
         * From here down the fields have setters but no getters, so code outside this class can
         * set them but cannot read them back.
         */
        public void setNome_uf_partida(String nome_uf_partida) {
            this.nome_uf_partida = nome_uf_partida;
        }

        public void setCep_partida(String cep_partida) {
            this.cep_partida = cep_partida;
        }

        public void setclienteId(String clienteId) {
            this.clienteId = clienteId;
        }

        public void setNomePassageiroMacaneta(String nomePassageiroMacaneta) {
            this.nomePassageiroMacaneta = nomePassageiroMacaneta;
        }

        public void setTelefonePassageiroMacaneta(String telefonePassageiroMacaneta) {
            this.telefonePassageiroMacaneta = telefonePassageiroMacaneta;
        }
    }

    /**
     * Resposta da abertura: o id da solicitação, que a tela guarda para o aceite automático.
     */
    public static class AbrirCorridaJson implements Serializable {
        /**
         * Kept as a String, not a number, and null when the reply carries no id.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
