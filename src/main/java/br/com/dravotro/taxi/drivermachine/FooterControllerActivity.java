package br.com.dravotro.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.servico.AlterarStatusTaxistaService;
import br.com.dravotro.taxi.drivermachine.taxista.MainTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Base das telas do taxista logado que têm o rodapé: o botão principal (layAlternarTela, que
 * alterna entre o painel e a lista de corridas) e a chave de status livre/ocupado (tbStatusTaxi),
 * em footertaxi ou footertaxi_tradicional. Monta a tela em dois passos que as subclasses
 * sobrescrevem: setContentView() e inicializarView(), com as variantes de entregas (reskin) e
 * de multioperação/corridas. A mudança de status vai ao servidor e a resposta chega em
 * onPostAlterarStatusTaxi.
 */
public abstract class FooterControllerActivity extends BaseFragmentActivity {

    /**
     * Código do retorno da tela de termos de uso / política de privacidade (aceite ou recusa).
     */
    public static final int TERMOS_USO_PRIVACIDADE_REQUEST_CODE = 1520;

    /**
     * Botão principal do rodapé; nulo nas telas cujo layout não tem o rodapé.
     */
    protected View layAlternarTela;

    /**
     * Chave de status do rodapé: marcada = ocupado, desmarcada = livre.
     */
    protected CompoundButton tbStatusTaxi;

