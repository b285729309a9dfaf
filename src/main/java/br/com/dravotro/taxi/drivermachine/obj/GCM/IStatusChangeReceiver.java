package br.com.dravotro.taxi.drivermachine.obj.GCM;

/**
 * Tela que acompanha o status da corrida aceita (StatusCorridaTaxistaObj e detalhes da corrida).
 * Sem uma delas em primeiro plano, o MessageController notifica e recontextualiza o app.
 */
public interface IStatusChangeReceiver extends IMessageReceiver {
}
