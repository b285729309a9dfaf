/*
 * Sends the driver's current position to the server on each polling tick and applies the server's
 * reply to the saved position setup. execute picks a GPS fix, first the best fix and then the
 * current GPS data. It skips the send when GPS is off, or when the location is simulated and fake
 * GPS is not allowed. While a request id is set, it prefers the Kalman-filtered location. The
 * shared reply callback stores the support point, queue, interval and area fields; when the area
 * id changes it fetches that area's vertices, which can in turn query pending rides.
 * getTimeWaitingNextPolling picks the next interval from the server values that reply saved.
 */
package br.com.dravotro.taxi.drivermachine.obj.GCM.Polling;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.GCM.MessageController;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasPendentesService;
import br.com.dravotro.taxi.drivermachine.servico.RegistrarErroService;
import br.com.dravotro.taxi.drivermachine.servico.TaxiPosicaoService;
import br.com.dravotro.taxi.drivermachine.servico.TaxiVerticeService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoManager;

import java.io.Serializable;

public class SE_TaxiPosicao extends ServiceExecutor {
    
    /**
     * Fallback interval of 30000 ms with no accepted order, used when the server has sent no
     * positive interval.
     */
    private static final int TIME_WAITING_UNTIL_NEXT_POLLING_NO_ORDER = 1000 * 30;
    /**
     * Fallback interval of 20000 ms while an order is accepted.
     */
    private static final int TIME_WAITING_UNTIL_NEXT_POLLING_ORDER_ACCEPTED = 1000 * 20;
    private static final long UM_MINUTO = 1000 * 60;
    private TaxiPosicaoService service;
    private TaxiVerticeService serviceVertice;
    /**
     * Holds the position reply from the latest chamarTaxiVerticeService call; the vertex callback
     * reads it when the vertex reply arrives.
     */
    private TaxiPosicaoObj ultimaPosicaoVertice;
    private boolean geoLocOK = false;
    private GPSDataObj gpsDataObj = new GPSDataObj();
    private LocationGooglePlayRetriever locRet;
    /**
     * Static, so every instance shares it; it is set just before each send and compared against
     * DOIS_MINUTOS in execute.
     */
    private static long ultimaTentativaEnvio;
    /**
     * When non-empty, it is sent once as the user id in place of the config token and then
     * cleared.
     */
    private static String nextToken;

    /**
     * Gets the shared location retriever and starts retrieval at construction, so a fix can be
     * gathered before the first execute.
     */
    public SE_TaxiPosicao(Context context) {
        super(context);
        locRet = LocationGooglePlayRetriever.getInstance(context);
        locRet.startRetrieval();
    }

