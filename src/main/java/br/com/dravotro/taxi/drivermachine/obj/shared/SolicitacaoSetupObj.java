/*
 * Holds the driver's current ride request as one shared object that lives for the whole process,
 * and keeps it in the SharedPreferences file "SHARED_PREFS_SOLICITACAO". carregar builds the
 * single instance once from that file. The update methods copy server responses (full details,
 * status polls, ride events) into the fields and then call salvar to write everything back, while
 * apagar clears both memory and the file. A request in the waiting state is kept apart in
 * proximaSolicitacao and has its own JSON key and save method. Stop notifications and
 * waiting-request availability each use their own preference files.
 */
package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoPagamentoEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.FinalizarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterCorridaAtivaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.RegistroCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.dravotro.taxi.drivermachine.obj.json.StatusCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Many flags are Boolean wrappers rather than primitives, so null can mean "not loaded yet".
 * Getters such as getSolicitacao_via_app, isLigacaoViaIntegracao and
 * getExibirTipoPagamentoAntesEmbarque turn that null into a concrete default. Other getters return
 * the wrapper as it is, and salvar unboxes it.
 */
public class SolicitacaoSetupObj {
    private String referencia_partida;
    private String tipo_pagamento;
    private String tipo_pagamento_tipo;
    private String metodo_calculo_corrida;
    private String bairro_destino;
    private String endereco_destino;
    private String valor_corrida;//valores enviados na prefixada
    private String valor_desconto;
    /**
     * Kept as text. getValor_cupom reports "0" when this is null or empty.
     */
    private String valor_cupom;
    private String valor_corrida_integral;//é a soma do pre + cupom + desconto
    private String km;
    private String sec;
    private String fator_dinamica;
    private String empresa;
    private String aviso_taxista;
    private String numero_autorizacao;
    private String tipo_operacao;
    private String nome_categoria;
    private String clienteID;
    private String taxistaId;
    private String timestampSolicitacao;
    private String data_hora_solicitacao;
    private SolicitarTaxiObj.SolicitarTaxiJson statusSolicitacao;
    private RegistroCorridaObj registroCorrida;
    private String dadosTaxi;
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
    private DetalhesCorridaJson.TarifaCategoria tarifaCategoria;
    private DetalhesCorridaJson.DadosBandeira bandeira_chamada;
    private EnderecoSolicitacaoSetupObj endereco;
    private ClienteSolicitacaoSetupObj cliente;
    private AvaliacaoSetupObj avaliacao;
    /**
     * A one-shot change marker. salvarRegistro sets it and getHouveModificacao reads and clears
     * it. It is never persisted, so it starts as false after every process start.
     */
    private boolean houveModificacao = false;
    private Boolean corridaCoorporativa;
    private Boolean requerValor;
    private Boolean requerFinalizacao;
    private Boolean requerObs;
    private Boolean solicitacao_via_app;
    private Boolean exibirTipoPagamentoAntesEmbarque;
    private Boolean passou_arredores_local;
    private Boolean entradaPeloPassageiro;
    private Boolean canceladaPeloTaxista;
    private String responsavelCancelamento;
    private Boolean showAppReview;
    private Boolean ligacaoViaIntegracao;
    /**
     * Null means not yet read. isDisponivelSolicitacaoEmEspera fills it lazily from the separate
     * "SHARED_PREFS_SOL_ESPERA" file.
     */
    private Boolean disponivelSolicitacaoEmEspera;
    private Double lat_taxi;
    private Double lng_taxi;
    private Float perc_desconto;
    private Double estimativa_km_passageiro;
    private Double estimativa_segundos_passageiro;
    private boolean permite_mensagem_cliente;

    private String nome;
    private String telefone;
    private Integer quantidade_corridas_passageiro;
    private DetalhesCorridaJson.Cupom cupom;
    private DetalhesCorridaJson.SolicitacaoValorDetalhe[] solicitacao_valor_detalhes;
    private DetalhesCorridaJson.SolicitacaoParada[] solicitacao_paradas;
    /**
     * The request held in the waiting state. salvar never writes it; salvarSolicitacaoEspera
     * stores it as a whole JSON document under its own key, and carregar reads it back from there.
     */
    private DetalhesCorridaJson proximaSolicitacao;
    private Integer duracaoAceite;
    private Integer duracaoEmAndamento;
    private int qtdParadasAdicionais;
    /**
     * Becomes true when a status poll brings a checksum that differs from the stored one.
     * updateFromDetalhesCorrida sets it back to false once full details are applied. It is not
     * persisted.
     */
    private boolean datasetChanged;
    private String checksum;
    /**
     * Highest tempo accepted so far by setDisponivelSolicitacaoEmEspera. Calls carrying a smaller
     * tempo are ignored. A new instance starts it at 0.
     */
    private int disponivelSolicitacaoEmEsperaTempo;
    private boolean retorno;
    /**
     * Created lazily by carregar. Nothing in this class sets it back to null, so apagar empties
     * the same object in place and later carregar calls return it again.
     */
    private static SolicitacaoSetupObj instance;
    /**
     * Static and never persisted. It has no link to timestampSolicitacao or to the instance, so it
     * is lost when the process ends.
     */
    private static String tempHoraSolicitacao;

    /**
     * Instances are meant to come from carregar, which also fills endereco, cliente and avaliacao.
     * salvar and apagar call methods on those three objects directly.
     */
    private SolicitacaoSetupObj() {
        //necessario para que apenas o proprio gestor possa chamar o construtor
    }

    /**
     * Only sets the static slot. Nothing here writes it to preferences.
     */
    public static void setHoraSolicitacao(String hora) {
        tempHoraSolicitacao = hora;
    }

    public static String getHoraSolicitacao() {
        return tempHoraSolicitacao;
    }

    /**
     * Writes only km and sec, under the same keys salvar uses, so distance updates can be saved
     * without rewriting the rest of the request. commit() writes synchronously before returning.
     */
    public void salvarDistancias(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("SolicitacaoSetupObj_km", this.km);
        editor.putString("SolicitacaoSetupObj_sec", this.sec);
        editor.commit();
    }

    /**
     * Rewrites just the four ride-event keys. Unlike salvar it is not synchronized and does not
     * save the sub-objects. When registroCorrida is null, each of the four values is stored as an
     * empty string.
     */
    public void salvarRegistro(Context context) {
        // The flag is raised before writing, so a later getHouveModificacao call reports the new
        // event even if the write fails.
        setHouveModificacao();
        boolean possuiObjRegistro = (this.registroCorrida!=null);
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("SolicitacaoSetupObj_registro_corrida", possuiObjRegistro ? this.registroCorrida.getRegistro() : "");
        editor.putString("SolicitacaoSetupObj_nome_registro_corrida", possuiObjRegistro ? this.registroCorrida.getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_registro_corrida", possuiObjRegistro ? this.registroCorrida.getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_registro_corrida", possuiObjRegistro ? this.registroCorrida.getNome_es() : "");
        editor.commit();
    }

