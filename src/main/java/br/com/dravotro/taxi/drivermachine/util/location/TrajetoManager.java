/*
 * Records GPS points for the current ride into two routes, one for the accepted leg and one for
 * the in-progress leg, and picks between them by the status of the solicitation loaded at
 * construction. Each route is tied to a ride ID. Asking for a route whose ID no longer matches the
 * current solicitation discards the old route and creates a fresh one, which also restarts the GPX
 * file and replaces the single ride ID kept in shared preferences. The Kalman getters only read
 * routes already held, while getTrajetoCodificado goes through the getters and can create one.
 */
package br.com.dravotro.taxi.drivermachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TrajetoManager
{
    public static String TRAJETO_MANAGER_PREF = "TRAJETO_MANAGER";
    public static String TRAJETO_HISTORICO = "TrajetoCorrida_historico";

    /**
     * The single shared instance, built with the application context so it does not keep an
     * Activity alive.
     */
    private static TrajetoManager instance;
    private TrajetoCorrida trajetoEmAndamento;
    private TrajetoCorrida trajetoAceito;
    private SolicitacaoSetupObj solObj;
    private Context ctx;

    public synchronized static TrajetoManager getInstance(Context cntx)
    {
        if (instance == null)
            instance = new TrajetoManager(cntx.getApplicationContext());

        return instance;
    }

    public TrajetoManager(Context cntx)
    {
        // The solicitation setup is read once here, and every later method uses this same object
        // to learn the current ride ID and status.
        solObj   = SolicitacaoSetupObj.carregar(cntx);
        ctx      = cntx;
    }

    public void addPosition(GPSDataObj data)
    {
        // Without a ride ID there is nothing to attach the point to, and the getters below would
        // return null.
        if (Util.ehVazio(solObj.getSolicitacaoID())) return;

        String corridaID = solObj.getSolicitacaoID();

        // While the ride is in progress, the point goes to the in-progress route and to the GPX
        // file with code 2, and an unfinished accepted-leg route is stopped. Statuses other than
        // this one and ACEITO are ignored.
        if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))
        {
            trajetoEmAndamento = getTrajetoEmAndamento();
            if (!trajetoEmAndamento.finalizado)
            {
                trajetoEmAndamento.addPosition(data);
                Util.addPosicaoNoArquivoGPX(ctx, corridaID, 2, data);
            }
            if (trajetoAceito != null && !trajetoAceito.finalizado) trajetoAceito.parar();
        }
        else
        if (StatusSolicitacaoEnum.ACEITO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))
        {
            // For an accepted ride, the point goes to the accepted-leg route and to the GPX file
            // with code 1, unless that route is already finalized.
            trajetoAceito = getTrajetoAceito();
            if (!trajetoAceito.finalizado)
            {
                trajetoAceito.addPosition(data);
                Util.addPosicaoNoArquivoGPX(ctx, corridaID, 1, data);
            }
        }
    }

    public ArrayList<LatLng> obterTrajetoKalman()
    {
        // Returns null instead of creating a route, so no file or preference is touched here.
        if (Util.ehVazio(solObj.getSolicitacaoID())) return null;

        String id_corrida = solObj.getSolicitacaoID();

        if (trajetoEmAndamento != null && trajetoEmAndamento.getId_corrida().equals(id_corrida))
        {
            return trajetoEmAndamento.obterTrajetoKalman();
        }
        return null;
    }

    /**
     * Synchronized so that two callers seeing a new ride ID cannot each build and store a separate
     * route.
     */
    public synchronized TrajetoCorrida getTrajetoAceito()
    {
        if (Util.ehVazio(solObj.getSolicitacaoID())) return null;

        String id_corrida = solObj.getSolicitacaoID();

        // Delete old trajeto
        if (trajetoAceito == null || !trajetoAceito.getId_corrida().equals(id_corrida))
        {
            if (trajetoAceito != null)
            {
                // Goes through limparTrajeto, so besides clearing the old route it closes that
                // ride's GPX file and removes the stored ride ID before the new route is made.
                limparTrajeto(trajetoAceito.getId_corrida());
            }
			trajetoAceito = novoTrajetoCorrida(id_corrida, StatusSolicitacaoEnum.ACEITO);
        }

        return trajetoAceito;
    }

    public synchronized TrajetoCorrida getTrajetoEmAndamento()
    {
        if (Util.ehVazio(solObj.getSolicitacaoID())) return null;

        String id_corrida = solObj.getSolicitacaoID();

        // Delete old trajeto
        if (trajetoEmAndamento == null || !trajetoEmAndamento.getId_corrida().equals(id_corrida))
        {
            // Unlike the accepted leg, the old in-progress route is only cleared here, and its GPX
            // file is not closed.
            if (trajetoEmAndamento != null) trajetoEmAndamento.clear();
            trajetoEmAndamento = novoTrajetoCorrida(id_corrida, StatusSolicitacaoEnum.EM_ANDAMENTO);
        }

        return trajetoEmAndamento;
    }

    public String getTrajetoCodificado(StatusSolicitacaoEnum tipoTrecho)
    {
        TrajetoCorrida trajeto = null;

        // Compared by getData value. Any type other than ACEITO or EM_ANDAMENTO returns an empty
        // string without logging.
        if (StatusSolicitacaoEnum.ACEITO.getData().equals(tipoTrecho.getData()))
        {
            trajeto = getTrajetoAceito();
        }
        else
        if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(tipoTrecho.getData()))
        {
            trajeto = getTrajetoEmAndamento();
        }
        else return "";

        // trajeto is null only when the current ride ID is empty. That case is logged and an empty
        // string is returned, so callers never receive null.
        if (trajeto != null)
        {
            return trajeto.getEncodedPolyline();
        }

        CrashUtil.logException(new Exception("Não foi possível retornar encoded polyline, trajeto nulo"));
        return "";
    }

    public TrajetoCorrida novoTrajetoCorrida (String id_corrida, StatusSolicitacaoEnum trechoInicial)
    {
        CrashUtil.log("novoTrajetoCorrida(" + id_corrida + ", " + trechoInicial.getData() + ")");

        // Delete old trajeto if exists and create new one
        Util.iniciarArquivoGPX(ctx, solObj.getSolicitacaoID());

        // TRAJETO_HISTORICO
        SharedPreferences pref = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        // Holds the ID of the last ride a route was created for. If it names another ride, a
        // throwaway route for that ID is built only so it can be cleared.
        String prefTrajeto     = pref.getString(TRAJETO_HISTORICO, "");
        SharedPreferences.Editor editor = pref.edit();

        if (!Util.ehVazio(prefTrajeto) && !prefTrajeto.equals(id_corrida))
        {
            // limpar trajeto antigo
            new TrajetoCorrida(prefTrajeto, trechoInicial, ctx).clear();
        }

        // commit writes synchronously, so the new ID is stored before the route is returned.
        editor.putString(TRAJETO_HISTORICO, id_corrida);
        editor.commit();

        return new TrajetoCorrida(id_corrida, trechoInicial, ctx);
    }

    public void limparTrajeto(String id_corrida)
    {
    	CrashUtil.log("Limpando trajeto da OS " + id_corrida);

        // With no current ride ID the method stops after logging, leaving the routes in memory,
        // the GPX file and the preference untouched.
        if (Util.ehVazio(solObj.getSolicitacaoID())) return;

    	// Limpa somente o trajeto das variáveis em memória
        if (trajetoEmAndamento != null && trajetoEmAndamento.getId_corrida().equals(id_corrida))
        { // Limpa somente o trajeto
            trajetoEmAndamento.clear();
            trajetoEmAndamento = null;
        }
        // Both legs are checked because either may belong to the ride being cleared.
        if (trajetoAceito != null && trajetoAceito.getId_corrida().equals(id_corrida))
        { // Limpa somente o trajeto
            trajetoAceito.clear();
            trajetoAceito = null;
        }

        // Encerrar arquivo de rastreamento de trajeto
        Util.encerrarArquivoGPX(ctx, id_corrida);

        // TRAJETO_HISTORICO
        SharedPreferences pref = ctx.getSharedPreferences(TRAJETO_MANAGER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The stored ride ID is removed whatever ID was passed in, not only when it matches.
        editor.remove(TRAJETO_HISTORICO);
        editor.commit();
    }

    public String getCorridaGPX(String id_corrida)
	{
		// The file name is built from the TrajetoCorrida log prefix, the ride ID and ".txt".
		return Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_PREFIX + id_corrida + ".txt", ctx);
	}

    public String getLogCorrida(String id_corrida)
    {
        return Util.readFromFile(TrajetoCorrida.TXM_FILE_LOG_DEBUG_PREFIX + id_corrida + ".txt", ctx);
    }

    public GPSDataObj getCurrentKalmanLocation()
	{
    	String id_corrida = this.solObj.getSolicitacaoID();

		// Only the in-progress route of the current ride yields a position; every other case gives
		// null.
		if (trajetoEmAndamento != null && !Util.ehVazio(id_corrida) && trajetoEmAndamento.getId_corrida().equals(id_corrida))
		{
			return trajetoEmAndamento.getLastKalmanPosition();
		}
		return null;
	}
}
