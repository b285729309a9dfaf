/*
 * Process-wide queue of available rides, shown one at a time in a floating accept widget.
 * notificationCallback refills the queue from each CorridasDisponiveisObj and asks the widget to
 * show the head. The widget's callbacks handle the rest: finishing offers the next ride after one
 * second, a won accept empties the queue, and a rejection or failed accept drops every entry with
 * that ride id. Nothing is shown without the system overlay permission, and the widget is created
 * only once that permission exists.
 */
package br.com.dravotro.taxi.drivermachine.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj.CorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.Objects;

public class FloatingAceiteManager {
    private static FloatingAceiteManager instance;
    private final Context context;
    private final Handler handler;
    private final ArrayList<CorridaJson> listaCorridas;
    private FloatingAceiteWidget floatingAceiteWidget;

    private FloatingAceiteManager(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        // The handler uses the main looper, so the delayed follow-up runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        listaCorridas = new ArrayList<>();
        iniciarFloatingAceiteWidget(this.context);
    }

    public static synchronized FloatingAceiteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingAceiteManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns true when a ride is on screen after this call. Returns false when the object is
     * another type, the permission is missing, the list is empty, its first ride is the
     * auto-accept one, or there is no widget.
     */
    public boolean notificationCallback(Object object) {
        if (object instanceof CorridasDisponiveisObj) {
            if (!ManagerUtil.hasSystemOverlayPermission(context)) {
                return false;
            }
            CorridasDisponiveisObj disponiveisObj = (CorridasDisponiveisObj) object;
            // The queue is cleared before the checks below, so an empty or auto-accept response
            // also discards rides queued earlier.
            listaCorridas.clear();
            CorridaJson[] disponiveis = disponiveisObj.getResponse().getDisponiveis();
            if (disponiveis.length == 0 ||
                    Objects.equals(TaxiSetupObj.carregar(context).getAutoAceitarSolId(), disponiveis[0].getId())) {
                return false;
            }
            for (CorridaJson disponivel : disponiveis) {
                listaCorridas.add(disponivel);
                listaCorridas.add(disponivel);
            }
            if (null != floatingAceiteWidget) {
                // The object is marked handled as soon as a widget exists, even when nothing new
                // gets shown.
                disponiveisObj.setObjetoTratado(true);
                boolean notificarCorrida = notificarCorrida();
                // If the widget is still showing an earlier ride, the new queue waits for
                // onFinish, but the call still returns true.
                if (!notificarCorrida && floatingAceiteWidget.isExibindoAceite()) {
                    return true;
                }
                return notificarCorrida;
            } else {
                CrashUtil.logException(new Throwable("FloatingAceiteManager: floatingAceiteWidget == null"));
                // Creation is retried so later calls can find a widget; this call still returns
                // false.
                iniciarFloatingAceiteWidget(context);
            }
        }
        return false;
    }

    synchronized private boolean notificarCorrida() {
        TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(context);
        // Shows the head only when no ride is on screen, the queue is not empty and the driver is
        // logged in. The head leaves the queue whatever the widget returns.
        if (!floatingAceiteWidget.isExibindoAceite() && listaCorridas.size() > 0 && taxiSetupObj.getLogado()) {
            return floatingAceiteWidget.notificarCorrida(listaCorridas.remove(0));
        }
        return false;
    }

    private void iniciarFloatingAceiteWidget(Context context) {
        if (!ManagerUtil.hasSystemOverlayPermission(context)) {
            return;
        }
        if (null == floatingAceiteWidget) {
            floatingAceiteWidget = new FloatingAceiteWidget(context, true);

            floatingAceiteWidget.setOnFinishCallback(new FloatingAceiteWidget.OnFinishCallback() {
                @Override
                public void onFinish() {
                    // One second after the widget finishes, the next queued ride, if any, is
                    // offered.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notificarCorrida();
                        }
                    }, 1000);
                }
            });

            floatingAceiteWidget.setOnVitoriaAceiteCallback(new FloatingAceiteWidget.OnVitoriaAceiteCallback() {
                @Override
                public void onVitoriaAceite(String corridaId) {
                    listaCorridas.clear();
                }
            });

            floatingAceiteWidget.setOnRejeitarCallback(new FloatingAceiteWidget.OnRejeitarCallback() {
                @Override
                public void onRejeitar(String corridaId) {
                    // An empty id is ignored, so removerSolicitacao never compares against it.
                    if (Util.ehVazio(corridaId)) return;
                    removerSolicitacao(corridaId);
                }
            });

            floatingAceiteWidget.setOnFalhaAceiteCallback(new FloatingAceiteWidget.OnFalhaAceiteCallback() {
                @Override
                public void onFalhaAceite(String corridaId) {
                    if (Util.ehVazio(corridaId)) return;
                    removerSolicitacao(corridaId);
                }
            });
        }
    }

    private void removerSolicitacao(String corridaId) {
        // Removing shifts later elements left, so i steps back to re-check the element that moved
        // into slot i. For example, [A, A, B] with id A: i=0 removes to give [A, B], i comes back
        // to 0 and removes again to give [B], and then B does not match.
        for (int i = 0; i < listaCorridas.size(); i++) {
            if (corridaId.equals(listaCorridas.get(i).getId())) {
                if (listaCorridas.remove(listaCorridas.get(i))) {
                    i--;
                }
            }
        }
    }
}
