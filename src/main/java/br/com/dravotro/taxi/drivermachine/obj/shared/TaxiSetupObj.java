/*
 * Keeps the driver's session, vehicle data, status, balances and message-read markers in one
 * process-wide instance. carregar fills that instance from the SHARED_PREFS preferences file on
 * its first call, and salvar writes it back with a blocking commit. Setters change only memory,
 * and many also copy the value to a CrashUtil key, so a change survives a restart only after
 * salvar runs. Several fields are never written by salvar and last only as long as the instance.
 * The NPS methods read and write their own keys in the same file directly, without going through
 * any field.
 */
package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxistaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.BuscarCadastroTaxistaObj.BuscarCadastroTaxistaJson.FotoAnexo;
import br.com.dravotro.taxi.drivermachine.obj.json.ConfiguracaoObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Container com os dados persistidos do taxista.
 */
public class TaxiSetupObj {

    /**
     * These three texts are compared without regard to case against aviso_credito by
     * isAvisoCreditoAcionarRecarga and isAvisoCreditoSemCredito.
     */
    public static final String AVISO_CREDITO_OK = "ok";
    public static final String AVISO_CREDITO_ACIONAR_RECARGA = "acionar_recarga";
    public static final String AVISO_CREDITO_SEM_CREDITO = "sem_credito";

    /**
     * Created lazily by carregar under the class lock and then kept for the life of the process;
     * no method here sets it back to null.
     */
    private static TaxiSetupObj instance = null;

    private Boolean veiculoConfirmado;
    private String placa;
    private Integer numeroPassageiros;
    private Boolean cadeirante;
    private String modelo;
    private String ano_modelo;
    private String vtr_bandeira;
    private String login;
    private String senha;
    private boolean salvarSenha;
    private boolean logado;
    private String taxistaID;
    private String bandeira_id;
    /**
     * Held only in memory: salvar does not write it, so it is null again whenever a new instance
     * is loaded.
     */
    private String autoAceitarSolId = null;
    private String uniqueInstallationId; //Id da "instalação" do APP
    private String taxistaLoginID;
    private String nome;
    private String nome_bandeira;

    /**
     * A non-null value is what getTaxistaNaAreaBloqueio reports as being inside the blocked area;
     * salvar does not persist it.
     */
    private ConfiguracaoObj.AreaTaxista areaBloqueio;
    private FotoAnexo fotoRosto;

    /**
     * Neither filter array is persisted by salvar, and their setters send only the array length to
     * CrashUtil, not the contents.
     */
    private FiltroTaxistaObj[] filtros_solicitacao;
    private FiltroTaxistaObj[] filtros_pagamento;
    private Boolean portaMalasGrande;
    /**
     * Held only in memory, like taxistaLoginID; salvar writes neither.
     */
    private String taxistasAtivos;
    private StatusTaxiEnum statusTaxi;
    private StatusTaxistaEnum statusTaxista;
    /**
     * Stored in the preferences as text and parsed back in carregar; null means no limit was
     * stored.
     */
    private Integer desconto_maximo;
    private String mensagem_nao_lida_id;
    private String conversa_nao_lida_id;
    /**
     * Both sequence values are kept as strings but compared as integers in hasMensagemNaoLida, so
     * they must hold numeric text whenever both are non-empty.
     */
    private String ultimo_sequencial_lido;
    private String ultimo_sequencial;
    private String[] categorias;
    private Float saldoGanhos;
    private Float saldoCreditos;
    /**
     * Not persisted; the isAvisoCredito methods match it against the AVISO_CREDITO constants.
     */
    private String aviso_credito;
    /**
     * Starts true and is never saved, so every new instance allows the recharge notice again until
     * setExibirAvisoCredito(false) is called.
     */
    private boolean exibir_acionar_recarga = true;

    /**
     * Both null and an empty list count as zero ignored requests; salvar removes the stored key
     * when this is null.
     */
    private ArrayList<String> solicitacoesIgnoradas = null;


    private TaxiSetupObj() {
    }

