package br.com.dravotro.taxi.drivermachine.obj.GCM;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import br.com.dravotro.taxi.drivermachine.obj.GCM.Polling.ServiceExecutor;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base do serviço de polling: roda os executores (ServiceExecutor) registrados, cada um quando o
 * seu intervalo (getTimeWaitingNextPolling) passou, num ciclo que confere todos a cada segundo na
 * thread principal. As respostas dos serviços chegam também na thread principal.
 */
public abstract class PollingService extends Service {

    /**
     * De quanto em quanto tempo os executores são conferidos.
     */
    private static final long INTERVALO_CICLO = 1000;

    /**
     * The cycle, executarAgora and post all run on the main thread, one at a time. executores and
     * rodando are touched only from there and need no locking. An executor that blocks in execute
     * stalls the UI and every other executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ServiceExecutor> executores = new ArrayList<ServiceExecutor>();
    private boolean rodando = false;

    private final Runnable ciclo = new Runnable() {
        @Override
        public void run() {
            // Adding an executor during this loop throws ConcurrentModificationException, so
            // register all of them before iniciarPolling.
            for (ServiceExecutor executor : executores) {
                if (executor.isTimeToRun()) {
                    executar(executor);
                }
            }
            // Checked after the run, so pararPolling called from inside an executor also stops the
            // rescheduling.
            if (rodando) {
                // The delay counts from the end of the run, so the real period is one second plus
                // execution time. No executor interval is honored more finely than this.
                handler.postDelayed(this, INTERVALO_CICLO);
            }
        }
    };

    protected void adicionarExecutor(ServiceExecutor executor) {
        executores.add(executor);
    }

    /**
     * Começa o ciclo; chamar de novo com o ciclo em andamento não cria outro.
     */
    protected void iniciarPolling() {
        if (rodando) {
            return;
        }
        rodando = true;
        handler.post(ciclo);
    }

    protected void pararPolling() {
        rodando = false;
        handler.removeCallbacks(ciclo);
    }

    /**
     * Roda o executor na hora, fora do ciclo (os próprios executores evitam envios repetidos).
     */
    protected void executarAgora(final ServiceExecutor executor) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                executar(executor);
            }
        });
    }

    private void executar(ServiceExecutor executor) {
        // Uma falha num executor não pode parar o ciclo dos demais.
        try {
            executor.execute();
        } catch (Exception e) {
            CrashUtil.log("Falha no polling: " + executor.getClass().getSimpleName());
            CrashUtil.logException(e);
        }
    }

    /**
     * Põe a tarefa na fila do polling, depois do que já está nela.
     */
    public void post(Runnable tarefa) {
        handler.post(tarefa);
    }

    /**
     * Envia a posição do taxista agora.
     */
    public abstract void callServicePosicaoNow();
}
