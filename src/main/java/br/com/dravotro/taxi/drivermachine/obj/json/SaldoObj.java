package br.com.dravotro.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.MchPayRubricaEnum;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;

import java.io.Serializable;

/**
 * Saldo de ganhos ou de créditos do taxista no período, com o resumo por rubrica. No saldo de
 * créditos a resposta também traz os métodos de recarga/saque e o jwt para abri-los.
 */
public class SaldoObj extends DefaultObj {
    private static final long serialVersionUID = 4373090541839018420L;

    private String taxista_id;
    /**
     * Kept as the enum itself, unlike ResumoGanhosObj, which stores only the abbreviation.
     */
    private PeriodoView.FiltroPeriodo periodo;
    private SaldoResponse response;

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

    public SaldoResponse getResponse() {
        return response;
    }

    public static class SaldoResponse implements Serializable {
        private double saldo_periodo;
        private double saldo_anterior;
        private String periodo_inicio;
        private String periodo_fim;
        private Integer quantidade;
        private SaldoResumoObj[] resumo;
        /**
         * This is only sent with the credit balance. For the earnings balance it stays null.
         */
        private MetodosRecargaSaqueObj metodoRecargaSaque;
        /**
         * This token comes with the recharge and withdrawal methods. It is null when they are
         * absent.
         */
        private String jwt;

        public double getSaldo_periodo() {
            return saldo_periodo;
        }

        public double getSaldo_anterior() {
            return saldo_anterior;
        }

        public String getPeriodo_inicio() {
            return periodo_inicio;
        }

        public String getPeriodo_fim() {
            return periodo_fim;
        }

        public Integer getQuantidade() {
            return quantidade;
        }

        public SaldoResumoObj[] getResumo() {
            return resumo;
        }

        public MetodosRecargaSaqueObj getMetodoRecargaSaque() {
            return metodoRecargaSaque;
        }

        public String getJwt() {
            return jwt;
        }
    }

    /**
     * Linha do resumo: uma rubrica (MchPayRubricaEnum, pelo rubrica_id) com o saldo e, quando
     * houver, a quantidade de lançamentos. categoria marca as linhas de total, que agrupam as
     * seguintes. nome é o texto do servidor para rubricas que o app não conhece.
     */
    public static class SaldoResumoObj implements Serializable {
        /**
         * Integer, so a row with no rubric id stays null. The enum lookup receives that null as it
         * is.
         */
        private Integer rubrica_id;
        private String nome;
        /**
         * Primitive, so a missing balance reads 0.0.
         */
        private double saldo;
        private Integer quantidade;
        /**
         * Defaults to false, so any row the server does not mark counts as an ordinary rubric
         * line.
         */
        private boolean categoria;

        public MchPayRubricaEnum getRubricaEnum() {
            // This may return null for an id the app does not know. Every caller below checks for
            // null.
            return MchPayRubricaEnum.getFromRubricaId(rubrica_id);
        }

        public double getSaldo() {
            return saldo;
        }

        public Integer getQuantidade() {
            return quantidade;
        }

        public boolean temQuantidade() {
            // A count of 0 still counts as present. Only null hides the count.
            return quantidade != null;
        }

        public boolean isCategoria() {
            return categoria;
        }

        public String getTituloRubrica(Context context) {
            MchPayRubricaEnum rubrica = getRubricaEnum();
            // The enum's own text wins. The server name is used only when the rubric is unknown,
            // and it may itself be null.
            return rubrica != null ? rubrica.getNome(context) : nome;
        }

        /**
         * Explicação da rubrica (o texto do ícone de informação), ou null quando não há.
         */
        public String getDescricaoRubrica(Context context) {
            MchPayRubricaEnum rubrica = getRubricaEnum();
            return rubrica != null ? rubrica.getDescricao(context) : null;
        }

        /**
         * Lista das formas de pagamento que entram na rubrica, ou null quando não há.
         */
        public String getPagamentosRubrica(Context context) {
            MchPayRubricaEnum rubrica = getRubricaEnum();
            return rubrica != null ? rubrica.getListaPagamentos(context) : null;
        }
    }

    /**
     * Quais botões de crédito exibir: recarga e/ou saque.
     */
    public static class MetodosRecargaSaqueObj implements Serializable {
        /**
         * Both default to false, so a button stays hidden unless the server turns it on.
         */
        private boolean exibirRecarga;
        private boolean exibirSaque;

        public boolean getExibirRecarga() {
            return exibirRecarga;
        }

        public boolean getExibirSaque() {
            return exibirSaque;
        }
    }
}
