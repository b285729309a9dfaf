/*
 * Shows the rides a driver can take, split into tabs for available, pending and, when enabled,
 * scheduled rides. onCreate picks the starting tab from the intent and seeds the available list
 * from the shared CorridasDisponiveisTaxiObj. onResume registers for polling results and asks the
 * services for fresh lists; each reply replaces one array and redraws only if its tab is showing.
 * Tapping a row opens an AceiteFragment over the list. Accepting sets aceitando and calls the
 * inherited aceitarCorrida, with the result handled in onPostAceitarCorrida, while rejecting
 * records the id so the ride is filtered out from then on.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.ServicesControllerActivity;
import br.com.dravotro.taxi.drivermachine.obj.GCM.ISolicitacaoReceiver;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj;
import br.com.dravotro.taxi.drivermachine.servico.CorridasDisponiveisService;
import br.com.dravotro.taxi.drivermachine.servico.CorridasPendentesService;
import br.com.dravotro.taxi.drivermachine.servico.CorridasProgramadasService;
import br.com.dravotro.taxi.drivermachine.taxista.corridasadapter.CorridasAdapter;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteFragment;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lista de corridas em abas: disponíveis (ofertadas ao taxista), pendentes (sem taxista nas áreas)
 * e, quando a central as exibe (exibir_programadas), programadas. Aberta pelo botão principal da
 * tela principal (com as disponíveis que ela já tinha) ou pela notificação de pendentes, na aba
 * pedida em "mostrar_aba_padrao". As listas vêm dos serviços de disponíveis, pendentes e
 * programadas e são atualizadas pelo polling enquanto a tela está na frente. A corrida tocada abre
 * o AceiteFragment do tipo dela; o aceite segue o fluxo da ServicesControllerActivity (espera,
 * derrota ou vitória, que abre o acompanhamento da corrida).
 */
public class CorridasActivity extends ServicesControllerActivity implements ISolicitacaoReceiver {

    /**
     * Intent extra holding the TipoCorridaEnum id of the tab to open first; without it the
     * available tab is used.
     */
    public static final String INTENT_MOSTRAR_ABA_PADRAO = "mostrar_aba_padrao";

    /** Notificação das corridas pendentes (MessageController.showPendentesNotification). */
    private static final int NOTIFICACAO_PENDENTES = 4;

    /**
     * Tab currently shown; every refresh checks it so that only the visible list is redrawn.
     */
    private TipoCorridaEnum abaAtual = TipoCorridaEnum.DISPONIVEIS;

    /**
     * The three lists start empty, and every later assignment replaces a null with an empty array,
     * so they are never null.
     */
    private CorridasDisponiveisObj.CorridaJson[] disponiveis = new CorridasDisponiveisObj.CorridaJson[0];
    private CorridasPendentesObj.CorridaPendenteJson[] pendentes = new CorridasPendentesObj.CorridaPendenteJson[0];
    private CorridasProgramadasObj.CorridaProgramadaJson[] programadas = new CorridasProgramadasObj.CorridaProgramadaJson[0];

    private ListView lstCorridas;
    private TextView txtSemCorridas;
    private Button btnAbaDisponiveis, btnAbaPendentes, btnAbaProgramadas;
    private View layAceiteCorrida;

    /** Corrida aberta no aceite; null quando nenhuma está aberta. */
    private Serializable corridaEscolhida;
    /**
     * Non-null only while an accept panel is open; escolherCorrida and onBackPressed rely on this.
     */
    private AceiteFragment aceiteFragment;
    /**
     * Aceite enviado e ainda sem resultado final: durante a espera do servidor a corrida escolhida
     * continua guardada, porque o reenvio do aceite pergunta por ela (getCorridaID).
     */
    private boolean aceitando = false;

