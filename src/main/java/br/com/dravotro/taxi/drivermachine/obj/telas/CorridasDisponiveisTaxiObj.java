package br.com.dravotro.taxi.drivermachine.obj.telas;

import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;

/**
 * Dados da tela de corridas disponíveis mantidos em memória, numa instância única por processo:
 * a lista de corridas entregue à CorridasActivity e a corrida disponível exibida (visualizada)
 * ao taxista, cujo id é registrado no servidor como exibição do aceite.
 */
public class CorridasDisponiveisTaxiObj {

    /**
     * One instance per process, created on first getInstance call. Its data lasts until replaced
     * by the setters.
     */
    private static CorridasDisponiveisTaxiObj instance;

    private CorridasDisponiveisObj.CorridaJson[] corridasJson;
    private String corridaDisponivelVisualizada;

    private CorridasDisponiveisTaxiObj() {
    }

    public static synchronized CorridasDisponiveisTaxiObj getInstance() {
        if (instance == null) {
            instance = new CorridasDisponiveisTaxiObj();
        }
        return instance;
    }

    public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
        return corridasJson;
    }

    /**
     * The array is stored and returned as given, not copied. Callers share the same array.
     */
    public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
        this.corridasJson = corridasJson;
    }

    /**
     * Id da última corrida disponível marcada como exibida; null enquanto nenhuma foi marcada.
     */
    public String getCorridaDisponivelVisualizada() {
        return corridaDisponivelVisualizada;
    }

    public void setCorridaDisponivelVisualizada(String corridaDisponivelVisualizada) {
        this.corridaDisponivelVisualizada = corridaDisponivelVisualizada;
    }
}