    /**
     * Retorna apenas uma instancia da classe. Como parametro, usar o contexto da aplicacao para
     * recuperar os dados do arquivo de persistencia.
     * @return Instancia atual
     */
    public synchronized static TaxiSetupObj carregar(Context context) {
        // Only the first call reads the preferences; every later call returns the same object and
        // does not use its context argument.
        if (instance == null) {
            instance = new TaxiSetupObj();

            final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

            instance.veiculoConfirmado = prefs.getBoolean("TaxiSetupObj_veiculoConfirmado", false);
            instance.placa = prefs.getString("TaxiSetupObj_placa", "");
            instance.modelo = prefs.getString("TaxiSetupObj_modelo", "");
            instance.ano_modelo = prefs.getString("TaxiSetupObj_ano_modelo", "");
            instance.cadeirante = prefs.getBoolean("TaxiSetupObj_cadeirante", false);
            instance.portaMalasGrande = prefs.getBoolean("TaxiSetupObj_portaMalasGrande", false);
            instance.logado = prefs.getBoolean("TaxiSetupObj_logado", false);
            // Falls back to 5 passengers when the key has never been written.
            instance.numeroPassageiros = prefs.getInt("TaxiSetupObj_numeroPassageiros", 5);
            instance.vtr_bandeira = prefs.getString("TaxiSetupObj_vtr_bandeira", "");
            instance.login = prefs.getString("TaxiSetupObj_login", "");
            instance.senha = prefs.getString("TaxiSetupObj_senha", "");
            instance.salvarSenha = prefs.getBoolean("TaxiSetupObj_salvarSenha", false);
            instance.bandeira_id = prefs.getString("TaxiSetupObj_bandeira_id", "");
            instance.taxistaID = prefs.getString("TaxiSetupObj_taxistaID", "");
            String status = prefs.getString("TaxiSetupObj_statusTaxi", StatusTaxiEnum.LIVRE.getData());
            // A missing key yields LIVRE, and any stored text other than LIVRE's data maps to
            // OCUPADO, for example an unknown value.
            instance.statusTaxi = StatusTaxiEnum.LIVRE.getData().equals(status) ? StatusTaxiEnum.LIVRE : StatusTaxiEnum.OCUPADO;
            status = prefs.getString("TaxiSetupObj_statusTaxista", StatusTaxistaEnum.INATIVO.getData());
            // Converting the stored text to a driver status is left to
            // StatusTaxistaEnum.getEnumData, and the default text is INATIVO's.
            instance.statusTaxista = StatusTaxistaEnum.getEnumData(status);
            instance.mensagem_nao_lida_id = prefs.getString("TaxiSetupObj_mensagem_nao_lida_id", "");
            instance.conversa_nao_lida_id = prefs.getString("TaxiSetupObj_conversa_nao_lida_id", "");
            instance.ultimo_sequencial_lido = prefs.getString("TaxiSetupObj_ultimo_sequencial_lido", "");
            instance.ultimo_sequencial = prefs.getString("TaxiSetupObj_ultimo_sequencial", "");
            instance.saldoGanhos = prefs.getFloat("TaxiSetupObj_saldoGanhos", 0f);
            instance.saldoCreditos = prefs.getFloat("TaxiSetupObj_saldoCreditos", 0f);
            instance.nome = prefs.getString("TaxiSetupObj_nome", "");
            instance.nome_bandeira = prefs.getString("TaxiSetupObj_nome_bandeira", "");

            String solicitacoesIgnoradas = prefs.getString("TaxiSetupObj_solicitacoes_ignoradas", "");
            if (!Util.ehVazio(solicitacoesIgnoradas)){
                // Parsed with the raw ArrayList class, so Gson picks the element types from the
                // JSON; salvar writes this list as a JSON array of the ids.
                instance.solicitacoesIgnoradas = new Gson().fromJson(solicitacoesIgnoradas, ArrayList.class);
            }

            int foto_rosto_id = prefs.getInt("TaxiSetupObj_foto_rosto_id", 0);
            String foto_rosto_url = prefs.getString("TaxiSetupObj_foto_rosto_url", null);
            // An id of 0 means no photo, which matches salvar removing both keys when the photo is
            // absent or invalid; a stored id 42 with its URL becomes FotoAnexo("42", url).
            if (foto_rosto_id == 0){
                instance.fotoRosto = null;
            }else{
                instance.fotoRosto = new FotoAnexo(String.valueOf(foto_rosto_id), foto_rosto_url);
            }

            Gson g = new Gson();
            String categorias = prefs.getString("TaxiSetupObj_categorias", "");
            if (!Util.ehVazio(categorias)) {
                // Left null when the key is empty; a null array that salvar wrote as the JSON
                // literal null also reads back as null.
                instance.categorias = g.fromJson(categorias, String[].class);
            }

            String desconto_maximo = prefs.getString("TaxiSetupObj_desconto_maximo", "");
            if (!Util.ehVazio(desconto_maximo)) {
                // Parses the text salvar wrote, so "15" becomes 15.
                instance.desconto_maximo = Integer.valueOf(desconto_maximo);
            } else {
                instance.desconto_maximo = null;
            }

            // Registra certas informações no Crashlytics. Se o Firebase/Crashlytics não estiver
            // inicializado, a chamada falha e os dados são registrados pelo caminho alternativo.
            try {
                CrashUtil.setUserId(instance.taxistaID);
                CrashUtil.setBool("logado", instance.logado);
                CrashUtil.setString("status", instance.statusTaxi.getData());
            } catch (Exception E) {
                CrashUtil.logException(new Exception("Crashlytics não inicializado"));
                // The fallback records the driver ID under the same taxista_id key that
                // setTaxistaID uses.
                CrashUtil.setString("taxista_id", instance.taxistaID);
                CrashUtil.setBool("logado", instance.logado);
                CrashUtil.setString("status", instance.statusTaxi.getData());
            }

            // Stays null until setUniqueInstallationId is called and salvar stores a value.
            instance.uniqueInstallationId = prefs.getString("TaxiSetupObj_uniqueInstallationId", null);
        }

        return instance;
    }

