package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Enum para Métodos de Cálculo de Corrida
 *
 */
public enum MetodoCalculoCorridaEnum {
    PRE_CALCULADO_FIXO("R"),
    PRE_CALCULADO_VARIVEL("V"),
    POS_CALCULADO("S");

    private String name;

    MetodoCalculoCorridaEnum(String s){
        this.name = s;
    }

    public String getData(){
        return this.name;
    }

    /**
     * Matches the one-letter code and ignores case; null or an unknown code returns null.
     */
    public static MetodoCalculoCorridaEnum fromString(String data) {
        if (data != null) {
            for (MetodoCalculoCorridaEnum calcModeEnum : MetodoCalculoCorridaEnum.values()) {
                if (data.equalsIgnoreCase(calcModeEnum.name)) {
                    return calcModeEnum;
                }
            }
        }
        return null;
    }
}
