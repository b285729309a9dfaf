/*
 * Keeps the driver settings sent by the central in one object per process and carries them across
 * restarts through the "SHARED_PREFS" preferences file. carregar builds the object once, reading
 * each field under a key prefixed with the class name. Callers then change it through setters and
 * call salvar to write every field back in a single commit. Booleans, strings and the one int are
 * stored directly; optional numbers are stored as text where an empty value means null, and the
 * three arrays are stored as JSON through Gson. Setter changes live only in memory until salvar
 * runs.
 */
package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Container com as configurações da central para o taxista, copiadas da resposta do servidor
 * pelo ConfiguracaoTaxistaUtil e persistidas entre execuções.
 */
public class ConfiguracaoTaxistaSetupObj {

    /**
     * Instância única por processo, criada e lida das preferências apenas na primeira chamada de
     * carregar; as chamadas seguintes devolvem o mesmo objeto.
     */
    private static ConfiguracaoTaxistaSetupObj instance = null;

    /**
     * Stored as given; a value that was never saved loads as an empty string, not null.
     */
    private String ultima_atualizacao;
    /**
     * Segundos para o taxista aceitar uma oferta; null enquanto o servidor não informou um número.
     */
    private Integer tempo_espera;
    /**
     * Kept as raw text with no parsing, unlike tempo_espera.
     */
    private String tempo_inatividade;
    /**
     * Like every boolean here, this loads as false when its key was never written.
     */
    private boolean permite_cadastro_pelo_app;
    private boolean permite_alterar_cadastro_pelo_app;
    private boolean taxista_envia_mensagem_geral;
    private boolean exibir_programadas;
    private String tipoBandeira;
    private boolean exibir_mapa;
    private boolean exibe_taxistas_online;
    private boolean confirma_mudanca_status_taxi;
    private String siglaPais;
    private String siglaMoeda;
    private String tipo_pagamento;
    private String nomeCidadeBandeira;
    private String urlSobre;
    private boolean verificarRoot;
    private boolean habilitaMacaneta;
    /**
     * Persisted as a JSON array; null both before any value is set and when the stored JSON fails
     * to parse.
     */
    private Integer[] lista_desconto;
    private boolean permite_alterar_filtros;
    private boolean permite_escolher_desconto_maximo;
    private boolean exibe_botao_panico;
    private String[] mascaraPlaca;
    /**
     * The element type comes from ConfiguracaoObj; Gson writes and rebuilds these elements from
     * the stored JSON.
     */
    private ConfiguracaoObj.AreaTaxista[] areas_bloqueio;
    private boolean gravarLogErroApp;
    /**
     * Null means not informed; it is stored as text so that null can be told apart from 0.
     */
    private Float saldo_minimo_corrida_presencial;
    private boolean faz_somente_entregas;
    private boolean termos_uso_habilitado;
    private boolean aceite_pendente;
    private boolean exigir_buscar_wifi_gps;
    private boolean usarReskinEstatisticasExtrato;
    private boolean exibir_tela_dinamica_area;
    private boolean usarBotaoAceiteArrastavelReskin;
    private boolean usarRedesignBotaoStatus;
    private boolean exibirMultiplosTelefones;
    private boolean exibirEnderecosAposAceite;
    private boolean desconectarTaxistasAutomaticamente;
    /**
     * Loads as 0 when the key was never written, because getInt is given 0 as its default.
     */
    private int quantidadeAceitesDesconectarAutomaticamente;
    private boolean exigirDadosMacaneta;

    /**
     * Private so that carregar is the only way to get an instance.
     */
    private ConfiguracaoTaxistaSetupObj() {
    }

