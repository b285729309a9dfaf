/*
 * Response model with an AppReview block (mostrar and etapa) and an nps_mostrar flag, alongside a
 * taxista_id that is transient and so left out of serialization.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

public class ObterPendentesObj extends DefaultObj {
    private DadosObterPendentes response;
    private transient String taxista_id;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public DadosObterPendentes getResponse() {
        return response;
    }

    public void setResponse(DadosObterPendentes response) {
        this.response = response;
    }

    public static class DadosObterPendentes {
        private AppReview appReview;
        /**
         * Primitive, so it reads false when the key is absent, while appReview stays null in that
         * case and needs a null check before use.
         */
        private boolean nps_mostrar;

        public AppReview getAppReview() {
            return appReview;
        }

        public void setAppReview(AppReview review) {
            this.appReview = review;
        }

        public boolean isNps_mostrar() {
            return nps_mostrar;
        }

        public void setNps_mostrar(boolean nps_mostrar) {
            this.nps_mostrar = nps_mostrar;
        }

        public static class AppReview {
            private boolean mostrar;
            /**
             * Kept as the raw string received; no set of allowed values is enforced here.
             */
            private String etapa;

            public boolean isMostrar() {
                return mostrar;
            }

            public void setMostrar(boolean mostrar) {
                this.mostrar = mostrar;
            }

            public String getEtapa() {
                return etapa;
            }

            public void setEtapa(String etapa) {
                this.etapa = etapa;
            }
        }
    }

}
