/*
 * STAND-IN: substitui o servidor da central (o backend do aplicativo), que não pode ser obtido aqui.
 * Servidor HTTP pequeno (com.sun.net.httpserver do JDK + Gson) que responde às chamadas que o
 * CoreCommOkHttp envia (GET com parâmetros na query, POST multipart) no envelope do DefaultObj
 * (success, erros, validationErrors, response). Guarda o estado em memória, a partir de
 * servidor/dados.json, e responde cada chamada a partir desse estado.
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorFalso {

    /** Porta padrão: a mesma da configuração url_servidor do aplicativo (res/values/config.xml). */
    public static final int PORTA_PADRAO = 8089;

    /** Uma rota responde a uma requisição; o retorno vira o "response" do envelope (ver ok/erro). */
    public interface Rota {
        Object tratar(Requisicao req) throws Exception;
    }

    /** Resposta já pronta (envelope ou bytes) que não deve ser embrulhada em ok(). */
    public static class Pronta {
        final Object corpo;
        final int status;

        Pronta(Object corpo, int status) {
            this.corpo = corpo;
            this.status = status;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static ServidorFalso instancia;

    private final Map<String, Rota> rotas = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Rota> prefixos = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Requisicao> recebidas = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject dados;
    private HttpServer http;

    public ServidorFalso() {
        InputStream in = ServidorFalso.class.getResourceAsStream("/servidor/dados.json");
        dados = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        RotasCadastro.registrar(this);
        RotasCorridas.registrar(this);
        RotasGanhos.registrar(this);
        RotasStatus.registrar(this);
    }

    /** Inicia (uma vez por processo) o servidor na porta padrão e o devolve. */
    public static synchronized ServidorFalso iniciar() throws IOException {
        if (instancia == null) {
            instancia = new ServidorFalso();
            instancia.escutar(PORTA_PADRAO);
        }
        return instancia;
    }

    /** O servidor em execução, ou null. */
    public static ServidorFalso get() {
        return instancia;
    }

    public void escutar(int porta) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    public void parar() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** Dados iniciais (servidor/dados.json). */
    public JsonObject dados() {
        return dados;
    }

    /** Registra a rota de um caminho (ex.: "/api/taxista/login"). */
    public void rota(String caminho, Rota rota) {
        rotas.put(caminho, rota);
    }

    /** Registra a rota de todos os caminhos que começam pelo prefixo (ex.: "/viacep/"), quando não há rota exata. */
    public void rotaPrefixo(String prefixo, Rota rota) {
        prefixos.put(prefixo, rota);
    }

    /** Requisições recebidas, na ordem de chegada (para os testes e o comando de início). */
    public List<Requisicao> recebidas() {
        synchronized (recebidas) {
            return new ArrayList<>(recebidas);
        }
    }

    // ---- envelope ----

    public static Map<String, Object> ok(Object response) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("response", response);
        return m;
    }

    public static Pronta erro(String mensagem) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("erros", new String[]{mensagem});
        return new Pronta(m, 200);
    }

    public static Pronta validacao(String campo, String mensagem) {
        Map<String, Object> erro = new LinkedHashMap<>();
        erro.put("field", campo);
        erro.put("message", mensagem);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("validationErrors", new Object[]{erro});
        return new Pronta(m, 200);
    }

    /** Corpo binário (ex.: uma foto). */
    public static Pronta bytes(byte[] corpo) {
        return new Pronta(corpo, 200);
    }

    /** Corpo JSON sem envelope (ex.: serviços externos). */
    public static Pronta json(Object corpo) {
        return new Pronta(corpo, 200);
    }

    /** Página HTML (ex.: as páginas que o app abre numa WebView). */
    public static Pronta html(String pagina) {
        return new Pronta(pagina, 200);
    }

    // ---- HTTP ----

    private void atender(HttpExchange ex) throws IOException {
        Object corpo;
        int status = 200;
        try {
            Requisicao req = ler(ex);
            recebidas.add(req);
            Rota rota = rotas.get(req.caminho);
            if (rota == null) {
                synchronized (prefixos) {
                    for (Map.Entry<String, Rota> p : prefixos.entrySet()) {
                        if (req.caminho.startsWith(p.getKey())) {
                            rota = p.getValue();
                        }
                    }
                }
            }
            if (rota == null) {
                corpo = "rota desconhecida: " + req.caminho;
                status = 404;
            } else {
                Object r;
                synchronized (this) {
                    r = rota.tratar(req);
                }
                if (r instanceof Pronta) {
                    corpo = ((Pronta) r).corpo;
                    status = ((Pronta) r).status;
                } else {
                    corpo = ok(r);
                }
            }
        } catch (Exception e) {
            corpo = "erro: " + e;
            status = 500;
        }
        byte[] saida;
        if (corpo instanceof byte[]) {
            saida = (byte[]) corpo;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (corpo instanceof String) {
            saida = ((String) corpo).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (((String) corpo).startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
        } else {
            saida = GSON.toJson(corpo).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, saida.length == 0 ? -1 : saida.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(saida);
        }
    }

    private static Requisicao ler(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        Requisicao req = new Requisicao(ex.getRequestMethod(), uri.getPath());
        ex.getRequestHeaders().forEach((k, v) -> req.cabecalhos.put(k.toLowerCase(), v.get(0)));
        lerQuery(uri.getRawQuery(), req.params);
        byte[] corpo = lerTudo(ex.getRequestBody());
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        if (tipo != null && tipo.startsWith("multipart/form-data")) {
            lerMultipart(corpo, tipo.substring(tipo.indexOf("boundary=") + 9), req);
        } else if (tipo != null && tipo.startsWith("application/x-www-form-urlencoded")) {
            lerQuery(new String(corpo, StandardCharsets.UTF_8), req.params);
        } else if (tipo != null && tipo.startsWith("application/json") && corpo.length > 0) {
            JsonObject o = JsonParser.parseString(new String(corpo, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> req.params.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }
        return req;
    }

    private static void lerQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8);
            params.put(k, v);
        }
    }

    private static void lerMultipart(byte[] corpo, String fronteira, Requisicao req) {
        byte[] sep = ("--" + fronteira).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indice(corpo, sep, 0);
        while (pos >= 0) {
            int inicio = pos + sep.length;
            if (inicio + 1 < corpo.length && corpo[inicio] == '-' && corpo[inicio + 1] == '-') {
                break;
            }
            int fimCab = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            int prox = indice(corpo, sep, fimCab);
            if (fimCab < 0 || prox < 0) {
                break;
            }
            String cab = new String(corpo, inicio, fimCab - inicio, StandardCharsets.UTF_8);
            byte[] valor = java.util.Arrays.copyOfRange(corpo, fimCab + 4, prox - 2);
            String nome = atributo(cab, "name");
            if (nome != null) {
                if (atributo(cab, "filename") != null) {
                    req.arquivos.put(nome, valor);
                } else {
                    req.params.put(nome, new String(valor, StandardCharsets.UTF_8));
                }
            }
            pos = prox;
        }
    }

    private static String atributo(String cabecalho, String nome) {
        String chave = " " + nome + "=\"";
        int i = cabecalho.indexOf(chave);
        if (i < 0) {
            chave = ";" + nome + "=\"";
            i = cabecalho.indexOf(chave);
        }
        if (i < 0) {
            return null;
        }
        int j = cabecalho.indexOf('"', i + chave.length());
        return cabecalho.substring(i + chave.length(), j);
    }

    private static int indice(byte[] dados, byte[] alvo, int de) {
        if (de < 0) {
            return -1;
        }
        fora:
        for (int i = de; i <= dados.length - alvo.length; i++) {
            for (int j = 0; j < alvo.length; j++) {
                if (dados[i + j] != alvo[j]) {
                    continue fora;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] lerTudo(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
