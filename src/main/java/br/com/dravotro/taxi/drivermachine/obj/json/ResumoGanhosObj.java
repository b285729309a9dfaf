package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;

import java.io.Serializable;

/**
 * Resumo dos ganhos do taxista num período (gráfico por dia da tela principal). periodo é a sigla
 * de PeriodoView.FiltroPeriodo; a resposta devolve a mesma sigla, para o resultado ser guardado no
 * período certo mesmo quando chega depois de outra troca de período.
 */
public class ResumoGanhosObj extends DefaultObj {
    private static final long serialVersionUID = -5215618452286870046L;

    private String taxista_id;
    private String user_id;
    /**
     * Stored as the abbreviation rather than the enum, so this is the exact text the server echoes
     * back.
     */
    private String periodo;
    private ResumoGanhosJson response;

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

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(PeriodoView.FiltroPeriodo periodo) {
        // A null period is sent as a null abbreviation rather than failing on getSigla.
        this.periodo = periodo != null ? periodo.getSigla() : null;
    }

    public ResumoGanhosJson getResponse() {
        return response;
    }

    public static class ResumoGanhosJson implements Serializable {
        private String periodoInicio;
        private String periodoFim;
        /**
         * Primitive, so a missing total reads 0.0. quantidade_corridas, by contrast, stays null.
         */
        private double saldoGanhosPeriodo;
        private Integer quantidade_corridas;
        private ResumoGanhos[] resumo;

        public String getPeriodoInicio() {
            return periodoInicio;
        }

        public String getPeriodoFim() {
            return periodoFim;
        }

        public double getSaldoGanhosPeriodo() {
            return saldoGanhosPeriodo;
        }

        public Integer getQuantidade_corridas() {
            return quantidade_corridas;
        }

        public ResumoGanhos[] getResumo() {
            return resumo;
        }

        public boolean hasResumo() {
            // A null array and an empty array both count as having no chart data.
            return resumo != null && resumo.length > 0;
        }
    }

    /**
     * Ganho de um dia; data no formato yyyy-MM-dd.
     */
    public static class ResumoGanhos implements Serializable {
        private String data;
        /**
         * Float, so a day without a value stays null instead of turning into 0.
         */
        private Float valor;

        public String getData() {
            return data;
        }

        public Float getValor() {
            return valor;
        }
    }
}