    /**
     * Created on the first carregarCorridas and reused on later calls.
     */
    private CorridasDisponiveisService disponiveisService;
    private CorridasPendentesService pendentesService;
    private CorridasProgramadasService programadasService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A aba e as disponíveis que a tela principal já tinha são lidas antes do super, que monta
        // a tela.
        TipoCorridaEnum abaPedida = TipoCorridaEnum.getEnumFromID(
                getIntent().getIntExtra(INTENT_MOSTRAR_ABA_PADRAO, TipoCorridaEnum.DISPONIVEIS.getID()));
        // An id that getEnumFromID does not map gives null, which keeps DISPONIVEIS.
        if (abaPedida != null) {
            abaAtual = abaPedida;
        }
        // Reuses the available rides the shared object already holds, so the list has rows before
        // the first reply arrives.
        CorridasDisponiveisObj.CorridaJson[] recebidas = CorridasDisponiveisTaxiObj.getInstance().getCorridasJson();
        if (recebidas != null) {
            disponiveis = recebidas;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // The base layout is set first and then replaced by this screen's layout.
        super.setContentView();
        setContentView(R.layout.corridas_taxista);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.corridas);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        Button btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(v -> finish());

        // Aqui o botão principal leva de volta ao painel.
        setMainButton(StatusMainButtonEnum.MAPA);

        lstCorridas = findViewById(R.id.lstCorridas);
        txtSemCorridas = findViewById(R.id.txtSemCorridas);
        layAceiteCorrida = findViewById(R.id.layAceiteCorrida);
        // A tap on the layer that holds the accept panel closes the panel.
        layAceiteCorrida.setOnClickListener(v -> esconderAceite());

        btnAbaDisponiveis = findViewById(R.id.btnAbaDisponiveis);
        btnAbaPendentes = findViewById(R.id.btnAbaPendentes);
        btnAbaProgramadas = findViewById(R.id.btnAbaProgramadas);
        btnAbaDisponiveis.setOnClickListener(v -> mostrarAba(TipoCorridaEnum.DISPONIVEIS));
        btnAbaPendentes.setOnClickListener(v -> mostrarAba(TipoCorridaEnum.PENDENTES));
        btnAbaProgramadas.setOnClickListener(v -> mostrarAba(TipoCorridaEnum.PROGRAMADAS));

        // A aba de programadas só existe quando a central as exibe.
        boolean exibirProgramadas = configTaxistaObj.isExibir_programadas();
        btnAbaProgramadas.setVisibility(exibirProgramadas ? View.VISIBLE : View.GONE);
        // A notification may ask for the scheduled tab while the configuration hides it; in that
        // case the available tab is shown instead.
        if (abaAtual == TipoCorridaEnum.PROGRAMADAS && !exibirProgramadas) {
            abaAtual = TipoCorridaEnum.DISPONIVEIS;
        }

        // abaAtual is read at tap time and tells AceiteFragment which kind of ride the row holds.
        lstCorridas.setOnItemClickListener((parent, view, position, id) ->
                escolherCorrida(abaAtual, (Serializable) parent.getItemAtPosition(position)));