    public Double longitude;
    public Double latitude;

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    private static boolean running;
    /**
     * Runs super.execute first, which reloads any missing setup objects and stamps lastHit, then
     * builds one position message and hands it to the service. Error paths that set running to
     * false also return without sending.
     */
    @Override
    public void execute() {
        super.execute();
        if (this.locRet == null){
            this.locRet = LocationGooglePlayRetriever.getInstance(context);
        }

        gpsDataObj = locRet.getBestFix();
        
        if (gpsDataObj == null) {
            gpsDataObj = locRet.getCurrentGPSData();
            if (gpsDataObj == null) {
                RegistrarErroService.registrar(context, "Posicao", "GpsDataObj nulo");
                return;
            } else {
                gpsDataObj.addFluxo("I");
            }
        } else {
            gpsDataObj.addFluxo("H");
        }

        // Pedir um novo pulso de GPS.
        locRet.startRetrieval();
        // A partir do Android M, o mock é verificado no próprio objeto retornado pelo GPS.
        boolean isMock = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? ManagerUtil.isMockLocationOn(context) : gpsDataObj.isMock();
        // A disabled GPS is reported first. A mock fix is refused only when fake GPS is not
        // permitted.
        if (!locRet.isGPSEnabled(context) || (!Util.getPermiteFakeGPS(context) && isMock)) {
            if (!locRet.isGPSEnabled(context)) {
                RegistrarErroService.registrar(context, "Posicao", "Gps desativado");
            } else if (isMock) {
                RegistrarErroService.registrar(context, "Posicao", "Localização simulada");
            }

            running = false;
            return;
        }

        if (running) {
            // DOIS_MINUTOS is 120000 ms. At 90000 ms since the last send this logs and returns; at
            // 130000 ms the flag is cleared and the send goes ahead.
            long diffTime = SystemClock.elapsedRealtime() - ultimaTentativaEnvio;
            if (diffTime <= DOIS_MINUTOS) {
                CrashUtil.logException(new Exception("Refazendo requisição com menos de 2 minutos"));
                return;
            } else {
                running = false;
            }
        }

        // Validity is judged on the raw fix before any Kalman swap, so an invalid raw fix stops
        // the send even when a valid Kalman location exists.
        geoLocOK = !Util.invalidPosition(gpsDataObj.getLongitude(), gpsDataObj.getLatitude());
        // A Kalman location replaces the fix only while a request id is set and only when its
        // coordinates are valid.
        if (!Util.ehVazio(solObj.getSolicitacaoID())) {
            GPSDataObj kalmanGpsDataObj = TrajetoManager.getInstance(this.context).getCurrentKalmanLocation();
            if (kalmanGpsDataObj != null) {
                if (!Util.invalidPosition(kalmanGpsDataObj.getLongitude(), kalmanGpsDataObj.getLatitude())) {
                    String msg = "Trocando: " + gpsDataObj.toString() + " => " + kalmanGpsDataObj.toString();
                    CrashUtil.log(msg);

                    gpsDataObj = kalmanGpsDataObj;
                    gpsDataObj.addFluxo("K");
                }
            }
        }

        if (geoLocOK) {
            // Stamped before sending; this is the time execute compares against on the next call.
            ultimaTentativaEnvio = SystemClock.elapsedRealtime();
            final UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(context);
            TaxiPosicaoObj objPosicao = new TaxiPosicaoObj();
            objPosicao.setTaxista_id(taxiSetupObj.getTaxistaID());
            if (!Util.ehVazio(nextToken)) {
                objPosicao.setUser_id(nextToken);
                nextToken = null;
            } else {
                objPosicao.setUser_id(confObj.getToken());
            }
            objPosicao.setLatitude(gpsDataObj.getLatitude());
            objPosicao.setLongitude(gpsDataObj.getLongitude());
            objPosicao.setAcuracia(gpsDataObj.getAcuracia());
            //Se não tiver velocidade é melhor enviar nulo.
            if (gpsDataObj.hasVelocidade()) {
                objPosicao.setVelocidade(gpsDataObj.getVelocidade());
            }
            // Velocity is set only when the fix has one, so the field otherwise keeps the object's
            // default.
            objPosicao.setTempoDecorrido(gpsDataObj.getQuando());

            String fluxo = gpsDataObj.getFluxo();
            // Keeps the last 100 characters. A 130-character fluxo becomes substring(30, 130).
            if (fluxo.length() > 100) {
                int indexStart = fluxo.length() - 100;
                int indexEnd = fluxo.length();
                fluxo = fluxo.substring(indexStart, indexEnd);
            }
            objPosicao.setFluxo(fluxo);

            // km and sec come from the request only when its status equals ACEITO; any other
            // status sends "0". With no request or no status, both fields are left unset.
            if (solObj.getSolicitacao() != null) {
                if (solObj.getSolicitacao().getStatusSolicitacao() != null) {
                    String statusSolicitacao = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
                    if (StatusSolicitacaoEnum.ACEITO.getData().equals(statusSolicitacao)) {
                        objPosicao.setKm(solObj.getKm());
                        objPosicao.setSec(solObj.getSec());
                    } else {
                        objPosicao.setKm("0");
                        objPosicao.setSec("0");
                    }
                }
            }

            // Passa adiante os dados para o servidor.
            if (service == null) {
                // The service and its callback are built once per instance. The callback loads
                // the saved setup on each reply, so it writes to the latest saved setup.
                service = new TaxiPosicaoService(context, new ICallback() {
                    @Override
                    public void callback(String mensagem, Serializable objRetorno) {
                        // Any reply, good or bad, clears running.
                        running = false;
                        final UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(context);
                        if (objRetorno != null) {
                            TaxiPosicaoObj obj = (TaxiPosicaoObj) objRetorno;
                            // Only a successful reply updates and saves the setup; a reply with no
                            // response body clears the setup instead.
                            if (obj.isSuccess() == true) {
                                Util.dlog("GEOLOC ENVIADOS");
                                objSetup.setUltima_tentativa_ok(Util.getCurrentDate());
                                if (obj.getResponse() != null) {
                                    MessageController mCtrl = MessageController.getInstance(context);
                                    objSetup.setPontoApoio(Util.getSafeString(obj.getResponse().getPa()));
                                    objSetup.setPosicaoFilaPA(Util.getSafeString(obj.getResponse().getPf()));
                                    objSetup.setTextoPunicao(Util.getSafeString(obj.getResponse().getAvt()));
                                    objSetup.setPreferenciaPA(obj.getResponse().getPreferencia());
                                    // Both setters receive the same preferencia value from the
                                    // response.
                                    objSetup.setTravadoPA(obj.getResponse().getPreferencia());
                                    // SE ÁREA MUDOU, COLOCAR NO OBJETO A ÁREA ATUAL.
                                    String areaIDServidor = obj.getResponse().getArea_id();
                                    String areaID = objSetup.getAreaId();

                                    // An example with saved id "12": server "15" stores "15" and
                                    // fetches the vertices; server "12" changes nothing; server
                                    // null clears both the area and the id.
                                    if (areaIDServidor != null && !areaIDServidor.equals(areaID)) {
                                        objSetup.setAreaId(areaIDServidor);
                                        chamarTaxiVerticeService(obj);
                                    }

                                    if (areaIDServidor == null) {
                                        objSetup.setAreaAtual(null);
                                        objSetup.setAreaId(null);
                                    }

                                    // tc and tn are in seconds; getTimeWaitingNextPolling
                                    // multiplies them by 1000.
                                    Integer tcWait = Util.getSafeInteger(obj.getResponse().getTc());
                                    Integer tnWait = Util.getSafeInteger(obj.getResponse().getTn());
                                    objSetup.setIntervaloPollingPosicaoTaxiComCorrida(tcWait);
                                    objSetup.setIntervaloPollingPosicaoTaxiSemCorrida(tnWait);
                                    // The credit notice is copied only when present, so an absent
                                    // value keeps the previous one.
                                    if (obj.getResponse().getAviso_credito() != null) {
                                        taxiSetupObj.setAviso_credito(obj.getResponse().getAviso_credito());
                                    }
                                    mCtrl.notificationFromPollingArrived(obj);
                                } else {
                                    objSetup.clear();
                                }
                                objSetup.salvarMensageriaPALogs(context);
                            }
                            // The outer callback gets every non-null reply, failed ones included,
                            // but not a null reply.
                            if (callback != null) {
                                callback.callback(mensagem, objRetorno);
                            }
                        } else {
                            // A null reply means the send failed. The elapsed-realtime stamp tags
                            // both the logged message and the crash key.
                            long timeout = SystemClock.elapsedRealtime();
                            if (!Util.ehVazio(mensagem)) {
                                CrashUtil.log(mensagem);
                                RegistrarErroService.registrar(context, "Posicao", "Erro ao enviar a posição (" + timeout + "): " + mensagem);
                            } else {
                                RegistrarErroService.registrar(context, "Posicao", "Erro ao enviar a posição (" + timeout + ")");
                            }
                            CrashUtil.setLong("Exception", timeout);
                            CrashUtil.logException(new Exception("Erro ao enviar a posição."));
                        }
                    }
                });
            }
            // Position sends run in the background with no progress UI.
            service.setShowProgress(false);

            // The attempt date is saved before sending, so it is recorded even when enviar fails.
            objSetup.setUltima_tentativa(Util.getCurrentDate());
            objSetup.salvarMensageriaPALogs(context);

            // A false return means the request was not sent, so running is cleared here because
            // the callback is not relied on for this path.
            boolean enviou = service.enviar(objPosicao);
            if (enviou == false) {
                CrashUtil.log(getClass().getSimpleName() + ": Erro ao tentar enviar a posição: " + service.getMensagemFalha());
                RegistrarErroService.registrar(context, "Posicao", "Erro ao tentar enviar a posição: " + service.getMensagemFalha());
                running = false;
            }
        } else {
            RegistrarErroService.registrar(context, "Posicao", "Lat/Lng inválida");
            running = false;
        }
    }

