/*
 * Shows a driver's credit statement in one of two layouts, chosen by usarReskin. In the older
 * layout, inicializarView sends one unpaged statement request and hands the result to
 * ExtratoAdapter. In the reskin layout it requests the balance first. A successful balance
 * response reaches atualizarView, which builds ExtratoEntregaAdapter, attaches a scroll listener
 * and asks for the statement in pages of 25. updateLista appends each page and keeps every item
 * received in the extrato field. The period comes from an intent extra, and each layout has its
 * own default.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.FooterControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.ObterExtratoCreditosQuantidadeService;
import br.com.dravotro.taxi.drivermachine.servico.ObterExtratoCreditosService;
import br.com.dravotro.taxi.drivermachine.servico.ObterSaldoCreditosService;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.ExtratoAdapter;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.ExtratoEntregaAdapter;
import br.com.dravotro.taxi.drivermachine.util.PeriodoView;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.Map;

public class ExtratoActivity extends FooterControllerActivity {
	RecyclerView recyclerExtrato;
	ExtratoAdapter adapter;
	ExtratoEntregaAdapter adapterEntrega;

	ObterExtratoCreditosService service;
	ObterExtratoCreditosQuantidadeService serviceQuantidade;
	/**
	 * Adapter offset of the last page requested. A value of -1 means no page is blocked, so any
	 * offset may be requested, including one whose request failed.
	 */
	private int ultimaPosicaoSolicitada = -1;
	private String creditos;
	private Map<PeriodoView.FiltroPeriodo, SaldoObj.SaldoResponse> cache;
	/**
	 * Key of the extra holding the period's sigla. Both init paths read it.
	 */
	public static final String INTENT_PERIODO = "EXTRATO_ACTIVITY_PERIODO";
	private PeriodoView.FiltroPeriodo periodo;
	/**
	 * Grows by concatenation in updateLista and is used to decide whether to show the empty-state
	 * view.
	 */
	private ObterExtratoObj.ExtratoItem[] extrato;
	private ImageView btnBack;
	/**
	 * Filled from the balance response and forwarded to GestaoCreditosActivity when a button is
	 * clicked; null until a non-null response arrives.
	 */
	private SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;
	private String jwt;

	/**
	 * Cria  tela de extrato
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean usarReskin() {
		// The same flag picks the layout, the init path and the adapter branch in updateLista, so
		// it must not change while the activity lives.
		return configTaxistaObj.isUsarReskinEstatisticasExtrato();
	}

	/**
	 * Seta o layout desta ativity.
	 */
	@Override
	protected void setContentView() {
		super.setContentView();
		// Uses the same flag as inicializarView, so the views looked up there come from the layout
		// inflated here.
		if (usarReskin()) {
			setContentViewEntregas();
		} else {
			setContentViewMultioperacaoCorridas();
		}
	}

	@Override
	protected void setContentViewMultioperacaoCorridas() {
		super.setContentViewMultioperacaoCorridas();
		setContentView(R.layout.activity_extrato);
	}

	@Override
	protected void setContentViewEntregas() {
		super.setContentViewEntregas();
		setContentView(R.layout.activity_extrato_entrega);
	}

	/**
	 * Insantencia os componentes da view
	 */
	@Override
	protected void inicializarView() {
		super.inicializarView();
		((TextView) findViewById(R.id.txtHeader)).setText(getString(R.string.creditos));
		recyclerExtrato = (RecyclerView) findViewById(R.id.recyclerExtrato);
		recyclerExtrato.setLayoutManager(new LinearLayoutManager(this));
		if (usarReskin()) {
			inicializarViewEntregas();
		} else {
			inicializarViewMultioperacaoCorridas();
		}
	}

	@Override
	protected void inicializarViewMultioperacaoCorridas() {
		super.inicializarViewMultioperacaoCorridas();
		// With no extras at all, periodo stays null. The ESTE_MES default applies only when extras
		// exist but lack this key.
		if(getIntent().getExtras() != null){
			periodo = PeriodoView.FiltroPeriodo.getFiltroPeriodoFromSigla(getIntent().getExtras().getString(INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTE_MES.getSigla()));
		}

		Button btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setText(R.string.voltar);
		btnBack.setOnClickListener(view -> finish());

		View btnCont = findViewById(R.id.btnContinueHeader);
		btnCont.setVisibility(View.GONE);

		DividerItemDecoration divider = new DividerItemDecoration(recyclerExtrato.getContext(), DividerItemDecoration.VERTICAL);
		divider.setDrawable(getDrawable(R.drawable.list_divider));
		recyclerExtrato.addItemDecoration(divider);
		// Starts with no data; updateLista fills it once the single statement request answers.
		adapter = new ExtratoAdapter(this, null);
		recyclerExtrato.setAdapter(adapter);

		// Older layout: the whole period in one unpaged request.
		carregarExtrato();
	}

	@Override
	protected void inicializarViewEntregas() {
		super.inicializarViewEntregas();
		// The progress bar is hidden again at the end of this method.
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		Util.infinteStatusBar(this, false, R.color.gradient_dark_blue_start);
		if(getIntent().getExtras() != null){
			// This layout defaults to ESTA_SEMANA, while the older one defaults to ESTE_MES.
			periodo = PeriodoView.FiltroPeriodo.getFiltroPeriodoFromSigla(getIntent().getExtras().getString(INTENT_PERIODO, PeriodoView.FiltroPeriodo.ESTA_SEMANA.getSigla()));
		}

		// The locally stored balance, formatted with the configured currency sigla and passed to
		// the adapter's header row.
		creditos = Util.formatarMoeda(taxiObj.getSaldoCreditos(), configTaxistaObj.getSiglaMoeda());

		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener((v) -> {
			ExtratoActivity.this.onBackPressed();
		});

		// The statement is requested only from atualizarView, after a successful balance response,
		// because adapterEntrega is created there.
		carregarSaldo();

		findViewById(R.id.progressBar).setVisibility(View.GONE);
	}

	/**
	 * Faz o request para buscar os dados de extrato
	 *
	 */
	private void carregarExtrato() {
		// Created lazily on the first call and reused afterwards.
		if(service == null) {
			service = new ObterExtratoCreditosService(this, (msgRetorno, servicoObj) -> {
				boolean ocorreuErro = true;
				if (servicoObj != null) {
					ObterExtratoObj obterExtratoObjResult = (ObterExtratoObj) servicoObj;
					if (obterExtratoObjResult.isSuccess()) {
						ocorreuErro = false;
						updateLista(obterExtratoObjResult.getResponse().getExtrato());
					}
				}
				if (ocorreuErro && !Util.ehVazio(msgRetorno)) {
					Util.showMessageAviso(ExtratoActivity.this, msgRetorno);
				}
			});
		}

		// The request carries the driver id, the FCM token as user_id, and the period.
		ObterExtratoObj obterExtratoObj = new ObterExtratoObj();
		obterExtratoObj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
		obterExtratoObj.setUser_id(FcmConfigObj.carregar(this).getToken());
		obterExtratoObj.setPeriodo(periodo);
		service.enviar(obterExtratoObj);
	}

	/**
	 * Paged variant: posicaoPartida is the offset into the statement and quantidade is the page
	 * size.
	 */
	private void carregarExtrato(int posicaoPartida, int quantidade) {
		if(serviceQuantidade == null) {
			serviceQuantidade = new ObterExtratoCreditosQuantidadeService(this, (msgRetorno, servicoObj) -> {
				boolean ocorreuErro = true;
				if (servicoObj != null) {
					ObterExtratoObj obterExtratoObjResult = (ObterExtratoObj) servicoObj;
					if (obterExtratoObjResult.isSuccess()) {
						ocorreuErro = false;
						updateLista(obterExtratoObjResult.getResponse().getExtrato());
					}
				}
				// Resetting on failure lets the scroll listener ask for the same offset again.
				if (ocorreuErro) {
					ultimaPosicaoSolicitada = -1;
				}
				if (ocorreuErro && !Util.ehVazio(msgRetorno)) {
					Util.showMessageAviso(ExtratoActivity.this, msgRetorno);
				}
			});
		}

		ObterExtratoObj obterExtratoObj = new ObterExtratoObj();
		obterExtratoObj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
		obterExtratoObj.setUser_id(FcmConfigObj.carregar(this).getToken());
		obterExtratoObj.setPeriodo(periodo);
		obterExtratoObj.setPosicao_partida(posicaoPartida);
		obterExtratoObj.setQtd(quantidade);
		serviceQuantidade.enviar(obterExtratoObj);
	}

	@Override
	protected void onResume() {
        super.onResume();
    }

	/**
	 * Faz o update da lista de extrato conforme a resposta
	 *
	 * @param extratoResp lista vinda do request
	 */
	private void updateLista(ObterExtratoObj.ExtratoItem[] extratoResp){
		// The first non-empty response becomes the list; later responses are appended to it.
		if(extrato != null && extrato.length > 0) {
			extrato = ArrayUtils.concat(extrato, extratoResp);
		} else {
			extrato = extratoResp;
		}

		// The empty-state view is only ever made visible here, never hidden again.
		if(extrato == null || extrato.length == 0){
			findViewById(R.id.layExtratoVazio).setVisibility(View.VISIBLE);
		}

		// In this branch adapterEntrega already exists, because paged requests start only after
		// atualizarView creates it.
		if (usarReskin()) {
			if (adapterEntrega.getItemCount() > 0) {
				// Later pages are inserted after the existing rows, starting at the current count.
				adapterEntrega.addListItem(extratoResp, adapterEntrega.getItemCount());
			} else {
				// First page: a blank ExtratoItem is put at position 0 as the header row. With 25
				// items, the adapter count becomes 26.
				ObterExtratoObj.ExtratoItem item = new ObterExtratoObj.ExtratoItem();
				ObterExtratoObj.ExtratoItem[] heads = {item};
				ObterExtratoObj.ExtratoItem[] aux = ArrayUtils.concat(heads, extratoResp);
				adapterEntrega.setDados(aux);
				adapterEntrega.notifyDataSetChanged();
			}
		} else {
			// Older layout: the single response replaces the adapter's data.
			adapter.setDados(extratoResp);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Faz chamada ao serviço de cŕeditos para carregar o saldo
	 */
	public void carregarSaldo(){
		// A new service is built on every call, unlike the lazily reused statement services.
		ObterSaldoCreditosService obterSaldoCreditosService = new ObterSaldoCreditosService(this, (msgRetorno, servicoObj) -> {
			boolean ocorreuErro = true;
            if(servicoObj != null){
                SaldoObj saldoObj = (SaldoObj) servicoObj;
                if(saldoObj.isSuccess()){
                    ocorreuErro = false;
                    atualizarView(saldoObj.getResponse());
                }
            }
            if(ocorreuErro && !Util.ehVazio(msgRetorno)){
                Util.showMessageAviso(ExtratoActivity.this, msgRetorno);
            }
		});

		SaldoObj saldoObj = new SaldoObj();
		saldoObj.setTaxista_id(TaxiSetupObj.carregar(this).getTaxistaID());
		// The balance request carries the driver id and period, but no FCM token.
		saldoObj.setPeriodo(periodo);
		obterSaldoCreditosService.enviar(saldoObj);
	}

	/**
	 * Atualiza view conforme o resultado do saldo
	 */
	private void atualizarView(SaldoObj.SaldoResponse saldoResponse){
		// A null response keeps the previous methods and jwt, which are null on the first call.
		if(saldoResponse != null) {
			metodosRecargaSaque = saldoResponse.getMetodoRecargaSaque();
			jwt = saldoResponse.getJwt();
		}
		// The adapter is rebuilt and reattached each time a balance succeeds, and a new scroll
		// listener is added each time.
		adapterEntrega = new ExtratoEntregaAdapter(ExtratoActivity.this, creditos, metodosRecargaSaque, getSupportFragmentManager());
		adapterEntrega.setOnClickListener((view) -> {
			Intent gestaCreditos = new Intent(ExtratoActivity.this, GestaoCreditosActivity.class);
			// clAdicionar opens a top-up and clRetirar a withdrawal; any other clicked view opens
			// the screen without an operation-type extra.
			if(view.getId() == R.id.clAdicionar) {
				gestaCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", GestaoCreditosActivity.TIPO_OPERACAO_RECARGA);
			} else if (view.getId() == R.id.clRetirar) {
				gestaCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO", GestaoCreditosActivity.TIPO_OPERACAO_SAQUE);
			}

			gestaCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_METODOS", metodosRecargaSaque);
			gestaCreditos.putExtra("GESTAO_CREDITOS_ACTIVITY_JWT", jwt);

			ExtratoActivity.this.startActivity(gestaCreditos);
		});
		recyclerExtrato.setAdapter(adapterEntrega);

		recyclerExtrato.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Carrega a próxima página quando o último item fica totalmente visível
				int totalItemCount = ((LinearLayoutManager)recyclerExtrato.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1;

				// This fires on every scroll callback while the end stays visible, so each
				// offset is requested only once, until a failed request lets it be asked again.
				if (adapterEntrega.getItemCount() == totalItemCount && adapterEntrega.getItemCount() - 1 != ultimaPosicaoSolicitada) {
					ultimaPosicaoSolicitada = adapterEntrega.getItemCount() - 1;
					// The offset is the adapter count less the header row: with one header and
					// 25 items, the next request starts at 25.
					carregarExtrato(adapterEntrega.getItemCount() - 1, 25);
				}
			}
		});

		// First page: offset 0, 25 items. Later pages come from the scroll listener.
		carregarExtrato(0, 25);
	}
}
