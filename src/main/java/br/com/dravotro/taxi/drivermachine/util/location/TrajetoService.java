package br.com.dravotro.taxi.drivermachine.util.location;

import android.app.IntentService;
import android.content.Intent;

/**
 * Starts a worker thread named "TXM Trajeto"; onHandleIntent does no work.
 */
public class TrajetoService extends IntentService
{
	TrajetoCorrida trajetoCorrida;

	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public TrajetoService()
	{
		super("TXM Trajeto");
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
	}
}
