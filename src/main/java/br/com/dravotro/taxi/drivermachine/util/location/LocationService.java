package br.com.dravotro.taxi.drivermachine.util.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;

import com.google.android.gms.location.LocationResult;

/**
 * Recebe as posições do provedor de localização (o PendingIntent de código 11 montado em
 * LocationGooglePlayRetriever.setupLocationUpdates) e entrega ao LocationGooglePlayRetriever as
 * que têm qualidade (isQualityOK), numa thread própria.
 */
public class LocationService extends IntentService {

    public LocationService() {
        // Name given to the IntentService worker thread.
        super("TXM Localizacao");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that carry no LocationResult are ignored.
        if (!LocationResult.hasResult(intent)) {
            return;
        }
        LocationResult resultado = LocationResult.extractResult(intent);
        if (resultado == null) {
            return;
        }

        LocationGooglePlayRetriever locRet = LocationGooglePlayRetriever.getInstance(this);
        // Da posição mais antiga para a mais nova, como chegaram.
        for (Location location : resultado.getLocations()) {
            GPSDataObj gpsDataObj = new GPSDataObj(location.getLongitude(), location.getLatitude());
            gpsDataObj.setAcuracia(location.getAccuracy());
            gpsDataObj.setQuando(location.getTime());
            // Speed stays null when the provider gives none, so it can be told apart from a real
            // 0.
            gpsDataObj.setVelocidade(location.hasSpeed() ? Float.valueOf(location.getSpeed()) : null);
            gpsDataObj.setMock(location.isFromMockProvider());
            // "S": a posição veio por este serviço.
            gpsDataObj.addFluxo("S");

            // Positions that fail isQualityOK are dropped here and never reach the retriever.
            if (locRet.isQualityOK(gpsDataObj)) {
                locRet.didReceiveNewLocationFix(gpsDataObj);
            }
        }
    }
}
