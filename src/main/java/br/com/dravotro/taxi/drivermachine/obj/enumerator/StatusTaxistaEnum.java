package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Status do cadastro do taxista, guardado no TaxiSetupObj pelo código de getData.
 */
public enum StatusTaxistaEnum {
    ATIVO("A"),
    INATIVO("I");

    /**
     * One-letter code. getEnumData ignores case, so "a" also gives ATIVO.
     */
    private final String status;

    StatusTaxistaEnum(String status) {
        this.status = status;
    }

    public String getData() {
        return this.status;
    }

    /**
     * Compara o código ignorando maiúsculas; um código nulo ou desconhecido dá INATIVO.
     */
    public static StatusTaxistaEnum getEnumData(String data) {
        for (StatusTaxistaEnum e : StatusTaxistaEnum.values()) {
            if (e.status.equalsIgnoreCase(data)) {
                return e;
            }
        }
        return INATIVO;
    }
}
