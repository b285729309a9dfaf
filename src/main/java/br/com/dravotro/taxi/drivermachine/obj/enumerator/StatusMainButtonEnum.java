/*
 * Main button states with int ids. getText and getDrawable tell only MAPA apart from every other
 * state. The text also depends on the driver's deliveries-only setting, and the icon depends on
 * moto-taxi or executive-taxi mode.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Enum para MainButton Status.
 *
 */
public enum StatusMainButtonEnum {

    CHAMAR(1),
    CANCELAR(2),
    CONCLUIR(3),
    ENTRAR(4),
    INFO(5),
    MAPA(6),
    CONFIRMAR(7),
    CORRIDA(8);

    private int status;

    StatusMainButtonEnum(int status){
        this.status = status;
    }

    public int getText(Context context){
        // Loads the driver configuration on each call. In deliveries-only mode MAPA shows
        // activities and the other states show deliveries; otherwise MAPA shows statistics and the
        // others show rides.
        if (ConfiguracaoTaxistaSetupObj.carregar(context).isFaz_somente_entregas()) {
            return MAPA.status == this.status ? R.string.mainbuttonAtividades : R.string.mainbuttonEntregas;
        } else {
            return MAPA.status == this.status ? R.string.mainbuttonEstatisticas : R.string.mainbuttonCorrida;
        }
    }

    public int getDrawable(Context context) {
        if (MAPA.status == this.status) {
            return R.drawable.ic_estatisticas;
        } else {
            // Checked in order, so moto-taxi wins if both modes are reported.
            if (Util.isMotoTaxi(context)) return R.drawable.ic_corridas_mototaxi;
            if (Util.isTaxiExecutivo(context)) return R.drawable.ic_corridas_taxi_executivo;
            return R.drawable.ic_corridas;
        }
    }

}
