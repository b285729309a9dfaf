package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Tipos de pagamento de uma solicitação: o servidor envia o nome em tipo_pagamento (getData) e o
 * código de uma letra em tipo_pagamento_tipo (getSigla).
 */
public enum TipoPagamentoEnum {
    /**
     * Both the name and the letter code must stay unique across values, because either one
     * identifies the payment type.
     */
    DINHEIRO("Dinheiro", "D"),
    /**
     * Pagamento com cartão pelo aplicativo do passageiro; a finalização aguarda o status do
     * pagamento.
     */
    CARTAO_APP("Cartão App", "A"),
    /**
     * Ticket e e-ticket de empresa; com VOUCHER, marcam a corrida como corporativa.
     */
    ETICKET("eTicket", "T"),
    /**
     * ETICKET and E_TICKET are separate values: "eTicket"/"T" and "E-Ticket"/"E".
     */
    E_TICKET("E-Ticket", "E"),
    VOUCHER("Voucher", "V");

    private final String nome;
    private final String codigo;

    TipoPagamentoEnum(String nome, String codigo) {
        this.nome = nome;
        this.codigo = codigo;
    }

    /**
     * Nome comparado com tipo_pagamento.
     */
    public String getData() {
        return this.nome;
    }

    /**
     * Código comparado com tipo_pagamento_tipo.
     */
    public String getSigla() {
        return this.codigo;
    }
}
