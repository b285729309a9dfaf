/*
 * Shows a driver's credit balance for a chosen period: the current credit, the period total, the
 * previous balance and a list of summary rows, plus buttons to recharge or withdraw credits.
 * setContentView loads the setup objects and creates the per-period cache, and inicializarView
 * reads them, so it must run after. Each change of period first clears the summary and then calls
 * requestData. requestData answers from the cache, or asks ObterSaldoCreditosService and caches
 * each successful reply. atualizarViews draws a reply and, on the first reply that carries
 * recharge/withdraw methods, keeps those methods and the token that the buttons later pass to
 * GestaoCreditosActivity.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.dravotro.taxi.drivermachine.FooterControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.ObterSaldoCreditosService;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.widget.BottomSheetFragment;

import java.util.HashMap;
import java.util.Map;

public class MeusCreditosActivity extends FooterControllerActivity {

    private TextView txtCreditoAtualValue;
    private TextView txtTotalValue;
    private TextView txtSaldoAnteriorValue;
    /**
     * Assigned only in atualizarListaResumo, so the two add methods that inflate rows must run
     * after it has been set.
     */
    LayoutInflater mInflater;
    PeriodoView periodoView;

    private ImageView imgAvisoSaldo;
    private View layResumo;
    private Button btnAdicionarCredito;
    private Button btnRetirarCredito;
    private LinearLayout layAdicionarRetirar,layListaResumo;
    /**
     * Holds only successful replies, keyed by the period the server echoes back. Nothing here
     * clears it, so a period that is selected again shows its first reply for the rest of the
     * activity's life.
     */
    Map<PeriodoView.FiltroPeriodo,SaldoObj.SaldoResponse> cache;


    private ConfiguracaoTaxistaSetupObj configTaxistaObj;
    private TaxiSetupObj setupObj;
    private View layEspacamento;
    /**
     * Stays null until a reply carries methods, then is set once and never replaced. While it is
     * null the recharge/withdraw row stays hidden.
     */
    private SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;

    /**
     * Taken only from the same reply that first sets metodosRecargaSaque, so it can stay null if
     * that reply has no token.
     */
    private String jwt;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Calls the int-argument overload, which differs from this no-argument override, so it
        // does not recurse.
        setContentView(R.layout.activity_meus_creditos);
        setupObj = TaxiSetupObj.carregar(this);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        this.cache = new HashMap<>();
    }



    @Override
    protected void inicializarView() {
        super.inicializarView();

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.meusCreditos);

        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);

        Button btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(view -> back());

        layResumo = findViewById(R.id.layResumo);
        txtCreditoAtualValue = findViewById(R.id.txtCreditoAtualValue);
        txtTotalValue = findViewById(R.id.txtTotalValue);
        txtSaldoAnteriorValue = findViewById(R.id.txtSaldoAnteriorValue);

        View layLimiteMinimo = findViewById(R.id.layLimiteMinimo);
        TextView txtLimiteMinimo = findViewById(R.id.txtLimiteMinimo);
        layAdicionarRetirar = findViewById(R.id.layAdicionarRetirar);
        layEspacamento = findViewById(R.id.espacamento);

        // The minimum-balance row appears only when a minimum is configured, and is formatted in
        // the driver's currency.
        if (configTaxistaObj.getSaldo_minimo_corrida_presencial() != null) {
            String limiteMinimoStr = getString(R.string.limite_minimo_valor, Util.formatarMoeda(configTaxistaObj.getSaldo_minimo_corrida_presencial(), configTaxistaObj.getSiglaMoeda()));
            txtLimiteMinimo.setText(limiteMinimoStr);
            layLimiteMinimo.setVisibility(View.VISIBLE);
        } else {
            layLimiteMinimo.setVisibility(View.GONE);
        }

        TextView txtLimiteMinimoAviso = findViewById(R.id.txtLimiteMinimoAviso);
        imgAvisoSaldo = findViewById(R.id.imgAvisoSaldo);
        ImageView imgLimiteMinimoTooltip = findViewById(R.id.imgLimiteMinimoTooltip);
        imgLimiteMinimoTooltip.setOnClickListener(v -> {
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            bottomSheetFragment.setTitulo(getString(R.string.limite_minimo));
            bottomSheetFragment.setMensagem(Util.getDynamicString(this, R.string.rubrica_saldo_abaixo_descricao));
            bottomSheetFragment.setTxtMensagemLista(null);
            bottomSheetFragment.show(getSupportFragmentManager(), "BOTTOM_SHEET_FRAGMENT");
        });

        // The no-credit warning wins over the recharge warning. The chosen color goes to both the
        // warning icon and the current-credit text, which is black when neither flag is set.
        // Whether the icon is visible is decided later in atualizarViews.
        int colorAviso;
        if (taxiObj.isAvisoCreditoSemCredito()) {
            colorAviso = ContextCompat.getColor(this, R.color.aviso_creditos_insuficientes_highlight);
            imgAvisoSaldo.setColorFilter(colorAviso);
            txtLimiteMinimoAviso.setText(Util.getDynamicString(this, R.string.aviso_saldo_creditos_insuficientes));
            txtLimiteMinimoAviso.setVisibility(View.VISIBLE);
        } else if (taxiObj.isAvisoCreditoAcionarRecarga()) {
            colorAviso = ContextCompat.getColor(this, R.color.aviso_creditos_esgotando_highlight);
            imgAvisoSaldo.setColorFilter(colorAviso);
            txtLimiteMinimoAviso.setText(Util.getDynamicString(this, R.string.aviso_saldo_creditos_esgotando));
            txtLimiteMinimoAviso.setVisibility(View.VISIBLE);
        } else {
            colorAviso = ContextCompat.getColor(this, R.color.solid_black);
            txtLimiteMinimoAviso.setVisibility(View.GONE);
        }
        txtCreditoAtualValue.setTextColor(colorAviso);

        layListaResumo = findViewById(R.id.layListaResumo);


        // Both buttons live inside layAdicionarRetirar, which stays hidden until
        // metodosRecargaSaque is known. They can only be pressed after the methods have arrived,
        // but jwt may still be null.
        btnAdicionarCredito = findViewById(R.id.btnAdicionarCredito);
        btnAdicionarCredito.setOnClickListener(view -> {
            Intent intent = new Intent(MeusCreditosActivity.this, GestaoCreditosActivity.class);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", GestaoCreditosActivity.TIPO_OPERACAO_RECARGA);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS", metodosRecargaSaque);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_JWT", jwt);
            startActivity(intent);
        });

        btnRetirarCredito = findViewById(R.id.btnRetirarCredito);
        btnRetirarCredito.setOnClickListener(view -> {
            Intent intent = new Intent(MeusCreditosActivity.this, GestaoCreditosActivity.class);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", GestaoCreditosActivity.TIPO_OPERACAO_SAQUE);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS", metodosRecargaSaque);
            intent.putExtra("GESTAO_CREDITOS_ACTIVITY_JWT", jwt);
            startActivity(intent);
        });
        
        Button btnVerExtrato = findViewById(R.id.btnVerExtrato);
        btnVerExtrato.setOnClickListener(view -> {
            Intent intent = new Intent(this, ExtratoActivity.class);
            // Passes the code of the period selected at click time. periodoView is assigned below,
            // but the lambda reads it only when clicked.
            intent.putExtra("EXTRATO_ACTIVITY_PERIODO", periodoView.getPeriodoAtual().getSigla());
            startActivity(intent);
        });

        periodoView = findViewById(R.id.periodoView);
        periodoView.setPeriodos(PeriodoView.FiltroPeriodo.ULTIMO_MES, PeriodoView.FiltroPeriodo.ESTE_MES,
                PeriodoView.FiltroPeriodo.ULTIMA_SEMANA, PeriodoView.FiltroPeriodo.ESTA_SEMANA,
                PeriodoView.FiltroPeriodo.HOJE);
        periodoView.setPeriodoDefault(PeriodoView.FiltroPeriodo.HOJE);
        // Clearing first keeps the previous period's figures off screen while the new one loads. A
        // cached period is redrawn at once by requestData.
        periodoView.setOnPeriodChangedListener(value -> {
            atualizarViews(null);
            requestData();
        });


        // First load, for the default period HOJE.
        atualizarViews(null);
        requestData();
    }



    /**
     * A cache hit draws at once and sends no request. Otherwise one request is sent for the
     * current period, and its callback may arrive after the user has picked another period.
     */
    public void requestData() {


        if (cache.containsKey(periodoView.getPeriodoAtual())) {
            atualizarViews(cache.get(periodoView.getPeriodoAtual()));
            return;
        }


        // Captured now because the selection may change before the callback runs, and the error
        // branch must compare against the period that was asked for.
        final PeriodoView.FiltroPeriodo periodoSolicitado = periodoView.getPeriodoAtual();
        ObterSaldoCreditosService svc = new ObterSaldoCreditosService(this, (mensagemRetorno, retorno) -> {
            boolean erro = true;
            if (retorno != null) {
                SaldoObj obj = (SaldoObj) retorno;
                if (obj.isSuccess()) {
                    erro = false;
                    // Stored under the period in the reply, not periodoSolicitado, so a later
                    // switch still finds it.
                    cache.put(obj.getPeriodo(), obj.getResponse());
                    // The views are updated with this response only if its period is still the
                    // selected one.
                    if (periodoView.getPeriodoAtual().isEqualTo(obj.getPeriodo())) {
                        atualizarViews(obj.getResponse());
                    }
                }
            }
            if (erro && periodoView.getPeriodoAtual().isEqualTo(periodoSolicitado)) {
                // On failure nothing is cached, so selecting the same period again retries the
                // request. A failure of a period no longer selected leaves the screen as it is.
                periodoView.setPeriodoDia(getString(R.string.indisponivel));
                if (!Util.ehVazio(mensagemRetorno)) {
                    Util.showMessageAviso(this, mensagemRetorno);
                }
            }
        });
        // The request carries only the driver id and the period.
        SaldoObj requestObj = new SaldoObj();
        requestObj.setTaxista_id(setupObj.getTaxistaID());
        requestObj.setPeriodo(periodoView.getPeriodoAtual());
        svc.enviar(requestObj);
    }

    /**
     * A null response means no data yet: the summary is hidden. The action row is hidden only
     * while the methods are unknown, so once shown it stays through later changes of period.
     */
    private void atualizarViews( SaldoObj.SaldoResponse response) {
        if (response == null) {
            layResumo.setVisibility(View.GONE);
            if (this.metodosRecargaSaque == null) {
                layAdicionarRetirar.setVisibility(View.GONE);
            }
            return;
        }
        layResumo.setVisibility(View.VISIBLE);
        // The current credit comes from the stored setup, not the reply, so it reads the same for
        // every period.
        txtCreditoAtualValue.setText(Util.formatarMoeda(setupObj.getSaldoCreditos(), configTaxistaObj.getSiglaMoeda()));

        txtTotalValue.setText(Util.formatarMoeda(response.getSaldo_periodo(),  configTaxistaObj.getSiglaMoeda()));
        txtSaldoAnteriorValue.setText(Util.formatarMoeda(response.getSaldo_anterior(), configTaxistaObj.getSiglaMoeda()));

        if (taxiObj.isAvisoCreditoSemCredito() || taxiObj.isAvisoCreditoAcionarRecarga()) {
            imgAvisoSaldo.setVisibility(View.VISIBLE);
        } else {
            imgAvisoSaldo.setVisibility(View.GONE);
        }

        // If either bound is empty the label is blanked. HOJE shows only the start date, and other
        // periods show start and end joined as "start - end".
        if (Util.ehVazio(response.getPeriodo_fim()) || Util.ehVazio(response.getPeriodo_inicio())) {
            periodoView.setPeriodoDia("");
        } else if (periodoView.getPeriodoAtual().isEqualTo(PeriodoView.FiltroPeriodo.HOJE)) {
            periodoView.setPeriodoDia(Util.getDataFormatadaAbrev(response.getPeriodo_inicio()));
        } else {
            periodoView.setPeriodoDia(String.format("%s - %s",
                    Util.getDataFormatadaAbrev(response.getPeriodo_inicio()),
                    Util.getDataFormatadaAbrev(response.getPeriodo_fim())));
        }

        atualizarListaResumo(response.getResumo());

        // The methods are set up only once. If a reply lacks them, the event is logged and the
        // field stays null, so the next reply tries again.
        if (this.metodosRecargaSaque == null) {
            if (response.getMetodoRecargaSaque() != null) {
                if (!Util.ehVazio(response.getJwt())) {
                    this.jwt = response.getJwt();
                }
                this.metodosRecargaSaque = response.getMetodoRecargaSaque();
                // Neither allowed hides the whole row. If only one is allowed, the other button
                // and the spacer between them are hidden. If both are allowed, the full row is
                // shown.
                if (!metodosRecargaSaque.getExibirRecarga() && !metodosRecargaSaque.getExibirSaque()) {
                    layAdicionarRetirar.setVisibility(View.GONE);
                } else if (!metodosRecargaSaque.getExibirSaque()) {
                    btnRetirarCredito.setVisibility(View.GONE);
                    layEspacamento.setVisibility(View.GONE);
                    layAdicionarRetirar.setVisibility(View.VISIBLE);
                } else if (!metodosRecargaSaque.getExibirRecarga()) {
                    btnAdicionarCredito.setVisibility(View.GONE);
                    layEspacamento.setVisibility(View.GONE);
                    layAdicionarRetirar.setVisibility(View.VISIBLE);
                } else {
                    layAdicionarRetirar.setVisibility(View.VISIBLE);
                }
            } else {
                CrashUtil.log("Retorno metodosRecargaSaque nulo.");
            }
        }
    }

    /**
     * Rebuilds the list from scratch, keeping the server's order. Entries flagged as category use
     * the item layout and the rest use the sub-item layout. An empty array leaves the list empty.
     */
    private void atualizarListaResumo(SaldoObj.SaldoResumoObj[] list) {
        mInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layListaResumo.removeAllViews();
        for (int x = 0; x < list.length; x++) {
            SaldoObj.SaldoResumoObj obj = list[x];
            if (obj.isCategoria()) {
                addSaldoResumoItem(obj);
            } else {
                addSaldoResumoSubItem(obj);
            }
        }
    }

    /**
     * Row for a category entry: the quantity column is hidden, and the info icon appears only when
     * the entry has a description for the tooltip sheet.
     */
    public void addSaldoResumoItem(SaldoObj.SaldoResumoObj item) {
        View view = mInflater.inflate(R.layout.list_resumo_item, layListaResumo, false);

        TextView txtQtd = view.findViewById(R.id.txtQtd);
        TextView txtLabel = view.findViewById(R.id.txtLabel);
        TextView txtValue = view.findViewById(R.id.txtValue);
        ImageView imgInfoTooltip = view.findViewById(R.id.imgInfoTooltip);

        imgInfoTooltip.setOnClickListener(v -> setupBottomSheet(item));

        imgInfoTooltip.setVisibility(Util.ehVazio(item.getDescricaoRubrica(this)) ? View.GONE:View.VISIBLE);

        txtQtd.setVisibility(View.GONE);
        txtLabel.setText(item.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(item.getSaldo(), configTaxistaObj.getSiglaMoeda()));

        layListaResumo.addView(view);
    }

    /**
     * Row for a non-category entry: the margin view is hidden, and the info icon follows the same
     * description rule as category rows.
     */
    public void addSaldoResumoSubItem(SaldoObj.SaldoResumoObj item) {
        View view = mInflater.inflate(R.layout.list_resumo_subitem, layListaResumo, false);

        ImageView imgInfoTooltip = view.findViewById(R.id.imgInfoTooltip);
        imgInfoTooltip.setOnClickListener(v -> setupBottomSheet(item));
        imgInfoTooltip.setVisibility(Util.ehVazio(item.getDescricaoRubrica(this)) ? View.GONE:View.VISIBLE);

        view.findViewById(R.id.viewMargin).setVisibility(View.GONE);

        TextView txtLabel = view.findViewById(R.id.txtLabel);
        TextView txtValue = view.findViewById(R.id.txtValue);

        txtLabel.setText(item.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(item.getSaldo(),  configTaxistaObj.getSiglaMoeda()));

        layListaResumo.addView(view);
    }

    /**
     * Fills the sheet with the entry's title, description and payment list, and shows it under the
     * same tag as the minimum-limit tooltip.
     */
    public void setupBottomSheet(SaldoObj.SaldoResumoObj item) {
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
        bottomSheetFragment.setTitulo(item.getTituloRubrica(this));
        bottomSheetFragment.setMensagem(item.getDescricaoRubrica(this));
        bottomSheetFragment.setTxtMensagemLista(item.getPagamentosRubrica(this));
        bottomSheetFragment.show(getSupportFragmentManager(), "BOTTOM_SHEET_FRAGMENT");
    }


    /**
     * When this activity is the task root there is nothing behind it, so the main driver screen is
     * started in a new task with the no-history flag before this one finishes. Otherwise finishing
     * alone returns to the previous screen.
     */
    public void back() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainTaxistaActivity.class);
            intent.putExtra("br.com.dravotro.drivermachine.MainTaxistaActivity", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
