/*
 * Pairs a taxista_id with an ObterTermoAtualJson response holding the termos_uso and
 * politica_privacidade texts, their ids and an array of topicos. ObterTermoAtualJson also keeps
 * one static instance slot that callers fill with setInstance and read with getInstance; nothing
 * here loads it, so it is null until set.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

public class ObterTermoAtualObj extends DefaultObj {
    private ObterTermoAtualJson response;
    /**
     * Not transient, so Java serialization and Gson include it with the object.
     */
    private String taxista_id = null;


    public ObterTermoAtualJson getResponse() {
        return response;
    }

    public void setResponse(ObterTermoAtualJson response) {
        this.response = response;
    }

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }


    public static class ObterTermoAtualJson {
        /**
         * Static, so Gson neither writes nor fills it; getInstance returns whatever setInstance
         * last stored, or null.
         */
        private static ObterTermoAtualJson instance;

        private String termos_uso;
        private String termos_uso_id;
        private String politica_privacidade;
        private String politica_privacidade_id;
        /**
         * Null when the JSON has no topicos key, so callers iterating it must check first.
         */
        private TopicosTermoDeUso[] topicos;

        public static ObterTermoAtualJson getInstance() {
            return instance;
        }

        public static void setInstance(ObterTermoAtualJson instance) {
            ObterTermoAtualJson.instance = instance;
        }

        public String getTermos_uso() {
            return termos_uso;
        }

        public void setTermos_uso(String termos_uso) {
            this.termos_uso = termos_uso;
        }

        public TopicosTermoDeUso[] getTopicos() {
            return topicos;
        }

        public void setTopicos(TopicosTermoDeUso[] topicos) {
            this.topicos = topicos;
        }

        public String getPolitica_privacidade() {
            return politica_privacidade;
        }

        public void setPolitica_privacidade(String politica_privacidade) {
            this.politica_privacidade = politica_privacidade;
        }

        public String getTermos_uso_id() {
            return termos_uso_id;
        }

        public void setTermos_uso_id(String termos_uso_id) {
            this.termos_uso_id = termos_uso_id;
        }

        public String getPolitica_privacidade_id() {
            return politica_privacidade_id;
        }

        public void setPolitica_privacidade_id(String politica_privacidade_id) {
            this.politica_privacidade_id = politica_privacidade_id;
        }

        public static class TopicosTermoDeUso {
            private String icone_android;
            private String titulo;
            private String resumo;

            public String getTitulo() {
                return titulo;
            }

            public void setTitulo(String titulo) {
                this.titulo = titulo;
            }

            public String getResumo() {
                return resumo;
            }

            public void setResumo(String resumo) {
                this.resumo = resumo;
            }

            /**
             * Exposes the icone_android field under the name IconeUrl; the JSON key is still
             * icone_android.
             */
            public String getIconeUrl() {
                return icone_android;
            }

            public void setIconeUrl(String icone_android) {
                this.icone_android = icone_android;
            }
        }
    }
}