    /**
     * Retorna apenas uma instancia da classe. Como parametro, usar o contexto da aplicacao para
     * recuperar os dados do arquivo de persistencia.
     * @return Instancia atual
     */
    public synchronized static ConfiguracaoTaxistaSetupObj carregar(Context context) {
        // Only the first call reads the preferences. Later calls ignore their context and return
        // the same object, including setter changes that were never saved.
        if (instance == null) {
            instance = new ConfiguracaoTaxistaSetupObj();

            // DadosPendentesOSSetupObj uses the same file name, so every key carries the
            // class-name prefix to keep the two from clashing.
            final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            // String fields default to "" here. Because putString with null removes a key, a field
            // saved as null also comes back as "".
            instance.ultima_atualizacao = prefs.getString("ConfiguracaoTaxistaSetupObj_ultima_atualizacao", "");
            instance.tempo_inatividade = prefs.getString("ConfiguracaoTaxistaSetupObj_tempo_inatividade", "");
            instance.permite_cadastro_pelo_app = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_permite_cadastro_pelo_app", false);
            instance.permite_alterar_cadastro_pelo_app = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_cadastro_pelo_app", false);
            instance.taxista_envia_mensagem_geral = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_taxista_envia_mensagem_geral", false);
            instance.exibir_programadas = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_programadas", false);
            instance.tipoBandeira = prefs.getString("ConfiguracaoTaxistaSetupObj_tipoBandeira", "");
            instance.exibir_mapa = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_mapa", false);
            instance.exibe_taxistas_online = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibe_taxistas_online", false);
            instance.confirma_mudanca_status_taxi = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_confirma_mudanca_status_taxi", false);
            instance.siglaPais = prefs.getString("ConfiguracaoTaxistaSetupObj_siglaPais", "");
            instance.siglaMoeda = prefs.getString("ConfiguracaoTaxistaSetupObj_siglaMoeda", "");
            instance.tipo_pagamento = prefs.getString("ConfiguracaoTaxistaSetupObj_tipo_pagamento", "");
            instance.nomeCidadeBandeira = prefs.getString("ConfiguracaoTaxistaSetupObj_nomeCidadeBandeira", "");
            instance.urlSobre = prefs.getString("ConfiguracaoTaxistaSetupObj_urlSobre", "");
            instance.verificarRoot = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_verificarRoot", false);
            instance.habilitaMacaneta = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_habilitaMacaneta", false);
            instance.permite_alterar_filtros = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_filtros", false);
            instance.permite_escolher_desconto_maximo = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_permite_escolher_desconto_maximo", false);
            instance.exibe_botao_panico = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibe_botao_panico", false);
            instance.gravarLogErroApp = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_gravarLogErroApp", false);
            instance.faz_somente_entregas = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_faz_somente_entregas", false);
            instance.termos_uso_habilitado = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_termos_uso_habilitado", false);
            instance.aceite_pendente = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_aceite_pendente", false);
            instance.exigir_buscar_wifi_gps = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exigir_buscar_wifi_gps", false);
            instance.usarReskinEstatisticasExtrato = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_usarReskinEstatisticasExtrato", false);
            instance.exibir_tela_dinamica_area = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibir_tela_dinamica_area", false);
            instance.usarBotaoAceiteArrastavelReskin = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_usarBotaoAceiteArrastavelReskin", false);
            instance.usarRedesignBotaoStatus = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_usarRedesignBotaoStatus", false);
            instance.exibirMultiplosTelefones = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibirMultiplosTelefones", false);
            instance.exibirEnderecosAposAceite = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exibirEnderecosAposAceite", false);
            instance.desconectarTaxistasAutomaticamente = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_desconectarTaxistasAutomaticamente", false);
            instance.quantidadeAceitesDesconectarAutomaticamente = prefs.getInt("ConfiguracaoTaxistaSetupObj_quantidadeAceitesDesconectarAutomaticamente", 0);
            instance.exigirDadosMacaneta = prefs.getBoolean("ConfiguracaoTaxistaSetupObj_exigirDadosMacaneta", false);

            // Números opcionais são guardados como texto; a chave vazia ou ausente dá null.
            String tempo_espera = prefs.getString("ConfiguracaoTaxistaSetupObj_tempo_espera", "");
            // Uses the same parsing as setTempo_espera: "15" gives 15, while "" or a non-number
            // such as "abc" gives null.
            instance.tempo_espera = paraInteger(tempo_espera);

            // Empty text leaves the field at its initial null without trying to parse.
            String saldo_minimo = prefs.getString("ConfiguracaoTaxistaSetupObj_saldo_minimo_corrida_presencial", "");
            if (!Util.ehVazio(saldo_minimo)) {
                try {
                    // A value saved as 12.5 comes back as 12.5f; text that does not parse goes to
                    // the catch and stays null.
                    instance.saldo_minimo_corrida_presencial = Float.valueOf(saldo_minimo);
                } catch (NumberFormatException e) {
                    instance.saldo_minimo_corrida_presencial = null;
                }
            }

            // Listas são guardadas em JSON; um texto ilegível é tratado como lista ausente.
            Gson g = new Gson();
            // The three reads share one try, so a JsonSyntaxException on an earlier key skips the
            // later reads and leaves those arrays null too.
            try {
                String lista_desconto = prefs.getString("ConfiguracaoTaxistaSetupObj_lista_desconto", "");
                if (!Util.ehVazio(lista_desconto)) {
                    // Each key is parsed only when it is non-empty; salvar writes "" for a null
                    // array, so a list that was never set skips parsing.
                    instance.lista_desconto = g.fromJson(lista_desconto, Integer[].class);
                }
                String mascaraPlaca = prefs.getString("ConfiguracaoTaxistaSetupObj_mascaraPlaca", "");
                if (!Util.ehVazio(mascaraPlaca)) {
                    instance.mascaraPlaca = g.fromJson(mascaraPlaca, String[].class);
                }
                String areas_bloqueio = prefs.getString("ConfiguracaoTaxistaSetupObj_areas_bloqueio", "");
                if (!Util.ehVazio(areas_bloqueio)) {
                    instance.areas_bloqueio = g.fromJson(areas_bloqueio, ConfiguracaoObj.AreaTaxista[].class);
                }
            } catch (JsonSyntaxException e) {
                // mantém null o que não pôde ser lido
            }
        }

        // Never null after the first call; every caller in the process gets this same object.
        return instance;
    }

