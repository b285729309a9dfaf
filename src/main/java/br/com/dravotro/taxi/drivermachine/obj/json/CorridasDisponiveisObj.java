package br.com.dravotro.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Corridas disponíveis (ofertas) para o taxista, trazidas pelo polling ou por push.
 * objetoTratado marca a lista já entregue a um receptor, para que não seja exibida duas vezes.
 */
public class CorridasDisponiveisObj extends DefaultObj {
    private static final long serialVersionUID = 7350178254331367046L;

    private String taxista_id;
    private String user_id;
    private CorridasDisponiveisJson response;
    private boolean objetoTratado;

    public String getTaxista_id() {
        return taxista_id;
    }

    public void setTaxista_id(String taxista_id) {
        this.taxista_id = taxista_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public CorridasDisponiveisJson getResponse() {
        return response;
    }

    public boolean isObjetoTratado() {
        return objetoTratado;
    }

    public void setObjetoTratado(boolean objetoTratado) {
        this.objetoTratado = objetoTratado;
    }

    /**
     * Oferta mais recente (a do evento de oferta com a maior data_hora) entre as que o taxista
     * ainda pode receber: ficam de fora as solicitações e os eventos já rejeitados ou perdidos e
     * a solicitação aberta pelo próprio taxista, que a AbrirCorridaActivity aceita sozinha.
     * Devolve null quando não sobra nenhuma.
     */
    public CorridaJson buscarCorridaMaisRecente(Context ctx) {
        if (response == null || response.getDisponiveis() == null) {
            return null;
        }

        RejeitarListSetupObj rejeitados = RejeitarListSetupObj.getInstance();
        String autoAceitarId = TaxiSetupObj.carregar(ctx).getAutoAceitarSolId();

        CorridaJson maisRecente = null;
        String dataMaisRecente = null;
        for (CorridaJson corrida : response.getDisponiveis()) {
            if (corrida == null || rejeitados.isSolicitacaoIDRejected(corrida.getId())
                    || (autoAceitarId != null && autoAceitarId.equals(corrida.getId()))) {
                continue;
            }

            String data = "";
            EventoSolicitacao[] eventos = corrida.getEventoSolicitacaos();
            if (eventos != null && eventos.length > 0 && eventos[0] != null) {
                if (rejeitados.isEventoSolicitacaoIDRejected(eventos[0].getId())) {
                    continue;
                }
                data = eventos[0].getData_hora() != null ? eventos[0].getData_hora() : "";
            }

            // data_hora vem como "yyyy-MM-dd HH:mm:ss", então a ordem do texto é a ordem do tempo.
            if (maisRecente == null || data.compareTo(dataMaisRecente) > 0) {
                maisRecente = corrida;
                dataMaisRecente = data;
            }
        }
        // A corrida escolhida é a que a tela principal exibe ao taxista.
        if (maisRecente != null) {
            CorridasDisponiveisTaxiObj.getInstance().setCorridaDisponivelVisualizada(maisRecente.getId());
        }
        return maisRecente;
    }

    public static class CorridasDisponiveisJson implements Serializable {
        private String tempoListaDisponiveis;
        private CorridaJson[] disponiveis;

        public String getTempoListaDisponiveis() {
            return tempoListaDisponiveis;
        }

        public CorridaJson[] getDisponiveis() {
            return disponiveis;
        }
    }

    /**
     * Uma corrida oferecida; eventoSolicitacaos[0] é o evento de oferta atual para este taxista.
     */
    public static class CorridaJson implements Serializable {
        private String id;
        private String endereco_partida;
        private String bairro_partida;
        private String nome_cidade_partida;
        private String apelido_endereco_partida;
        private String endereco_desejado;
        private String bairro_desejado;
        private ArrayList<ParadaObj> paradas;
        private String qtd_paradas;
        private int qtd_paradas_rota;
        private String tipo_operacao;
        private String tipo_pagamento;
        private String nomeEmpresa;
        private Float perc_desconto;
        private double valor_ganho;
        private double estimativa_km;
        private String nome_categoria;
        private String observacao;
        private String aviso_taxista;
        private String[] tags;
        private String fator;
        private int avaliacaoMedia;
        private boolean pedido_via_ticket;
        private boolean pedido_via_voucher;
        private boolean solicitacao_via_app;
        private boolean retorno;
        private boolean retorno_rota;
        private String lat_partida;
        private String lng_partida;
        private String nome_bandeira_chamada;
        private EventoSolicitacao[] eventoSolicitacaos;

        public String getId() {
            return id;
        }

        public String getEndereco_partida() {
            return endereco_partida;
        }

        public String getBairro_partida() {
            return bairro_partida;
        }

        public String getNome_cidade_partida() {
            return nome_cidade_partida;
        }

        public String getApelido_endereco_partida() {
            return apelido_endereco_partida;
        }

        public String getEndereco_desejado() {
            return endereco_desejado;
        }

        public String getBairro_desejado() {
            return bairro_desejado;
        }

        public ArrayList<ParadaObj> getParadas() {
            return paradas;
        }

        public String getQtd_paradas() {
            return qtd_paradas;
        }

        public int getQtd_paradas_rota() {
            return qtd_paradas_rota;
        }

        public String getTipo_operacao() {
            return tipo_operacao;
        }

        public String getTipo_pagamento() {
            return tipo_pagamento;
        }

        public String getNomeEmpresa() {
            return nomeEmpresa;
        }

        public Float getPerc_desconto() {
            return perc_desconto;
        }

        public double getValor_ganho() {
            return valor_ganho;
        }

        public double getEstimativa_km() {
            return estimativa_km;
        }

        public String getNome_categoria() {
            return nome_categoria;
        }

        public String getObservacao() {
            return observacao;
        }

        public String getAviso_taxista() {
            return aviso_taxista;
        }

        public String[] getTags() {
            return tags;
        }

        public String getFator() {
            return fator;
        }

        public int getAvaliacaoMedia() {
            return avaliacaoMedia;
        }

        public boolean isPedido_via_ticket() {
            return pedido_via_ticket;
        }

        public boolean isPedido_via_voucher() {
            return pedido_via_voucher;
        }

        public boolean getSolicitacao_via_app() {
            return solicitacao_via_app;
        }

        public boolean isRetorno() {
            return retorno;
        }

        public boolean isRetorno_rota() {
            return retorno_rota;
        }

        public String getLat_partida() {
            return lat_partida;
        }

        public String getLng_partida() {
            return lng_partida;
        }

        public String getNome_bandeira_chamada() {
            return nome_bandeira_chamada;
        }

        public EventoSolicitacao[] getEventoSolicitacaos() {
            return eventoSolicitacaos;
        }
    }

    /**
     * Evento de oferta da solicitação; taxistaEventoSolicitacaos traz a distância do taxista até a
     * partida.
     */
    public static class EventoSolicitacao implements Serializable {
        private String id;
        private String data_hora;
        private TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos;

        public String getId() {
            return id;
        }

        public String getData_hora() {
            return data_hora;
        }

        public TaxistaEventoSolicitacao[] getTaxistaEventoSolicitacaos() {
            return taxistaEventoSolicitacaos;
        }
    }

    public static class TaxistaEventoSolicitacao implements Serializable {
        private double distancia_km;

        public double getDistancia_km() {
            return distancia_km;
        }
    }
}
