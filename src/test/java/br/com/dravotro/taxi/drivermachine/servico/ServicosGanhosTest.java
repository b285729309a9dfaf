package br.com.dravotro.taxi.drivermachine.servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.dravotro.taxi.drivermachine.ApoioTeste;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.MchPayRubricaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.AreaDinamicaVerticesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.AreasDinamicasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.dravotro.taxi.drivermachine.obj.json.EstatisticasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ResumoGanhosObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView.FiltroPeriodo;
import br.com.dravotro.taxi.servidor.RotasGanhos;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Os serviços do painel, ganhos, histórico, créditos, áreas dinâmicas e avaliações, chamados como
 * o aplicativo os chama, contra o servidor stand-in (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicosGanhosTest extends ApoioTeste {

    private static final double DELTA = 0.001;

    // ---- chamadas pelos serviços do aplicativo ----

    private static SaldoObj saldoGanhos(String taxistaId, FiltroPeriodo periodo) {
        return saldo(false, taxistaId, periodo);
    }

    private static SaldoObj saldoCreditos(String taxistaId, FiltroPeriodo periodo) {
        return saldo(true, taxistaId, periodo);
    }

    private static SaldoObj saldo(boolean creditos, String taxistaId, FiltroPeriodo periodo) {
        SaldoObj obj = new SaldoObj();
        obj.setTaxista_id(taxistaId);
        obj.setPeriodo(periodo);
        SaldoObj o = sucesso(creditos ? chamar(ObterSaldoCreditosService::new, obj) : chamar(ObterSaldoGanhosService::new, obj));
        assertEquals(periodo, o.getPeriodo());
        return o;
    }

    private static ResumoGanhosObj resumoGanhos(String taxistaId, FiltroPeriodo periodo) {
        ResumoGanhosObj obj = new ResumoGanhosObj();
        obj.setTaxista_id(taxistaId);
        obj.setPeriodo(periodo);
        obj.setUser_id("token-ganhos");
        ResumoGanhosObj o = sucesso(chamar(ResumoGanhosService::new, obj));
        assertEquals(periodo.getSigla(), o.getPeriodo());
        return o;
    }

    private static ObterPendentesObj pendentes(String taxistaId) {
        ObterPendentesObj obj = new ObterPendentesObj();
        obj.setTaxista_id(taxistaId);
        ObterPendentesObj o = sucesso(chamar(ObterAvaliacoesPendentesService::new, obj));
        return o;
    }

    private static ObterExtratoObj.ExtratoItem[] extrato(FiltroPeriodo periodo, Integer posicao, Integer qtd) {
        ObterExtratoObj obj = new ObterExtratoObj();
        obj.setTaxista_id("1");
        obj.setUser_id("token-extrato");
        obj.setPeriodo(periodo);
        if (posicao != null) {
            obj.setPosicao_partida(posicao);
            obj.setQtd(qtd);
        }
        Resposta r = posicao == null ? chamar(ObterExtratoCreditosService::new, obj) : chamar(ObterExtratoCreditosQuantidadeService::new, obj);
        ObterExtratoObj o = sucesso(r);
        assertNotNull(o.getResponse().getExtrato());
        return o.getResponse().getExtrato();
    }

    // ---- preparação direto no servidor ----

    /** Um taxista novo (sem ganhos nem créditos), cadastrado pelo serviço do aplicativo, logado e livre. */
    private static String novoTaxista() {
        TratarCadastrarTaxistaObj cadastrado = sucesso(chamar(TratarCadastrarTaxistaService::new, novoCadastro("ganhos" + System.nanoTime() + "@central.com.br", "GNH1A23")));
        String id = cadastrado.getResponse().getId();
        logar(Integer.parseInt(id), "token-ganhos");
        return id;
    }

    /** taxa_central_percentual de servidor/dados_ganhos.json. */
    private static double percentualTaxa() {
        InputStream in = RotasGanhos.class.getResourceAsStream("/servidor/dados_ganhos.json");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonObject("config").get("taxa_central_percentual").getAsDouble();
    }

    // ---- testes ----

    @Test
    public void ganhosDoPeriodoSomamAsCorridasFinalizadas() throws IOException {
        String taxistaId = novoTaxista();
        assertEquals(0, saldoGanhos(taxistaId, FiltroPeriodo.HOJE).getResponse().getSaldo_periodo(), DELTA);
        assertEquals(0, saldoGanhos(taxistaId, FiltroPeriodo.ESTE_MES).getResponse().getSaldo_periodo(), DELTA);

        int corridaId = corridaFinalizada(Integer.parseInt(taxistaId), "token-ganhos", "Rua Augusta, 1500", "30.00");
        double taxa = Math.round(30.00 * percentualTaxa()) / 100.0;
        double liquido = 30.00 - taxa;

        // Hoje e este mês contam a corrida; o mês passado não.
        SaldoObj.SaldoResponse hoje = saldoGanhos(taxistaId, FiltroPeriodo.HOJE).getResponse();
        assertEquals(liquido, hoje.getSaldo_periodo(), DELTA);
        assertEquals(0, hoje.getSaldo_anterior(), DELTA);
        assertEquals(Integer.valueOf(1), hoje.getQuantidade());
        assertEquals(2, hoje.getResumo().length);
        assertEquals(MchPayRubricaEnum.RUBRICA_PGTO_PRESENCIAL, hoje.getResumo()[0].getRubricaEnum());
        assertEquals(30.00, hoje.getResumo()[0].getSaldo(), DELTA);
        assertEquals(MchPayRubricaEnum.RUBRICA_TAXA_CENTRAL, hoje.getResumo()[1].getRubricaEnum());
        assertEquals(-taxa, hoje.getResumo()[1].getSaldo(), DELTA);
        assertEquals(liquido, saldoGanhos(taxistaId, FiltroPeriodo.ESTE_MES).getResponse().getSaldo_periodo(), DELTA);
        SaldoObj.SaldoResponse mesPassado = saldoGanhos(taxistaId, FiltroPeriodo.ULTIMO_MES).getResponse();
        assertEquals(0, mesPassado.getSaldo_periodo(), DELTA);
        assertEquals(0, mesPassado.getResumo().length);

        // O resumo do gráfico: um dia hoje, todos os dias no mês, com a corrida no dia de hoje.
        String dataHoje = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        ResumoGanhosObj.ResumoGanhosJson resumoHoje = resumoGanhos(taxistaId, FiltroPeriodo.HOJE).getResponse();
        assertEquals(liquido, resumoHoje.getSaldoGanhosPeriodo(), DELTA);
        assertEquals(Integer.valueOf(1), resumoHoje.getQuantidade_corridas());
        assertEquals(1, resumoHoje.getResumo().length);
        assertEquals(dataHoje, resumoHoje.getResumo()[0].getData());
        assertEquals(dataHoje, resumoHoje.getPeriodoInicio());
        ResumoGanhosObj.ResumoGanhosJson resumoMes = resumoGanhos(taxistaId, FiltroPeriodo.ESTE_MES).getResponse();
        assertEquals(liquido, resumoMes.getSaldoGanhosPeriodo(), DELTA);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), resumoMes.getResumo().length);
        double somaDias = 0;
        for (ResumoGanhosObj.ResumoGanhos dia : resumoMes.getResumo()) {
            somaDias += dia.getValor();
            if (!dataHoje.equals(dia.getData())) {
                assertEquals(0, dia.getValor(), DELTA);
            }
        }
        assertEquals(liquido, somaDias, DELTA);

        // A taxa da corrida paga em dinheiro sai dos créditos; o painel mostra os dois saldos.
        assertEquals(-taxa, saldoCreditos(taxistaId, FiltroPeriodo.HOJE).getResponse().getSaldo_periodo(), DELTA);
        EstatisticasObj estatisticasReq = new EstatisticasObj();
        estatisticasReq.setTaxista_id(taxistaId);
        estatisticasReq.setUser_id("token-ganhos");
        EstatisticasObj estatisticas = sucesso(chamar(EstatisticasService::new, estatisticasReq));
        assertEquals(liquido, estatisticas.getResponse().getSaldoGanhos(), DELTA);
        assertEquals(-taxa, estatisticas.getResponse().getSaldoCreditos(), DELTA);
        assertEquals(Integer.valueOf(1), estatisticas.getResponse().getQuantidade_corridas_hoje());

        // O histórico do mês traz a corrida.
        Calendar agora = Calendar.getInstance();
        HistoricoCorridasFinalizadasObj historico = sucesso(chamar(HistoricoCorridasFinalizadasService::new, new HistoricoCorridasFinalizadasObj("token-ganhos", taxistaId,
                String.valueOf(agora.get(Calendar.MONTH) + 1), String.valueOf(agora.get(Calendar.YEAR)))));
        assertEquals(1, historico.getResponse().size());
        assertEquals(String.valueOf(corridaId), historico.getResponse().get(0).getId());
        assertEquals("Rua Augusta, 1500", historico.getResponse().get(0).getEndereco_partida());
    }

    @Test
    public void creditosPorPeriodoEExtratoPaginado() {
        RotasGanhos.registrarOperacaoCredito(1, "Recarga via PIX", 20.00);
        RotasGanhos.registrarOperacaoCredito(1, "Saque para conta PIX", -5.00);
        RotasGanhos.registrarOperacaoCredito(1, "Bônus de teste", 2.50);
        RotasGanhos.registrarOperacaoCredito(1, "Recarga via cartão de crédito", 7.00);

        // Somas esperadas a partir dos lançamentos guardados (os estornados não contam).
        long inicioHoje = inicioDeHoje().getTimeInMillis();
        Calendar mes = inicioDeHoje();
        mes.set(Calendar.DAY_OF_MONTH, 1);
        long inicioMes = mes.getTimeInMillis();
        double somaHoje = 0;
        double somaMes = 0;
        double antesDoMes = 0;
        int lancamentosHoje = 0;
        List<JsonObject> operacoes = RotasGanhos.operacoesCredito(1);
        for (JsonObject op : operacoes) {
            long quando = op.get("data_hora").getAsLong();
            if (quando >= inicioHoje) {
                lancamentosHoje++;
            }
            if (op.get("estornado").getAsBoolean()) {
                continue;
            }
            double valor = op.get("valor").getAsDouble();
            if (quando >= inicioHoje) {
                somaHoje += valor;
            }
            if (quando >= inicioMes) {
                somaMes += valor;
            } else {
                antesDoMes += valor;
            }
        }
        assertTrue(lancamentosHoje >= 4);

        SaldoObj.SaldoResponse hoje = saldoCreditos("1", FiltroPeriodo.HOJE).getResponse();
        assertEquals(somaHoje, hoje.getSaldo_periodo(), DELTA);
        SaldoObj.SaldoResponse esteMes = saldoCreditos("1", FiltroPeriodo.ESTE_MES).getResponse();
        assertEquals(somaMes, esteMes.getSaldo_periodo(), DELTA);
        assertEquals(antesDoMes, esteMes.getSaldo_anterior(), DELTA);
        assertNotNull(esteMes.getMetodoRecargaSaque());
        assertTrue(esteMes.getMetodoRecargaSaque().getExibirRecarga());
        assertEquals(3, esteMes.getJwt().split("\\.").length);

        // O extrato de hoje, do mais recente ao mais antigo, e uma página dele.
        ObterExtratoObj.ExtratoItem[] completo = extrato(FiltroPeriodo.HOJE, null, null);
        assertEquals(lancamentosHoje, completo.length);
        assertEquals("Recarga via cartão de crédito", completo[0].getNome());
        assertEquals(7.00f, completo[0].getValor(), DELTA);
        assertFalse(completo[0].getEstornado());

        ObterExtratoObj.ExtratoItem[] pagina = extrato(FiltroPeriodo.HOJE, 1, 2);
        assertEquals(2, pagina.length);
        for (int i = 0; i < pagina.length; i++) {
            assertEquals(completo[i + 1].getNome(), pagina[i].getNome());
            assertEquals(completo[i + 1].getData_hora(), pagina[i].getData_hora());
            assertEquals(completo[i + 1].getValor(), pagina[i].getValor());
        }
        assertEquals("Bônus de teste", pagina[0].getNome());
        assertEquals("Saque para conta PIX", pagina[1].getNome());

        // Depois do fim não há mais página.
        assertEquals(0, extrato(FiltroPeriodo.HOJE, completo.length, 25).length);
    }

    @Test
    public void npsEnviadoSomeDasPendencias() {
        if (RotasGanhos.avaliacoesNps(1).isEmpty()) {
            // O taxista 1 tem corridas bastantes e ainda não respondeu.
            assertTrue(pendentes("1").getResponse().isNps_mostrar());
        }

        // Sem nota e sem recusa a resposta é recusada pelo servidor.
        EnviarAvaliacaoNPSObj semNota = new EnviarAvaliacaoNPSObj();
        semNota.setTaxistaId("1");
        semNota.setNegado(false);
        Resposta r0 = chamar(EnviarAvaliacaoNPSService::new, semNota);
        assertEquals("nota - Escolha uma nota de 0 a 10", r0.erro);

        EnviarAvaliacaoNPSObj nps = new EnviarAvaliacaoNPSObj();
        nps.setTaxistaId("1");
        nps.setNegado(false);
        nps.setNota(9);
        nps.setJustificativa("A central atende bem");
        sucesso(chamar(EnviarAvaliacaoNPSService::new, nps));

        List<JsonObject> respostas = RotasGanhos.avaliacoesNps(1);
        JsonObject ultima = respostas.get(respostas.size() - 1);
        assertEquals(9, ultima.get("nota").getAsInt());
        assertEquals("A central atende bem", ultima.get("justificativa").getAsString());
        assertFalse(ultima.get("negado").getAsBoolean());

        assertFalse(pendentes("1").getResponse().isNps_mostrar());

        // Fechar o convite de avaliação do aplicativo também o tira das pendências.
        RegistrarAcaoAppReviewObj acao = new RegistrarAcaoAppReviewObj();
        acao.setTaxista_id("1");
        acao.setAcao(RegistrarAcaoAppReviewService.ACOES.FECHAR.name());
        sucesso(chamar(RegistrarAcaoAppReviewService::new, acao));
        assertFalse(pendentes("1").getResponse().getAppReview().isMostrar());
    }

    @Test
    public void areasDinamicasPertoDoTaxista() {
        AreasDinamicasObj obj = new AreasDinamicasObj();
        obj.setTaxista_id("1");
        obj.setUser_id("token-areas");
        obj.setLatitude(-23.5614);
        obj.setLongitude(-46.6559);
        AreasDinamicasObj areas = sucesso(chamar(BuscarAreasDinamicasService::new, obj));
        assertEquals(60, areas.getResponse().getTempoPolling());
        boolean paulista = false;
        for (AreasDinamicasObj.AreaAtiva a : areas.getResponse().getAreasAtivas()) {
            // A área de Campinas fica longe demais de São Paulo.
            assertFalse(a.getTag(), "campinas_centro".equals(a.getTag()));
            if ("sp_paulista".equals(a.getTag())) {
                paulista = true;
                assertEquals(1.3, a.getFatorDinamica(), DELTA);
            }
        }
        assertTrue(paulista);

        AreaDinamicaVerticesObj verticesReq = new AreaDinamicaVerticesObj();
        verticesReq.setTaxista_id("1");
        verticesReq.setUser_id("token-areas");
        verticesReq.setTag("sp_paulista");
        AreaDinamicaVerticesObj vertices = sucesso(chamar(BuscarAreaDinamicaVerticesService::new, verticesReq));
        assertEquals("sp_paulista", vertices.getResponse().getTag());
        assertEquals(4, vertices.getResponse().getVertices().length);
        assertEquals(-23.5540, vertices.getResponse().getVertices()[0][0], DELTA);
    }
}
