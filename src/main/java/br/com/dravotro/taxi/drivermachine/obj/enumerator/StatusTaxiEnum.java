package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;

/**
 * Status do táxi. O código de getData é o valor guardado no TaxiSetupObj e enviado ao servidor.
 */
public enum StatusTaxiEnum {
    LIVRE("L", R.string.status_taxi_livre),
    OCUPADO("O", R.string.status_taxi_ocupado),
    /**
     * Estado passageiro enquanto a resposta de um aceite é aguardada; não é persistido (o
     * TaxiSetupObj carrega qualquer código diferente de LIVRE como OCUPADO).
     */
    TRANSICAO("T", R.string.status_taxi_transicao);

    /**
     * One-letter code, matched exactly in getText. Case matters: "l" finds no status and gives
     * empty text.
     */
    private final String status;
    /**
     * String resource id. It is turned into text only in getText, with the caller's Context.
     */
    private final int texto;

    StatusTaxiEnum(String status, int texto) {
        this.status = status;
        this.texto = texto;
    }

    public String getData() {
        return this.status;
    }

    /**
     * Texto de exibição do status cujo código é <b>data</b>, por exemplo "L" dá "Livre". Um código
     * desconhecido ou nulo dá texto vazio.
     */
    public static String getText(String data, Context context) {
        for (StatusTaxiEnum e : StatusTaxiEnum.values()) {
            // Calling equals on the constant's code, not on data, lets a null data fall through to
            // the empty result.
            if (e.status.equals(data)) {
                return context.getString(e.texto);
            }
        }
        return "";
    }
}
