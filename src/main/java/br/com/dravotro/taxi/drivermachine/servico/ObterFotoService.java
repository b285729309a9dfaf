/*
 * Downloads the driver's photo through ImageCoreCommJ, whose prepareToReceive gets raw data
 * instead of JSON. The request stored by enviar(DefaultObj) supplies the parameters and, on
 * return, the id put on the result.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterFotoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.servico.core.ImageCoreCommJ;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Baixa a foto do taxista pelo id; a resposta é a própria imagem, entregue em
 * ObterFotoObj.getImageBytes().
 */
public class ObterFotoService extends ImageCoreCommJ {

    private ObterFotoObj obj;

    public ObterFotoService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/foto");
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (ObterFotoObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Both values go in without a null check.
        params.put("user_id", obj.getUser_id());
        params.put("id", obj.getId());
        return params;
    }

    /**
     * Sem bytes (falha na comunicação) não há objeto.
     */
    @Override
    protected Serializable prepareToReceive(Object binaryData) {
        if (!(binaryData instanceof byte[])) {
            return null;
        }
        ObterFotoObj foto = new ObterFotoObj();
        // The binary reply has no id of its own, so the id is copied from the stored request; this
        // needs enviar(DefaultObj) to have run first.
        foto.setId(obj.getId());
        foto.setImageBytes((byte[]) binaryData);
        return foto;
    }
}
