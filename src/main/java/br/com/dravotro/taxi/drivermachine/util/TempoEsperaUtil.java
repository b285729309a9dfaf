/*
 * Keeps the last successful configuration object and its tempoEspera value in static fields,
 * filled asynchronously by ConfiguracaoTaxistaService. setTempoEspera sends an empty request with
 * the progress indicator off, and the callback stores both values only when the reply reports
 * success. Until then, and after a failed reply, getData and getTempos return what was stored
 * before, which is null on first use.
 */
package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.util.Log;

import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.servico.ConfiguracaoTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import java.io.Serializable;

public class TempoEsperaUtil {

    /**
     * The lazily created instance exists only to call setData; the data itself lives in static
     * fields shared by all callers.
     */
    private static TempoEsperaUtil instance;

    private static ConfiguracaoObj configObj;
    private static String tempoEspera;

    public void setData(ConfiguracaoObj dados) {
        TempoEsperaUtil.configObj = dados;
    }

    public static ConfiguracaoObj getData() {
        return TempoEsperaUtil.configObj;
    }

    public static synchronized TempoEsperaUtil getInstance() {
        if (TempoEsperaUtil.instance == null) {
            TempoEsperaUtil.instance = new TempoEsperaUtil();
        }
        return TempoEsperaUtil.instance;
    }

    public static void setTempoEspera(Context ctx) {
        ICallback callback = new ICallback() {
            @Override
            public void callback(String message, Serializable data) {
                // A null payload is logged with its message; a non-null payload without success is
                // dropped without logging.
                if (data != null) {
                    ConfiguracaoObj obj = (ConfiguracaoObj) data;
                    if (obj.isSuccess()) {
                        TempoEsperaUtil.getInstance().setData(obj);
                        setTempo(obj.getTempoEspera());
                    }
                } else {
                    Log.e("ERRO - CONFIGURACAO", message + " ");
                }
            }
        };

        ConfiguracaoTaxistaService service = new ConfiguracaoTaxistaService(ctx, callback);
        ConfiguracaoObj obj = new ConfiguracaoObj();
        service.setShowProgress(false);
        service.enviar(obj);
    }

    public static String getTempos() {
        return tempoEspera;
    }

    public static void setTempo(String tempoEspera) {
        TempoEsperaUtil.tempoEspera = tempoEspera;
    }
}
