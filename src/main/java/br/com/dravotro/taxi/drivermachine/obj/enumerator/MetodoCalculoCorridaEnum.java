/*
 * Ride price calculation methods, each keyed by a one-letter code. fromString maps a code back to
 * its constant, ignoring case.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Enum para Métodos de Cálculo de Corrida
 *
 */
public enum MetodoCalculoCorridaEnum {
    PRE_CALCULADO_FIXO("R"),
    PRE_CALCULADO_VARIVEL("V"),
    POS_CALCULADO("S");

    private String codigo;

    MetodoCalculoCorridaEnum(String s){
        this.codigo = s;
    }

    public String getData(){
        return this.codigo;
    }

    /**
     * A null or unknown code returns null, while "r" and "R" both give PRE_CALCULADO_FIXO.
     */
    public static MetodoCalculoCorridaEnum fromString(String data) {
        if (data != null) {
            for (MetodoCalculoCorridaEnum calcModeEnum : MetodoCalculoCorridaEnum.values()) {
                if (data.equalsIgnoreCase(calcModeEnum.codigo)) {
                    return calcModeEnum;
                }
            }
        }
        return null;
    }
}