    /**
     * Stores the reply for the callback, builds the vertex service once, then requests the
     * vertices for the area id in that reply.
     */
    private void chamarTaxiVerticeService(final TaxiPosicaoObj objPosicao) {
        ultimaPosicaoVertice = objPosicao;
        if (serviceVertice == null) {
            final MessageController mCtrl = MessageController.getInstance(context);
            final UltimaPosicaoSetupObj objSetup = UltimaPosicaoSetupObj.carregar(context);
            // Built once, so the callback keeps the objSetup and mCtrl from the first call, while
            // the position reply is taken from the latest call.
            serviceVertice = new TaxiVerticeService(context, new ICallback() {
                @Override
                public void callback(String mensagem, Serializable objRetorno) {
                    // Read at reply time, so two quick area changes both use the second position
                    // reply.
                    final TaxiPosicaoObj objPosicao = ultimaPosicaoVertice;

                    if (objRetorno != null) {
                        TaxiVerticeObj obj = (TaxiVerticeObj) objRetorno;
                        if (obj.isSuccess() == true) {
                            // The area is kept only when the reply succeeded, a support point name
                            // exists, and at least one vertex came back. Every other branch clears
                            // the area and the area id.
                            if (objPosicao.getResponse().getPa() != null) {

                                // A non-empty vertex list plays the area-change sound, stores the
                                // vertices and then checks pending rides for the new support
                                // point.
                                if (obj.getResponse().getVertices() != null && obj.getResponse().getVertices().length > 0) {

                                    // Avisa que mudou a área.
                                    ManagerUtil.playMudaArea(context);
                                    objSetup.setAreaAtual(obj.getResponse().getVertices());
                                    // CHAMAR O CORRIDAS PENDENTES SE O PA MUDAR.
                                    chamarCorridasPendentesService(objPosicao, mCtrl);
                                } else {
                                    objSetup.setAreaAtual(null);
                                    objSetup.setAreaId(null);
                                }
                            } else {
                                objSetup.setAreaAtual(null);
                                objSetup.setAreaId(null);
                            }
                        } else {
                            objSetup.setAreaAtual(null);
                            objSetup.setAreaId(null);
                        }
                    } else {
                        objSetup.setAreaAtual(null);
                        objSetup.setAreaId(null);
                    }
                }
            });
        }
        TaxiVerticeObj objVertice = new TaxiVerticeObj();
        objVertice.setTaxista_id(taxiSetupObj.getTaxistaID());
        // The area id comes from the position reply and not from objSetup.
        objVertice.setArea_id(objPosicao.getResponse().getArea_id());
        objVertice.setUser_id(confObj.getToken());

        boolean enviou = serviceVertice.enviar(objVertice);
        if (enviou == false) {
            RegistrarErroService.registrar(context, "Vertice", "Erro ao tentar obter os vértices da área: " + serviceVertice.getMensagemFalha());
        }
    }

