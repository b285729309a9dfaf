/*
 * Saves the driver's offer filter on the server. enviar stores the given FiltrosObj and starts the
 * base send. prepareToSend turns the stored object into the request map, and prepareToReceive
 * parses the reply into a new FiltrosObj. The stored obj field is the only state linking enviar to
 * prepareToSend.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Salva no servidor os filtros de ofertas do taxista: o desconto máximo que ele aceita
 * (taxista_id, desconto_maximo).
 */
public class SalvarFiltrosService extends CoreCommOkHttp {

    private FiltrosObj obj;

    public SalvarFiltrosService(Context ctx, ICallback callback) {
        super(ctx, callback, "taxista/filtros", false);
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.obj = (FiltrosObj) obj;
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        params.put("taxista_id", obj.getTaxista_id());
        // A null discount leaves the key out entirely, whereas taxista_id above is put even when
        // it is null.
        if (obj.getDesconto_maximo() != null) {
            params.put("desconto_maximo", obj.getDesconto_maximo());
        }
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, FiltrosObj.class);
    }

    /**
     * Pedido com o taxista e o desconto máximo (em %); a resposta é só o envelope.
     */
    public static class FiltrosObj extends DefaultObj {
        private static final long serialVersionUID = 3918402217604481120L;

        /**
         * transient makes Gson skip these fields, so they are never read from the reply and are
         * not part of the object's Java serialization; they reach the server only through
         * prepareToSend.
         */
        private transient String taxista_id;
        private transient Integer desconto_maximo;

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public Integer getDesconto_maximo() {
            return desconto_maximo;
        }

        public void setDesconto_maximo(Integer desconto_maximo) {
            this.desconto_maximo = desconto_maximo;
        }
    }
}