    /**
     * Todos os campos são gravados num único editor, com commit.
     */
    public synchronized void salvar(Context context) {
        // Uses the same file and key names as carregar. A key renamed on only one side makes its
        // value silently reload as the default.
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        // A null string here removes the key, and carregar then reads it back as "".
        editor.putString("ConfiguracaoTaxistaSetupObj_ultima_atualizacao", this.ultima_atualizacao);
        editor.putString("ConfiguracaoTaxistaSetupObj_tempo_inatividade", this.tempo_inatividade);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_cadastro_pelo_app", this.permite_cadastro_pelo_app);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_cadastro_pelo_app", this.permite_alterar_cadastro_pelo_app);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_taxista_envia_mensagem_geral", this.taxista_envia_mensagem_geral);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_programadas", this.exibir_programadas);
        editor.putString("ConfiguracaoTaxistaSetupObj_tipoBandeira", this.tipoBandeira);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_mapa", this.exibir_mapa);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibe_taxistas_online", this.exibe_taxistas_online);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_confirma_mudanca_status_taxi", this.confirma_mudanca_status_taxi);
        editor.putString("ConfiguracaoTaxistaSetupObj_siglaPais", this.siglaPais);
        editor.putString("ConfiguracaoTaxistaSetupObj_siglaMoeda", this.siglaMoeda);
        editor.putString("ConfiguracaoTaxistaSetupObj_tipo_pagamento", this.tipo_pagamento);
        editor.putString("ConfiguracaoTaxistaSetupObj_nomeCidadeBandeira", this.nomeCidadeBandeira);
        editor.putString("ConfiguracaoTaxistaSetupObj_urlSobre", this.urlSobre);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_verificarRoot", this.verificarRoot);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_habilitaMacaneta", this.habilitaMacaneta);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_alterar_filtros", this.permite_alterar_filtros);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_permite_escolher_desconto_maximo", this.permite_escolher_desconto_maximo);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibe_botao_panico", this.exibe_botao_panico);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_gravarLogErroApp", this.gravarLogErroApp);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_faz_somente_entregas", this.faz_somente_entregas);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_termos_uso_habilitado", this.termos_uso_habilitado);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_aceite_pendente", this.aceite_pendente);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigir_buscar_wifi_gps", this.exigir_buscar_wifi_gps);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usarReskinEstatisticasExtrato", this.usarReskinEstatisticasExtrato);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibir_tela_dinamica_area", this.exibir_tela_dinamica_area);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usarBotaoAceiteArrastavelReskin", this.usarBotaoAceiteArrastavelReskin);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_usarRedesignBotaoStatus", this.usarRedesignBotaoStatus);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibirMultiplosTelefones", this.exibirMultiplosTelefones);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exibirEnderecosAposAceite", this.exibirEnderecosAposAceite);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_desconectarTaxistasAutomaticamente", this.desconectarTaxistasAutomaticamente);
        editor.putInt("ConfiguracaoTaxistaSetupObj_quantidadeAceitesDesconectarAutomaticamente", this.quantidadeAceitesDesconectarAutomaticamente);
        editor.putBoolean("ConfiguracaoTaxistaSetupObj_exigirDadosMacaneta", this.exigirDadosMacaneta);

        // Um número null é gravado vazio, e o carregar o lê de volta como null.
        editor.putString("ConfiguracaoTaxistaSetupObj_tempo_espera", this.tempo_espera != null ? this.tempo_espera + "" : "");
        // Java's default float text is used, so 12.5f is written as "12.5", which Float.valueOf in
        // carregar parses back.
        editor.putString("ConfiguracaoTaxistaSetupObj_saldo_minimo_corrida_presencial", this.saldo_minimo_corrida_presencial != null ? this.saldo_minimo_corrida_presencial + "" : "");

        Gson g = new Gson();
        // A null array is written as "" and reloads as null, while an empty array is written as
        // "[]" and reloads as an empty array, not null.
        editor.putString("ConfiguracaoTaxistaSetupObj_lista_desconto", this.lista_desconto != null ? g.toJson(this.lista_desconto) : "");
        editor.putString("ConfiguracaoTaxistaSetupObj_mascaraPlaca", this.mascaraPlaca != null ? g.toJson(this.mascaraPlaca) : "");
        editor.putString("ConfiguracaoTaxistaSetupObj_areas_bloqueio", this.areas_bloqueio != null ? g.toJson(this.areas_bloqueio) : "");

        // commit writes on the calling thread before returning, so every put above lands together;
        // its boolean result is not checked.
        editor.commit();
    }

    /**
     * Shared by carregar and setTempo_espera, so both turn text into the same Integer or null.
     */
    private static Integer paraInteger(String valor) {
        // Anything Util.ehVazio treats as empty becomes null before any parsing is tried.
        if (Util.ehVazio(valor)) return null;
        try {
            // The text is trimmed first, so " 20 " gives 20. "1.5", or a value past
            // Integer.MAX_VALUE such as "3000000000", throws and yields null.
            return Integer.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Data e hora (Util.getCurrentDate) da última busca das configurações.
     */
    public String getUltima_atualizacao() {
        // After carregar with nothing stored this is "", but a null passed to the setter stays
        // null in memory until the next load.
        return ultima_atualizacao;
    }

    /**
     * Changes memory only; the value is persisted by the next salvar.
     */
    public void setUltima_atualizacao(String ultima_atualizacao) {
        this.ultima_atualizacao = ultima_atualizacao;
    }

    /**
     * May be null, so callers must check before unboxing to int.
     */
    public Integer getTempo_espera() {
        return tempo_espera;
    }

    /**
     * O servidor manda o tempo como texto, por exemplo "15"; um texto que não é número guarda
     * null.
     */
    public void setTempo_espera(String tempo_espera) {
        // Clears any earlier value to null when the text is empty or not an integer.
        this.tempo_espera = paraInteger(tempo_espera);
    }

    public void setTempo_inatividade(String tempo_inatividade) {
        this.tempo_inatividade = tempo_inatividade;
    }

    /**
     * A central aceita novos cadastros de taxistas pelo app.
     */
    public boolean getPermite_cadastro_pelo_app() {
        return permite_cadastro_pelo_app;
    }

    public void setPermite_cadastro_pelo_app(boolean permite_cadastro_pelo_app) {
        this.permite_cadastro_pelo_app = permite_cadastro_pelo_app;
    }

    public boolean isPermite_alterar_cadastro_pelo_app() {
        return permite_alterar_cadastro_pelo_app;
    }

    public void setPermite_alterar_cadastro_pelo_app(boolean permite_alterar_cadastro_pelo_app) {
        this.permite_alterar_cadastro_pelo_app = permite_alterar_cadastro_pelo_app;
    }

    public void setTaxista_envia_mensagem_geral(boolean taxista_envia_mensagem_geral) {
        this.taxista_envia_mensagem_geral = taxista_envia_mensagem_geral;
    }

    public boolean isExibir_programadas() {
        return exibir_programadas;
    }

    public void setExibir_programadas(boolean exibir_programadas) {
        this.exibir_programadas = exibir_programadas;
    }

    public void setTipoBandeira(String tipoBandeira) {
        this.tipoBandeira = tipoBandeira;
    }

    public void setExibir_mapa(boolean exibir_mapa) {
        this.exibir_mapa = exibir_mapa;
    }

    public boolean getExibe_taxistas_online() {
        return exibe_taxistas_online;
    }

    public void setExibe_taxistas_online(boolean exibe_taxistas_online) {
        this.exibe_taxistas_online = exibe_taxistas_online;
    }

    public void setConfirma_mudanca_status_taxi(boolean confirma_mudanca_status_taxi) {
        this.confirma_mudanca_status_taxi = confirma_mudanca_status_taxi;
    }

    public void setSiglaPais(String siglaPais) {
        this.siglaPais = siglaPais;
    }

    public String getSiglaMoeda() {
        return siglaMoeda;
    }

    public void setSiglaMoeda(String siglaMoeda) {
        this.siglaMoeda = siglaMoeda;
    }

    public void setTipo_pagamento(String tipo_pagamento) {
        this.tipo_pagamento = tipo_pagamento;
    }

    /**
     * Cidade da bandeira; endereços nesta cidade são exibidos sem o nome dela.
     */
    public String getNomeCidadeBandeira() {
        return nomeCidadeBandeira;
    }

    public void setNomeCidadeBandeira(String nomeCidadeBandeira) {
        this.nomeCidadeBandeira = nomeCidadeBandeira;
    }

    /**
     * Página "Sobre" da central; vazia quando não há.
     */
    public String getUrlSobre() {
        return urlSobre;
    }

    public void setUrlSobre(String urlSobre) {
        this.urlSobre = urlSobre;
    }

    public void setVerificarRoot(boolean verificarRoot) {
        this.verificarRoot = verificarRoot;
    }

    /**
     * O taxista pode abrir corridas pelo app (maçaneta).
     */
    public boolean getHabilitaMacaneta() {
        return habilitaMacaneta;
    }

    public void setHabilitaMacaneta(boolean habilitaMacaneta) {
        this.habilitaMacaneta = habilitaMacaneta;
    }

    /**
     * Percentuais de desconto máximo que o taxista pode escolher.
     */
    public Integer[] getLista_desconto() {
        // Returns the stored array itself, which may be null. Changing its elements changes this
        // object, and the next salvar persists the change.
        return lista_desconto;
    }

    public void setListaDesconto(Integer[] lista_desconto) {
        // Keeps the caller's array by reference, not as a copy.
        this.lista_desconto = lista_desconto;
    }

    /**
     * O maior percentual da lista de descontos; 0 (sem desconto) quando a lista é nula ou vazia.
     */
    public Integer getMaiorDesconto() {
        // Starts at 0, so a list holding only negative or null entries also yields 0.
        int maior = 0;
        if (lista_desconto != null) {
            for (Integer desconto : lista_desconto) {
                // Null entries are skipped so that unboxing never throws; for [5, null, 15, 10]
                // the loop ends with 15.
                if (desconto != null && desconto > maior) {
                    maior = desconto;
                }
            }
        }
        // Autoboxed to Integer; the result is never null.
        return maior;
    }

    public void setPermite_alterar_filtros(boolean permite_alterar_filtros) {
        this.permite_alterar_filtros = permite_alterar_filtros;
    }

    public boolean isPermite_escolher_desconto_maximo() {
        return permite_escolher_desconto_maximo;
    }

    public void setPermite_escolher_desconto_maximo(boolean permite_escolher_desconto_maximo) {
        this.permite_escolher_desconto_maximo = permite_escolher_desconto_maximo;
    }

    public boolean getExibe_botao_panico() {
        return exibe_botao_panico;
    }

    public void setExibe_botao_panico(boolean exibe_botao_panico) {
        this.exibe_botao_panico = exibe_botao_panico;
    }

    /**
     * Máscaras aceitas para a placa do veículo no cadastro.
     */
    public String[] getMascaraPlaca() {
        return mascaraPlaca;
    }

    public void setMascaraPlaca(String[] mascaraPlaca) {
        this.mascaraPlaca = mascaraPlaca;
    }

    /**
     * May be null when no areas were ever set or the stored JSON failed to parse.
     */
    public ConfiguracaoObj.AreaTaxista[] getAreas_bloqueio() {
        return areas_bloqueio;
    }

    public void setAreas_bloqueio(ConfiguracaoObj.AreaTaxista[] areas_bloqueio) {
        this.areas_bloqueio = areas_bloqueio;
    }

    public boolean getGravarLogErroApp() {
        return gravarLogErroApp;
    }

    public void setGravarLogErroApp(boolean gravarLogErroApp) {
        this.gravarLogErroApp = gravarLogErroApp;
    }

    /**
     * Saldo de créditos ideal para corridas pagas ao taxista; null quando não informado.
     */
    public Float getSaldo_minimo_corrida_presencial() {
        return saldo_minimo_corrida_presencial;
    }

    public void setSaldo_minimo_corrida_presencial(Float saldo_minimo_corrida_presencial) {
        // Accepts null, which salvar writes as "" and carregar restores as null.
        this.saldo_minimo_corrida_presencial = saldo_minimo_corrida_presencial;
    }

    public boolean isFaz_somente_entregas() {
        return faz_somente_entregas;
    }

    public void setFaz_somente_entregas(boolean faz_somente_entregas) {
        this.faz_somente_entregas = faz_somente_entregas;
    }

    public boolean getTermos_uso_habilitado() {
        return termos_uso_habilitado;
    }

    public void setTermos_uso_habilitado(boolean termos_uso_habilitado) {
        this.termos_uso_habilitado = termos_uso_habilitado;
    }

    /**
     * Há termos de uso pendentes de aceite pelo taxista.
     */
    public boolean getAceite_pendente() {
        return aceite_pendente;
    }

    public void setAceite_pendente(boolean aceite_pendente) {
        this.aceite_pendente = aceite_pendente;
    }

    /**
     * Exige que a busca de redes Wi-Fi esteja ligada, além do GPS, para considerar a localização
     * ativa.
     */
    public boolean getExigirBuscarWifiGps() {
        return exigir_buscar_wifi_gps;
    }

    public void setExigir_buscar_wifi_gps(boolean exigir_buscar_wifi_gps) {
        this.exigir_buscar_wifi_gps = exigir_buscar_wifi_gps;
    }

    public boolean isUsarReskinEstatisticasExtrato() {
        return usarReskinEstatisticasExtrato;
    }

    public void setUsarReskinEstatisticasExtrato(boolean usarReskinEstatisticasExtrato) {
        this.usarReskinEstatisticasExtrato = usarReskinEstatisticasExtrato;
    }

    /**
     * Exibe a tela de áreas dinâmicas no menu.
     */
    public boolean getExibir_tela_dinamica_area() {
        return exibir_tela_dinamica_area;
    }

    public void setExibir_tela_dinamica_area(boolean exibir_tela_dinamica_area) {
        this.exibir_tela_dinamica_area = exibir_tela_dinamica_area;
    }

    public boolean isUsarBotaoAceiteArrastavelReskin() {
        return usarBotaoAceiteArrastavelReskin;
    }

    public void setUsarBotaoAceiteArrastavelReskin(boolean usarBotaoAceiteArrastavelReskin) {
        this.usarBotaoAceiteArrastavelReskin = usarBotaoAceiteArrastavelReskin;
    }

    /**
     * A tela de aceite reformulada (AceiteFragment) é liberada pelo servidor junto com o reskin do
     * botão de aceite; sem ele, a oferta usa a tela antiga da MainTaxistaActivity.
     */
    public boolean isReskinTelaAceite() {
        // Reads the same field as isUsarBotaoAceiteArrastavelReskin, so the two getters always
        // agree, and this flag has no setter of its own.
        return usarBotaoAceiteArrastavelReskin;
    }

    public boolean isUsarRedesignBotaoStatus() {
        return usarRedesignBotaoStatus;
    }

    public void setUsarRedesignBotaoStatus(boolean usarRedesignBotaoStatus) {
        this.usarRedesignBotaoStatus = usarRedesignBotaoStatus;
    }

    public boolean isExibirMultiplosTelefones() {
        return exibirMultiplosTelefones;
    }

    public void setExibirMultiplosTelefones(boolean exibirMultiplosTelefones) {
        this.exibirMultiplosTelefones = exibirMultiplosTelefones;
    }

    public boolean isExibirEnderecosAposAceite() {
        return exibirEnderecosAposAceite;
    }

    public void setExibirEnderecosAposAceite(boolean exibirEnderecosAposAceite) {
        this.exibirEnderecosAposAceite = exibirEnderecosAposAceite;
    }

    /**
     * Desconectar o taxista depois de ignorar getQuantidadeAceitesDesconectarAutomaticamente
     * ofertas seguidas.
     */
    public boolean isUsarDesconectarTaxistasAutomaticamente() {
        return desconectarTaxistasAutomaticamente;
    }

    public void setDesconectarTaxistasAutomaticamente(boolean desconectarTaxistasAutomaticamente) {
        this.desconectarTaxistasAutomaticamente = desconectarTaxistasAutomaticamente;
    }

    public int getQuantidadeAceitesDesconectarAutomaticamente() {
        // 0 when nothing was ever saved under this key.
        return quantidadeAceitesDesconectarAutomaticamente;
    }

    public void setQuantidadeAceitesDesconectarAutomaticamente(int quantidadeAceitesDesconectarAutomaticamente) {
        // No range check is made; the count is stored and persisted exactly as given.
        this.quantidadeAceitesDesconectarAutomaticamente = quantidadeAceitesDesconectarAutomaticamente;
    }

    /**
     * Na abertura de corrida pelo taxista (maçaneta), exige nome e telefone do passageiro.
     */
    public boolean isExigirDadosMacaneta() {
        return exigirDadosMacaneta;
    }

    public void setExigirDadosMacaneta(boolean exigirDadosMacaneta) {
        // Like the other flags, this reaches the preferences only after salvar.
        this.exigirDadosMacaneta = exigirDadosMacaneta;
    }
}
