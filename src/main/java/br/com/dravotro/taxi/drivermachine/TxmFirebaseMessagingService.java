/*
 * Each push arrives as a string map, which PushObjFactory turns into a PushPayloadObj on the
 * Firebase thread before the work is posted to the shared main-thread handler. tratarPush then
 * walks one if-chain and routes the payload to a MessageController method, or, for active-driver
 * and forced-logout pushes, to an in-process local broadcast. A new token takes a similar path: it
 * is written into FcmConfigObj with the app version code, and only then is it wrapped in FcmToken
 * and handed to MessageController on the main thread.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dravotro.taxi.drivermachine.obj.GCM.GCMConstants;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PushObjFactory;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * Recebe os pushes do Firebase Cloud Messaging e os passa ao MessageController conforme o tipo
 * (GCMConstants.PUSH_TIPO_*), e grava o token novo de push, que vai como user_id nas requisições.
 * O Firebase chama os dois métodos fora da thread principal; o tratamento é feito nela.
 */
public class TxmFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both callbacks post to this one main-looper handler, so pushes and token deliveries run
     * there one at a time, in the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Token de push novo, entregue a quem o aguarda pelo MessageController.setSingleUseNewTokenReceiver.
     */
    public static class FcmToken implements Serializable {
        private static final long serialVersionUID = -3390431287716034571L;

        private final String token;

        public FcmToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> dados = remoteMessage.getData();
        // A missing or empty data map is dropped here, so PushObjFactory only ever receives a
        // non-empty map.
        if (dados == null || dados.isEmpty()) {
            return;
        }
        final PushPayloadObj payLoad = PushObjFactory.criar(dados);
        // The application context is captured instead of the service itself, because the posted
        // work may run after this service instance is gone.
        final Context context = getApplicationContext();
        Util.dlog("PUSH RECEBIDO: " + payLoad);
        handler.post(new Runnable() {
            @Override
            public void run() {
                tratarPush(context, payLoad);
            }
        });
    }

    private void tratarPush(Context context, PushPayloadObj payLoad) {
        MessageController mc = MessageController.getInstance(context);
        // The branch order matters: the ponto-de-apoio and MchPay credit checks look at the
        // payload rather than the type string, so a payload whose type is, for example,
        // PUSH_TIPO_CHAT is handled as chat and never reaches isMchPayOperacaoCredito.
        String tipo = payLoad.getPushType();

        if (GCMConstants.PUSH_TIPO_CHAT.equals(tipo)) {
            mc.notificationMessageFromGCMArrived(context, payLoad, true);
        } else if (GCMConstants.PUSH_TIPO_SOLICITACAO.equals(tipo) || PushObjFactory.isPontoApoioPush(payLoad)) {
            mc.notificationFromGCMArrived(context, payLoad);
        } else if (GCMConstants.PUSH_TIPO_LOG_CORRIDA.equals(tipo)) {
            mc.notificationLogRequestArrived(context, payLoad);
        } else if (GCMConstants.PUSH_TIPO_ATUALIZAR_CONFIGURACAO.equals(tipo)) {
            mc.notificationUpdateConfiguracao(context, payLoad);
        } else if (GCMConstants.PUSH_TIPO_MENSAGEM_CENTRAL.equals(tipo)) {
            mc.notificationMessageAlertArrived(context, payLoad);
        } else if (GCMConstants.PUSH_TIPO_PING.equals(tipo)) {
            mc.notificationFcmPing(payLoad);
        } else if (GCMConstants.PUSH_TIPO_CORRIDA_DISPONIVEL.equals(tipo)) {
            mc.notificationCorridaDisponivel();
        } else if (GCMConstants.PUSH_TIPO_ATUALIZAR_DADOS_CORRIDA.equals(tipo)) {
            mc.notificationUpdateDadosCorrida();
        } else if (PushObjFactory.isMchPayOperacaoCredito(payLoad)) {
            mc.notificationOperacaoCredito(payLoad);
        } else if (GCMConstants.PUSH_TIPO_CREDITOS_INSUFICIENTES.equals(tipo)) {
            mc.notificationCreditosInsuficientes(payLoad);
        } else if (GCMConstants.PUSH_TIPO_NOVA_VERSAO.equals(tipo)) {
            mc.showAbrirLojaNotification(payLoad);
        } else if (GCMConstants.PUSH_TIPO_TAXISTAS_ATIVOS.equals(tipo)) {
            // The push message is set on the loaded TaxiSetupObj before the broadcast, so a
            // receiver that reacts to the broadcast can read the new value from there.
            TaxiSetupObj.carregar(context).setTaxistasAtivos(payLoad.getMessage());
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("br.com.dravotro.taxi.drivermachine.TAXISTAS_ATIVOS_BROADCAST_ACTION"));
        } else if (GCMConstants.PUSH_TIPO_LOGOUT_FORCADO.equals(tipo)) {
            // The local broadcast reaches only receivers inside this app, and the push text
            // travels with it under the "message" extra.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("br.com.dravotro.taxi.drivermachine.FORCE_LOGOUT_BROADCAST_ACTION").putExtra("message", payLoad.getMessage()));
        } else {
            // An unknown type is only logged to the crash reporter; nothing else happens.
            CrashUtil.log("Push de tipo desconhecido: " + tipo);
        }
    }

    /**
     * Grava o token novo com a versão atual do app e avisa quem o aguarda.
     */
    @Override
    public void onNewToken(final String token) {
        // A token that Util.ehVazio rejects is ignored, which leaves the saved token and version
        // unchanged.
        if (Util.ehVazio(token)) {
            return;
        }
        final Context context = getApplicationContext();
        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(context);
        fcmConfigObj.setToken(token);
        fcmConfigObj.setVersion(ManagerUtil.getAppVersionCode(context));
        // Saving happens on the Firebase thread before the post, so FcmConfigObj already holds the
        // new token when newFcmTokenArrived runs.
        fcmConfigObj.salvar(context);
        CrashUtil.log("Token de push novo recebido");

        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageController.getInstance(context).newFcmTokenArrived(new FcmToken(token));
            }
        });
    }
}
