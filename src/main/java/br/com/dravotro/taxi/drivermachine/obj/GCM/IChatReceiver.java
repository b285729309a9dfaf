package br.com.dravotro.taxi.drivermachine.obj.GCM;

/**
 * Tela que trata os pushes de chat: enquanto há uma registrada, a mensagem vai a ela em vez de
 * virar notificação.
 */
public interface IChatReceiver extends IMessageReceiver {
}
