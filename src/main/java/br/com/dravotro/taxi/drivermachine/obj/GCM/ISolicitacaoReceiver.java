package br.com.dravotro.taxi.drivermachine.obj.GCM;

/**
 * Tela que exibe as corridas disponíveis: enquanto há uma registrada, uma oferta nova vai a ela
 * em vez de abrir a tela principal.
 */
public interface ISolicitacaoReceiver extends IMessageReceiver {
}
