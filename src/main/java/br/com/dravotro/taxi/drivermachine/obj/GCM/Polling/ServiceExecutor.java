/*
 * Base for polling tasks. It holds the FCM config, request, driver and pending-data setups loaded
 * from storage, plus the timing a scheduler needs. execute reloads any missing setup, stamps
 * lastHit and decides okToExecute. isTimeToRun compares the time since lastHit with the subclass's
 * getTimeWaitingNextPolling. isHitted is a flag that is cleared when read.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import br.com.dravotro.taxi.drivermachine.ControllerActivity;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

public abstract class ServiceExecutor {

    /**
     * Set by setHitted and cleared by isHitted, so each hit is reported once.
     */
    protected boolean hitted = false;
    protected ICallback callback;
    protected FcmConfigObj confObj;
    protected SolicitacaoSetupObj solObj;
    protected TaxiSetupObj taxiSetupObj;
    protected DadosPendentesOSSetupObj dadosPendentesSetupObj;
    private boolean okToExecute;

    /**
     * Two minutes in milliseconds, 120000.
     */
    protected static final long DOIS_MINUTOS = 1000 * 60 * 2;
    /**
     * Starts at 0, so before the first execute isTimeToRun compares the interval against time
     * since boot.
     */
    protected long lastHit = 0;
    protected Context context;

    /**
     * Use setCallback(ICallback callback) to enable the callbacks.
     */
    public ServiceExecutor(Context context) {
        // Stores the application context, so the executor does not keep the caller's activity
        // alive.
        this.context = context.getApplicationContext();
        inicializarObjetos();
    }

    /**
     * Loads only the fields that are still null, so each setup object is read once and then
     * reused.
     */
    private void inicializarObjetos() {
        if (confObj == null) {
            confObj = FcmConfigObj.carregar(context);
        }
        if (solObj == null) {
            solObj = SolicitacaoSetupObj.carregar(context);
        }
        if (taxiSetupObj == null) {
            taxiSetupObj = TaxiSetupObj.carregar(context);
        }
        if (dadosPendentesSetupObj == null) {
            dadosPendentesSetupObj = DadosPendentesOSSetupObj.carregar(context);
        }
    }

    /**
     * @param callback Use execute() to make the magic.
     */
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void execute() {
        inicializarObjetos();
        // Stamped on every execute, whether or not execution is allowed.
        lastHit = SystemClock.elapsedRealtime();
        //Colocado na criação também.
        if (confObj == null) {
            confObj = FcmConfigObj.carregar(context);
        }
        if (solObj == null) {
            solObj = SolicitacaoSetupObj.carregar(context);
        }
        if (taxiSetupObj == null) {
            taxiSetupObj = TaxiSetupObj.carregar(context);
        }
        LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(context);
        // Execution is allowed when GPS is on, when the taxi is not LIVRE, or when a request id is
        // set. Only a free driver with GPS off and no request is blocked.
        if (locRet.isGPSEnabled(context) || !StatusTaxiEnum.LIVRE.equals(taxiSetupObj.getStatus()) || !Util.ehVazio(solObj.getSolicitacaoID())) {
            okToExecute = true;
        } else {
            Boolean inForeground = ManagerUtil.isApplicationInForeground(context);
            // Only when the app is in the background and GPS is reported off does it open the main
            // activity. NEW_TASK is needed because it starts from the application context.
            if (!inForeground && locRet.getGpsStatus() == LocationGooglePlayRetriever.GPS_STATUS_DESLIGADO) {
                ControllerActivity.resetShowMessage();
                Intent intent = new Intent(context, MainTaxistaActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            okToExecute = false;
        }
    }

    protected boolean isOkToExecute() {
        return okToExecute;
    }

    /**
     * With lastHit at 100000 and an interval of 30000, this returns true once elapsed time passes
     * 130000. A clock reading below lastHit also returns true.
     */
    public boolean isTimeToRun() {
        if (SystemClock.elapsedRealtime() < lastHit) {
            //Rollover/overflow do SystemClock.elapsedRealtime
            return true;
        }
        return SystemClock.elapsedRealtime() > lastHit + getTimeWaitingNextPolling();
    }

    public abstract int getTimeWaitingNextPolling();

    /**
     * Returns the flag and then resets it, so a second call returns false until setHitted runs
     * again.
     */
    public boolean isHitted() {
        boolean hit = hitted;
        hitted = false;
        return hit;
    }

    public void setHitted() {
        this.hitted = true;
    }
}
