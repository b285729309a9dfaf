/*
 * ViewModel for the ride acceptance screen, fed with one of three ride JSON kinds: available,
 * pending or scheduled. updateData stores the object in the field for its type and loads the
 * shared config objects. It may ask the host to finish if the ride was rejected before, then
 * publishes formatted text through LiveData and saves the corporate-ride flag. The private getters
 * read one property from whichever object matches tipoCorrida, so every other method depends on
 * updateData having run first with a valid object. The host wires finish, accept and reject
 * callbacks through the protected setters, and the click handlers forward the ride id to them.
 */
package br.com.dravotro.taxi.drivermachine.taxista.ui.aceite;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.ParadaObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class AceiteViewModel extends ViewModel {

    // OBJETOS de configuracao
    private FcmConfigObj configObj;
    /**
     * Loaded together in updateData only after the object passed the type check, so they stay null
     * if that check fails; isExibirAceitar/isExibirRejeitar read taxiObj and onClickRejeitar reads
     * solObj.
     */
    private TaxiSetupObj taxiObj;
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    // MODELO DE DADOS
    private MutableLiveData<String> _os = new MutableLiveData<>();
    /**
     * Each public LiveData is a read-only view of the private MutableLiveData above it; updateData
     * fills them with setValue, which LiveData requires on the main thread.
     */
    public LiveData<String> os = _os;
    private MutableLiveData<String> _valorGanho = new MutableLiveData<>();
    public LiveData<String> valorGanho = _valorGanho;
    private MutableLiveData<String> _estimativaKM = new MutableLiveData<>();
    public LiveData<String> estimativaKM = _estimativaKM;
    private MutableLiveData<String> _qtdParadas = new MutableLiveData<>();
    public LiveData<String> qtdParadas = _qtdParadas;
    private MutableLiveData<String> _btnAceitar = new MutableLiveData<>();
    public LiveData<String> btnAceitar = _btnAceitar;
    private boolean exibirAceitar, exibirRejeitar;

    // LISTENERS
    private OnAceitarCallback onAceitarCallback;
    /**
     * onAceitarCallback and onRejeitarCallback are called without a null check, so the host must
     * set them before the user can click; onFinishCallback is always null-checked.
     */
    private OnRejeitarCallback onRejeitarCallback;
    private OnFinishCallback onFinishCallback;
    // OUTROS
    private CorridasDisponiveisObj.CorridaJson corridaEscolhidaDisponivel = null;
    /**
     * Only the field matching the type passed to updateData is assigned on a given call, and the
     * getters below pick which one to read by tipoCorrida.
     */
    private CorridasPendentesObj.CorridaPendenteJson corridaEscolhidaPendente = null;
    private CorridasProgramadasObj.CorridaProgramadaJson corridaEscolhidaProgramada = null;
    /**
     * Filled only for available rides; updateData reads eventos[0] when checking rejected events.
     */
    private CorridasDisponiveisObj.EventoSolicitacao[] eventos;
    private RotaAdapter rotaAdapter;
    private TipoCorridaEnum tipoCorrida;

    /**
     * Ticket and voucher flags come from the available object when it is set, otherwise from the
     * pending one; isExibirAceitar returns false for scheduled rides, the one type that has
     * neither object.
     */
    public void onClickAceitar(View v) {
        onAceitarCallback.onAceitar(getId(),
                corridaEscolhidaDisponivel != null ? corridaEscolhidaDisponivel.isPedido_via_ticket() : corridaEscolhidaPendente.isPedido_via_ticket(),
                corridaEscolhidaDisponivel != null ? corridaEscolhidaDisponivel.isPedido_via_voucher() : corridaEscolhidaPendente.isPedido_via_voucher());
    }

    /**
     * Rejection is forwarded only when the stored request status is not EM_ANDAMENTO; solObj is
     * loaded in updateData, which must run before this click.
     */
    public void onClickRejeitar(View v) {
        if (!StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            onRejeitarCallback.onRejeitar(getId());
        }
    }

    /**
     * Order matters: validate and store the object, load config, check the rejection list, save
     * the request time, format the display values, then persist the corporate flag. The rejection
     * branch calls onFinish but does not return, so the fields are still filled afterwards.
     */
    public void updateData(Context context, Serializable o, TipoCorridaEnum tipo, boolean verificarRejeitados) {

        tipoCorrida = tipo;
        // The object's runtime class must agree with the requested type; for example, PENDENTES
        // with a CorridaJson falls to the else branch.
        if (tipo == TipoCorridaEnum.DISPONIVEIS && o instanceof CorridasDisponiveisObj.CorridaJson) {
            corridaEscolhidaDisponivel = (CorridasDisponiveisObj.CorridaJson) o;
            eventos = corridaEscolhidaDisponivel.getEventoSolicitacaos();
        } else if (tipo == TipoCorridaEnum.PENDENTES && o instanceof CorridasPendentesObj.CorridaPendenteJson) {
            corridaEscolhidaPendente = (CorridasPendentesObj.CorridaPendenteJson) o;
        } else if (tipo == TipoCorridaEnum.PROGRAMADAS && o instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            corridaEscolhidaProgramada = (CorridasProgramadasObj.CorridaProgramadaJson) o;
        } else {
            // objeto json invalido para o tipo informado
            if (onFinishCallback != null) onFinishCallback.onFinish();
            // Returning here leaves the config objects unloaded and the LiveData untouched, so the
            // host is expected to close on onFinish.
            return;
        }

        // Carregando objetos de configuracao
        configObj = FcmConfigObj.carregar(context);
        taxiObj = TaxiSetupObj.carregar(context);
        solObj = SolicitacaoSetupObj.carregar(context);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(context);

        if (verificarRejeitados) {
            RejeitarListSetupObj rejeitadosObj = RejeitarListSetupObj.getInstance();
            // The rejection list is checked by both the request id and the id of the first event,
            // so a request is dropped if either one was rejected before. Only the available type
            // sets eventos, so the event is checked for that type alone.
            if (rejeitadosObj.isSolicitacaoIDRejected(getId()) || (tipo == TipoCorridaEnum.DISPONIVEIS && rejeitadosObj.isEventoSolicitacaoIDRejected(eventos[0].getId()))) {
                if (onFinishCallback != null) onFinishCallback.onFinish();
            }
        }

        // Salvando o horario da solicitacao na config compartilhada
        SolicitacaoSetupObj.setHoraSolicitacao(getDataHoraSolicitacao());


        // The earning is shown only when positive; a value of 0 gives an empty string instead of a
        // formatted zero amount.
        String siglaMoeda = getValorGanho() > 0 ? Util.formatarMoeda(getValorGanho(), ConfiguracaoTaxistaSetupObj.carregar(context).getSiglaMoeda()) : "";

        String paradas = "";
        // A non-empty count that is not an integer makes parseInt throw NumberFormatException; the
        // count is taken from the same object the getters dispatch to.
        if (!Util.ehVazio(getQtdParadas())) {
            int qtd = Integer.parseInt(getQtdParadas());
            // A count of 1 uses the singular resource and more than 1 the plural one; 0 or a
            // negative count leaves the text empty.
            if (qtd == 1) paradas = context.getString(R.string.qtd_parada, qtd);
            else if (qtd > 1) paradas = context.getString(R.string.qtd_paradas, qtd);
        }

        // The id is shown with a leading hash, so id 4821 becomes "#4821".
        _os.setValue("#" + getId());
        _estimativaKM.setValue(Util.formatarDistanciaKm(getEstimativaKm()));
        _qtdParadas.setValue(paradas);
        _valorGanho.setValue(siglaMoeda);
        _btnAceitar.setValue(Util.getDynamicString(context, R.string.aceitar_corrida));

        // A ride counts as corporate when it was requested by ticket or by voucher; salvar
        // persists the flag so it can be read after this screen is gone.
        solObj.setCorridaCoorporativa(isPedidoViaTicket() || isPedido_via_voucher());
        solObj.salvar(context);
    }


    /**
     * Returns a distance in km, or 0 for null, unknown objects and scheduled rides. Available
     * rides use the first taxi entry of the first event. If that entry is missing the screen is
     * asked to finish and 0 is returned. Pending rides use their own distance value.
     */
    public double calcularDistancia(Object corridaObj) {

        if (corridaObj == null) return 0;

        CorridasDisponiveisObj.CorridaJson corridaDisponivel = null;
        CorridasPendentesObj.CorridaPendenteJson corridaPendente = null;
        // This local shadows the field and is derived from the argument's class, so the result
        // does not depend on what updateData stored.
        TipoCorridaEnum tipoCorrida;
        double distancia = 0;

        if (corridaObj instanceof CorridasDisponiveisObj.CorridaJson) {
            tipoCorrida = TipoCorridaEnum.DISPONIVEIS;
            corridaDisponivel = (CorridasDisponiveisObj.CorridaJson) corridaObj;
        } else if (corridaObj instanceof CorridasPendentesObj.CorridaPendenteJson) {
            tipoCorrida = TipoCorridaEnum.PENDENTES;
            corridaPendente = (CorridasPendentesObj.CorridaPendenteJson) corridaObj;
        } else if (corridaObj instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            tipoCorrida = TipoCorridaEnum.PROGRAMADAS;
        } else return 0;

        if (tipoCorrida == TipoCorridaEnum.PROGRAMADAS) return 0;
        else {

            Double distKm = 0.0;

            if (tipoCorrida == TipoCorridaEnum.DISPONIVEIS) {
                CorridasDisponiveisObj.EventoSolicitacao[] events = corridaDisponivel.getEventoSolicitacaos();
                // Both arrays are checked for length before indexing, so an empty event or taxi
                // list leads to the finish branch instead of an exception.
                if (events.length > 0 && events[0].getTaxistaEventoSolicitacaos().length > 0)
                    distKm = Double.valueOf(events[0].getTaxistaEventoSolicitacaos()[0].getDistancia_km());
                else if (onFinishCallback != null)
                    onFinishCallback.onFinish();
            } else
                distKm = corridaPendente.getDistancia_km();

            distancia = distKm;
        }
        return distancia;
    }

    /**
     * Distances of at most 0.01 km give an empty string. Below 1 km the value is shown in whole
     * metres, so 0.35 gives "350 m". Otherwise two decimals are used, so 2.5 gives "2.50 Km" in a
     * dot-decimal locale. String.format uses the default locale for the separator.
     */
    protected String apresentarDistanciaKm(Double distanciaKm) {
        // Apresentando a distancia da solicitacao em metros ou Km dependendo da distancia
        String distancia;
        if (distanciaKm == null) distancia = "";
        else if (distanciaKm <= 0.01) distancia = "";
        else if (distanciaKm < 1) distancia = String.format("%.0f m", distanciaKm * 1000);
        else distancia = String.format("%.2f Km", distanciaKm);
        return distancia;
    }

    /**
     * Builds the route rows in display order: start address, then stops, then destination, each
     * tagged with its EnderecoRota type for the adapter. For example, a start, two stops and a
     * destination give four rows.
     */
    public void carregarRota(Context context, RecyclerView lstRota) {

        ArrayList<ParadaObj> paradas = getParadas();
        ArrayList<EnderecoRota> arrRota = new ArrayList<>();

        // Carregando matriz de endereco formatado
        ConfiguracaoTaxistaSetupObj cfgTaxista = ConfiguracaoTaxistaSetupObj.carregar(context);
        // The start row is added only when the start address is not empty; the neighbourhood and
        // city are appended only when present.
        if (!Util.ehVazio(getEndereco())) {
            EnderecoRota enderecoRota = new EnderecoRota();
            String enderecoPartida = getEndereco();
            if (!Util.ehVazio(getBairro())) enderecoPartida += " - " + (getBairro());
            // The city is appended only when it differs, ignoring case, from the configured city
            // name, so rides inside that city show just address and neighbourhood.
            if (!Util.ehVazio(getCidade()) && !getCidade().equalsIgnoreCase(cfgTaxista.getNomeCidadeBandeira()))
                enderecoPartida += ", " + getCidade();
            enderecoRota.setEndereco(enderecoPartida);
            enderecoRota.setTipo(EnderecoRota.ENDERECO_PARTIDA);
            arrRota.add(enderecoRota);
        }
        if (paradas != null && !paradas.isEmpty()) {
            for (ParadaObj parada : paradas) {
                EnderecoRota enderecoRota = new EnderecoRota();
                enderecoRota.setEndereco(parada.getEndereco_parada() + " - " + parada.getBairro_parada());
                enderecoRota.setTipo(EnderecoRota.ENDERECO_PARADA);
                arrRota.add(enderecoRota);
            }
        } else if (getQtdParadasRota() > 0) {
            EnderecoRota enderecoRota = new EnderecoRota();
            enderecoRota.setEndereco("");
            enderecoRota.setTipo(EnderecoRota.ENDERECO_PARADA);
            arrRota.add(enderecoRota);
        }
        if (!Util.ehVazio(getEnderecoDesejado())) {
            EnderecoRota enderecoRota = new EnderecoRota();
            enderecoRota.setEndereco(getEnderecoDesejado() + " - " + getBairroDesejado());
            enderecoRota.setTipo(EnderecoRota.ENDERECO_DESTINO);
            arrRota.add(enderecoRota);
        }
        if (arrRota.size() > 0) {
            // The route distance passed is calcularDistancia for delivery rides and the estimated
            // km for passenger rides; any other operation type gets 0.0 for both.
            rotaAdapter = new RotaAdapter(context, R.layout.list_rota_floating_aceite_row, true, getQtdParadasRota(), arrRota, getNomeEmpresa(), DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(getTipoOperacao()) ? calcularDistancia(getObjeto()) : 0.0, DetalhesCorridaJson.TIPO_OPERACAO_PASSAGEIRO.equals(getTipoOperacao()) ? getEstimativaKm() : 0.0, getTipoOperacao(), isRetorno_rota());
            lstRota.setLayoutManager(new LinearLayoutManager(context));
            lstRota.setAdapter(rotaAdapter);
        } else {
            // With no rows the list is hidden instead of showing an empty adapter.
            lstRota.setVisibility(View.GONE);
        }
    }

    /**
     * Accept is offered unless the taxi is OCUPADO or the ride is scheduled; taxiObj must already
     * be loaded by updateData.
     */
    public boolean isExibirAceitar() {
        return taxiObj.getStatus() != StatusTaxiEnum.OCUPADO && this.tipoCorrida != TipoCorridaEnum.PROGRAMADAS;
    }

    /**
     * Reject is offered only for available rides and only when the taxi is not OCUPADO.
     */
    public boolean isExibirRejeitar() {
        return taxiObj.getStatus() != StatusTaxiEnum.OCUPADO && this.tipoCorrida == TipoCorridaEnum.DISPONIVEIS;
    }

    ////////////////////////// GETS ///////////////////////////
    private String getId() {
        // Every getter below uses the same dispatch: DISPONIVEIS and PENDENTES read their own
        // objects, and any other value of tipoCorrida falls through to the scheduled object.
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getId()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getId() : corridaEscolhidaProgramada.getId());
    }

    private String getDataHoraSolicitacao() {
        // Available rides take the time of their first event and pending rides their request time;
        // scheduled rides give null.
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? Util.getHoraFormatada(corridaEscolhidaDisponivel.getEventoSolicitacaos()[0].getData_hora())
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? Util.getHoraFormatada(corridaEscolhidaPendente.getData_hora_solicitacao()) : null);
    }

    private String getDataHoraFormatada() {
        // Reads only the scheduled object and expects the hour as at least five characters with
        // the minutes at positions 3 to 4, so "14:30" becomes "14h30" after the formatted date.
        return Util.getDataFormatada(corridaEscolhidaProgramada.getData()) + " - " + corridaEscolhidaProgramada.getHora().substring(0, 2) + "h" + corridaEscolhidaProgramada.getHora().substring(3, 5);
    }

    private String getObservacao() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getObservacao()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getObservacao() : corridaEscolhidaProgramada.getObservacao());
    }

    private String getNota() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getAviso_taxista()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getAviso_taxista() : corridaEscolhidaProgramada.getAviso_taxista());
    }

    private boolean isPedidoViaTicket() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.isPedido_via_ticket()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.isPedido_via_ticket() : corridaEscolhidaProgramada.isPedido_via_ticket());
    }

    private boolean isPedido_via_voucher() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.isPedido_via_voucher()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.isPedido_via_voucher() : corridaEscolhidaProgramada.isPedido_via_voucher());
    }

    private String getCategoriaString() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getNome_categoria()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getNome_categoria() : corridaEscolhidaProgramada.getNome_categoria());
    }

    private Float getDesconto() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getPerc_desconto()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getPerc_desconto() : corridaEscolhidaProgramada.getPerc_desconto());
    }

    private String getTipoOperacao() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getTipo_operacao()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getTipo_operacao() : corridaEscolhidaProgramada.getTipo_operacao());
    }

    private String getEndereco() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getEndereco_partida()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getEndereco_partida() : corridaEscolhidaProgramada.getEndereco_partida());
    }

    private String getBairro() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getBairro_partida()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getBairro_partida() : corridaEscolhidaProgramada.getBairro_partida());
    }

    private String getCidade() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getNome_cidade_partida()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getNome_cidade_partida() : corridaEscolhidaProgramada.getNome_cidade_partida());
    }

    private String getApelido() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getApelido_endereco_partida()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getApelido_endereco_partida() : corridaEscolhidaProgramada.getApelido_endereco_partida());
    }

    private String getBandeira() {
        // Unlike most getters, scheduled rides give null here instead of reading the scheduled
        // object.
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getNome_bandeira_chamada()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getNome_bandeira_chamada() : null);
    }

    private Boolean getSolicitacao_via_app() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getSolicitacao_via_app()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getSolicitacao_via_app() : corridaEscolhidaProgramada.getSolicitacao_via_app());
    }

    private ArrayList<ParadaObj> getParadas() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getParadas()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getParadas() : corridaEscolhidaProgramada.getParadas());
    }

    private int getQtdParadasRota() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getQtd_paradas_rota()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getQtd_paradas_rota() : corridaEscolhidaProgramada.getQtd_paradas_rota());
    }

    private String getQtdParadas() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getQtd_paradas()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getQtd_paradas() : corridaEscolhidaProgramada.getQtd_paradas());
    }

    private String getNomeEmpresa() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getNomeEmpresa()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getNomeEmpresa() : corridaEscolhidaProgramada.getNomeEmpresa());
    }

    private String getEnderecoDesejado() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getEndereco_desejado()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getEndereco_desejado() : corridaEscolhidaProgramada.getEndereco_desejado());
    }

    private String getBairroDesejado() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getBairro_desejado()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getBairro_desejado() : corridaEscolhidaProgramada.getBairro_desejado());
    }

    /**
     * Returns the stored ride object itself so calcularDistancia can pick its branch from the
     * runtime class.
     */
    private Object getObjeto() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente : corridaEscolhidaProgramada);
    }

    private boolean isRetorno_rota() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.isRetorno_rota()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.isRetorno_rota() : corridaEscolhidaProgramada.isRetorno_rota());
    }

    private double getValorGanho() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getValor_ganho()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getValor_ganho() : corridaEscolhidaProgramada.getValor_ganho());
    }

    private double getEstimativaKm() {
        return tipoCorrida == TipoCorridaEnum.DISPONIVEIS ? corridaEscolhidaDisponivel.getEstimativa_km()
                : (tipoCorrida == TipoCorridaEnum.PENDENTES ? corridaEscolhidaPendente.getEstimativa_km() : corridaEscolhidaProgramada.getEstimativa_km());
    }

    /**
     * onFinish is raised when the object does not match the type, when the ride or its first event
     * is on the rejection list, and when an available ride has no taxi distance entry.
     */
    protected interface OnFinishCallback {
        void onFinish();
    }

    /**
     * Optional: every call site checks this callback for null before use.
     */
    protected void setOnFinishCallback(OnFinishCallback finishCallback) {
        this.onFinishCallback = finishCallback;
    }

    /**
     * Receives the ride id and its ticket and voucher flags when the user accepts.
     */
    protected interface OnAceitarCallback {
        void onAceitar(String id, boolean isPedido_via_ticket, boolean isPedido_via_voucher);
    }

    /**
     * Must be set before onClickAceitar can run, since that handler calls it without a null check.
     */
    protected void setOnAceitarCallback(OnAceitarCallback onAceitarCallback) {
        this.onAceitarCallback = onAceitarCallback;
    }

    /**
     * Receives the ride id when the user rejects a ride that is not in progress.
     */
    protected interface OnRejeitarCallback {
        void onRejeitar(String id);
    }

    /**
     * Must be set before onClickRejeitar can reach its call, since the callback is not
     * null-checked.
     */
    protected void setOnRejeitarCallback(OnRejeitarCallback onRejeitarCallback) {
        this.onRejeitarCallback = onRejeitarCallback;
    }
}
