package br.com.dravotro.taxi.drivermachine.servico;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ProximidadeDestinoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Informa se o taxista está (ou deixou de estar) perto do destino da corrida atual, e portanto
 * pronto para receber a próxima corrida em espera. A resposta confirma isProximo e traz o time da
 * mudança no servidor.
 */
public class ProximidadeDestinoService extends CoreCommOkHttp {

    /**
     * Defaults to false. Calling enviar(DefaultObj) without enviar(boolean) first sends
     * isProximo=false.
     */
    private boolean proximo;

    public ProximidadeDestinoService(Context ctx, ICallback callback) {
        super(ctx, callback, "solicitacao/proximidade_destino", false);
    }

    /**
     * Envia a proximidade; o taxista, o token e a corrida vêm dos dados salvos no aparelho.
     */
    public void enviar(boolean isProximo) {
        // Set before enviar() because prepareToSend reads it. The boolean returned by enviar() is
        // discarded.
        this.proximo = isProximo;
        enviar();
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // obj is ignored. The last value given to enviar(boolean) is what gets sent.
        return enviar();
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        // Taxista, token and ride are read from saved setup at send time. Each one is omitted when
        // nothing is saved.
        String taxistaId = TaxiSetupObj.carregar(ctx).getTaxistaID();
        if (taxistaId != null) {
            params.put("taxista_id", taxistaId);
        }
        String token = FcmConfigObj.carregar(ctx).getToken();
        if (token != null) {
            // The push token is what goes as user_id.
            params.put("user_id", token);
        }
        String solicitacaoId = SolicitacaoSetupObj.carregar(ctx).getSolicitacaoID();
        if (solicitacaoId != null) {
            params.put("solicitacao_id", solicitacaoId);
        }
        // Always sent, including false, which tells the server the taxista has moved away from the
        // destination.
        params.put("isProximo", proximo);
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        return new Gson().fromJson(json, ProximidadeDestinoObj.class);
    }
}
