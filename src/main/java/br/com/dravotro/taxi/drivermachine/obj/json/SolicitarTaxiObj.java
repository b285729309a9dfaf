package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;

import java.io.Serializable;
import java.util.Locale;

/**
 * Solicitação atual e o seu status, como o SolicitacaoSetupObj os guarda. As classes internas são
 * criadas com new SolicitarTaxiObj().new ...().
 */
public class SolicitarTaxiObj implements Serializable {
    private static final long serialVersionUID = -2958419573613006213L;

    /**
     * This is an inner (non-static) class, so each instance holds a reference to its
     * SolicitarTaxiObj. Java serialization writes that outer object too, which is why the outer
     * class is Serializable.
     */
    public class SolicitarTaxiJson implements Serializable {
        private String id;
        private StatusSolicitacaoObj status_solicitacao;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public StatusSolicitacaoObj getStatusSolicitacao() {
            return status_solicitacao;
        }

        public void setStatus_solicitacao(StatusSolicitacaoObj status_solicitacao) {
            this.status_solicitacao = status_solicitacao;
        }
    }

    /**
     * Status da solicitação (um código de StatusSolicitacaoEnum) com o nome e a mensagem ao
     * cliente em português, inglês e espanhol; requer_valor e requer_obs dizem se a finalização
     * pede valor e observação.
     */
    public class StatusSolicitacaoObj implements Serializable {
        private String status;
        private String nome;
        private String nome_en;
        private String nome_es;
        private String mensagem_cliente;
        private String mensagem_cliente_en;
        private String mensagem_cliente_es;
        private Boolean requer_valor;
        private Boolean requer_obs;

        public String getStatus() {
            return status;
        }

        /**
         * Troca o status só quando StatusSolicitacaoEnum.checkTransition aceita a passagem do
         * status atual para o novo (por exemplo, uma corrida em andamento não volta a aceita).
         *
         * @return se o status foi aceito
         */
        public boolean setStatus(String status) {
            // On a fresh object this.status is null, so the very first status is set only if
            // checkTransition accepts null as the origin.
            if (!StatusSolicitacaoEnum.checkTransition(this.status, status)) {
                // A rejected status leaves the previous one in place, and the caller learns of it
                // only through the return value.
                return false;
            }
            this.status = status;
            return true;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getNome_en() {
            return nome_en;
        }

        public void setNome_en(String nome_en) {
            this.nome_en = nome_en;
        }

        public String getNome_es() {
            return nome_es;
        }

        public void setNome_es(String nome_es) {
            this.nome_es = nome_es;
        }

        /**
         * Nome no idioma do aparelho (inglês ou espanhol quando houver), senão em português.
         */
        public String getNomeCorreto() {
            // The default locale is read on each call, so a language change takes effect on the
            // next call. Only the language code is compared, so "en_US" and "en_GB" both match
            // "en".
            String idioma = Locale.getDefault().getLanguage();
            if ("en".equals(idioma) && nome_en != null && !nome_en.isEmpty()) {
                return nome_en;
            }
            if ("es".equals(idioma) && nome_es != null && !nome_es.isEmpty()) {
                return nome_es;
            }
            // An empty en or es name also falls back to Portuguese, and the result can still be
            // null when nome is.
            return nome;
        }

        public String getMensagem_cliente() {
            return mensagem_cliente;
        }

        public void setMensagem_cliente(String mensagem_cliente) {
            this.mensagem_cliente = mensagem_cliente;
        }

        public String getMensagem_cliente_en() {
            return mensagem_cliente_en;
        }

        public void setMensagem_cliente_en(String mensagem_cliente_en) {
            this.mensagem_cliente_en = mensagem_cliente_en;
        }

        public String getMensagem_cliente_es() {
            return mensagem_cliente_es;
        }

        public void setMensagem_cliente_es(String mensagem_cliente_es) {
            this.mensagem_cliente_es = mensagem_cliente_es;
        }

        /**
         * Sem o campo no JSON vale false, como o SolicitacaoSetupObj o carrega.
         */
        public Boolean getRequer_valor() {
            // The return type is Boolean but the value is never null: both null and false give
            // false.
            return requer_valor != null && requer_valor;
        }

        public void setRequer_valor(Boolean requer_valor) {
            this.requer_valor = requer_valor;
        }

        /**
         * Sem o campo no JSON vale false, como o SolicitacaoSetupObj o carrega.
         */
        public Boolean getRequer_obs() {
            // Like getRequer_valor, this never returns null.
            return requer_obs != null && requer_obs;
        }

        public void setRequer_obs(Boolean requer_obs) {
            this.requer_obs = requer_obs;
        }
    }
}
