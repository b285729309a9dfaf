package br.com.dravotro.taxi.drivermachine.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.dravotro.taxi.drivermachine.obj.json.Conversa;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarTrajetoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaMensagensObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterCorridaAtivaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TaxiVerticeObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.ListaConversasService;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.ListaMensagensService;
import br.com.dravotro.taxi.drivermachine.servico.rota.BuscarRotaRunnable;
import br.com.dravotro.taxi.drivermachine.servico.rota.RotasObj;
import br.com.dravotro.taxi.servidor.RotasCadastro;
import br.com.dravotro.taxi.servidor.RotasCorridas;
import br.com.dravotro.taxi.servidor.RotasStatus;
import br.com.dravotro.taxi.servidor.ServidorFalso;
import br.com.dravotro.taxi.servidor.Taxista;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.Serializable;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ofertas, aceite, corrida em andamento, cancelamento, posição, chat e rota, chamados pelos
 * serviços do aplicativo contra o servidor stand-in (stubs/server), que faz também o papel do
 * aplicativo do passageiro (RotasCorridas.solicitarCorrida).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosCorridaTest {

    private static final long TEMPO_LIMITE_MS = 15000;
    private static final int TAXISTA = 1;
    private static final String TOKEN = "token-corridas";
    private static final String VERSAO = "15.12";

    /** Partida na Praça da Sé (área "PA Centro") e destino na Avenida Paulista. */
    private static final double LAT_PARTIDA = -23.5503;
    private static final double LNG_PARTIDA = -46.6340;
    private static final double LAT_DESTINO = -23.5614;
    private static final double LNG_DESTINO = -46.6559;

    /** O que o callback de um serviço recebeu. */
    private static class Resposta implements ICallbackIncompletePost {
        volatile boolean chegou;
        volatile String erro;
        volatile Serializable obj;
        volatile Throwable falha;

        @Override
        public void callback(String erro, Serializable obj) {
            this.erro = erro;
            this.obj = obj;
            this.chegou = true;
        }

        @Override
        public void onIncompletePost(Throwable throwable) {
            this.falha = throwable;
            this.chegou = true;
        }
    }

    @BeforeClass
    public static void iniciarServidor() throws IOException {
        ServidorFalso.iniciar();
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Roda a fila da thread principal (onde os callbacks são entregues) até a condição valer. */
    private static void aguardar(String descricao, BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + TEMPO_LIMITE_MS;
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado: " + descricao, System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static Resposta aguardar(Resposta r) {
        aguardar("resposta do serviço", () -> r.chegou);
        assertNull("falha de comunicação: " + r.falha, r.falha);
        return r;
    }

    /**
     * Entra como o taxista no aparelho (TaxiSetupObj e token) e o deixa logado e livre no servidor.
     */
    private static void logar(int taxistaId, String token) {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(ctx());
        taxiObj.setTaxistaID(String.valueOf(taxistaId));
        taxiObj.setLogado(true);
        taxiObj.salvar(ctx());
        FcmConfigObj fcm = FcmConfigObj.carregar(ctx());
        fcm.setToken(token);
        fcm.salvar(ctx());

        Taxista t = RotasCadastro.taxista(taxistaId);
        assertNotNull("taxista " + taxistaId + " no servidor", t);
        synchronized (ServidorFalso.get()) {
            t.logado = true;
            t.token = token;
            RotasStatus.definir(t, RotasStatus.LIVRE);
        }
    }

    /** Um segundo taxista da central; sem ele nos dados, cadastra um e o libera. */
    private static int segundoTaxista() throws IOException {
        for (Taxista t : RotasCadastro.taxistas()) {
            if (t.id != TAXISTA) {
                return t.id;
            }
        }
        JsonObject taxista = new JsonObject();
        taxista.addProperty("nome", "Carlos Pereira");
        taxista.addProperty("email", "carlos.pereira@central.com.br");
        taxista.addProperty("bandeira_id", 1);
        MultipartBody corpo = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("taxista", taxista.toString())
                .build();
        Request req = new Request.Builder()
                .url("http://127.0.0.1:" + ServidorFalso.PORTA_PADRAO + "/api/taxista/cadastrar")
                .post(corpo)
                .build();
        try (Response resp = new OkHttpClient().newCall(req).execute()) {
            assertTrue(resp.isSuccessful());
        }
        for (Taxista t : RotasCadastro.taxistas()) {
            if (t.id != TAXISTA) {
                return t.id;
            }
        }
        throw new AssertionError("segundo taxista não foi cadastrado");
    }

    private static int novaCorrida() {
        return RotasCorridas.solicitarCorrida(LAT_PARTIDA, LNG_PARTIDA, "Praça da Sé, 100", "Sé",
                LAT_DESTINO, LNG_DESTINO, "Avenida Paulista, 1578", "Bela Vista",
                "Marina Albuquerque", "11987650001", null);
    }

    private static CorridasDisponiveisObj disponiveis(int taxistaId, String token) {
        CorridasDisponiveisObj req = new CorridasDisponiveisObj();
        req.setTaxista_id(String.valueOf(taxistaId));
        req.setUser_id(token);
        Resposta r = new Resposta();
        assertTrue(new CorridasDisponiveisService(ctx(), r).enviar(req));
        aguardar(r);
        CorridasDisponiveisObj o = (CorridasDisponiveisObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        return o;
    }

    private static CorridasDisponiveisObj.CorridaJson ofertada(CorridasDisponiveisObj o, int solicitacaoId) {
        for (CorridasDisponiveisObj.CorridaJson c : o.getResponse().getDisponiveis()) {
            if (String.valueOf(solicitacaoId).equals(c.getId())) {
                return c;
            }
        }
        return null;
    }

    private static AceitarCorridaObj aceitar(int taxistaId, String token, int solicitacaoId) {
        AceitarCorridaObj req = new AceitarCorridaObj();
        req.setId(String.valueOf(solicitacaoId));
        req.setUser_id(token);
        req.setTaxista_id(String.valueOf(taxistaId));
        req.setVersao(VERSAO);
        req.setEstadoAceite(0);
        Resposta r = new Resposta();
        AceitarCorridaService service = new AceitarCorridaService(ctx(), r);
        service.setShowErrorMessage(false);
        assertTrue(service.enviar(req));
        aguardar(r);
        AceitarCorridaObj o = (AceitarCorridaObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        assertEquals(String.valueOf(solicitacaoId), o.getId());
        return o;
    }

    private static RegistrarEventoCorridaTaxistaObj registrar(int solicitacaoId, String registro, double lat, double lng) {
        RegistrarEventoCorridaTaxistaObj req = new RegistrarEventoCorridaTaxistaObj();
        req.setUser_id(TOKEN);
        req.setId(String.valueOf(solicitacaoId));
        req.setTaxista_id(String.valueOf(TAXISTA));
        req.setRegistro(registro);
        req.setLat(lat);
        req.setLng(lng);
        Resposta r = new Resposta();
        assertTrue(new RegistrarEventoCorridaTaxistaService(ctx(), r).enviar(req));
        aguardar(r);
        RegistrarEventoCorridaTaxistaObj o = (RegistrarEventoCorridaTaxistaObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        assertEquals(registro, o.getRegistro());
        return o;
    }

    private static StatusCorridaTaxistaObj.StatusCorridaJson status(int solicitacaoId) {
        StatusCorridaTaxistaObj req = new StatusCorridaTaxistaObj(TOKEN, String.valueOf(TAXISTA), String.valueOf(solicitacaoId), null);
        Resposta r = new Resposta();
        StatusCorridaTaxistaService service = new StatusCorridaTaxistaService(ctx(), r);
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
        logar(TAXISTA, TOKEN);
        int id = novaCorrida();

        // A solicitação do passageiro é ofertada ao taxista livre.
        CorridasDisponiveisObj lista = disponiveis(TAXISTA, TOKEN);
        assertNotNull(lista.getResponse().getTempoListaDisponiveis());
        CorridasDisponiveisObj.CorridaJson oferta = ofertada(lista, id);
        assertNotNull("corrida " + id + " ofertada", oferta);
        assertEquals("Praça da Sé, 100", oferta.getEndereco_partida());
        assertEquals("Avenida Paulista, 1578", oferta.getEndereco_desejado());
        assertEquals(1, oferta.getEventoSolicitacaos().length);
        assertNotNull(oferta.getEventoSolicitacaos()[0].getData_hora());
        assertTrue(oferta.getEstimativa_km() > 2);
        assertTrue(oferta.getValor_ganho() > 0);

        // O aceite dá a corrida ao taxista.
        AceitarCorridaObj aceite = aceitar(TAXISTA, TOKEN, id);
        assertEquals(AceitarCorridaObj.StatusAceiteEnum.VITORIA, aceite.getResponse().getStatusAceite());
        DetalhesCorridaJson dados = aceite.getResponse().getDados_solicitacao();
        assertEquals(String.valueOf(id), dados.getId());
        assertEquals("A", dados.getStatusSolicitacao().getStatus());
        assertEquals("Marina Albuquerque", dados.getNome_passageiro());
        assertNotNull(dados.getBandeira_chamada());
        assertNotNull(dados.getTarifaCategoria());
        assertTrue(dados.getTarifaCategoria().hasTarifaCategoria());
        assertFalse("não é mais ofertada", ofertada(disponiveis(TAXISTA, TOKEN), id) != null);

        // A corrida ativa é a aceita.
        ObterCorridaAtivaTaxistaObj ativaReq = new ObterCorridaAtivaTaxistaObj(TOKEN, String.valueOf(TAXISTA));
        Resposta ra = new Resposta();
        new ObterCorridaAtivaTaxistaService(ctx(), false, ra).enviar(ativaReq);
        aguardar(ra);
        ObterCorridaAtivaTaxistaObj ativa = (ObterCorridaAtivaTaxistaObj) ra.obj;
        assertTrue(ativa.isSuccess());
        assertEquals(1, ativa.getResponse().getQtdSolicitacoes());
        assertEquals(String.valueOf(id), ativa.getResponse().getSolicitacoes()[0].getId());

        // Eventos: nas proximidades, chegada e embarque; o status e o checksum acompanham.
        String checksumAceite = status(id).getChecksum();
        RegistrarEventoCorridaTaxistaObj a = registrar(id, "A", -23.5500, -46.6345);
        assertEquals("A", a.getResponse().getStatus_solicitacao().getStatus());
        RegistrarEventoCorridaTaxistaObj c = registrar(id, "C", LAT_PARTIDA, LNG_PARTIDA);
        assertEquals("A", c.getResponse().getStatus_solicitacao().getStatus());
        StatusCorridaTaxistaObj.StatusCorridaJson aposChegada = status(id);
        assertEquals("C", aposChegada.getRegistroCorrida().getRegistro());
        assertNotEquals(checksumAceite, aposChegada.getChecksum());
        RegistrarEventoCorridaTaxistaObj e = registrar(id, "E", LAT_PARTIDA, LNG_PARTIDA);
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
        trajeto.setLat(LAT_DESTINO);
        trajeto.setLng(LNG_DESTINO);
        Resposta rt = new Resposta();
        assertTrue(new FinalizarTrajetoCorridaService(ctx(), rt).enviar(trajeto));
        aguardar(rt);
        FinalizarTrajetoObj fechado = (FinalizarTrajetoObj) rt.obj;
        assertNotNull(fechado);
        assertTrue(rt.erro, fechado.isSuccess());
        JsonObject tarifa = RotasCadastro.central().getAsJsonObject("tarifa");
        double esperado = Math.max(tarifa.get("bandeirada").getAsDouble()
                        + 5.2 * tarifa.get("valor_km").getAsDouble()
                        + 14 * tarifa.get("valor_minuto").getAsDouble()
                        + 2 * tarifa.get("valor_minuto_parado").getAsDouble(),
                tarifa.get("valor_minimo").getAsDouble());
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
        fim.setUser_id(TOKEN);
        fim.getSolicitacao().setId(String.valueOf(id));
        fim.getSolicitacao().setTaxista_id(String.valueOf(TAXISTA));
        fim.getSolicitacao().setValor_corrida(String.valueOf(fechado.getResponse().getValor()));
        fim.getSolicitacao().setLat_destino(LAT_DESTINO);
        fim.getSolicitacao().setLng_destino(LNG_DESTINO);
        Resposta rf = new Resposta();
        assertTrue(new FinalizarCorridaService(ctx(), rf).enviar(fim));
        aguardar(rf);
        FinalizarCorridaObj finalizada = (FinalizarCorridaObj) rf.obj;
        assertNotNull(finalizada);
        assertTrue(rf.erro, finalizada.isSuccess());
        assertEquals("F", RotasCorridas.statusCorrida(id));
        JsonObject gravada = null;
        for (JsonObject f : RotasCorridas.corridasFinalizadas(TAXISTA)) {
            if (f.get("id").getAsInt() == id) {
                gravada = f;
            }
        }
        assertNotNull(gravada);
        assertEquals(esperado, gravada.get("valor").getAsDouble(), 0.01);
        assertEquals("Praça da Sé, 100", gravada.get("endereco_partida").getAsString());
        assertTrue(gravada.get("data_hora").getAsLong() > 0);
        assertEquals("F", status(id).getStatusSolicitacao_status());
    }

    @Test
    public void cancelamentoPeloTaxista() {
        logar(TAXISTA, TOKEN);
        int id = novaCorrida();
        assertNotNull(ofertada(disponiveis(TAXISTA, TOKEN), id));
        assertEquals(AceitarCorridaObj.StatusAceiteEnum.VITORIA, aceitar(TAXISTA, TOKEN, id).getResponse().getStatusAceite());

        // Os motivos que a tela oferece.
        Resposta rm = new Resposta();
        new MotivoCancelamentoTaxistaService(ctx(), rm).enviar(new MotivoCancelamentoObj());
        aguardar(rm);
        MotivoCancelamentoObj motivos = (MotivoCancelamentoObj) rm.obj;
        assertNotNull(motivos);
        assertTrue(motivos.isSuccess());
        assertTrue(motivos.getResponse().length >= 2);
        String motivoId = motivos.getResponse()[0].getId();

        // Com o passageiro a bordo, o servidor pede confirmação.
        registrar(id, "C", LAT_PARTIDA, LNG_PARTIDA);
        registrar(id, "E", LAT_PARTIDA, LNG_PARTIDA);
        CancelarCorridaTaxiObj req = new CancelarCorridaTaxiObj();
        req.setId(String.valueOf(id));
        req.setUser_id(TOKEN);
        req.setTaxista_id(String.valueOf(TAXISTA));
        req.setMotivo_cancelamento_id(motivoId);
        req.setConfirmouMensagemCancelamento(false);
        Resposta r1 = new Resposta();
        CancelarCorridaTaxiService service = new CancelarCorridaTaxiService(ctx(), r1);
        service.setShowErrorMessage(false);
        service.enviar(req);
        aguardar(r1);
        CancelarCorridaTaxiObj pedeConfirmacao = (CancelarCorridaTaxiObj) r1.obj;
        assertFalse(pedeConfirmacao.isSuccess());
        assertEquals("confirmou_mensagem_cancelamento", pedeConfirmacao.getValidationErrors()[0].getField());
        assertEquals("E", status(id).getStatusSolicitacao_status());

        // Confirmado, a corrida é cancelada com o motivo escolhido.
        req.setConfirmouMensagemCancelamento(true);
        Resposta r2 = new Resposta();
        CancelarCorridaTaxiService service2 = new CancelarCorridaTaxiService(ctx(), r2);
        service2.setShowErrorMessage(false);
        service2.enviar(req);
        aguardar(r2);
        CancelarCorridaTaxiObj cancelada = (CancelarCorridaTaxiObj) r2.obj;
        assertTrue(r2.erro, cancelada.isSuccess());
        assertEquals(String.valueOf(id), cancelada.getId());

        StatusCorridaTaxistaObj.StatusCorridaJson s = status(id);
        assertEquals("C", s.getStatusSolicitacao_status());
        assertEquals(motivoId, s.getMotivoCancelamento().getId());
        assertEquals("T", s.getReponsavelCancelamento());
        assertEquals("C", RotasCorridas.statusCorrida(id));
    }

    @Test
    public void posicaoDaAreaEFila() throws IOException {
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
        TaxiPosicaoService service = new TaxiPosicaoService(ctx(), r);
        service.setShowProgress(false);
        assertTrue(service.enviar(p));
        aguardar(r);
        TaxiPosicaoObj o = (TaxiPosicaoObj) r.obj;
        assertNotNull(o);
        assertTrue(r.erro, o.isSuccess());
        assertEquals("PA Centro", o.getResponse().getPa());
        assertEquals("11", o.getResponse().getArea_id());
        assertEquals("1", o.getResponse().getPf());
        assertEquals("20", o.getResponse().getTc());
        assertEquals("30", o.getResponse().getTn());
        Taxista t = RotasCadastro.taxista(TAXISTA);
        assertEquals(-23.5480, t.latitude, 1e-9);

        // Um segundo taxista que chega à mesma área fica atrás na fila.
        int outro = segundoTaxista();
        logar(outro, "token-outro");
        p.setTaxista_id(String.valueOf(outro));
        p.setUser_id("token-outro");
        p.setLatitude(-23.5470);
        p.setLongitude(-46.6300);
        Resposta r2 = new Resposta();
        new TaxiPosicaoService(ctx(), r2).enviar(p);
        aguardar(r2);
        TaxiPosicaoObj o2 = (TaxiPosicaoObj) r2.obj;
        assertEquals("PA Centro", o2.getResponse().getPa());
        assertEquals("2", o2.getResponse().getPf());

        // Os vértices da área, pedidos quando a área muda.
        TaxiVerticeObj v = new TaxiVerticeObj();
        v.setTaxista_id(String.valueOf(TAXISTA));
        v.setArea_id(o.getResponse().getArea_id());
        v.setUser_id(TOKEN);
        Resposta rv = new Resposta();
        new TaxiVerticeService(ctx(), rv).enviar(v);
        aguardar(rv);
        TaxiVerticeObj vertices = (TaxiVerticeObj) rv.obj;
        assertTrue(vertices.isSuccess());
        assertEquals(4, vertices.getResponse().getVertices().length);

        // Fora de qualquer área não há ponto de apoio nem fila.
        p.setTaxista_id(String.valueOf(TAXISTA));
        p.setUser_id(TOKEN);
        p.setLatitude(-23.6000);
        p.setLongitude(-46.7000);
        logar(TAXISTA, TOKEN);
        Resposta r3 = new Resposta();
        new TaxiPosicaoService(ctx(), r3).enviar(p);
        aguardar(r3);
        TaxiPosicaoObj o3 = (TaxiPosicaoObj) r3.obj;
        assertTrue(o3.isSuccess());
        assertNull(o3.getResponse().getPa());
        assertNull(o3.getResponse().getArea_id());
    }

    @Test
    public void segundoAceiteDaMesmaCorridaPerde() throws IOException {
        int outro = segundoTaxista();
        logar(outro, "token-outro");
        logar(TAXISTA, TOKEN);
        int id = novaCorrida();

        // Ofertada aos dois taxistas livres.
        assertNotNull(ofertada(disponiveis(TAXISTA, TOKEN), id));
        assertNotNull(ofertada(disponiveis(outro, "token-outro"), id));

        AceitarCorridaObj primeiro = aceitar(TAXISTA, TOKEN, id);
        assertEquals(AceitarCorridaObj.StatusAceiteEnum.VITORIA, primeiro.getResponse().getStatusAceite());

        AceitarCorridaObj segundo = aceitar(outro, "token-outro", id);
        assertEquals(AceitarCorridaObj.StatusAceiteEnum.DERROTA, segundo.getResponse().getStatusAceite());
        assertNotNull(segundo.getResponse().getMessage());
        assertNull(segundo.getResponse().getDados_solicitacao());
        assertNull(ofertada(disponiveis(outro, "token-outro"), id));

        // Libera o primeiro taxista para os outros testes.
        RotasCorridas.cancelarPeloPassageiro(id);
        assertEquals("C", status(id).getStatusSolicitacao_status());
        assertEquals("C", status(id).getReponsavelCancelamento());
    }

    @Test
    public void conversaComACentral() {
        logar(TAXISTA, TOKEN);
        RotasCorridas.enviarMensagem(TAXISTA, null, "Bom dia, motorista");

        ListaConversasObj req = new ListaConversasObj();
        req.setTaxista_id(String.valueOf(TAXISTA));
        Resposta r = new Resposta();
        new ListaConversasService(ctx(), r).enviar(req);
        aguardar(r);
        ListaConversasObj conversas = (ListaConversasObj) r.obj;
        assertTrue(conversas.isSuccess());
        Conversa privativa = null;
        for (Conversa c : conversas.getResponse()) {
            if (!c.isGrupo() && privativa == null) {
                privativa = c;
            }
        }
        assertNotNull(privativa);

        ListaMensagensObj msgReq = new ListaMensagensObj();
        msgReq.setConversa_id(privativa.getId());
        msgReq.setTaxista_id(String.valueOf(TAXISTA));
        msgReq.setUltima("0");
        Resposta rm = new Resposta();
        new ListaMensagensService(ctx(), rm).enviar(msgReq);
        aguardar(rm);
        ListaMensagensObj mensagens = (ListaMensagensObj) rm.obj;
        assertTrue(mensagens.isSuccess());
        assertTrue(mensagens.getResponse().length >= 1);
        assertEquals("Bom dia, motorista", mensagens.getResponse()[mensagens.getResponse().length - 1].tx);
        assertFalse(mensagens.getResponse()[mensagens.getResponse().length - 1].eu);
    }

    @Test
    public void rotaEntreDoisPontos() {
        Resposta r = new Resposta();
        new BuscarRotaRunnable(new GPSDataObj(LNG_PARTIDA, LAT_PARTIDA), new GPSDataObj(LNG_DESTINO, LAT_DESTINO), ctx(), r).run();
        assertTrue(r.chegou);
        assertNull(r.erro);
        RotasObj rota = (RotasObj) r.obj;
        assertEquals(0, rota.getCodErro());
        assertTrue(rota.getDistanciaMinima() > 2000);
        assertTrue(rota.getDistanciaMaxima() > rota.getDistanciaMinima());
        assertTrue(rota.getDuracaoMaxima() > rota.getDuracaoMinima());
    }
}
