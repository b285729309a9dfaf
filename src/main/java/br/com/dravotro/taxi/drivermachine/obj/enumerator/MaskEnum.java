/*
 * Fixed formatting patterns for the CEP and CPF fields, returned unchanged by getMask.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Enum Mascaras
 *
 */
public enum MaskEnum {
    CEP("#####-###"),
    CPF("###.###.###-##");

    private final String mask;

    MaskEnum(String mask){
        this.mask = mask;
    }

    public String getMask() {
        return mask;
    }
}
