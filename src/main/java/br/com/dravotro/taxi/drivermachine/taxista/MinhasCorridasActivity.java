/*
 * Lists the driver's finished rides for a month and year chosen with two spinners, grouped under
 * month-year headers. Each spinner change updates mes or ano and calls buscarCorridas, which sends
 * the request through HistoricoCorridasFinalizadasService. Its callback is posted through the
 * handler, refills lista and rebuilds the rows. Each row's tag is its index in lista, which the
 * click listener uses to open the detail screen with that ride. A flag blocks spinner events for
 * the first second after setup, and the back key goes to ConfiguracaoTaxistaActivity.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.FooterControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.dravotro.taxi.drivermachine.obj.json.HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.HistoricoCorridasFinalizadasService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MinhasCorridasActivity extends FooterControllerActivity implements AdapterView.OnItemSelectedListener {
	
	private TextView txtHeader;
	private Handler handler;
	private LayoutInflater mInflater;
	private Spinner spMes, spAno;
	private ArrayList<CorridaFinalizadaJson> lista;
	private String mes, ano;
	private HistoricoCorridasFinalizadasService service;
	/**
	 * While true, onItemSelected ignores spinner events; it is cleared by a delayed task in
	 * inicializarView.
	 */
	private boolean inicializando = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		this.handler = new Handler();
		this.mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setContentView(R.layout.minhas_corridas);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the service's progress indicator when the screen loses focus, so it does not
		// outlive the screen.
		if (this.service!=null)
			this.service.hideProgress();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void inicializarView() {
		super.inicializarView();
		
		this.spMes = (Spinner) findViewById(R.id.spMes);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.meses, android.R.layout.simple_spinner_item);
		this.spMes.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The month spinner is zero-based, so current month 3 selects position 2.
		int indexMes = Integer.valueOf(Util.getCurrentMonth())-1;
		this.spMes.setSelection(indexMes);
		
		this.spAno = (Spinner) findViewById(R.id.spAno);
		String ano = Util.getCurrentYear();
		int anoAtual = Integer.parseInt(ano);
		
		// Offers only the current year and the two before it: for anoAtual N the items are N, N-1,
		// N-2, with N selected by default.
		String arrayAno[] = {String.valueOf(anoAtual), String.valueOf(anoAtual-1), String.valueOf(anoAtual-2)};
		ArrayAdapter adapterAno = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayAno);
		adapterAno.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spAno.setAdapter(adapterAno);
		
		this.txtHeader = (TextView) findViewById(R.id.txtHeader);
		this.txtHeader.setText(Util.getDynamicString(this, R.string.historicoCorridas));
		Button btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setText(R.string.voltar);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);

		setMainButton(StatusMainButtonEnum.MAPA);
		this.ano = (String) this.spAno.getSelectedItem();
		// Position is turned back into a 1-based month number, the form the request expects.
		this.mes = String.valueOf(this.spMes.getSelectedItemPosition()+1);
		
		// Spinners can report a selection after listeners are attached; for 1000 ms all selection
		// events, user ones included, are dropped, so the explicit buscarCorridas call below does
		// the initial load.
		this.inicializando = true;
		this.spMes.setOnItemSelectedListener(this);
		this.spAno.setOnItemSelectedListener(this);
		
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inicializando = false;
			}
		}, 1000);
		
		buscarCorridas();
	}
	
	private void buscarCorridas() {
		this.lista = new ArrayList<CorridaFinalizadaJson>();
		
		this.service = new HistoricoCorridasFinalizadasService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				// Moves the result handling onto the thread whose looper the handler was created
				// on, which is where setContentView built it, before views are touched.
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean showMessageAviso = true;
						if (resposta!=null) {
							HistoricoCorridasFinalizadasObj hist = (HistoricoCorridasFinalizadasObj) resposta;
							// A non-null but unsuccessful response still empties the list and
							// redraws, which shows the empty message; a null response leaves the
							// screen untouched.
							lista.clear();
							if (hist.isSuccess()) {
								for (CorridaFinalizadaJson obj : hist.getResponse()) {
									lista.add(obj);
								}
								showMessageAviso = false;
							}
							preencherTela();
						}
						if (showMessageAviso && !Util.ehVazio(msgErro))
							Util.showMessageAviso(MinhasCorridasActivity.this, msgErro);
					}
				});				
			}
		});
		final FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
		final TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(this);
		
		// The request carries the FCM token, the taxista ID and the current mes and ano strings.
		HistoricoCorridasFinalizadasObj obj = new HistoricoCorridasFinalizadasObj(fcmConfigObj.getToken(), taxiSetupObj.getTaxistaID(), this.mes, this.ano);
		this.service.enviar(obj);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (this.inicializando)
			return;
		
		// The two spinners share this listener and are told apart by view id; the year spinner's
		// item is the year string itself.
		if (this.spMes.getId()==parent.getId()) {
			this.mes = String.valueOf(position+1);
		} else {
			this.ano = (String) parent.getItemAtPosition(position);
		}
		buscarCorridas();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		this.mes = "";
		this.ano = "";
	}
	
	private void preencherTela() {
		TextView txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		ViewGroup layHistorico = (ViewGroup) findViewById(R.id.layHistorico);
		layHistorico.removeAllViews();
		// An empty or missing list shows only the message, after the old rows have been cleared.
		if (this.lista==null || this.lista.size()<1) {
			txtMensagem.setVisibility(View.VISIBLE);
		} else {
			txtMensagem.setVisibility(View.GONE);
			View view;
			String mesano = "";
			int i = 0;
			for (CorridaFinalizadaJson c : this.lista) {
				// Rides with no request date are skipped. The counter i still advances, so each
				// tag stays equal to the ride's index in lista.
				if (!Util.ehVazio(c.getData_hora_solicitacao())) {
					// A new header is added whenever the first seven characters of the request
					// date change, so consecutive rides that share that prefix fall under one
					// header.
					if (!mesano.equals(c.getData_hora_solicitacao().substring(0, 7))) {
						mesano = c.getData_hora_solicitacao().substring(0, 7);
						mostrarMesAno(mesano, layHistorico);
					}
					
					view = this.mInflater.inflate(R.layout.minhas_corridas_row, layHistorico, false);
					// tag holds the item's position in lista
					view.setTag(i);
					view.setOnClickListener(clickListenerDetalhes);
					layHistorico.addView(alimentarView(c, view));
				}
				i++;
			}
			
		}
	}
	
	private void mostrarMesAno(String mesano, ViewGroup layHistorico) {
		View mesAnoView = mInflater.inflate(R.layout.mes_ano_row, layHistorico, false);
		TextView txtMesAno = (TextView) mesAnoView.findViewById(R.id.txtLabelMesAno);
		txtMesAno.setText(Util.formataMesAno(mesano));
		layHistorico.addView(mesAnoView);
	}
	
	private View alimentarView(CorridaFinalizadaJson historico, View view) {
		TextView txtDataHora = (TextView) view.findViewById(R.id.txtDataHora);
		txtDataHora.setText(Util.formataDiaMesHoraMinuto(historico.getData_hora_solicitacao()));
		TextView txtEndereco = (TextView) view.findViewById(R.id.txtEndereco);
		txtEndereco.setText(historico.getEndereco_partida());
		
		
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and tracked so onKeyUp can confirm it; repeats from a
		// held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Navigation happens only for a tracked, uncanceled back key, then the event still reaches
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
			back();
        }
        return super.onKeyUp(keyCode, event);
	}
	
	private void back(){
		Intent intent = new Intent(this, ConfiguracaoTaxistaActivity.class);
		// CLEAR_TOP brings an existing ConfiguracaoTaxistaActivity to the front and removes any
		// activities above it in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void doHistoricoPressed() {}
	
	private View.OnClickListener clickListenerDetalhes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(MinhasCorridasActivity.this, MinhasCorridasDetalhesActivity.class);
			int posicao = (Integer) v.getTag();
			// Guards against a tag pointing past a list that was replaced with a shorter one after
			// this row was built.
			if (posicao >= lista.size())
				return;
			it.putExtra(Intent.EXTRA_INTENT, lista.get(posicao));
			startActivity(it);
		}
	};

}
