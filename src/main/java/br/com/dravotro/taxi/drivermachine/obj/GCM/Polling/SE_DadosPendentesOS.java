/*
 * Uploads ride data that is still pending on the device and drops each entry from local storage
 * once the server accepts it. execute gates attempts through the static startRunning mark so that
 * at most one batch goes out every three minutes, whatever the outcome. enviarDadosPendentes sends
 * a bounded batch without retries or error dialogs, and its callback removes the sent entries on
 * success and forwards the reply to MessageController.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.json.EnviarDadosPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.servico.EnviarDadosPendentesService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serviço para enviar dados de OS pendentes. <br>
 * O timeout controla quando é liberado o envio por nova tentativa.
 * 
 */
public class SE_DadosPendentesOS extends ServiceExecutor {
	/**
	 * Elapsed-realtime mark of the last send attempt, shared by all instances; zero lets the next
	 * execute send immediately.
	 */
	private static long startRunning;
	
	private static final int TIMEOUT = 3 * 60 * 1000; // 3 minutos
	private static final int TIME_WAITING_UNTIL_NEXT_POLLING = TIMEOUT;

	public SE_DadosPendentesOS(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		super.execute();
		
		if (Util.ehVazio(dadosPendentesSetupObj.getListDadosPendentesOS())) {
			return;
		}
		
		// The mark is not cleared when a reply arrives, so even after a successful upload the next
		// batch waits the full three minutes; for example, a send at 100 s blocks every call until
		// 280 s.
		if (SystemClock.elapsedRealtime() - startRunning < TIMEOUT) {
			return;
		} else {
			startRunning = SystemClock.elapsedRealtime();
		}
		
		enviarDadosPendentes();
	}

	private void enviarDadosPendentes() {
		
		ArrayList<FinalizarCorridaObj.Solicitacao> solicitacaoList = null;
		
		// Large backlogs go in slices: with 15 pending, indexes 0 to 8 are copied and sent, and
		// the rest wait for a later run.
		if (dadosPendentesSetupObj.getListDadosPendentesOS().size() > 10) {
			solicitacaoList = new ArrayList<FinalizarCorridaObj.Solicitacao>(dadosPendentesSetupObj.getListDadosPendentesOS().subList(0, 9));
		} else {
			solicitacaoList = dadosPendentesSetupObj.getListDadosPendentesOS();
		}
		
		// The anonymous callback can capture only an effectively final variable, and
		// solicitacaoList is assigned on two branches.
		final ArrayList<FinalizarCorridaObj.Solicitacao> list = solicitacaoList;
		
		EnviarDadosPendentesService service = new EnviarDadosPendentesService(context, new ICallback() {
			
			@Override
			public void callback(String messageCallback, Serializable serializable) {
				
				MessageController messageController = MessageController.getInstance(context);
				EnviarDadosPendentesObj obj = (EnviarDadosPendentesObj) serializable;
					
				if (obj != null) {
					if (obj.isSuccess()) {
						// Only the entries in this batch are removed by ID, so entries that were
						// not part of it stay pending.
						for (FinalizarCorridaObj.Solicitacao solicitacao : list) {
							dadosPendentesSetupObj.removerDadosPendentesOS(solicitacao.getId());
						}
					} else {
						
						CrashUtil.logException(new Exception("Serviço de EnviarDadosPendentesService retornou falha: " + 
								TextUtils.join(" |", obj.getErros() != null ? obj.getErros() : new String[]{"Falha no serviço. Erro não especificado."})));
						
					}
					
					// The reply is forwarded whether or not the server reported success.
					messageController.notificationFromPollingArrived(obj);
				} else {
					CrashUtil.logException(new Exception("Serviço de EnviarDadosPendentesService retornou falha: response null | " + messageCallback));
				}
			}
		});
		
		service.setShowErrorMessage(false);
		service.setNoRetries();
		boolean wasSent = service.enviar(new EnviarDadosPendentesObj(confObj.getToken(), taxiSetupObj.getTaxistaID(), solicitacaoList));
		
		if (!wasSent) {
			// A send that did not go out clears the mark, so the next execute retries without the
			// three-minute wait.
			startRunning = 0L;
		}
	}
	
	@Override
	public int getTimeWaitingNextPolling() {
		return TIME_WAITING_UNTIL_NEXT_POLLING;
	}

}