        mostrarAba(abaAtual);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After logout nothing is registered or requested.
        if (loggedOut) {
            return;
        }
        // Enquanto esta tela está na frente, as ofertas do polling vêm para a lista.
        mc.addClientReceiver(this);
        // Every return to the screen asks for fresh lists, not only the first one.
        carregarCorridas();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mc is checked because a pause can come without onResume having registered this receiver.
        if (mc != null) {
            mc.removeClientReceiver(this);
        }
    }

    /**
     * Pede as três listas ao servidor (programadas só quando exibidas).
     */
    private void carregarCorridas() {
        if (disponiveisService == null) {
            // Failed or unsuccessful replies are dropped without a message, leaving the last list
            // on screen.
            disponiveisService = new CorridasDisponiveisService(this, (erro, resposta) -> handler.post(() -> {
                if (resposta instanceof CorridasDisponiveisObj && ((CorridasDisponiveisObj) resposta).isSuccess()) {
                    atualizarDisponiveis((CorridasDisponiveisObj) resposta);
                }
            }));
            disponiveisService.setShowErrorMessage(false);
        }
        // A new request object is built on each call from the current driver id and token.
        CorridasDisponiveisObj disponiveisObj = new CorridasDisponiveisObj();
        disponiveisObj.setTaxista_id(taxiObj.getTaxistaID());
        disponiveisObj.setUser_id(configObj.getToken());
        disponiveisService.enviar(disponiveisObj);

        if (pendentesService == null) {
            pendentesService = new CorridasPendentesService(this, (erro, resposta) -> handler.post(() -> {
                if (resposta instanceof CorridasPendentesObj && ((CorridasPendentesObj) resposta).isSuccess()) {
                    atualizarPendentes((CorridasPendentesObj) resposta);
                }
            }));
            pendentesService.setShowErrorMessage(false);
        }
        CorridasPendentesObj pendentesObj = new CorridasPendentesObj();
        pendentesObj.setTaxista_id(taxiObj.getTaxistaID());
        pendentesObj.setUser_id(configObj.getToken());
        pendentesService.enviar(pendentesObj);

        // When scheduled rides are disabled no request is made, and programadas keeps its previous
        // content.
        if (configTaxistaObj.isExibir_programadas()) {
            if (programadasService == null) {
                // Unlike the other two callbacks, this one updates programadas inline and redraws
                // only when the scheduled tab is showing.
                programadasService = new CorridasProgramadasService(this, (erro, resposta) -> handler.post(() -> {
                    if (resposta instanceof CorridasProgramadasObj
                            && ((CorridasProgramadasObj) resposta).isSuccess()
                            && ((CorridasProgramadasObj) resposta).getResponse() != null) {
                        CorridasProgramadasObj.CorridaProgramadaJson[] lista =
                                ((CorridasProgramadasObj) resposta).getResponse().getProgramadas();
                        // A reply without a list clears the tab rather than keeping stale rows.
                        programadas = lista != null ? lista : new CorridasProgramadasObj.CorridaProgramadaJson[0];
                        if (abaAtual == TipoCorridaEnum.PROGRAMADAS) {
                            mostrarAba(abaAtual);
                        }
                    }
                }));
                programadasService.setShowErrorMessage(false);
            }
            CorridasProgramadasObj programadasObj = new CorridasProgramadasObj();
            programadasObj.setTaxista_id(taxiObj.getTaxistaID());
            programadasObj.setUser_id(configObj.getToken());
            programadasService.enviar(programadasObj);
        }
    }

    /**
     * Troca as disponíveis pelas da resposta, sem as já rejeitadas pelo taxista.
     */
    private void atualizarDisponiveis(CorridasDisponiveisObj corridasObj) {
        // Builds a new list instead of editing in place. With replies A, B and C where B was
        // rejected earlier, disponiveis becomes A and C.
        List<CorridasDisponiveisObj.CorridaJson> lista = new ArrayList<>();
        // A reply without a body or list leaves the tab empty.
        if (corridasObj.getResponse() != null && corridasObj.getResponse().getDisponiveis() != null) {
            RejeitarListSetupObj rejeitados = RejeitarListSetupObj.getInstance();
            for (CorridasDisponiveisObj.CorridaJson corrida : corridasObj.getResponse().getDisponiveis()) {
                if (!rejeitados.isSolicitacaoIDRejected(corrida.getId())) {
                    lista.add(corrida);
                }
            }
        }
        disponiveis = lista.toArray(new CorridasDisponiveisObj.CorridaJson[0]);
        // The filtered array is also written back to the shared object, so the next
        // CorridasActivity starts from it.
        CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(disponiveis);
        if (abaAtual == TipoCorridaEnum.DISPONIVEIS) {
            mostrarAba(abaAtual);
        }
    }

    /**
     * Replaces the pending list with the one in the reply and redraws only if that tab is on
     * screen.
     */
    private void atualizarPendentes(CorridasPendentesObj corridasObj) {
        CorridasPendentesObj.CorridaPendenteJson[] lista = corridasObj.getResponse() != null
                ? corridasObj.getResponse().getPendentes() : null;
        pendentes = lista != null ? lista : new CorridasPendentesObj.CorridaPendenteJson[0];
        if (abaAtual == TipoCorridaEnum.PENDENTES) {
            mostrarAba(abaAtual);
        }
    }

    private void mostrarAba(TipoCorridaEnum aba) {
        // abaAtual is set first, so later refreshes know which list is on screen.
        abaAtual = aba;

        marcarAba(btnAbaDisponiveis, aba == TipoCorridaEnum.DISPONIVEIS);
        marcarAba(btnAbaPendentes, aba == TipoCorridaEnum.PENDENTES);
        marcarAba(btnAbaProgramadas, aba == TipoCorridaEnum.PROGRAMADAS);

        Serializable lista;
        int vazia;
        // Any tab other than PENDENTES and PROGRAMADAS falls through to the available list.
        switch (aba) {
            case PENDENTES:
                lista = pendentes;
                vazia = R.string.corridas_sem_pendentes;
                // A lista aberta substitui o aviso de pendentes.
                Util.hideNotification(this, NOTIFICACAO_PENDENTES);
                break;
            case PROGRAMADAS:
                lista = programadas;
                vazia = R.string.corridas_sem_programadas;
                break;
            default:
                lista = disponiveis;
                vazia = R.string.corridas_sem_disponiveis;
                break;
        }

        // A new adapter is built from whichever array the tab uses, handed to
        // CorridasAdapter.createAdapter as a Serializable.
        CorridasAdapter adapter = CorridasAdapter.createAdapter(this, lista);
        lstCorridas.setAdapter(adapter);
        txtSemCorridas.setText(vazia);
        // The empty-list text is set for every tab but shown only when the adapter has no rows.
        txtSemCorridas.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void marcarAba(Button aba, boolean selecionada) {
        aba.setSelected(selecionada);
        // The selected tab gets yellow text and the others white.
        aba.setTextColor(ContextCompat.getColor(this, selecionada ? R.color.amarelo : R.color.solid_white));
    }

    /**
     * Abre o aceite da corrida tocada, com a distância até a partida.
     */
    private void escolherCorrida(TipoCorridaEnum tipo, Serializable corrida) {
        // The tap is ignored when the row is null, a panel is already open, or an accept is
        // waiting for the server.
        if (corrida == null || aceiteFragment != null || aceitando) {
            return;
        }
        // Uma disponível só pode ser aceita pelo evento de oferta dela.
        if (corrida instanceof CorridasDisponiveisObj.CorridaJson) {
            CorridasDisponiveisObj.EventoSolicitacao[] eventos = ((CorridasDisponiveisObj.CorridaJson) corrida).getEventoSolicitacaos();
            // An available ride with no offer events would leave getCorridaEventoSolicitacaoID
            // nothing to return, so its panel is not opened.
            if (eventos == null || eventos.length == 0) {
                return;
            }
        }

        // Stored before the panel opens so that getCorridaID can answer while it is showing.
        corridaEscolhida = corrida;

        layAceiteCorrida.setVisibility(View.VISIBLE);
        apresentarDistanciaKm(calcularDistancia(corrida));

        aceiteFragment = AceiteFragment.newInstance(tipo.getID(), corrida, false);
        // However the fragment finishes, esconderAceite closes the panel and clears the reference.
        aceiteFragment.setOnFinishCallback(this::esconderAceite);
        aceiteFragment.setOnAceitarCallback((idCorrida, isPedidoViaTicket, isPedidoViaVoucher) -> {
            // The accept request is filled from the id the fragment returns plus the driver id,
            // token and app version, with estadoAceite 0.
            AceitarCorridaObj aceitarObj = new AceitarCorridaObj();
            aceitarObj.setId(idCorrida);
            aceitarObj.setUser_id(configObj.getToken());
            aceitarObj.setTaxista_id(taxiObj.getTaxistaID());
            aceitarObj.setVersao(ManagerUtil.getAppVersion(CorridasActivity.this));
            aceitarObj.setEstadoAceite(0);
            // A ticket or voucher order marks the ride as corporate, and this is saved before the
            // accept goes out.
            solObj.setCorridaCoorporativa(isPedidoViaTicket || isPedidoViaVoucher);
            solObj.salvar(CorridasActivity.this);

            // Set before aceitarCorrida, so closing the panel while waiting keeps corridaEscolhida
            // for getCorridaID.
            aceitando = true;
            aceitarCorrida(aceitarObj);
        });
        aceiteFragment.setOnRejeitarCallback(idCorrida -> {
            // Recorded through the application context, so atualizarDisponiveis keeps filtering
            // this ride out after later refreshes.
            RejeitarListSetupObj.getInstance().addSolicitacaoID(getApplicationContext(), idCorrida);
            // The row leaves the current list at once instead of waiting for the next reply.
            removerDisponivel(idCorrida);
            esconderAceite();
        });

        // The panel is shown by replacing whatever is in fragment_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, aceiteFragment).commit();
    }

    private void removerDisponivel(String idCorrida) {
        List<CorridasDisponiveisObj.CorridaJson> lista = new ArrayList<>();
        // Keeps every ride whose id differs from the rejected one; the shared object gets the new
        // array too.
        for (CorridasDisponiveisObj.CorridaJson corrida : disponiveis) {
            if (!corrida.getId().equals(idCorrida)) {
                lista.add(corrida);
            }
        }
        disponiveis = lista.toArray(new CorridasDisponiveisObj.CorridaJson[0]);
        CorridasDisponiveisTaxiObj.getInstance().setCorridasJson(disponiveis);
        if (abaAtual == TipoCorridaEnum.DISPONIVEIS) {
            mostrarAba(abaAtual);
        }
    }

    /**
     * Fecha o aceite aberto (o fragment já pode ter se removido sozinho).
     */
    private void esconderAceite() {
        // Nothing is removed when no panel is open or the activity is finishing.
        if (aceiteFragment != null && !isFinishing()) {
            Fragment atual = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
            // A commit after onSaveInstanceState throws IllegalStateException, so in that state
            // the fragment is left in place while the reference is still cleared.
            if (atual != null && !getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().beginTransaction().remove(atual).commit();
            }
        }
        aceiteFragment = null;
        // Outside an accept the chosen ride is forgotten; during one it stays until
        // onPostAceitarCorrida.
        if (!aceitando) {
            corridaEscolhida = null;
        }
        // The layer is hidden in every case, even when no fragment was removed.
        layAceiteCorrida.setVisibility(View.GONE);
    }

    @Override
    protected String getCorridaID() {
        // Each of the three JSON types has its own getId. With no ride chosen, or a ride of any
        // other type, null is returned.
        if (corridaEscolhida instanceof CorridasDisponiveisObj.CorridaJson) {
            return ((CorridasDisponiveisObj.CorridaJson) corridaEscolhida).getId();
        } else if (corridaEscolhida instanceof CorridasPendentesObj.CorridaPendenteJson) {
            return ((CorridasPendentesObj.CorridaPendenteJson) corridaEscolhida).getId();
        } else if (corridaEscolhida instanceof CorridasProgramadasObj.CorridaProgramadaJson) {
            return ((CorridasProgramadasObj.CorridaProgramadaJson) corridaEscolhida).getId();
        }
        return null;
    }

    @Override
    protected String getCorridaEventoSolicitacaoID() {
        if (corridaEscolhida instanceof CorridasDisponiveisObj.CorridaJson) {
            CorridasDisponiveisObj.EventoSolicitacao[] eventos = ((CorridasDisponiveisObj.CorridaJson) corridaEscolhida).getEventoSolicitacaos();
            // Only available rides carry offer events, and the first event's id is the one used.
            return eventos != null && eventos.length > 0 ? eventos[0].getId() : null;
        }
        return null;
    }

    @Override
    protected void onPostAceitarCorrida(String erro, Serializable resposta) {
        // Cleared before esconderAceite, so that call also forgets the chosen ride.
        aceitando = false;
        esconderAceite();
        // Com a corrida ganha o acompanhamento já foi aberto e a lista não serve mais; nos outros
        // casos a lista é atualizada (a corrida perdida sai dela).
        if (taxiObj.getStatus() == StatusTaxiEnum.OCUPADO) {
            finish();
        } else {
            carregarCorridas();
        }
    }

    /**
     * Listas que chegam do polling (disponíveis e pendentes) enquanto a tela está na frente. Pode
     * ser chamado fora da thread principal.
     */
    @Override
    public boolean notificationCallback(Object object) {
        // Returns true only for a successful available or pending list and hands the update to
        // handler; anything else returns false.
        if (object instanceof CorridasDisponiveisObj) {
            final CorridasDisponiveisObj corridasObj = (CorridasDisponiveisObj) object;
            if (corridasObj.isSuccess()) {
                handler.post(() -> atualizarDisponiveis(corridasObj));
                return true;
            }
        } else if (object instanceof CorridasPendentesObj) {
            final CorridasPendentesObj corridasObj = (CorridasPendentesObj) object;
            if (corridasObj.isSuccess()) {
                handler.post(() -> atualizarPendentes(corridasObj));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Com o aceite aberto, voltar fecha só o aceite.
        if (aceiteFragment != null) {
            esconderAceite();
        } else {
            super.onBackPressed();
        }
    }
}
