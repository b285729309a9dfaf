/*
 * Shows the driver's earnings for one of five periods, from today up to last month, as totals plus
 * a breakdown list. Changing the period clears the figures and calls requestData, which either
 * redraws from a per-period cache or sends a request through ObterSaldoGanhosService. The callback
 * caches each successful response by period but redraws only if that period is still selected.
 * atualizarViews fills the totals and date range, then rebuilds the breakdown, where category rows
 * and sub-item rows get different layouts and a tooltip opens a bottom sheet with the item's
 * description. The cache and setup objects created in setContentView must exist before requestData
 * runs.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.FooterControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.MchPayRubricaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.ObterSaldoGanhosService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.widget.BottomSheetFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MeusGanhosActivity extends FooterControllerActivity {
    /**
     * Intent extra holding a period sigla; when the extras bundle is missing, or lacks this key,
     * the screen opens on HOJE.
     */
    public static final String INTENT_PERIODO = "MEUS_GANHOS_PERIODO";

    private ObterSaldoGanhosService service;

    // top only
    private ImageView btnBack;

    // botoes
    Button btnHistorico, btnSaldoCartao;


    PeriodoView periodoView;
    View layResumo, layGanhosTotal, layCorridasTotal, layCorridasDia, layCards;

    LinearLayout layListaResumo;
    LayoutInflater mInflater;
    TextView txtGanhosLabel, txtGanhosValue, txtCorridasLabel, txtCorridasValue, txtTotalLabel, txtTotalValue;
    TaxiSetupObj setupObj;
    ConfiguracaoTaxistaSetupObj configTaxistaObj;
    /**
     * Responses keyed by period, filled only on success and never cleared or expired while the
     * activity lives, so revisiting a period makes no new request.
     */
    Map<PeriodoView.FiltroPeriodo, SaldoObj.SaldoResponse> cache;
    Handler handler;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void setContentView() {
        super.setContentView();
        // Setup and configuration are loaded before the layout is set, since the views and
        // callbacks read the taxista ID and currency code from them.
        this.handler = new Handler();
        this.setupObj = TaxiSetupObj.carregar(this);
        this.configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(this);
        this.cache = new HashMap<>();
        this.setContentView(R.layout.activity_ganhos);
    }

    @Override protected void inicializarView() {
        super.inicializarView();
        this.periodoView = findViewById(R.id.periodoView);
        this.periodoView.setPeriodos(
            PeriodoView.FiltroPeriodo.ULTIMO_MES,
            PeriodoView.FiltroPeriodo.ESTE_MES,
            PeriodoView.FiltroPeriodo.ULTIMA_SEMANA,
            PeriodoView.FiltroPeriodo.ESTA_SEMANA,
            PeriodoView.FiltroPeriodo.HOJE
        );
        this.periodoView.setOnPeriodChangedListener(new PeriodoView.OnPeriodChangedListener() {
            @Override public void onPeriodChangedListener(PeriodoView.FiltroPeriodo periodo) {
                // Clears the figures first, so the previous period's numbers are not shown while
                // the new period loads.
                MeusGanhosActivity.this.atualizarViews(null);
                MeusGanhosActivity.this.requestData();
            }
        });
        // cards
        this.layCorridasDia = findViewById(R.id.layCorridasDia);
        this.layCards = findViewById(R.id.layCards);

        this.layGanhosTotal = findViewById(R.id.layGanhosTotal);
        this.layCorridasTotal = findViewById(R.id.layCorridasTotal);
        this.layResumo = findViewById(R.id.layResumo);
        this.layListaResumo = findViewById(R.id.layListaResumo);

        this.txtGanhosLabel = findViewById(R.id.txtGanhosLabel);
        this.txtGanhosValue = findViewById(R.id.txtGanhosValue);

        this.txtCorridasLabel = findViewById(R.id.txtCorridasLabel);
        this.txtCorridasValue = findViewById(R.id.txtCorridasValue);

        this.txtTotalLabel = findViewById(R.id.txtTotalLabel);
        this.txtTotalValue = findViewById(R.id.txtTotalValue);

        this.layResumo = findViewById(R.id.layResumo);
        this.layCorridasDia = findViewById(R.id.layCorridasDia);

        if(getIntent().getExtras() != null) {
            // The sigla is mapped back to a period by PeriodoView; the default applies when the
            // extras exist but have no INTENT_PERIODO.
            String periodId = getIntent().getExtras().getString(INTENT_PERIODO, PeriodoView.FiltroPeriodo.HOJE.getSigla());
            this.periodoView.setPeriodoAtual(this.periodoView.getFiltroPeriodoFromSigla(periodId));
        } else {
            this.periodoView.setPeriodoAtual(PeriodoView.FiltroPeriodo.HOJE);
        }

        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.meusGanhos);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        Button btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.voltar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // botoes
        btnHistorico = (Button) findViewById(R.id.btnHistorico);
        btnHistorico.setText(Util.getDynamicString(this, R.string.historicoCorridas));
        btnHistorico.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // historico de corridas
                Intent i = new Intent(MeusGanhosActivity.this, MinhasCorridasActivity.class);
                startActivity(i);
            }
        });
        btnSaldoCartao = (Button) findViewById(R.id.btnSaldoCartao);

        txtCorridasLabel.setText(Util.getDynamicString(this, R.string.corridas));
    }


    public void requestData() {
        // A cache hit redraws at once and returns without contacting the service.
        if (this.cache.containsKey(this.periodoView.getPeriodoAtual())) {
            atualizarViews(this.cache.get(this.periodoView.getPeriodoAtual()));
            return;
        }
        // Captured before the asynchronous call so the callback can tell whether the user switched
        // periods while waiting.
        final PeriodoView.FiltroPeriodo periodoSolicitado = this.periodoView.getPeriodoAtual();
        this.service = new ObterSaldoGanhosService(this, new ICallback() {
            @Override public void callback(String msgErro, Serializable resposta) {
                // For example, if ESTE_MES was requested and the user then picked HOJE, this is
                // false: the result is still cached, but the screen is left alone.
                boolean periodoAindaSelecionado = MeusGanhosActivity.this.periodoView.getPeriodoAtual().isEqualTo(periodoSolicitado);
                // Stays true for a null response or an unsuccessful one, which selects the
                // "unavailable" handling below.
                boolean manterMensagemZerada = true;
                if (resposta != null) {
                    SaldoObj obj = (SaldoObj) resposta;
                    if (obj.isSuccess()) {
                        // Stored under the period carried by the response object, not under
                        // periodoSolicitado.
                        MeusGanhosActivity.this.cache.put(obj.getPeriodo(), obj.getResponse());
                        if (periodoAindaSelecionado)
                            MeusGanhosActivity.this.atualizarViews(obj.getResponse());
                        manterMensagemZerada = false;
                    }
                }
                // Failure changes the screen only if the requested period is still selected; the
                // period label then reads "unavailable", and a warning appears only when an error
                // text was given.
                if (manterMensagemZerada && periodoAindaSelecionado) {
                    MeusGanhosActivity.this.periodoView.setPeriodoDia(MeusGanhosActivity.this.getString(R.string.indisponivel));
                    if (!Util.ehVazio(msgErro))
                        Util.showMessageAviso(MeusGanhosActivity.this, msgErro);
                }
            }
        });
        SaldoObj solicitar = new SaldoObj();
        solicitar.setTaxista_id(this.setupObj.getTaxistaID());
        solicitar.setPeriodo(this.periodoView.getPeriodoAtual());
        this.service.enviar(solicitar);
    }

    /**
     * A null response is the loading or empty state: the summary is hidden and both values show a
     * dash.
     */
    private void atualizarViews(SaldoObj.SaldoResponse response) {
        if (response == null) {
            this.layResumo.setVisibility(View.GONE);
            this.txtGanhosValue.setText("–");
            this.txtCorridasValue.setText("–");
        } else {
            this.layResumo.setVisibility(View.VISIBLE);
            // Both the earnings card and the summary total show the same period balance, formatted
            // with the driver's currency code.
            this.txtGanhosValue.setText(Util.formatarMoeda(response.getSaldo_periodo(), this.configTaxistaObj.getSiglaMoeda()));
            this.txtTotalValue.setText(Util.formatarMoeda(response.getSaldo_periodo(), this.configTaxistaObj.getSiglaMoeda()));
            // The date range is shown only when both ends are present; HOJE shows the start date
            // alone, any other period shows "start - end", and otherwise the label is blanked.
            if (!Util.ehVazio(response.getPeriodo_fim()) && !Util.ehVazio(response.getPeriodo_inicio())) {
                if (this.periodoView.getPeriodoAtual().isEqualTo(PeriodoView.FiltroPeriodo.HOJE))
                    this.periodoView.setPeriodoDia(Util.getDataFormatadaAbrev(response.getPeriodo_inicio()));
                else
                    this.periodoView.setPeriodoDia(String.format("%s - %s", Util.getDataFormatadaAbrev(response.getPeriodo_inicio()), Util.getDataFormatadaAbrev(response.getPeriodo_fim())));
            } else
                this.periodoView.setPeriodoDia("");

            this.txtCorridasValue.setText(String.format("%d", response.getQuantidade()));
            // atualiza a lista de resumo
            atualizarListaResumo(response.getResumo());
        }
    }

    /**
     * Rebuilds the breakdown from scratch on each call, so repeated updates never stack rows. It
     * also sets mInflater, which every add method below relies on.
     */
    private void atualizarListaResumo(SaldoObj.SaldoResumoObj[] resumo) {
        this.mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layListaResumo.removeAllViews();
        SaldoObj.SaldoResumoObj resumoItem;
        for (int i = 0; i < resumo.length; i++) {
            resumoItem = resumo[i];
            // Category entries get the larger row with a quantity; all other entries get the
            // sub-item row.
            if (resumoItem.isCategoria()) {
                addSaldoResumoItem(resumoItem);
            } else {
                addSaldoResumoSubItem(resumoItem);
            }
        }
    }

    /**
     * Inflates without attaching (false) so the row takes its layout params from the list, then
     * adds it explicitly at the end.
     */
    public void addSaldoResumoItem(SaldoObj.SaldoResumoObj saldoResumo) {
        View view = mInflater.inflate(R.layout.list_resumo_item, this.layListaResumo, false);
        TextView txtQtd = view.findViewById(R.id.txtQtd);
        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
        TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
        ImageView imgInfoTooltip = view.findViewById(R.id.imgInfoTooltip);
        imgInfoTooltip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setupBottomSheet(saldoResumo);
            }
        });
        // The info icon appears only when the item has a description text to show.
        imgInfoTooltip.setVisibility(Util.ehVazio(saldoResumo.getDescricaoRubrica(this)) ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the quantity's space, so rows with and without a count
        // keep the same layout.
        txtQtd.setVisibility(saldoResumo.temQuantidade() ? View.VISIBLE : View.INVISIBLE);
        txtQtd.setText(String.format("%d", saldoResumo.getQuantidade()));
        // RUBRICA_TAXA_CENTRAL takes its label from a dynamic string resource instead of the
        // item's own title.
        if (saldoResumo.getRubricaEnum() == MchPayRubricaEnum.RUBRICA_TAXA_CENTRAL)
            txtLabel.setText(Util.getDynamicString(this, R.string.rubrica_taxa_central_ganhos));
        else
            txtLabel.setText(saldoResumo.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(saldoResumo.getSaldo(), this.configTaxistaObj.getSiglaMoeda()));
        this.layListaResumo.addView(view);
    }

    /**
     * Same as a category row but uses the delivery layout, with no quantity and no tooltip.
     */
    public void addSaldoResumoItemEntrega(SaldoObj.SaldoResumoObj saldoResumo) {
        View view = mInflater.inflate(R.layout.list_resumo_item_entrega, this.layListaResumo, false);
        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
        TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
        if (saldoResumo.getRubricaEnum() == MchPayRubricaEnum.RUBRICA_TAXA_CENTRAL)
            txtLabel.setText(Util.getDynamicString(this, R.string.rubrica_taxa_central_ganhos));
        else
            txtLabel.setText(saldoResumo.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(saldoResumo.getSaldo(), this.configTaxistaObj.getSiglaMoeda()));
        this.layListaResumo.addView(view);
    }

    /**
     * Sub-item row: tooltip and balance, with the item's own title even for RUBRICA_TAXA_CENTRAL.
     */
    public void addSaldoResumoSubItem(SaldoObj.SaldoResumoObj saldoResumoObj) {
        View view = mInflater.inflate(R.layout.list_resumo_subitem, this.layListaResumo, false);
        ImageView imgInfoTooltip = view.findViewById(R.id.imgInfoTooltip);
        imgInfoTooltip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setupBottomSheet(saldoResumoObj);
            }
        });
        imgInfoTooltip.setVisibility(Util.ehVazio(saldoResumoObj.getDescricaoRubrica(this)) ? View.GONE : View.VISIBLE);
        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
        TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
        txtLabel.setText(saldoResumoObj.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(saldoResumoObj.getSaldo(), this.configTaxistaObj.getSiglaMoeda()));
        this.layListaResumo.addView(view);
    }

    public void addSaldoResumoSubItemEntrega(SaldoObj.SaldoResumoObj saldoResumoObj) {
        View view = mInflater.inflate(R.layout.list_resumo_subitem_entrega, this.layListaResumo, false);
        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
        TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
        txtLabel.setText(saldoResumoObj.getTituloRubrica(this));
        txtValue.setText(Util.formatarMoeda(saldoResumoObj.getSaldo(), this.configTaxistaObj.getSiglaMoeda()));
        this.layListaResumo.addView(view);
    }

    /**
     * Opens a bottom sheet titled with the item's title. For RUBRICA_TAXA_CENTRAL the message is a
     * fixed dynamic string, not the item's description.
     */
    public void setupBottomSheet(final SaldoObj.SaldoResumoObj saldoResumoObj) {
        BottomSheetFragment mBottomSheetFragment = new BottomSheetFragment();
        mBottomSheetFragment.setTitulo(saldoResumoObj.getTituloRubrica(this));
        if (saldoResumoObj.getRubricaEnum() == MchPayRubricaEnum.RUBRICA_TAXA_CENTRAL)
            mBottomSheetFragment.setMensagem(Util.getDynamicString(this, R.string.rubrica_taxa_central_descricao_ganhos));
        else
            mBottomSheetFragment.setMensagem(saldoResumoObj.getDescricaoRubrica(this));
        mBottomSheetFragment.show(getSupportFragmentManager(), "BOTTOM_SHEET_FRAGMENT");
    }

}