    /**
     * Writes every field in one editor and commits synchronously, then saves the address, client
     * and rating objects through their own salvar methods. Each absent value is stored in a form
     * carregar can undo: an empty string, "0", or a removed key. carregar reads each key back with
     * a matching default. The method is synchronized on the instance, while carregar is
     * synchronized on the class, so the two hold different locks.
     */
    public synchronized void salvar(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Needs both the wrapper and its inner status object. When either is missing, the request
        // id and both request times are saved as "", even if the wrapper itself carries an id.
        boolean possuiObjStatus = (this.statusSolicitacao!=null && this.statusSolicitacao.getStatusSolicitacao()!=null);
        boolean possuiObjRegistro = (this.registroCorrida!=null);

        // putBoolean takes a primitive, so the Boolean is unboxed here. carregar and apagar both
        // give it a non-null value.
        editor.putBoolean("SolicitacaoSetupObj_canceladaPeloTaxista", canceladaPeloTaxista);
        editor.putString("SolicitacaoSetupObj_km", this.km);
        editor.putString("SolicitacaoSetupObj_sec", this.sec);
        editor.putString("SolicitacaoSetupObj_referencia_partida", this.referencia_partida);
        editor.putString("SolicitacaoSetupObj_tipo_pagamento", this.tipo_pagamento);
        editor.putString("SolicitacaoSetupObj_tipo_pagamento_tipo", this.tipo_pagamento_tipo);
        editor.putString("SolicitacaoSetupObj_bairro_destino", this.bairro_destino);
        editor.putString("SolicitacaoSetupObj_endereco_destino", this.endereco_destino);
        editor.putString("SolicitacaoSetupObj_valor_corrida", this.valor_corrida);
        editor.putString("SolicitacaoSetupObj_valor_desconto", this.valor_desconto);
        editor.putString("SolicitacaoSetupObj_valor_cupom", this.valor_cupom);
        editor.putString("SolicitacaoSetupObj_valor_corrida_integral", this.valor_corrida_integral);
        editor.putString("SolicitacaoSetupObj_empresa", this.empresa);
        editor.putString("SolicitacaoSetupObj_aviso_taxista", this.aviso_taxista);
        editor.putString("SolicitacaoSetupObj_numero_autorizacao", this.numero_autorizacao);
        editor.putString("SolicitacaoSetupObj_tipo_operacao", this.tipo_operacao);
        editor.putString("SolicitacaoSetupObj_nome_categoria", this.nome_categoria);
        // The key says "fator" rather than the field name. carregar reads it with a null default,
        // where most other strings default to "".
        editor.putString("SolicitacaoSetupObj_fator", this.fator_dinamica);
        editor.putString("SolicitacaoSetupObj_checksum", this.checksum);

        editor.putString("SolicitacaoSetupObj_clienteID", this.clienteID);
        editor.putString("SolicitacaoSetupObj_taxistaID", this.taxistaId);
        editor.putString("SolicitacaoSetupObj_solicitacaoID", possuiObjStatus ? this.statusSolicitacao.getId() : "");
        editor.putString("SolicitacaoSetupObj_registro_corrida", possuiObjRegistro ? this.registroCorrida.getRegistro() : "");
        editor.putString("SolicitacaoSetupObj_nome_registro_corrida", possuiObjRegistro ? this.registroCorrida.getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_registro_corrida", possuiObjRegistro ? this.registroCorrida.getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_registro_corrida", possuiObjRegistro ? this.registroCorrida.getNome_es() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getMensagem_cliente() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_es_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getMensagem_cliente_es() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_en_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getMensagem_cliente_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getNome_es() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_status_solicitacao", possuiObjStatus ? this.statusSolicitacao.getStatusSolicitacao().getStatus() : "");
        editor.putString("SolicitacaoSetupObj_dadosTaxi", this.dadosTaxi);
        // Both time values are stored only when the status object exists, so their persistence
        // depends on possuiObjStatus and not on their own content.
        editor.putString("SolicitacaoSetupObj_horaSolicitacao", possuiObjStatus ? this.timestampSolicitacao : "");
        editor.putString("SolicitacaoSetupObj_datahoraSolicitacao", possuiObjStatus ? this.data_hora_solicitacao : "");
        editor.putString("SolicitacaoSetupObj_metodo_calculo_corrida", this.metodo_calculo_corrida);

        // These Boolean fields are unboxed by putBoolean. carregar fills each of them from stored
        // booleans, and updateFromDetalhesCorrida replaces them with server values.
        editor.putBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", this.entradaPeloPassageiro);
        editor.putBoolean("SolicitacaoSetupObj_corridaCoorporativa", this.getCorridaCoorporativa());
        editor.putBoolean("SolicitacaoSetupObj_requerValor", this.getRequerValor());
        editor.putBoolean("SolicitacaoSetupObj_requerObs", this.getRequerObs());
        editor.putBoolean("SolicitacaoSetupObj_solicitacao_via_app", this.getSolicitacao_via_app());
        editor.putBoolean("SolicitacaoSetupObj_exibir_tipo_pagamento_antes_embarque", this.getExibirTipoPagamentoAntesEmbarque());
        editor.putBoolean("SolicitacaoSetupObj_passou_arredores_local", this.getPassou_arredores_local());
        editor.putBoolean("SolicitacaoSetupObj_requerFinalizacao", this.getRequerFinalizacao());
        editor.putBoolean("SolicitacaoSetupObj_ligacao_via_integracao", this.isLigacaoViaIntegracao());

        boolean temMotivoCancelamento = (this.motivoCancelamento != null);

        editor.putString("SolicitacaoSetupObj_cancelamento_id", temMotivoCancelamento ? this.motivoCancelamento.getId() : "");
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo", temMotivoCancelamento ? this.motivoCancelamento.getMotivo() : "");
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo_en", temMotivoCancelamento ? this.motivoCancelamento.getMotivo_en() : "");
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo_es", temMotivoCancelamento ? this.motivoCancelamento.getMotivo_es() : "");
        // SharedPreferences treats putString with a null value like remove. A null cancellation
        // owner therefore removes the key, and carregar's null default brings it back as null.
        editor.putString("SolicitacaoSetupObj_responsavel_cancelamento", getResponsavelCancelamento());

        // String.valueOf on a null Double gives the text "null". On load, Double.valueOf throws
        // for that text and carregar's catch skips the assignment.
        editor.putString("SolicitacaoSetupObj_lat_taxi", String.valueOf(lat_taxi));
        editor.putString("SolicitacaoSetupObj_lng_taxi", String.valueOf(lng_taxi));

        // A null percentage is stored as "0", so after a reload the field holds 0 instead of null.
        if(this.perc_desconto!=null) {
            editor.putString("SolicitacaoSetupObj_perc_desconto", String.valueOf(perc_desconto));
        }else{
            editor.putString("SolicitacaoSetupObj_perc_desconto", "0");
        }

        editor.putString("SolicitacaoSetupObj_nome", nome);
        editor.putString("SolicitacaoSetupObj_telefone", telefone);
        // Whether the key exists encodes null. carregar checks contains() before reading, so a
        // removed key comes back as null and not as 0.
        if(this.quantidade_corridas_passageiro!=null) {
            editor.putInt("SolicitacaoSetupObj_quantidade_corridas_passageiro", quantidade_corridas_passageiro);
        }else{
            editor.remove("SolicitacaoSetupObj_quantidade_corridas_passageiro");
        }

        // Both getters return 0 when the field is null, so putInt never unboxes a null here.
        editor.putInt("SolicitacaoSetupObj_duracao_aceite", getDuracaoAceite());
        editor.putInt("SolicitacaoSetupObj_duracao_inicio_corrida", getDuracaoEmAndamento());
        editor.putInt("SolicitacaoSetupObj_qtd_paradas_adicionais", qtdParadasAdicionais);
        // Without a coupon the id is stored as "". carregar rebuilds a Cupom only when the stored
        // id is not empty.
        if(this.cupom!=null){
            editor.putString("SolicitacaoSetupObj_cupom_id", this.cupom.getId());
            editor.putString("SolicitacaoSetupObj_cupom_codigo", this.cupom.getCodigo());
            editor.putString("SolicitacaoSetupObj_cupom_perc_desconto", String.valueOf(this.cupom.getPerc_desconto()));
            editor.putString("SolicitacaoSetupObj_cupom_valor_desconto", String.valueOf(this.cupom.getValorDesconto()));
        }else{
            editor.putString("SolicitacaoSetupObj_cupom_id", "");
            editor.putString("SolicitacaoSetupObj_cupom_codigo", "");
            editor.putString("SolicitacaoSetupObj_cupom_perc_desconto", "0");
            editor.putString("SolicitacaoSetupObj_cupom_valor_desconto", "0");
        }
        editor.putBoolean("SolicitacaoSetupObj_permite_mensagem_cliente", this.permite_mensagem_cliente);
        editor.putBoolean("SolicitacaoSetupObj_retorno", this.retorno);

        // When there is no fare category all its keys are removed. carregar still creates a
        // TarifaCategoria with defaults (id 0, amounts 0), so after a reload the field is non-null
        // and hasTarifaCategoria must decide whether it counts.
        if(this.tarifaCategoria!=null){
            editor.putInt("SolicitacaoSetupObj_TarifaCategoria_id", this.tarifaCategoria.getId());
            editor.putString("SolicitacaoSetupObj_TarifaCategoria_nome", this.tarifaCategoria.getNome());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_bandeirada", this.tarifaCategoria.getValor_bandeirada());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_km", this.tarifaCategoria.getValor_km());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minuto", this.tarifaCategoria.getValor_minuto());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minimo", this.tarifaCategoria.getValor_minimo());
            editor.putFloat("SolicitacaoSetupObj_TarifaCategoria_valor_hora_parada", this.tarifaCategoria.getValor_hora_parada());

            editor.putString("SolicitacaoSetupObj_TarifaCategoria_metodo_calculo_tarifa", this.tarifaCategoria.getMetodoCalculoTarifa());
            if(this.tarifaCategoria.getValor_tabelado()!=null) {
                // The price table is stored as a JSON array text. carregar parses it back and
                // treats an empty or malformed value as a missing table.
                String strVTabelado = new Gson().toJson(this.tarifaCategoria.getValor_tabelado());
                editor.putString("SolicitacaoSetupObj_TarifaCategoria_valor_tabelado", strVTabelado);
            }else{
                editor.putString("SolicitacaoSetupObj_TarifaCategoria_valor_tabelado", "");
            }
        }else{
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_id");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_nome");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_bandeirada");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_km");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_minuto");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_minimo");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_hora_parada");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_metodo_calculo_tarifa");
            editor.remove("SolicitacaoSetupObj_TarifaCategoria_valor_tabelado");
        }

        // The dispatch settings are flattened into separate keys. Only the data string of the
        // meter type is kept. On a null object every key is removed, and carregar then rebuilds
        // the settings with its own defaults.
        if(this.bandeira_chamada!=null){
            editor.putString("SolicitacaoSetupObj_Bandeira_Chamada_Nome", this.bandeira_chamada.getNome());
            editor.putString("SolicitacaoSetupObj_Bandeira_Chamada_Tipo_Taximetro", this.bandeira_chamada.getTipo_taximetro().getData());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Solicitar_Observacao_Taxista", this.bandeira_chamada.isSolicitar_observacao_taxista());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Exibe_Telefone_Passageiro", this.bandeira_chamada.getExibir_telefone_passageiro());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Alterar_Valor_Pre", this.bandeira_chamada.getPermite_alterar_valor_pre());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Cancelamento_Taxista", this.bandeira_chamada.getPermite_cancelamento_taxista_app());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Bandeira_App", this.bandeira_chamada.getBandeira_app());
            editor.putInt("SolicitacaoSetupObj_Bandeira_Chamada_Raio_arredores_partida", this.bandeira_chamada.getRaio_arredores_partida());
            editor.putFloat("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida_maior", this.bandeira_chamada.getPercentual_variacao_recalculo_corrida_maior());
            editor.putFloat("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida_menor", this.bandeira_chamada.getPercentual_variacao_recalculo_corrida_menor());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Exibir_Ficha_Tecnica", this.bandeira_chamada.getExibirFichaTecnica());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Desconto_Ignora_Valor_Minimo", this.bandeira_chamada.getDesconto_ignora_valor_minimo());
            editor.putFloat("SolicitacaoSetupObj_Bandeira_Chamada_distancia_km_solicitacao_espera", this.bandeira_chamada.getDistancia_km_solicitacao_espera());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_permitir_solicitacao_espera", this.bandeira_chamada.getPermitir_solicitacao_espera());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_permitir_taxista_avaliar_cliente", this.bandeira_chamada.getPermitir_taxista_avaliar_cliente());
            editor.putBoolean("SolicitacaoSetupObj_Bandeira_Chamada_permitir_taxista_bloquear_cliente", this.bandeira_chamada.getPermitir_taxista_bloquear_cliente());
        }else{
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Nome");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Tipo_Taximetro");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Exibe_Telefone_Passageiro");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Solicitar_Observacao_Taxista");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Alterar_Valor_Pre");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Cancelamento_Taxista");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Bandeira_App");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Raio_arredores_partida");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida_maior");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida_menor");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Exibir_Ficha_Tecnica");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_Desconto_Ignora_Valor_Minimo");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_distancia_km_solicitacao_espera");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_permitir_solicitacao_espera");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_permitir_taxista_avaliar_cliente");
            editor.remove("SolicitacaoSetupObj_Bandeira_Chamada_permitir_taxista_bloquear_cliente");
        }

        Gson gson = new Gson();
        String strjson;
        // Only non-empty arrays are written. Null and empty arrays both remove the key, so after a
        // reload the field is null and not an empty array.
        if(this.solicitacao_valor_detalhes!=null && this.solicitacao_valor_detalhes.length>0){
            strjson = gson.toJson(this.getSolicitacaoValorDetalhe());
            editor.putString("SolicitacaoSetupObj_solicitacao_valor_detalhe", strjson);
        }else{
            editor.remove("SolicitacaoSetupObj_solicitacao_valor_detalhe");
        }

        if(this.solicitacao_paradas!=null && this.solicitacao_paradas.length>0){
            strjson = gson.toJson(this.getSolicitacaoParada());
            editor.putString("SolicitacaoSetupObj_solicitacao_parada", strjson);
        }else{
            editor.remove("SolicitacaoSetupObj_solicitacao_parada");
        }

        // The main keys are committed before the sub-objects save themselves. If a sub-object save
        // fails, the ride fields above are already stored.
        editor.commit();

        // These three references are set by carregar. salvar calls them without null checks.
        endereco.salvar(context);
        cliente.salvar(context);
        avaliacao.salvar(context);
    }

    /**
     * Builds the single instance on the first call and returns it unchanged after that. The
     * context of later calls is not used, and later changes to the preference file made by other
     * code are not reloaded. Because the method is synchronized on the class, two threads cannot
     * both create an instance.
     */
    public static synchronized SolicitacaoSetupObj carregar(Context context) {
        if (instance==null) {
            instance = new SolicitacaoSetupObj();
            // Empty placeholder objects are created first so the setters below can copy stored
            // values straight into them. These placeholders are always non-null after loading,
            // even when nothing was stored.
            instance.statusSolicitacao = new SolicitarTaxiObj().new SolicitarTaxiJson();
            instance.statusSolicitacao.setStatus_solicitacao(new SolicitarTaxiObj().new StatusSolicitacaoObj());
            instance.motivoCancelamento = new MotivoCancelamentoObj().new MotivoCancelamentoJson();
            instance.registroCorrida = new RegistroCorridaObj();
            instance.endereco = EnderecoSolicitacaoSetupObj.carregar(context);
            instance.cliente = ClienteSolicitacaoSetupObj.carregar(context);
            instance.avaliacao = AvaliacaoSetupObj.carregar(context);

            SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
            // Distance and seconds default to "0", where most other text fields default to "".
            instance.km = sharedPref.getString("SolicitacaoSetupObj_km", "0");
            instance.sec = sharedPref.getString("SolicitacaoSetupObj_sec", "0");
            instance.referencia_partida = sharedPref.getString("SolicitacaoSetupObj_referencia_partida", "");
            instance.aviso_taxista = sharedPref.getString("SolicitacaoSetupObj_aviso_taxista", "");
            instance.tipo_pagamento = sharedPref.getString("SolicitacaoSetupObj_tipo_pagamento", "");
            instance.tipo_pagamento_tipo = sharedPref.getString("SolicitacaoSetupObj_tipo_pagamento_tipo", "");
            instance.bairro_destino = sharedPref.getString("SolicitacaoSetupObj_bairro_destino", "");
            instance.endereco_destino = sharedPref.getString("SolicitacaoSetupObj_endereco_destino", "");
            instance.valor_corrida = sharedPref.getString("SolicitacaoSetupObj_valor_corrida", "");
            instance.valor_desconto = sharedPref.getString("SolicitacaoSetupObj_valor_desconto", "");
            instance.valor_cupom = sharedPref.getString("SolicitacaoSetupObj_valor_cupom", "");
            instance.valor_corrida_integral = sharedPref.getString("SolicitacaoSetupObj_valor_corrida_integral", "");
            instance.empresa = sharedPref.getString("SolicitacaoSetupObj_empresa", "");
            instance.numero_autorizacao = sharedPref.getString("SolicitacaoSetupObj_numero_autorizacao", "");
            instance.tipo_operacao = sharedPref.getString("SolicitacaoSetupObj_tipo_operacao", "");
            instance.nome_categoria = sharedPref.getString("SolicitacaoSetupObj_nome_categoria", "");
            // This is the one string here that defaults to null, matching apagar, which also sets
            // it to null.
            instance.fator_dinamica = sharedPref.getString("SolicitacaoSetupObj_fator", null);
            instance.checksum = sharedPref.getString("SolicitacaoSetupObj_checksum", "");

            instance.clienteID = sharedPref.getString("SolicitacaoSetupObj_clienteID", "");
            instance.taxistaId = sharedPref.getString("SolicitacaoSetupObj_taxistaID", "");
            instance.statusSolicitacao.setId(sharedPref.getString("SolicitacaoSetupObj_solicitacaoID", ""));
            instance.timestampSolicitacao = sharedPref.getString("SolicitacaoSetupObj_horaSolicitacao", "");
            instance.data_hora_solicitacao = sharedPref.getString("SolicitacaoSetupObj_datahoraSolicitacao", "");
            instance.metodo_calculo_corrida = sharedPref.getString("SolicitacaoSetupObj_metodo_calculo_corrida", "");
            instance.statusSolicitacao.getStatusSolicitacao().setMensagem_cliente(sharedPref.getString("SolicitacaoSetupObj_mensagem_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setNome(sharedPref.getString("SolicitacaoSetupObj_nome_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setNome_es(sharedPref.getString("SolicitacaoSetupObj_nome_es_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setNome_en(sharedPref.getString("SolicitacaoSetupObj_nome_en_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setStatus(sharedPref.getString("SolicitacaoSetupObj_status_solicitacao", ""));
            instance.registroCorrida.setRegistro(sharedPref.getString("SolicitacaoSetupObj_registro_corrida", ""));
            instance.registroCorrida.setNome(sharedPref.getString("SolicitacaoSetupObj_nome_registro_corrida", ""));
            instance.dadosTaxi = sharedPref.getString("SolicitacaoSetupObj_dadosTaxi", "");

            instance.motivoCancelamento.setId(sharedPref.getString("SolicitacaoSetupObj_cancelamento_id", ""));
            instance.motivoCancelamento.setMotivo(sharedPref.getString("SolicitacaoSetupObj_cancelamento_motivo", ""));
            instance.motivoCancelamento.setMotivo_en(sharedPref.getString("SolicitacaoSetupObj_cancelamento_motivo_en", ""));
            instance.motivoCancelamento.setMotivo_es(sharedPref.getString("SolicitacaoSetupObj_cancelamento_motivo_es", ""));
            // A null default matches salvar, where a null owner removes the key.
            instance.responsavelCancelamento = sharedPref.getString("SolicitacaoSetupObj_responsavel_cancelamento", null);

            instance.entradaPeloPassageiro = sharedPref.getBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", false);
            instance.canceladaPeloTaxista = sharedPref.getBoolean("SolicitacaoSetupObj_canceladaPeloTaxista", false);

            instance.corridaCoorporativa = sharedPref.getBoolean("SolicitacaoSetupObj_corridaCoorporativa", false);
            instance.requerValor = sharedPref.getBoolean("SolicitacaoSetupObj_requerValor", false);
            instance.requerObs = sharedPref.getBoolean("SolicitacaoSetupObj_requerObs", false);
            instance.solicitacao_via_app = sharedPref.getBoolean("SolicitacaoSetupObj_solicitacao_via_app", false);
            // Defaults to true, matching both apagar and the getter's null case.
            instance.exibirTipoPagamentoAntesEmbarque = sharedPref.getBoolean("SolicitacaoSetupObj_exibir_tipo_pagamento_antes_embarque", true);
            instance.passou_arredores_local = sharedPref.getBoolean("SolicitacaoSetupObj_passou_arredores_local", false);
            instance.requerFinalizacao = sharedPref.getBoolean("SolicitacaoSetupObj_requerFinalizacao", false);
            instance.ligacaoViaIntegracao = sharedPref.getBoolean("SolicitacaoSetupObj_ligacao_via_integracao", false);
            instance.permite_mensagem_cliente = sharedPref.getBoolean("SolicitacaoSetupObj_permite_mensagem_cliente", false);

            // Always built, even when salvar removed every fare key. An empty store gives id 0, a
            // null name and 0 for every amount.
            instance.tarifaCategoria = new DetalhesCorridaJson.TarifaCategoria();
            instance.tarifaCategoria.setId(sharedPref.getInt("SolicitacaoSetupObj_TarifaCategoria_id", 0));
            instance.tarifaCategoria.setNome(sharedPref.getString("SolicitacaoSetupObj_TarifaCategoria_nome", null));
            instance.tarifaCategoria.setValor_bandeirada(sharedPref.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_bandeirada", 0));
            instance.tarifaCategoria.setValor_km(sharedPref.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_km", 0));
            instance.tarifaCategoria.setValor_minuto(sharedPref.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minuto", 0));
            instance.tarifaCategoria.setValor_minimo(sharedPref.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_minimo", 0));
            instance.tarifaCategoria.setValor_hora_parada(sharedPref.getFloat("SolicitacaoSetupObj_TarifaCategoria_valor_hora_parada", 0));
            instance.tarifaCategoria.setMetodo_calculo_tarifa(sharedPref.getString("SolicitacaoSetupObj_TarifaCategoria_metodo_calculo_tarifa",""));

            // Stays null when the stored text is empty or cannot be parsed as a price table. A
            // JsonSyntaxException is swallowed so that a damaged entry does not stop loading.
            DetalhesCorridaJson.TarifaValorTabelado[] vtabelado = null;
            String stringVTabelado = sharedPref.getString("SolicitacaoSetupObj_TarifaCategoria_valor_tabelado", "");
            try {
                if (!Util.ehVazio(stringVTabelado)) {
                    vtabelado = new Gson().fromJson(stringVTabelado, DetalhesCorridaJson.TarifaValorTabelado[].class);
                }
            } catch (JsonSyntaxException e) {
                vtabelado = null;
            }
            instance.tarifaCategoria.setValor_tabelado(vtabelado);

            // Always built. Without stored keys the meter type defaults to "V", and the
            // passenger-phone, driver-note, driver-cancellation and technical-sheet flags default
            // to true while the others default to false.
            instance.bandeira_chamada = new DetalhesCorridaJson.DadosBandeira();
            instance.bandeira_chamada.setNome(sharedPref.getString("SolicitacaoSetupObj_Bandeira_Chamada_Nome", null));
            instance.bandeira_chamada.setTipo_taximetro(sharedPref.getString("SolicitacaoSetupObj_Bandeira_Chamada_Tipo_Taximetro", "V"));
            instance.bandeira_chamada.setExibir_telefone_passageiro(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Exibe_Telefone_Passageiro", true));
            instance.bandeira_chamada.setSolicitar_observacao_taxista(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Solicitar_Observacao_Taxista", true));
            instance.bandeira_chamada.setPermite_alterar_valor_pre(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Alterar_Valor_Pre", false));
            instance.bandeira_chamada.setPermite_cancelamento_taxista_app(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Permite_Cancelamento_Taxista",true));
            instance.bandeira_chamada.setBandeira_app(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Bandeira_App", false));
            instance.bandeira_chamada.setRaio_arredores_partida(sharedPref.getInt("SolicitacaoSetupObj_Bandeira_Chamada_Raio_arredores_partida", 0));
            instance.bandeira_chamada.setPercentual_variacao_recalculo_corrida_maior(sharedPref.getFloat("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida_maior", 0));
            instance.bandeira_chamada.setPercentual_variacao_recalculo_corrida_menor(sharedPref.getFloat("SolicitacaoSetupObj_Bandeira_Chamada_Percentual_variacao_recalculo_corrida_menor", 0));
            instance.bandeira_chamada.setExibirFichaTecnica(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Exibir_Ficha_Tecnica",true));
            instance.bandeira_chamada.setDesconto_ignora_valor_minimo(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_Desconto_Ignora_Valor_Minimo", false));
            instance.bandeira_chamada.setDistancia_km_solicitacao_espera(sharedPref.getFloat("SolicitacaoSetupObj_Bandeira_Chamada_distancia_km_solicitacao_espera", 0));
            instance.bandeira_chamada.setPermitir_solicitacao_espera(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_permitir_solicitacao_espera", false));
            instance.bandeira_chamada.setPermitir_taxista_avaliar_cliente(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_permitir_taxista_avaliar_cliente", false));
            instance.bandeira_chamada.setPermitir_taxista_bloquear_cliente(sharedPref.getBoolean("SolicitacaoSetupObj_Bandeira_Chamada_permitir_taxista_bloquear_cliente", false));

            // Both parses share one try block. If the latitude text is "null" or otherwise not
            // numeric, the longitude is not read and both fields keep their earlier values, which
            // is null for a new instance.
            try {
                instance.lat_taxi = Double.valueOf(sharedPref.getString("SolicitacaoSetupObj_lat_taxi","0"));
                instance.lng_taxi = Double.valueOf(sharedPref.getString("SolicitacaoSetupObj_lng_taxi","0"));
            }catch (Exception ignored){}

            // A value that is empty or not a number leaves perc_desconto as null. getPerc_desconto
            // turns that null into 0 later.
            try {
                String perc_desconto_str = sharedPref.getString("SolicitacaoSetupObj_perc_desconto", "0");
                if(!Util.ehVazio(perc_desconto_str)) {
                    instance.perc_desconto = Float.valueOf(perc_desconto_str);
                }
            }catch (Exception ignored){}

            instance.nome = sharedPref.getString("SolicitacaoSetupObj_nome", "");
            instance.telefone = sharedPref.getString("SolicitacaoSetupObj_telefone", "");

            // Starts as null and only gets a number when the key exists, mirroring how salvar
            // removes the key for a null count.
            instance.quantidade_corridas_passageiro = null;
            if(sharedPref.contains("SolicitacaoSetupObj_quantidade_corridas_passageiro")){
                instance.quantidade_corridas_passageiro = sharedPref.getInt("SolicitacaoSetupObj_quantidade_corridas_passageiro", 0);
            }

            instance.duracaoAceite = sharedPref.getInt("SolicitacaoSetupObj_duracao_aceite", 0);
            instance.duracaoEmAndamento = sharedPref.getInt("SolicitacaoSetupObj_duracao_inicio_corrida", 0);
            instance.qtdParadasAdicionais = sharedPref.getInt("SolicitacaoSetupObj_qtd_paradas_adicionais", 0);
            instance.retorno = sharedPref.getBoolean("SolicitacaoSetupObj_retorno", false);

            // The Cupom is put together in a local variable and assigned only after both numbers
            // parse. If "abc" is stored as the percentage, Float.valueOf throws and cupom stays
            // null. An empty id also leaves cupom as null.
            try {
                String cupom_id = sharedPref.getString("SolicitacaoSetupObj_cupom_id", "");
                String cupom_codigo = sharedPref.getString("SolicitacaoSetupObj_cupom_codigo", "");
                String cupom_perc_desconto = sharedPref.getString("SolicitacaoSetupObj_cupom_perc_desconto", "0");
                String cupom_valor_desconto = sharedPref.getString("SolicitacaoSetupObj_cupom_valor_desconto", "0");

                if(!Util.ehVazio(cupom_id)) {
                    DetalhesCorridaJson.Cupom auxCupom = new DetalhesCorridaJson.Cupom();
                    auxCupom.setId(cupom_id);
                    auxCupom.setCodigo(cupom_codigo);
                    auxCupom.setPerc_desconto(Float.valueOf(cupom_perc_desconto));
                    auxCupom.setValorDesconto(Double.valueOf(cupom_valor_desconto));
                    instance.cupom = auxCupom;
                }
            }catch (Exception ignored){}

            // Each array is read only when its key exists. A missing key leaves the field null,
            // matching salvar's removal of null or empty arrays.
            Gson gson = new Gson();
            String strjson;
            if(sharedPref.contains("SolicitacaoSetupObj_solicitacao_valor_detalhe")) {
                strjson = sharedPref.getString("SolicitacaoSetupObj_solicitacao_valor_detalhe", "");
                instance.solicitacao_valor_detalhes = gson.fromJson(strjson, DetalhesCorridaJson.SolicitacaoValorDetalhe[].class);
            }

            if(sharedPref.contains("SolicitacaoSetupObj_solicitacao_parada")) {
                strjson = sharedPref.getString("SolicitacaoSetupObj_solicitacao_parada", "");
                instance.solicitacao_paradas = gson.fromJson(strjson, DetalhesCorridaJson.SolicitacaoParada[].class);
            }

            // This key is written only by salvarSolicitacaoEspera, not by salvar. A stored waiting
            // request therefore survives any number of salvar calls and is cleared only by apagar,
            // through reset.
            if(sharedPref.contains("SolicitacaoSetupObj_solicitacao_espera")) {
                strjson = sharedPref.getString("SolicitacaoSetupObj_solicitacao_espera", "");
                instance.proximaSolicitacao = gson.fromJson(strjson, DetalhesCorridaJson.class);
            }
        }
        return instance;
    }

    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }

    public String getTimestampSolicitacao() {
        return timestampSolicitacao;
    }

    public void setTimestampSolicitacao(String timestampSolicitacao) {
        this.timestampSolicitacao = timestampSolicitacao;
    }

    public String getData_hora_solicitacao() {
        return data_hora_solicitacao;
    }

    public void setData_hora_solicitacao(String data_hora_solicitacao) {
        this.data_hora_solicitacao = data_hora_solicitacao;
    }

    public SolicitarTaxiObj.SolicitarTaxiJson getSolicitacao() {
        return this.statusSolicitacao;
    }

    public void setSolicitacao(SolicitarTaxiObj.SolicitarTaxiJson statusSolicitacao) {
        this.statusSolicitacao = statusSolicitacao;
    }

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    /**
     * Any exception, such as the status wrapper being null, turns into a null result. Callers
     * therefore see no id both when there is no request and when its id is missing.
     */
    public String getSolicitacaoID() {
        try {
            return getSolicitacao().getId();
        }catch (Exception ignored){
            return null;
        }
    }

    /**
     * Clears the whole "SHARED_PREFS_SOLICITACAO" file, including the waiting-request JSON. The
     * stop-notification and waiting-availability files are separate and are not touched.
     */
    private void reset(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Resets the in-memory request to empty values close to what carregar gives for an empty file,
     * clears the client and rating objects, then wipes the stored file. The address object is not
     * reset here. nome, telefone, lat_taxi, lng_taxi, quantidade_corridas_passageiro,
     * permite_mensagem_cliente, ligacaoViaIntegracao and showAppReview keep their in-memory values
     * even though their keys are removed from the file.
     */
    public void apagar(Context context) {
        this.setClienteID("");
        this.setTaxistaId("");
        this.setNumero_autorizacao("");
        // Fresh empty wrappers replace the old ones instead of being set to null, so
        // getSolicitacao().getStatusSolicitacao() can still be called without checks after
        // clearing.
        this.setSolicitacao(new SolicitarTaxiObj().new SolicitarTaxiJson());
        this.getSolicitacao().setStatus_solicitacao(new SolicitarTaxiObj().new StatusSolicitacaoObj());
        this.setRegistroCorrida(new RegistroCorridaObj());
        this.setMotivoCancelamento(new MotivoCancelamentoObj().new MotivoCancelamentoJson());
        this.setResponsavelCancelamento(null);
        this.setCanceladaPeloTaxista(false);
        this.setTimestampSolicitacao("");
        this.setData_hora_solicitacao("");
        this.setDadosTaxi("");
        this.setCorridaCoorporativa(false);
        this.setRequerFinalizacao(false);
        this.setRequerValor(false);
        this.setRequerObs(false);
        this.setSolicitacao_via_app(false);
        this.setExibirTipoPagamentoAntesEmbarque(true);
        this.setPassou_arredores_local(false);
        this.setEntradaPeloPassageiro(false);
        this.setReferencia_partida("");
        this.setAviso_taxista("");
        this.setTipo_pagamento("");
        this.setEmpresa("");
        this.setBairro_destino("");
        this.setEndereco_destino("");
        this.setValor_corrida("");
        this.setValor_corrida_integral("");
        this.setValor_cupom("");
        this.setValor_desconto("");
        this.setKm("0");
        this.setSec("0");
        // A null method is stored as "" by the setter, so getMetodoCalculoCorrida receives ""
        // afterwards.
        this.setMetodoCalculoCorrida(null);
        this.setTipo_pagamento_tipo(null);
        this.setPerc_desconto(null);
        this.setCupom(null);
        this.setTarifaCategoria(null);
        this.setEstimativa_km_passageiro(0d);
        this.setEstimativa_segundos_passageiro(0d);
        this.setSolicitacaoValorDetalhe(null);
        this.setTipo_operacao("");
        this.setNome_categoria("");
        this.setFator_dinamica(null);
        this.setChecksum("");
        // An empty array instead of null. Both make salvar remove the key and make the stop
        // counters return 0.
        this.setSolicitacaoParadas(new DetalhesCorridaJson.SolicitacaoParada[0]);
        this.setQtdParadasAdicionais(0);
        this.setDuracaoAceite(0);
        this.setDuracaoEmAndamento(0);
        this.setSolicitacaoEspera(null);
        this.setRetorno(false);
        // Assigned directly to null, unlike tarifaCategoria, which goes through its setter. It
        // stays null in memory until new details arrive or the next carregar on a new process.
        this.bandeira_chamada = null;
        this.cliente.apagar(context);
        this.avaliacao.apagar(context);
        // The file is cleared last, after the client and rating objects have cleared themselves,
        // so nothing written during this call is left behind.
        this.reset(context);
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public void setRegistroCorrida(RegistroCorridaObj registroCorrida) {
        this.registroCorrida = registroCorrida;
    }

    public String getDadosTaxi() {
        return dadosTaxi;
    }

    public void setDadosTaxi(String dadosTaxi) {
        this.dadosTaxi = dadosTaxi;
    }

    public EnderecoSolicitacaoSetupObj getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoSolicitacaoSetupObj endereco) {
        this.endereco = endereco;
    }

    /**
     * Rebuilds local state from the server's list of active requests. If the request stored
     * locally is not in that list, a pending finalization is queued for it. The local state is
     * then wiped and every listed request is applied in order through updateFromDetalhesCorrida.
     * For example, stored id "10" and server ids ["12"]: "10" is not found and gets queued, apagar
     * runs, then "12" is applied. Entries in the waiting state go to proximaSolicitacao; any other
     * entry overwrites the current request, so the last one wins.
     */
    public void updateFromRecontextualizacao(Context context, ObterCorridaAtivaTaxistaObj.DetalhesCorridaResponse response){
        if(response==null) return;

        if(!Util.ehVazio(getSolicitacaoID())){
            DetalhesCorridaJson[] solicitacoes = response.getSolicitacoes();
            boolean naoEncontrada = true;
            // The loop keeps running after a match. It only clears the flag, so duplicates in the
            // list do not change the result.
            for (DetalhesCorridaJson soli : solicitacoes) {
                if (getSolicitacaoID().equals(soli.getId())) {
                    naoEncontrada = false;
                }
            }

            if(naoEncontrada){
                // The id is copied into the finalization object before apagar runs below. The
                // queued entry therefore keeps the old id even though this object's id is cleared.
                FinalizarCorridaObj mFinalizarCorridaObj = new FinalizarCorridaObj();
                mFinalizarCorridaObj.getSolicitacao().setId(getSolicitacaoID());
                // The pending entry is written only inside the callback, after the finalization
                // location data has been prepared. The callback captures the local finalization
                // object and its id.
                mFinalizarCorridaObj.prepararDadosLocalizacaoFinalizacao(context, (op, reServiceOperation) -> {
                    DadosPendentesOSSetupObj finalizacaoPendente = DadosPendentesOSSetupObj.carregar(context);
                    finalizacaoPendente.addDadosPendentesOS(mFinalizarCorridaObj.getSolicitacao());
                    finalizacaoPendente.salvarDadosPendentesOS(context);
                });
            }
        }else{
            CrashUtil.log("Solicitacao setup updateFromRecontextualizacao(): solicitação vazia ou nula");
        }
        // This log line runs in both branches, just before the wipe that follows.
        CrashUtil.log("Solicitacao setup updateFromRecontextualizacao(): solicitação apagada");
        this.apagar(context);

        DetalhesCorridaJson[] solicitacoes = response.getSolicitacoes();
        for (DetalhesCorridaJson soli : solicitacoes) {
            this.updateFromDetalhesCorrida(context, soli);
        }
    }

    /**
     * A response in the waiting state only replaces proximaSolicitacao and saves it, leaving the
     * current request as it was. Any other status overwrites every current field, builds a new
     * status wrapper, copies the client, cancellation and address data, saves everything, and then
     * pushes the two durations into TrajetoManager. A finished status also queues a pending
     * finalization.
     */
    public void updateFromDetalhesCorrida(Context context, DetalhesCorridaJson detalhes) {
        CrashUtil.log("Atualizando solObj a partir dos detalhes");

        if(detalhes==null || detalhes.getStatusSolicitacao()==null) return;

        if(StatusSolicitacaoEnum.EM_ESPERA.getData().equalsIgnoreCase(detalhes.getStatusSolicitacao().getStatus())) {
            proximaSolicitacao = detalhes;
            salvarSolicitacaoEspera(context);
            return;
        }

        // Full details now match the server, so any change flagged by an earlier checksum
        // comparison is cleared.
        this.setDatasetChanged(false);
        this.setRequerFinalizacao(Util.getSafeBoolean(detalhes.getRequer_finalizacao()));
        Util.dlog("/n/n/n/nREQUER FINALIZACAO = "+this.getRequerFinalizacao()+"/n/n/n/n");
        this.setNumero_autorizacao(Util.getSafeString(detalhes.getNumero_autorizacao()));
        this.setReferencia_partida(Util.getSafeString(detalhes.getReferencia_partida()));
        this.setAviso_taxista(Util.getSafeString(detalhes.getAviso_taxista()));
        String tipoPagamentoStr = Util.getSafeString(detalhes.getTipo_pagamento());
        this.setTipo_pagamento(tipoPagamentoStr);
        // Marked as a corporate ride when the payment text equals the data value of ETICKET,
        // VOUCHER or E_TICKET. Any other payment type, including "", gives false.
        this.setCorridaCoorporativa((TipoPagamentoEnum.ETICKET.getData().equals(tipoPagamentoStr)||
                                    TipoPagamentoEnum.VOUCHER.getData().equals(tipoPagamentoStr)||
                                    TipoPagamentoEnum.E_TICKET.getData().equals(tipoPagamentoStr))?
                                    true:false);
        this.setRequerValor(detalhes.getStatusSolicitacao().getRequer_valor());
        this.setRequerObs(detalhes.getStatusSolicitacao().getRequer_obs());
        this.setSolicitacao_via_app(detalhes.getSolicitacao_via_app());
        this.setPassou_arredores_local(detalhes.getPassou_arredores_local());
        this.setPerc_desconto(detalhes.getPerc_desconto());
        this.setCupom(detalhes.getCupom());
        this.setTipo_pagamento_tipo(detalhes.getTipo_pagamento_tipo());
        this.setTarifaCategoria(detalhes.getTarifaCategoria());
        this.setData_hora_solicitacao(detalhes.getData_hora_solicitacao());
        this.setTipo_operacao(detalhes.getTipo_operacao());
        this.setNome_categoria(detalhes.getNome_categoria());
        this.setChecksum(detalhes.getChecksum());
        this.setSolicitacaoValorDetalhe(detalhes.getSolicitacao_valor_detalhes());
        this.setSolicitacaoParadas(detalhes.getSolicitacao_paradas());
        this.setClienteID(detalhes.getClienteId());

        this.setNome(detalhes.getNome_passageiro());
        this.setQuantidade_corridas_passageiro(detalhes.getQuantidade_corridas_passageiro());
        this.setTelefone(detalhes.getTelefone_passageiro());

        this.setDuracaoAceite(detalhes.getDuracao_aceite());
        this.setDuracaoEmAndamento(detalhes.getDuracao_em_andamento());

        if(detalhes.getEmpresa()!=null) {
            this.setEmpresa(Util.getSafeString(detalhes.getEmpresa().getNome()));
        }else{
            this.setEmpresa("");
        }

        this.setBairro_destino(Util.getSafeString(detalhes.getBairro_destino()));
        this.setEndereco_destino(Util.getSafeString(detalhes.getEndereco_destino()));
        this.setValor_corrida(Util.getSafeString(detalhes.getValor_corrida()));
        this.setValor_desconto(Util.getSafeString(detalhes.getValor_desconto()));
        this.setValor_cupom(Util.getSafeString(detalhes.getValor_cupom()));
        this.setValor_corrida_integral(Util.getSafeString(detalhes.getValor_corrida_integral()));
        // A copy is stored, so later changes to the server object do not reach this field. The two
        // client-rating and client-blocking flags are then written again from the source onto that
        // copy.
        this.setBandeira_chamada(detalhes.getBandeira_chamada().copy());
        this.setFator_dinamica(Util.getSafeString(detalhes.getFatorDinamica()));
        this.setQtdParadasAdicionais(detalhes.getQtd_paradas_adicionais());
        this.setLigacaoViaIntegracao(detalhes.isLigacaoViaIntegracao());
        this.getBandeira_chamada().setPermitir_taxista_avaliar_cliente(detalhes.getBandeira_chamada().getPermitir_taxista_avaliar_cliente());
        this.getBandeira_chamada().setPermitir_taxista_bloquear_cliente(detalhes.getBandeira_chamada().getPermitir_taxista_bloquear_cliente());
        this.setRetorno(Util.getSafeBoolean(detalhes.isRetorno()));

        // With no ride event in the response, only nome and registro are cleared. nome_en and
        // nome_es keep their previous values.
        if(detalhes.getRegistroCorrida()!=null){
            this.registroCorrida.setNome(detalhes.getRegistroCorrida().getNome());
            this.registroCorrida.setNome_en(detalhes.getRegistroCorrida().getNome_en());
            this.registroCorrida.setNome_es(detalhes.getRegistroCorrida().getNome_es());
            this.registroCorrida.setRegistro(detalhes.getRegistroCorrida().getRegistro());
        }else{
            registroCorrida.setNome(null);
            registroCorrida.setRegistro(null);
        }

        // A new status wrapper replaces the old one instead of being edited in place. Messages,
        // names and the value and note requirements are copied only when setStatus on the new
        // status object returns true. Otherwise the wrapper carries just the id and an empty
        // status object.
        SolicitarTaxiObj.SolicitarTaxiJson solicitarTaxiJson = new SolicitarTaxiObj().new SolicitarTaxiJson();
        solicitarTaxiJson.setId(detalhes.getId());
        SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacaoObj = new SolicitarTaxiObj().new StatusSolicitacaoObj();

        if(detalhes.getStatusSolicitacao()!=null && statusSolicitacaoObj.setStatus(detalhes.getStatusSolicitacao().getStatus())) {
            statusSolicitacaoObj.setMensagem_cliente(detalhes.getStatusSolicitacao().getMensagem_cliente());
            statusSolicitacaoObj.setMensagem_cliente_en(detalhes.getStatusSolicitacao().getMensagem_cliente_en());
            statusSolicitacaoObj.setMensagem_cliente_es(detalhes.getStatusSolicitacao().getMensagem_cliente_es());
            statusSolicitacaoObj.setNome(detalhes.getStatusSolicitacao().getNome());
            statusSolicitacaoObj.setNome_es(detalhes.getStatusSolicitacao().getNome_es());
            statusSolicitacaoObj.setNome_en(detalhes.getStatusSolicitacao().getNome_en());
            statusSolicitacaoObj.setRequer_valor(detalhes.getStatusSolicitacao().getRequer_valor());
            statusSolicitacaoObj.setRequer_obs(detalhes.getStatusSolicitacao().getRequer_obs());
        }
        solicitarTaxiJson.setStatus_solicitacao(statusSolicitacaoObj);
        this.setSolicitacao(solicitarTaxiJson);

        // When a client object is present, its id overwrites the clienteID set from getClienteId a
        // few lines above.
        if(detalhes.getCliente()!=null) {
            this.setClienteID(detalhes.getCliente().getId());
            cliente.setBairro(detalhes.getCliente().getBairro());
            cliente.setEmail(detalhes.getCliente().getEmail());
            cliente.setEndereco(detalhes.getCliente().getEndereco());
            cliente.setId(detalhes.getCliente().getId());
            cliente.setNome_contato(detalhes.getCliente().getNome_contato());
            cliente.setNome_razao(detalhes.getCliente().getNome_razao());
            cliente.setSobrenome(detalhes.getCliente().getSobrenome_fantasia());
            cliente.setTelefone(detalhes.getCliente().getTelefone());
            cliente.setTipo_cliente(detalhes.getCliente().getTipo_cliente());
        }

        // The cancellation reason is overwritten only when the response has one. Otherwise the
        // previous reason stays, while the owner below is always replaced, even by null.
        if(detalhes.getMotivoCancelamento()!=null){
            motivoCancelamento.setId(detalhes.getMotivoCancelamento().getId());
            motivoCancelamento.setMotivo(detalhes.getMotivoCancelamento().getMotivo());
            motivoCancelamento.setMotivo_en(detalhes.getMotivoCancelamento().getMotivo_en());
            motivoCancelamento.setMotivo_es(detalhes.getMotivoCancelamento().getMotivo_es());
        }
        setResponsavelCancelamento(detalhes.getResponsavelCancelamento());

        endereco.setObservacao(detalhes.getObservacao());
        endereco.setApelido_partida(detalhes.getApelido_endereco_partida());
        endereco.setEndereco(detalhes.getEndereco_partida());
        endereco.setComplemento(detalhes.getComplemento_partida());
        endereco.setBairro(detalhes.getBairro_partida());
        endereco.setCidade(detalhes.getNome_cidade_partida());
        endereco.setLat(detalhes.getLat_partida());
        endereco.setLng(detalhes.getLng_partida());

        endereco.setApelido_desejado(detalhes.getApelido_endereco_desejado());
        endereco.setEnderecoDesejado(detalhes.getEnderecoDesejado());
        endereco.setBairroDesejado(detalhes.getBairroDesejado());
        endereco.setLatDesejado(detalhes.getLatDesejado());
        endereco.setLngDesejado(detalhes.getLngDesejado());

        // Assigned straight to the fields, so null values from the response are kept as null.
        estimativa_km_passageiro = detalhes.getEstimativa_km_passageiro();
        estimativa_segundos_passageiro = detalhes.getEstimativa_segundos_passageiro();
        this.setPermite_mensagem_cliente(detalhes.getPermite_mensagem_cliente());
        this.setMetodoCalculoCorrida(detalhes.getMetodoCalculoCorrida());
        this.setExibirTipoPagamentoAntesEmbarque(detalhes.getExibir_tipo_pagamento_antes_embarque());
        // Saved before the durations and the finalization check, so the stored state is current
        // before any pending finalization is queued.
        this.salvar(context);

        TrajetoManager.getInstance(context).getTrajetoAceito().setDuracaoAcumulada(detalhes.getDuracao_aceite());
        TrajetoManager.getInstance(context).getTrajetoEmAndamento().setDuracaoAcumulada(detalhes.getDuracao_em_andamento());

        // The id comes from the new status wrapper built above. A finished ride is then queued for
        // finalization in the same way as in updateFromRecontextualizacao.
        if(StatusSolicitacaoEnum.FINALIZADO.getData().equalsIgnoreCase(detalhes.getStatusSolicitacao().getStatus())) {
            FinalizarCorridaObj mFinalizarCorridaObj = new FinalizarCorridaObj();
            mFinalizarCorridaObj.getSolicitacao().setId(this.getSolicitacaoID());
            mFinalizarCorridaObj.prepararDadosLocalizacaoFinalizacao(context, (op, reServiceOperation) -> {
                DadosPendentesOSSetupObj finalizacaoPendente = DadosPendentesOSSetupObj.carregar(context);
                finalizacaoPendente.addDadosPendentesOS(mFinalizarCorridaObj.getSolicitacao());
                finalizacaoPendente.salvarDadosPendentesOS(context);
            });
        }
    }

    /**
     * Saves only the waiting request, as one JSON document. A null removes the key, so carregar
     * leaves proximaSolicitacao as null.
     */
    public synchronized void salvarSolicitacaoEspera(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String strjson;

        if (proximaSolicitacao != null) {
            strjson = gson.toJson(proximaSolicitacao);
            editor.putString("SolicitacaoSetupObj_solicitacao_espera", strjson);
        } else {
            editor.remove("SolicitacaoSetupObj_solicitacao_espera");
        }

        editor.commit();
    }

    /**
     * Only a StatusCorridaTaxistaObj is handled. A response that reports failure stops here, and a
     * null object passes the first check but fails the instanceof test, so nothing changes. The
     * waiting request is refreshed and saved first, then the current request is refreshed, and
     * salvar runs at the end.
     */
    public void updateFromStatusCorrida(Context context, Object object) {
        if(object != null && !((DefaultObj) object).isSuccess()) return;

        if(object instanceof StatusCorridaTaxistaObj) {
            CrashUtil.log("Atualizando solObj a partir do Status");
            StatusCorridaTaxistaObj.StatusCorridaResponse response = ((StatusCorridaTaxistaObj) object).getResponse();
            // The lookup uses the waiting request's id, which is null when there is no waiting
            // request.
            StatusCorridaTaxistaObj.StatusCorridaJson soliEspera = response.getSolicitacao(this.getSolicitacaoEsperaID());

            if(soliEspera!=null) {
                // Only the status text of the waiting request's current status object is replaced.
                // A new status object is not built here.
                if (getSolicitacaoEspera() != null && getSolicitacaoEspera().getStatusSolicitacao() != null) {
                    getSolicitacaoEspera().getStatusSolicitacao().setStatus(soliEspera.getStatusSolicitacao_status());
                }

                if (soliEspera.getMotivoCancelamento() != null) {
                    getSolicitacaoEspera().setMotivoCancelamento(soliEspera.getMotivoCancelamento());
                }
                getSolicitacaoEspera().setResponsavelCancelamento(soliEspera.getReponsavelCancelamento());
                getSolicitacaoEspera().setCancelada_pelo_cliente(soliEspera.getCancelada_pelo_cliente());
                getSolicitacaoEspera().setEstimativa_km_passageiro(soliEspera.getEstimativa_km_passageiro());
                getSolicitacaoEspera().setEstimativa_segundos_passageiro(soliEspera.getEstimativa_segundos_passageiro());
            }

            // Saves the waiting request whether or not it matched, so its stored copy always
            // follows what is in memory.
            this.salvarSolicitacaoEspera(context);
            StatusCorridaTaxistaObj.StatusCorridaJson statusSolicitacao = response.getSolicitacao(this.getSolicitacaoID());

            if(statusSolicitacao!=null) {
                // An empty server checksum never raises the flag. Comparison ignores case: a
                // stored "ab" and an incoming "AB" count as equal, while "ab" against "cd" sets
                // datasetChanged, so callers can tell that full details may need fetching again.
                if (!Util.ehVazio(statusSolicitacao.getChecksum()) && !isChecksumIgual(statusSolicitacao.getChecksum())) {
                    this.setDatasetChanged(true);
                }

                this.setAviso_taxista(Util.getSafeString(statusSolicitacao.getAviso_taxista()));

                // Same rule as in updateFromDetalhesCorrida: with no ride event, only nome and
                // registro are cleared and the translated names remain.
                if(statusSolicitacao.getRegistroCorrida()!=null){
                    this.registroCorrida.setNome(statusSolicitacao.getRegistroCorrida().getNome());
                    this.registroCorrida.setNome_en(statusSolicitacao.getRegistroCorrida().getNome_en());
                    this.registroCorrida.setNome_es(statusSolicitacao.getRegistroCorrida().getNome_es());
                    this.registroCorrida.setRegistro(statusSolicitacao.getRegistroCorrida().getRegistro());
                }else{
                    registroCorrida.setNome(null);
                    registroCorrida.setRegistro(null);
                }

                if (getSolicitacao() != null && getSolicitacao().getStatusSolicitacao() != null) {
                    // Only the status text is replaced here. The localized names and messages from
                    // the last full details or ride event stay as they were.
                    getSolicitacao().getStatusSolicitacao().setStatus(statusSolicitacao.getStatusSolicitacao_status());

                    // Reaching the finished status queues a pending finalization with the current
                    // id, the same way the details path does.
                    if(StatusSolicitacaoEnum.FINALIZADO.getData().equalsIgnoreCase(statusSolicitacao.getStatusSolicitacao_status())) {
                        FinalizarCorridaObj mFinalizarCorridaObj = new FinalizarCorridaObj();
                        mFinalizarCorridaObj.getSolicitacao().setId(this.getSolicitacaoID());
                        mFinalizarCorridaObj.prepararDadosLocalizacaoFinalizacao(context, (op, reServiceOperation) -> {
                            DadosPendentesOSSetupObj finalizacaoPendente = DadosPendentesOSSetupObj.carregar(context);
                            finalizacaoPendente.addDadosPendentesOS(mFinalizarCorridaObj.getSolicitacao());
                            finalizacaoPendente.salvarDadosPendentesOS(context);
                        });
                    }
                }

                // The reason is replaced only when present, while the owner below is always
                // replaced, even by null.
                if (statusSolicitacao.getMotivoCancelamento() != null) {
                    motivoCancelamento.setMotivo(statusSolicitacao.getMotivoCancelamento().getMotivo());
                    motivoCancelamento.setMotivo_en(statusSolicitacao.getMotivoCancelamento().getMotivo_en());
                    motivoCancelamento.setMotivo_es(statusSolicitacao.getMotivoCancelamento().getMotivo_es());
                    motivoCancelamento.setId(statusSolicitacao.getMotivoCancelamento().getId());
                }
                setResponsavelCancelamento(statusSolicitacao.getReponsavelCancelamento());

                estimativa_km_passageiro = statusSolicitacao.getEstimativa_km_passageiro();
                estimativa_segundos_passageiro = statusSolicitacao.getEstimativa_segundos_passageiro();
            }

            // Saved once after both the waiting and current requests are updated. This runs even
            // when the current request was not in the response.
            this.salvar(context);
        }
    }

    /**
     * Two nulls count as equal and a single null counts as different. Otherwise the check ignores
     * case. After carregar the stored value is at least "", so the first branch applies only to
     * checksums set to null later through setChecksum.
     */
    private boolean isChecksumIgual(String checksum) {
        if(this.checksum==null && checksum==null)
            return true;
        else if(this.checksum==null || checksum==null)
            return false;
        else
            return this.checksum.equalsIgnoreCase(checksum);
    }

    /**
     * Applies the status returned by a ride event. Messages and names are copied only when
     * setStatus on the current status object returns true, while the stops list is replaced
     * whenever the wrapper exists. The result is saved whenever the event carries a status;
     * otherwise an exception is logged and nothing is saved.
     */
    public void updateFromRegistroCorrida(Context context, RegistrarEventoCorridaTaxistaObj.RegistrarEventoCorridaTaxistaJson registrarEvento) {
        CrashUtil.log("Atualizando solObj a partir do RegistroCorrida");
        if(registrarEvento!=null && registrarEvento.getStatus_solicitacao()!=null ) {
            if(this.getSolicitacao()!=null) {
                if(this.getSolicitacao().getStatusSolicitacao()!=null
                   && this.getSolicitacao().getStatusSolicitacao().setStatus(registrarEvento.getStatus_solicitacao().getStatus())){
                    this.getSolicitacao().getStatusSolicitacao().setMensagem_cliente(registrarEvento.getStatus_solicitacao().getMensagem_cliente());
                    this.getSolicitacao().getStatusSolicitacao().setMensagem_cliente_en(registrarEvento.getStatus_solicitacao().getMensagem_cliente_en());
                    this.getSolicitacao().getStatusSolicitacao().setMensagem_cliente_es(registrarEvento.getStatus_solicitacao().getMensagem_cliente_es());
                    this.getSolicitacao().getStatusSolicitacao().setNome(registrarEvento.getStatus_solicitacao().getNome());
                    this.getSolicitacao().getStatusSolicitacao().setNome_es(registrarEvento.getStatus_solicitacao().getNome_es());
                    this.getSolicitacao().getStatusSolicitacao().setNome_en(registrarEvento.getStatus_solicitacao().getNome_en());
                }
                setSolicitacaoParadas(registrarEvento.getSolicitacao_paradas());
            }
            this.salvar(context);
        }else{
            CrashUtil.logException(new Exception("Erro ao obter resposta de RegistroCorrida"));
        }
    }

    public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public String getResponsavelCancelamento() {
        return responsavelCancelamento;
    }

    public void setResponsavelCancelamento(String responsavelCancelamento) {
        this.responsavelCancelamento = responsavelCancelamento;
    }

    public Boolean getEntradaPeloPassageiro() {
        return entradaPeloPassageiro;
    }

    public void setEntradaPeloPassageiro(Boolean entradaPeloPassageiro) {
        this.entradaPeloPassageiro = entradaPeloPassageiro;
    }

    public ClienteSolicitacaoSetupObj getCliente(){
        return this.cliente;
    }

    public void setCliente(ClienteSolicitacaoSetupObj cliente) {
        this.cliente = cliente;
    }

    public Boolean getCanceladaPeloTaxista() {
        return canceladaPeloTaxista;
    }

    public void setCanceladaPeloTaxista(Boolean canceladaPeloTaxista) {
        this.canceladaPeloTaxista = canceladaPeloTaxista;
    }

    public Boolean getShowAppReview() {
        return showAppReview;
    }

    public void setShowAppReview(Boolean showAppReview) {
        this.showAppReview = showAppReview;
    }

    public AvaliacaoSetupObj getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(AvaliacaoSetupObj avaliacao) {
        this.avaliacao = avaliacao;
    }

    public Double getLat_taxi() {
        return lat_taxi;
    }

    public void setLat_taxi(Double lat_taxi) {
        this.lat_taxi = lat_taxi;
    }

    public Double getLng_taxi() {
        return lng_taxi;
    }

    public void setLng_taxi(Double lng_taxi) {
        this.lng_taxi = lng_taxi;
    }

    public Boolean getCorridaCoorporativa() {
        return corridaCoorporativa;
    }

    public void setCorridaCoorporativa(Boolean corridaCoorporativa) {
        this.corridaCoorporativa = corridaCoorporativa;
    }

    public Boolean getRequerValor() {
        return requerValor;
    }

    public void setRequerValor(Boolean requerValor) {
        this.requerValor = requerValor;
    }

    public Boolean getRequerObs() {
        return requerObs;
    }

    public void setRequerObs(Boolean requerObs) {
        this.requerObs = requerObs;
    }

    /**
     * Any exception along the getter chain, such as a null wrapper, gives false.
     */
    public boolean isOrderAccepted(){
        try{
            return isOrderAccepted(getSolicitacao().getStatusSolicitacao().getStatus());
        }catch (Exception ignored){
            return false;
        }
    }

    /**
     * The waiting status counts as accepted, together with accepted and in progress. Comparison is
     * exact and case-sensitive.
     */
    public boolean isOrderAccepted(String statusSolicitacao){
        return  StatusSolicitacaoEnum.ACEITO.getData().equals(statusSolicitacao) ||
                StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(statusSolicitacao) ||
                StatusSolicitacaoEnum.EM_ESPERA.getData().equals(statusSolicitacao);
    }

    public String getReferencia_partida() {
        return referencia_partida;
    }

    public void setReferencia_partida(String referencia_partida) {
        this.referencia_partida = referencia_partida;
    }

    /**
     * The stored notice is raw. Each read filters it, first against the payment type and company,
     * then against the category name. salvar writes the raw field, so the filtering runs again
     * after every reload.
     */
    public String getAviso_taxista() {
        return Util.removerCategoriaDeAlerta(getNome_categoria(),Util.removerPagamentoDeAlerta(aviso_taxista,getTipo_pagamento_tipo(),empresa));
    }

    public void setAviso_taxista(String aviso_taxista) {
        this.aviso_taxista = aviso_taxista;
    }

    public String getTipo_pagamento() {
        return tipo_pagamento;
    }

    public void setTipo_pagamento(String tipo_pagamento) {
        this.tipo_pagamento = tipo_pagamento;
    }

    public String getBairro_destino() {
        return bairro_destino;
    }

    public void setBairro_destino(String bairro_destino) {
        this.bairro_destino = bairro_destino;
    }

    public String getEndereco_destino() {
        return endereco_destino;
    }

    public void setEndereco_destino(String endereco_destino) {
        this.endereco_destino = endereco_destino;
    }

    public String getValor_corrida() {
        return valor_corrida;
    }

    public void setValor_corrida(String valor_corrida) {
        this.valor_corrida = valor_corrida;
    }

    public String getFator_dinamica() {
        return fator_dinamica;
    }

    public void setFator_dinamica(String fator_dinamica) {
        this.fator_dinamica = fator_dinamica;
    }

    /**
     * A ride counts as pre-set only when valor_corrida holds text that Util.ehVazio does not treat
     * as empty.
     */
    public boolean isPrefixada(){
        return !Util.ehVazio(valor_corrida);
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getNumero_autorizacao() {
        return numero_autorizacao;
    }

    public void setNumero_autorizacao(String numero_autorizacao) {
        this.numero_autorizacao = numero_autorizacao;
    }

    public Boolean getRequerFinalizacao() {
        return requerFinalizacao;
    }

    public void setRequerFinalizacao(Boolean requerFinalizacao) {
        this.requerFinalizacao = requerFinalizacao;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    /**
     * Reading clears the flag, so a second call without a new salvarRegistro returns false.
     */
    public boolean getHouveModificacao() {
        boolean houveModificacao = this.houveModificacao;
        clearHouveModificacao();
        return houveModificacao;
    }

    public void setHouveModificacao() {
        this.houveModificacao = true;
    }

    public void clearHouveModificacao() {
        this.houveModificacao = false;
    }

    /**
     * Null counts as false.
     */
    public boolean getSolicitacao_via_app() {
        return solicitacao_via_app!=null && solicitacao_via_app;
    }

    public void setSolicitacao_via_app(Boolean solicitacao_via_app) {
        this.solicitacao_via_app = solicitacao_via_app;
    }

    /**
     * Replaces a null with 0 in the field itself, so a later salvar stores "0" either way.
     */
    public Float getPerc_desconto() {
        if(this.perc_desconto==null) this.perc_desconto = 0f;
        return this.perc_desconto;
    }

    public void setPerc_desconto(Float perc_desconto) {
        this.perc_desconto = perc_desconto;
    }

    public String getTipo_pagamento_tipo() {
        return tipo_pagamento_tipo;
    }

    public void setTipo_pagamento_tipo(String tipo_pagamento_tipo) {
        this.tipo_pagamento_tipo = tipo_pagamento_tipo;
    }

    public DetalhesCorridaJson.TarifaCategoria getTarifaCategoria() {
        return tarifaCategoria;
    }

    public boolean hasTarifaCategoria(){
        if(tarifaCategoria==null){
            return false;
        }
        return tarifaCategoria.hasTarifaCategoria();
    }

    public void setTarifaCategoria(DetalhesCorridaJson.TarifaCategoria tarifaCategoria) {
        this.tarifaCategoria = tarifaCategoria;
    }

    public DetalhesCorridaJson.DadosBandeira getBandeira_chamada() {
        return bandeira_chamada;
    }

    public void setBandeira_chamada(DetalhesCorridaJson.DadosBandeira bandeira_chamada) {
        this.bandeira_chamada = bandeira_chamada;
    }

    public Double getEstimativaKmPassageiro() {
        return estimativa_km_passageiro;
    }

    public void setEstimativa_km_passageiro(Double estimativa_km_passageiro) {
        this.estimativa_km_passageiro = estimativa_km_passageiro;
    }

    public Double getEstimativaSegundosPassageiro() {
        return estimativa_segundos_passageiro;
    }

    public void setEstimativa_segundos_passageiro(Double estimativa_segundos_passageiro) {
        this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
    }

    public boolean getPermite_mensagem_cliente() {
        return permite_mensagem_cliente;
    }

    public void setPermite_mensagem_cliente(boolean permite_mensagem_cliente) {
        this.permite_mensagem_cliente = permite_mensagem_cliente;
    }

    /**
     * True only for a positive percentage. Null becomes 0 through getPerc_desconto.
     */
    public boolean temDesconto(){
        return getPerc_desconto() > 0;
    }

    public boolean temCupom(){
        return getCupom()!=null;
    }

    /**
     * A fixed amount wins over a percentage. With amount 5 and percentage 10 the type is VALOR;
     * with amount 0 and percentage 10 it is PERCENTUAL; with both at 0.1 or below the type is
     * null.
     */
    public DetalhesCorridaJson.TipoCupomEnum getTipoCupom(){
        if(temCupom()){
            if(this.cupom.getValorDesconto() > 0.1){
                return DetalhesCorridaJson.TipoCupomEnum.VALOR;
            }else if(this.cupom.getPerc_desconto() > 0.1){
                return DetalhesCorridaJson.TipoCupomEnum.PERCENTUAL;
            }
        }
        return null;
    }

    public DetalhesCorridaJson.Cupom getCupom() {
        return cupom;
    }

    public void setCupom(DetalhesCorridaJson.Cupom cupom) {
        this.cupom = cupom;
    }

    /**
     * Works out the full fare only when it is empty and a pre-set value exists, and then caches it
     * in the field. The coupon is added first, then the percentage discount is calculated on that
     * subtotal and also stored in valor_desconto. For example, valor_corrida "90", a coupon of
     * amount 10 and perc_desconto 50: 90 + 10 = 100, discount 0.5 * 100 = 50, and the result is
     * "150.0" with valor_desconto "50.0".
     */
    public String getValor_corrida_integral() {
        String prefixadaStr = getValor_corrida();
        if(Util.ehVazio(valor_corrida_integral) && !Util.ehVazio(prefixadaStr)){
            // valor_corrida must be numeric text here, or parseDouble throws
            // NumberFormatException.
            double valorCorridaInt = Double.parseDouble(prefixadaStr);
            double valorDesconto;
            if(temCupom()){
                valorCorridaInt += (getTipoCupom() == DetalhesCorridaJson.TipoCupomEnum.VALOR)?
                                    getCupom().getValorDesconto() :
                                    ((getCupom().getPerc_desconto()/100) * valorCorridaInt);
            }

            if(temDesconto()){
                // The percentage is a Float divided by an int, so it is computed in float before
                // being widened. Percentages that float cannot hold exactly can add small rounding
                // digits to the text produced.
                valorDesconto = ((getPerc_desconto()/100) * valorCorridaInt);
                setValor_desconto(valorDesconto+"");
                valorCorridaInt += valorDesconto;
            }
            valor_corrida_integral = valorCorridaInt+"";
        }
        return valor_corrida_integral;
    }

    public void setValor_corrida_integral(String valor_corrida_integral) {
        this.valor_corrida_integral = valor_corrida_integral;
    }

    public String getValor_desconto() {
        // Only null becomes "0"; an empty string is returned as "".
        return valor_desconto==null?"0":valor_desconto;
    }

    public void setValor_desconto(String valor_desconto) {
        this.valor_desconto = valor_desconto;
    }

    public String getValor_cupom() {
        // Both null and "" become "0", unlike getValor_desconto.
        return (valor_cupom!=null&&!"".equals(valor_cupom))?valor_cupom:"0";
    }

    public void setValor_cupom(String valor_cupom) {
        this.valor_cupom = valor_cupom;
    }

    public Boolean getPassou_arredores_local() {
        return passou_arredores_local;
    }

    public void setPassou_arredores_local(Boolean passou_arredores_local) {
        this.passou_arredores_local = passou_arredores_local;
    }

    public MetodoCalculoCorridaEnum getMetodoCalculoCorrida() {
        // The method is stored as its data text and converted on each read. The empty string that
        // apagar leaves behind goes to fromString as it is.
        return MetodoCalculoCorridaEnum.fromString(metodo_calculo_corrida);
    }

    public void setMetodoCalculoCorrida(MetodoCalculoCorridaEnum mcce) {
        // Null is stored as "", which carregar also uses as its default.
        if (mcce != null) metodo_calculo_corrida = mcce.getData();
        else metodo_calculo_corrida = "";
    }

    public boolean isPreCalculadoFixo() {
        return getMetodoCalculoCorrida() == MetodoCalculoCorridaEnum.PRE_CALCULADO_FIXO;
    }

    public boolean isPreCalculadoVariavel(){
        return getMetodoCalculoCorrida() == MetodoCalculoCorridaEnum.PRE_CALCULADO_VARIVEL;
    }

    public boolean isPosCalculado(){
        return getMetodoCalculoCorrida() == MetodoCalculoCorridaEnum.POS_CALCULADO;
    }

    public Integer getQuantidade_corridas_passageiro() {
        return quantidade_corridas_passageiro;
    }

    public void setQuantidade_corridas_passageiro(Integer quantidade_corridas_passageiro) {
        this.quantidade_corridas_passageiro = quantidade_corridas_passageiro;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public boolean temValorAdicional() {
        return ( solicitacao_valor_detalhes!=null &&
                 solicitacao_valor_detalhes.length > 0);
    }

    public void setSolicitacaoValorDetalhe(DetalhesCorridaJson.SolicitacaoValorDetalhe[] solicitacao_valor_detalhes){
        this.solicitacao_valor_detalhes = solicitacao_valor_detalhes;
    }

    public DetalhesCorridaJson.SolicitacaoValorDetalhe[] getSolicitacaoValorDetalhe(){
        return solicitacao_valor_detalhes;
    }

    /**
     * Adds up every additional amount as a Float. The array must be non-null; temValorAdicional
     * performs that check.
     */
    public Float getValorAdicionalTotal() {
        Float valor = 0f;
        for(DetalhesCorridaJson.SolicitacaoValorDetalhe detalhe:solicitacao_valor_detalhes){
            valor += detalhe.getValor();
        }
        return valor;
    }

    public void setExibirTipoPagamentoAntesEmbarque(Boolean exibirTipoPagamentoAntesEmbarque) {
        this.exibirTipoPagamentoAntesEmbarque = exibirTipoPagamentoAntesEmbarque;
    }

    public Boolean getExibirTipoPagamentoAntesEmbarque() {
        // Null counts as true, matching the defaults in carregar and apagar.
        return (exibirTipoPagamentoAntesEmbarque==null)?true:exibirTipoPagamentoAntesEmbarque;
    }

    /**
     * Returns the first stop, in array order, whose status equals "A" ignoring case. It returns
     * null when no stop matches or the list is null.
     */
    public DetalhesCorridaJson.SolicitacaoParada getProximoEndereco() {
        if(solicitacao_paradas==null) return null;

        for (int i=0;i<solicitacao_paradas.length;i++){
            DetalhesCorridaJson.SolicitacaoParada parada = solicitacao_paradas[i];
            if("A".equalsIgnoreCase(parada.getStatus())){
                return solicitacao_paradas[i];
            }
        }
        return null;
    }

    /**
     * Counts stops whose status is "A", ignoring case, with the same test as getProximoEndereco. A
     * null list gives 0.
     */
    public int countEnderecosParadasRestantes() {
        if(solicitacao_paradas==null) return 0;
        int count = 0;

        for (int i=0;i<solicitacao_paradas.length;i++){
            DetalhesCorridaJson.SolicitacaoParada parada = solicitacao_paradas[i];
            if("A".equalsIgnoreCase(parada.getStatus())){
                count++;
            }
        }
        return count;
    }

    public int countEnderecosRestantes() {
        // For example, two stops still marked "A" plus a non-empty desired address give 3.
        int count = countEnderecosParadasRestantes();

        //se tiver destino desejado
        if (!Util.ehVazio(getEndereco().getEnderecoDesejado()))
            count++;

        return count;
    }

    /**
     * The array is stored as given. Null and empty both make salvar remove the stored key.
     */
    public void setSolicitacaoParadas(DetalhesCorridaJson.SolicitacaoParada[] solicitacao_paradas){
        new Gson().toJson(solicitacao_paradas);
        this.solicitacao_paradas = solicitacao_paradas;
    }

    public DetalhesCorridaJson.SolicitacaoParada[] getSolicitacaoParada(){
        return solicitacao_paradas;
    }

    public String getTipo_operacao() {
        return tipo_operacao;
    }

    public void setTipo_operacao(String tipo_operacao) {
        this.tipo_operacao = tipo_operacao;
    }

    public boolean isEntrega() {
        return DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipo_operacao());
    }

    public boolean isPassageiro() {
        // A null operation type also counts as a passenger ride, while isEntrega needs an exact
        // match.
        return (getTipo_operacao()==null || DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipo_operacao()));
    }

    public boolean isMacaneta(){
        // True only when the client id is exactly "1".
        return "1".equals(clienteID);
    }

    public void setNome_categoria(String nome_categoria) {
        this.nome_categoria = nome_categoria;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    /**
     * Marks a stop as notified in the separate "SHARED_PREFS_SOLICITACAO_PARADA" file. When the
     * stored request id differs from the current one, every older flag is cleared and the new id
     * is recorded first, so flags from one request never carry over to the next.
     */
    public void setEnderecoNotificado(Context context,String endereco_id){
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO_PARADA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        //apaga os ids de paradas notificadas nas demais solicitacoes
        if(!sharedPref.getString("SOLICITACAO_ID","").equals(this.getSolicitacaoID())){
            editor.clear();
            editor.putString("SOLICITACAO_ID", this.getSolicitacaoID());
        }

        editor.putBoolean(endereco_id, true);
        editor.commit();
    }

    /**
     * An empty stop id is never notified. If the file belongs to another request, every stop
     * counts as new; otherwise a stop is notified only when its flag is not yet set. For example,
     * after setEnderecoNotificado(ctx, "7"), calling this with "7" on the same request returns
     * false.
     */
    public boolean deveNotificarEndereco(Context context, String endereco_id){
        if(Util.ehVazio(endereco_id))
             return false;

        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO_PARADA", Context.MODE_PRIVATE);

        //SE nao for a mesma solicitacao return TRUE
        if(!sharedPref.getString("SOLICITACAO_ID","").equals(this.getSolicitacaoID())){
            return true;
        }
        return !sharedPref.getBoolean(endereco_id, false);
    }

    public int getQtdParadasAdicionais() {
        return qtdParadasAdicionais;
    }

    public void setQtdParadasAdicionais(int qtdParadasAdicionais) {
        this.qtdParadasAdicionais = qtdParadasAdicionais;
    }

    public void setDuracaoEmAndamento(Integer duracaoEmAndamento) {
        this.duracaoEmAndamento = duracaoEmAndamento;
    }

    public Integer getDuracaoEmAndamento() {
        // Null counts as 0, which lets salvar call putInt safely.
        return duracaoEmAndamento!=null?duracaoEmAndamento:0;
    }

    public void setDuracaoAceite(Integer duracaoAceite) {
        this.duracaoAceite = duracaoAceite;
    }

    public Integer getDuracaoAceite() {
        return duracaoAceite!=null?duracaoAceite:0;
    }

    public String getChecksum() {
        // Null is reported as "", while isChecksumIgual compares the raw field.
        return this.checksum==null?"":this.checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setDatasetChanged(boolean datasetChanged) {
        this.datasetChanged = datasetChanged;
    }

    public boolean getDatasetChanged() {
        return datasetChanged;
    }

    public boolean isTarifaBairro(){
        // Only a non-null category whose method matches METODO_CALCULO_TARIFA_BAIRRO, ignoring
        // case, counts. A category built with defaults by carregar has method "", so it does not
        // count.
        if(this.tarifaCategoria!=null)
            return DetalhesCorridaJson.TarifaCategoria.METODO_CALCULO_TARIFA_BAIRRO.equalsIgnoreCase(this.tarifaCategoria.getMetodoCalculoTarifa());
        else
            return false;
    }

    public boolean isLigacaoViaIntegracao() {
        return ligacaoViaIntegracao!=null && ligacaoViaIntegracao;
    }

    public void setLigacaoViaIntegracao(Boolean ligacaoViaIntegracao) {
        this.ligacaoViaIntegracao = ligacaoViaIntegracao;
    }

    public DetalhesCorridaJson getSolicitacaoEspera() {
        return proximaSolicitacao;
    }

    public void setSolicitacaoEspera(DetalhesCorridaJson proximaSolicitacao) {
        this.proximaSolicitacao = proximaSolicitacao;
    }

    public boolean isRetorno() {
        return retorno;
    }

    public void setRetorno(boolean retorno) {
        this.retorno = retorno;
    }

    /**
     * Requires the in-progress status. Both desired coordinates at 0 mean the final stop is in the
     * stops list, so one remaining stop is allowed; otherwise all stops must be done. For example,
     * in progress with coordinates (0,0) and one stop "A" gives true, while with a real desired
     * destination the same stop gives false.
     */
    public boolean podeFinalizarSolicitacao(){
        if(getEndereco().getLngDesejado()==0 && getEndereco().getLatDesejado()==0){
            return  StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(getSolicitacao().getStatusSolicitacao().getStatus()) &&
                    countEnderecosParadasRestantes() <= 1;
        }else{
            return  StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(getSolicitacao().getStatusSolicitacao().getStatus()) &&
                    countEnderecosParadasRestantes() == 0;
        }
    }

    /**
     * The target is the next stop when the desired coordinates are invalid and such a stop exists,
     * and the desired destination otherwise. It returns false when there is no request id or
     * dispatch settings, when waiting requests are not allowed, when a position is invalid, when a
     * waiting request already exists, or when the overlay permission is missing. It then needs
     * podeFinalizarSolicitacao and a distance under the limit; for example, a limit of 2 km allows
     * under 2000 m.
     */
    public boolean podeReceberSolicitacaoEmEspera(Context context, Double lat_taxi, Double lng_taxi){
        Double lng_destino;
        Double lat_destino;
        if(Util.invalidPosition(getEndereco().getLngDesejado(), getEndereco().getLatDesejado())
           && getProximoEndereco()!=null){
            lng_destino = getProximoEndereco().getLng();
            lat_destino = getProximoEndereco().getLat();
        }else{
            lng_destino = getEndereco().getLngDesejado();
            lat_destino = getEndereco().getLatDesejado();
        }

        if(Util.ehVazio(getSolicitacaoID()) || getBandeira_chamada()==null)
            return false;
        else
            if(!getBandeira_chamada().getPermitir_solicitacao_espera())
                return false;

        if(Util.invalidPosition(lng_destino, lat_destino)
           || Util.invalidPosition(lng_taxi, lat_taxi))
            return  false;

        if(getSolicitacaoEspera()!=null)
            return false;

        boolean podeFinalizarSolicitacao = podeFinalizarSolicitacao();
        // Arguments are passed as longitude pair then latitude pair, and the result is in metres;
        // the limit is multiplied by 1000 to match.
        Double distancia = Util.calcularDistanciaMetrosByLongLat(lng_taxi, lng_destino, lat_taxi, lat_destino);

        if(!ManagerUtil.hasSystemOverlayPermission(context))
            return false;

        return podeFinalizarSolicitacao &&
            distancia < getBandeira_chamada().getDistancia_km_solicitacao_espera() * 1000;
    }

    public synchronized boolean isDisponivelSolicitacaoEmEspera(Context context) {
        // The file is read only on the first call. After that the cached value is returned until
        // setDisponivelSolicitacaoEmEspera changes it.
        if(disponivelSolicitacaoEmEspera==null) {
            SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOL_ESPERA", Context.MODE_PRIVATE);
            disponivelSolicitacaoEmEspera = sharedPref.getBoolean("disponivelSolicitacaoEmEspera", false);
        }
        return disponivelSolicitacaoEmEspera;
    }

    public synchronized void setDisponivelSolicitacaoEmEspera(Context context, boolean disponivelSolicitacaoEmEspera, int tempo) {
        // Updates with an older tempo are dropped. With 100 stored, a call with 90 is ignored,
        // while 100 or more is applied and written to "SHARED_PREFS_SOL_ESPERA".
        if(tempo < getDisponivelSolicitacaoEmEsperaTempo()) return;
        this.disponivelSolicitacaoEmEspera = disponivelSolicitacaoEmEspera;
        this.disponivelSolicitacaoEmEsperaTempo = tempo;
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOL_ESPERA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("disponivelSolicitacaoEmEspera", this.disponivelSolicitacaoEmEspera);
        editor.putInt("disponivelSolicitacaoEmEsperaTempo", this.disponivelSolicitacaoEmEsperaTempo);
        editor.commit();
    }

    public int getDisponivelSolicitacaoEmEsperaTempo(){
        return disponivelSolicitacaoEmEsperaTempo;
    }

    public void setDisponivelSolicitacaoEmEsperaTempo(Integer disponivelSolicitacaoEmEsperaTempo) {
        this.disponivelSolicitacaoEmEsperaTempo = disponivelSolicitacaoEmEsperaTempo;
    }

    public String getSolicitacaoEsperaID() {
        // Null when there is no waiting request. updateFromStatusCorrida passes this value
        // straight to its lookup.
        return proximaSolicitacao!=null?proximaSolicitacao.getId():null;
    }

    /**
     * Returns null when the wrapper or its status object is missing; otherwise the enum comes from
     * the stored status text.
     */
    public StatusSolicitacaoEnum getStatusSolicitacaoEnum(){
        if(getSolicitacao()!=null && getSolicitacao().getStatusSolicitacao()!=null){
            return StatusSolicitacaoEnum.getFromString(getSolicitacao().getStatusSolicitacao().getStatus());
        }else{
            return null;
        }
    }

    /**
     * Enum identity comparison, so a null status gives false here and in the other status checks
     * below.
     */
    public boolean isStatusCancelado(){
        return StatusSolicitacaoEnum.CANCELADO==getStatusSolicitacaoEnum();
    }

    public boolean isStatusEmEspera(){
        // Matches only the waiting status, unlike isOrderAccepted, which also accepts accepted and
        // in progress.
        return StatusSolicitacaoEnum.EM_ESPERA==getStatusSolicitacaoEnum();
    }

    public boolean isStatusAceito(){
        return StatusSolicitacaoEnum.ACEITO==getStatusSolicitacaoEnum();
    }

    public boolean isStatusEmAndamento(){
        return StatusSolicitacaoEnum.EM_ANDAMENTO ==getStatusSolicitacaoEnum();
    }

    public boolean isStatusFinalizado(){
        // Helpers for accepted, in progress and finished use the same comparison and also return
        // false when no status is loaded.
        return StatusSolicitacaoEnum.FINALIZADO ==getStatusSolicitacaoEnum();
    }
}
