package br.com.dravotro.taxi.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dravotro.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.AceitarCorridaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.RejeitarListSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.AceitarCorridaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.dravotro.taxi.drivermachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Base das telas que aceitam corridas dentro do app (MainTaxistaActivity e
 * AbrirCorridaActivity): envia o aceite pelo AceitarCorridaService e trata a resposta do
 * servidor (ESPERA: reenvia ao fim da espera; DERROTA: outro taxista levou; VITORIA: a corrida é
 * do taxista e a tela de acompanhamento abre). As subclasses dizem qual é a corrida oferecida
 * (getCorridaID) e recebem o fim do aceite em onPostAceitarCorrida.
 */
public abstract class ServicesControllerActivity extends ControllerActivity {

    /**
     * Configuração do push: o token é o user_id dos pedidos. Esconde o configObj da
     * ControllerActivity, que é a configuração da central e não é visível no pacote taxista.
     */
    protected FcmConfigObj configObj;
    protected SolicitacaoSetupObj solObj;
    protected AceitarCorridaService aceitarService;

    /**
     * Status de antes do aceite, para voltar a ele quando o aceite falha.
     */
    private StatusTaxiEnum statusAntesAceite;
    private CountDownTimer esperaAceiteTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Carregados antes do super: o onCreate do rodapé já chama o inicializarView das
        // subclasses, que usa estes objetos.
        configObj = FcmConfigObj.carregar(this);
        solObj = SolicitacaoSetupObj.carregar(this);
        // Created once per screen and reused for every send, the retry after ESPERA included.
        prepararAceitarCorridaService();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (esperaAceiteTimer != null) {
            // Stops a pending retry, so aceitarCorrida(1) never runs after the screen is gone.
            esperaAceiteTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Além do rodapé, liga o botão da direita do cabeçalho, que na tela principal abre o menu de
     * configurações (as outras telas o escondem depois do super).
     */
    @Override
    protected void inicializarView() {
        super.inicializarView();

        View btnConfiguracoes = findViewById(R.id.btnContinueHeader);
        if (btnConfiguracoes != null) {
            // Only a TextView gets the label. Any other view keeps its content but still gets the
            // click.
            if (btnConfiguracoes instanceof TextView) {
                ((TextView) btnConfiguracoes).setText(R.string.configuracoes_menu);
            }
            btnConfiguracoes.setOnClickListener(v ->
                    startActivity(new Intent(ServicesControllerActivity.this, ConfiguracaoTaxistaActivity.class)));
        }
    }

    /**
     * Diz se esta tela pode dar lugar à lista de corridas: o taxista está livre e sem corrida em
     * andamento. Pode ser chamado antes do onCreate, por isso carrega os próprios objetos.
     */
    protected boolean shouldFinishActivity() {
        TaxiSetupObj taxi = TaxiSetupObj.carregar(this);
        SolicitacaoSetupObj sol = SolicitacaoSetupObj.carregar(this);
        // A paused screen always answers false, whatever the status.
        return !isPaused && taxi.getStatus() == StatusTaxiEnum.LIVRE && Util.ehVazio(sol.getSolicitacaoID());
    }

    /**
     * Variante de entregas do onResume; chamada pelas subclasses no fim do seu onResume.
     */
    protected void onResumeEntregas() {
    }

    /**
     * Variante tradicional do onResume; chamada pelas subclasses no fim do seu onResume.
     */
    protected void onResumeMultioperacaoCorridas() {
    }

    /**
     * Mensagens do MessageController (polling e push). A base não consome nenhuma: as subclasses
     * que recebem corridas tratam as suas e devolvem true.
     */
    public boolean notificationCallback(Object object) {
        return false;
    }

    /**
     * Id da corrida oferecida nesta tela, ou null quando não há nenhuma.
     */
    protected String getCorridaID() {
        return null;
    }

    /**
     * Id do evento de oferta da corrida, guardado como rejeitado quando outro taxista leva a
     * corrida; null quando não há.
     */
    protected String getCorridaEventoSolicitacaoID() {
        return null;
    }

    /**
     * Monta o aceite da corrida oferecida (getCorridaID) e o envia. estadoAceite 0 é a primeira
     * tentativa; 1 é o reenvio pedido pelo servidor depois da espera.
     */
    protected void aceitarCorrida(int estadoAceite) {
        String corridaId = getCorridaID();
        // With no offered ride nothing is sent and onPostAceitarCorrida is not called.
        if (corridaId == null) {
            return;
        }

        AceitarCorridaObj aceitarObj = new AceitarCorridaObj();
        aceitarObj.setId(corridaId);
        // user_id carries the push token.
        aceitarObj.setUser_id(configObj.getToken());
        aceitarObj.setTaxista_id(taxiObj.getTaxistaID());
        aceitarObj.setVersao(ManagerUtil.getAppVersion(this));
        aceitarObj.setEstadoAceite(estadoAceite);
        aceitarCorrida(aceitarObj);
    }

    /**
     * Envia o aceite ao servidor. O taxista fica em TRANSICAO até a resposta definir o status.
     */
    protected void aceitarCorrida(AceitarCorridaObj aceitarCorridaObj) {
        // Kept only outside TRANSICAO, so a retry after ESPERA does not overwrite the real
        // previous status with TRANSICAO.
        if (taxiObj.getStatus() != StatusTaxiEnum.TRANSICAO) {
            statusAntesAceite = taxiObj.getStatus();
        }
        // Set in memory only, without salvar. Only the DERROTA and VITORIA paths save a final
        // status.
        taxiObj.setStatus(StatusTaxiEnum.TRANSICAO);
        aceitarService.enviar(aceitarCorridaObj);
    }

    /**
     * Chamado na thread principal quando o aceite termina (corrida ganha, perdida ou falha); não
     * é chamado enquanto o servidor pede espera.
     */
    protected void onPostAceitarCorrida(String erro, Serializable resposta) {
    }

    private void prepararAceitarCorridaService() {
        aceitarService = new AceitarCorridaService(this, new ICallbackIncompletePost() {
            @Override
            public void onIncompletePost(Throwable throwable) {
                // Posted, so the status, footer and toast are handled on the handler's thread.
                handler.post(() -> {
                    restaurarStatusAntesAceite();
                    Toast.makeText(ServicesControllerActivity.this, R.string.falha_aceitar_solicitacao, Toast.LENGTH_LONG).show();
                    onPostAceitarCorrida(null, null);
                });
            }

            @Override
            public void callback(String erro, Serializable resultado) {
                handler.post(() -> tratarRespostaAceite(erro, resultado));
            }
        });
        // A tela mostra o progresso do aceite e as suas próprias mensagens de erro.
        aceitarService.setShowProgress(true);
        aceitarService.setShowErrorMessage(false);
    }

    private void tratarRespostaAceite(String erro, Serializable resultado) {
        // Starts as a failure. A null result, an unsuccessful answer without a version error, or
        // an unknown status all end in the failure branch.
        boolean falhou = true;

        if (resultado != null) {
            // The cast expects the service to answer with an AceitarCorridaObj.
            AceitarCorridaObj aceitarCorridaObj = (AceitarCorridaObj) resultado;
            if (aceitarCorridaObj.isSuccess()) {
                AceitarCorridaObj.StatusAceiteEnum aceiteEnum = aceitarCorridaObj.getResponse().getStatusAceite();

                if (aceiteEnum == AceitarCorridaObj.StatusAceiteEnum.ESPERA) {
                    // O servidor ainda escolhe o taxista: o aceite é reenviado no fim da espera.
                    esperaAceite(aceitarCorridaObj);
                    // Returns while still in TRANSICAO and without onPostAceitarCorrida. That call
                    // comes after the retry is answered.
                    return;
                } else if (aceiteEnum == AceitarCorridaObj.StatusAceiteEnum.DERROTA) {
                    derrotaAceite(aceitarCorridaObj);
                    // Losing the ride is a normal outcome: no failure toast, and the status is
                    // already LIVRE.
                    falhou = false;
                } else if (aceiteEnum == AceitarCorridaObj.StatusAceiteEnum.VITORIA) {
                    // A VITORIA whose handling throws counts as a failure and restores the old
                    // status.
                    falhou = !vitoriaAceite(aceitarCorridaObj);
                }
            } else {
                // Versão recusada pelo servidor: a mensagem diz para atualizar o app.
                String erroVersao = aceitarCorridaObj.getError("versao");
                if (!Util.ehVazio(erroVersao)) {
                    // Handled on its own: the server's version message replaces the generic
                    // failure toast.
                    restaurarStatusAntesAceite();
                    Util.showMessageAviso(this, erroVersao);
                    onPostAceitarCorrida(erroVersao, resultado);
                    return;
                }
            }
        }

        if (falhou) {
            restaurarStatusAntesAceite();
            if (!Util.ehVazio(erro)) {
                Toast.makeText(this, erro, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.falha_aceitar_solicitacao, Toast.LENGTH_LONG).show();
            }
        }

        // Reached once for every final outcome of the accept.
        onPostAceitarCorrida(erro, resultado);
    }

    private void esperaAceite(AceitarCorridaObj aceitarCorridaObj) {
        // A negative wait becomes 0, and a wait of 0 retries right away. Example: tempo_espera 10
        // gives a 10000 ms timer that ticks at about 10 s, 6 s and 2 s left (three toasts), then
        // retries.
        int duracaoEspera = Math.max(aceitarCorridaObj.getResponse().getTempo_espera(), 0);

        // Only one wait runs at a time, so a new ESPERA replaces the previous timer.
        if (esperaAceiteTimer != null) {
            esperaAceiteTimer.cancel();
        }
        esperaAceiteTimer = new CountDownTimer(duracaoEspera * 1000L, 4000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Toast.makeText(ServicesControllerActivity.this, R.string.selecao_motorista, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // 1 tells the server this is the retry after the wait.
                aceitarCorrida(1);
            }
        }.start();
    }

    private void derrotaAceite(AceitarCorridaObj aceitarCorridaObj) {
        // O evento perdido não é oferecido de novo.
        String eventoID = getCorridaEventoSolicitacaoID();
        if (eventoID != null) {
            RejeitarListSetupObj.getInstance().addEventoSolicitacaoID(this, eventoID);
        }

        // Losing makes the driver free again, and this status is saved, unlike the TRANSICAO set
        // before sending.
        taxiObj.setStatus(StatusTaxiEnum.LIVRE);
        taxiObj.salvar(this);
        atualizarFooter();

        if (!Util.ehVazio(aceitarCorridaObj.getResponse().getMessage())) {
            Toast.makeText(this, aceitarCorridaObj.getResponse().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private boolean vitoriaAceite(AceitarCorridaObj aceitarCorridaObj) {
        try {
            Util.showIconStatusBar(this, StatusTaxiEnum.getText(StatusTaxiEnum.OCUPADO.getData(), this));
            taxiObj.setStatus(StatusTaxiEnum.OCUPADO);
            taxiObj.salvar(this);
            atualizarFooter();

            DetalhesCorridaJson dados = aceitarCorridaObj.getResponse().getDados_solicitacao();

            CrashUtil.log("(ACEITE)");

            solObj.updateFromDetalhesCorrida(this, dados);
            // A newly won ride starts with distance and time at zero.
            solObj.setKm("0");
            solObj.setSec("0");
            solObj.setTimestampSolicitacao(SolicitacaoSetupObj.getHoraSolicitacao());
            solObj.salvar(this);

            // Pede já o status da corrida, sem esperar o próximo ciclo do polling.
            ControlPollingService pollingService = mc != null ? mc.getPollingService() : null;
            // Without mc or its polling service, the ride status waits for the next polling cycle.
            if (pollingService != null) {
                // A failure here is only logged, so it cannot turn a won ride into a failed
                // accept.
                try {
                    pollingService.callServiceStatusCorridaNow();
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
            }

            // Posted rather than called directly, so the tracking screen opens after the current
            // handling, onPostAceitarCorrida included.
            handler.post(this::acompanharSolicitacao);
            return true;
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        return false;
    }

    private void restaurarStatusAntesAceite() {
        // Only TRANSICAO is undone, and any other current status is kept. With no earlier status
        // recorded it falls back to LIVRE.
        if (taxiObj.getStatus() == StatusTaxiEnum.TRANSICAO) {
            taxiObj.setStatus(statusAntesAceite != null ? statusAntesAceite : StatusTaxiEnum.LIVRE);
        }
        atualizarFooter();
    }
}
