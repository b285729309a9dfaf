/*
 * STAND-IN (servidor da central): rotas do painel, histórico, ganhos, créditos, áreas dinâmicas e avaliações.
 * Os ganhos saem das corridas finalizadas (RotasCorridas.corridasFinalizadas), já sem a taxa da
 * central; os créditos, dos lançamentos guardados por taxista: os iniciais de
 * servidor/dados_ganhos.json, a taxa de cada corrida paga no presencial (lançada na primeira
 * consulta depois da finalização) e os que outras rotas registram (registrarOperacaoCredito).
 * As áreas dinâmicas e as regras das avaliações também vêm de dados_ganhos.json; as ações do
 * convite de avaliação e as respostas do NPS ficam guardadas e mudam o que as pendências respondem.
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RotasGanhos {

    private static final String FORMATO_DATA = "yyyy-MM-dd";
    private static final String FORMATO_DATA_HORA = "yyyy-MM-dd HH:mm:ss";

    /** Rubricas do resumo (MchPayRubricaEnum do aplicativo). */
    private static final int RUBRICA_PGTO_PRESENCIAL = 1;
    private static final int RUBRICA_FATURADAS = 2;
    private static final int RUBRICA_CARTAO_APP = 3;
    private static final int RUBRICA_TAXA_CENTRAL = 11;

    /** Tipos de pagamento (TipoPagamentoEnum do aplicativo): cartão pelo app e os faturados à empresa. */
    private static final String PAGAMENTO_CARTAO_APP = "A";
    private static final Set<String> PAGAMENTOS_FATURADOS = Set.of("T", "E", "V");

    /** Ações do convite para avaliar o aplicativo (RegistrarAcaoAppReviewService.ACOES). */
    private static final String ACAO_AVALIAR = "AVALIAR";
    private static final String ACAO_FECHAR = "FECHAR";

    /** Períodos do aplicativo (PeriodoView.FiltroPeriodo): sigla -> nome da constante; os dois são aceitos. */
    private static final Map<String, String> PERIODOS = Map.of(
            "H", "HOJE", "S", "ESTA_SEMANA", "A", "ULTIMA_SEMANA", "M", "ESTE_MES", "O", "ULTIMO_MES");

    private static JsonObject config;
    private static JsonArray areasDinamicas;
    /** Dados de cada taxista no arquivo (media_avaliacoes, corridas_anteriores). */
    private static final Map<Integer, JsonObject> perfis = new HashMap<>();
    private static final Map<Integer, List<CreditoOperacao>> operacoes = new HashMap<>();
    /** Corridas finalizadas já vistas por taxista (a taxa da central é lançada uma vez só). */
    private static final Map<Integer, Set<Integer>> corridasTarifadas = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> acoesAppReview = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> avaliacoesNps = new HashMap<>();
    private static int proximoIdOperacao;

    static void registrar(ServidorFalso s) {
        carregar();

        // Painel, ganhos e histórico de corridas.
        s.rota("/api/taxista/estatisticas", RotasGanhos::estatisticas);
        s.rota("/api/ganhos/resumo", RotasGanhos::resumoGanhos);
        s.rota("/api/ganhos/saldo", RotasGanhos::saldoGanhos);
        s.rota("/api/solicitacao/historico_finalizadas", RotasGanhos::historico);

        // Créditos e extrato.
        s.rota("/api/creditos/saldo", RotasGanhos::saldoCreditos);
        s.rota("/api/creditos/extrato", req -> extrato(req, false));
        s.rota("/api/creditos/extrato_quantidade", req -> extrato(req, true));
        s.rota("/api/creditos/pix", RotasGanhos::paginaPix);

        // Áreas dinâmicas.
        s.rota("/api/area_dinamica/ativas", RotasGanhos::areasAtivas);
        s.rota("/api/area_dinamica/vertices", RotasGanhos::verticesArea);

        // Avaliação do aplicativo e NPS.
        s.rota("/api/avaliacao/pendentes", RotasGanhos::avaliacoesPendentes);
        s.rota("/api/avaliacao/acao_app_review", RotasGanhos::acaoAppReview);
        s.rota("/api/avaliacao/nps", RotasGanhos::avaliacaoNps);
    }

    /**
     * Página PIX que a WebViewPixActivity abre: a recarga (operacao=R) mostra o código "copia e
     * cola" da operação identificada pelo hashApp; o saque (operacao=S) pede a chave PIX. O valor
     * digitado volta a esta página, que lança a operação nos créditos do taxista do jwt.
     */
    private static Object paginaPix(Requisicao req) {
        String hashApp = req.p("hashApp", "");
        boolean saque = "S".equals(req.p("operacao"));
        Double valor = req.decimal("valor");
        if (valor != null && valor > 0) {
            String jwt = new String(Base64.getUrlDecoder().decode(req.p("jwt", "").split("\\.")[1]), StandardCharsets.UTF_8);
            registrarOperacaoCredito(JsonParser.parseString(jwt).getAsJsonObject().get("taxista_id").getAsInt(),
                    saque ? "Saque via PIX" : "Recarga via PIX", saque ? -valor : valor);
            return ServidorFalso.html("<html><body><h3>" + (saque ? "Saque" : "Recarga") + " concluída</h3><p>Operação " + hashApp + "</p></body></html>");
        }
        String corpo = saque
                ? "<h3>Saque via PIX</h3><p>Informe a chave PIX que receberá o saque.</p>"
                + "<input name=\"chave\" placeholder=\"Chave PIX\">"
                : "<h3>Recarga via PIX</h3><p>Código copia e cola:</p><code>PIX-" + hashApp + "</code>";
        return ServidorFalso.html("<html><body><form>" + corpo + "<input name=\"valor\" placeholder=\"Valor\">"
                + "<input type=\"hidden\" name=\"operacao\" value=\"" + (saque ? "S" : "R") + "\">"
                + "<input type=\"hidden\" name=\"hashApp\" value=\"" + hashApp + "\">"
                + "<input type=\"hidden\" name=\"jwt\" value=\"" + req.p("jwt", "") + "\">"
                + "<button>Concluir</button></form><p>Operação " + hashApp + "</p></body></html>");
    }

    private static void carregar() {
        InputStream in = RotasGanhos.class.getResourceAsStream("/servidor/dados_ganhos.json");
        JsonObject dados = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        config = dados.getAsJsonObject("config");
        areasDinamicas = dados.getAsJsonArray("areas_dinamicas");
        perfis.clear();
        operacoes.clear();
        corridasTarifadas.clear();
        acoesAppReview.clear();
        avaliacoesNps.clear();
        proximoIdOperacao = 1;

        // Os lançamentos iniciais são datados em relação a hoje (dias_atras e hora).
        long hoje = inicioDoDia(System.currentTimeMillis()).getTimeInMillis();
        for (JsonElement e : dados.getAsJsonArray("taxistas")) {
            JsonObject perfil = e.getAsJsonObject();
            int id = perfil.get("id").getAsInt();
            perfis.put(id, perfil);
            for (JsonElement o : perfil.getAsJsonArray("operacoes_credito")) {
                JsonObject op = o.getAsJsonObject();
                Calendar c = calendario(hoje);
                c.add(Calendar.DAY_OF_MONTH, -op.get("dias_atras").getAsInt());
                String[] hora = op.get("hora").getAsString().split(":");
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hora[1]));
                c.set(Calendar.SECOND, hora.length > 2 ? Integer.parseInt(hora[2]) : 0);
                CreditoOperacao nova = novaOperacao(id, op.get("tipo").getAsString(), op.get("nome").getAsString(),
                        op.get("valor").getAsDouble(), c.getTimeInMillis());
                nova.estornado = op.has("estornado") && op.get("estornado").getAsBoolean();
            }
        }
    }

    /** Trava única com as rotas (o ServidorFalso trata cada requisição sincronizado em si mesmo). */
    private static Object trava() {
        ServidorFalso s = ServidorFalso.get();
        return s != null ? s : RotasGanhos.class;
    }

    // ---- acesso para as outras classes de rotas e os testes ----

    /**
     * Lança uma operação na conta de créditos do taxista, com a data de agora (valor positivo entra,
     * negativo sai; o tipo sai do começo do nome: "Recarga...", "Saque...", "Taxa..." ou outros).
     * A taxa da central das corridas finalizadas e pagas no presencial esta classe já lança sozinha;
     * não deve ser registrada de novo por aqui.
     */
    public static void registrarOperacaoCredito(int taxistaId, String nome, double valor) {
        synchronized (trava()) {
            novaOperacao(taxistaId, CreditoOperacao.tipoPeloNome(nome), nome, arredondar(valor), System.currentTimeMillis());
        }
    }

    /**
     * Os lançamentos de créditos do taxista, do mais antigo para o mais recente: id, taxista_id,
     * tipo, nome, valor, data_hora (epoch ms), estornado, solicitacao_id.
     */
    public static List<JsonObject> operacoesCredito(int taxistaId) {
        synchronized (trava()) {
            corridas(taxistaId);
            List<JsonObject> lista = new ArrayList<>();
            for (CreditoOperacao op : operacoesOrdenadas(taxistaId)) {
                lista.add(op.json());
            }
            return lista;
        }
    }

    /** O saldo de créditos do taxista agora, sem os estornados (com a taxa das corridas já finalizadas). */
    public static double saldoCreditos(int taxistaId) {
        synchronized (trava()) {
            corridas(taxistaId);
            return saldoAte(taxistaId, Long.MAX_VALUE);
        }
    }

    /** As respostas do NPS do taxista, na ordem de chegada: negado, nota, justificativa, data_hora. */
    public static List<JsonObject> avaliacoesNps(int taxistaId) {
        synchronized (trava()) {
            List<JsonObject> lista = new ArrayList<>();
            for (JsonObject a : avaliacoesNps.getOrDefault(taxistaId, new ArrayList<>())) {
                lista.add(a.deepCopy());
            }
            return lista;
        }
    }

    // ---- estado ----

    private static Taxista taxista(Integer id) {
        return id == null ? null : RotasCadastro.taxista(id);
    }

    private static CreditoOperacao novaOperacao(int taxistaId, String tipo, String nome, double valor, long dataHora) {
        CreditoOperacao op = new CreditoOperacao();
        op.id = proximoIdOperacao++;
        op.taxistaId = taxistaId;
        op.tipo = tipo;
        op.nome = nome;
        op.valor = valor;
        op.dataHora = dataHora;
        operacoes.computeIfAbsent(taxistaId, k -> new ArrayList<>()).add(op);
        return op;
    }

    private static List<CreditoOperacao> operacoesOrdenadas(int taxistaId) {
        List<CreditoOperacao> lista = new ArrayList<>(operacoes.getOrDefault(taxistaId, new ArrayList<>()));
        lista.sort(Comparator.comparingLong((CreditoOperacao o) -> o.dataHora).thenComparingInt(o -> o.id));
        return lista;
    }

    /**
     * As corridas finalizadas do taxista. As que ainda não tinham sido vistas e foram pagas no
     * presencial têm agora a taxa da central lançada nos créditos, com a data da finalização (nas
     * pagas pelo app ou faturadas a central retém a taxa do próprio pagamento).
     */
    private static List<JsonObject> corridas(int taxistaId) {
        List<JsonObject> lista = RotasCorridas.corridasFinalizadas(taxistaId);
        Set<Integer> tarifadas = corridasTarifadas.computeIfAbsent(taxistaId, k -> new HashSet<>());
        for (JsonObject f : lista) {
            int id = f.get("id").getAsInt();
            if (tarifadas.add(id) && rubrica(f) == RUBRICA_PGTO_PRESENCIAL && taxa(f) > 0) {
                CreditoOperacao op = novaOperacao(taxistaId, CreditoOperacao.TAXA_CENTRAL,
                        "Taxa da central - corrida " + id, -taxa(f), dataHora(f));
                op.solicitacaoId = id;
            }
        }
        return lista;
    }

    private static int rubrica(JsonObject corrida) {
        String tipo = texto(corrida, "tipo_pagamento");
        if (PAGAMENTO_CARTAO_APP.equals(tipo)) {
            return RUBRICA_CARTAO_APP;
        }
        return PAGAMENTOS_FATURADOS.contains(tipo) ? RUBRICA_FATURADAS : RUBRICA_PGTO_PRESENCIAL;
    }

    private static double valor(JsonObject corrida) {
        return decimal(corrida, "valor");
    }

    /** Taxa da central sobre a corrida (taxa_central_percentual do valor). */
    private static double taxa(JsonObject corrida) {
        return arredondar(valor(corrida) * config.get("taxa_central_percentual").getAsDouble() / 100.0);
    }

    /** O que fica para o taxista: o valor da corrida menos a taxa da central. */
    private static double liquido(JsonObject corrida) {
        return valor(corrida) - taxa(corrida);
    }

    private static long dataHora(JsonObject corrida) {
        return corrida.get("data_hora").getAsLong();
    }

    /** Saldo de créditos até o instante (exclusive), sem os estornados. */
    private static double saldoAte(int taxistaId, long ate) {
        double saldo = 0;
        for (CreditoOperacao op : operacoes.getOrDefault(taxistaId, new ArrayList<>())) {
            if (!op.estornado && op.dataHora < ate) {
                saldo += op.valor;
            }
        }
        return arredondar(saldo);
    }

    /** Corridas do taxista contando as de antes do servidor (corridas_anteriores no arquivo). */
    private static int totalCorridas(int taxistaId) {
        JsonObject perfil = perfis.get(taxistaId);
        int anteriores = perfil != null && perfil.has("corridas_anteriores") ? perfil.get("corridas_anteriores").getAsInt() : 0;
        return anteriores + corridas(taxistaId).size();
    }

    // ---- períodos ----

    /** O nome da constante do período (aceita a sigla ou o próprio nome); null se não for um período. */
    private static String nomePeriodo(String recebido, String padrao) {
        if (recebido == null || recebido.isEmpty()) {
            return padrao;
        }
        if (PERIODOS.containsKey(recebido)) {
            return PERIODOS.get(recebido);
        }
        return PERIODOS.containsValue(recebido) ? recebido : null;
    }

    /**
     * Início (incluído) e fim (excluído) do período em epoch ms. A semana começa no domingo; "esta
     * semana" e "este mês" vão até o último dia, mesmo que ainda não tenha chegado.
     */
    private static long[] limites(String periodo, long agora) {
        Calendar inicio = inicioDoDia(agora);
        Calendar fim = calendario(inicio.getTimeInMillis());
        switch (periodo) {
            case "ESTA_SEMANA":
            case "ULTIMA_SEMANA":
                inicio.add(Calendar.DAY_OF_MONTH, -((inicio.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 7) % 7));
                if ("ULTIMA_SEMANA".equals(periodo)) {
                    inicio.add(Calendar.DAY_OF_MONTH, -7);
                }
                fim = calendario(inicio.getTimeInMillis());
                fim.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case "ESTE_MES":
            case "ULTIMO_MES":
                inicio.set(Calendar.DAY_OF_MONTH, 1);
                if ("ULTIMO_MES".equals(periodo)) {
                    inicio.add(Calendar.MONTH, -1);
                }
                fim = calendario(inicio.getTimeInMillis());
                fim.add(Calendar.MONTH, 1);
                break;
            default:
                fim.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new long[]{inicio.getTimeInMillis(), fim.getTimeInMillis()};
    }

    private static boolean dentro(long quando, long[] limites) {
        return quando >= limites[0] && quando < limites[1];
    }

    /** O envelope com o período pedido repetido ao lado da resposta (o aplicativo guarda o resultado por ele). */
    private static ServidorFalso.Pronta comPeriodo(String periodo, JsonElement response) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("periodo", periodo);
        envelope.add("response", response);
        return ServidorFalso.json(envelope);
    }

    // ---- painel e ganhos ----

    /** taxista_id, user_id: saldos, corridas de hoje, avaliação média e minutos em corrida hoje. */
    private static Object estatisticas(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        long agora = System.currentTimeMillis();
        long[] hoje = limites("HOJE", agora);
        double ganhos = 0;
        double minutos = 0;
        int quantidade = 0;
        for (JsonObject f : corridas(t.id)) {
            if (dentro(dataHora(f), hoje)) {
                ganhos += liquido(f);
                minutos += decimal(f, "duracao");
                quantidade++;
            }
        }
        JsonObject perfil = perfis.get(t.id);

        JsonObject r = new JsonObject();
        // Sem a gestão de créditos na central o saldo de créditos não vai (o painel esconde o quadro).
        if (config.get("usa_creditos").getAsBoolean()) {
            r.addProperty("saldoCreditos", saldoAte(t.id, Long.MAX_VALUE));
        }
        r.addProperty("saldoGanhos", arredondar(ganhos));
        r.addProperty("quantidade_corridas_hoje", quantidade);
        r.addProperty("media_avaliacoes", perfil != null && perfil.has("media_avaliacoes") ? perfil.get("media_avaliacoes").getAsDouble() : 0);
        r.addProperty("minutos_trabalhados", minutos);
        return r;
    }

    /** taxista_id, periodo (sigla), user_id: ganho de cada dia do período e o total. */
    private static Object resumoGanhos(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        String periodo = nomePeriodo(req.p("periodo"), "HOJE");
        if (periodo == null) {
            return ServidorFalso.validacao("periodo", "Período inválido");
        }
        long[] limites = limites(periodo, System.currentTimeMillis());

        Map<String, Double> porDia = new LinkedHashMap<>();
        Calendar dia = calendario(limites[0]);
        while (dia.getTimeInMillis() < limites[1]) {
            porDia.put(data(dia.getTimeInMillis()), 0.0);
            dia.add(Calendar.DAY_OF_MONTH, 1);
        }
        double total = 0;
        int quantidade = 0;
        for (JsonObject f : corridas(t.id)) {
            if (dentro(dataHora(f), limites)) {
                porDia.merge(data(dataHora(f)), liquido(f), Double::sum);
                total += liquido(f);
                quantidade++;
            }
        }
        JsonArray resumo = new JsonArray();
        for (Map.Entry<String, Double> d : porDia.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("data", d.getKey());
            item.addProperty("valor", arredondar(d.getValue()));
            resumo.add(item);
        }

        JsonObject r = new JsonObject();
        r.addProperty("periodoInicio", data(limites[0]));
        r.addProperty("periodoFim", data(limites[1] - 1));
        r.addProperty("saldoGanhosPeriodo", arredondar(total));
        r.addProperty("quantidade_corridas", quantidade);
        r.add("resumo", resumo);
        return comPeriodo(req.p("periodo", "H"), r);
    }

    /**
     * taxista_id, periodo: ganho líquido do período (saldo_periodo), o de antes dele (saldo_anterior)
     * e o resumo por forma de pagamento, com a taxa da central à parte.
     */
    private static Object saldoGanhos(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        String periodo = nomePeriodo(req.p("periodo"), "HOJE");
        if (periodo == null) {
            return ServidorFalso.validacao("periodo", "Período inválido");
        }
        long[] limites = limites(periodo, System.currentTimeMillis());

        Map<Integer, double[]> porRubrica = new LinkedHashMap<>();
        porRubrica.put(RUBRICA_PGTO_PRESENCIAL, new double[2]);
        porRubrica.put(RUBRICA_FATURADAS, new double[2]);
        porRubrica.put(RUBRICA_CARTAO_APP, new double[2]);
        double taxas = 0;
        double anterior = 0;
        int quantidade = 0;
        for (JsonObject f : corridas(t.id)) {
            long quando = dataHora(f);
            if (quando < limites[0]) {
                anterior += liquido(f);
            } else if (quando < limites[1]) {
                double[] soma = porRubrica.get(rubrica(f));
                soma[0] += valor(f);
                soma[1]++;
                taxas += taxa(f);
                quantidade++;
            }
        }
        JsonArray resumo = new JsonArray();
        double bruto = 0;
        for (Map.Entry<Integer, double[]> e : porRubrica.entrySet()) {
            bruto += e.getValue()[0];
            if (e.getValue()[1] > 0) {
                resumo.add(linhaResumo(e.getKey(), null, e.getValue()[0], (int) e.getValue()[1], true));
            }
        }
        if (quantidade > 0) {
            resumo.add(linhaResumo(RUBRICA_TAXA_CENTRAL, null, -taxas, quantidade, true));
        }

        JsonObject r = new JsonObject();
        r.addProperty("saldo_periodo", arredondar(bruto - taxas));
        r.addProperty("saldo_anterior", arredondar(anterior));
        r.addProperty("periodo_inicio", data(limites[0]));
        r.addProperty("periodo_fim", data(limites[1] - 1));
        r.addProperty("quantidade", quantidade);
        r.add("resumo", resumo);
        return comPeriodo(req.p("periodo", "HOJE"), r);
    }

    private static JsonObject linhaResumo(Integer rubricaId, String nome, double saldo, Integer quantidade, boolean categoria) {
        JsonObject l = new JsonObject();
        l.addProperty("rubrica_id", rubricaId);
        l.addProperty("nome", nome);
        l.addProperty("saldo", arredondar(saldo));
        l.addProperty("quantidade", quantidade);
        l.addProperty("categoria", categoria);
        return l;
    }

    /** token, taxista_id, mes ("1" a "12") e ano: as corridas pedidas naquele mês, da mais recente à mais antiga. */
    private static Object historico(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        Calendar agora = Calendar.getInstance();
        // Sem mês ou ano escolhido vale o mês corrente.
        int mes = req.inteiro("mes") != null ? req.inteiro("mes") : agora.get(Calendar.MONTH) + 1;
        int ano = req.inteiro("ano") != null ? req.inteiro("ano") : agora.get(Calendar.YEAR);

        List<JsonObject> doMes = new ArrayList<>();
        for (JsonObject f : corridas(t.id)) {
            String solicitada = texto(f, "data_hora_solicitacao");
            if (solicitada == null) {
                solicitada = dataHoraTexto(dataHora(f));
                f.addProperty("data_hora_solicitacao", solicitada);
            }
            if (solicitada.startsWith(String.format(Locale.ROOT, "%04d-%02d", ano, mes))) {
                doMes.add(f);
            }
        }
        doMes.sort(Comparator.comparing((JsonObject f) -> texto(f, "data_hora_solicitacao")).reversed());

        JsonArray lista = new JsonArray();
        for (JsonObject f : doMes) {
            JsonObject c = new JsonObject();
            c.addProperty("id", texto(f, "id"));
            c.addProperty("data_hora_solicitacao", texto(f, "data_hora_solicitacao"));
            c.addProperty("endereco_partida", texto(f, "endereco_partida"));
            c.addProperty("bairro_partida", texto(f, "bairro_partida"));
            c.addProperty("nome_passageiro", texto(f, "nome_passageiro"));
            lista.add(c);
        }
        return lista;
    }

    // ---- créditos ----

    /**
     * taxista_id, periodo: movimentação dos créditos no período (saldo_periodo), o saldo de antes
     * (saldo_anterior), o resumo por tipo de lançamento, os botões de recarga/saque e o jwt que a
     * gestão de créditos usa para abri-los.
     */
    private static Object saldoCreditos(Requisicao req) throws Exception {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        String periodo = nomePeriodo(req.p("periodo"), "HOJE");
        if (periodo == null) {
            return ServidorFalso.validacao("periodo", "Período inválido");
        }
        corridas(t.id);
        long[] limites = limites(periodo, System.currentTimeMillis());

        Map<String, double[]> porTipo = new LinkedHashMap<>();
        for (String tipo : new String[]{CreditoOperacao.RECARGA, CreditoOperacao.SAQUE, CreditoOperacao.TAXA_CENTRAL, CreditoOperacao.OUTROS}) {
            porTipo.put(tipo, new double[2]);
        }
        double movimento = 0;
        int quantidade = 0;
        for (CreditoOperacao op : operacoesOrdenadas(t.id)) {
            if (!op.estornado && dentro(op.dataHora, limites)) {
                double[] soma = porTipo.get(porTipo.containsKey(op.tipo) ? op.tipo : CreditoOperacao.OUTROS);
                soma[0] += op.valor;
                soma[1]++;
                movimento += op.valor;
                quantidade++;
            }
        }
        JsonArray resumo = new JsonArray();
        resumo.add(linhaResumo(null, "Recargas", porTipo.get(CreditoOperacao.RECARGA)[0], (int) porTipo.get(CreditoOperacao.RECARGA)[1], true));
        if (porTipo.get(CreditoOperacao.SAQUE)[1] > 0) {
            resumo.add(linhaResumo(null, "Saques", porTipo.get(CreditoOperacao.SAQUE)[0], (int) porTipo.get(CreditoOperacao.SAQUE)[1], true));
        }
        resumo.add(linhaResumo(RUBRICA_TAXA_CENTRAL, null, porTipo.get(CreditoOperacao.TAXA_CENTRAL)[0], (int) porTipo.get(CreditoOperacao.TAXA_CENTRAL)[1], true));
        if (porTipo.get(CreditoOperacao.OUTROS)[1] > 0) {
            resumo.add(linhaResumo(null, "Outros lançamentos", porTipo.get(CreditoOperacao.OUTROS)[0], (int) porTipo.get(CreditoOperacao.OUTROS)[1], true));
        }

        double saldoAtual = saldoAte(t.id, Long.MAX_VALUE);
        JsonObject metodos = new JsonObject();
        metodos.addProperty("exibirRecarga", config.get("exibir_recarga").getAsBoolean());
        // Só há o que sacar com saldo positivo.
        metodos.addProperty("exibirSaque", config.get("exibir_saque").getAsBoolean() && saldoAtual > 0);

        JsonObject r = new JsonObject();
        r.addProperty("saldo_periodo", arredondar(movimento));
        r.addProperty("saldo_anterior", saldoAte(t.id, limites[0]));
        r.addProperty("periodo_inicio", data(limites[0]));
        r.addProperty("periodo_fim", data(limites[1] - 1));
        r.addProperty("quantidade", quantidade);
        r.add("resumo", resumo);
        r.add("metodoRecargaSaque", metodos);
        r.addProperty("jwt", jwt(t, saldoAtual));
        return comPeriodo(req.p("periodo", "HOJE"), r);
    }

    /**
     * taxista_id, periodo e, paginado, posicao_partida (quantos pular) e qtd (tamanho da página):
     * os lançamentos do período, do mais recente para o mais antigo; os estornados vêm marcados.
     */
    private static Object extrato(Requisicao req, boolean paginado) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        String periodo = nomePeriodo(req.p("periodo"), "ESTE_MES");
        if (periodo == null) {
            return ServidorFalso.validacao("periodo", "Período inválido");
        }
        corridas(t.id);
        long[] limites = limites(periodo, System.currentTimeMillis());

        List<CreditoOperacao> doPeriodo = new ArrayList<>();
        for (CreditoOperacao op : operacoesOrdenadas(t.id)) {
            if (dentro(op.dataHora, limites)) {
                doPeriodo.add(0, op);
            }
        }
        int de = 0;
        int ate = doPeriodo.size();
        if (paginado) {
            Integer posicao = req.inteiro("posicao_partida");
            Integer qtd = req.inteiro("qtd");
            de = Math.min(Math.max(posicao != null ? posicao : 0, 0), ate);
            // Sem tamanho de página vai o resto.
            if (qtd != null && qtd > 0) {
                ate = Math.min(de + qtd, ate);
            }
        }
        JsonArray itens = new JsonArray();
        for (CreditoOperacao op : doPeriodo.subList(de, ate)) {
            JsonObject item = new JsonObject();
            item.addProperty("nome", op.nome);
            item.addProperty("data_hora", dataHoraTexto(op.dataHora));
            item.addProperty("valor", op.valor);
            item.addProperty("estornado", op.estornado ? "1" : "0");
            itens.add(item);
        }

        JsonObject r = new JsonObject();
        r.add("extrato", itens);
        r.addProperty("data_inicio_periodo", data(limites[0]));
        r.addProperty("data_fim_periodo", data(limites[1] - 1));
        return comPeriodo(req.p("periodo", "ESTE_MES"), r);
    }

    /** Token HS256 (taxista, nome, saldo, validade) que a gestão de créditos recebe para recarga e saque. */
    private static String jwt(Taxista t, double saldo) throws Exception {
        long agora = System.currentTimeMillis() / 1000;
        JsonObject cabecalho = new JsonObject();
        cabecalho.addProperty("alg", "HS256");
        cabecalho.addProperty("typ", "JWT");
        JsonObject corpo = new JsonObject();
        corpo.addProperty("sub", String.valueOf(t.id));
        corpo.addProperty("taxista_id", t.id);
        corpo.addProperty("nome", t.nome);
        corpo.addProperty("saldo", saldo);
        corpo.addProperty("iat", agora);
        corpo.addProperty("exp", agora + config.get("jwt_validade_minutos").getAsLong() * 60);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String dados = b64.encodeToString(cabecalho.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(corpo.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(config.get("jwt_segredo").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return dados + "." + b64.encodeToString(mac.doFinal(dados.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- áreas dinâmicas ----

    /**
     * taxista_id, user_id, latitude, longitude: as áreas com dinâmica cujo centro está a até
     * areas_dinamicas_raio_km do taxista, com o fator de cada uma.
     */
    private static Object areasAtivas(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        Double lat = req.decimal("latitude");
        Double lng = req.decimal("longitude");
        if (lat == null || lng == null) {
            return ServidorFalso.validacao("latitude", "Posição não informada");
        }
        double raio = config.get("areas_dinamicas_raio_km").getAsDouble();
        JsonArray ativas = new JsonArray();
        for (JsonElement e : areasDinamicas) {
            JsonObject area = e.getAsJsonObject();
            double[] centro = centro(area.getAsJsonArray("vertices"));
            if (distanciaKm(lat, lng, centro[0], centro[1]) <= raio) {
                JsonObject a = new JsonObject();
                a.addProperty("tag", area.get("tag").getAsString());
                a.addProperty("fatorDinamica", area.get("fatorDinamica").getAsDouble());
                ativas.add(a);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("tempoPolling", config.get("areas_dinamicas_tempo_polling_segundos").getAsInt());
        r.add("areasAtivas", ativas);
        return r;
    }

    /** taxista_id, user_id, tag: os vértices [lat, lng] da área. */
    private static Object verticesArea(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        String tag = req.p("tag");
        for (JsonElement e : areasDinamicas) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("tag").getAsString().equals(tag)) {
                JsonObject r = new JsonObject();
                r.addProperty("tag", tag);
                r.add("vertices", area.getAsJsonArray("vertices").deepCopy());
                return r;
            }
        }
        return ServidorFalso.erro("Área dinâmica não encontrada");
    }

    private static double[] centro(JsonArray vertices) {
        double lat = 0;
        double lng = 0;
        for (JsonElement v : vertices) {
            lat += v.getAsJsonArray().get(0).getAsDouble();
            lng += v.getAsJsonArray().get(1).getAsDouble();
        }
        return new double[]{lat / vertices.size(), lng / vertices.size()};
    }

    private static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- avaliações ----

    /**
     * taxista_id: o convite para avaliar o aplicativo aparece depois de app_review_corridas_minimas
     * corridas, até o taxista avaliar; cada FECHAR adia o convite por mais
     * app_review_corridas_entre_lembretes corridas, até app_review_maximo_fechamentos vezes (etapa =
     * quantas vezes já foi mostrado + 1). O NPS aparece depois de nps_corridas_minimas corridas e
     * some por nps_intervalo_dias depois de cada resposta (ou recusa).
     */
    private static Object avaliacoesPendentes(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        int total = totalCorridas(t.id);

        boolean avaliou = false;
        int fechamentos = 0;
        int corridasNoUltimoFechamento = 0;
        for (JsonObject acao : acoesAppReview.getOrDefault(t.id, new ArrayList<>())) {
            if (ACAO_AVALIAR.equals(acao.get("acao").getAsString())) {
                avaliou = true;
            } else {
                fechamentos++;
                corridasNoUltimoFechamento = acao.get("corridas").getAsInt();
            }
        }
        boolean mostrarAppReview = !avaliou
                && total >= config.get("app_review_corridas_minimas").getAsInt()
                && fechamentos < config.get("app_review_maximo_fechamentos").getAsInt()
                && (fechamentos == 0 || total - corridasNoUltimoFechamento >= config.get("app_review_corridas_entre_lembretes").getAsInt());

        List<JsonObject> respostas = avaliacoesNps.getOrDefault(t.id, new ArrayList<>());
        long intervalo = config.get("nps_intervalo_dias").getAsLong() * 24 * 60 * 60 * 1000;
        boolean mostrarNps = total >= config.get("nps_corridas_minimas").getAsInt()
                && (respostas.isEmpty() || System.currentTimeMillis() - respostas.get(respostas.size() - 1).get("data_hora").getAsLong() >= intervalo);

        JsonObject appReview = new JsonObject();
        appReview.addProperty("mostrar", mostrarAppReview);
        appReview.addProperty("etapa", String.valueOf(fechamentos + 1));
        JsonObject r = new JsonObject();
        r.add("appReview", appReview);
        r.addProperty("nps_mostrar", mostrarNps);
        return r;
    }

    /** acao (AVALIAR ou FECHAR), taxista_id e message (lista JSON, opcional): guarda a ação do convite. */
    private static Object acaoAppReview(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        String acao = req.p("acao", "");
        if (!ACAO_AVALIAR.equals(acao) && !ACAO_FECHAR.equals(acao)) {
            return ServidorFalso.validacao("acao", "Ação inválida");
        }
        JsonObject registro = new JsonObject();
        registro.addProperty("acao", acao);
        registro.addProperty("data_hora", System.currentTimeMillis());
        registro.addProperty("corridas", totalCorridas(t.id));
        registro.add("message", req.p("message") != null ? req.json("message") : new JsonArray());
        acoesAppReview.computeIfAbsent(t.id, k -> new ArrayList<>()).add(registro);

        JsonArray mensagem = new JsonArray();
        mensagem.add(ACAO_AVALIAR.equals(acao) ? "Obrigado por avaliar o aplicativo!" : "Tudo bem, fica para depois.");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.add("message", mensagem);
        envelope.add("response", registro.deepCopy());
        return ServidorFalso.json(envelope);
    }

    /** taxistaId, negado e, quando respondida, nota (0 a 10) e justificativa: guarda a resposta do NPS. */
    private static Object avaliacaoNps(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxistaId"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        boolean negado = req.booleano("negado");
        Integer nota = req.inteiro("nota");
        if (!negado && (nota == null || nota < 0 || nota > 10)) {
            return ServidorFalso.validacao("nota", "Escolha uma nota de 0 a 10");
        }
        JsonObject resposta = new JsonObject();
        resposta.addProperty("negado", negado);
        resposta.addProperty("nota", negado ? null : nota);
        resposta.addProperty("justificativa", negado ? null : req.p("justificativa"));
        resposta.addProperty("data_hora", System.currentTimeMillis());
        avaliacoesNps.computeIfAbsent(t.id, k -> new ArrayList<>()).add(resposta);
        return resposta.deepCopy();
    }

    // ---- utilidades ----

    private static Calendar calendario(long epoch) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epoch);
        return c;
    }

    private static Calendar inicioDoDia(long epoch) {
        Calendar c = calendario(epoch);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String data(long epoch) {
        return new SimpleDateFormat(FORMATO_DATA, Locale.ROOT).format(new Date(epoch));
    }

    private static String dataHoraTexto(long epoch) {
        return new SimpleDateFormat(FORMATO_DATA_HORA, Locale.ROOT).format(new Date(epoch));
    }

    private static double arredondar(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String texto(JsonObject o, String campo) {
        return o != null && o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : null;
    }

    private static double decimal(JsonObject o, String campo) {
        String v = texto(o, campo);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.replace(',', '.'));
    }
}
