/*
 * Ride progress records, each keyed by a one-letter code. getProximoRegistroTaxista reads the
 * request's last record and returns the code the driver should record next.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import br.com.dravotro.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

public enum RegistroCorridaEnum {
    ARREDORES_DO_LOCAL("A"),
    CHEGADA_AO_LOCAL("C"),
    TAXI_MARCA_PASSAGEIRO_ENTROU("E"),
    PASSAGEIRO_MARCA_QUE_ENTROU("P"),
    CONFIRMAR_PARADA("R"),
    FINALIZACAO_SINALIZADA("F"),
    SAIDA_PASSAGEIRO("S");

    private String registro;

    RegistroCorridaEnum(String registro) {
        this.registro = registro;
    }

    public String getData() {
        return this.registro;
    }

    /**
     * Sequence: no record gives C; C gives E; E or R gives R while stops remain, else S; F gives
     * S; any other code (A, P, S) gives null. For example, after E with two stops left the result
     * is R, and after the last R it is S.
     */
    public static String getProximoRegistroTaxista(SolicitacaoSetupObj solicitacao) {
        RegistroCorridaObj registroCorrida = solicitacao.getRegistroCorrida();

        if(registroCorrida == null || Util.ehVazio(registroCorrida.getRegistro())) {
            return CHEGADA_AO_LOCAL.getData();
        }

        if(CHEGADA_AO_LOCAL.getData().equals(registroCorrida.getRegistro())) {
            return TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
        }

        if(TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registroCorrida.getRegistro()) || CONFIRMAR_PARADA.getData().equals(registroCorrida.getRegistro())) {
            if(solicitacao.countEnderecosParadasRestantes() > 0) {
                return CONFIRMAR_PARADA.getData();
            } else {
                return SAIDA_PASSAGEIRO.getData();
            }
        }

        if(FINALIZACAO_SINALIZADA.getData().equals(registroCorrida.getRegistro())) {
            return SAIDA_PASSAGEIRO.getData();
        }

        return null;
    }

}