    /**
     * Writes every persisted field through one editor and commits synchronously; it locks the
     * instance, and commit blocks the caller until the file is written.
     */
    public synchronized void salvar(Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();

        editor.putString("TaxiSetupObj_placa", this.placa);
        // A null Boolean is saved as false, here and for cadeirante and portaMalasGrande, so a
        // reload turns null into false.
        editor.putBoolean("TaxiSetupObj_veiculoConfirmado", this.veiculoConfirmado == null ? false : this.veiculoConfirmado);
        // These are unboxed into primitive puts, so numeroPassageiros,
        // saldoGanhos and saldoCreditos must be non-null here. carregar gives them non-null
        // defaults: 5, 0 and 0.
        editor.putInt("TaxiSetupObj_numeroPassageiros", this.numeroPassageiros);
        editor.putBoolean("TaxiSetupObj_cadeirante", this.cadeirante == null ? false : this.cadeirante);
        editor.putBoolean("TaxiSetupObj_portaMalasGrande", this.portaMalasGrande == null ? false : this.portaMalasGrande);
        editor.putBoolean("TaxiSetupObj_logado", this.logado);
        editor.putString("TaxiSetupObj_modelo", this.modelo);
        editor.putString("TaxiSetupObj_ano_modelo", this.ano_modelo);
        editor.putString("TaxiSetupObj_vtr_bandeira", this.vtr_bandeira);
        editor.putString("TaxiSetupObj_login", this.login);
        editor.putString("TaxiSetupObj_taxistaID", this.taxistaID);
        editor.putBoolean("TaxiSetupObj_salvarSenha", this.salvarSenha);
        editor.putString("TaxiSetupObj_bandeira_id", this.bandeira_id);
        editor.putString("TaxiSetupObj_mensagem_nao_lida_id", this.mensagem_nao_lida_id);
        editor.putString("TaxiSetupObj_conversa_nao_lida_id", this.conversa_nao_lida_id);
        editor.putString("TaxiSetupObj_ultimo_sequencial_lido", this.ultimo_sequencial_lido);
        editor.putString("TaxiSetupObj_ultimo_sequencial", this.ultimo_sequencial);
        editor.putString("TaxiSetupObj_nome", this.nome);
        // The photo is stored only when present and isValid, and its id must be integer text
        // because it is stored as an int.
        if (this.fotoRosto != null && this.fotoRosto.isValid()){
            editor.putInt("TaxiSetupObj_foto_rosto_id", Integer.parseInt(this.fotoRosto.getId()));
            editor.putString("TaxiSetupObj_foto_rosto_url", this.fotoRosto.getUrl());
        }else{
            editor.remove("TaxiSetupObj_foto_rosto_id");
            editor.remove("TaxiSetupObj_foto_rosto_url");
        }

        // When the name is null the key is left untouched, so the value stored earlier is what
        // carregar reads back.
        if (this.nome_bandeira != null) {
            editor.putString("TaxiSetupObj_nome_bandeira", this.nome_bandeira);
        }

        Gson g = new Gson();
        // A null array is serialized as the JSON literal null, which carregar turns back into
        // null.
        editor.putString("TaxiSetupObj_categorias", g.toJson(this.categorias));

        // As with nome_bandeira, a null limit leaves the earlier stored value in place, and that
        // value reloads on the next carregar.
        if (this.desconto_maximo != null) {
            editor.putString("TaxiSetupObj_desconto_maximo", this.desconto_maximo + "");
        }

        // The password is kept on disk only while salvarSenha is true; otherwise its key is
        // removed and carregar reads "".
        if (this.salvarSenha) {
            editor.putString("TaxiSetupObj_senha", this.senha);
        } else {
            editor.remove("TaxiSetupObj_senha");
        }

        // A null status is replaced with LIVRE in the field itself before it is written, so memory
        // and disk agree.
        if (this.statusTaxi == null) {
            this.statusTaxi = StatusTaxiEnum.LIVRE;
        }
        editor.putString("TaxiSetupObj_statusTaxi", this.statusTaxi.getData());

        // Same defaulting for the driver status, using INATIVO to match carregar's default text.
        if (this.statusTaxista == null) {
            this.statusTaxista = StatusTaxistaEnum.INATIVO;
        }
        editor.putString("TaxiSetupObj_statusTaxista", this.statusTaxista.getData());

        editor.putFloat("TaxiSetupObj_saldoGanhos", this.saldoGanhos);
        editor.putFloat("TaxiSetupObj_saldoCreditos", this.saldoCreditos);

        editor.putString("TaxiSetupObj_uniqueInstallationId", this.uniqueInstallationId);

        // A null list removes the key, which is how limparSolicitacoesIgnoradas takes effect on
        // disk after salvar.
        if (this.solicitacoesIgnoradas != null){
            editor.putString("TaxiSetupObj_solicitacoes_ignoradas", g.toJson(this.solicitacoesIgnoradas));
        }else{
            editor.remove("TaxiSetupObj_solicitacoes_ignoradas");
        }
        // commit writes before returning; its boolean result is not checked.
        editor.commit();
    }

