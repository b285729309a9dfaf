/*
 * Parties that can cancel a request, each with a one-letter code and a description string
 * resource. getDescricao maps a code to the resource id used to show who cancelled, falling back
 * to the passenger label.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

public enum ResponsavelCancelamentoEnum {

    RESPONSAVEL_CLIENTE_ESTABELECIMENTO("E", R.string.estabelecimento),
    /**
     * App and call-centre cancellations both show the passenger label.
     */
    RESPONSAVEL_CLIENTE_APP("C", R.string.passageiro),
    RESPONSAVEL_CLIENTE_CALL_CENTER("H", R.string.passageiro),
    RESPONSAVEL_TAXISTA("T", R.string.taxista),
    RESPONSAVEL_EMPRESA("M", R.string.empresa),
    RESPONSAVEL_GESTOR("G", R.string.central),
    RESPONSAVEL_SISTEMA("S", R.string.sistema);

    private String responsavelCancelamento;
    private int descricao;

    ResponsavelCancelamentoEnum(String responsavelCancelamento, int descricao){
        this.responsavelCancelamento = responsavelCancelamento;
        this.descricao = descricao;
    }

    /**
     * The code is compared with T on the first loop pass, so T always returns
     * Util.getDynamicConductor(context) and never the taxista resource. Other codes return their
     * own resource by exact match, and unknown codes return passageiro. A null code throws at
     * equals; that is logged through CrashUtil and also returns passageiro.
     */
    public static int getDescricao(Context context, String responsavelCancelamento) {
        ResponsavelCancelamentoEnum[] values = ResponsavelCancelamentoEnum.values();

        try {
            for (ResponsavelCancelamentoEnum responsavel_val : values) {
                if (responsavelCancelamento.equals(ResponsavelCancelamentoEnum.RESPONSAVEL_TAXISTA.responsavelCancelamento)) {
                    return Util.getDynamicConductor(context);
                } else if (responsavel_val.responsavelCancelamento.equals(responsavelCancelamento)) {
                    return responsavel_val.descricao;
                }
            }
        } catch (NullPointerException e) {
            CrashUtil.logException(e);
            return R.string.passageiro;
        }

        return R.string.passageiro;
    }

}
