/*
 * Shows one "what's new" item chosen by an integer id from the launching intent, with a greeting
 * that depends on the app variant. Closing the screen records that item as seen in private shared
 * preferences. The screen finishes at once when no extras were passed.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.dravotro.taxi.drivermachine.util.Util;

import com.bumptech.glide.Glide;

public class TelaNovidadeActivity extends FragmentActivity {
	
	public static final int QTD_NOVIDADES = 1;
	public static final String INTENT_TELA_NOVIDADES = "id";
	/**
	 * Prefix of the preference key that marks an item as seen, e.g. id 0 is stored as "NOVIDADE_0"
	 * with value 1.
	 */
	public static final String NOVIDADE_PREFIX = "NOVIDADE_";
	private TextView txtVocativo;
	private TextView txtTituloMudanca;
	private TextView txtDescricaoMudanca;
	private ImageView imgNovidade;
	private Button btnFechar;
	
	private boolean ehDriver;	
	private boolean ehMototaxi;	
	private boolean ehEntrega;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_novidade);
		
		txtVocativo = findViewById(R.id.txtVocativo);
		txtTituloMudanca = findViewById(R.id.txtTituloMudanca);
		txtDescricaoMudanca = findViewById(R.id.txtDescricaoMudanca);
		imgNovidade = findViewById(R.id.imgNovidade);
		btnFechar = findViewById(R.id.btnFechar);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) {
			this.finish();
			return;
		}
		
		this.ehDriver = Util.isTaxiExecutivo(this);
		this.ehMototaxi = Util.isMotoTaxi(this);	
		this.ehEntrega = Util.isEntrega(this);
		
		// getInt yields 0 when the extra is missing, which selects the only item handled below.
		final int id = bundle.getInt(INTENT_TELA_NOVIDADES);
		// Built after the variant flags are set because the inner class reads them to choose the
		// image.
		final FindNovidade mudanca = new FindNovidade(id);
		
		//Seta o vocativo
		if(ehDriver) txtVocativo.setText(R.string.ei_motorista);
		else if(ehEntrega) txtVocativo.setText(R.string.ei_entregador);
		else if(ehMototaxi) txtVocativo.setText(R.string.ei_mototaxista);
		else txtVocativo.setText(R.string.ei_taxista);
		
		txtTituloMudanca.setText(mudanca.tituloNovidade);
		txtDescricaoMudanca.setText(mudanca.descNovidade);
		Glide.with(TelaNovidadeActivity.this).load(mudanca.imagemNovidade).into(imgNovidade);
		
		final SharedPreferences pref = getSharedPreferences("SHARED_PREFS_TELA_NOVIDADE", Context.MODE_PRIVATE);
		btnFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the seen flag is stored before the screen
				// finishes.
				pref.edit().putInt(NOVIDADE_PREFIX+id,1).commit();
				finish();
			}
		});
		
	}
	
	/**
	 * Maps an id to title, description and image resources; only id 0 is handled, so for any other
	 * id all three fields stay 0.
	 */
	private class FindNovidade {
		
		private static final int ID_NOVO_STATUS = 0;
		
		public int tituloNovidade;
		public int descNovidade;
		public int imagemNovidade;		
		
		public FindNovidade(int idNovidade) {
			switch(idNovidade) {
				case ID_NOVO_STATUS:
					this.tituloNovidade = R.string.titulo_novidade_novo_status;
					this.descNovidade = R.string.descricao_novidade_novo_status;
					if(ehDriver || ehMototaxi || ehEntrega) this.imagemNovidade = R.drawable.gif_novo_status_motorista;
					else this.imagemNovidade = R.drawable.gif_novo_status_taxista;
					break;
			}
		
		}
		
	}
	
}
