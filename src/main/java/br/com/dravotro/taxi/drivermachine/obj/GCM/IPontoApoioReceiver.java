package br.com.dravotro.taxi.drivermachine.obj.GCM;

/**
 * Tela que mostra o ponto de apoio e a posição na fila: recebe os pushes de ponto de apoio e as
 * respostas da posição do taxista.
 */
public interface IPontoApoioReceiver extends IMessageReceiver {
}