    public String getPlaca() {
        return this.placa;
    }

    public void setPlaca(String placa) {
        // The value is sent to CrashUtil before the field is assigned; the other logging setters
        // follow the same order.
        CrashUtil.setString("placa", placa);
        this.placa = placa;
    }

    public Integer getNumeroPassageiros() {
        return this.numeroPassageiros;
    }

    public void setNumeroPassageiros(Integer numeroPassageiros) {
        this.numeroPassageiros = numeroPassageiros;
    }

    public Boolean getCadeirante() {
        return cadeirante;
    }

    public void setCadeirante(Boolean cadeirante) {
        this.cadeirante = cadeirante;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        CrashUtil.setString("modelo", modelo);
        this.modelo = modelo;
    }

    public String getTaxistaID() {
        return taxistaID;
    }

    public void setTaxistaID(String taxistaID) {
        CrashUtil.setString("taxista_id", taxistaID);
        this.taxistaID = taxistaID;
    }

    /**
     * Replaces a null status with LIVRE in the field itself, so later reads of the field also see
     * LIVRE.
     */
    public StatusTaxiEnum getStatus() {
        if (this.statusTaxi == null) {
            this.statusTaxi = StatusTaxiEnum.LIVRE;
        }
        return this.statusTaxi;
    }

    public void setStatus(StatusTaxiEnum status) {
        CrashUtil.setString("status", status != null ? status.getData() : "null");
        this.statusTaxi = status;
    }

    public boolean isLivre() {
        // Compares the getData texts instead of the enum constants themselves; isOcupado does the
        // same for OCUPADO.
        return StatusTaxiEnum.LIVRE.getData().equals(this.statusTaxi.getData());
    }

