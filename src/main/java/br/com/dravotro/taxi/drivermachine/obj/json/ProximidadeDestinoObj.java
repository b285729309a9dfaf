package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

/**
 * Resposta da consulta de proximidade do destino: se o taxista está perto do destino da corrida
 * atual (e pode receber uma corrida em espera) e o tempo estimado até lá.
 */
public class ProximidadeDestinoObj extends DefaultObj {
    private static final long serialVersionUID = 3794018415185167463L;

    private boolean isProximo;
    /**
     * The primitive int reads 0 when the server leaves it out, the same as a zero estimate.
     */
    private int time;

    public boolean isProximo() {
        return isProximo;
    }

    public int getTime() {
        return time;
    }
}
