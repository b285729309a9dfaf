package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;
import java.util.Locale;

/**
 * Motivos que o taxista pode escolher ao cancelar uma corrida.
 */
public class MotivoCancelamentoObj extends DefaultObj {
    private static final long serialVersionUID = 6120833493566394117L;

    /**
     * This may be null when nothing was filled in. Each item becomes one choice in the list.
     */
    private MotivoCancelamentoJson[] response;

    public MotivoCancelamentoJson[] getResponse() {
        return response;
    }

    /**
     * Motivo de cancelamento com o texto em português, inglês e espanhol.
     */
    public class MotivoCancelamentoJson implements Serializable {
        private String id;
        private String motivo;
        private String motivo_en;
        private String motivo_es;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public String getMotivo_en() {
            return motivo_en;
        }

        public void setMotivo_en(String motivo_en) {
            this.motivo_en = motivo_en;
        }

        public String getMotivo_es() {
            return motivo_es;
        }

        public void setMotivo_es(String motivo_es) {
            this.motivo_es = motivo_es;
        }

        /**
         * Texto no idioma do aparelho (inglês ou espanhol quando houver), senão em português.
         */
        public String getMotivoCorreto() {
            // getLanguage gives the lowercase language code only. For example, en_US and en_GB
            // both give "en", and pt_BR gives "pt".
            String idioma = Locale.getDefault().getLanguage();
            // A missing or empty translation falls back to the Portuguese text instead of showing
            // a blank option.
            if ("en".equals(idioma) && motivo_en != null && !motivo_en.isEmpty()) {
                return motivo_en;
            }
            if ("es".equals(idioma) && motivo_es != null && !motivo_es.isEmpty()) {
                return motivo_es;
            }
            // Used for Portuguese and for every language other than en and es. This returns null
            // if motivo itself is null.
            return motivo;
        }

        /**
         * O texto do motivo, que a lista de motivos exibe.
         */
        @Override
        public String toString() {
            // Changing this changes the text each option shows in the list.
            return getMotivoCorreto();
        }
    }
}
