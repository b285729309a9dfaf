/*
 * Holds one ride request as read from JSON, exposing raw fields through getters plus a few values
 * derived on each call. Nested types carry the calling flag's settings, the category fare with its
 * stop-charge table, the coupon, extra charges, stops, client, company and city. isCancelada
 * combines the client-cancel flag with the status object, and getProximoEndereco walks the stops
 * in order. TarifaCategoria.calcularValorCorrida turns distance and time into a fare with a
 * minimum. Address comparison rests on processar, which enderecoDesejadoHash and the stop's
 * normalized getters share, so changing it changes every hash derived from it.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * Dados completos de uma solicitação (corrida) como o servidor os envia: nos detalhes da corrida,
 * na corrida ativa, no aceite vencido e na corrida em espera, que o SolicitacaoSetupObj guarda
 * como JSON. Os nomes dos campos são os do JSON.
 */
public class DetalhesCorridaJson implements Serializable {
    /**
     * Fixed so that serialized copies keep matching this class. Java serialization rejects a
     * stream whose serialVersionUID differs, so changing it makes earlier serialized objects
     * unreadable.
     */
    private static final long serialVersionUID = -6950741513616216006L;

    /**
     * Valores de tipo_operacao.
     */
    public static final String TIPO_OPERACAO_ENTREGA = "E";
    /**
     * Known codes for tipo_operacao. getTipo_operacao returns the raw string, so comparing it
     * against these constants is left to the callers.
     */
    public static final String TIPO_OPERACAO_PASSAGEIRO = "P";

    private String id;
    private String checksum;
    private String data_hora_solicitacao;
    /**
     * clienteId is kept alongside the nested cliente object, whose own id has a separate getter;
     * nothing here keeps the two in step.
     */
    private String clienteId;
    private String nome_passageiro;
    private String telefone_passageiro;
    /**
     * Boxed Integer: null when the JSON omits it, so unboxing needs a check first.
     */
    private Integer quantidade_corridas_passageiro;
    private Cliente cliente;
    private Empresa empresa;
    private String endereco_partida;
    private String apelido_endereco_partida;
    private String complemento_partida;
    private String bairro_partida;
    private String nome_cidade_partida;
    /**
     * cidadePartida is a nested Cidade while nome_cidade_partida holds a plain name; each is read
     * independently of the other.
     */
    private Cidade cidadePartida;
    private String referencia_partida;
    /**
     * Primitive doubles default to 0 when absent, so a missing coordinate reads as 0 rather than
     * null; the same holds for latDesejado and lngDesejado.
     */
    private double lat_partida;
    private double lng_partida;
    /**
     * enderecoDesejado and bairroDesejado are the two inputs of enderecoDesejadoHash, so editing
     * either one changes that hash.
     */
    private String enderecoDesejado;
    private String apelido_endereco_desejado;
    private String bairroDesejado;
    private double latDesejado;
    private double lngDesejado;
    private String endereco_destino;
    private String bairro_destino;
    /**
     * Stops in the order the server sends them. getProximoEndereco scans them in this order, so
     * the order decides which stop comes next. May be null.
     */
    private SolicitacaoParada[] solicitacao_paradas;
    /**
     * Primitive int, 0 when absent; nothing here derives it from solicitacao_paradas.
     */
    private int qtd_paradas_adicionais;
    private boolean retorno;
    private String observacao;
    private String aviso_taxista;
    private String numero_autorizacao;
    /**
     * Raw code; the TIPO_OPERACAO constants above hold the known values.
     */
    private String tipo_operacao;
    private String nome_categoria;
    private String fatorDinamica;
    private String tipo_pagamento;
    private String tipo_pagamento_tipo;
    /**
     * Boxed Float, null when the JSON omits the discount percentage, and separate from the
     * coupon's own perc_desconto.
     */
    private Float perc_desconto;
    private Cupom cupom;
    /**
     * The money values from here down to valor_ganho_motorista are strings. Any arithmetic on them
     * needs parsing first, with null or malformed text handled.
     */
    private String valor_corrida;
    private String valor_corrida_integral;
    private String valor_cupom;
    private String valor_desconto;
    private String valor_ganho_motorista;
    /**
     * Extra charges as an array that may be null when absent.
     */
    private SolicitacaoValorDetalhe[] solicitacao_valor_detalhes;
    /**
     * Fare of the category; hasTarifaCategoria tells a real tariff from one with id 0.
     */
    private TarifaCategoria tarifaCategoria;
    /**
     * Settings of the flag that called the ride. Its getter returns this same object, while
     * DadosBandeira.copy gives a separate one.
     */
    private DadosBandeira bandeira_chamada;
    private RegistroCorridaObj registroCorrida;
    /**
     * The flags from here down to ligacaoViaIntegracao are primitive booleans, so an absent field
     * reads as false, unlike exibir_tipo_pagamento_antes_embarque.
     */
    private boolean solicitacao_via_app;
    private boolean passou_arredores_local;
    private boolean requer_finalizacao;
    private boolean permite_mensagem_cliente;
    private boolean ligacaoViaIntegracao;
    /**
     * duracao_aceite and duracao_em_andamento are primitive ints that default to 0 when absent.
     */
    private int duracao_aceite;
    private int duracao_em_andamento;
    /**
     * Raw code; getMetodoCalculoCorrida converts it through MetodoCalculoCorridaEnum.fromString on
     * each call.
     */
    private String metodo_calculo_corrida;
    /**
     * Boxed Boolean on purpose: a primitive would read a missing field as false, which would
     * defeat the getter's default of true.
     */
    private Boolean exibir_tipo_pagamento_antes_embarque;
    private SolicitarTaxiObj.StatusSolicitacaoObj statusSolicitacao;
    /**
     * Tri-state Boolean: isCancelada treats null and false the same as not cancelled by the
     * client, and only TRUE counts.
     */
    private Boolean cancelada_pelo_cliente;
    /**
     * Both estimates are boxed Doubles with setters, so they can be filled or replaced after
     * parsing and stay null until then.
     */
    private Double estimativa_km_passageiro;
    private Double estimativa_segundos_passageiro;
    /**
     * The cancellation reason and the responsible party also have setters, unlike most fields,
     * which have getters only.
     */
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
    private String responsavelCancelamento;

