package br.com.dravotro.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;

import java.io.Serializable;

/**
 * Corridas disponíveis (ofertas) para o taxista, trazidas pelo polling ou por push.
 * objetoTratado marca a lista já entregue a um receptor, para que não seja exibida duas vezes.
 */
public class CorridasDisponiveisObj extends DefaultObj {
    /**
     * Part of the Java-serialized form; changing it makes previously serialized instances
     * unreadable.
     */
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

        // Both lookups run once, before the loop, so every offer is checked against the same
        // rejected list and auto-accept id.
        RejeitarListSetupObj rejeitados = RejeitarListSetupObj.getInstance();
        String autoAceitarId = TaxiSetupObj.carregar(ctx).getAutoAceitarSolId();

        CorridaJson maisRecente = null;
        String dataMaisRecente = null;
        for (CorridaJson corrida : response.getDisponiveis()) {
            // Null entries are skipped. An offer is dropped when its solicitation id was rejected
            // or when it is the one being auto-accepted; a null auto-accept id excludes nothing.
            if (corrida == null || rejeitados.isSolicitacaoIDRejected(corrida.getId())
                    || (autoAceitarId != null && autoAceitarId.equals(corrida.getId()))) {
                continue;
            }

            // An offer without a first event keeps the empty date, which sorts before any real
            // date, so it is returned only when no remaining offer has a date.
            String data = "";
            EventoSolicitacao[] eventos = corrida.getEventoSolicitacaos();
            if (eventos != null && eventos.length > 0 && eventos[0] != null) {
                // Only the first event is checked against the rejected events, and a rejected
                // current offer drops the whole solicitation.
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
            // This runs for every non-null result, so the chosen id is marked as viewed even if
            // the caller then discards it.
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
    public static class CorridaJson extends CorridaBaseJson {
        /**
         * Coordinates are strings in this payload, unlike the doubles in DetalhesCorridaJson, so
         * they must be parsed before use.
         */
        private String lat_partida;
        private String lng_partida;
        private String nome_bandeira_chamada;
        private EventoSolicitacao[] eventoSolicitacaos;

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

    /**
     * distancia_km is a primitive, so it reads as 0 when the field is absent.
     */
    public static class TaxistaEventoSolicitacao implements Serializable {
        private double distancia_km;

        public double getDistancia_km() {
            return distancia_km;
        }
    }
}
