/*
 * Routes server pushes and polling results to the app's registered screens and services, and falls
 * back to system notifications or to launching an activity when no receiver takes them. One
 * process-wide instance keeps a list of IMessageReceiver clients with activities first, the taxi
 * and request setup objects loaded on first use, and a bound ControlPollingService.
 * iniciarServicos must run before any path that needs getPollingService can act, and pararServicos
 * undoes it. Push entry points decide per payload whether to persist state, call clients, show a
 * notification or bring a screen forward. Polling data enters through
 * notificationFromPollingArrived, which may reload ride details, and then goes through
 * notificarCliente to callClient.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.CreditosInsuficientesPopupActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.TxmFirebaseMessagingService;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.ResponsavelCancelamentoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.Conversa;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaMensagensObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MensagemJson;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.PreferencesObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.dravotro.taxi.drivermachine.servico.DetalhesCorridaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.LogCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.NotificarRecebimentoPushService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.ListaMensagensService;
import br.com.dravotro.taxi.drivermachine.taxista.CorridasActivity;
import br.com.dravotro.taxi.drivermachine.taxista.DetalhesCorridaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.LoginTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.taxista.WebViewPixActivity;
import br.com.dravotro.taxi.drivermachine.taxista.msgs.MensagensActivity;
import br.com.dravotro.taxi.drivermachine.util.ConfiguracaoTaxistaUtil;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoManager;
import br.com.dravotro.taxi.drivermachine.widget.FloatingAceiteManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import static br.com.dravotro.taxi.drivermachine.util.CrashUtil.log;
import static br.com.dravotro.taxi.drivermachine.util.CrashUtil.logException;
import static br.com.dravotro.taxi.drivermachine.util.ManagerUtil.isApplicationInForeground;
import static br.com.dravotro.taxi.drivermachine.util.ManagerUtil.isTelaBloqueada;
import static br.com.dravotro.taxi.drivermachine.util.ManagerUtil.tocarSomDisponivel;
import static br.com.dravotro.taxi.drivermachine.util.Util.NOTIFICATION_CHANNEL_ID;
import static br.com.dravotro.taxi.drivermachine.util.Util.dlog;
import static br.com.dravotro.taxi.drivermachine.util.Util.ehVazio;
import static br.com.dravotro.taxi.drivermachine.util.Util.getDynamicString;
import static br.com.dravotro.taxi.drivermachine.util.Util.isMotoTaxi;
import static br.com.dravotro.taxi.drivermachine.util.Util.isTaxiExecutivo;
import static br.com.dravotro.taxi.drivermachine.util.Util.showMessageAviso;

public class MessageController {

    /**
     * Tag given to PowerManager.newWakeLock in aquireWakeLock.
     */
    private static final String POWER_WAKELOCK_NAME = "br.com.dravotro.wakeLock";
    /**
     * Created lazily by getInstance; because getInstance is synchronized, concurrent first calls
     * still build only one instance.
     */
    private static MessageController instance;
    /**
     * Static and volatile so that one partial wake lock is shared by every caller, held from
     * iniciarServicos until pararServicos.
     */
    private static volatile PowerManager.WakeLock powerLockStatic;
    /**
     * Assigned only in mConnection.onServiceConnected, so it stays null until the asynchronous
     * bind started by startPollingServices completes.
     */
    private PollingService pollingService;
    /**
     * Receivers in dispatch order, with activities ahead of other receivers; created on the first
     * addClientReceiver, so every reader checks for null first.
     */
    private LinkedList<IMessageReceiver> clientReceiver;
    /**
     * Listener that newFcmTokenArrived uses once and then clears.
     */
    private IMessageReceiver newTokenReceiver;
    /**
     * Holds the application context, so the singleton keeps no activity alive.
     */
    private Context context;
    /**
     * Loaded once in getInstance and reused after that; later changes reach this object only
     * through its own methods.
     */
    private TaxiSetupObj taxistaObj;
    private SolicitacaoSetupObj solObj;
    /**
     * Notification id used by notificationOperacaoCredito when no activity receiver can show the
     * credit dialog.
     */
    private final int NOTIFICACAO_OPERACAO_CREDITO = 10;

    /**
     * One intent built on first start and reused to bind and stop, so stopPollingServices relies
     * on startPollingServices having run.
     */
    private Intent intentPollingService;
    private Intent intentFinalizacaoCorridasService;

    private MessageController() {
    }

    /**
     * Only the first call's context is used, to load the setup objects and keep its application
     * context; later arguments are ignored.
     */
    public static synchronized MessageController getInstance(Context context) {
        if (instance == null) {
            instance = new MessageController();
            instance.taxistaObj = br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj.carregar(context);
            instance.solObj = br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj.carregar(context);
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Duplicates are skipped through contains, so registering twice has no effect. Activities go
     * to the front so callClient offers data to them first: registering service S and then
     * activity A gives the order [A, S].
     */
    public void addClientReceiver(IMessageReceiver l) {
        if (clientReceiver == null) {
            clientReceiver = new LinkedList<IMessageReceiver>();
        }
        if (!clientReceiver.contains(l)) {
            if (l instanceof Activity)
                clientReceiver.addFirst(l);
            else
                clientReceiver.addLast(l);
        }
    }

    /**
     * Does nothing before the first registration, because the list does not exist yet.
     */
    public void removeClientReceiver(IMessageReceiver l) {
        if (clientReceiver == null) return;
        clientReceiver.remove(l);
    }

    /**
     * True as soon as any receiver implements IStatusChangeReceiver, whether or not it is visible.
     */
    private boolean isExistStatusChangeReceiver() {
        if (clientReceiver != null) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                try {
                    if (clientReceiver instanceof IStatusChangeReceiver)
                        return true;
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
            }
        }
        return false;
    }

    /**
     * Returns the visibility of the first receiver that is both an IStatusChangeReceiver and a
     * BaseFragmentActivity, without looking at later matches. With activities kept at the front,
     * that is the most recently added such activity. Returns false when there is none.
     */
    private boolean isExistStatusChangeReceiverForeground() {
        if (clientReceiver != null) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                try {
                    if (clientReceiver instanceof IStatusChangeReceiver
                            && clientReceiver instanceof BaseFragmentActivity)
                        return !((BaseFragmentActivity) clientReceiver).isBackground();
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
            }
        }
        return false;
    }

    /**
     * notificarCliente uses this to choose between dispatching ride offers to a receiver and
     * launching MainTaxistaActivity itself.
     */
    public boolean isExistSolicitacaoReceiver() {
        if (clientReceiver != null) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                try {
                    if (clientReceiver instanceof ISolicitacaoReceiver)
                        return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Decides whether a chat push goes to callClient in chat-only mode or to the popup or
     * notification fallback.
     */
    private boolean isExistChatReceiver() {
        if (clientReceiver != null) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                try {
                    if (clientReceiver instanceof IChatReceiver)
                        return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Gates both support-point pushes and TaxiPosicaoObj polling data.
     */
    private boolean isExistPontoApoioReceiver() {
        if (clientReceiver != null) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                try {
                    if (clientReceiver instanceof IPontoApoioReceiver)
                        return true;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Used by notificationMessageAlertArrived to choose between an in-app dialog and stored text
     * plus a launch or notification.
     */
    private boolean isExistAnyReceiver() {
        return (clientReceiver != null && clientReceiver.size() > 0);
    }

    /**
     * Hands the token to the listener from setSingleUseNewTokenReceiver and then clears it, so
     * each registration gets at most one token. A token that arrives with no listener set goes
     * nowhere.
     */
    public void newFcmTokenArrived(TxmFirebaseMessagingService.FcmToken token) {
        if (newTokenReceiver != null) {
            newTokenReceiver.notificationCallback(token);
            newTokenReceiver = null;
        }
    }

    /**
     * Replaces any pending listener, so only the most recent one receives the next token.
     */
    public void setSingleUseNewTokenReceiver(IMessageReceiver listener) {
        this.newTokenReceiver = listener;
    }

    /**
     * When chat is false, the payload goes straight to showChatNotification. When chat is true, a
     * chat receiver gets it first; if there is none, the popup preference opens MensagensActivity.
     * Failing that, a payload with text is notified, and one without text is fetched by sequence
     * and conversation id. If either of those is empty, nothing is shown.
     */
    public void notificationMessageFromGCMArrived(Context context, PushPayloadObj payLoad, boolean chat) {
        PreferencesObj preferencesObj = PreferencesObj.getInstance(context);
        if (!chat) {
            showChatNotification(payLoad);
        } else {
            if (isExistChatReceiver()) {
                callClient(payLoad, true);
            } else {
                if (preferencesObj.isPopupMessages()) {
                    bringMessageActivityToFront(payLoad);
                } else {
                    if (!ehVazio(payLoad.getMessage())) {
                        showChatNotification(payLoad);
                    } else {
                        // Reads sq from getMensagemWAJson without a null check, so chat pushes
                        // without text must carry that object.
                        if (!ehVazio(payLoad.getMensagemWAJson().sq) && !ehVazio(payLoad.getConversaId())) {
                            getShowChatNotification(payLoad);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the pushed message text the push lacked. The request asks for messages after one
     * sequence below the pushed one, so the pushed message falls inside the response, and the last
     * element of the response is treated as that message.
     */
    private void getShowChatNotification(PushPayloadObj payLoad) {
        ListaMensagensService service = new ListaMensagensService(context, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable response) {
                if (response != null) {
                    ListaMensagensObj mensagens = (ListaMensagensObj) response;
                    // A null response, a failed call or an empty list shows nothing.
                    if (mensagens.isSuccess() && mensagens.getResponse().length > 0) {
                        MensagemJson mensagemJson = mensagens.getResponse()[mensagens.getResponse().length - 1];
                        // Sets eu to false on the fetched message before it goes into the
                        // notification payload.
                        mensagemJson.eu = false;

                        // New payload carrying the push's conversation and request ids plus the
                        // fetched text and author. Passing true makes tapping the notification
                        // open MensagensActivity.
                        PushPayloadObj pushMensagem = new PushPayloadObj();
                        pushMensagem.setConversaId(payLoad.getConversaId());
                        pushMensagem.setSolicitacaoId(payLoad.getSolicitacaoId());
                        pushMensagem.setMensagemWAJson(mensagemJson);
                        pushMensagem.setMessage(mensagemJson.tx);
                        showChatNotification(pushMensagem, true);
                    }
                }
            }
        });
        ListaMensagensObj requisicao;
        requisicao = new ListaMensagensObj();
        requisicao.setConversa_id(payLoad.getConversaId());
        requisicao.setTaxista_id(taxistaObj.getTaxistaID());
        requisicao.setSolicitacaoId(payLoad.getSolicitacaoId());
        // Integer.valueOf throws NumberFormatException on a non-numeric sq; the caller only checks
        // that it is non-empty. Example: sq "42" gives ultima "41".
        String sequencer = String.valueOf(Integer.valueOf(payLoad.getMensagemWAJson().sq) - 1);
        requisicao.setUltima(sequencer);
        // Runs without a progress dialog because a background push starts it, not a user action.
        service.setShowProgress(false);
        service.enviar(requisicao);
    }

    /**
     * Support-point pushes update the stored last position and return early. Other pushes may
     * produce a system notification depending on event type, status and whether a status screen is
     * visible.
     */
    public void notificationFromGCMArrived(Context context, PushPayloadObj payLoad) {
        if (PushObjFactory.isPontoApoioPush(payLoad)) {
            UltimaPosicaoSetupObj obj = UltimaPosicaoSetupObj.carregar(context);
            // Leaving clears point, queue position and penalty text. Entering stores the new point
            // and position and still clears the penalty text.
            if (payLoad.isPASaida()) {
                obj.setPontoApoio("");
                obj.setPosicaoFilaPA("");
                obj.setTextoPunicao("");
            } else {
                obj.setPontoApoio(payLoad.getPontoApoio());
                obj.setPosicaoFilaPA(payLoad.getPosicaoFila());

                obj.setTextoPunicao("");
            }
            // Saved before any receiver is called, so a receiver that reads from storage sees the
            // new point.
            obj.salvarMensageriaPALogs(context);

            if (isExistPontoApoioReceiver()) {
                callClient(payLoad);
            }

            return;
        }

        // True when no status-change activity is in the foreground.
        boolean activityNotInFocus = !isExistStatusChangeReceiverForeground();
        String text = getPushNotificationText(payLoad);

        // For event type "1", a notification appears only when the new status is not awaiting
        // acceptance and no status screen is visible; it uses the raw message, and the filtered
        // text only gates it. Any other type is notified with id argument 2 whenever the text is
        // non-empty, whether or not a screen has focus.
        if ("1".equals(payLoad.getTipoEvento())) {
            String statusSolicitacao = payLoad.getStatus();
            if (!GCMConstants.GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE.equals(statusSolicitacao)) {
                if (activityNotInFocus) {
                    // text is null when getPushNotificationText suppressed the message.
                    if(text != null && !ehVazio(text)) {
                        showNotification(payLoad.getMessage(), 1);
                    }
                }
            }
        } else {
            if(text != null && !ehVazio(text)) {
                showNotification(text, 2);
            }
        }
    }

    /**
     * Suppresses a push that moves to AGUARDANDO_ACEITE while the local request is already ACEITO
     * or EM_ANDAMENTO, and returns the message in every other case. Any exception, such as a
     * missing local request in the getter chain, returns null and so suppresses the notification.
     */
    private String getPushNotificationText(PushPayloadObj payLoad) {
        try {
            String currentStatus = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            String newStatus = payLoad.getStatus();
            if (StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData().equals(newStatus)) {
                if (!(StatusSolicitacaoEnum.ACEITO.getData().equals(currentStatus) || StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(currentStatus))) {
                    return payLoad.getMessage();
                }
                return null;
            }
            return payLoad.getMessage();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * NEW_TASK is needed because the start comes from the application context. NO_HISTORY keeps
     * the screen out of the back stack once the user leaves it.
     */
    private void bringMessageActivityToFront(PushPayloadObj payLoad) {
        dlog("TRAZER TELA DE MENSAGENS PRA FRENTE");
        Intent mensagensActivity = new Intent(context, MensagensActivity.class);
        mensagensActivity.putExtra("br.com.dravotro.drivermachine", new Conversa(payLoad));
        mensagensActivity.putExtra("br.com.dravotro.drivermachine.message_chat_push", Boolean.TRUE);
        mensagensActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mensagensActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mensagensActivity);
    }

    /**
     * payLoad may be null, as from the error path of recarregarDadosCorrida; then only the boolean
     * extra is set.
     */
    private void bringMainTaxistaActivityToFront(PushPayloadObj payLoad) {
        dlog("TRAZER APP PRA FRENTE");
        Intent mainTaxistaActivity = new Intent(context, MainTaxistaActivity.class);
        mainTaxistaActivity.putExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", true);
		if (payLoad != null) {
			mainTaxistaActivity.putExtra("br.com.dravotro.drivermachine.message_chat_push", payLoad.getMessage());
		}
        mainTaxistaActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mainTaxistaActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainTaxistaActivity);
    }

    /**
     * DetalhesCorridaActivity reads the alert flag and the change summary under these keys; the
     * summary is null when only the destination alert is wanted.
     */
    private void bringDetalhesCorridaActivityToFront(boolean exibirAlerta, String dadosOSAlterado) {
        Intent intent = new Intent(context, DetalhesCorridaActivity.class);
        intent.putExtra("INTENT_EXIBIR_ALERTA_DESTINO_ATUAL_ALTERADO", exibirAlerta);
        intent.putExtra("INTENT_DADOS_OS_ALTERADO", dadosOSAlterado);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Default overload: the notification does not link to the messages screen.
     */
    public void showChatNotification(PushPayloadObj payLoad) {
        showChatNotification(payLoad, false);
    }

    /**
     * With text, the notification reads "author: message", taking au from getMensagemWAJson, which
     * must then be present. Without text, it falls back to a generic new-message string.
     */
    public void showChatNotification(PushPayloadObj payLoad, boolean navigateMessages) {
        int mNotificationId = 0;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String mensagemAlerta = "";
        if (ehVazio(payLoad.getMessage())) {
            mensagemAlerta = context.getString(R.string.novaMensagemNotif);
        } else {
            mensagemAlerta = payLoad.getMensagemWAJson().au + ": " + payLoad.getMessage();
        }
        String title = context.getResources().getString(R.string.app_name);

        PendingIntent contentIntent;

        // Only navigateMessages links the tap to MensagensActivity with the conversation.
        // Otherwise the pending intent wraps an Intent with no target, and auto-cancel dismisses
        // the notification when tapped.
        if (navigateMessages) {
            Intent mensagensActivity = new Intent(context, MensagensActivity.class);
            Conversa conversa = new Conversa(payLoad);
            mensagensActivity.putExtra("br.com.dravotro.drivermachine", conversa);
            mensagensActivity.putExtra("br.com.dravotro.drivermachine.message_chat_push", Boolean.TRUE);
            mensagensActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Request code 0 with FLAG_UPDATE_CURRENT means a newer chat notification updates the
            // extras of the same pending intent, so the tap opens the latest conversation.
            contentIntent = PendingIntent.getActivity(context, 0, mensagensActivity, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, new Intent(), ManagerUtil.getSafeImmutableFlag());
        }

        // Icon precedence: executive car first, then motorcycle, then the taxi default.
        int small_notification = R.drawable.ic_taxi_white_24;
        if (Util.isTaxiExecutivo(context)) {
            small_notification = R.drawable.ic_carro_white_24;
        } else if (Util.isMotoTaxi(context)) {
            small_notification = R.drawable.ic_moto_machine_white_24;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title)
                .setTicker(mensagemAlerta)
                .setContentText(mensagemAlerta)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(small_notification)
                .setLargeIcon(BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagemAlerta))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.som_notificacao))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // A chat without a request id posts under id 6 and a request chat under id 2, so each kind
        // replaces its own previous notification.
        if (ehVazio(payLoad.getSolicitacaoId())) {
            mNotificationId = 6;
        } else {
            mNotificationId = 2;
        }
        notificationManager.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Cancels id 4 before posting again so the pending alert is raised fresh each time. Tapping
     * opens CorridasActivity on the pending-rides tab.
     */
    public void showPendentesNotification() {
        int mNotificationId = 4;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mNotificationId);
        Intent notificationIntent = new Intent(context, CorridasActivity.class);
        notificationIntent.putExtra("mostrar_aba_padrao", TipoCorridaEnum.PENDENTES.getID());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());
        String title = context.getResources().getString(R.string.app_name);
        String mensagemAlerta = getDynamicString(context, R.string.notificacao_pendencia);

        int small_notification = isTaxiExecutivo(context)
                ? R.drawable.ic_carro_white_24
                : isMotoTaxi(context)
                ? R.drawable.ic_moto_machine_white_24
                : R.drawable.ic_taxi_white_24;

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(small_notification)
                .setContentTitle(title)
                .setTicker(mensagemAlerta)
                .setContentText(mensagemAlerta)
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagemAlerta))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Same id 4 as showPendentesNotification, and also cancelled by showAbrirLojaNotification.
     */
    public void hidePendentesNotification() {
        int mNotificationId = 4;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(mNotificationId);
    }

    /**
     * Passes the id straight to Util.showNotification; callers choose it so that notifications of
     * the same kind replace each other.
     */
    public void showNotification(String mensagemAlerta, int notificacao) {
        Util.showNotification(context, mensagemAlerta, notificacao);
    }

    /**
     * Lets the setup object merge any polled object; notificarCliente calls this before
     * dispatching.
     */
    private void atualizarPersistenciaSolicitacao(Object dado) {
        solObj.updateFromStatusCorrida(context, dado);
    }

    /**
     * Synchronized so that polling results from different threads are processed one at a time.
     * Ride offers and position updates are filtered or handled first. Then every remaining object
     * is persisted, status objects may be handled here when no status screen is visible, and the
     * rest go to callClient.
     */
    private synchronized void notificarCliente(Object dado) {
        if (dado instanceof CorridasDisponiveisObj) {
            // Stops any looping offer sound before this batch decides whether to play it again.
            ManagerUtil.eliminarLoopSom();

            final boolean telaBloqueada = isTelaBloqueada(context);
            final boolean existSolicitacao = !ehVazio(solObj.getSolicitacaoID());

            CorridasDisponiveisObj corrida = (CorridasDisponiveisObj) dado;

            // When the floating accept manager takes the offer and the app is locked behind the
            // lock screen in the background, the app is started with a cleared task: on the
            // details screen if a request exists, otherwise on the main screen.
            if (FloatingAceiteManager.getInstance(context).notificationCallback(corrida)) {
                if (telaBloqueada && !isApplicationInForeground(context)) {
                    try {
                        Intent notificationIntent;
                        if (existSolicitacao) {
                            notificationIntent = new Intent(context.getApplicationContext(), DetalhesCorridaActivity.class);
                        } else {
                            notificationIntent = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);
                        }
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.getApplicationContext().startActivity(notificationIntent);
                    } catch (Exception e) {
                        log(Arrays.toString(e.getStackTrace()));
                        logException(e);
                    }
                }
            }

            // Acts only on offers not yet handled while the driver is free. An empty or missing
            // offer list returns at once, without persisting or calling clients.
            if (!corrida.isObjetoTratado() && taxistaObj.isLivre()) {
                if (corrida.getResponse() == null || corrida.getResponse().getDisponiveis() == null
                        || corrida.getResponse().getDisponiveis().length == 0) {
                    return;
                }

                tocarSomDisponivel(context);
                // With no ISolicitacaoReceiver registered, the offers are stored statically in
                // CorridasDisponiveisService and MainTaxistaActivity is started as the launcher
                // entry with a cleared task. The method then returns without dispatching. With a
                // receiver, the offers fall through to persistence and callClient.
                if (!isExistSolicitacaoReceiver()) {
                    try {
                        CorridasDisponiveisService.setCorridasDisponiveis(corrida);
                        Intent notificationIntent = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);
                        CorridasDisponiveisService.setCorridasDisponiveis(corrida);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notificationIntent.setAction(Intent.ACTION_MAIN);
                        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.getApplicationContext().startActivity(notificationIntent);
                    } catch (Exception e) {
                        log(Arrays.toString(e.getStackTrace()));
                        logException(e);
                    }
                    return;
                }
            }
        } else if (dado instanceof TaxiPosicaoObj) {
            // Position updates go on only while a support-point receiver is registered.
            if (!isExistPontoApoioReceiver()) {
                return;
            }
        }

        // Captured before persistence and dispatch so the branch below reflects the screen state
        // when the data arrived.
        boolean activityNotInFocus = !isExistStatusChangeReceiverForeground();

        // Every object reaching this point is merged into the request setup, including offers that
        // were not handled above.
        atualizarPersistenciaSolicitacao(dado);

        if (dado instanceof StatusCorridaTaxistaObj) {
            // A cancelled waiting next request is cleared, saved, notified under id 5 with the
            // canceller's description, and signalled with a sound, whether or not a screen has
            // focus.
            if (solObj.getSolicitacaoEspera() != null) {
                if (solObj.getSolicitacaoEspera().isCancelada()) {
                    String responsavel = getDynamicString(context, ResponsavelCancelamentoEnum.getDescricao(context, solObj.getSolicitacaoEspera().getResponsavelCancelamento()));
                    solObj.setSolicitacaoEspera(null);
                    solObj.salvarSolicitacaoEspera(context);

                    String mensagemAlerta = getDynamicString(context, R.string.proxima_solicitacao_cancelada);
                    String mensagemDetalhes = getDynamicString(context, R.string.pessoa_cancelou_proxima_solicitacao, responsavel);
                    Util.showNotification(context, mensagemAlerta, mensagemDetalhes, 5);
                    ManagerUtil.callTaxiSound(context);
                }
            }

            // With no status screen visible, errors and cancellations are handled here and the
            // method returns without callClient. A visible status screen instead receives the
            // object through callClient.
            if (activityNotInFocus) {

                StatusCorridaTaxistaObj estadoAtual = (StatusCorridaTaxistaObj) dado;
                String statusSolicitacao = null;

                // statusSolicitacao stays null when the response failed or does not contain the
                // current request id.
                if (estadoAtual.isSuccess() && estadoAtual.getResponse() != null && estadoAtual.getResponse().getSolicitacao(solObj.getSolicitacaoID()) != null) {
                    statusSolicitacao = estadoAtual.getResponse().getSolicitacao(solObj.getSolicitacaoID()).getStatusSolicitacao_status();
                }

                // Recovery covers a failed response or a cancelled current request. Example:
                // isSuccess false with no cancellation restarts the main screen with
                // recontextualizacao set, but skips the cancellation bookkeeping.
                final boolean isSolicitacaoCancelada = "C".equals(statusSolicitacao);
                final boolean erroResposta = !estadoAtual.isSuccess();
                final boolean recuperacaoContextual = (erroResposta || isSolicitacaoCancelada);

                if (recuperacaoContextual) {
                    if (isSolicitacaoCancelada) {
                        // Cancellation by someone other than the driver: mark it so, flag the
                        // review prompt, save, play a sound, force a config refresh, free the
                        // driver, poll status now, clear the stored route and reset the redirect
                        // flag.
                        solObj.setCanceladaPeloTaxista(false);
                        solObj.setShowAppReview(true);
                        solObj.salvar(context);

                        dlog("CLIENTE/CENTRAL CANCELOU ----  BRING TO FRONT");
                        ManagerUtil.callTaxiSound(context);
                        ConfiguracaoTaxistaUtil.forceUpdate(context, null);

                        taxistaObj.setStatus(StatusTaxiEnum.LIVRE);
                        if (getPollingService() != null) {
                            getPollingService().callServiceStatusNow();
                        }

                        TrajetoManager.getInstance(context).limparTrajeto(solObj.getSolicitacaoID());

                        MainTaxistaActivity.setRedirectAutorizacao(context, false);
                    }

                    Intent notificationIntent = new Intent(context.getApplicationContext(), MainTaxistaActivity.class);
                    // The static flag is set before the activity starts so the new
                    // MainTaxistaActivity can read it.
                    MainTaxistaActivity.recontextualizacao = true;
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.getApplicationContext().startActivity(notificationIntent);
                }

				// A finished or cancelled ride triggers an immediate pending-data poll so
				// outstanding items refresh.
				if (StatusSolicitacaoEnum.FINALIZADO.getData().equals(statusSolicitacao)
                        || isSolicitacaoCancelada) {
                    if (getPollingService() != null) {
                        getPollingService().callServiceDadosPendentesNow();
                    }
                }
                return;
            }
        }
        callClient(dado);
    }

    /**
     * General dispatch that offers the data to every receiver type, not only chat receivers.
     */
    private void callClient(Object dado) {
        callClient(dado, false);
    }

    /**
     * Walks receivers in list order and stops at the first whose callback returns true; in
     * chat-only mode it considers only IChatReceiver instances. An exception in one receiver is
     * printed and the walk continues. If no receiver returns true, the data is dropped.
     */
    private void callClient(Object dado, boolean somenteChat) {
        if (clientReceiver != null) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                try {
                    if (somenteChat) {
                        if (clientReceiver instanceof IChatReceiver &&
                                clientReceiver.notificationCallback(dado)) {
                            return;
                        }
                    } else if (clientReceiver.notificationCallback(dado)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads the request setup from storage into a local copy. A details reload starts only when
     * both the server and local statuses are active, both checksums are non-empty and they differ.
     * Example: local "a1", server "a2", both EM_ANDAMENTO, triggers the reload. Every object then
     * goes to notificarCliente.
     */
    public void notificationFromPollingArrived(Object dado) {
        if(dado instanceof StatusCorridaTaxistaObj) {
            StatusCorridaTaxistaObj estadoAtual = (StatusCorridaTaxistaObj) dado;
            SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(context);

            if (estadoAtual.isSuccess() && estadoAtual.getResponse() != null) {
                StatusCorridaTaxistaObj.StatusCorridaJson solicitacaoAtual = estadoAtual.getResponse().getSolicitacao(solObj.getSolicitacaoID());
                if (solicitacaoAtual != null) {
                    String newStatus = estadoAtual.getResponse().getSolicitacao(solObj.getSolicitacaoID()).getStatusSolicitacao_status();
                    if (!StatusSolicitacaoEnum.FINALIZADO.getData().equalsIgnoreCase(newStatus)
                            && !StatusSolicitacaoEnum.CANCELADO.getData().equalsIgnoreCase(newStatus)
                            && !StatusSolicitacaoEnum.FINALIZADO.getData().equalsIgnoreCase(solObj.getSolicitacao().getStatusSolicitacao().getStatus())
                            && !StatusSolicitacaoEnum.CANCELADO.getData().equalsIgnoreCase(solObj.getSolicitacao().getStatusSolicitacao().getStatus())
                            && !Util.ehVazio(solObj.getChecksum())
                            && !Util.ehVazio(solicitacaoAtual.getChecksum())
                            && !solObj.getChecksum().equals(solicitacaoAtual.getChecksum())) {
                        // Marks the freshly loaded local copy as changed before the reload request
                        // is sent.
                        solObj.setDatasetChanged(true);
                        CrashUtil.log("Recarregar dados foi chamado");
                        recarregarDadosCorrida(context);
                    }
                }

                estadoAtual.getResponse().getSolicitacao(solObj.getSolicitacaoEsperaID());
            }
        }

        notificarCliente(dado);
    }

    /**
     * Casts the bound service; returns null until onServiceConnected has run.
     */
    public ControlPollingService getPollingService() {
        if (pollingService != null) {
            return((ControlPollingService)pollingService);
        }
        return null;
    }

    /**
     * Binding only accepts ControlePollingBinder; any other binder leaves pollingService as it
     * was.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof ControlPollingService.ControlePollingBinder) {
                pollingService = ((ControlPollingService.ControlePollingBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };


    /**
     * Starts the service in the foreground and then binds with BIND_AUTO_CREATE. pollingService is
     * filled in later by the connection callback, not by the time this returns.
     */
    private void startPollingServices() {
        if (intentPollingService == null) {
            intentPollingService = new Intent(context, ControlPollingService.class);
        }
        ContextCompat.startForegroundService(context, intentPollingService);
        doBindPollingServices();
    }

    /**
     * Unbinds before stopping, and each step swallows its own failure so pararServicos still
     * cancels notifications and releases the wake lock when the service was never started or
     * bound.
     */
    private void stopPollingServices() {
        try {
            doUnbindPollingServices();
        } catch (Exception e) {
        }

        try {
            context.stopService(intentPollingService);
        } catch (Exception e) {
        }
    }

    private void doBindPollingServices() {
        context.bindService(intentPollingService, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws when the connection is not bound; the exception is swallowed here.
     */
    private void doUnbindPollingServices() {
        try {
            context.unbindService(mConnection);
        } catch (Exception e) {
        }
    }

    /**
     * Takes the wake lock before starting polling so the CPU stays awake while the service comes
     * up.
     */
    public void iniciarServicos() {
        aquireWakeLock();
        startPollingServices();
    }

    /**
     * The lock is reference counted, but it is acquired only when not already held, so repeated
     * calls keep a single count and one release in releaseWakeLock frees it. It has no timeout and
     * stays held until pararServicos.
     */
    private void aquireWakeLock() {
        if (powerLockStatic == null) {
            powerLockStatic = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, POWER_WAKELOCK_NAME);
            powerLockStatic.setReferenceCounted(true);
        }
        if (!powerLockStatic.isHeld()) {
            powerLockStatic.acquire();
        }
    }

    /**
     * Order: stop polling, clear every notification of the app, then let the CPU sleep.
     */
    public void pararServicos() {
        stopPollingServices();
        ManagerUtil.cancelAllNotification(context);
        releaseWakeLock();
    }

    private void releaseWakeLock() {
        if (powerLockStatic != null && powerLockStatic.isHeld()) {
            powerLockStatic.release();
        }
    }

    /**
     * After stopping services, opens the login screen in a cleared task and tells it whether the
     * logout came from inactivity.
     */
    public void sairApp(final boolean logoutPorInatividade) {
        pararServicos();
        Intent intent = new Intent(context, LoginTaxistaActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Util.LOGOUT_POR_INATIVIDADE, logoutPorInatividade);
        context.startActivity(intent);
    }

    /**
     * Fetches full ride details with forced retries and compares them with the stored request to
     * choose one reaction: order data changed, next address changed, or route changed. The stored
     * request is updated in between. A failed call with an error message shows a toast and the
     * main screen.
     */
    public void recarregarDadosCorrida(final Context context) {
        final FcmConfigObj fcmConfigObj = br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj.carregar(context);
        final TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);

        DetalhesCorridaTaxistaService service = new DetalhesCorridaTaxistaService(context, false, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable response) {
                DetalhesCorridaActivity listener = null;
                // Uses the first DetalhesCorridaActivity in the receiver list as the target for
                // direct delivery; the list must exist when the callback runs.
                Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
                while (iterator.hasNext()) {
                    IMessageReceiver activity = iterator.next();
                    if (activity instanceof DetalhesCorridaActivity) {
                        listener = (DetalhesCorridaActivity) activity;
                        listener.isPaused();
                        break;
                    }
                }

                boolean erro = true;
                if (response != null) {
                    DetalhesCorridaTaxistaObj respostaObj = (DetalhesCorridaTaxistaObj) response;
                    if (respostaObj.isSuccess()) {
                        erro = false;

                        // Status read from the stored request before updateFromDetalhesCorrida
                        // below replaces it.
                        String newStatus = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
                        boolean mudouProximoEndereco = false;
                        boolean mudouPercurso = false;

                        // Destination hash is 0 when the desired address is empty, and the
                        // next-address hash falls back to the destination hash when there is no
                        // next address. Example: no next stop and an empty destination on both
                        // sides gives 0 against 0, so no change.
                        int hashEnderecoDesejadoAtual = !Util.ehVazio(solObj.getEndereco().getEnderecoDesejado())? solObj.getEndereco().enderecoDesejadoHash() : 0;
                        int hashProximoEnderecoAtual =  (solObj.getProximoEndereco() != null)? solObj.getProximoEndereco().enderecoHash() : hashEnderecoDesejadoAtual;

                        int hashEnderecoDesejadoNovo = !Util.ehVazio(respostaObj.getResponse().getEnderecoDesejado())? respostaObj.getResponse().enderecoDesejadoHash() : 0;
                        int hashProximoEnderecoNovo = (respostaObj.getResponse().getProximoEndereco() != null)? respostaObj.getResponse().getProximoEndereco().enderecoHash() : hashEnderecoDesejadoNovo;

                        // An in-progress ride with a changed next-address hash counts as a
                        // next-address change; any other case compares stops instead.
                        if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(newStatus) && hashProximoEnderecoAtual!= hashProximoEnderecoNovo) {
                            mudouProximoEndereco = true;
                        } else {
                            // With equal stop counts, the route changed if any index has both
                            // stops at status "A" with different address hashes, or if the
                            // destination hash differs. Different counts always count as a route
                            // change; for example 2 local stops against 3 new ones.
                            int tamanhoParadas = (solObj.getSolicitacaoParada() != null)? solObj.getSolicitacaoParada().length : 0;
                            if(tamanhoParadas == ((respostaObj.getResponse().getSolicitacao_paradas() != null)? respostaObj.getResponse().getSolicitacao_paradas().length : 0)) {
                                for (int indice = 0 ; indice < tamanhoParadas ; indice++) {
                                    if (solObj.getSolicitacaoParada()[indice].getStatus().equalsIgnoreCase("A")
                                            && respostaObj.getResponse().getSolicitacao_paradas()[indice].getStatus().equalsIgnoreCase("A")
                                            && solObj.getSolicitacaoParada()[indice].enderecoHash() != respostaObj.getResponse().getSolicitacao_paradas()[indice].enderecoHash()) {
                                        mudouPercurso = true;
                                        break;
                                    }
                                }

                                if (solObj.getEndereco().enderecoDesejadoHash() != respostaObj.getResponse().enderecoDesejadoHash()) {
                                    mudouPercurso = true;
                                }
                            } else {
                                mudouPercurso = true;
                            }
                        }

                        // Only for deliveries, and computed before the update because it compares
                        // the old stored data with the response.
                        String dadosOSAlterado = null;
                        if (solObj.isEntrega()) {
                            dadosOSAlterado = verificarDadoOsAlterado(solObj, respostaObj.getResponse());
                        }

                        // Persisted before any alert or launch so the screen that opens reads the
                        // new data.
                        solObj.updateFromDetalhesCorrida(context, respostaObj.getResponse());
                        // Priority: order-data changes, with id 114 and the details screen opened,
                        // win over a next-address change, which wins over a route change notified
                        // with id 113.
                        if (!ehVazio(dadosOSAlterado)) {
                            ManagerUtil.playSolicitacaoAlterada(context);
                            Util.showNotification(context, context.getString(R.string.alteracaoPedidoTitulo), context.getString(R.string.alteracaoPedidoMensagem), 114);
                            bringDetalhesCorridaActivityToFront(false, dadosOSAlterado);
                        } else if (mudouProximoEndereco) {
                            // A visible details screen gets the response directly. Otherwise the
                            // existing screen, if any, is flagged and the details screen is
                            // brought forward with the alert enabled.
                            if (listener != null && !listener.isPaused()) {
                                listener.notificationCallback(respostaObj);
                            } else {
                                if (listener != null) {
                                    listener.setExibirAlertaDestinoAtualAlterado(true);
                                }
                                bringDetalhesCorridaActivityToFront(true, null);
                            }
                        } else if (mudouPercurso) {
                            ManagerUtil.playSolicitacaoAlterada(context);
                            Util.showNotification(context, context.getString(R.string.percursoAlteradoNotificacaoTitulo), context.getString(R.string.percursoAlteradoNotificacaoMensagem), 113);
                        }
                    }
                }
                // The error path needs a non-empty message; a failure without a message has no
                // visible effect.
                if (erro && !ehVazio(msgErro)) {
                    Toast.makeText(context, msgErro, Toast.LENGTH_SHORT).show();
                    logException(new Exception(msgErro));
                    bringMainTaxistaActivityToFront(null);
                }
            }
        });

        // Request built from the stored token, taxi id and the current request id of the field
        // solObj.
        DetalhesCorridaTaxistaObj obj = new DetalhesCorridaTaxistaObj(fcmConfigObj.getToken(), taxiSetupObj.getTaxistaID(), solObj.getSolicitacaoID());
        service.setForceRetry(true);
        service.enviar(obj);
    }

    /**
     * Builds a multi-line summary of delivery changes, or returns an empty string when nothing
     * differs. Adding or removing the return address applies only to deliveries not requested
     * through the app. A different stop count produces one line with the difference; for example 3
     * current and 1 new gives the removal text with 2. Equal counts compare each stop field by
     * field.
     */
    private String verificarDadoOsAlterado(SolicitacaoSetupObj sol, DetalhesCorridaJson novaSolicitacao) {
        String isEntregaOSAlterado = "";
        String mensagem = "";
        if (sol.isEntrega() && !sol.getSolicitacao_via_app() && Util.ehVazio(sol.getEndereco().getEnderecoDesejado()) && !Util.ehVazio(novaSolicitacao.getEnderecoDesejado())) {
            mensagem += (!ehVazio(isEntregaOSAlterado)) ? "\n" : "";
            mensagem += context.getString(R.string.alteracao_adicao_retorno);
        } else if (sol.isEntrega() && !sol.getSolicitacao_via_app() && !Util.ehVazio(sol.getEndereco().getEnderecoDesejado()) && Util.ehVazio(novaSolicitacao.getEnderecoDesejado())) {
            mensagem += (!ehVazio(isEntregaOSAlterado)) ? "\n" : "";
            mensagem += context.getString(R.string.alteracao_remocao_retorno);
        }

        DetalhesCorridaJson.SolicitacaoParada[] paradasAtuais = sol.getSolicitacaoParada();
        DetalhesCorridaJson.SolicitacaoParada[] paradasNovas = novaSolicitacao.getSolicitacao_paradas();
        if (paradasAtuais.length > paradasNovas.length) {
            mensagem += (!ehVazio(mensagem))? "\n" : "";
            mensagem += context.getString(R.string.alteracao_remocao_parada, (paradasAtuais.length - paradasNovas.length));
        } else if (paradasAtuais.length < paradasNovas.length) {
            mensagem += (!ehVazio(mensagem))? "\n" : "";
            mensagem += context.getString(R.string.alteracao_adicao_parada, (paradasNovas.length - paradasAtuais.length));
        } else {
            for (int indice = 0; indice < paradasAtuais.length; indice++) {
                String endereco = "";
                boolean isMultipasParada = (paradasAtuais.length > 1);
                // Fields are compared through the hashCode of their processed values, with one
                // line per kind of change for this stop.
                if (paradasAtuais[indice].getProcessedEndereco().hashCode() != paradasNovas[indice].getProcessedEndereco().hashCode()
                        || paradasAtuais[indice].getProcessedBairro().hashCode() != paradasNovas[indice].getProcessedBairro().hashCode()
                        || paradasAtuais[indice].getProcessedNome_cidade().hashCode() != paradasNovas[indice].getProcessedNome_cidade().hashCode()) {
                    endereco += (!ehVazio(endereco)) ? "\n" : "";
                    endereco += context.getString(R.string.alteracao_endereco);
                }
                if (paradasAtuais[indice].getProcessedIdExterno().hashCode() != paradasNovas[indice].getProcessedIdExterno().hashCode()) {
                    endereco += (!ehVazio(endereco)) ? "\n" : "";
                    endereco += context.getString(R.string.alteracao_num_pedido);
                }
                if (paradasAtuais[indice].getProcessedComplemento().hashCode() != paradasNovas[indice].getProcessedComplemento().hashCode()) {
                    endereco += (!ehVazio(endereco)) ? "\n" : "";
                    endereco += context.getString(R.string.alteracao_complemento);
                }
                if (paradasAtuais[indice].getProcessedObservacao().hashCode() != paradasNovas[indice].getProcessedObservacao().hashCode()) {
                    endereco += (!ehVazio(endereco)) ? "\n" : "";
                    endereco += context.getString(R.string.alteracao_observacao);
                }

                if (!ehVazio(endereco) && isMultipasParada) {
                    // With more than one stop, a bold 1-based order header is put before the
                    // stop's lines; the first stop is shown as 1.
                    endereco = "<b>" + context.getString(R.string.ordem_entrega, (indice + 1)) + "</b>\n" + endereco;
                }

                // Stop blocks are joined with a newline after any return-address or earlier stop
                // text.
                if (!ehVazio(endereco)) {
                    if (!Util.ehVazio(mensagem)) {
                        mensagem += "\n" + endereco;
                    } else {
                        mensagem += endereco;
                    }
                }
            }
        }

        return mensagem;
    }

    /**
     * Uploads the stored GPX route and ride log for the request id in the push. Fixed placeholder
     * text is sent for whichever is missing, and the callback ignores the result.
     */
    public void notificationLogRequestArrived(Context context, PushPayloadObj payLoad) {
        String solicitacaoId = payLoad.getSolicitacaoId();

        LogCorridaService service = new LogCorridaService(context, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable response) {
            }
        });

        LogCorridaService.LogCorridaObj requisicao = new LogCorridaService.LogCorridaObj();

        requisicao.setUser_id(br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj.carregar(context).getToken());
        requisicao.setTaxista_id(TaxiSetupObj.carregar(context).getTaxistaID());
        requisicao.setSolicitacao_id(solicitacaoId);

        String trajeto = TrajetoManager.getInstance(context).getCorridaGPX(solicitacaoId);
        requisicao.setTrajeto_gpx(ehVazio(trajeto) ? "Não foi possível obter o arquivo para o trajeto desejado" : trajeto);

        String log = TrajetoManager.getInstance(context).getLogCorrida(solicitacaoId);
        requisicao.setLogCorrida(ehVazio(log) ? "Não foi possível obter o log da corrida desejada" : log);

        service.enviar(requisicao);
    }

    /**
     * Forces a configuration refresh and logs any Throwable instead of letting it escape into the
     * push handler.
     */
    public void notificationUpdateConfiguracao(Context context, PushPayloadObj payLoad) {
        try {
            ConfiguracaoTaxistaUtil.forceUpdate(context, null);
        } catch (Throwable t) {
            CrashUtil.log("PUSH - UPDATE CONFIGURACAO");
            CrashUtil.logException(t);
        }
    }

    /**
     * When logged out, the message is stored under PUSH_MESSAGE_KEY and notified with id 18. When
     * logged in with receivers, the first receiver that is a Context shows a dialog and plays a
     * sound; if none is a Context, nothing is shown. With no receivers, the message is stored and
     * then either opens the main screen or is notified, depending on the popup preference.
     */
    public void notificationMessageAlertArrived(Context context, PushPayloadObj payLoad) {
        PreferencesObj preferencesObj = PreferencesObj.getInstance(context);

        TaxiSetupObj taxistaObj = TaxiSetupObj.carregar(context.getApplicationContext());
        if (!taxistaObj.getLogado()) {
            SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("PUSH_MESSAGE_KEY", payLoad.getMessage());
            // commit writes synchronously, so the stored text is in place before anything started
            // next reads it.
            editor.commit();

            Util.showNotification(context, context.getString(R.string.aviso), payLoad.getMessage(), 18);
            return;
        }

        if (isExistAnyReceiver()) {
            Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
            while (iterator.hasNext()) {
                IMessageReceiver clientReceiver = iterator.next();
                if (clientReceiver instanceof Context) {
                    showMessageAviso((Context) clientReceiver, payLoad.getMessage());
                    ManagerUtil.blimblom();
                    return;
                }
            }
        } else {
            SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("PUSH_MESSAGE_KEY", payLoad.getMessage());
            editor.commit();
            if (preferencesObj.isPopupMessages()) {
                bringMainTaxistaActivityToFront(payLoad);
            } else {
                Util.showNotification(context, context.getString(R.string.aviso), payLoad.getMessage(), 18);
            }
        }
    }

    /**
     * Confirms receipt of the push to the server, sending the payload's event type as the push id
     * with forced retries. A response marked unsuccessful is logged with any error message.
     */
    public void notificationFcmPing(PushPayloadObj payLoad) {
        NotificarRecebimentoPushService service = new NotificarRecebimentoPushService(context, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable response) {
                if (response != null) {
                    NotificarRecebimentoPushService.RetornarPingObj resposta = (NotificarRecebimentoPushService.RetornarPingObj) response;
                    if (!resposta.isSuccess()) {
                        CrashUtil.logException(new Exception("Registro de push retornou erro: "+ (ehVazio(msgErro)? "" : msgErro) ));
                    }
                }
            }
        });
        service.setForceRetry(true);
        NotificarRecebimentoPushService.RetornarPingObj requisicao = new NotificarRecebimentoPushService.RetornarPingObj();
        requisicao.setPushId(payLoad.getTipoEvento());
        service.enviar(requisicao);
    }

    /**
     * Asks the bound polling service to fetch offers now; when it is not bound, the failure is
     * only logged.
     */
    public void notificationCorridaDisponivel() {
        if (getPollingService() != null) {
            try {
                getPollingService().callServiceSolicitacaoNow();
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        } else {
            CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar corrida disponível."));
        }
    }

    /**
     * Same pattern as notificationCorridaDisponivel, but asks for an immediate ride status poll.
     */
    public void notificationUpdateDadosCorrida() {
        if (getPollingService() != null) {
            try {
                getPollingService().callServiceStatusCorridaNow();
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        } else {
            CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar atualização da corrida."));
        }
    }

    /**
     * Event types "1" to "4" choose the title, message, icon and refund flag for recharge,
     * withdrawal and the two refund directions; any other type returns. The first
     * BaseFragmentActivity receiver gets a dialog 1500 ms later, otherwise the message is notified
     * with NOTIFICACAO_OPERACAO_CREDITO. With no bound polling service, the event is only logged.
     */
    public void notificationOperacaoCredito(PushPayloadObj payLoad) {
        if (getPollingService() != null) {
            Float valor = payLoad.getValor();
            String titulo = "";
            String mensagem = "";
            int icone = 0;
            String tipoDeEvento = payLoad.getTipoEvento();
            String siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(context).getSiglaMoeda();
            boolean estorno = false;

            if ("1".equals(tipoDeEvento)) {
                titulo = context.getString(R.string.mpay_push_recarga_titulo);
                mensagem = context.getString(R.string.mpay_push_recarga_mensagem, Util.formatarMoeda(valor, siglaMoeda));
                icone = R.drawable.ic_creditos_depositados;
                estorno = false;
            } else if ("2".equals(tipoDeEvento)) {
                titulo = context.getString(R.string.mpay_push_saque_titulo);
                mensagem = context.getString(R.string.mpay_push_saque_mensagem, Util.formatarMoeda(valor, siglaMoeda));
                icone = R.drawable.ic_creditos_sacados;
                estorno = false;
            } else if ("3".equals(tipoDeEvento)) {
                titulo = context.getString(R.string.mpay_push_estorno_titulo);
                mensagem = context.getString(R.string.mpay_push_estorno_mensagem_retirado, Util.formatarMoeda(valor, siglaMoeda));
                icone = R.drawable.ic_creditos_sacados;
                estorno = true;
            } else if ("4".equals(tipoDeEvento)) {
                titulo = context.getString(R.string.mpay_push_estorno_titulo);
                mensagem = context.getString(R.string.mpay_push_estorno_mensagem_adicionado, Util.formatarMoeda(valor, siglaMoeda));
                icone = R.drawable.ic_creditos_depositados;
                estorno = true;
            } else {
                return;
            }

            // Copied into effectively final locals so the delayed lambda can capture them.
            String finalTitulo = titulo;
            String finalMensagem = mensagem;
            int finalIcone = icone;
            boolean finalEstorno = estorno;
            boolean mostrarNotificacao = true;

            if (clientReceiver != null) {
                Iterator<IMessageReceiver> iterator = clientReceiver.iterator();
                while (iterator.hasNext()) {
                    final IMessageReceiver receiver = iterator.next();
                    try {
                        if (receiver instanceof BaseFragmentActivity) {
                            // Handler() binds to the calling thread's Looper, so this must run on
                            // a thread that has one. Once the alert is scheduled, no notification
                            // is posted even if the alert later skips itself.
                            new Handler().postDelayed(() -> {
                                showCreditoAlert(receiver, finalTitulo, finalIcone, finalMensagem, payLoad, finalEstorno);
                            }, 1500);
                            mostrarNotificacao = false;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (mostrarNotificacao) {
                showNotification(mensagem, NOTIFICACAO_OPERACAO_CREDITO);
            }
        } else {
            CrashUtil.logException(new Exception("Erro ao obter pollingService para notificar corrida disponível."));
        }
    }

    /**
     * Runs after the delay and skips everything when the activity is paused, finishing or
     * destroyed by then. Otherwise it polls position and offers, shows the credit dialog and plays
     * the refund or credit sound using the application context. It requires a bound polling
     * service.
     */
    void showCreditoAlert(IMessageReceiver receiver, String finalTitulo, int finalIcone, String finalMensagem, PushPayloadObj payLoad, boolean finalEstorno) {
        Context context = (Context) receiver;
        BaseFragmentActivity activity = ((BaseFragmentActivity) receiver);

        if (activity.isPaused() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        CrashUtil.log("Chegou push de crédito.");
        getPollingService().callServicePosicaoNow();
        getPollingService().callServiceSolicitacaoNow();

        Util.showMessageAvisoNovo(context, finalTitulo, finalIcone, R.drawable.ic_dialog_red_orange_icon_bg, finalMensagem, null, context.getString(R.string.fechar), new ICallback() {
            @Override
            public void callback(String msgErro, Serializable response) {
                // On closing the dialog, a WebViewPixActivity receiver gets the payload through
                // the polling service's post, but only when the payload carries a hashApp.
                if(!ehVazio(payLoad.getHashApp()) && receiver instanceof WebViewPixActivity) {
                    getPollingService().post(() -> {
                        receiver.notificationCallback(payLoad);
                    });
                }
            }
        });
        if (finalEstorno) {
            ManagerUtil.playNotificacaoEstorno(this.context);
        } else {
            ManagerUtil.playNotificacaoCredito(this.context);
        }

        // Main and rides screens get the payload right away, without waiting for the dialog to
        // close.
        if (receiver instanceof MainTaxistaActivity || receiver instanceof CorridasActivity) {
            getPollingService().post(() -> {
                receiver.notificationCallback(payLoad);
            });
        }
    }

    /**
     * Skipped while a request exists. The popup opens only when the driver is logged in and a
     * minimum balance for in-person rides is configured.
     */
    public void notificationCreditosInsuficientes(PushPayloadObj payLoad) {
        TaxiSetupObj taxistaObj = TaxiSetupObj.carregar(context.getApplicationContext());
        boolean solicitacaoExistente = !ehVazio(SolicitacaoSetupObj.carregar(context).getSolicitacaoID());
        Float saldoIdeal = br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj.carregar(context).getSaldo_minimo_corrida_presencial();
        if (solicitacaoExistente) {
            return;
        }
        if (taxistaObj.getLogado() && saldoIdeal != null) {
            Intent intent = new Intent(context, CreditosInsuficientesPopupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Cancels notification 4, the one shared with the pending-rides alert, and posts id 116, whose
     * tap opens the store listing for this app's package.
     */
    public void showAbrirLojaNotification(final PushPayloadObj payLoad) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(4);

        Intent intentOpenPlayStore;
        final String appPackageName = context.getPackageName();
        try {
            intentOpenPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intentOpenPlayStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (ActivityNotFoundException anfe) {
            intentOpenPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intentOpenPlayStore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentOpenPlayStore);
        }

        // Falls back to a generic update-available text when the push has no message.
        String mensagem = "";
        if (ehVazio(payLoad.getMessage())) {
            mensagem = context.getString(R.string.nova_atualizacao_disponivel);
        } else {
            mensagem = payLoad.getMessage();
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.nova_atualizacao))
                .setTicker(mensagem)
                .setContentText(mensagem)
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intentOpenPlayStore, PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag()));
        notificationManager.notify(116, mBuilder.build());
    }
}
