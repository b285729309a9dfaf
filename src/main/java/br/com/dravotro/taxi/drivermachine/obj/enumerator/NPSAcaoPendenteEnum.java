/*
 * Two-state pending-action flag, parsed from the exact constant name.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

public enum NPSAcaoPendenteEnum {

    NONE,
    PENDING;

    public static NPSAcaoPendenteEnum toNPSAcaoPendenteEnum(String valor) {
        try {
            return NPSAcaoPendenteEnum.valueOf(valor);
        }
        catch (Exception e) {
            return NPSAcaoPendenteEnum.NONE;
        }
    }

}