    /**
     * Builds a new pending-rides service on each call. It reads the token and driver id fresh from
     * storage rather than from the instance fields.
     */
    private void chamarCorridasPendentesService(final TaxiPosicaoObj objPosicao, final MessageController mCtrl) {
        CorridasPendentesService service = new CorridasPendentesService(context, new ICallback() {
            @Override
            public void callback(String mensagem, Serializable objRetorno) {
                if (objRetorno != null) {
                    CorridasPendentesObj obj = (CorridasPendentesObj) objRetorno;
                    if (obj.isSuccess() == true) {
                        CorridasPendentesObj.CorridaPendenteJson[] pendentes = obj.getResponse().getPendentes();
                        if (pendentes != null && pendentes.length > 0) {
                            for (CorridasPendentesObj.CorridaPendenteJson pendente : pendentes) {
                                // Each pending ride whose area name equals the support point name
                                // plays a beep and forwards the whole reply. Two matches give two
                                // beeps and two notifications.
                                if (objPosicao.getResponse().getPa().equals(pendente.getArea_nome())) {
                                    ManagerUtil.playBipSolicitacaoPendente(context);
                                    mCtrl.notificationFromPollingArrived(objRetorno);
                                }
                            }
                        }
                    }
                }
            }
        });

        CorridasPendentesObj objCorridasPendentes = new CorridasPendentesObj();
        objCorridasPendentes.setUser_id(FcmConfigObj.carregar(context).getToken());
        objCorridasPendentes.setTaxista_id(TaxiSetupObj.carregar(context).getTaxistaID());

        service.enviar(objCorridasPendentes);
    }

    /**
     * With an accepted order it uses the saved tc, otherwise the saved tn, each times 1000. For
     * example, tc 15 gives 15000 ms. When the value is null or not positive, it falls back to
     * 20000 or 30000 ms.
     */
    @Override
    public int getTimeWaitingNextPolling() {
        UltimaPosicaoSetupObj setupPosicao = UltimaPosicaoSetupObj.carregar(context);
        return solObj.isOrderAccepted() ?
                setupPosicao != null && setupPosicao.getIntervaloPollingPosicaoTaxiComCorrida() != null && setupPosicao.getIntervaloPollingPosicaoTaxiComCorrida() > 0 ?
                        setupPosicao.getIntervaloPollingPosicaoTaxiComCorrida() * 1000 :
                        TIME_WAITING_UNTIL_NEXT_POLLING_ORDER_ACCEPTED
                :
                setupPosicao != null && setupPosicao.getIntervaloPollingPosicaoTaxiSemCorrida() != null && setupPosicao.getIntervaloPollingPosicaoTaxiSemCorrida() > 0 ?
                        setupPosicao.getIntervaloPollingPosicaoTaxiSemCorrida() * 1000 :
                        TIME_WAITING_UNTIL_NEXT_POLLING_NO_ORDER;
    }
}
