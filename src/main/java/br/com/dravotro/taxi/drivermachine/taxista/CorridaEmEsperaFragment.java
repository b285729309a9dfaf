/*
 * Shows the details of the driver's waiting ride, read from the saved solicitation setup, and
 * wires the message, call and cancel buttons to callbacks supplied by the host. onViewCreated
 * looks up the views, loads the driver configuration and the solicitation from storage, and calls
 * atualizarCampos only when a waiting solicitation exists. atualizarCampos fills texts and
 * visibilities field by field. It hands the route section to exibirRota, which either shows the
 * single pickup address or builds a route list through carregarRota. The click listeners read the
 * callback fields when tapped, so setCallbacks only has to run before the first tap.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.SolicitacaoUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class CorridaEmEsperaFragment extends Fragment {
    AppCompatImageView imgAppDetalheCorrida;
    AppCompatImageView imgQtdCorridas;
    AppCompatImageView imgCategoria;
    TextView txtNomePassageiro;
    TextView txtQuantidadeCorridas;
    private RecyclerView rvRota;
    Button btnMensagem;
    Button btnLigar;
    Button btnCancelar;
    TextView txtNumOS;
    ImageView imgRefPartida;
    TextView txtEndereco;
    TextView txtNomeBandeiraCorrida;
    TextView txtDataHoraSolicitacao;
    TextView txtRefPartida;
    TextView txtObs;
    TextView txtCategoria;
    TextView txtPagamento;
    TextView txtNota;
    View layObservacao;
    View layNota;
    View layCategoria;
    View layPagamento;
    View layQtdCorridas;
    View layRefPartida;
    View layNomePassageiro;
    View layPassageiro;
    View layOS;
    /**
     * Loaded in onViewCreated; atualizarCampos dereferences it without a null check, so it may
     * only run after the view has been created and a solicitation was loaded.
     */
    private SolicitacaoSetupObj solObj;
    private RotaAdapter rotaAdapter;
    /**
     * Loaded together with solObj; exibirRota reads it to choose between the route list and the
     * plain pickup address.
     */
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    /**
     * Each callback receives the waiting solicitation's id; they stay null until setCallbacks
     * runs, and the message and call listeners skip a null callback.
     */
    DetalhesCorridaActivity.IdSolicitacaoCallback msgCallback, ligCallback, cnlCallback;

    public static CorridaEmEsperaFragment newInstance() {
        return new CorridaEmEsperaFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_corrida_em_espera, container, false);
    }

    /**
     * Only stores the references; the listeners set in atualizarCampos look them up at click time,
     * so order relative to view creation does not matter.
     */
    public void setCallbacks(DetalhesCorridaActivity.IdSolicitacaoCallback msgCallback, DetalhesCorridaActivity.IdSolicitacaoCallback ligCallback, DetalhesCorridaActivity.IdSolicitacaoCallback cnlCallback) {
        this.msgCallback = msgCallback;
        this.ligCallback = ligCallback;
        this.cnlCallback = cnlCallback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getView() here is the same root inflated in onCreateView, so every lookup targets
        // fragment_corrida_em_espera.
        txtNomeBandeiraCorrida = getView().findViewById(R.id.txtNomeBandeiraCorrida);
        txtDataHoraSolicitacao = getView().findViewById(R.id.txtSolicitacao);
        txtNomePassageiro = getView().findViewById(R.id.txtNomePassageiro);
        txtQuantidadeCorridas = getView().findViewById(R.id.txtQtdCorridas);
        txtEndereco = getView().findViewById(R.id.txtEndereco);
        txtRefPartida = getView().findViewById(R.id.txtRefPartida);
        txtObs = getView().findViewById(R.id.txtObs);
        txtNota = getView().findViewById(R.id.txtNota);
        txtCategoria = getView().findViewById(R.id.txtCategoria);
        txtPagamento = getView().findViewById(R.id.txtPagamento);
        txtNumOS = getView().findViewById(R.id.txtNumOS);
        layQtdCorridas = getView().findViewById(R.id.layQtdCorridas);
        layObservacao = getView().findViewById(R.id.layObservacao);
        layRefPartida = getView().findViewById(R.id.layRefPartida);
        layNota = getView().findViewById(R.id.layNota);
        layCategoria = getView().findViewById(R.id.layCategoria);
        layPagamento = getView().findViewById(R.id.layPagamento);
        imgRefPartida = getView().findViewById(R.id.imgRefPartida);
        imgAppDetalheCorrida = getView().findViewById(R.id.imgAppDetalheCorrida);
        imgQtdCorridas = getView().findViewById(R.id.imgQtdCorridas);
        imgCategoria = getView().findViewById(R.id.imgCategoria);
        btnMensagem = getView().findViewById(R.id.btnMensagem);
        btnLigar = getView().findViewById(R.id.btnLigar);
        btnCancelar = getView().findViewById(R.id.btnCancelar);
        rvRota = getView().findViewById(R.id.rvRota);
        getView().findViewById(R.id.scroll).setVisibility(View.VISIBLE);

        // Both objects are read from storage again each time the view is created, so a recreated
        // fragment shows the latest saved solicitation.
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        solObj = SolicitacaoSetupObj.carregar(getContext());
        if (solObj != null && solObj.getSolicitacaoEspera() != null) {
            atualizarCampos();
        }
    }

    /**
     * Most optional fields follow one pattern: their container is GONE when the value is empty and
     * VISIBLE otherwise, so running this again on new data resets them. It returns early when
     * there is no waiting solicitation or the fragment is detached (null context).
     */
    public void atualizarCampos() {
        if (solObj.getSolicitacaoEspera() == null) return;
        Context context = getContext();
        if (context == null) return;
        // The flag name appears only when a flag exists and it is not the app's own flag; a flag
        // with getBandeira_app() true, or no flag, hides the label.
        if (solObj.getSolicitacaoEspera().getBandeira_chamada() != null &&
                !solObj.getSolicitacaoEspera().getBandeira_chamada().getBandeira_app()) {
            txtNomeBandeiraCorrida.setText(solObj.getSolicitacaoEspera().getBandeira_chamada().getNome());
            txtNomeBandeiraCorrida.setVisibility(View.VISIBLE);
        } else txtNomeBandeiraCorrida.setVisibility(View.GONE);

        String data_hora = Util.getHoraFormatada(solObj.getSolicitacaoEspera().getData_hora_solicitacao());
        // The text is cleared as well as hidden so an earlier time does not remain behind the GONE
        // view.
        if (Util.ehVazio(data_hora)) {
            txtDataHoraSolicitacao.setVisibility(View.GONE);
            txtDataHoraSolicitacao.setText("");
        } else {
            txtDataHoraSolicitacao.setText(Util.getDynamicString(context, R.string.dataSolicitacao, data_hora));
            txtDataHoraSolicitacao.setVisibility(View.VISIBLE);
        }
        // A null passenger name is treated as empty, which hides the name view.
        String nomePassageiro = solObj.getSolicitacaoEspera().getNome_passageiro() != null ? solObj.getSolicitacaoEspera().getNome_passageiro().toUpperCase(Util.getBrasilLocale()) : "";
        txtNomePassageiro.setVisibility(Util.ehVazio(nomePassageiro) ? View.GONE : View.VISIBLE);
        txtNomePassageiro.setText(nomePassageiro);
        // With a null count only the container is hidden; the text keeps whatever it held before.
        if (solObj.getSolicitacaoEspera().getQuantidade_corridas_passageiro() != null)
            txtQuantidadeCorridas.setText(Util.getDynamicString(context, R.string.qtd_corridas_passageiro, solObj.getSolicitacaoEspera().getQuantidade_corridas_passageiro()));
        else
            layQtdCorridas.setVisibility(View.GONE);
        txtEndereco.setText(solObj.getSolicitacaoEspera().getEndereco_partida());
        txtEndereco.setTextColor(Color.WHITE);

        String refPartida = solObj.getSolicitacaoEspera().getReferencia_partida();
        layRefPartida.setVisibility(Util.ehVazio(refPartida) ? View.GONE : View.VISIBLE);
        txtRefPartida.setText(refPartida);
        txtRefPartida.setTextColor(Color.WHITE);
        imgRefPartida.setColorFilter(Color.WHITE);

        // Runs after the passenger name and ride count are filled because it recolors them, and it
        // also decides whether txtEndereco or the route list is visible.
        exibirRota();

        String observacao = solObj.getSolicitacaoEspera().getObservacao();
        layObservacao.setVisibility(Util.ehVazio(observacao) ? View.GONE : View.VISIBLE);
        txtObs.setText(observacao);
        txtObs.setTextColor(Color.WHITE);
        String aviso_taxista = solObj.getSolicitacaoEspera().getAviso_taxista();
        if (Util.ehVazio(aviso_taxista)) layNota.setVisibility(View.GONE);
        else {
            txtNota.setText(aviso_taxista);
            layNota.setVisibility(View.VISIBLE);
        }
        layCategoria.setVisibility(Util.ehVazio(solObj.getSolicitacaoEspera().getNome_categoria()) ? View.GONE : View.VISIBLE);
        txtCategoria.setText(solObj.getSolicitacaoEspera().getNome_categoria());
        // Deliveries swap in the delivery category icon; other rides keep the icon the layout
        // defines.
        if (solObj.isEntrega())
            imgCategoria.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_categoria_entrega, null));
        // Payment shows only when the solicitation allows it before boarding and the formatted
        // text is non-empty; a false flag or an empty string leaves this true, so the next
        // visibility call hides the section.
        boolean ocultarPagamento = true;
        if (solObj.getSolicitacaoEspera().getExibir_tipo_pagamento_antes_embarque()) {
            String pagamento = Util.formatTipoPagamento(solObj.getSolicitacaoEspera().getTipo_pagamento_tipo(), solObj.getEmpresa(), solObj.getSolicitacaoEspera().getPerc_desconto(), context);
            if (pagamento != null && pagamento.length() > 0) {
                txtPagamento.setText(pagamento);
                layPagamento.setVisibility(View.VISIBLE);
                ocultarPagamento = false;
            }
        }
        layPagamento.setVisibility(ocultarPagamento ? View.GONE : View.VISIBLE);
        txtNumOS.setText(solObj.getSolicitacaoEspera().getId());

        btnMensagem.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
        // The waiting solicitation is checked again at click time; if it has become null the
        // attempt is logged as an exception instead of calling back.
        btnMensagem.setOnClickListener(v -> {
            if (msgCallback != null) {
                if (solObj.getSolicitacaoEspera() != null) msgCallback.callback(solObj.getSolicitacaoEsperaID());
                else CrashUtil.logException(new Exception("Tentativa de abrir um chat de mensagens de uma solicitação em espera vazia."));
            }
        });

        // The call button exists only when the flag allows showing the passenger's phone.
        if (solObj.getSolicitacaoEspera().getBandeira_chamada() != null &&
                solObj.getSolicitacaoEspera().getBandeira_chamada().getExibir_telefone_passageiro()) {
            btnLigar.setVisibility(View.VISIBLE);
            btnLigar.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
            String textoLigar;
            // Label choice: a delivery made through the app names solObj.getNome(), otherwise the
            // company if one is set, otherwise a generic establishment; any other ride calls the
            // passenger.
            if (solObj.isEntrega()) {
                if (solObj.getSolicitacao_via_app())
                    textoLigar = "Ligar para " + solObj.getNome();
                else if (!Util.ehVazio(solObj.getEmpresa()))
                    textoLigar = "Ligar para " + solObj.getEmpresa();
                else
                    textoLigar = "Ligar para estabelecimento";
            } else
                textoLigar = "Ligar para passageiro";
            btnLigar.setText(textoLigar);
            btnLigar.setOnClickListener(v -> {
                if (ligCallback != null) {
                    if (solObj.getSolicitacaoEspera() != null) ligCallback.callback(solObj.getSolicitacaoEsperaID());
                    else CrashUtil.logException(new Exception("Tentativa de realizar uma ligação ao passageiro de uma solicitação em espera vazia."));
                }
            });
        } else {
            // Without the call button, the message button is reduced to one line with no compound
            // icon and the separator between the two buttons is hidden.
            btnLigar.setVisibility(View.GONE);
            btnMensagem.setLines(1);
            btnMensagem.setCompoundDrawables(null, null, null, null);
            getView().findViewById(R.id.viewButtonSeparator).setVisibility(View.GONE);
        }

        // Cancelling is offered only when the flag permits the driver to cancel from the app.
        if (solObj.getSolicitacaoEspera().getBandeira_chamada() != null && solObj.getSolicitacaoEspera().getBandeira_chamada().getPermite_cancelamento_taxista_app()) {
            btnCancelar.setText(Util.getDynamicString(context, R.string.cancelarCorrida));
            btnCancelar.setVisibility(View.VISIBLE);
            btnCancelar.setOnTouchListener(ManagerUtil.touchListenerSoundButton);
            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (solObj.getSolicitacaoEspera() != null) cnlCallback.callback(solObj.getSolicitacaoEsperaID());
                    else CrashUtil.logException(new Exception("Tentativa de cancelar uma solicitação em espera vazia."));
                }
            });
        } else
            btnCancelar.setVisibility(View.GONE);
    }

    /**
     * Picks one color for both modes: white when addresses are shown after acceptance (route list
     * visible, single address hidden), yellow otherwise (single address visible, list hidden). The
     * same color then tints the app icon, passenger name, ride-count icon and ride count.
     */
    private void exibirRota() {
        int color;
        if (configTaxistaObj.isExibirEnderecosAposAceite()) {
            color = ContextCompat.getColor(getContext(), R.color.solid_white);
            txtEndereco.setVisibility(View.GONE);
            rvRota.setVisibility(View.VISIBLE);
            carregarRota();
        } else {
            color = ContextCompat.getColor(getContext(), R.color.amarelo);
            txtEndereco.setVisibility(View.VISIBLE);
            rvRota.setVisibility(View.GONE);
        }
        // SRC_IN keeps the icon's shape and replaces its pixels with the chosen color.
        imgAppDetalheCorrida.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        txtNomePassageiro.setTextColor(color);
        imgQtdCorridas.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        txtQuantidadeCorridas.setTextColor(color);
    }

    /**
     * Builds an address object from the waiting solicitation's pickup and destination fields and
     * passes it, with the stops, to SolicitacaoUtil.formatarRota. If no route entries come back,
     * the list is hidden again even though exibirRota had shown it.
     */
    private void carregarRota() {
        EnderecoSolicitacaoSetupObj enderecoSolicitacaoSetupObj = new EnderecoSolicitacaoSetupObj();
        enderecoSolicitacaoSetupObj.setEndereco(solObj.getSolicitacaoEspera().getEndereco_partida());
        enderecoSolicitacaoSetupObj.setBairro(solObj.getSolicitacaoEspera().getBairro_partida());
        // A missing pickup city becomes an empty string rather than null.
        enderecoSolicitacaoSetupObj.setCidade(solObj.getSolicitacaoEspera().getCidadePartida() != null ? solObj.getSolicitacaoEspera().getCidadePartida().getNome_cidade() : "");
        enderecoSolicitacaoSetupObj.setEnderecoDesejado(solObj.getSolicitacaoEspera().getEnderecoDesejado());
        enderecoSolicitacaoSetupObj.setBairroDesejado(solObj.getSolicitacaoEspera().getBairroDesejado());
        ArrayList<EnderecoRota> rota = SolicitacaoUtil.formatarRota(getContext(), enderecoSolicitacaoSetupObj, solObj.getSolicitacaoEspera().getSolicitacao_paradas());
        if (rota.size() > 0) {
            // The stop count comes from getSolicitacao_paradas().length, and a null stops array
            // counts as zero stops.
            rotaAdapter = new RotaAdapter(getContext(), R.layout.list_rota_row, false, solObj.getSolicitacaoEspera().getSolicitacao_paradas() != null ? solObj.getSolicitacaoEspera().getSolicitacao_paradas().length : 0, rota, solObj.getSolicitacaoEspera().getEmpresa() != null ? solObj.getSolicitacaoEspera().getEmpresa().getNome() : "", 0, 0, solObj.getSolicitacaoEspera().getTipo_operacao(), solObj.getSolicitacaoEspera().isRetorno());
            // A vertical LinearLayoutManager lists the route entries one below another.
            rvRota.setLayoutManager(new LinearLayoutManager(getContext()));
            rvRota.setAdapter(rotaAdapter);
        } else rvRota.setVisibility(View.GONE);
    }
}
