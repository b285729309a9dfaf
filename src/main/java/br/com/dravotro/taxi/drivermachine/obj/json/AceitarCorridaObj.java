package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Aceite de uma corrida oferecida. estadoAceite é 0 na primeira tentativa e 1 quando o aceite é
 * reenviado depois da espera pedida pelo servidor. A resposta diz se o taxista venceu (VITORIA),
 * perdeu (DERROTA) ou deve esperar (ESPERA) o resultado.
 */
public class AceitarCorridaObj extends DefaultObj {
    private static final long serialVersionUID = 6407377611360311258L;

    private String id;
    private String user_id;
    private String taxista_id;
    private String versao;
    /**
     * Defaults to 0, so a new object counts as a first attempt. Set it to 1 only for the resend
     * after ESPERA.
     */
    private int estadoAceite;
    private AceitarCorridaJson response;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public int getEstadoAceite() {
        return estadoAceite;
    }

    public void setEstadoAceite(int estadoAceite) {
        this.estadoAceite = estadoAceite;
    }

    public AceitarCorridaJson getResponse() {
        return response;
    }

    /**
     * Mensagem do primeiro erro de validação do campo informado (por exemplo "versao"), ou null
     * quando esse campo não tem erro.
     */
    public String getError(String campo) {
        // A null error list means no errors.
        if (getValidationErrors() != null) {
            for (ValidationError erro : getValidationErrors()) {
                // Null entries are skipped. campo must not be null, because equals is called on
                // it.
                if (erro != null && campo.equals(erro.getField())) {
                    // Only the first error for the field is returned. Later errors for the same
                    // field are ignored.
                    return erro.getMessage();
                }
            }
        }
        return null;
    }

    /**
     * Resultado do aceite; o Gson lê statusAceite pelo nome da constante.
     */
    public enum StatusAceiteEnum {
        /**
         * Constant names must match the server's text exactly. Gson leaves statusAceite null for a
         * value it does not recognise.
         */
        ESPERA,
        DERROTA,
        VITORIA
    }

    /**
     * Resposta do aceite: o resultado, o tempo de espera em segundos (para ESPERA), a mensagem a
     * exibir e, na VITORIA, os dados completos da solicitação.
     */
    public static class AceitarCorridaJson implements Serializable {
        private StatusAceiteEnum statusAceite;
        /**
         * In seconds. It is 0 when absent, since it is a primitive.
         */
        private int tempo_espera;
        private String message;
        private DetalhesCorridaJson dados_solicitacao;

        public StatusAceiteEnum getStatusAceite() {
            return statusAceite;
        }

        public int getTempo_espera() {
            return tempo_espera;
        }

        public String getMessage() {
            return message;
        }

        public DetalhesCorridaJson getDados_solicitacao() {
            return dados_solicitacao;
        }
    }
}
