/*
 * STAND-IN (servidor da central): uma solicitação de corrida, como o servidor a guarda em memória
 * (feita pelo aplicativo do passageiro, ou aberta pelo taxista na maçaneta).
 */
package br.com.dravotro.taxi.servidor;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Corrida {

    /** Status da solicitação (os códigos do StatusSolicitacaoEnum do aplicativo). */
    public static final String PENDENTE = "D";
    public static final String AGUARDANDO_ACEITE = "G";
    public static final String ACEITO = "A";
    public static final String EM_ANDAMENTO = "E";
    public static final String FINALIZADO = "F";
    public static final String NAO_ATENDIDO = "N";
    public static final String CANCELADO = "C";
    public static final String EM_ESPERA = "S";

    /** Uma parada intermediária do percurso; status "A" enquanto não foi confirmada, "C" depois. */
    public static class Parada {
        public int id;
        public String endereco;
        public String bairro;
        public String cidade;
        public double lat;
        public double lng;
        public String observacao;
        public String status = "A";
    }

    /** A oferta da corrida a um taxista (o evento de solicitação que o aplicativo mostra). */
    public static class Oferta {
        public int id;
        public int taxistaId;
        public long dataHora;
        public double distanciaKm;
        public boolean avistada;
        public boolean exibida;
    }

    /** Uma tentativa de aceite, na ordem de chegada. */
    public static class Candidato {
        public int taxistaId;
        public long quando;
    }

    public int id;
    public String status = AGUARDANDO_ACEITE;
    /** Último registro de evento enviado pelo taxista (A, C, E, P, R, F, S), ou null. */
    public String registro;
    /** Muda a cada alteração que o aplicativo precisa buscar de novo (dá o checksum). */
    public int versao;

    public long dataHoraSolicitacao;
    /** Corrida programada: quando o passageiro quer o táxi (epoch ms), ou null. */
    public Long dataHoraAgendada;

    public double latPartida;
    public double lngPartida;
    public String enderecoPartida;
    public String bairroPartida;
    public String cidadePartida;
    public String ufPartida;
    public String cepPartida;
    public String referenciaPartida;

    public Double latDestino;
    public Double lngDestino;
    public String enderecoDestino;
    public String bairroDestino;
    public String cidadeDestino;

    public final List<Parada> paradas = new ArrayList<>();

    public String clienteId;
    public String nomePassageiro;
    public String telefonePassageiro;
    /** Sigla do tipo de pagamento (ex.: "D" dinheiro, "C" cartão no aplicativo). */
    public String tipoPagamento;
    public String observacao;
    public float percDesconto;
    public boolean viaApp;
    /** Corrida de empresa aberta pela central: a empresa e o número de autorização (requer finalização). */
    public String empresa;
    public String numeroAutorizacao;
    /** Aberta pelo próprio taxista (maçaneta): só é ofertada a ele. */
    public Integer taxistaMacaneta;

    /** Ofertas por taxista, na ordem em que foram feitas. */
    public final Map<Integer, Oferta> ofertas = new LinkedHashMap<>();
    public final List<Candidato> candidatos = new ArrayList<>();
    public final Set<Integer> derrotados = new LinkedHashSet<>();

    /** Taxista que ficou com a corrida. */
    public Integer taxistaId;
    public long aceitaEm;
    public long chegadaEm;
    public long iniciadaEm;
    public long saidaEm;
    public long finalizadaEm;
    public long canceladaEm;
    public boolean passouArredores;
    /** O taxista avisou que está perto do destino (pode receber a próxima corrida). */
    public boolean proximoDestino;

    /** Pontos recebidos com os eventos e as posições enquanto a corrida está em andamento. */
    public final List<double[]> pontos = new ArrayList<>();
    public String trajetoAceito;
    public String trajetoCorrida;

    /** Valores do fechamento do trajeto (FinalizarTrajeto) e da finalização. */
    public Double distanciaMetros;
    public Long duracaoMinutos;
    public Long tempoParadoMinutos;
    public Double valorIntegral;
    public Double valorDesconto;
    public Double valorCupom;
    public Double valor;
    public String statusPagamento;
    public JsonObject finalizacao;

    public String motivoCancelamentoId;
    /** Quem cancelou (códigos do ResponsavelCancelamentoEnum): "T" taxista, "C" passageiro, "G" central. */
    public String responsavelCancelamento;

    /** Pedidos de ligação mascarada, registros de log (GPX) e exibições de aceite. */
    public final List<JsonObject> ligacoes = new ArrayList<>();
    public final List<JsonObject> logs = new ArrayList<>();

    public boolean ativa() {
        return ACEITO.equals(status) || EM_ANDAMENTO.equals(status) || EM_ESPERA.equals(status);
    }

    public boolean aberta() {
        return AGUARDANDO_ACEITE.equals(status) || PENDENTE.equals(status);
    }

    public void alterou() {
        versao++;
    }
}
