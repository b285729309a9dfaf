/*
 * A request built with setters for taxista_id and user_id, answered by a nested EstatisticasJson
 * that holds the figures shown. The nested type has getters only, so no method here assigns its
 * values.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Estatísticas do dia do taxista para a tela principal: saldos, corridas de hoje, avaliação
 * média e minutos trabalhados.
 */
public class EstatisticasObj extends DefaultObj {
    private static final long serialVersionUID = 3967023116592803917L;

    private String taxista_id;
    private String user_id;
    private EstatisticasJson response;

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

    public EstatisticasJson getResponse() {
        return response;
    }

    public static class EstatisticasJson implements Serializable {
        /**
         * This is boxed, so it can be null. Unboxing getSaldoCreditos into a float without
         * checking hasSaldoCreditos first throws NullPointerException.
         */
        private Float saldoCreditos;
        private Float saldoGanhos;
        private Integer quantidade_corridas_hoje;
        /**
         * Unlike the boxed fields beside it, this primitive reads 0.0 when never assigned, so a
         * missing average can't be told apart from a real zero.
         */
        private double media_avaliacoes;
        private Double minutos_trabalhados;

        public Float getSaldoCreditos() {
            return saldoCreditos;
        }

        public Float getSaldoGanhos() {
            return saldoGanhos;
        }

        public Integer getQuantidade_corridas_hoje() {
            return quantidade_corridas_hoje;
        }

        public double getMedia_avaliacoes() {
            return media_avaliacoes;
        }

        public Double getMinutos_trabalhados() {
            return minutos_trabalhados;
        }

        /**
         * A central sem créditos (gestão de créditos desligada) não manda o saldo de créditos.
         */
        public boolean hasSaldoCreditos() {
            return saldoCreditos != null;
        }
    }
}
