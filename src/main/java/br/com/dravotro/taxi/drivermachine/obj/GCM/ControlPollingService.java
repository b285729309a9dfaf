package br.com.dravotro.taxi.drivermachine.obj.GCM;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_CorridasDisponiveis;
import br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_DadosPendentesOS;
import br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_StatusCorridaTaxista;
import br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

/**
 * Serviço em primeiro plano que mantém o taxista conectado enquanto está logado: envia a posição
 * (SE_TaxiPosicao), busca as corridas disponíveis (SE_CorridasDisponiveis), o status da corrida
 * aceita (SE_StatusCorridaTaxista) e reenvia os dados de OS pendentes (SE_DadosPendentesOS), cada
 * um no seu intervalo. Iniciado e ligado pelo MessageController.iniciarServicos (depois do login
 * e no boot), que o obtém pelo ControlePollingBinder para pedir consultas imediatas.
 */
public class ControlPollingService extends PollingService {

    /**
     * Mesmo id da notificação de status do Util.showIconStatusBar, que assim atualiza esta
     * notificação quando o status do taxista muda.
     */
    private static final int NOTIFICACAO_STATUS = 1001;

    private final IBinder binder = new ControlePollingBinder();

    private SE_TaxiPosicao seTaxiPosicao;
    private SE_CorridasDisponiveis seCorridasDisponiveis;
    private SE_StatusCorridaTaxista seStatusCorridaTaxista;
    private SE_DadosPendentesOS seDadosPendentesOS;

    /**
     * Dá a quem se liga ao serviço (o MessageController) o próprio serviço.
     */
    public class ControlePollingBinder extends Binder {
        /**
         * Returns the base type. Callers of callServiceSolicitacaoNow and the other specific calls
         * must cast to ControlPollingService.
         */
        public PollingService getService() {
            return ControlPollingService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // iniciarPrimeiroPlano catches its own RuntimeException, so the executors and the cycle
        // below start even if entering the foreground fails.
        iniciarPrimeiroPlano();

        seTaxiPosicao = new SE_TaxiPosicao(this);
        seCorridasDisponiveis = new SE_CorridasDisponiveis(this);
        seStatusCorridaTaxista = new SE_StatusCorridaTaxista(this);
        seDadosPendentesOS = new SE_DadosPendentesOS(this);

        // The cycle checks executors in this order. When several are due in the same second, the
        // position is sent before offers and ride status.
        adicionarExecutor(seTaxiPosicao);
        adicionarExecutor(seCorridasDisponiveis);
        adicionarExecutor(seStatusCorridaTaxista);
        adicionarExecutor(seDadosPendentesOS);

        iniciarPolling();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // iniciarPolling does nothing while the cycle is running, so a repeated start command does
        // not create a second cycle.
        iniciarPolling();
        // Encerrado pelo sistema, o serviço é recriado e volta a consultar.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Removes only the pending cycle. Tasks already queued by executarAgora or post can still
        // run after this.
        pararPolling();
        // Só o polling pede as posições ao GPS; sem ele as atualizações param.
        LocationGooglePlayRetriever.getInstance(this).stopRetrieval();
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Notificação permanente com o status atual do taxista, exigida para o serviço seguir rodando
     * com o app em segundo plano.
     */
    private void iniciarPrimeiroPlano() {
        Notification notificacao = criarNotificacaoStatus();
        try {
            // The location type is declared only when the permission is held; otherwise the
            // overload without a type is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ManagerUtil.hasLocationPermissions(this, false)) {
                startForeground(NOTIFICACAO_STATUS, notificacao, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICACAO_STATUS, notificacao);
            }
        } catch (RuntimeException e) {
            // Sem a permissão de localização (Android 14+) o serviço não entra em primeiro plano,
            // mas as consultas seguem enquanto o sistema o mantiver.
            CrashUtil.logException(e);
        }
    }

    private Notification criarNotificacaoStatus() {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(this);
        // The text reflects the status at the moment this is built. Later changes arrive through
        // Util.showIconStatusBar, which reuses NOTIFICACAO_STATUS.
        String status = StatusTaxiEnum.getText(taxiObj.getStatus().getData(), this);

        int icone = R.drawable.ic_taxi_white_24;
        // Executivo is checked before moto, so if both are true the car icon wins.
        if (Util.isTaxiExecutivo(this)) {
            icone = R.drawable.ic_carro_white_24;
        } else if (Util.isMotoTaxi(this)) {
            icone = R.drawable.ic_moto_machine_white_24;
        }

        Intent abrirApp = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage can return null. An empty Intent keeps the PendingIntent
        // creation below from receiving null.
        if (abrirApp == null) {
            abrirApp = new Intent();
        }
        abrirApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT means every rebuild updates the same
        // PendingIntent instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, abrirApp,
                PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());

        // Ongoing keeps the user from swiping it away. OnlyAlertOnce keeps status updates to the
        // same id from alerting again.
        return new NotificationCompat.Builder(this, Util.STATUS_CHANNEL_ID)
                .setSmallIcon(icone)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.status_atual, status))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .build();
    }

    @Override
    public void callServicePosicaoNow() {
        executarAgora(seTaxiPosicao);
    }

    /**
     * Busca as corridas disponíveis agora (push de corrida disponível, crédito novo).
     */
    public void callServiceSolicitacaoNow() {
        executarAgora(seCorridasDisponiveis);
    }

    /**
     * Consulta o status da corrida aceita agora (aceite, push de dados da corrida alterados).
     */
    public void callServiceStatusCorridaNow() {
        executarAgora(seStatusCorridaTaxista);
    }

    /**
     * Reenvia os dados de OS pendentes agora (corrida finalizada ou cancelada).
     */
    public void callServiceDadosPendentesNow() {
        executarAgora(seDadosPendentesOS);
    }

    /**
     * Atualiza agora a situação do taxista no servidor, depois de ele voltar a ficar livre ou de
     * liberar a localização: envia a posição e consulta as corridas disponíveis e a corrida aceita.
     */
    public void callServiceStatusNow() {
        // executarAgora posts in call order on one handler, so the position is sent before the two
        // queries run.
        callServicePosicaoNow();
        callServiceSolicitacaoNow();
        callServiceStatusCorridaNow();
    }
}
