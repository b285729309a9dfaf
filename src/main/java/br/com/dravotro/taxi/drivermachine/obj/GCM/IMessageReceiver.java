package br.com.dravotro.taxi.drivermachine.obj.GCM;

/**
 * Quem recebe do MessageController os resultados do polling e os pushes (telas e o widget de
 * aceite). Registrado com MessageController.addClientReceiver.
 */
public interface IMessageReceiver {

    /**
     * Recebe o objeto que chegou (resposta de um serviço do polling, PushPayloadObj, FcmToken...).
     * Pode ser chamado fora da thread principal.
     *
     * @return true quando o objeto foi tratado aqui e não deve seguir para os próximos receptores
     */
    boolean notificationCallback(Object object);
}