    public boolean isOcupado() {
        return StatusTaxiEnum.OCUPADO.getData().equals(this.statusTaxi.getData());
    }

    public String getTaxistaLoginID() {
        return taxistaLoginID;
    }

    public void setTaxistaLoginID(String taxistaLoginID) {
        CrashUtil.setString("taxistaLoginID", taxistaLoginID);
        this.taxistaLoginID = taxistaLoginID;
    }

    public StatusTaxistaEnum getStatusTaxista() {
        return statusTaxista;
    }

    public void setStatusTaxista(StatusTaxistaEnum statusTaxista) {
        CrashUtil.setString("statusTaxista", statusTaxista != null ? statusTaxista.getData() : "null");
        this.statusTaxista = statusTaxista;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean getLogado() {
        return this.logado;
    }

    public void setLogado(boolean logado) {
        CrashUtil.setBool("logado", logado);
        this.logado = logado;
    }

    public String getAno_modelo() {
        return ano_modelo;
    }

    public void setAno_modelo(String ano_modelo) {
        CrashUtil.setString("ano_modelo", ano_modelo);
        this.ano_modelo = ano_modelo;
    }

    public String getVtr_bandeira() {
        return vtr_bandeira;
    }

    public void setVtr_bandeira(String vtr_bandeira) {
        CrashUtil.setString("vtr_bandeira", vtr_bandeira);
        this.vtr_bandeira = vtr_bandeira;
    }

    public Boolean getVeiculoConfirmado() {
        return veiculoConfirmado;
    }

    public void setVeiculoConfirmado(Boolean veiculoConfirmado) {
        // A null value is logged as false but stored as null; salvar later saves it as false.
        CrashUtil.setBool("veiculoConfirmado", veiculoConfirmado != null ? veiculoConfirmado : false);
        this.veiculoConfirmado = veiculoConfirmado;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public Boolean getPortaMalasGrande() {
        return portaMalasGrande;
    }

    public void setPortaMalasGrande(Boolean portaMalasGrande) {
        this.portaMalasGrande = portaMalasGrande;
    }

    public String getTaxistasAtivos() {
        return taxistasAtivos;
    }

    public void setTaxistasAtivos(String taxistasAtivos) {
        CrashUtil.setString("taxistasAtivos", taxistasAtivos);
        this.taxistasAtivos = taxistasAtivos;
    }

    public boolean getSalvarSenha() {
        return salvarSenha;
    }

    public void setSalvarSenha(boolean salvarSenha) {
        this.salvarSenha = salvarSenha;
    }

    /**
     * Sets the same field as setBandeira_id; the only difference is the CrashUtil key used.
     */
    public void setBandeiraId(String bandeiraId) {
        CrashUtil.setString("bandeiraId", bandeiraId);
        this.bandeira_id = bandeiraId;
    }

    public String getBandeira_id() {
        return bandeira_id;
    }

    public void setBandeira_id(String bandeira_id) {
        CrashUtil.setString("bandeira_id", bandeira_id);
        this.bandeira_id = bandeira_id;
    }

    public String getAutoAceitarSolId() {
        return autoAceitarSolId;
    }

    public void setAutoAceitarSolId(String solicitacaoId) {
        this.autoAceitarSolId = solicitacaoId;
    }


    /**
     * Unsubscribes from the push topic built from a string resource plus the current bandeira_id,
     * so this must run before that id changes. It then marks the driver logged out, clears any
     * pending NPS answer and saves, so the logged-out state survives a restart.
     */
    public void doLogout(Context ctx) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(ctx.getString(R.string.firebase_push_tag) + getBandeira_id());

        this.setLogado(false);
        this.setNPSAcaoPendente(ctx, NPSAcaoPendenteEnum.NONE);
        this.salvar(ctx);
    }

    public FiltroTaxistaObj[] getFiltros_pagamento() {
        return filtros_pagamento;
    }

    public void setFiltros_pagamento(FiltroTaxistaObj[] filtros_pagamento) {
        CrashUtil.setString("filtros_pagamento_qtd", filtros_pagamento != null ? filtros_pagamento.length + "" : "null");
        this.filtros_pagamento = filtros_pagamento;
    }

    public FiltroTaxistaObj[] getFiltros_solicitacao() {
        return filtros_solicitacao;
    }

    public void setFiltros_solicitacao(FiltroTaxistaObj[] filtros_solicitacao) {
        CrashUtil.setString("filtros_solicitacao_qtd", filtros_solicitacao != null ? filtros_solicitacao.length + "" : "null");
        this.filtros_solicitacao = filtros_solicitacao;
    }

    public Integer getDesconto_maximo() {
        return desconto_maximo;
    }

    public void setDesconto_maximo(Integer desconto_maximo) {
        // A null limit is logged as -1 because CrashUtil.setInt takes a primitive.
        CrashUtil.setInt("desconto_maximo", desconto_maximo != null ? desconto_maximo : -1);
        this.desconto_maximo = desconto_maximo;
    }

    public void setMensagem_nao_lida_id(String mensagem_nao_lida_id) {
        this.mensagem_nao_lida_id = mensagem_nao_lida_id;
    }

    public String getMensagem_nao_lida_id() {
        return mensagem_nao_lida_id;
    }

    public void setUltimo_sequencial_lido(String ultimo_sequencial_lido) {
        this.ultimo_sequencial_lido = ultimo_sequencial_lido;
    }

    public String getUltimo_sequencial_lido() {
        return ultimo_sequencial_lido;
    }

    public void setUltimo_sequencial(String ultimo_sequencial) {
        this.ultimo_sequencial = ultimo_sequencial;
    }

    public String getUltimo_sequencial() {
        return ultimo_sequencial;
    }

    public void setConversa_nao_lida_id(String conversa_nao_lida_id) {
        this.conversa_nao_lida_id = conversa_nao_lida_id;
    }

    public String getConversa_nao_lida_id() {
        return conversa_nao_lida_id;
    }

    /**
     * True only when an unread id exists, a latest sequence exists, and either nothing was read
     * yet or the last read number is lower. Read "9" against latest "10" compares 9 < 10 and
     * returns true, a result that comparing the strings as text would not give.
     */
    public boolean hasMensagemNaoLida() {
        return (mensagem_nao_lida_id != null
                && ! Util.ehVazio(ultimo_sequencial)
                && (Util.ehVazio(ultimo_sequencial_lido) || Integer.parseInt(ultimo_sequencial_lido) < Integer.parseInt(ultimo_sequencial)));
    }

    /**
     * Reports only whether an area is set; the area's own data is not checked.
     */
    public boolean getTaxistaNaAreaBloqueio() {
        return this.areaBloqueio != null;
    }

    public void setAreaBloqueio(ConfiguracaoObj.AreaTaxista areaBloqueio) {
        this.areaBloqueio = areaBloqueio;
    }

    public ConfiguracaoObj.AreaTaxista getAreaBloqueio() {
        return this.areaBloqueio;
    }

    public String getNome(){
        return this.nome;
    }

    public void setNome(String nome){
        this.nome = nome;
    }

    public String getNomeBandeira(){
        return this.nome_bandeira;
    }

    public void setNomeBandeira(String nome_bandeira){
        this.nome_bandeira = nome_bandeira;
    }

    public String[] getCategorias() {
        return categorias;
    }

    public void setCategorias(String[] categorias) {
        this.categorias = categorias;
    }

    public void setSaldoCreditos(Float saldoCreditos) {
        this.saldoCreditos = saldoCreditos;
    }

    public Float getSaldoCreditos() {
        return this.saldoCreditos;
    }

    public void setSaldoGanhos(Float saldoGanhos) {
        this.saldoGanhos = saldoGanhos;
    }

    public Float getSaldoGanhos() {
        return this.saldoGanhos;
    }

    public String getAviso_credito() {
        return aviso_credito;
    }

    public void setAviso_credito(String aviso_credito) {
        this.aviso_credito = aviso_credito;
    }

    public boolean isAvisoCreditoAcionarRecarga() {
        // Matching ignores case, so "ACIONAR_RECARGA" also counts; a null aviso_credito gives
        // false.
        return this.AVISO_CREDITO_ACIONAR_RECARGA.equalsIgnoreCase(this.aviso_credito);
    }

    /**
     * Indica se o aviso de recarga deve ser exibido: o aviso de crédito pede recarga e a exibição
     * não foi desativada.
     */
    public boolean isExibirAvisoCreditoAcionarRecarga() {
        return (this.exibir_acionar_recarga && this.isAvisoCreditoAcionarRecarga());
    }

    public boolean isAvisoCreditoSemCredito() {
        return this.AVISO_CREDITO_SEM_CREDITO.equalsIgnoreCase(this.aviso_credito);
    }

    /**
     * Define se o aviso de recarga pode ser exibido (ver <b>isExibirAvisoCreditoAcionarRecarga</b>).
     */
    public void setExibirAvisoCredito(boolean flag) {
        this.exibir_acionar_recarga = flag;
    }

    public String getUniqueInstallationId(){
        return this.uniqueInstallationId;
    }

    public void setUniqueInstallationId(String id){
        this.uniqueInstallationId = id;
    }

    /**
     * Reads the preferences on every call instead of caching the value; a missing key yields NONE.
     */
    public NPSAcaoPendenteEnum getNPSAcaoPendente(Context context){
        final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        return NPSAcaoPendenteEnum.toNPSAcaoPendenteEnum(prefs.getString("NPSReview_acao_pendente", NPSAcaoPendenteEnum.NONE.toString()));
    }

    /**
     * Returns an empty array unless the pending action is PENDING; otherwise it returns the score
     * (default "0") followed by the feedback (default "").
     */
    public String[] getNPSRespostaPendente(Context context){
        String[] resposta = new String[0];
        if (this.getNPSAcaoPendente(context) == NPSAcaoPendenteEnum.PENDING){
            final SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            resposta = new String[]{prefs.getString("NPSReview_nota", "0"), prefs.getString("NPSReview_feedback", "")};
        }
        return resposta;
    }

    public void setNPSAcaoPendente(Context context, NPSAcaoPendenteEnum acao){
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        // Moving to NONE also blanks the stored score and feedback, so an earlier answer cannot be
        // read back later.
        if (acao == NPSAcaoPendenteEnum.NONE){
            editor.putString("NPSReview_nota", "");
            editor.putString("NPSReview_feedback", "");
        }
        editor.putString("NPSReview_acao_pendente", acao.toString());
        editor.commit();
    }

    /**
     * Makes two separate commits: the first marks the action PENDING, and the second stores the
     * score and message. A reader between the two sees PENDING with the older values.
     */
    public void setNPSAcaoPendente(Context context, String pontuacao, String msg){
        this.setNPSAcaoPendente(context, NPSAcaoPendenteEnum.PENDING);
        final SharedPreferences.Editor editor = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("NPSReview_nota", pontuacao);
        editor.putString("NPSReview_feedback", msg);
        editor.commit();
    }

    public FotoAnexo getFotoRosto() {
        return this.fotoRosto;
    }

    public void setFotoRosto(FotoAnexo foto_rosto) {
        this.fotoRosto = foto_rosto;
    }

    public int getQuantidadeSolicitacoesIgnoradas(){
        // Util.ehVazio is given the list here, so both null and an empty list return 0.
        if (Util.ehVazio(this.solicitacoesIgnoradas)){
            return 0;
        }else{
            return this.solicitacoesIgnoradas.size();
        }
    }

    public void setSolicitacoesIgnoradas(final ArrayList<String> solicitacaoIgnoradas){
        this.solicitacoesIgnoradas = solicitacaoIgnoradas;
    }

    public ArrayList<String> getSolicitacoesIgnoradas(){
        return this.solicitacoesIgnoradas;
    }

    /**
     * Creates the list on first use and allows duplicate ids; the addition reaches disk only when
     * salvar runs.
     */
    public void adicionaSolicitacaoIgnorada(String sol_id){
        if (this.solicitacoesIgnoradas == null){
            this.solicitacoesIgnoradas = new ArrayList<String>();
        }
        this.solicitacoesIgnoradas.add(sol_id);
    }

    /**
     * Setting the list to null makes salvar delete the stored key, not write an empty array.
     */
    public void limparSolicitacoesIgnoradas(){
        this.solicitacoesIgnoradas = null;
    }

}
