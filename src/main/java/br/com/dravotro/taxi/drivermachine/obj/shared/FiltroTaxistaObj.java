package br.com.dravotro.taxi.drivermachine.obj.shared;

import java.io.Serializable;

/**
 * Um filtro de solicitação ou de pagamento do taxista, guardado nas listas filtros_solicitacao e
 * filtros_pagamento do TaxiSetupObj. Nenhum campo do filtro é lido pelo app.
 */
public class FiltroTaxistaObj implements Serializable {
    /**
     * A fixed id keeps earlier serialized filters readable after compatible class changes.
     */
    private static final long serialVersionUID = -3347751270125386045L;
}
