/*
 * Carries the parameters for an extrato (taxista_id, qtd, periodo and posicao_partida, plus a
 * user_id kept out of serialization) and holds the ExtratoResponse set after the call. The
 * response lists ExtratoItem entries together with the start and end strings of the period.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;

public class ObterExtratoObj extends DefaultObj {
    private static final long serialVersionUID = -6824062642179209837L;
    private ExtratoResponse response;
    /**
     * transient, so Java serialization and Gson's default rules both leave it out.
     */
    private transient String user_id;
    private String taxista_id;
    private int qtd;
    private PeriodoView.FiltroPeriodo periodo;
    private int posicao_partida;

    public ExtratoResponse getResponse() {
        return response;
    }

    public void setResponse(ExtratoResponse response) {
        this.response = response;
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

    public PeriodoView.FiltroPeriodo getPeriodo() {
        return periodo;
    }

    public void setPeriodo(PeriodoView.FiltroPeriodo periodo) {
        this.periodo = periodo;
    }

    public int getPosicao_partida() {
        return posicao_partida;
    }

    public void setPosicao_partida(int posicao_partida) {
        this.posicao_partida = posicao_partida;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public static class ExtratoResponse {
        private ExtratoItem[] extrato;
        /**
         * Kept as the raw strings received; nothing here parses them as dates.
         */
        private String data_inicio_periodo;
        private String data_fim_periodo;

        public String getData_inicio_periodo() {
            return data_inicio_periodo;
        }

        public String getData_fim_periodo() {
            return data_fim_periodo;
        }

        public ExtratoItem[] getExtrato() {
            return extrato;
        }

        public void setExtrato(ExtratoItem[] extrato) {
            this.extrato = extrato;
        }
    }

    public static class ExtratoItem {
        private String nome;
        private String data_hora;
        /**
         * Boxed Float, so an absent value stays null and unboxing it would throw
         * NullPointerException.
         */
        private Float valor;
        private String estornado;

        public String getNome() {
            return nome;
        }

        public String getData_hora() {
            return data_hora;
        }

        public Float getValor() {
            return valor;
        }

        /**
         * True only when the raw text is exactly "1"; null, "0" or "true" all give false, and null
         * is handled because the literal is the receiver of equals.
         */
        public boolean getEstornado() {
            return "1".equals(estornado);
        }
    }


}
