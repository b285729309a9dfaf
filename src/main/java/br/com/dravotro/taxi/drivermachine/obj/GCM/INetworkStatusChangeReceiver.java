package br.com.dravotro.taxi.drivermachine.obj.GCM;

/**
 * Tela avisada pelo ConnectivityObj quando a conexão de rede do aparelho cai ou volta.
 */
public interface INetworkStatusChangeReceiver {

    /**
     * @param bConnected true quando há rede conectada
     */
    void networkStatusChangeCallback(Boolean bConnected);
}
