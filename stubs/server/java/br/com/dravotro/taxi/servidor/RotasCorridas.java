/*
 * STAND-IN (servidor da central): rotas de ofertas, corridas, chat e posições.
 * Também faz o papel do aplicativo do passageiro: solicitarCorrida / "/passageiro/solicitar" cria a
 * solicitação, que é ofertada aos taxistas livres; cancelarPeloPassageiro e enviarMensagem idem.
 * A central abre as corridas pedidas por telefone (e as de empresa) por solicitarCorridaPelaCentral
 * / "/central/solicitar".
 * Guarda tudo em memória, a partir de servidor/dados_corridas.json (áreas, motivos de cancelamento,
 * nomes dos status e registros, clientes), e responde cada chamada a partir desse estado.
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RotasCorridas {

    private static final String FORMATO_DATA = "yyyy-MM-dd HH:mm:ss";
    /** Siglas de tipo_pagamento_tipo (TipoPagamentoEnum do aplicativo; "D" é dinheiro). */
    private static final String PAGAMENTO_DINHEIRO = "D";
    private static final String PAGAMENTO_CARTAO_APP = "A";
    private static final String TIPO_OPERACAO_PASSAGEIRO = "P";
    /** Corrida pós-calculada (MetodoCalculoCorridaEnum.POS_CALCULADO): o valor sai do taxímetro. */
    private static final String METODO_POS_CALCULADO = "S";
    /** Tarifa por taxímetro (bandeirada, km e minutos), não por bairro ("B"). */
    private static final String METODO_TARIFA_TAXIMETRO = "T";
    /** Motivo (de motivos_cancelamento) do cancelamento pelo passageiro: "Passageiro pediu para cancelar". */
    private static final String MOTIVO_CANCELAMENTO_PASSAGEIRO = "4";

    private static JsonObject dados;
    private static JsonObject config;

    private static final Map<Integer, Corrida> corridas = new LinkedHashMap<>();
    private static final List<JsonObject> finalizadas = new ArrayList<>();
    /** Fila de cada área (id da área -> taxistas na ordem de chegada). */
    private static final Map<String, List<Integer>> filas = new LinkedHashMap<>();
    /** Passageiros (id do cliente ou telefone) que cada taxista bloqueou ao finalizar uma corrida. */
    private static final Map<Integer, Set<String>> bloqueados = new HashMap<>();
    /** Filtro de desconto máximo aceito por taxista (SalvarFiltros). */
    private static final Map<Integer, Integer> descontoMaximo = new HashMap<>();
    /** Conversas por id, e o contador de mensagens de cada uma. */
    private static final Map<String, JsonObject> conversas = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> mensagens = new HashMap<>();
    /** Recebimentos de push confirmados (NotificarRecebimentoPush). */
    private static final List<JsonObject> pushesRecebidos = new ArrayList<>();

    private static int proximoIdCorrida;
    private static int proximoIdOferta = 1;
    private static int proximoIdParada = 1;

    static void registrar(ServidorFalso s) {
        carregar();

        // O aplicativo do passageiro (e a central), que o stand-in faz às vezes.
        s.rota("/passageiro/solicitar", RotasCorridas::passageiroSolicitar);
        s.rota("/passageiro/cancelar", req -> {
            cancelarPeloPassageiro(req.inteiro("id"));
            return detalhes(corrida(req.inteiro("id")));
        });
        s.rota("/central/solicitar", req -> {
            Object r = passageiroSolicitar(req);
            if (r instanceof JsonObject) {
                Corrida c = corridas.get(((JsonObject) r).get("id").getAsInt());
                c.viaApp = false;
                c.empresa = req.p("empresa");
                c.numeroAutorizacao = req.p("numero_autorizacao");
            }
            return r;
        });
        s.rota("/passageiro/mensagem", req -> {
            JsonObject m = enviarMensagem(req.inteiro("taxista_id"), req.inteiro("solicitacao_id"), req.p("tx"));
            return m != null ? m : ServidorFalso.erro("Solicitação não encontrada.");
        });

        // Ofertas e aceite.
        s.rota("/api/solicitacao/disponiveis", RotasCorridas::disponiveis);
        s.rota("/api/solicitacao/pendentes", RotasCorridas::pendentes);
        s.rota("/api/solicitacao/programadas", RotasCorridas::programadas);
        s.rota("/api/solicitacao/aceitar", RotasCorridas::aceitar);
        s.rota("/api/solicitacao/avistar", RotasCorridas::avistar);
        s.rota("/api/solicitacao/exibicao_aceite", RotasCorridas::exibicao);
        s.rota("/api/solicitacao/abrir", RotasCorridas::abrir);
        s.rota("/api/solicitacao/nome_cliente", RotasCorridas::procurarNomeCliente);

        // Corrida em andamento, cancelamento e finalização.
        s.rota("/api/solicitacao/registrar_evento", RotasCorridas::registrarEvento);
        s.rota("/api/solicitacao/finalizar_trajeto", RotasCorridas::finalizarTrajeto);
        s.rota("/api/solicitacao/finalizar", RotasCorridas::finalizar);
        s.rota("/api/solicitacao/dados_pendentes", RotasCorridas::dadosPendentes);
        s.rota("/api/solicitacao/motivos_cancelamento", req -> dados.getAsJsonArray("motivos_cancelamento"));
        s.rota("/api/solicitacao/cancelar", RotasCorridas::cancelar);
        s.rota("/api/solicitacao/detalhes", RotasCorridas::detalhesTaxista);
        s.rota("/api/solicitacao/status", RotasCorridas::status);
        s.rota("/api/solicitacao/ativa", RotasCorridas::ativa);
        s.rota("/api/solicitacao/proximidade_destino", RotasCorridas::proximidadeDestino);
        s.rota("/api/solicitacao/log_corrida", RotasCorridas::logCorrida);
        s.rota("/api/solicitacao/ligar", RotasCorridas::ligar);

        // Posição, áreas, filtros e push.
        s.rota("/api/taxista/posicao", RotasCorridas::posicao);
        s.rota("/api/taxista/vertices", RotasCorridas::vertices);
        s.rota("/api/taxista/filtros", RotasCorridas::salvarFiltros);
        s.rota("/api/taxista/recebimento_push", RotasCorridas::recebimentoPush);

        // Mensagens.
        s.rota("/api/mensageria/conversas", RotasCorridas::listaConversas);
        s.rota("/api/mensageria/mensagens", RotasCorridas::listaMensagens);
        s.rota("/api/mensageria/enviar", RotasCorridas::enviarMensagemTaxista);

        // Distância e duração de uma rota (servico.rota.BuscarRotaRunnable), sem o envelope.
        s.rota("/rotas/distancia", RotasCorridas::rota);
    }

    private static void carregar() {
        InputStream in = RotasCorridas.class.getResourceAsStream("/servidor/dados_corridas.json");
        dados = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        config = dados.getAsJsonObject("config");
        proximoIdCorrida = config.get("primeiro_id_solicitacao").getAsInt();
        corridas.clear();
        finalizadas.clear();
        filas.clear();
        descontoMaximo.clear();
        bloqueados.clear();
        conversas.clear();
        mensagens.clear();
        pushesRecebidos.clear();
        JsonObject grupo = dados.getAsJsonObject("conversa_grupo");
        conversas.put(grupo.get("id").getAsString(), conversa(grupo.get("id").getAsString(), grupo.get("nome").getAsString(), true, null, null));
    }

    /** Trava única com as rotas (o ServidorFalso trata cada requisição sincronizado em si mesmo). */
    private static Object trava() {
        ServidorFalso s = ServidorFalso.get();
        return s != null ? s : RotasCorridas.class;
    }

    // ---- dados de outras áreas do servidor ----

    private static Taxista taxista(Integer id) {
        return id == null ? null : RotasCadastro.taxista(id);
    }

    /** A tarifa da central (bandeirada, valor_km, valor_minuto, valor_minuto_parado, valor_minimo). */
    private static JsonObject tarifa() {
        return RotasCadastro.central().getAsJsonObject("tarifa");
    }

    private static String nomeCentral() {
        return texto(RotasCadastro.central(), "nome");
    }

    /** Logado e com o status livre no rodapé. */
    private static boolean online(Taxista t) {
        return RotasStatus.livre(t);
    }

    // ---- API para as outras classes de rotas, os testes e o comando de início ----

    /**
     * O passageiro pede um táxi (o aplicativo do passageiro): a solicitação fica aguardando aceite e
     * é ofertada aos taxistas livres. Devolve o id da solicitação.
     */
    public static int solicitarCorrida(double lat, double lng, String endereco) {
        return solicitarCorrida(lat, lng, endereco, null, null, null, null, null, null, null, null);
    }

    /**
     * O passageiro pede um táxi, com destino (latDestino/lngDestino podem ser null), nome, telefone e
     * tipo de pagamento (null = dinheiro). Devolve o id da solicitação.
     */
    public static int solicitarCorrida(double lat, double lng, String endereco, String bairro,
                                       Double latDestino, Double lngDestino, String enderecoDestino, String bairroDestino,
                                       String nomePassageiro, String telefone, String tipoPagamento) {
        synchronized (trava()) {
            Corrida c = novaCorrida(lat, lng, endereco, bairro);
            c.latDestino = latDestino;
            c.lngDestino = lngDestino;
            c.enderecoDestino = enderecoDestino;
            c.bairroDestino = bairroDestino;
            c.nomePassageiro = nomePassageiro;
            c.telefonePassageiro = telefone;
            c.tipoPagamento = tipoPagamento != null ? tipoPagamento : PAGAMENTO_DINHEIRO;
            c.viaApp = true;
            JsonObject cliente = clientePorTelefone(telefone);
            if (cliente != null) {
                c.clienteId = texto(cliente, "id");
                if (c.nomePassageiro == null) {
                    c.nomePassageiro = texto(cliente, "nome");
                }
            }
            return c.id;
        }
    }

    /**
     * A central abre a corrida de um pedido por telefone: fora do aplicativo do passageiro, sem
     * conversa com ele. Com empresa e número de autorização é uma corrida de empresa, que requer
     * finalização. Devolve o id da solicitação.
     */
    public static int solicitarCorridaPelaCentral(double lat, double lng, String endereco, String bairro,
                                                  Double latDestino, Double lngDestino, String enderecoDestino, String bairroDestino,
                                                  String nomePassageiro, String telefone, String empresa, String numeroAutorizacao) {
        synchronized (trava()) {
            Corrida c = corridas.get(solicitarCorrida(lat, lng, endereco, bairro, latDestino, lngDestino, enderecoDestino,
                    bairroDestino, nomePassageiro, telefone, null));
            c.viaApp = false;
            c.empresa = empresa;
            c.numeroAutorizacao = numeroAutorizacao;
            return c.id;
        }
    }

    /** Acrescenta uma parada ao percurso de uma solicitação ainda não finalizada. */
    public static void adicionarParada(int solicitacaoId, double lat, double lng, String endereco, String bairro) {
        synchronized (trava()) {
            Corrida c = corridas.get(solicitacaoId);
            Corrida.Parada p = new Corrida.Parada();
            p.id = proximoIdParada++;
            p.lat = lat;
            p.lng = lng;
            p.endereco = endereco;
            p.bairro = bairro;
            c.paradas.add(p);
            c.alterou();
        }
    }

    /** O passageiro cancela a solicitação. */
    public static void cancelarPeloPassageiro(int solicitacaoId) {
        synchronized (trava()) {
            Corrida c = corridas.get(solicitacaoId);
            if (c != null && (c.aberta() || c.ativa())) {
                c.status = Corrida.CANCELADO;
                c.responsavelCancelamento = "C";
                c.motivoCancelamentoId = MOTIVO_CANCELAMENTO_PASSAGEIRO;
                c.canceladaEm = System.currentTimeMillis();
                c.alterou();
            }
        }
    }

    /**
     * Mensagem do passageiro (com solicitacaoId, na conversa da corrida) ou da central (sem ele, na
     * conversa privativa do taxista com a central). Devolve a mensagem gravada (sq, tx, au, eu), ou
     * null se a solicitação não existe.
     */
    public static JsonObject enviarMensagem(int taxistaId, Integer solicitacaoId, String texto) {
        synchronized (trava()) {
            JsonObject conv;
            String autor;
            if (solicitacaoId != null) {
                Corrida c = corridas.get(solicitacaoId);
                if (c == null) {
                    return null;
                }
                conv = conversaPassageiro(c);
                autor = c.nomePassageiro != null ? c.nomePassageiro : "Passageiro";
            } else {
                conv = conversaCentral(taxistaId);
                autor = dados.getAsJsonObject("conversa_central").get("nome").getAsString();
            }
            return gravarMensagem(conv, autor, texto, false);
        }
    }

    /** O status atual de uma solicitação (os códigos de Corrida), ou null. */
    public static String statusCorrida(int solicitacaoId) {
        synchronized (trava()) {
            Corrida c = corridas.get(solicitacaoId);
            return c == null ? null : c.status;
        }
    }

    /**
     * As corridas finalizadas do taxista, na ordem da finalização: id, taxista_id, data_hora (epoch ms),
     * data_hora_solicitacao, valor, distancia (km), duracao (min), endereco_partida, bairro_partida,
     * endereco_destino, nome_passageiro e tipo_pagamento (a sigla: "D" dinheiro, "A" cartão no app...).
     */
    public static List<JsonObject> corridasFinalizadas(int taxistaId) {
        synchronized (trava()) {
            List<JsonObject> lista = new ArrayList<>();
            for (JsonObject f : finalizadas) {
                if (f.get("taxista_id").getAsInt() == taxistaId) {
                    lista.add(f.deepCopy());
                }
            }
            return lista;
        }
    }

    /** Os pushes cujo recebimento o aplicativo confirmou. */
    public static List<JsonObject> pushesRecebidos() {
        synchronized (trava()) {
            return new ArrayList<>(pushesRecebidos);
        }
    }

    // ---- passageiro ----

    private static Object passageiroSolicitar(Requisicao req) {
        if (req.decimal("lat") == null || req.decimal("lng") == null) {
            return ServidorFalso.validacao("lat", "Informe a posição de partida (lat, lng).");
        }
        int id = solicitarCorrida(req.decimal("lat"), req.decimal("lng"), req.p("endereco"), req.p("bairro"),
                req.decimal("lat_destino"), req.decimal("lng_destino"), req.p("endereco_destino"), req.p("bairro_destino"),
                req.p("nome"), req.p("telefone"), req.p("tipo_pagamento"));
        Corrida c = corridas.get(id);
        c.observacao = req.p("observacao");
        if (req.decimal("perc_desconto") != null) {
            c.percDesconto = req.decimal("perc_desconto").floatValue();
        }
        if (req.p("agendada") != null) {
            c.dataHoraAgendada = lerData(req.p("agendada"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        return r;
    }

    private static Corrida novaCorrida(double lat, double lng, String endereco, String bairro) {
        Corrida c = new Corrida();
        c.id = proximoIdCorrida++;
        c.dataHoraSolicitacao = System.currentTimeMillis();
        c.latPartida = lat;
        c.lngPartida = lng;
        c.enderecoPartida = endereco;
        c.bairroPartida = bairro;
        corridas.put(c.id, c);
        return c;
    }

    private static Corrida corrida(Integer id) {
        return id == null ? null : corridas.get(id);
    }

    // ---- ofertas ----

    /** Ofertas que ninguém aceitou a tempo passam a pendentes (a central ainda procura motorista). */
    private static void expirarOfertas() {
        long limite = System.currentTimeMillis() - config.get("tempo_oferta_segundos").getAsLong() * 1000;
        for (Corrida c : corridas.values()) {
            if (Corrida.AGUARDANDO_ACEITE.equals(c.status) && c.taxistaMacaneta == null
                    && c.dataHoraAgendada == null && c.dataHoraSolicitacao < limite && c.candidatos.isEmpty()) {
                c.status = Corrida.PENDENTE;
                c.alterou();
            }
        }
    }

    /** A corrida aceita (ou em andamento) do taxista, sem contar a que está em espera. */
    private static Corrida corridaAtiva(int taxistaId) {
        for (Corrida c : corridas.values()) {
            if (Integer.valueOf(taxistaId).equals(c.taxistaId)
                    && (Corrida.ACEITO.equals(c.status) || Corrida.EM_ANDAMENTO.equals(c.status))) {
                return c;
            }
        }
        return null;
    }

    private static Corrida corridaEmEspera(int taxistaId) {
        for (Corrida c : corridas.values()) {
            if (Integer.valueOf(taxistaId).equals(c.taxistaId) && Corrida.EM_ESPERA.equals(c.status)) {
                return c;
            }
        }
        return null;
    }

    /** Um taxista livre recebe ofertas; com corrida, só perto do destino e sem outra em espera. */
    private static boolean podeReceberOferta(Taxista t) {
        if (t == null || !t.logado) {
            return false;
        }
        Corrida ativa = corridaAtiva(t.id);
        if (ativa == null) {
            return online(t);
        }
        return ativa.proximoDestino && corridaEmEspera(t.id) == null;
    }

    private static boolean ofertavel(Corrida c, Taxista t) {
        if (!Corrida.AGUARDANDO_ACEITE.equals(c.status) || c.dataHoraAgendada != null || c.derrotados.contains(t.id)) {
            return false;
        }
        if (c.taxistaMacaneta != null) {
            return c.taxistaMacaneta == t.id;
        }
        Set<String> bloqueadosPeloTaxista = bloqueados.get(t.id);
        if (bloqueadosPeloTaxista != null && (bloqueadosPeloTaxista.contains(c.clienteId)
                || c.telefonePassageiro != null && bloqueadosPeloTaxista.contains(c.telefonePassageiro.replaceAll("\\D", "")))) {
            return false;
        }
        Integer desconto = descontoMaximo.get(t.id);
        if (desconto != null && c.percDesconto > desconto) {
            return false;
        }
        return t.latitude == null || distanciaKm(t.latitude, t.longitude, c.latPartida, c.lngPartida)
                <= config.get("raio_oferta_km").getAsDouble();
    }

    private static Object disponiveis(Requisicao req) {
        expirarOfertas();
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado.");
        }
        JsonArray lista = new JsonArray();
        if (podeReceberOferta(t)) {
            for (Corrida c : corridas.values()) {
                if (ofertavel(c, t)) {
                    Corrida.Oferta oferta = c.ofertas.get(t.id);
                    if (oferta == null) {
                        oferta = new Corrida.Oferta();
                        oferta.id = proximoIdOferta++;
                        oferta.taxistaId = t.id;
                        oferta.dataHora = System.currentTimeMillis();
                        oferta.distanciaKm = t.latitude == null ? 0 : distanciaKm(t.latitude, t.longitude, c.latPartida, c.lngPartida);
                        c.ofertas.put(t.id, oferta);
                    }
                    JsonObject j = resumoCorrida(c, t);
                    JsonArray eventos = new JsonArray();
                    JsonObject evento = new JsonObject();
                    evento.addProperty("id", String.valueOf(oferta.id));
                    evento.addProperty("data_hora", data(oferta.dataHora));
                    JsonArray taxistaEventos = new JsonArray();
                    JsonObject te = new JsonObject();
                    te.addProperty("distancia_km", arredondar(oferta.distanciaKm, 2));
                    taxistaEventos.add(te);
                    evento.add("taxistaEventoSolicitacaos", taxistaEventos);
                    eventos.add(evento);
                    j.add("eventoSolicitacaos", eventos);
                    lista.add(j);
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("tempoListaDisponiveis", config.get("tempo_lista_disponiveis_segundos").getAsString());
        r.add("disponiveis", lista);
        return r;
    }

    private static Object pendentes(Requisicao req) {
        expirarOfertas();
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado.");
        }
        JsonArray lista = new JsonArray();
        for (Corrida c : corridas.values()) {
            if (Corrida.PENDENTE.equals(c.status) && !c.derrotados.contains(t.id)) {
                JsonObject j = resumoCorrida(c, t);
                JsonObject area = areaDe(c.latPartida, c.lngPartida);
                j.addProperty("area_nome", area == null ? null : area.get("nome").getAsString());
                j.addProperty("distancia_km", t.latitude == null ? null
                        : arredondar(distanciaKm(t.latitude, t.longitude, c.latPartida, c.lngPartida), 2));
                j.addProperty("data_hora_solicitacao", data(c.dataHoraSolicitacao));
                lista.add(j);
            }
        }
        JsonObject r = new JsonObject();
        r.add("pendentes", lista);
        return r;
    }

    private static Object programadas(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado.");
        }
        JsonArray lista = new JsonArray();
        for (Corrida c : corridas.values()) {
            if (c.dataHoraAgendada != null && c.aberta()) {
                JsonObject j = resumoCorrida(c, t);
                j.addProperty("data", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(c.dataHoraAgendada)));
                j.addProperty("hora", new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(c.dataHoraAgendada)));
                long minutos = Math.max(0, (c.dataHoraAgendada - System.currentTimeMillis()) / 60000);
                j.addProperty("antecedencia", String.valueOf(minutos));
                lista.add(j);
            }
        }
        JsonObject r = new JsonObject();
        r.add("programadas", lista);
        return r;
    }

    /** Os campos comuns de uma corrida nas listas de disponíveis, pendentes e programadas. */
    private static JsonObject resumoCorrida(Corrida c, Taxista t) {
        JsonObject j = new JsonObject();
        j.addProperty("id", String.valueOf(c.id));
        j.addProperty("lat_partida", String.valueOf(c.latPartida));
        j.addProperty("lng_partida", String.valueOf(c.lngPartida));
        j.addProperty("endereco_partida", c.enderecoPartida);
        j.addProperty("bairro_partida", c.bairroPartida);
        j.addProperty("nome_cidade_partida", c.cidadePartida);
        j.addProperty("endereco_desejado", c.enderecoDestino);
        j.addProperty("bairro_desejado", c.bairroDestino);
        JsonArray paradas = new JsonArray();
        for (Corrida.Parada p : c.paradas) {
            JsonObject pj = new JsonObject();
            pj.addProperty("endereco_parada", p.endereco);
            pj.addProperty("bairro_parada", p.bairro);
            pj.addProperty("nome_cidade_parada", p.cidade);
            pj.addProperty("observacao_parada", p.observacao);
            paradas.add(pj);
        }
        j.add("paradas", paradas);
        j.addProperty("qtd_paradas", String.valueOf(c.paradas.size()));
        j.addProperty("qtd_paradas_rota", c.paradas.size());
        j.addProperty("tipo_operacao", TIPO_OPERACAO_PASSAGEIRO);
        j.addProperty("tipo_pagamento", nomePagamento(c.tipoPagamento));
        j.addProperty("perc_desconto", c.percDesconto);
        double km = estimativaKm(c);
        j.addProperty("estimativa_km", arredondar(km, 2));
        j.addProperty("valor_ganho", km > 0 ? arredondar(tarifar(km * 1000, minutosEstimados(km), 0)[0], 2) : 0);
        j.addProperty("nome_categoria", categoria());
        j.addProperty("nome_bandeira_chamada", nomeCentral());
        j.addProperty("observacao", c.observacao);
        j.addProperty("solicitacao_via_app", c.viaApp);
        j.add("tags", new JsonArray());
        j.addProperty("pedido_via_ticket", false);
        j.addProperty("pedido_via_voucher", false);
        j.addProperty("retorno", false);
        j.addProperty("retorno_rota", false);
        return j;
    }

    private static Object avistar(Requisicao req) {
        Corrida c = corrida(req.inteiro("solicitacao_id"));
        Integer taxistaId = req.inteiro("taxista_id");
        if (c == null) {
            return ServidorFalso.erro("Solicitação não encontrada.");
        }
        Corrida.Oferta o = taxistaId == null ? null : c.ofertas.get(taxistaId);
        if (o != null) {
            o.avistada = true;
        }
        return null;
    }

    private static Object exibicao(Requisicao req) {
        Corrida c = corrida(req.inteiro("solicitacaoID"));
        Integer taxistaId = req.inteiro("taxistaID");
        if (c == null) {
            return ServidorFalso.erro("Solicitação não encontrada.");
        }
        Corrida.Oferta o = taxistaId == null ? null : c.ofertas.get(taxistaId);
        if (o != null) {
            o.exibida = true;
        }
        return null;
    }

    // ---- aceite ----

    private static Object aceitar(Requisicao req) {
        expirarOfertas();
        Taxista t = taxista(req.inteiro("taxista_id"));
        Corrida c = corrida(req.inteiro("id"));
        if (t == null || !t.logado) {
            return ServidorFalso.erro("Taxista não está conectado.");
        }
        if (c == null) {
            return ServidorFalso.erro("Solicitação não encontrada.");
        }
        if (versaoAntiga(req.p("versao"))) {
            return ServidorFalso.validacao("versao", "Há uma nova versão do aplicativo. Atualize-o para aceitar corridas.");
        }
        JsonObject r = new JsonObject();
        if (c.taxistaId != null) {
            if (c.taxistaId == t.id && c.ativa()) {
                return vitoria(r, c);
            }
            return derrota(r, c, t, "Esta corrida já foi aceita por outro motorista.");
        }
        if (!c.aberta()) {
            return derrota(r, c, t, "Esta solicitação não está mais disponível.");
        }
        if (c.taxistaMacaneta != null && c.taxistaMacaneta != t.id) {
            return derrota(r, c, t, "Esta solicitação não está mais disponível.");
        }
        if (!podeReceberOferta(t)) {
            return ServidorFalso.erro("Você já está com uma corrida em andamento.");
        }

        long agora = System.currentTimeMillis();
        long selecao = config.get("tempo_selecao_aceite_segundos").getAsLong() * 1000;
        if (selecao > 0 && Corrida.AGUARDANDO_ACEITE.equals(c.status)) {
            // Janela de seleção: os aceites que chegam nela concorrem (ESPERA); o primeiro leva.
            boolean jaCandidato = false;
            for (Corrida.Candidato cand : c.candidatos) {
                jaCandidato |= cand.taxistaId == t.id;
            }
            if (!jaCandidato) {
                Corrida.Candidato cand = new Corrida.Candidato();
                cand.taxistaId = t.id;
                cand.quando = agora;
                c.candidatos.add(cand);
            }
            // estadoAceite 1 é o reenvio ao fim da espera: decide na hora.
            long fim = c.candidatos.get(0).quando + selecao;
            Integer estadoAceite = req.inteiro("estadoAceite");
            if (agora < fim && (estadoAceite == null || estadoAceite == 0)) {
                r.addProperty("statusAceite", "ESPERA");
                r.addProperty("tempo_espera", (int) Math.ceil((fim - agora) / 1000.0));
                r.addProperty("message", "Aguarde a seleção do motorista.");
                return r;
            }
            // Fim da janela: a corrida fica com o primeiro candidato, quem quer que pergunte.
            Taxista vencedor = taxista(c.candidatos.get(0).taxistaId);
            atribuir(c, vencedor, agora);
            if (vencedor.id != t.id) {
                return derrota(r, c, t, "Outro motorista foi selecionado para esta corrida.");
            }
            return vitoria(r, c);
        }

        atribuir(c, t, agora);
        return vitoria(r, c);
    }

    private static void atribuir(Corrida c, Taxista t, long agora) {
        c.taxistaId = t.id;
        c.aceitaEm = agora;
        c.status = corridaAtiva(t.id) != null ? Corrida.EM_ESPERA : Corrida.ACEITO;
        c.alterou();
        removerDasFilas(t.id);
    }

    private static Object vitoria(JsonObject r, Corrida c) {
        r.addProperty("statusAceite", "VITORIA");
        r.addProperty("tempo_espera", 0);
        r.addProperty("message", "Corrida aceita.");
        r.add("dados_solicitacao", detalhes(c));
        return r;
    }

    private static Object derrota(JsonObject r, Corrida c, Taxista t, String mensagem) {
        c.derrotados.add(t.id);
        r.addProperty("statusAceite", "DERROTA");
        r.addProperty("tempo_espera", 0);
        r.addProperty("message", mensagem);
        return r;
    }

    private static boolean versaoAntiga(String versao) {
        if (versao == null || versao.isEmpty()) {
            return false;
        }
        String[] app = versao.split("\\.");
        String[] minima = config.get("versao_minima_app").getAsString().split("\\.");
        for (int i = 0; i < Math.max(app.length, minima.length); i++) {
            int a = i < app.length ? numero(app[i]) : 0;
            int m = i < minima.length ? numero(minima[i]) : 0;
            if (a != m) {
                return a < m;
            }
        }
        return false;
    }

    private static int numero(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    // ---- maçaneta ----

    private static Object abrir(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null || !t.logado) {
            return ServidorFalso.erro("Taxista não está conectado.");
        }
        if (corridaAtiva(t.id) != null) {
            return ServidorFalso.erro("Você já está com uma corrida em andamento.");
        }
        JsonObject s = req.json("solicitacao").getAsJsonObject();
        Corrida c = novaCorrida(s.get("lat_partida").getAsDouble(), s.get("lng_partida").getAsDouble(),
                texto(s, "endereco_partida"), texto(s, "bairro_partida"));
        c.cidadePartida = texto(s, "nome_cidade_partida");
        c.ufPartida = texto(s, "nome_uf_partida");
        c.cepPartida = texto(s, "cep_partida");
        c.clienteId = texto(s, "clienteId");
        c.nomePassageiro = texto(s, "nomePassageiroMacaneta");
        c.telefonePassageiro = texto(s, "telefonePassageiroMacaneta");
        c.tipoPagamento = PAGAMENTO_DINHEIRO;
        c.taxistaMacaneta = t.id;
        JsonObject cliente = c.clienteId != null ? clientePorId(c.clienteId) : clientePorTelefone(c.telefonePassageiro);
        if (cliente != null) {
            c.clienteId = texto(cliente, "id");
            if (c.nomePassageiro == null || c.nomePassageiro.isEmpty()) {
                c.nomePassageiro = texto(cliente, "nome");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(c.id));
        return r;
    }

    private static Object procurarNomeCliente(Requisicao req) {
        JsonObject cliente = clientePorTelefone(req.p("telefone"));
        // O ProcurarNomeClienteObj lê nome e clienteId no próprio envelope.
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("nome", cliente == null ? "" : texto(cliente, "nome"));
        r.addProperty("clienteId", cliente == null ? null : texto(cliente, "id"));
        return ServidorFalso.json(r);
    }

    /** Um cliente do cadastro, ou um passageiro de uma corrida anterior, pelo telefone (só dígitos). */
    private static JsonObject clientePorTelefone(String telefone) {
        if (telefone == null || telefone.replaceAll("\\D", "").isEmpty()) {
            return null;
        }
        String digitos = telefone.replaceAll("\\D", "");
        for (JsonElement e : dados.getAsJsonArray("clientes")) {
            if (digitos.equals(e.getAsJsonObject().get("telefone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        for (Corrida c : corridas.values()) {
            if (c.telefonePassageiro != null && digitos.equals(c.telefonePassageiro.replaceAll("\\D", ""))
                    && c.nomePassageiro != null && !c.nomePassageiro.isEmpty()) {
                JsonObject j = new JsonObject();
                j.addProperty("id", c.clienteId);
                j.addProperty("nome", c.nomePassageiro);
                return j;
            }
        }
        return null;
    }

    private static JsonObject clientePorId(String id) {
        for (JsonElement e : dados.getAsJsonArray("clientes")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- corrida em andamento ----

    /** A corrida do taxista (aceita, em espera ou finalizada por ele), ou uma resposta de erro. */
    private static Object corridaDoTaxista(Requisicao req, String campoId, String campoTaxista) {
        Corrida c = corrida(req.inteiro(campoId));
        Integer taxistaId = req.inteiro(campoTaxista);
        if (c == null) {
            return ServidorFalso.erro("Solicitação não encontrada.");
        }
        if (taxistaId == null || !taxistaId.equals(c.taxistaId)) {
            return ServidorFalso.erro("Esta solicitação não pertence a você.");
        }
        return c;
    }

    private static Object registrarEvento(Requisicao req) {
        Object o = corridaDoTaxista(req, "id", "taxista_id");
        if (!(o instanceof Corrida)) {
            return o;
        }
        Corrida c = (Corrida) o;
        String registro = req.p("registro");
        if (!Corrida.ACEITO.equals(c.status) && !Corrida.EM_ANDAMENTO.equals(c.status)) {
            return ServidorFalso.erro("A corrida não está mais ativa (" + nomeStatus(c.status) + ").");
        }
        long agora = System.currentTimeMillis();
        switch (registro == null ? "" : registro) {
            case "A":
                c.passouArredores = true;
                break;
            case "C":
                c.chegadaEm = agora;
                break;
            case "E":
            case "P":
                if (Corrida.ACEITO.equals(c.status)) {
                    c.status = Corrida.EM_ANDAMENTO;
                    c.iniciadaEm = agora;
                    c.pontos.clear();
                }
                if (req.p("trajeto_polyline") != null) {
                    c.trajetoAceito = req.p("trajeto_polyline");
                }
                break;
            case "R":
                if (!Corrida.EM_ANDAMENTO.equals(c.status)) {
                    return ServidorFalso.erro("O passageiro ainda não embarcou.");
                }
                Corrida.Parada parada = null;
                Integer paradaId = req.inteiro("solicitacao_parada_id");
                for (Corrida.Parada p : c.paradas) {
                    if ("A".equals(p.status) && (paradaId == null || p.id == paradaId) && parada == null) {
                        parada = p;
                    }
                }
                if (parada == null) {
                    return ServidorFalso.erro("Não há parada a confirmar.");
                }
                parada.status = "C";
                if (req.p("trajeto_polyline") != null) {
                    c.trajetoCorrida = req.p("trajeto_polyline");
                }
                break;
            case "F":
            case "S":
                if (!Corrida.EM_ANDAMENTO.equals(c.status)) {
                    return ServidorFalso.erro("O passageiro ainda não embarcou.");
                }
                c.saidaEm = agora;
                break;
            default:
                return ServidorFalso.validacao("registro", "Registro desconhecido: " + registro);
        }
        // A (passou perto da partida) fica só em passou_arredores_local: não é um passo da corrida.
        c.registro = "A".equals(registro) ? c.registro : registro;
        Double lat = req.decimal("lat");
        Double lng = req.decimal("lng");
        if (lat != null && lng != null && (lat != 0 || lng != 0)) {
            c.pontos.add(new double[]{lat, lng});
        }
        c.alterou();

        JsonObject r = new JsonObject();
        r.add("status_solicitacao", statusSolicitacao(c.status));
        r.add("solicitacao_paradas", paradas(c));
        return r;
    }

    private static Object finalizarTrajeto(Requisicao req) {
        Object o = corridaDoTaxista(req, "id", "taxista_id");
        if (!(o instanceof Corrida)) {
            return o;
        }
        Corrida c = (Corrida) o;
        if (!Corrida.EM_ANDAMENTO.equals(c.status)) {
            return ServidorFalso.erro("A corrida não está em andamento.");
        }
        Double lat = req.decimal("lat");
        Double lng = req.decimal("lng");
        if (lat != null && lng != null && (lat != 0 || lng != 0)) {
            c.pontos.add(new double[]{lat, lng});
        }
        double distancia = req.decimal("distancia") != null ? req.decimal("distancia") : 0;
        if (distancia <= 0) {
            distancia = distanciaPercorridaMetros(c);
        }
        long duracao = req.inteiro("duracao") != null ? req.inteiro("duracao") : 0;
        if (duracao <= 0 && c.iniciadaEm > 0) {
            duracao = (System.currentTimeMillis() - c.iniciadaEm) / 60000;
        }
        long tempoParado = req.inteiro("tempo_parado") != null ? req.inteiro("tempo_parado") : 0;
        if (req.p("trajeto_corrida") != null) {
            c.trajetoCorrida = req.p("trajeto_corrida");
        }

        double[] valores = tarifar(distancia, duracao, tempoParado);
        double integral = arredondar(valores[0], 2);
        double desconto = arredondar(integral * c.percDesconto / 100.0, 2);
        double cupom = c.valorCupom != null ? c.valorCupom : 0;
        double valor = arredondar(Math.max(0, integral - desconto - cupom), 2);

        c.distanciaMetros = distancia;
        c.duracaoMinutos = duracao;
        c.tempoParadoMinutos = tempoParado;
        c.valorIntegral = integral;
        c.valorDesconto = desconto;
        c.valor = valor;
        c.alterou();

        JsonObject r = new JsonObject();
        r.addProperty("distancia", arredondar(distancia, 1));
        r.addProperty("valor", valor);
        r.addProperty("valor_integral", integral);
        r.addProperty("duracao", duracao);
        r.addProperty("tempo_parado", tempoParado);
        r.addProperty("valor_desconto", desconto);
        r.addProperty("valor_cupom", cupom);
        // As corridas daqui são pós-calculadas (sem valor prefixado): o aplicativo fica com o valor do seu taxímetro.
        r.addProperty("substituir_valor_prefixado", false);
        return r;
    }

    /** Distância percorrida (m) pelos pontos recebidos; sem eles, a distância em linha reta ao destino. */
    private static double distanciaPercorridaMetros(Corrida c) {
        double total = 0;
        for (int i = 1; i < c.pontos.size(); i++) {
            double[] a = c.pontos.get(i - 1);
            double[] b = c.pontos.get(i);
            total += distanciaKm(a[0], a[1], b[0], b[1]) * 1000;
        }
        if (total <= 0) {
            total = estimativaKm(c) * 1000;
        }
        return total;
    }

    /** Valor integral pela tarifa da central: {valor, bandeirada, parte km, parte minutos, parte parado}. */
    private static double[] tarifar(double distanciaMetros, long duracaoMinutos, long tempoParadoMinutos) {
        JsonObject tarifa = tarifa();
        double bandeirada = decimal(tarifa, "bandeirada");
        double km = distanciaMetros / 1000.0 * decimal(tarifa, "valor_km");
        double minutos = duracaoMinutos * decimal(tarifa, "valor_minuto");
        double parado = tempoParadoMinutos * decimal(tarifa, "valor_minuto_parado");
        double valor = Math.max(bandeirada + km + minutos + parado, decimal(tarifa, "valor_minimo"));
        return new double[]{valor, bandeirada, km, minutos, parado};
    }

    private static Object finalizar(Requisicao req) {
        JsonObject s = req.json("solicitacao").getAsJsonObject();
        return finalizar(s, req.p("user_id"));
    }

    /** Fecha a corrida com os dados que o aplicativo envia em "solicitacao" (também os pendentes). */
    private static Object finalizar(JsonObject s, String userId) {
        Corrida c = corrida(inteiro(s, "id"));
        Integer taxistaId = inteiro(s, "taxista_id");
        if (c == null) {
            return ServidorFalso.erro("Solicitação não encontrada.");
        }
        if (taxistaId == null || !taxistaId.equals(c.taxistaId)) {
            return ServidorFalso.erro("Esta solicitação não pertence a você.");
        }
        JsonObject r = new JsonObject();
        if (Corrida.FINALIZADO.equals(c.status)) {
            // Reenvio (dados pendentes): a corrida já está fechada.
            r.addProperty("status_pagamento", c.statusPagamento);
            return r;
        }
        if (Corrida.CANCELADO.equals(c.status)) {
            return ServidorFalso.erro("Esta corrida foi cancelada.");
        }
        if (!Corrida.EM_ANDAMENTO.equals(c.status)) {
            return ServidorFalso.erro("A corrida não está em andamento.");
        }

        Double valor = decimalTexto(s, "valor_corrida");
        if (valor == null) {
            if (c.valor == null) {
                double dist = distanciaPercorridaMetros(c);
                long min = c.iniciadaEm > 0 ? (System.currentTimeMillis() - c.iniciadaEm) / 60000 : 0;
                c.valorIntegral = arredondar(tarifar(dist, min, 0)[0], 2);
                c.valorDesconto = arredondar(c.valorIntegral * c.percDesconto / 100.0, 2);
                c.valor = c.valorIntegral - c.valorDesconto;
                c.distanciaMetros = dist;
                c.duracaoMinutos = min;
            }
            valor = c.valor;
        }
        Double integral = decimalTexto(s, "valor_corrida_integral");
        Double desconto = decimalTexto(s, "valor_desconto");
        Double cupom = decimalTexto(s, "valor_cupom");
        c.valor = valor;
        c.valorIntegral = integral != null ? integral : (c.valorIntegral != null ? c.valorIntegral : valor);
        c.valorDesconto = desconto != null ? desconto : c.valorDesconto;
        c.valorCupom = cupom != null ? cupom : c.valorCupom;
        if (s.has("distancia_taximetro_virtual") && s.get("distancia_taximetro_virtual").getAsDouble() > 0) {
            c.distanciaMetros = s.get("distancia_taximetro_virtual").getAsDouble();
        }
        if (c.distanciaMetros == null) {
            c.distanciaMetros = distanciaPercorridaMetros(c);
        }
        if (s.has("duracao_taximetro_virtual") && s.get("duracao_taximetro_virtual").getAsLong() > 0) {
            c.duracaoMinutos = s.get("duracao_taximetro_virtual").getAsLong();
        }
        if (c.duracaoMinutos == null) {
            c.duracaoMinutos = c.iniciadaEm > 0 ? (System.currentTimeMillis() - c.iniciadaEm) / 60000 : 0;
        }
        Double latDestino = decimalTexto(s, "lat_destino");
        Double lngDestino = decimalTexto(s, "lng_destino");
        if (latDestino != null && lngDestino != null && (latDestino != 0 || lngDestino != 0)) {
            c.pontos.add(new double[]{latDestino, lngDestino});
            if (c.latDestino == null) {
                c.latDestino = latDestino;
                c.lngDestino = lngDestino;
            }
        }
        if (texto(s, "endereco_destino") != null && c.enderecoDestino == null) {
            c.enderecoDestino = texto(s, "endereco_destino");
            c.bairroDestino = texto(s, "bairro_destino");
            c.cidadeDestino = texto(s, "nome_cidade_destino");
        }
        if (texto(s, "trajeto_corrida") != null) {
            c.trajetoCorrida = texto(s, "trajeto_corrida");
        }
        c.finalizacao = s.deepCopy();
        if (s.has("bloquear_cliente") && s.get("bloquear_cliente").getAsBoolean()) {
            Set<String> bloqueadosPeloTaxista = bloqueados.computeIfAbsent(c.taxistaId, k -> new HashSet<>());
            if (c.clienteId != null) {
                bloqueadosPeloTaxista.add(c.clienteId);
            }
            if (c.telefonePassageiro != null && !c.telefonePassageiro.replaceAll("\\D", "").isEmpty()) {
                bloqueadosPeloTaxista.add(c.telefonePassageiro.replaceAll("\\D", ""));
            }
        }
        c.status = Corrida.FINALIZADO;
        c.finalizadaEm = System.currentTimeMillis();
        c.statusPagamento = PAGAMENTO_CARTAO_APP.equals(c.tipoPagamento) ? "A" : null;
        c.alterou();

        JsonObject f = new JsonObject();
        f.addProperty("id", c.id);
        f.addProperty("taxista_id", c.taxistaId);
        f.addProperty("data_hora", c.finalizadaEm);
        f.addProperty("data_hora_solicitacao", data(c.dataHoraSolicitacao));
        f.addProperty("valor", arredondar(c.valor, 2));
        f.addProperty("distancia", arredondar(c.distanciaMetros / 1000.0, 2));
        f.addProperty("duracao", c.duracaoMinutos);
        f.addProperty("endereco_partida", c.enderecoPartida);
        f.addProperty("bairro_partida", textoOuVazio(c.bairroPartida));
        f.addProperty("endereco_destino", c.enderecoDestino);
        f.addProperty("nome_passageiro", textoOuVazio(c.nomePassageiro));
        f.addProperty("tipo_pagamento", c.tipoPagamento);
        finalizadas.add(f);

        // A corrida que esperava por este taxista passa a ser a atual.
        Corrida espera = corridaEmEspera(c.taxistaId);
        if (espera != null) {
            espera.status = Corrida.ACEITO;
            espera.alterou();
        }

        r.addProperty("status_pagamento", c.statusPagamento);
        return r;
    }

    private static Object dadosPendentes(Requisicao req) {
        JsonElement lista = req.json("solicitacoes");
        List<String> erros = new ArrayList<>();
        if (lista != null) {
            for (JsonElement e : lista.getAsJsonArray()) {
                Object r = finalizar(e.getAsJsonObject(), req.p("token"));
                if (r instanceof ServidorFalso.Pronta) {
                    erros.add(texto(e.getAsJsonObject(), "id"));
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("processadas", lista == null ? 0 : lista.getAsJsonArray().size() - erros.size());
        return r;
    }

    private static Object cancelar(Requisicao req) {
        Object o = corridaDoTaxista(req, "id", "taxista_id");
        if (!(o instanceof Corrida)) {
            return o;
        }
        Corrida c = (Corrida) o;
        if (!c.ativa()) {
            return ServidorFalso.validacao("id", "A corrida não pode mais ser cancelada (" + nomeStatus(c.status) + ").");
        }
        String motivo = req.p("motivo_cancelamento_id");
        JsonObject motivoJson = motivo == null ? null : motivo(motivo);
        if (motivoJson == null) {
            return ServidorFalso.validacao("motivo_cancelamento_id", "Escolha o motivo do cancelamento.");
        }
        if (Corrida.EM_ANDAMENTO.equals(c.status) && !req.booleano("confirmouMensagemCancelamento")) {
            return ServidorFalso.validacao("confirmou_mensagem_cancelamento",
                    "O passageiro já embarcou. Cancelar a corrida mesmo assim?");
        }
        c.status = Corrida.CANCELADO;
        c.motivoCancelamentoId = motivo;
        c.responsavelCancelamento = "T";
        c.canceladaEm = System.currentTimeMillis();
        c.alterou();
        Corrida espera = corridaEmEspera(c.taxistaId);
        if (espera != null && espera != c) {
            espera.status = Corrida.ACEITO;
            espera.alterou();
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(c.id));
        return r;
    }

    private static JsonObject motivo(String id) {
        for (JsonElement e : dados.getAsJsonArray("motivos_cancelamento")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object detalhesTaxista(Requisicao req) {
        Object o = corridaDoTaxista(req, "solicitacao_id", "taxista_id");
        return o instanceof Corrida ? detalhes((Corrida) o) : o;
    }

    private static Object status(Requisicao req) {
        Integer taxistaId = req.inteiro("taxista_id");
        JsonArray lista = new JsonArray();
        for (String campo : new String[]{"solicitacao_id", "solicitacaoEspera_id"}) {
            Corrida c = corrida(req.inteiro(campo));
            if (c != null && taxistaId != null && taxistaId.equals(c.taxistaId)) {
                lista.add(statusCorrida(c));
            }
        }
        JsonObject r = new JsonObject();
        r.add("solicitacoes", lista);
        return r;
    }

    private static JsonObject statusCorrida(Corrida c) {
        JsonObject j = new JsonObject();
        j.addProperty("id", String.valueOf(c.id));
        j.addProperty("statusSolicitacao_status", c.status);
        j.addProperty("checksum", checksum(c));
        j.add("registroCorrida", registroCorrida(c));
        j.add("motivoCancelamento", motivoCancelamento(c));
        j.addProperty("reponsavelCancelamento", c.responsavelCancelamento);
        j.addProperty("cancelada_pelo_cliente", "C".equals(c.responsavelCancelamento));
        j.addProperty("aviso_taxista", avisoTaxista(c));
        double km = estimativaPassageiroKm(c);
        j.addProperty("estimativa_km_passageiro", km < 0 ? null : arredondar(km, 2));
        j.addProperty("estimativa_segundos_passageiro", km < 0 ? null : (double) minutosEstimados(km) * 60);
        return j;
    }

    private static Object ativa(Requisicao req) {
        Integer taxistaId = req.inteiro("taxista_id");
        JsonArray lista = new JsonArray();
        for (Corrida c : corridas.values()) {
            if (taxistaId != null && taxistaId.equals(c.taxistaId) && c.ativa()) {
                lista.add(detalhes(c));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("qtdSolicitacoes", lista.size());
        r.add("solicitacoes", lista);
        return r;
    }

    private static Object proximidadeDestino(Requisicao req) {
        Integer taxistaId = req.inteiro("taxista_id");
        Corrida c = taxistaId == null ? null : corridaAtiva(taxistaId);
        if (c == null) {
            return ServidorFalso.erro("Nenhuma corrida em andamento.");
        }
        c.proximoDestino = req.booleano("isProximo");
        // O ProximidadeDestinoObj lê isProximo e time no próprio envelope.
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("isProximo", c.proximoDestino);
        r.addProperty("time", (int) (System.currentTimeMillis() / 1000));
        return ServidorFalso.json(r);
    }

    private static Object logCorrida(Requisicao req) {
        Corrida c = corrida(req.inteiro("solicitacao_id"));
        if (c == null) {
            return ServidorFalso.erro("Solicitação não encontrada.");
        }
        JsonObject log = new JsonObject();
        log.addProperty("taxista_id", req.p("taxista_id"));
        log.addProperty("recebido_em", System.currentTimeMillis());
        log.addProperty("trajeto_gpx", req.p("trajeto_gpx"));
        log.addProperty("logCorrida", req.p("logCorrida"));
        c.logs.add(log);
        return null;
    }

    private static Object ligar(Requisicao req) {
        Corrida c = corrida(req.inteiro("solicitacaoId"));
        if (c == null || !c.ativa()) {
            return ServidorFalso.erro("Não há corrida ativa para ligar.");
        }
        if (c.telefonePassageiro == null || c.telefonePassageiro.replaceAll("\\D", "").isEmpty()) {
            return ServidorFalso.erro("O passageiro não informou um telefone.");
        }
        Taxista t = taxista(c.taxistaId);
        JsonObject ligacao = new JsonObject();
        ligacao.addProperty("solicitacao_id", c.id);
        ligacao.addProperty("parada_id", req.p("paradaId"));
        ligacao.addProperty("origem", t != null ? texto(t.cadastro, "telefone") : null);
        ligacao.addProperty("destino", c.telefonePassageiro);
        ligacao.addProperty("pedida_em", System.currentTimeMillis());
        c.ligacoes.add(ligacao);
        return ligacao;
    }

    /** O JSON de detalhes da corrida (DetalhesCorridaJson do aplicativo). */
    private static JsonObject detalhes(Corrida c) {
        JsonObject j = new JsonObject();
        if (c == null) {
            return j;
        }
        j.addProperty("id", String.valueOf(c.id));
        j.addProperty("checksum", checksum(c));
        j.add("statusSolicitacao", statusSolicitacao(c.status));
        j.add("registroCorrida", registroCorrida(c));
        j.addProperty("data_hora_solicitacao", data(c.dataHoraSolicitacao));
        j.addProperty("tipo_operacao", TIPO_OPERACAO_PASSAGEIRO);
        j.addProperty("lat_partida", c.latPartida);
        j.addProperty("lng_partida", c.lngPartida);
        j.addProperty("endereco_partida", c.enderecoPartida);
        j.addProperty("bairro_partida", textoOuVazio(c.bairroPartida));
        j.addProperty("nome_cidade_partida", textoOuVazio(c.cidadePartida));
        JsonObject cidade = new JsonObject();
        cidade.addProperty("nome_cidade", c.cidadePartida);
        j.add("cidadePartida", cidade);
        j.addProperty("referencia_partida", c.referenciaPartida);
        j.addProperty("latDesejado", c.latDestino);
        j.addProperty("lngDesejado", c.lngDestino);
        j.addProperty("enderecoDesejado", c.enderecoDestino);
        j.addProperty("bairroDesejado", textoOuVazio(c.bairroDestino));
        j.addProperty("endereco_destino", c.enderecoDestino);
        j.addProperty("bairro_destino", textoOuVazio(c.bairroDestino));
        j.add("solicitacao_paradas", paradas(c));
        j.addProperty("qtd_paradas_adicionais", c.paradas.size());
        j.addProperty("clienteId", c.clienteId);
        j.add("cliente", cliente(c));
        j.addProperty("nome_passageiro", textoOuVazio(c.nomePassageiro));
        j.addProperty("telefone_passageiro", c.telefonePassageiro);
        j.addProperty("quantidade_corridas_passageiro", corridasDoPassageiro(c));
        j.addProperty("observacao", c.observacao);
        j.addProperty("aviso_taxista", avisoTaxista(c));
        j.addProperty("tipo_pagamento", nomePagamento(c.tipoPagamento));
        j.addProperty("tipo_pagamento_tipo", c.tipoPagamento);
        j.addProperty("perc_desconto", c.percDesconto);
        j.addProperty("metodo_calculo_corrida", METODO_POS_CALCULADO);
        j.addProperty("solicitacao_via_app", c.viaApp);
        j.addProperty("passou_arredores_local", c.passouArredores);
        j.addProperty("nome_categoria", categoria());
        j.add("tarifaCategoria", tarifaCategoria());
        j.add("bandeira_chamada", bandeiraChamada());
        JsonObject empresa = new JsonObject();
        empresa.addProperty("nome", c.empresa);
        j.add("empresa", empresa);
        j.addProperty("numero_autorizacao", c.numeroAutorizacao);
        j.addProperty("requer_finalizacao", c.numeroAutorizacao != null);
        j.addProperty("retorno", false);
        j.addProperty("ligacaoViaIntegracao", c.telefonePassageiro != null && !c.telefonePassageiro.isEmpty());
        j.addProperty("permite_mensagem_cliente", c.viaApp);
        j.addProperty("duracao_aceite", c.aceitaEm > 0 ? (int) (((c.iniciadaEm > 0 ? c.iniciadaEm : System.currentTimeMillis()) - c.aceitaEm) / 1000) : 0);
        j.addProperty("duracao_em_andamento", c.iniciadaEm > 0 ? (int) (((c.finalizadaEm > 0 ? c.finalizadaEm : System.currentTimeMillis()) - c.iniciadaEm) / 1000) : 0);
        double km = estimativaPassageiroKm(c);
        j.addProperty("estimativa_km_passageiro", km < 0 ? null : arredondar(km, 2));
        j.addProperty("estimativa_segundos_passageiro", km < 0 ? null : (double) minutosEstimados(km) * 60);
        j.addProperty("valor_corrida", c.valor == null ? null : String.valueOf(c.valor));
        j.addProperty("valor_corrida_integral", c.valorIntegral == null ? null : String.valueOf(c.valorIntegral));
        j.addProperty("valor_desconto", c.valorDesconto == null ? null : String.valueOf(c.valorDesconto));
        j.addProperty("valor_cupom", c.valorCupom == null ? null : String.valueOf(c.valorCupom));
        j.addProperty("cancelada_pelo_cliente", "C".equals(c.responsavelCancelamento));
        j.add("motivoCancelamento", motivoCancelamento(c));
        j.addProperty("responsavelCancelamento", c.responsavelCancelamento);
        return j;
    }

    private static JsonObject statusSolicitacao(String status) {
        JsonObject j = dados.getAsJsonObject("status_solicitacao").getAsJsonObject(status).deepCopy();
        j.addProperty("status", status);
        j.addProperty("requer_valor", false);
        j.addProperty("requer_obs", false);
        return j;
    }

    private static String nomeStatus(String status) {
        return dados.getAsJsonObject("status_solicitacao").getAsJsonObject(status).get("nome").getAsString();
    }

    private static JsonElement registroCorrida(Corrida c) {
        if (c.registro == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject j = dados.getAsJsonObject("registros").getAsJsonObject(c.registro).deepCopy();
        j.addProperty("registro", c.registro);
        return j;
    }

    private static JsonElement motivoCancelamento(Corrida c) {
        return c.motivoCancelamentoId == null ? JsonNull.INSTANCE : motivo(c.motivoCancelamentoId).deepCopy();
    }

    private static JsonArray paradas(Corrida c) {
        JsonArray lista = new JsonArray();
        for (Corrida.Parada p : c.paradas) {
            JsonObject j = new JsonObject();
            j.addProperty("id", String.valueOf(p.id));
            j.addProperty("endereco", p.endereco);
            j.addProperty("bairro", p.bairro);
            j.addProperty("nome_cidade", p.cidade);
            j.addProperty("lat", p.lat);
            j.addProperty("lng", p.lng);
            j.addProperty("observacao", p.observacao);
            j.addProperty("status", p.status);
            j.addProperty("nome_cliente", c.nomePassageiro);
            j.addProperty("telefoneCliente", c.telefonePassageiro);
            lista.add(j);
        }
        return lista;
    }

    /** A tarifa da central, com os nomes da TarifaCategoria do aplicativo (valor_hora_parada por hora). */
    private static JsonObject tarifaCategoria() {
        JsonObject tarifa = tarifa();
        JsonObject j = new JsonObject();
        j.addProperty("id", RotasCadastro.central().get("id").getAsInt());
        j.addProperty("nome", categoria());
        j.addProperty("metodo_calculo_tarifa", METODO_TARIFA_TAXIMETRO);
        j.addProperty("valor_bandeirada", decimal(tarifa, "bandeirada"));
        j.addProperty("valor_km", decimal(tarifa, "valor_km"));
        j.addProperty("valor_minuto", decimal(tarifa, "valor_minuto"));
        j.addProperty("valor_hora_parada", decimal(tarifa, "valor_minuto_parado") * 60);
        j.addProperty("valor_minimo", decimal(tarifa, "valor_minimo"));
        return j;
    }

    /** As regras da central que chamou a corrida (DadosBandeira do aplicativo). */
    private static JsonObject bandeiraChamada() {
        JsonObject regras = dados.getAsJsonObject("bandeira_chamada").deepCopy();
        regras.addProperty("nome", nomeCentral());
        return regras;
    }

    /** O cliente cadastrado da corrida (Cliente do aplicativo), ou null. */
    private static JsonElement cliente(Corrida c) {
        JsonObject cadastro = c.clienteId == null ? null : clientePorId(c.clienteId);
        if (cadastro == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject j = new JsonObject();
        j.addProperty("id", c.clienteId);
        j.addProperty("nome_contato", cadastro.get("nome").getAsString());
        j.addProperty("nome_razao", cadastro.get("nome").getAsString());
        j.addProperty("telefone", cadastro.get("telefone").getAsString());
        j.addProperty("tipo_cliente", texto(cadastro, "tipo_cliente"));
        return j;
    }

    private static String nomePagamento(String sigla) {
        return texto(dados.getAsJsonObject("tipos_pagamento"), sigla);
    }

    private static String categoria() {
        return config.get("categoria").getAsString();
    }

    private static int corridasDoPassageiro(Corrida c) {
        int n = 0;
        for (Corrida o : corridas.values()) {
            if (Corrida.FINALIZADO.equals(o.status) && o.telefonePassageiro != null && o.telefonePassageiro.equals(c.telefonePassageiro)) {
                n++;
            }
        }
        return n;
    }

    private static String avisoTaxista(Corrida c) {
        if (c.dataHoraAgendada != null) {
            return "Corrida programada para " + data(c.dataHoraAgendada) + ".";
        }
        return null;
    }

    /** Distância (km) do taxista ao passageiro enquanto vai buscá-lo; -1 sem posição. */
    private static double estimativaPassageiroKm(Corrida c) {
        Taxista t = taxista(c.taxistaId);
        if (t == null || t.latitude == null || !Corrida.ACEITO.equals(c.status)) {
            return -1;
        }
        return distanciaKm(t.latitude, t.longitude, c.latPartida, c.lngPartida);
    }

    /** Distância (km) estimada da partida ao destino, passando pelas paradas; 0 sem destino. */
    private static double estimativaKm(Corrida c) {
        double total = 0;
        double lat = c.latPartida;
        double lng = c.lngPartida;
        for (Corrida.Parada p : c.paradas) {
            total += distanciaKm(lat, lng, p.lat, p.lng);
            lat = p.lat;
            lng = p.lng;
        }
        if (c.latDestino != null && c.lngDestino != null) {
            total += distanciaKm(lat, lng, c.latDestino, c.lngDestino);
        }
        return total;
    }

    private static long minutosEstimados(double km) {
        return Math.round(km / config.get("velocidade_media_kmh").getAsDouble() * 60);
    }

    /** Muda sempre que muda algo da corrida que o aplicativo mostra (status, registro, percurso). */
    private static String checksum(Corrida c) {
        try {
            String base = c.id + "|" + c.versao + "|" + c.status + "|" + c.registro + "|" + c.enderecoDestino + "|" + c.paradas.size();
            byte[] hash = MessageDigest.getInstance("MD5").digest(base.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- posição, áreas e filas ----

    private static Object posicao(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        Double lat = req.decimal("latitude");
        Double lng = req.decimal("longitude");
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado.");
        }
        if (lat == null || lng == null) {
            return ServidorFalso.validacao("latitude", "Posição inválida.");
        }
        t.latitude = lat;
        t.longitude = lng;
        Corrida ativa = corridaAtiva(t.id);
        if (ativa != null && Corrida.EM_ANDAMENTO.equals(ativa.status)) {
            ativa.pontos.add(new double[]{lat, lng});
        }

        JsonObject area = areaDe(lat, lng);
        String areaId = area == null ? null : area.get("id").getAsString();
        // Só entra (ou fica) na fila quem está livre; a ordem é a de chegada na área.
        for (Map.Entry<String, List<Integer>> fila : filas.entrySet()) {
            if (!fila.getKey().equals(areaId) || !online(t) || ativa != null) {
                fila.getValue().remove(Integer.valueOf(t.id));
            }
        }
        String posicaoFila = null;
        if (areaId != null && online(t) && ativa == null) {
            List<Integer> fila = filas.computeIfAbsent(areaId, k -> new ArrayList<>());
            if (!fila.contains(t.id)) {
                fila.add(t.id);
            }
            int pos = 0;
            for (Integer id : fila) {
                if (online(taxista(id))) {
                    pos++;
                }
                if (id == t.id) {
                    break;
                }
            }
            posicaoFila = String.valueOf(pos);
        }

        JsonObject r = new JsonObject();
        r.addProperty("pa", posicaoFila == null ? null : area.get("nome").getAsString());
        r.addProperty("pf", posicaoFila);
        r.addProperty("avt", (String) null);
        r.addProperty("preferencia", posicaoFila != null && "1".equals(posicaoFila));
        r.addProperty("area_id", posicaoFila == null ? null : areaId);
        r.addProperty("tc", config.get("intervalo_posicao_com_corrida_segundos").getAsInt());
        r.addProperty("tn", config.get("intervalo_posicao_sem_corrida_segundos").getAsInt());
        double saldoMinimo = RotasCadastro.central().getAsJsonObject("configuracao").get("saldo_minimo_corrida_presencial").getAsDouble();
        r.addProperty("aviso_credito", RotasGanhos.saldoCreditos(t.id) < saldoMinimo ? "sem_credito" : "ok");
        return r;
    }

    private static void removerDasFilas(int taxistaId) {
        for (List<Integer> fila : filas.values()) {
            fila.remove(Integer.valueOf(taxistaId));
        }
    }

    private static Object vertices(Requisicao req) {
        String areaId = req.p("area_id");
        for (JsonElement e : dados.getAsJsonArray("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(areaId)) {
                JsonObject r = new JsonObject();
                r.add("vertices", a.getAsJsonArray("vertices").deepCopy());
                return r;
            }
        }
        return ServidorFalso.erro("Área não encontrada.");
    }

    /** A área (do dados_corridas.json) que contém o ponto, ou null. */
    private static JsonObject areaDe(double lat, double lng) {
        for (JsonElement e : dados.getAsJsonArray("areas")) {
            JsonArray v = e.getAsJsonObject().getAsJsonArray("vertices");
            boolean dentro = false;
            for (int i = 0, j = v.size() - 1; i < v.size(); j = i++) {
                double yi = v.get(i).getAsJsonArray().get(0).getAsDouble();
                double xi = v.get(i).getAsJsonArray().get(1).getAsDouble();
                double yj = v.get(j).getAsJsonArray().get(0).getAsDouble();
                double xj = v.get(j).getAsJsonArray().get(1).getAsDouble();
                if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                    dentro = !dentro;
                }
            }
            if (dentro) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object salvarFiltros(Requisicao req) {
        Taxista t = taxista(req.inteiro("taxista_id"));
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado.");
        }
        Integer desconto = req.inteiro("desconto_maximo");
        if (desconto == null) {
            descontoMaximo.remove(t.id);
        } else if (desconto < 0 || desconto > 100) {
            return ServidorFalso.validacao("desconto_maximo", "O desconto deve estar entre 0 e 100%.");
        } else {
            descontoMaximo.put(t.id, desconto);
        }
        return null;
    }

    private static Object recebimentoPush(Requisicao req) {
        JsonObject j = new JsonObject();
        j.addProperty("pushId", req.p("pushId"));
        j.addProperty("recebido_em", System.currentTimeMillis());
        pushesRecebidos.add(j);
        return null;
    }

    // ---- mensagens ----

    private static JsonObject conversa(String id, String nome, boolean grupo, Integer taxistaId, Integer solicitacaoId) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("nome", nome);
        j.addProperty("grupo", grupo);
        j.addProperty("taxista_id", taxistaId);
        j.addProperty("solicitacaoId", solicitacaoId == null ? null : String.valueOf(solicitacaoId));
        return j;
    }

    private static JsonObject conversaCentral(int taxistaId) {
        String id = "c" + taxistaId;
        return conversas.computeIfAbsent(id, k -> conversa(id,
                dados.getAsJsonObject("conversa_central").get("nome").getAsString(), false, taxistaId, null));
    }

    private static JsonObject conversaPassageiro(Corrida c) {
        String id = "s" + c.id;
        return conversas.computeIfAbsent(id, k -> conversa(id,
                c.nomePassageiro != null ? c.nomePassageiro : "Passageiro", false, c.taxistaId, c.id));
    }

    private static JsonObject gravarMensagem(JsonObject conv, String autor, String texto, boolean doTaxista) {
        List<JsonObject> lista = mensagens.computeIfAbsent(conv.get("id").getAsString(), k -> new ArrayList<>());
        JsonObject m = new JsonObject();
        m.addProperty("sq", String.valueOf(lista.size() + 1));
        m.addProperty("tx", texto);
        m.addProperty("au", autor);
        m.addProperty("eu", doTaxista);
        m.addProperty("dt", data(System.currentTimeMillis()));
        lista.add(m);
        return m;
    }

    private static Object listaConversas(Requisicao req) {
        Integer taxistaId = req.inteiro("taxista_id");
        if (taxista(taxistaId) == null) {
            return ServidorFalso.erro("Taxista não encontrado.");
        }
        // A privativa com a central vem primeiro; depois as de grupo e as dos passageiros.
        JsonObject central = conversaCentral(taxistaId);
        JsonArray lista = new JsonArray();
        lista.add(central);
        for (JsonObject conv : conversas.values()) {
            if (conv.get("grupo").getAsBoolean()) {
                lista.add(conv);
            }
        }
        for (JsonObject conv : conversas.values()) {
            boolean minha = !conv.get("taxista_id").isJsonNull() && conv.get("taxista_id").getAsInt() == taxistaId;
            if (minha && conv != central && !conv.get("solicitacaoId").isJsonNull()) {
                lista.add(conv);
            }
        }
        return lista;
    }

    /** A conversa pedida: pelo id, ou a do passageiro da corrida (solicitacaoId), ou null. */
    private static JsonObject conversaPedida(Requisicao req, Integer taxistaId) {
        String conversaId = req.p("conversa_id");
        if (conversaId != null) {
            return conversas.get(conversaId);
        }
        Corrida c = corrida(req.inteiro("solicitacaoId"));
        if (c != null && taxistaId != null && taxistaId.equals(c.taxistaId)) {
            return conversaPassageiro(c);
        }
        return null;
    }

    private static Object listaMensagens(Requisicao req) {
        Integer taxistaId = req.inteiro("taxista_id");
        JsonObject conv = conversaPedida(req, taxistaId);
        if (conv == null) {
            return ServidorFalso.erro("Conversa não encontrada.");
        }
        int ultima = req.inteiro("ultima") == null ? 0 : req.inteiro("ultima");
        JsonArray lista = new JsonArray();
        for (JsonObject m : mensagens.getOrDefault(conv.get("id").getAsString(), new ArrayList<>())) {
            if (Integer.parseInt(m.get("sq").getAsString()) > ultima) {
                lista.add(m);
            }
        }
        return lista;
    }

    private static Object enviarMensagemTaxista(Requisicao req) {
        Integer taxistaId = req.inteiro("taxista_id");
        Taxista t = taxista(taxistaId);
        JsonObject conv = conversaPedida(req, taxistaId);
        if (t == null || conv == null) {
            return ServidorFalso.erro("Conversa não encontrada.");
        }
        if (conv.get("grupo").getAsBoolean()) {
            return ServidorFalso.erro("Esta conversa é só de avisos da central.");
        }
        String texto = req.p("tx");
        if (texto == null || texto.trim().isEmpty()) {
            return ServidorFalso.validacao("tx", "Escreva a mensagem.");
        }
        return gravarMensagem(conv, t.nome, texto.trim(), true);
    }

    // ---- rotas (serviço externo de distância) ----

    private static Object rota(Requisicao req) {
        double[] origem = ponto(req.p("origem"));
        double[] destino = ponto(req.p("destino"));
        JsonObject r = new JsonObject();
        if (origem == null || destino == null) {
            r.addProperty("codErro", 1);
            return ServidorFalso.json(r);
        }
        // A distância pelas ruas fica entre 1,2 e 1,5 vez a distância em linha reta.
        double metros = distanciaKm(origem[0], origem[1], destino[0], destino[1]) * 1000;
        double velocidade = config.get("velocidade_media_kmh").getAsDouble() / 3.6;
        r.addProperty("codErro", 0);
        r.addProperty("distanciaMinima", Math.round(metros * 1.2));
        r.addProperty("distanciaMaxima", Math.round(metros * 1.5));
        r.addProperty("duracaoMinima", (int) Math.round(metros * 1.2 / velocidade));
        r.addProperty("duracaoMaxima", (int) Math.round(metros * 1.5 / velocidade));
        return ServidorFalso.json(r);
    }

    private static double[] ponto(String s) {
        if (s == null || !s.contains(",")) {
            return null;
        }
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    // ---- utilitários ----

    static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double arredondar(double v, int casas) {
        double f = Math.pow(10, casas);
        return Math.round(v * f) / f;
    }

    private static String data(long epoch) {
        return new SimpleDateFormat(FORMATO_DATA, Locale.ROOT).format(new Date(epoch));
    }

    private static long lerData(String s) {
        try {
            return new SimpleDateFormat(FORMATO_DATA, Locale.ROOT).parse(s).getTime();
        } catch (Exception e) {
            return Long.parseLong(s);
        }
    }

    /** Um texto da corrida que o aplicativo mostra: vazio, como a central o manda, quando a corrida não o tem. */
    private static String textoOuVazio(String s) {
        return s == null ? "" : s;
    }

    private static String texto(JsonObject o, String campo) {
        return o != null && o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : null;
    }

    private static Integer inteiro(JsonObject o, String campo) {
        String v = texto(o, campo);
        return v == null || v.isEmpty() ? null : Integer.valueOf(v.trim());
    }

    private static double decimal(JsonObject o, String campo) {
        String v = texto(o, campo);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.replace(',', '.'));
    }

    private static Double decimalTexto(JsonObject o, String campo) {
        String v = texto(o, campo);
        return v == null || v.isEmpty() || "null".equals(v) ? null : Double.valueOf(v.replace(',', '.'));
    }
}
