package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Tipos de corrida oferecidos ao taxista. O ID é o índice da aba na tela de corridas
 * ("mostrar_aba_padrao") e o argumento passado ao AceiteFragment.
 */
public enum TipoCorridaEnum {
    /**
     * IDs must stay 0, 1, 2 in tab order, because each ID is also the tab index.
     */
    DISPONIVEIS(0),
    PENDENTES(1),
    PROGRAMADAS(2);

    private final int id;

    TipoCorridaEnum(int id) {
        this.id = id;
    }

    public int getID() {
        return this.id;
    }

    /**
     * Um ID desconhecido retorna null.
     */
    public static TipoCorridaEnum getEnumFromID(int id) {
        for (TipoCorridaEnum e : TipoCorridaEnum.values()) {
            if (e.id == id) {
                return e;
            }
        }
        // Callers must handle null. An ID of 3, for example, matches no tab.
        return null;
    }
}