    public String getId() {
        return id;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getData_hora_solicitacao() {
        return data_hora_solicitacao;
    }

    public String getClienteId() {
        return clienteId;
    }

    public String getNome_passageiro() {
        return nome_passageiro;
    }

    public String getTelefone_passageiro() {
        return telefone_passageiro;
    }

    public Integer getQuantidade_corridas_passageiro() {
        return quantidade_corridas_passageiro;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public String getEndereco_partida() {
        return endereco_partida;
    }

    public String getApelido_endereco_partida() {
        return apelido_endereco_partida;
    }

    public String getComplemento_partida() {
        return complemento_partida;
    }

    public String getBairro_partida() {
        return bairro_partida;
    }

    public String getNome_cidade_partida() {
        return nome_cidade_partida;
    }

    public Cidade getCidadePartida() {
        return cidadePartida;
    }

    public String getReferencia_partida() {
        return referencia_partida;
    }

    public double getLat_partida() {
        return lat_partida;
    }

    public double getLng_partida() {
        return lng_partida;
    }

    public String getEnderecoDesejado() {
        return enderecoDesejado;
    }

    public String getApelido_endereco_desejado() {
        return apelido_endereco_desejado;
    }

    public String getBairroDesejado() {
        return bairroDesejado;
    }

    public double getLatDesejado() {
        return latDesejado;
    }

    public double getLngDesejado() {
        return lngDesejado;
    }

    public String getEndereco_destino() {
        return endereco_destino;
    }

    public String getBairro_destino() {
        return bairro_destino;
    }

    public SolicitacaoParada[] getSolicitacao_paradas() {
        return solicitacao_paradas;
    }

    public int getQtd_paradas_adicionais() {
        return qtd_paradas_adicionais;
    }

    public boolean isRetorno() {
        return retorno;
    }

    public String getObservacao() {
        return observacao;
    }

    public String getAviso_taxista() {
        return aviso_taxista;
    }

    public String getNumero_autorizacao() {
        return numero_autorizacao;
    }

    public String getTipo_operacao() {
        return tipo_operacao;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public String getFatorDinamica() {
        return fatorDinamica;
    }

    public String getTipo_pagamento() {
        return tipo_pagamento;
    }

    public String getTipo_pagamento_tipo() {
        return tipo_pagamento_tipo;
    }

    public Float getPerc_desconto() {
        return perc_desconto;
    }

    public Cupom getCupom() {
        return cupom;
    }

    public String getValor_corrida() {
        return valor_corrida;
    }

    public String getValor_corrida_integral() {
        return valor_corrida_integral;
    }

    public String getValor_cupom() {
        return valor_cupom;
    }

    public String getValor_desconto() {
        return valor_desconto;
    }

    public String getValor_ganho_motorista() {
        return valor_ganho_motorista;
    }

    public SolicitacaoValorDetalhe[] getSolicitacao_valor_detalhes() {
        return solicitacao_valor_detalhes;
    }

    public TarifaCategoria getTarifaCategoria() {
        return tarifaCategoria;
    }

    public DadosBandeira getBandeira_chamada() {
        return bandeira_chamada;
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public boolean getSolicitacao_via_app() {
        return solicitacao_via_app;
    }

    public boolean getPassou_arredores_local() {
        return passou_arredores_local;
    }

    public boolean getRequer_finalizacao() {
        return requer_finalizacao;
    }

    public boolean getPermite_mensagem_cliente() {
        return permite_mensagem_cliente;
    }

    public boolean isLigacaoViaIntegracao() {
        return ligacaoViaIntegracao;
    }

    public int getDuracao_aceite() {
        return duracao_aceite;
    }

    public int getDuracao_em_andamento() {
        return duracao_em_andamento;
    }

    public Double getEstimativa_km_passageiro() {
        return estimativa_km_passageiro;
    }

    /**
     * Replaces the parsed value; passing null clears it.
     */
    public void setEstimativa_km_passageiro(Double estimativa_km_passageiro) {
        this.estimativa_km_passageiro = estimativa_km_passageiro;
    }

    public Double getEstimativa_segundos_passageiro() {
        return estimativa_segundos_passageiro;
    }

    public void setEstimativa_segundos_passageiro(Double estimativa_segundos_passageiro) {
        this.estimativa_segundos_passageiro = estimativa_segundos_passageiro;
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

    public MetodoCalculoCorridaEnum getMetodoCalculoCorrida() {
        // Calls fromString on every access; whatever it returns for a null or unknown code is
        // passed straight through.
        return MetodoCalculoCorridaEnum.fromString(metodo_calculo_corrida);
    }

    /**
     * Sem o campo no JSON vale true, o mesmo padrão do SolicitacaoSetupObj.
     */
    public boolean getExibir_tipo_pagamento_antes_embarque() {
        // Example: an absent field gives null, so true; an explicit false gives false; an explicit
        // true gives true.
        return exibir_tipo_pagamento_antes_embarque == null || exibir_tipo_pagamento_antes_embarque;
    }

    public SolicitarTaxiObj.StatusSolicitacaoObj getStatusSolicitacao() {
        return statusSolicitacao;
    }

    /**
     * Setting TRUE makes isCancelada return true whatever the status object says; null or false
     * leave the decision to the status.
     */
    public void setCancelada_pelo_cliente(Boolean cancelada_pelo_cliente) {
        this.cancelada_pelo_cliente = cancelada_pelo_cliente;
    }

    /**
     * Cancelada pelo cliente (informado pelo status da corrida) ou com status CANCELADO.
     */
    public boolean isCancelada() {
        // Boolean.TRUE.equals avoids unboxing a null field. The status side calls equals on the
        // constant's code, so a null status gives false rather than an exception.
        return Boolean.TRUE.equals(cancelada_pelo_cliente)
                || (statusSolicitacao != null && StatusSolicitacaoEnum.CANCELADO.getData().equals(statusSolicitacao.getStatus()));
    }

    /**
     * Primeira parada ainda não atendida (status "A"), na ordem do array, ou null.
     */
    public SolicitacaoParada getProximoEndereco() {
        // A null array gives null, the same result as when every stop has already been served.
        if (solicitacao_paradas == null) return null;

        for (SolicitacaoParada parada : solicitacao_paradas) {
            // Null entries are skipped, and the match ignores case, so "a" counts as well as "A".
            // The first match wins even if a later stop also has status A.
            if (parada != null && "A".equalsIgnoreCase(parada.getStatus())) {
                return parada;
            }
        }
        return null;
    }

    /**
     * Identifica o destino (endereço e bairro normalizados); é comparado com
     * EnderecoSolicitacaoSetupObj.enderecoDesejadoHash(), calculado da mesma forma, para saber se o
     * destino mudou.
     */
    public int enderecoDesejadoHash() {
        // Example: enderecoDesejado " Rua X " and bairroDesejado null give the text "rua x|"
        // before hashing. The separator keeps ("ab", "c") and ("a", "bc") from producing the same
        // text. Equal hashes do not prove equal addresses, since String.hashCode can collide.
        return (processar(enderecoDesejado) + "|" + processar(bairroDesejado)).hashCode();
    }

    /**
     * Texto normalizado para comparar endereços: null vira "", sem espaços nas pontas e em
     * minúsculas.
     */
    static String processar(String valor) {
        // Locale.ROOT keeps lower-casing the same on every device locale; a locale-dependent
        // toLowerCase would, under Turkish for example, turn "I" into a dotless i and change the
        // result. The method is package-private and shared with SolicitacaoParada, so changing it
        // alters every hash and comparison built on it.
        return valor == null ? "" : valor.trim().toLowerCase(Locale.ROOT);
    }

    public enum TipoCupomEnum {
        VALOR,
        PERCENTUAL
    }

    /**
     * Dados da bandeira (central) que chamou a corrida; o SolicitacaoSetupObj guarda uma cópia.
     */
    public static class DadosBandeira implements Serializable, Cloneable {
        /**
         * Raw code, read only through getTipo_taximetro, which maps it to the enum.
         */
        private String tipo_taximetro;
        private String nome;
        private boolean bandeira_app;
        private boolean solicitar_observacao_taxista;
        private boolean exibir_telefone_passageiro;
        private boolean permite_alterar_valor_pre;
        private boolean permite_cancelamento_taxista_app;
        /**
         * Primitive numbers here default to 0 when the JSON omits them.
         */
        private int raio_arredores_partida;
        /**
         * The two recalculation percentages are floats that are read and written independently; no
         * range is enforced here.
         */
        private float percentual_variacao_recalculo_corrida_maior;
        private float percentual_variacao_recalculo_corrida_menor;
        private boolean exibirFichaTecnica;
        private boolean desconto_ignora_valor_minimo;
        /**
         * distancia_km_solicitacao_espera and permitir_solicitacao_espera are separate fields;
         * nothing here ties the distance to the permission.
         */
        private float distancia_km_solicitacao_espera;
        private boolean permitir_solicitacao_espera;
        private boolean permitir_taxista_avaliar_cliente;
        private boolean permitir_taxista_bloquear_cliente;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public boolean getBandeira_app() {
            return bandeira_app;
        }

        public void setBandeira_app(boolean bandeira_app) {
            this.bandeira_app = bandeira_app;
        }

        public boolean isSolicitar_observacao_taxista() {
            return solicitar_observacao_taxista;
        }

        public void setSolicitar_observacao_taxista(boolean solicitar_observacao_taxista) {
            this.solicitar_observacao_taxista = solicitar_observacao_taxista;
        }

        public boolean getExibir_telefone_passageiro() {
            return exibir_telefone_passageiro;
        }

        public void setExibir_telefone_passageiro(boolean exibir_telefone_passageiro) {
            this.exibir_telefone_passageiro = exibir_telefone_passageiro;
        }

        public boolean getPermite_alterar_valor_pre() {
            return permite_alterar_valor_pre;
        }

        public void setPermite_alterar_valor_pre(boolean permite_alterar_valor_pre) {
            this.permite_alterar_valor_pre = permite_alterar_valor_pre;
        }

        public boolean getPermite_cancelamento_taxista_app() {
            return permite_cancelamento_taxista_app;
        }

        public void setPermite_cancelamento_taxista_app(boolean permite_cancelamento_taxista_app) {
            this.permite_cancelamento_taxista_app = permite_cancelamento_taxista_app;
        }

        public int getRaio_arredores_partida() {
            return raio_arredores_partida;
        }

        public void setRaio_arredores_partida(int raio_arredores_partida) {
            this.raio_arredores_partida = raio_arredores_partida;
        }

        public float getPercentual_variacao_recalculo_corrida_maior() {
            return percentual_variacao_recalculo_corrida_maior;
        }

        public void setPercentual_variacao_recalculo_corrida_maior(float percentual_variacao_recalculo_corrida_maior) {
            this.percentual_variacao_recalculo_corrida_maior = percentual_variacao_recalculo_corrida_maior;
        }

        public float getPercentual_variacao_recalculo_corrida_menor() {
            return percentual_variacao_recalculo_corrida_menor;
        }

        public void setPercentual_variacao_recalculo_corrida_menor(float percentual_variacao_recalculo_corrida_menor) {
            this.percentual_variacao_recalculo_corrida_menor = percentual_variacao_recalculo_corrida_menor;
        }

        public boolean getExibirFichaTecnica() {
            return exibirFichaTecnica;
        }

        public void setExibirFichaTecnica(boolean exibirFichaTecnica) {
            this.exibirFichaTecnica = exibirFichaTecnica;
        }

        public boolean getDesconto_ignora_valor_minimo() {
            return desconto_ignora_valor_minimo;
        }

        public void setDesconto_ignora_valor_minimo(boolean desconto_ignora_valor_minimo) {
            this.desconto_ignora_valor_minimo = desconto_ignora_valor_minimo;
        }

        public float getDistancia_km_solicitacao_espera() {
            return distancia_km_solicitacao_espera;
        }

        public void setDistancia_km_solicitacao_espera(float distancia_km_solicitacao_espera) {
            this.distancia_km_solicitacao_espera = distancia_km_solicitacao_espera;
        }

        public boolean getPermitir_solicitacao_espera() {
            return permitir_solicitacao_espera;
        }

        public void setPermitir_solicitacao_espera(boolean permitir_solicitacao_espera) {
            this.permitir_solicitacao_espera = permitir_solicitacao_espera;
        }

        public boolean getPermitir_taxista_avaliar_cliente() {
            return permitir_taxista_avaliar_cliente;
        }

        public void setPermitir_taxista_avaliar_cliente(boolean permitir_taxista_avaliar_cliente) {
            this.permitir_taxista_avaliar_cliente = permitir_taxista_avaliar_cliente;
        }

        public boolean getPermitir_taxista_bloquear_cliente() {
            return permitir_taxista_bloquear_cliente;
        }

        public void setPermitir_taxista_bloquear_cliente(boolean permitir_taxista_bloquear_cliente) {
            this.permitir_taxista_bloquear_cliente = permitir_taxista_bloquear_cliente;
        }

        /**
         * Tipo do taxímetro como enum; getData() devolve o código guardado pelo
         * SolicitacaoSetupObj. Qualquer código diferente de "V" é o taxímetro convencional.
         */
        public TipoTaximetroEnum getTipo_taximetro() {
            // Example: "v" gives VIRTUAL because the comparison ignores case. Null or "X" gives
            // CONVENCIONAL, since equalsIgnoreCase returns false for null.
            return TipoTaximetroEnum.VIRTUAL.getData().equalsIgnoreCase(tipo_taximetro) ? TipoTaximetroEnum.VIRTUAL : TipoTaximetroEnum.CONVENCIONAL;
        }

        public void setTipo_taximetro(String tipo_taximetro) {
            this.tipo_taximetro = tipo_taximetro;
        }

        public boolean isTaximetroVirtual() {
            // Enum constants are singletons, so == is the right comparison here.
            return getTipo_taximetro() == TipoTaximetroEnum.VIRTUAL;
        }

        /**
         * Cópia rasa; devolve null se a clonagem falhar, como RegistroCorridaObj.copy().
         */
        public DadosBandeira copy() {
            try {
                // Works because the class implements Cloneable. Every field is a primitive or an
                // immutable String, so this shallow copy shares nothing that can change under the
                // original.
                return (DadosBandeira) clone();
            } catch (Exception e) {
                // The exception is only printed; callers get null and have to check for it.
                e.printStackTrace();
            }

            return null;
        }

        public enum TipoTaximetroEnum {
            VIRTUAL("V"),
            CONVENCIONAL("C");

            private final String data;

            TipoTaximetroEnum(String data) {
                this.data = data;
            }

            public String getData() {
                return data;
            }
        }
    }

    /**
     * Tarifa da categoria, usada pelo taxímetro virtual.
     */
    public static class TarifaCategoria implements Serializable {
        /**
         * metodo_calculo_tarifa da tarifa por bairro, em que a parada pode vir sem endereço.
         */
        public static final String METODO_CALCULO_TARIFA_BAIRRO = "B";

        /**
         * Callers compare it with METODO_CALCULO_TARIFA_BAIRRO. Its getter is named
         * getMetodoCalculoTarifa, while the setter keeps the underscored name.
         */
        private String metodo_calculo_tarifa;
        /**
         * Primitive id, 0 when absent, which hasTarifaCategoria reads as no tariff.
         */
        private int id;
        private String nome;
        private float valor_bandeirada;
        private float valor_km;
        private float valor_minuto;
        private float valor_minimo;
        private float valor_hora_parada;
        /**
         * Rows need not be sorted or unique; getValorParadasAdicionais scans all of them to pick
         * the best row.
         */
        private TarifaValorTabelado[] valor_tabelado;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public float getValor_bandeirada() {
            return valor_bandeirada;
        }

        public void setValor_bandeirada(float valor_bandeirada) {
            this.valor_bandeirada = valor_bandeirada;
        }

        public float getValor_km() {
            return valor_km;
        }

        public void setValor_km(float valor_km) {
            this.valor_km = valor_km;
        }

        public float getValor_minuto() {
            return valor_minuto;
        }

        public void setValor_minuto(float valor_minuto) {
            this.valor_minuto = valor_minuto;
        }

        public float getValor_minimo() {
            return valor_minimo;
        }

        public void setValor_minimo(float valor_minimo) {
            this.valor_minimo = valor_minimo;
        }

        public float getValor_hora_parada() {
            return valor_hora_parada;
        }

        public void setValor_hora_parada(float valor_hora_parada) {
            this.valor_hora_parada = valor_hora_parada;
        }

        public TarifaValorTabelado[] getValor_tabelado() {
            return valor_tabelado;
        }

        public void setValor_tabelado(TarifaValorTabelado[] valor_tabelado) {
            this.valor_tabelado = valor_tabelado;
        }

        public String getMetodoCalculoTarifa() {
            return metodo_calculo_tarifa;
        }

        public void setMetodo_calculo_tarifa(String metodo_calculo_tarifa) {
            this.metodo_calculo_tarifa = metodo_calculo_tarifa;
        }

        /**
         * O SolicitacaoSetupObj sempre recria a tarifa ao carregar, com id 0 quando não havia
         * tarifa salva; só um id diferente de 0 é tarifa de verdade.
         */
        public boolean hasTarifaCategoria() {
            return id != 0;
        }

        /**
         * Valor do taxímetro: bandeirada + km rodados x valor_km + minutos x valor_minuto + horas
         * paradas x valor_hora_parada + o valor tabelado das paradas adicionais, nunca abaixo de
         * valor_minimo. Exemplo: bandeirada 5, km 2, minuto 0,5, 3000 m em 10 min sem paradas:
         * 5 + 6 + 5 = 16.
         *
         * @param distanciaMetros distância percorrida, em metros
         * @param minutos duração da corrida, em minutos
         * @param minutosParado tempo parado, em minutos
         * @param qtdParadasAdicionais quantidade de paradas adicionais da corrida
         */
        public double calcularValorCorrida(double distanciaMetros, long minutos, long minutosParado, int qtdParadasAdicionais) {
            // Metres are divided by 1000 for the per-km rate, and minutos is charged per minute as
            // it is. minutosParado is divided by 60 because valor_hora_parada is an hourly rate;
            // for example, 90 minutes stopped at 20 per hour adds 1.5 x 20 = 30. The float rates
            // widen to double, so the sum is a double.
            double valor = valor_bandeirada
                    + (distanciaMetros / 1000d) * valor_km
                    + minutos * valor_minuto
                    + (minutosParado / 60d) * valor_hora_parada
                    + getValorParadasAdicionais(qtdParadasAdicionais);

            // The floor is applied last, after the stop charge. Example: a computed 3 with
            // valor_minimo 8 returns 8. With valor_minimo 0, the floor only matters if the sum is
            // negative.
            return Math.max(valor, valor_minimo);
        }

        /**
         * Valor da linha de valor_tabelado com a maior quantidade de paradas que não passa de
         * qtdParadas; 0 sem paradas adicionais ou sem linha que sirva.
         */
        private double getValorParadasAdicionais(int qtdParadas) {
            // Zero or negative stop counts and a missing table both cost nothing.
            if (qtdParadas <= 0 || valor_tabelado == null) return 0;

            TarifaValorTabelado escolhido = null;
            for (TarifaValorTabelado linha : valor_tabelado) {
                // Keeps the row with the largest quantidade_paradas not above qtdParadas. Example:
                // with rows {1 → 5, 3 → 12}, 2 stops pick row 1 for 5 and 4 stops pick row 3 for
                // 12. If every row asks for more stops than given, the result is 0. On equal
                // quantities the first row wins, since the test is a strict greater-than.
                if (linha != null && linha.quantidade_paradas <= qtdParadas
                        && (escolhido == null || linha.quantidade_paradas > escolhido.quantidade_paradas)) {
                    escolhido = linha;
                }
            }
            return escolhido != null ? escolhido.valor : 0;
        }
    }

    /**
     * Linha da tabela de valores das paradas adicionais da tarifa: o valor cobrado a partir de
     * quantidade_paradas paradas.
     */
    public static class TarifaValorTabelado implements Serializable {
        /**
         * No getters: TarifaCategoria reads these private fields directly, which Java allows
         * between classes nested in the same outer class.
         */
        private int quantidade_paradas;
        private float valor;
    }

    public static class Cupom implements Serializable {
        private String id;
        private String codigo;
        /**
         * The coupon carries both a percentage and a fixed discount value; nothing here decides
         * which one applies.
         */
        private double perc_desconto;
        private double valorDesconto;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public double getPerc_desconto() {
            return perc_desconto;
        }

        public void setPerc_desconto(double perc_desconto) {
            this.perc_desconto = perc_desconto;
        }

        public double getValorDesconto() {
            return valorDesconto;
        }

        public void setValorDesconto(double valorDesconto) {
            this.valorDesconto = valorDesconto;
        }
    }

    /**
     * Valor adicional da corrida (por exemplo pedágio), pago junto na finalização.
     */
    public static class SolicitacaoValorDetalhe implements Serializable {
        private String id;
        private String nome;
        /**
         * Boxed Float, null when the JSON omits the amount.
         */
        private Float valor;

        public String getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }

        public Float getValor() {
            return valor;
        }
    }

    /**
     * Parada da corrida (ou ponto de entrega); status "A" é parada ainda não atendida.
     */
    public static class SolicitacaoParada implements Serializable {
        private String id;
        /**
         * getProximoEndereco compares it with "A", ignoring case.
         */
        private String status;
        private String endereco;
        private String complemento;
        private String bairro;
        private String apelido_endereco;
        private String referencia;
        private String observacao;
        private double lat;
        private double lng;
        private String nome_cliente;
        private String telefoneCliente;
        private String idExterno;
        /**
         * nome_cidade has no plain getter; it is read only through getProcessedNome_cidade, which
         * normalizes it.
         */
        private String nome_cidade;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getEndereco() {
            return endereco;
        }

        public String getComplemento() {
            return complemento;
        }

        public String getBairro() {
            return bairro;
        }

        public String getApelido_endereco() {
            return apelido_endereco;
        }

        public String getReferencia() {
            return referencia;
        }

        public String getObservacao() {
            return observacao;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getNome_cliente() {
            return nome_cliente;
        }

        public String getTelefoneCliente() {
            return telefoneCliente;
        }

        public String getIdExterno() {
            return idExterno;
        }

        /**
         * Endereço para exibir: "apelido, endereço, complemento - bairro".
         */
        public String getFormatedEndereco() {
            // Example: apelido "Casa", endereco "Rua A, 10", no complemento and bairro "Centro"
            // give "Casa, Rua A, 10 - Centro". With only bairro set, the result is just "Centro",
            // because each separator is added only when text already exists.
            String formatado = "";

            if (!vazio(apelido_endereco)) {
                formatado = apelido_endereco + ", ";
            }

            // endereco is not tested with vazio, so a blank address is appended as it is; only
            // null becomes empty.
            formatado += endereco != null ? endereco : "";

            if (!vazio(complemento)) {
                formatado += (formatado.isEmpty() ? "" : ", ") + complemento;
            }

            if (!vazio(bairro)) {
                formatado += (formatado.isEmpty() ? "" : " - ") + bairro;
            }

            return formatado;
        }

        /**
         * All these normalized getters go through processar, so null parts become "" and neither
         * case nor outer spaces matter.
         */
        public String getProcessedEndereco() {
            return processar(endereco);
        }

        public String getProcessedBairro() {
            return processar(bairro);
        }

        public String getProcessedNome_cidade() {
            return processar(nome_cidade);
        }

        public String getProcessedComplemento() {
            return processar(complemento);
        }

        public String getProcessedIdExterno() {
            return processar(idExterno);
        }

        public String getProcessedObservacao() {
            return processar(observacao);
        }

        /**
         * Hash do endereço da parada (endereço, complemento, bairro e cidade normalizados), para
         * perceber quando o endereço foi alterado.
         */
        public int enderecoHash() {
            // Objects.hash depends on argument order, so reordering these changes every value.
            // idExterno and observacao are left out, so editing only those does not change the
            // hash.
            return Objects.hash(getProcessedEndereco(), getProcessedComplemento(), getProcessedBairro(), getProcessedNome_cidade());
        }

        /**
         * Null and whitespace-only strings both count as empty, which decides whether a part and
         * its separator appear.
         */
        private static boolean vazio(String valor) {
            return valor == null || valor.trim().isEmpty();
        }
    }

    /**
     * Client data as sent; every field is a string with a getter only.
     */
    public static class Cliente implements Serializable {
        private String id;
        private String nome_contato;
        private String nome_razao;
        private String sobrenome_fantasia;
        private String email;
        private String telefone;
        private String endereco;
        private String bairro;
        private String tipo_cliente;

        public String getId() {
            return id;
        }

        public String getNome_contato() {
            return nome_contato;
        }

        public String getNome_razao() {
            return nome_razao;
        }

        public String getSobrenome_fantasia() {
            return sobrenome_fantasia;
        }

        public String getEmail() {
            return email;
        }

        public String getTelefone() {
            return telefone;
        }

        public String getEndereco() {
            return endereco;
        }

        public String getBairro() {
            return bairro;
        }

        public String getTipo_cliente() {
            return tipo_cliente;
        }
    }

    public static class Empresa implements Serializable {
        private String nome;

        public String getNome() {
            return nome;
        }
    }

    /**
     * Holds only the city name; the outer class also keeps nome_cidade_partida as a separate
     * string.
     */
    public static class Cidade implements Serializable {
        private String nome_cidade;

        public String getNome_cidade() {
            return nome_cidade;
        }
    }
}
