/*
 * While the driver has an accepted order with a request ID, polls the server for that ride's
 * status at most once every 30 seconds. The static startRunning mark throttles the polls and is
 * cleared when a reply arrives or when the send fails, so a new poll can follow immediately. If
 * solObj reports a modification, the callback asks the polling service to query requests at once;
 * otherwise it logs any server failure and forwards the reply to MessageController.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.servico.StatusCorridaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class SE_StatusCorridaTaxista extends ServiceExecutor {

	/**
	 * Elapsed-realtime start of the pending status request, shared by all instances; zero means no
	 * request is holding the slot.
	 */
	private static long startRunning;
	
	private static final int TIMEOUT = 30 * 1000;
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING = TIMEOUT;		
	
	/**
	 * Kept in a field so the failure message of the last send can be read after enviar returns.
	 */
	StatusCorridaTaxistaService service;
	
	public SE_StatusCorridaTaxista(Context context) {
		super(context);
	}
	
	@Override
	public void execute() {
		super.execute();

		if (solObj.isOrderAccepted() && !Util.ehVazio(solObj.getSolicitacaoID())) {
			
			// Example: a request sent 12 s ago with no reply yet makes this call return; after 30
			// s another is sent even if no reply arrived.
			if (SystemClock.elapsedRealtime() - startRunning < TIMEOUT) {
				return;
			} else {
				startRunning = SystemClock.elapsedRealtime();
			}
			
			// Carries both the ride ID and the waiting-request ID, so the server can report on
			// either.
			StatusCorridaTaxistaObj obj = new StatusCorridaTaxistaObj(confObj.getToken(), taxiSetupObj.getTaxistaID(), solObj.getSolicitacaoID(), solObj.getSolicitacaoEsperaID());
			service = new StatusCorridaTaxistaService(context, new ICallback() {
				
				@Override
				public void callback(String messageCallback, Serializable serializable) {
					startRunning = 0; // release to send another msg
					MessageController messageController = MessageController.getInstance(context);
					StatusCorridaTaxistaObj obj = (StatusCorridaTaxistaObj) serializable;
					
					// When a modification is flagged, the request query is triggered instead, and
					// this reply is neither checked nor forwarded.
					if (solObj.getHouveModificacao()) {
						
						if (messageController.getPollingService() != null) {
							
							try {
								messageController.getPollingService().callServiceSolicitacaoNow();
							} catch (Exception e) {
								CrashUtil.logException(e);
							}
							
						}
					} else {
						
						if (obj != null) {
							
							if (!obj.isSuccess()) {
								CrashUtil.logException(new Exception("Serviço de StatusCorridaTaxiste retornou falha: " + 
										TextUtils.join(" |", obj.getErros() != null ? obj.getErros() : new String[]{"Falha no serviço. Erro não especificado."})));
							}
							
							messageController.notificationFromPollingArrived(obj);

						}
					}
				}
			});
			
			service.setShowErrorMessage(false);
			service.setNoRetries();
			boolean wasSend = service.enviar(obj);
			
			// Going offline also clears the mark, even when enviar reported the request as sent,
			// so polling resumes without the 30-second wait.
			if (!wasSend || !ManagerUtil.isDeviceOnline(context)) {
				CrashUtil.log(getClass().getSimpleName() + "Erro ao tentar enviar o status: " + service.getMensagemFalha());
				startRunning = 0; // not send successfully will redo.
			}
		}
	}

	@Override
	public int getTimeWaitingNextPolling() {
		return TIME_WAITING_UNTIL_NEXT_POLLING;
	}
}
