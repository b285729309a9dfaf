/*
 * Tests the driver app's ride services end to end against the local server: a passenger request is
 * offered, accepted, moved through arrival and boarding events, priced, closed and recorded, and
 * then position, queue, area and route lookups are checked. Each helper builds a request object
 * and sends it through a service with a Resposta. It waits with aguardar, asserts success, and
 * returns the parsed object, so test bodies only check fields. The tests also read server state
 * through RotasCadastro and RotasCorridas to compare it with what the app received. Calls within a
 * test depend on order: checksums and queue positions reflect the calls made before them.
 */
package br.com.dravotro.taxi.drivermachine.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.dravotro.taxi.drivermachine.ApoioTeste;
import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterCorridaAtivaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.dravotro.taxi.drivermachine.servico.rota.BuscarRotaRunnable;
import br.com.dravotro.taxi.drivermachine.servico.rota.RotasObj;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ofertas, aceite, corrida em andamento, posição e rota, chamados pelos serviços do aplicativo
 * contra o servidor stand-in (stubs/server), que faz também o papel do
 * aplicativo do passageiro (RotasCorridas.solicitarCorrida).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosCorridaTest extends ApoioTeste {

    /**
     * App version sent in every acceptance request built by aceitar.
     */
    private static final String VERSAO = "15.12";

    /** Um segundo taxista da central; sem ele nos dados, cadastra um e o libera. */
    private static int segundoTaxista() throws IOException {
        // Returns the first registered driver whose id differs from TAXISTA; the registration
        // below runs only when no such driver is listed.
        for (Taxista t : RotasCadastro.taxistas()) {
            if (t.id != TAXISTA) {
                return t.id;
            }
        }
        JsonObject taxista = new JsonObject();
        taxista.addProperty("nome", "Carlos Pereira");
        taxista.addProperty("email", "carlos.pereira@central.com.br");
        taxista.addProperty("bandeira_id", 1);
        // The registration endpoint takes a multipart form whose field taxista holds the driver as
        // a JSON string.
        MultipartBody corpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("taxista", taxista.toString())
                .build();
        Request req = new Request.Builder()
                .url("http://127.0.0.1:" + ServidorFalso.PORTA_PADRAO + "/api/taxista/cadastrar")
                .post(corpo)
                .build();
        // try-with-resources closes the response, and a non-2xx status fails the test here rather
        // than at the lookup that follows.
        try (Response resp = new OkHttpClient().newCall(req).execute()) {
            assertTrue(resp.isSuccessful());
        }
        // Scans the driver list again, now expecting the newly registered driver to be there.
        for (Taxista t : RotasCadastro.taxistas()) {
            if (t.id != TAXISTA) {
                return t.id;
            }
        }
        // Reached only if registration returned success but no driver other than TAXISTA is
        // listed.
        throw new AssertionError("segundo taxista não foi cadastrado");
    }

    /**
     * Asks for the ride offers visible to taxistaId, with the token sent as user_id and the id
     * sent as a string; the result of chamar goes through sucesso before it is returned.
     */
    private static CorridasDisponiveisObj disponiveis(int taxistaId, String token) {
        CorridasDisponiveisObj req = new CorridasDisponiveisObj();
        req.setTaxista_id(String.valueOf(taxistaId));
        req.setUser_id(token);
        return sucesso(chamar(CorridasDisponiveisService::new, req));
    }

    /**
     * Linear search of the offer list by request id, compared as strings because CorridaJson ids
     * are strings; null means the request is not offered, which the post-acceptance check relies
     * on.
     */
    private static CorridasDisponiveisObj.CorridaJson ofertada(CorridasDisponiveisObj o, int solicitacaoId) {
        for (CorridasDisponiveisObj.CorridaJson c : o.getResponse().getDisponiveis()) {
            if (String.valueOf(solicitacaoId).equals(c.getId())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Accepts an offer as taxistaId with estadoAceite 0 and asserts that the reply succeeded for
     * the same request id; error popups are turned off, so a failure shows only as an assertion
     * with r.erro as its message.
     */
    private static AceitarCorridaObj aceitar(int taxistaId, String token, int solicitacaoId) {
        AceitarCorridaObj req = new AceitarCorridaObj();
        req.setId(String.valueOf(solicitacaoId));
        req.setUser_id(token);
        req.setTaxista_id(String.valueOf(taxistaId));
        req.setVersao(VERSAO);
        req.setEstadoAceite(0);
        Resposta r = new Resposta();
        AceitarCorridaService service = new AceitarCorridaService(app(), r);
        service.setShowErrorMessage(false);
        assertTrue(service.enviar(req));
        aguardar(r);
        AceitarCorridaObj o = (AceitarCorridaObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        assertEquals(String.valueOf(solicitacaoId), o.getId());
        return o;
    }

    /**
     * Sends a ride event code (A, C or E in these tests) with coordinates, always as TAXISTA with
     * TOKEN, and asserts that the reply echoes the same code.
     */
    private static RegistrarEventoCorridaTaxistaObj registrar(int solicitacaoId, String registro, double lat, double lng) {
        RegistrarEventoCorridaTaxistaObj req = new RegistrarEventoCorridaTaxistaObj();
        req.setUser_id(TOKEN);
        req.setId(String.valueOf(solicitacaoId));
        req.setTaxista_id(String.valueOf(TAXISTA));
        req.setRegistro(registro);
        req.setLat(lat);
        req.setLng(lng);
        Resposta r = new Resposta();
        assertTrue(new RegistrarEventoCorridaTaxistaService(app(), r).enviar(req));
        aguardar(r);
        RegistrarEventoCorridaTaxistaObj o = (RegistrarEventoCorridaTaxistaObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        assertEquals(registro, o.getRegistro());
        return o;
    }

    /**
     * Queries status for one request, picks that request out of the response by id, and asserts
     * that it is present, so callers can read its checksum, last event and status.
     */
    private static StatusCorridaTaxistaObj.StatusCorridaJson status(int solicitacaoId) {
        StatusCorridaTaxistaObj req = new StatusCorridaTaxistaObj(TOKEN, String.valueOf(TAXISTA), String.valueOf(solicitacaoId), null);
        Resposta r = new Resposta();
        StatusCorridaTaxistaService service = new StatusCorridaTaxistaService(app(), r);
        service.setShowErrorMessage(false);
        assertTrue(service.enviar(req));
        aguardar(r);
        StatusCorridaTaxistaObj o = (StatusCorridaTaxistaObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        StatusCorridaTaxistaObj.StatusCorridaJson s = o.getResponse().getSolicitacao(String.valueOf(solicitacaoId));
        assertNotNull(s);
        return s;
    }

    @Test
    public void ofertaAceiteCorridaEFinalizacao() {
        // Logs in before any service call; the rest of the test follows the id returned by
        // novaCorrida.
        logar(TAXISTA, TOKEN);
        int id = novaCorrida();

        // A solicitação do passageiro é ofertada ao taxista livre.
        CorridasDisponiveisObj lista = disponiveis(TAXISTA, TOKEN);
        // The offer list must carry tempoListaDisponiveis, and the new request must appear in it
        // with its pickup and destination addresses.
        assertNotNull(lista.getResponse().getTempoListaDisponiveis());
        CorridasDisponiveisObj.CorridaJson oferta = ofertada(lista, id);
        assertNotNull("corrida " + id + " ofertada", oferta);
        assertEquals("Praça da Sé, 100", oferta.getEndereco_partida());
        assertEquals("Avenida Paulista, 1578", oferta.getEndereco_desejado());
        // A fresh request carries exactly one event with a timestamp, and its estimate exceeds 2
        // km with a positive driver earning.
        assertEquals(1, oferta.getEventoSolicitacaos().length);
        assertNotNull(oferta.getEventoSolicitacaos()[0].getData_hora());
        assertTrue(oferta.getEstimativa_km() > 2);
        assertTrue(oferta.getValor_ganho() > 0);

        // O aceite dá a corrida ao taxista.
        AceitarCorridaObj aceite = aceitar(TAXISTA, TOKEN, id);
        // VITORIA means this driver won the request; right after acceptance the request status is
        // A.
        assertEquals(AceitarCorridaObj.StatusAceiteEnum.VITORIA, aceite.getResponse().getStatusAceite());
        DetalhesCorridaJson dados = aceite.getResponse().getDados_solicitacao();
        assertEquals(String.valueOf(id), dados.getId());
        assertEquals("A", dados.getStatusSolicitacao().getStatus());
        assertEquals("Marina Albuquerque", dados.getNome_passageiro());
        assertNotNull(dados.getBandeira_chamada());
        assertNotNull(dados.getTarifaCategoria());
        // The fare category delivered with the acceptance is used again later to recompute the
        // fare on the app side.
        assertTrue(dados.getTarifaCategoria().hasTarifaCategoria());
        // Once accepted, the request no longer appears in the same driver's offer list.
        assertFalse("não é mais ofertada", ofertada(disponiveis(TAXISTA, TOKEN), id) != null);

        // A corrida ativa é a aceita.
        ObterCorridaAtivaTaxistaObj ativaReq = new ObterCorridaAtivaTaxistaObj(TOKEN, String.valueOf(TAXISTA));
        Resposta ra = new Resposta();
        new ObterCorridaAtivaTaxistaService(app(), false, ra).enviar(ativaReq);
        aguardar(ra);
        ObterCorridaAtivaTaxistaObj ativa = (ObterCorridaAtivaTaxistaObj) ra.obj;
        assertTrue(ativa.isSuccess());
        assertEquals(1, ativa.getResponse().getQtdSolicitacoes());
        assertEquals(String.valueOf(id), ativa.getResponse().getSolicitacoes()[0].getId());

        // Eventos: nas proximidades, chegada e embarque; o status e o checksum acompanham.
        String checksumAceite = status(id).getChecksum();
        // Trace: event A near the pickup keeps status A; event C at the pickup also keeps A but
        // becomes the latest registroCorrida; only event E moves the status to E.
        RegistrarEventoCorridaTaxistaObj a = registrar(id, "A", -23.5500, -46.6345);
        assertEquals("A", a.getResponse().getStatus_solicitacao().getStatus());
        RegistrarEventoCorridaTaxistaObj c = registrar(id, "C", LAT_SE, LNG_SE);
        assertEquals("A", c.getResponse().getStatus_solicitacao().getStatus());
        StatusCorridaTaxistaObj.StatusCorridaJson aposChegada = status(id);
        assertEquals("C", aposChegada.getRegistroCorrida().getRegistro());
        assertNotEquals(checksumAceite, aposChegada.getChecksum());
        RegistrarEventoCorridaTaxistaObj e = registrar(id, "E", LAT_SE, LNG_SE);
        assertEquals("E", e.getResponse().getStatus_solicitacao().getStatus());
        StatusCorridaTaxistaObj.StatusCorridaJson emAndamento = status(id);
        assertEquals("E", emAndamento.getStatusSolicitacao_status());
        assertNotEquals(aposChegada.getChecksum(), emAndamento.getChecksum());

        // Fechamento do trajeto: o valor sai da tarifa da central.
        FinalizarTrajetoObj trajeto = new FinalizarTrajetoObj();
        trajeto.setId(String.valueOf(id));
        trajeto.setUser_id(TOKEN);
        trajeto.setTaxista_id(String.valueOf(TAXISTA));
        trajeto.setDistancia(5200);
        trajeto.setDuracao(14);
        trajeto.setTempo_parado(2);
        trajeto.setValor(20f);
        trajeto.setLat(LAT_PAULISTA);
        trajeto.setLng(LNG_PAULISTA);
        // The server does not echo the app's 20; the expected value is recomputed from the
        // central's tariff.
        Resposta rt = new Resposta();
        assertTrue(new FinalizarTrajetoCorridaService(app(), rt).enviar(trajeto));
        aguardar(rt);
        FinalizarTrajetoObj fechado = (FinalizarTrajetoObj) rt.obj;
        assertNotNull(fechado);
        assertTrue(rt.erro, fechado.isSuccess());
        JsonObject tarifa = RotasCadastro.central().getAsJsonObject("tarifa");
        // Expected fare = max(bandeirada + 5.2·valor_km + 14·valor_minuto + 2·valor_minuto_parado,
        // valor_minimo); for example, bandeirada 5, valor_km 2, valor_minuto 0.5 and
        // valor_minuto_parado 0.3 give 5 + 10.4 + 7 + 0.6 = 23.0, which beats a minimum of 10.
        double esperado = Math.max(tarifa.get("bandeirada").getAsDouble()
                        + 5.2 * tarifa.get("valor_km").getAsDouble()
                        + 14 * tarifa.get("valor_minuto").getAsDouble()
                        + 2 * tarifa.get("valor_minuto_parado").getAsDouble(),
                tarifa.get("valor_minimo").getAsDouble());
        // Both valor and valorIntegral must equal the computed fare within 0.01; distance and
        // duration come back unchanged.
        assertEquals(esperado, fechado.getResponse().getValor(), 0.01);
        assertEquals(esperado, fechado.getResponse().getValorIntegral(), 0.01);
        assertEquals(5200, fechado.getResponse().getDistancia(), 0.5);
        assertEquals(14, fechado.getResponse().getDuracao());
        // Sem valor prefixado (corrida pós-calculada), o aplicativo fica com o valor do próprio taxímetro.
        assertFalse(fechado.getResponse().isSubstituirValorPrefixado());
        // O mesmo valor que o taxímetro do aplicativo calcula com a tarifa recebida.
        assertEquals(esperado, dados.getTarifaCategoria().calcularValorCorrida(5200, 14, 2, 0), 0.01);

        // Finalização: a corrida fica gravada para o histórico e os ganhos.
        FinalizarCorridaObj fim = new FinalizarCorridaObj();
        // Closing the ride sends the fare returned by the trajectory step, turned into a string,
        // together with the destination coordinates.
        fim.setUser_id(TOKEN);
        fim.getSolicitacao().setId(String.valueOf(id));
        fim.getSolicitacao().setTaxista_id(String.valueOf(TAXISTA));
        fim.getSolicitacao().setValor_corrida(String.valueOf(fechado.getResponse().getValor()));
        fim.getSolicitacao().setLat_destino(LAT_PAULISTA);
        fim.getSolicitacao().setLng_destino(LNG_PAULISTA);
        Resposta rf = new Resposta();
        assertTrue(new FinalizarCorridaService(app(), rf).enviar(fim));
        aguardar(rf);
        FinalizarCorridaObj finalizada = (FinalizarCorridaObj) rf.obj;
        assertNotNull(finalizada);
        assertTrue(rf.erro, finalizada.isSuccess());
        // Status F is read directly from the server's ride store here, and again through the app's
        // status service at the end.
        assertEquals("F", RotasCorridas.statusCorrida(id));
        JsonObject gravada = null;
        // Scans the driver's finished rides for this id; if the id appeared twice, the last match
        // would be kept.
        for (JsonObject f : RotasCorridas.corridasFinalizadas(TAXISTA)) {
            if (f.get("id").getAsInt() == id) {
                gravada = f;
            }
        }
        assertNotNull(gravada);
        assertEquals(esperado, gravada.get("valor").getAsDouble(), 0.01);
        assertEquals("Praça da Sé, 100", gravada.get("endereco_partida").getAsString());
        // The record keeps the computed fare, the pickup address and a positive long timestamp.
        assertTrue(gravada.get("data_hora").getAsLong() > 0);
        assertEquals("F", status(id).getStatusSolicitacao_status());
    }

    @Test
    public void posicaoDaAreaEFila() throws IOException {
        // The first position falls inside the centre area, with accuracy 8, elapsed time 1200 and
        // flow H.
        logar(TAXISTA, TOKEN);
        TaxiPosicaoObj p = new TaxiPosicaoObj();
        p.setTaxista_id(String.valueOf(TAXISTA));
        p.setUser_id(TOKEN);
        p.setLatitude(-23.5480);
        p.setLongitude(-46.6350);
        p.setAcuracia(8f);
        p.setTempoDecorrido(1200);
        p.setFluxo("H");
        Resposta r = new Resposta();
        TaxiPosicaoService service = new TaxiPosicaoService(app(), r);
        service.setShowProgress(false);
        assertTrue(service.enviar(p));
        aguardar(r);
        TaxiPosicaoObj o = (TaxiPosicaoObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        // Inside the area the reply names the support point and gives area id 11 and queue
        // position pf 1 for the first driver there; tc and tn come back as 20 and 30.
        assertEquals("PA Centro", o.getResponse().getPa());
        assertEquals("11", o.getResponse().getArea_id());
        assertEquals("1", o.getResponse().getPf());
        assertEquals("20", o.getResponse().getTc());
        assertEquals("30", o.getResponse().getTn());
        // The reported latitude is stored on the driver record kept by the server.
        Taxista t = RotasCadastro.taxista(TAXISTA);
        assertEquals(-23.5480, t.latitude, 1e-9);

        // Um segundo taxista que chega à mesma área fica atrás na fila.
        int outro = segundoTaxista();
        logar(outro, "token-outro");
        // The same request object is reused, with only id, token and coordinates changed, so
        // accuracy, elapsed time and flow carry over.
        p.setTaxista_id(String.valueOf(outro));
        p.setUser_id("token-outro");
        p.setLatitude(-23.5470);
        p.setLongitude(-46.6300);
        Resposta r2 = new Resposta();
        new TaxiPosicaoService(app(), r2).enviar(p);
        aguardar(r2);
        TaxiPosicaoObj o2 = (TaxiPosicaoObj) r2.obj;
        assertEquals("PA Centro", o2.getResponse().getPa());
        // Queue position 2 puts this driver behind TAXISTA, whose position was sent first.
        assertEquals("2", o2.getResponse().getPf());

        // Os vértices da área, pedidos quando a área muda.
        TaxiVerticeObj v = new TaxiVerticeObj();
        // Vertices are requested for the area id returned with the first position; the area must
        // have four vertices.
        v.setTaxista_id(String.valueOf(TAXISTA));
        v.setArea_id(o.getResponse().getArea_id());
        v.setUser_id(TOKEN);
        Resposta rv = new Resposta();
        new TaxiVerticeService(app(), rv).enviar(v);
        aguardar(rv);
        TaxiVerticeObj vertices = (TaxiVerticeObj) rv.obj;
        assertTrue(vertices.isSuccess());
        assertEquals(4, vertices.getResponse().getVertices().length);

        // Fora de qualquer área não há ponto de apoio nem fila.
        p.setTaxista_id(String.valueOf(TAXISTA));
        p.setUser_id(TOKEN);
        // These coordinates are outside every area, and TAXISTA logs in again after the second
        // driver's login; the reply still succeeds but has null pa and area_id.
        p.setLatitude(-23.6000);
        p.setLongitude(-46.7000);
        logar(TAXISTA, TOKEN);
        Resposta r3 = new Resposta();
        new TaxiPosicaoService(app(), r3).enviar(p);
        aguardar(r3);
        TaxiPosicaoObj o3 = (TaxiPosicaoObj) r3.obj;
        assertTrue(o3.isSuccess());
        assertNull(o3.getResponse().getPa());
        assertNull(o3.getResponse().getArea_id());
    }

    @Test
    public void rotaEntreDoisPontos() {
        Resposta r = new Resposta();
        // run is called directly on the test thread instead of starting a thread, so the Resposta
        // is already filled when it returns; GPSDataObj takes longitude first, then latitude.
        new BuscarRotaRunnable(new GPSDataObj(LNG_SE, LAT_SE), new GPSDataObj(LNG_PAULISTA, LAT_PAULISTA), app(), r).run();
        assertTrue(r.chegou);
        assertNull(r.erro);
        RotasObj rota = (RotasObj) r.obj;
        // codErro 0 marks success; the shortest route exceeds 2000, and the longest route is
        // strictly longer in both distance and duration than the shortest.
        assertEquals(0, rota.getCodErro());
        assertTrue(rota.getDistanciaMinima() > 2000);
        assertTrue(rota.getDistanciaMaxima() > rota.getDistanciaMinima());
        assertTrue(rota.getDuracaoMaxima() > rota.getDuracaoMinima());
    }
}