    private TextView txtAlternarTela;
    private ImageView imgAlternarTela;
    /**
     * Stays CORRIDA until a subclass calls setMainButton.
     */
    private StatusMainButtonEnum mainButton = StatusMainButtonEnum.CORRIDA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: inicializarView looks up views in the layout that setContentView sets.
        // Swapping the calls leaves every view field null.
        setContentView();
        inicializarView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // O status pode ter mudado enquanto a tela estava em segundo plano (corrida, GPS, push).
        if (!loggedOut) {
            atualizarFooter();
        }
    }

    /**
     * Define o layout da tela. As subclasses chamam setContentView(int) aqui; a escolha entre as
     * variantes (entregas ou multioperação) fica com elas.
     */
    protected void setContentView() {
    }

    /**
     * Layout da variante de entregas (reskin das estatísticas e do extrato).
     */
    protected void setContentViewEntregas() {
    }

    /**
     * Layout da variante tradicional (multioperação / corridas).
     */
    protected void setContentViewMultioperacaoCorridas() {
    }

    /**
     * Liga o rodapé, quando o layout o tem. As subclasses chamam o super e ligam as suas views
     * depois.
     */
    protected void inicializarView() {
        layAlternarTela = findViewById(R.id.layAlternarTela);
        // Layouts without the footer leave these fields null, and every later use checks for null.
        if (layAlternarTela != null) {
            txtAlternarTela = layAlternarTela.findViewById(R.id.txtAlternarTela);
            imgAlternarTela = layAlternarTela.findViewById(R.id.imgAlternarTela);
            layAlternarTela.setOnClickListener(v -> doMainButtonPressed());
        }

        tbStatusTaxi = findViewById(R.id.tbStatusTaxi);
        if (tbStatusTaxi != null) {
            // Só o toque do taxista muda o status; os setChecked feitos pelo código não passam
            // por aqui.
            tbStatusTaxi.setOnClickListener(v -> mudarStatusTaxi(tbStatusTaxi.isChecked()));
        }

        // Shows the saved status as soon as the views are wired.
        atualizarFooter();
    }

    /**
     * Views da variante de entregas.
     */
    protected void inicializarViewEntregas() {
    }

    /**
     * Views da variante tradicional.
     */
    protected void inicializarViewMultioperacaoCorridas() {
    }

    /**
     * Mostra no rodapé o status guardado e o botão principal atual.
     */
    protected void atualizarFooter() {
        if (tbStatusTaxi != null && taxiObj != null) {
            // Any status other than LIVRE, TRANSICAO included, shows as busy.
            tbStatusTaxi.setChecked(taxiObj.getStatus() != StatusTaxiEnum.LIVRE);
        }

        if (txtAlternarTela != null) {
            txtAlternarTela.setText(mainButton.getText(this));
        }
        if (imgAlternarTela != null) {
            imgAlternarTela.setImageResource(mainButton.getDrawable(this));
        }
    }

    /**
     * Rodapé do botão de status redesenhado quando o taxista fica desconectado (sem GPS): a chave
     * já aparece ocupada, antes da resposta do servidor.
     */
    protected void configurarFooterDesconectado() {
        if (tbStatusTaxi != null) {
            // Only the view changes. taxiObj keeps its status, so the next atualizarFooter shows
            // the saved one again.
            tbStatusTaxi.setChecked(true);
        }
    }

    /**
     * Define o que o botão principal mostra (texto e ícone do StatusMainButtonEnum).
     */
    protected void setMainButton(StatusMainButtonEnum mainButton) {
        this.mainButton = mainButton;
        // Redraws at once, so the new text and icon show without waiting for onResume.
        atualizarFooter();
    }

    /**
     * Ação do botão principal. Nas telas internas volta ao painel principal; a
     * MainTaxistaActivity abre a lista de corridas.
     */
    protected void doMainButtonPressed() {
        Intent it = new Intent(this, MainTaxistaActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the main screen already in the task and closes the
        // screens above it, instead of stacking a new copy.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }

    /**
     * Diz se o status pode mudar agora. Aqui sempre pode; a ControllerActivity exige a permissão
     * de localização para ficar livre e abre a tela de permissão quando falta.
     */
    public boolean podeMudarStatusTaxi(boolean ocupado) {
        // Subclasses override this. Returning false makes mudarStatusTaxi undo the toggle without
        // sending anything.
        return true;
    }

    /**
     * Envia ao servidor a mudança de status do taxista (ocupado ou livre). O status guardado só
     * muda quando o servidor confirma; em qualquer caso o rodapé é refeito e
     * onPostAlterarStatusTaxi recebe a resposta.
     *
     * @param ocupado true para ocupado, false para livre
     */
    protected void mudarStatusTaxi(final boolean ocupado) {
        // A refused change sends nothing, and the toggle returns to the saved status.
        if (!podeMudarStatusTaxi(ocupado)) {
            atualizarFooter();
            return;
        }

        final StatusTaxiEnum novoStatus = ocupado ? StatusTaxiEnum.OCUPADO : StatusTaxiEnum.LIVRE;

        // Um serviço por pedido: um pedido ainda em curso não bloqueia o seguinte.
        AlterarStatusTaxistaService service = new AlterarStatusTaxistaService(this,
                (String erro, Serializable resposta) -> handler.post(() -> {
                    // A null response counts as a failure. The cast expects the service to answer
                    // with a DefaultObj.
                    boolean sucesso = resposta != null && ((DefaultObj) resposta).isSuccess();
                    if (sucesso) {
                        taxiObj.setStatus(novoStatus);
                        taxiObj.salvar(FooterControllerActivity.this);
                        Util.showIconStatusBar(FooterControllerActivity.this,
                                StatusTaxiEnum.getText(novoStatus.getData(), FooterControllerActivity.this));
                    } else if (!Util.ehVazio(erro) && !isPaused) {
                        // The error is shown only while the screen is not paused and the message
                        // is not empty. Otherwise it is dropped.
                        Util.showMessageAviso(FooterControllerActivity.this, erro);
                    }

                    // Runs on success and on failure, so the toggle always ends at the saved
                    // status.
                    atualizarFooter();
                    onPostAlterarStatusTaxi(erro, resposta);
                }));
        // No progress and no service messages: the toggle and the toast below are the only
        // feedback.
        service.setShowProgress(false);
        service.setShowErrorMessage(false);

        AlterarStatusTaxistaService.StatusTaxistaObj statusObj = new AlterarStatusTaxistaService.StatusTaxistaObj();
        statusObj.setTaxista_id(taxiObj.getTaxistaID());
        // user_id carries the push token, not a user id.
        statusObj.setUser_id(FcmConfigObj.carregar(this).getToken());
        statusObj.setStatus(novoStatus.getData());

        // false means the request was never sent, so no callback follows.
        if (!service.enviar(statusObj)) {
            // Sem conexão o pedido nem sai: a chave volta ao status guardado.
            Toast.makeText(this, R.string.deviceNotOnline, Toast.LENGTH_SHORT).show();
            atualizarFooter();
        }
    }

    /**
     * Chamado na thread principal depois da resposta da mudança de status (sucesso ou erro).
     *
     * @param erro     mensagem de erro, ou null
     * @param resposta objeto da resposta (AlterarStatusTaxistaService.StatusTaxistaObj), ou null
     */
    protected void onPostAlterarStatusTaxi(String erro, Serializable resposta) {
    }
}
