package br.com.dravotro.taxi.drivermachine.mapa;

import com.google.android.gms.maps.model.LatLng;

/**
 * Calcula posições intermediárias entre dois pontos, para animar o deslocamento de um marcador no
 * mapa.
 */
public interface LatLngInterpolator {

    /**
     * @param fraction Fração do caminho, de 0 (em a) a 1 (em b)
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Interpolação linear das coordenadas que segue pelo lado mais curto quando o trecho cruza o
     * meridiano de 180 graus.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Latitude needs no wrap: between two valid points it stays within -90..90.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;

            // Segue pelo caminho mais curto ao redor do globo
            if (Math.abs(lngDelta) > 180) {
                // Example: a=170, b=-170 gives delta -340, which becomes 20. At fraction 0.5 the
                // result is 180, not 0. At 0.75 it is 185, past 180, and LatLng normalizes it back
                // into range.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
