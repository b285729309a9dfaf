/*
 * Polls the server for available rides for the current driver and passes each successful reply to
 * MessageController. execute skips the poll while an accepted order has no waiting request,
 * throttles through the static running flag and lastExecution, then sends a request built from the
 * driver ID and token without retries. The asynchronous callback clears running and stores the
 * server's suggested interval, which getTimeWaitingNextPolling converts to milliseconds.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class SE_CorridasDisponiveis extends ServiceExecutor {
	
	/**
	 * Default wait in milliseconds, used both as the polling interval and as the window after
	 * which a leftover running flag stops blocking.
	 */
	public final static int TIME_WAITING_UNTIL_NEXT_POLLING = 20000;
	/**
	 * Interval last suggested by the server, in seconds; zero or less makes
	 * getTimeWaitingNextPolling fall back to the default.
	 */
	private static int newTimeToWaitUntilNextPolling;
	/**
	 * Static, so the in-flight state and its start time are shared by every instance of this
	 * executor.
	 */
	private static boolean running;
	private static long lastExecution;
	
	public SE_CorridasDisponiveis(Context context) {
		super(context);
	}
	
	@Override
	public void execute() {

		boolean disponivelSolicitacaoEmEspera = solObj.isDisponivelSolicitacaoEmEspera(context);
		
		if (solObj.isOrderAccepted() && !disponivelSolicitacaoEmEspera) {
			return;
		}

		// An unanswered request blocks new ones for only 20 seconds; for example, running set 25 s
		// ago no longer blocks, so a reply that never arrives cannot halt polling.
		if (running && (SystemClock.elapsedRealtime() - lastExecution < TIME_WAITING_UNTIL_NEXT_POLLING)) {
			return;
		}

		running = true;
		lastExecution = SystemClock.elapsedRealtime();
		
		super.execute();
		
		if (!isOkToExecute()) {
			CrashUtil.log("Lista dispon\u00edveis n\u00e3o foi consultada.\nMotivo: H\u00e1 pend\u00eancias impedindo que o servi\u00e7o seja executado.");
		    return;
		}
		
		CorridasDisponiveisObj corridasDisponiveisObj = new CorridasDisponiveisObj();
		corridasDisponiveisObj.setTaxista_id(taxiSetupObj.getTaxistaID());
		corridasDisponiveisObj.setUser_id(confObj.getToken());
		
		CorridasDisponiveisService service = new CorridasDisponiveisService(context, new ICallback() {
			
			@Override
			public void callback(String messageCallback, Serializable serializable) {
				// Cleared before the payload is inspected, so even a null reply frees the next
				// poll.
				running = false;
					CorridasDisponiveisObj obj = (CorridasDisponiveisObj) serializable;			
					if (obj != null) {
						
						if (obj.isSuccess()) {
							
							String tempoListaDisponiveis = obj.getResponse().getTempoListaDisponiveis();
							
							if (!Util.ehVazio(tempoListaDisponiveis)) {
								newTimeToWaitUntilNextPolling = Integer.parseInt(tempoListaDisponiveis);
							} else {
								// Resetting to zero makes the next interval revert to
								// TIME_WAITING_UNTIL_NEXT_POLLING rather than keep an older server
								// value.
								newTimeToWaitUntilNextPolling = 0; // set default value
							}
							
							MessageController.getInstance(context).notificationFromPollingArrived(serializable);
							
						} else {
							
							CrashUtil.logException(new Exception("Servi\u00e7o de CorridasDisponiveis retornou falha: " + 
									TextUtils.join(" |", obj.getErros() != null ? obj.getErros() : new String[]{"Falha no servi\u00e7o. Erro n\u00e3o especificado."})));
							
						}
					} 
			}
		});
		
		service.setNoRetries();
		boolean wasSend = service.enviar( corridasDisponiveisObj);
		
		// A failed send clears running at once, so the next execute can retry without waiting out
		// the 20-second window.
		if (!wasSend) {
			CrashUtil.log(getClass().getSimpleName() + "Erro ao tentar enviar o status: " + service.getMensagemFalha());
			running = false;			
		}
	}

	/**
	 * Example: a reply of "45" yields 45000 ms, while an empty value or "0" yields 20000 ms.
	 */
	@Override
	public int getTimeWaitingNextPolling() {
		// the server value is in seconds
		return newTimeToWaitUntilNextPolling <= 0 ? TIME_WAITING_UNTIL_NEXT_POLLING : newTimeToWaitUntilNextPolling * 1000;
	}

}
