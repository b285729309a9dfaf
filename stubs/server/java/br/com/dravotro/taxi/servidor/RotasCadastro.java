/*
 * STAND-IN (servidor da central): rotas do início, login, cadastro (com as listas de UFs e cidades do
 * endereço), termos e registro de erros, e a consulta de CEP que substitui o ViaCep
 * (serviço externo) em /viacep/<cep>/json/.
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RotasCadastro {

    /** Tipo da foto do rosto (FotoTypeEnum.FOTO_ROSTO do aplicativo). */
    static final String TIPO_FOTO_ROSTO = "1";

    /** Campos da configuração que vão dentro de "response"; os demais vão no próprio envelope (ConfiguracaoObj). */
    private static final Set<String> CONFIG_NA_RESPOSTA = Set.of("tipoBandeira", "tipo_pagamento", "nome_cidade",
            "urlSobre", "areas_bloqueio", "termos_uso_habilitado", "aceite_pendente", "exigir_buscar_wifi_gps",
            "renovarTokenPush", "exigirDadosMacaneta");

    private static JsonObject central;
    private static JsonObject dadosCadastro;
    private static JsonObject termos;
    private static JsonObject icones;
    private static JsonArray cidades;
    private static JsonArray ufs;
    private static final Map<Integer, Taxista> taxistas = new LinkedHashMap<>();
    private static final Map<String, JsonObject> ceps = new LinkedHashMap<>();
    private static final Map<Integer, byte[]> fotos = new LinkedHashMap<>();
    private static final List<JsonObject> errosRegistrados = Collections.synchronizedList(new ArrayList<>());
    private static int proximaFotoId;

    static void registrar(ServidorFalso s) {
        carregar(s.dados());

        s.rota("/api/taxista/configuracao", RotasCadastro::configuracao);
        s.rota("/api/taxista/login", RotasCadastro::login);
        s.rota("/api/taxista/logout", RotasCadastro::logout);
        s.rota("/api/taxista/esqueci_senha", RotasCadastro::esqueciSenha);
        s.rota("/api/taxista/termo_atual", RotasCadastro::termoAtual);
        s.rota("/api/taxista/aceitar_termos", RotasCadastro::aceitarTermos);
        s.rota("/api/taxista/dados_cadastro", RotasCadastro::dadosCadastro);
        s.rota("/api/taxista/cadastrar", RotasCadastro::cadastrar);
        s.rota("/api/taxista/buscar_cadastro", RotasCadastro::buscarCadastro);
        s.rota("/api/taxista/salvar_foto", RotasCadastro::salvarFoto);
        s.rota("/api/taxista/foto", RotasCadastro::obterFoto);
        s.rota("/api/taxista/registrar_erro", RotasCadastro::registrarErro);
        s.rota("/api/endereco/ufs", req -> ufs.deepCopy());
        s.rota("/api/endereco/cidades", RotasCadastro::cidades);
        s.rotaPrefixo("/viacep/", RotasCadastro::viaCep);
        for (String nome : icones.keySet()) {
            s.rota("/icones/" + nome + ".svg", req -> ServidorFalso.bytes(icones.get(nome).getAsString().getBytes("UTF-8")));
        }
    }

    private static void carregar(JsonObject dados) {
        central = dados.getAsJsonObject("central").deepCopy();
        dadosCadastro = dados.getAsJsonObject("cadastro").deepCopy();
        termos = dados.getAsJsonObject("termos").deepCopy();
        icones = dados.getAsJsonObject("icones").deepCopy();
        cidades = dados.getAsJsonArray("cidades").deepCopy();
        ufs = dados.getAsJsonArray("ufs").deepCopy();

        taxistas.clear();
        fotos.clear();
        ceps.clear();
        errosRegistrados.clear();
        proximaFotoId = 1;

        for (JsonElement e : dados.getAsJsonArray("ceps")) {
            JsonObject cep = e.getAsJsonObject().deepCopy();
            ceps.put(digitos(cep.get("cep").getAsString()), cep);
        }

        for (JsonElement e : dados.getAsJsonArray("taxistas")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            Taxista t = new Taxista();
            t.id = o.remove("id").getAsInt();
            t.login = o.remove("login").getAsString();
            t.senha = o.has("senha") ? o.remove("senha").getAsString() : null;
            t.nome = o.get("nome").getAsString();
            t.bandeiraId = o.remove("bandeira_id").getAsInt();
            t.veiculoConfirmado = o.remove("veiculo_confirmado").getAsBoolean();
            JsonArray fotosIniciais = o.has("fotos") ? o.remove("fotos").getAsJsonArray() : new JsonArray();
            for (JsonElement f : fotosIniciais) {
                JsonObject foto = f.getAsJsonObject();
                t.fotos.put(foto.get("tipo").getAsString(),
                        guardarFoto(Base64.getDecoder().decode(foto.get("base64").getAsString())));
            }
            if (o.has("cidade")) {
                o.add("cidade", cidadeCompleta(o.getAsJsonObject("cidade")));
            }
            t.cadastro = o;
            taxistas.put(t.id, t);
        }
    }

    // ---- acesso para as outras classes de rotas ----

    /** O taxista do id, ou null. */
    public static Taxista taxista(int id) {
        return taxistas.get(id);
    }

    /** Todos os taxistas cadastrados. */
    public static Collection<Taxista> taxistas() {
        return taxistas.values();
    }

    /** A central: id, nome, cidade, uf, configuracao{...} e tarifa{bandeirada, valor_km, ...} (cópia). */
    public static JsonObject central() {
        return central.deepCopy();
    }

    /** Os bytes da foto do id, ou null. */
    public static byte[] foto(int id) {
        return fotos.get(id);
    }

    /** Erros registrados pelo aplicativo (taxista_id, user_id, tag, mensagem), na ordem de chegada. */
    public static List<JsonObject> errosRegistrados() {
        synchronized (errosRegistrados) {
            return new ArrayList<>(errosRegistrados);
        }
    }

    // ---- rotas ----

    /**
     * Configuração da central, no formato do ConfiguracaoObj: a maior parte no envelope, ao lado de success.
     * aceite_pendente diz se o taxista ainda não aceitou os termos e a política atuais.
     */
    private static Object configuracao(Requisicao req) {
        JsonObject config = central.getAsJsonObject("configuracao");
        Taxista t = taxistaDoParametro(req, "taxistaId");
        boolean pendente = false;
        if (t != null && config.get("termos_uso_habilitado").getAsBoolean()) {
            pendente = !termos.get("termos_uso_id").getAsString().equals(texto(t.cadastro, "termos_uso_id"))
                    || !termos.get("politica_privacidade_id").getAsString().equals(texto(t.cadastro, "politica_privacidade_id"));
        }
        JsonObject envelope = new JsonObject();
        JsonObject resposta = new JsonObject();
        envelope.addProperty("success", true);
        for (Map.Entry<String, JsonElement> campo : config.entrySet()) {
            (CONFIG_NA_RESPOSTA.contains(campo.getKey()) ? resposta : envelope).add(campo.getKey(), campo.getValue().deepCopy());
        }
        resposta.addProperty("aceite_pendente", pendente);
        envelope.add("response", resposta);
        return ServidorFalso.json(envelope);
    }

    private static Object login(Requisicao req) {
        String login = req.p("login", "").trim();
        String senha = req.p("senha", "");
        if (login.isEmpty()) {
            return ServidorFalso.validacao("login", "Informe o login");
        }
        if (senha.isEmpty()) {
            return ServidorFalso.validacao("senha", "Informe a senha");
        }
        Taxista t = taxistaDoLogin(login);
        if (t != null && t.senha == null) {
            return ServidorFalso.erro("Cadastro em análise pela central. Aguarde a liberação do acesso.");
        }
        if (t == null || !t.senha.equals(senha)) {
            return ServidorFalso.erro("Login ou senha inválidos");
        }
        t.logado = true;
        t.token = req.p("user_id");
        return dadosLogin(req, t);
    }

    private static Object logout(Requisicao req) {
        Taxista t = taxistaDoParametro(req, "id");
        if (t == null && req.p("login") != null) {
            t = taxistaDoLogin(req.p("login").trim());
        }
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        t.logado = false;
        t.token = null;
        t.status = null;
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(t.id));
        return r;
    }

    private static Object esqueciSenha(Requisicao req) {
        String login = req.p("login", "").trim();
        if (login.isEmpty()) {
            return ServidorFalso.validacao("login", "Informe o login");
        }
        Taxista t = taxistaDoLogin(login);
        if (t == null) {
            return ServidorFalso.erro("Login não encontrado");
        }
        String email = texto(t.cadastro, "email") != null ? texto(t.cadastro, "email") : t.login;
        JsonObject r = new JsonObject();
        r.addProperty("mensagem", "Enviamos as instruções para cadastrar uma nova senha para o e-mail " + email + ".");
        return r;
    }

    /** Termos de uso e política de privacidade atuais; os ícones dos tópicos apontam para /icones/. */
    private static Object termoAtual(Requisicao req) {
        JsonObject r = termos.deepCopy();
        for (JsonElement e : r.getAsJsonArray("topicos")) {
            JsonObject topico = e.getAsJsonObject();
            topico.addProperty("icone_android", urlBase(req) + "/icones/" + topico.remove("icone").getAsString() + ".svg");
        }
        return r;
    }

    /** Aceite dos termos atuais (taxista_id, termos_uso_id e politica_privacidade_id): deixam de ficar pendentes. */
    private static Object aceitarTermos(Requisicao req) {
        Taxista t = taxistaDoParametro(req, "taxista_id");
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        t.cadastro.addProperty("termos_uso_id", req.p("termos_uso_id"));
        t.cadastro.addProperty("politica_privacidade_id", req.p("politica_privacidade_id"));
        return new JsonObject();
    }

    /** Listas do cadastro; com latitude e longitude, as centrais vêm da mais próxima para a mais distante. */
    private static Object dadosCadastro(Requisicao req) {
        JsonObject r = dadosCadastro.deepCopy();
        for (JsonElement e : r.getAsJsonArray("veiculos")) {
            JsonObject v = e.getAsJsonObject();
            v.addProperty("icone_url", urlBase(req) + "/icones/" + v.remove("icone").getAsString() + ".svg");
        }
        Double lat = req.decimal("latitude");
        Double lng = req.decimal("longitude");
        List<JsonObject> grupos = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("grupo_bandeiras")) {
            grupos.add(e.getAsJsonObject());
        }
        if (lat != null && lng != null) {
            grupos.sort(Comparator.comparingDouble(g ->
                    Math.hypot(g.get("lat").getAsDouble() - lat, g.get("lng").getAsDouble() - lng)));
        }
        JsonArray ordenados = new JsonArray();
        grupos.forEach(g -> {
            g.remove("lat");
            g.remove("lng");
            ordenados.add(g);
        });
        r.add("grupo_bandeiras", ordenados);
        r.addProperty("exibir_cadastro_pix", central.getAsJsonObject("configuracao").get("exibir_cadastro_pix").getAsBoolean());
        return r;
    }

    /** Cadastra (sem id) ou altera (com id) o taxista e devolve o id. */
    private static Object cadastrar(Requisicao req) {
        JsonElement el = req.json("taxista");
        if (el == null || !el.isJsonObject()) {
            return ServidorFalso.validacao("taxista", "Dados do taxista não enviados");
        }
        JsonObject enviado = el.getAsJsonObject();
        Integer id = inteiro(enviado, "id");
        Taxista t = null;
        if (id != null) {
            t = taxistas.get(id);
            if (t == null) {
                return ServidorFalso.erro("Taxista não encontrado");
            }
        }

        String nome = texto(enviado, "nome");
        String email = texto(enviado, "email");
        if (vazio(nome)) {
            return ServidorFalso.validacao("nome", "Informe o nome completo");
        }
        if (vazio(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ServidorFalso.validacao("email", "E-mail inválido");
        }
        Taxista outro = taxistaDoLogin(email.trim());
        if (outro != null && outro != t) {
            return ServidorFalso.validacao("email", "E-mail já cadastrado");
        }
        String cpf = texto(enviado, "cpf");
        if (cpf != null && !cpf.isEmpty() && digitos(cpf).length() != 11) {
            return ServidorFalso.validacao("cpf", "CPF inválido");
        }

        Integer bandeiraId = inteiro(enviado, "bandeira_id");
        if (t == null) {
            if (bandeiraId == null || grupo(bandeiraId) == null) {
                return ServidorFalso.validacao("bandeira_id", "Selecione a central");
            }
            if (req.booleano("termo_enviado")
                    && !termos.get("termos_uso_id").getAsString().equals(req.p("termos_uso_id"))) {
                return ServidorFalso.validacao("termos_uso_id", "Aceite os termos de uso atuais");
            }
        }

        JsonObject veiculo = enviado.has("veiculo") && enviado.get("veiculo").isJsonObject()
                ? enviado.getAsJsonObject("veiculo") : null;
        if (veiculo != null) {
            Integer tipoId = inteiro(veiculo, "veiculo_tipo_id");
            JsonObject tipo = tipoId == null ? null : tipoVeiculo(tipoId);
            if (tipo == null) {
                return ServidorFalso.validacao("veiculo_tipo_id", "Selecione o tipo de veículo");
            }
            if (tipo.get("exibir_formulario_app").getAsBoolean()) {
                if (vazio(texto(veiculo, "placa"))) {
                    return ServidorFalso.validacao("placa", "Informe a placa");
                }
                if (tipo.get("exigir_cor").getAsBoolean() && corDaLista(texto(veiculo, "cor")) == null) {
                    return ServidorFalso.validacao("cor", "Selecione a cor do veículo");
                }
            }
        }

        boolean novo = t == null;
        if (novo) {
            t = new Taxista();
            t.id = taxistas.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            t.bandeiraId = bandeiraId;
            // Sem senha até a central liberar o acesso.
            t.senha = null;
            taxistas.put(t.id, t);
        }
        if (veiculo != null && !novo) {
            // Trocar a placa exige nova conferência do veículo pela central.
            JsonObject anterior = t.cadastro.getAsJsonObject("veiculo");
            t.veiculoConfirmado = t.veiculoConfirmado && anterior != null
                    && String.valueOf(texto(anterior, "placa")).equalsIgnoreCase(texto(veiculo, "placa"));
        }
        t.login = email.trim();
        t.nome = nome.trim();
        for (Map.Entry<String, JsonElement> campo : enviado.entrySet()) {
            if (!campo.getKey().equals("id") && !campo.getKey().equals("bandeira_id") && !campo.getValue().isJsonNull()) {
                t.cadastro.add(campo.getKey(), campo.getValue().deepCopy());
            }
        }
        if (enviado.has("cidade") && enviado.get("cidade").isJsonObject()) {
            t.cadastro.add("cidade", cidadeCompleta(enviado.getAsJsonObject("cidade")));
        }
        if (req.booleano("termo_enviado") || novo) {
            t.cadastro.addProperty("termos_uso_id", req.p("termos_uso_id", termos.get("termos_uso_id").getAsString()));
            t.cadastro.addProperty("politica_privacidade_id",
                    req.p("politica_privacidade_id", termos.get("politica_privacidade_id").getAsString()));
        }

        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(t.id));
        return r;
    }

    /**
     * O cadastro salvo em campos planos (BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson): a cidade em cidade_id,
     * nome_cidade e uf; o veículo em placa, modelo, ano_modelo, cor (como na lista de cores) e veiculo_tipo_id; foto_rosto e
     * fotos_documentos (tipo -> {id, url}).
     */
    private static Object buscarCadastro(Requisicao req) {
        Taxista t = taxistaDoParametro(req, "id");
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(t.id));
        r.addProperty("bandeira_id", String.valueOf(t.bandeiraId));
        r.addProperty("nome", t.nome);
        r.addProperty("email", texto(t.cadastro, "email") != null ? texto(t.cadastro, "email") : t.login);
        for (String campo : new String[]{"cpf", "telefone", "sexo", "chavePix", "data_nascimento", "cep", "endereco",
                "numero_endereco", "complemento", "bairro", "numero_cnh"}) {
            r.addProperty(campo, texto(t.cadastro, campo));
        }
        JsonObject cidade = t.cadastro.getAsJsonObject("cidade");
        if (cidade != null) {
            r.addProperty("cidade_id", texto(cidade, "id"));
            r.addProperty("nome_cidade", texto(cidade, "nome_cidade"));
            r.addProperty("uf", texto(cidade, "uf"));
        }
        JsonObject veiculo = t.cadastro.getAsJsonObject("veiculo");
        if (veiculo != null) {
            r.addProperty("veiculo_tipo_id", inteiro(veiculo, "veiculo_tipo_id"));
            for (String campo : new String[]{"placa", "modelo", "ano_modelo"}) {
                r.addProperty(campo, texto(veiculo, campo));
            }
            r.addProperty("cor", corDaLista(texto(veiculo, "cor")));
        }
        JsonObject documentos = new JsonObject();
        for (Map.Entry<String, Integer> foto : t.fotos.entrySet()) {
            if (TIPO_FOTO_ROSTO.equals(foto.getKey())) {
                r.add("foto_rosto", anexo(req, foto.getValue()));
            } else {
                documentos.add(foto.getKey(), anexo(req, foto.getValue()));
            }
        }
        r.add("fotos_documentos", documentos);
        return r;
    }

    /** Guarda a foto (multipart "foto") do taxista user_id no tipo tipo_foto e devolve o anexo {id, url}. */
    private static Object salvarFoto(Requisicao req) {
        Taxista t = taxistaDoParametro(req, "user_id");
        if (t == null) {
            return ServidorFalso.erro("Taxista não encontrado");
        }
        byte[] foto = req.arquivos.get("foto");
        if (foto == null || foto.length == 0) {
            return ServidorFalso.validacao("foto", "Foto não enviada");
        }
        String tipo = req.p("tipo_foto", "");
        if (tipo.isEmpty()) {
            return ServidorFalso.validacao("tipo_foto", "Tipo da foto não informado");
        }
        Integer anterior = t.fotos.get(tipo);
        if (anterior != null) {
            fotos.remove(anterior);
        }
        int id = guardarFoto(foto);
        t.fotos.put(tipo, id);
        return anexo(req, id);
    }

    /** Os bytes da foto do id (binário, sem envelope); 404 quando não existe. */
    private static Object obterFoto(Requisicao req) {
        Integer id = req.inteiro("id");
        byte[] foto = id == null ? null : fotos.get(id);
        if (foto == null) {
            return new ServidorFalso.Pronta("Foto não encontrada", 404);
        }
        return ServidorFalso.bytes(foto);
    }

    private static Object registrarErro(Requisicao req) {
        JsonObject erro = new JsonObject();
        erro.addProperty("taxista_id", req.p("taxista_id"));
        erro.addProperty("user_id", req.p("user_id"));
        erro.addProperty("tag", req.p("tag"));
        erro.addProperty("mensagem", req.p("mensagem"));
        errosRegistrados.add(erro);
        JsonObject r = new JsonObject();
        r.addProperty("id", errosRegistrados.size());
        return r;
    }

    /** As cidades da UF (sigla em "uf"), em ordem alfabética: [{id, nome}]. */
    private static Object cidades(Requisicao req) {
        JsonObject uf = uf(req.p("uf", ""), "sigla");
        if (uf == null) {
            return ServidorFalso.validacao("uf", "UF inválida");
        }
        List<JsonObject> daUf = new ArrayList<>();
        for (JsonElement e : cidades) {
            JsonObject c = e.getAsJsonObject();
            if (texto(uf, "id").equals(texto(c, "uf_id"))) {
                JsonObject cidade = new JsonObject();
                cidade.addProperty("id", texto(c, "id"));
                cidade.addProperty("nome", texto(c, "nome"));
                daUf.add(cidade);
            }
        }
        daUf.sort(Comparator.comparing(c -> texto(c, "nome")));
        JsonArray r = new JsonArray();
        daUf.forEach(r::add);
        return r;
    }

    /** /viacep/<cep>/json/: o endereço do CEP sem o envelope, ou {"erro": true}. */
    private static Object viaCep(Requisicao req) {
        // Only an eight-digit CEP followed by "json" is served, and only CEPs loaded from the
        // "ceps" data resolve; any other valid CEP gives {"erro": true}. ViaCep instead looks the
        // CEP up in its own nationwide base and also answers formats other than JSON, such as XML.
        String[] partes = req.caminho.split("/");
        String cep = partes.length > 2 ? digitos(partes[2]) : "";
        if (cep.length() != 8 || partes.length != 4 || !"json".equals(partes[3])) {
            return new ServidorFalso.Pronta("CEP inválido", 400);
        }
        JsonObject endereco = ceps.get(cep);
        if (endereco == null) {
            JsonObject erro = new JsonObject();
            erro.addProperty("erro", true);
            return ServidorFalso.json(erro);
        }
        return ServidorFalso.json(endereco.deepCopy());
    }

    // ---- auxiliares ----

    /** Dados que o aplicativo guarda do taxista logado (LoginTaxistaObj.LoginTaxistaJson). */
    private static JsonObject dadosLogin(Requisicao req, Taxista t) {
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(t.id));
        r.addProperty("nome", t.nome);
        r.addProperty("login", t.login);
        r.addProperty("bandeira_id", String.valueOf(t.bandeiraId));
        JsonObject grupo = grupo(t.bandeiraId);
        r.addProperty("nome_bandeira", grupo != null ? grupo.get("nome").getAsString() : null);
        r.addProperty("veiculo_confirmado", t.veiculoConfirmado);
        JsonObject veiculo = t.cadastro.getAsJsonObject("veiculo");
        if (veiculo != null) {
            r.addProperty("placa", texto(veiculo, "placa"));
            r.addProperty("modelo", texto(veiculo, "modelo"));
            r.addProperty("ano_modelo", texto(veiculo, "ano_modelo"));
        }
        r.addProperty("vtr_bandeira", texto(t.cadastro, "vtr_bandeira"));
        if (t.cadastro.has("categorias")) {
            r.add("categorias", t.cadastro.get("categorias").deepCopy());
        }
        Integer fotoRosto = t.fotos.get(TIPO_FOTO_ROSTO);
        if (fotoRosto != null) {
            r.add("foto_rosto", anexo(req, fotoRosto));
        }
        if (t.cadastro.has("desconto_maximo")) {
            r.add("desconto_maximo", t.cadastro.get("desconto_maximo").deepCopy());
        }
        return r;
    }

    private static JsonObject anexo(Requisicao req, int fotoId) {
        JsonObject anexo = new JsonObject();
        anexo.addProperty("id", String.valueOf(fotoId));
        anexo.addProperty("url", urlBase(req) + "/api/taxista/foto?id=" + fotoId);
        return anexo;
    }

    private static int guardarFoto(byte[] bytes) {
        int id = proximaFotoId++;
        fotos.put(id, bytes);
        return id;
    }

    /** "http://host:porta" do próprio servidor, como o aplicativo o chamou. */
    private static String urlBase(Requisicao req) {
        return "http://" + req.cabecalhos.get("host");
    }

    private static Taxista taxistaDoParametro(Requisicao req, String nome) {
        String v = req.p(nome);
        if (v == null || !v.trim().matches("\\d+")) {
            return null;
        }
        return taxistas.get(Integer.valueOf(v.trim()));
    }

    private static Taxista taxistaDoLogin(String login) {
        for (Taxista t : taxistas.values()) {
            if (t.login != null && t.login.equalsIgnoreCase(login)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A cidade enviada ({id} ou {nome_cidade, uf_id}) completada pela tabela de cidades: id, nome_cidade,
     * uf_id e uf (sigla). Uma cidade fora da tabela fica sem id.
     */
    private static JsonObject cidadeCompleta(JsonObject enviada) {
        String id = texto(enviada, "id");
        String nome = texto(enviada, "nome_cidade");
        String ufId = texto(enviada, "uf_id");
        for (JsonElement e : cidades) {
            JsonObject c = e.getAsJsonObject();
            if (id != null ? id.equals(texto(c, "id"))
                    : nome != null && nome.equalsIgnoreCase(texto(c, "nome")) && String.valueOf(ufId).equals(texto(c, "uf_id"))) {
                id = texto(c, "id");
                nome = texto(c, "nome");
                ufId = texto(c, "uf_id");
                break;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("nome_cidade", nome);
        r.addProperty("uf_id", ufId);
        JsonObject uf = ufId == null ? null : uf(ufId, "id");
        r.addProperty("uf", uf != null ? texto(uf, "sigla") : null);
        return r;
    }

    /** A UF cujo campo (id ou sigla) vale o valor dado, ou null. */
    private static JsonObject uf(String valor, String campo) {
        for (JsonElement e : ufs) {
            if (valor.equalsIgnoreCase(texto(e.getAsJsonObject(), campo))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject grupo(int id) {
        for (JsonElement e : dadosCadastro.getAsJsonArray("grupo_bandeiras")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject tipoVeiculo(int id) {
        for (JsonElement e : dadosCadastro.getAsJsonArray("veiculos")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A cor da lista (com "#", como "#C0C0C0") que tem o hexadecimal dado, com ou sem "#"; null se não há. */
    private static String corDaLista(String hexadecimal) {
        for (JsonElement e : dadosCadastro.getAsJsonArray("veiculos_cores")) {
            String cor = e.getAsJsonObject().get("hexadecimal").getAsString();
            if (cor.replace("#", "").equalsIgnoreCase(String.valueOf(hexadecimal).replace("#", ""))) {
                return cor;
            }
        }
        return null;
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer inteiro(JsonObject o, String campo) {
        String v = texto(o, campo);
        return v == null || !v.trim().matches("\\d+") ? null : Integer.valueOf(v.trim());
    }

    private static boolean vazio(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String digitos(String s) {
        return s.replaceAll("\\D", "");
    }
}
