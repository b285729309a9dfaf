package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Tipos de pagamento de uma solicitação, pelo código de uma letra que o servidor envia tanto em
 * tipo_pagamento (getData) quanto em tipo_pagamento_tipo (getSigla).
 */
public enum TipoPagamentoEnum {
    /**
     * Pagamento com cartão pelo aplicativo do passageiro; a finalização aguarda o status do
     * pagamento.
     */
    CARTAO_APP("A"),
    /**
     * Ticket e e-ticket de empresa; com VOUCHER, marcam a corrida como corporativa.
     */
    ETICKET("T"),
    E_TICKET("E"),
    VOUCHER("V");

    private final String codigo;

    TipoPagamentoEnum(String codigo) {
        this.codigo = codigo;
    }

    /**
     * Código comparado com tipo_pagamento.
     */
    public String getData() {
        return this.codigo;
    }

    /**
     * Código comparado com tipo_pagamento_tipo; é o mesmo de getData.
     */
    public String getSigla() {
        return this.codigo;
    }
}
