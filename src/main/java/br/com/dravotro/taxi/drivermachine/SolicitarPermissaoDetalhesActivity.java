/*
 * Explains why the app needs location access and asks the user to grant it, returning RESULT_OK to
 * the caller once all requested location permissions are granted and RESULT_CANCELED when the user
 * backs out or no permission type was passed. onCreate reads the permission type from the
 * launching intent and fills a numbered list of reasons. The button calls
 * requestLocationPermission, whose answer arrives in onRequestPermissionsResult. A denial that
 * arrives very quickly sends the user to the app's system settings page, and onActivityResult
 * checks the permissions again on return. Any other denial only shows a toast and leaves the
 * screen open.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class SolicitarPermissaoDetalhesActivity extends br.com.dravotro.taxi.drivermachine.BaseFragmentActivity {


	TextView txtTitle;
	TextView txtMessage;
	ImageView imgMessage;
	Button btnPermitir;
	TextView txtHeader;
	ImageButton btnBack;
	/**
	 * Read from the launching intent; 0, which is also the default when the extra is absent, makes
	 * onCreate close the screen as canceled.
	 */
	public int tipoPermissao = 0;
	LinearLayout layItemList;
	TextView txtSaibaMais;
	/**
	 * Title and description pairs, one per numbered row; filled in onCreate because getString
	 * needs the activity's resources, which a field initializer would not have yet.
	 */
	private String[][] DESCRICAO_LOCALIZACAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitar_permissao_detalhes);
		
		DESCRICAO_LOCALIZACAO = new String[][]{		
				{getString(R.string.localizacao_segundo_plano),getString(R.string.localizacao_segundo_plano_descricao)},
				{getString(R.string.localizacao_monitoramento),Util.getDynamicString(this,R.string.localizacao_monitoramento_descricao)},
				{getString(R.string.localizacao_logado),getString(R.string.localizacao_logado_descricao)}
				};
				
			    
		if(getIntent().getExtras() != null) {
			tipoPermissao = getIntent().getExtras().getInt(br.com.dravotro.taxi.drivermachine.SolicitarPermissaoActivity.INTENT_TIPO_PERMISSAO,0);
		}
		
		// Returns before any view lookup, so no listener is set up when no type was given.
		if(tipoPermissao == 0)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		txtHeader = findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.detalhes);

		txtMessage = findViewById(R.id.txtMessage);
		
	
		
		btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		btnPermitir = findViewById(R.id.btnPermitir);
		btnPermitir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				requestLocationPermission();
			}
		});
	
		layItemList = findViewById(R.id.layItemList);
		preencherItemList();

	}
	
	/**
	 * Clears the container before adding rows, so a repeated call does not duplicate them; only
	 * the location type has rows, and any other nonzero type leaves the list empty.
	 */
	private void preencherItemList() {
		layItemList.removeAllViews();
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(tipoPermissao == br.com.dravotro.taxi.drivermachine.SolicitarPermissaoActivity.TIPO_PERMISSAO_LOCALIZACAO) {
			
			for( int i = 0 ; i < DESCRICAO_LOCALIZACAO.length ; i++) {


				View child = li.inflate(R.layout.detalhe_permissao_row, null);
				
				TextView txtTitulo = (TextView) child.findViewById(R.id.txtItemTitulo);
				txtTitulo.setText(DESCRICAO_LOCALIZACAO[i][0]);

				TextView txtDescricao = (TextView) child.findViewById(R.id.txtItemDescricao);
				txtDescricao.setText(DESCRICAO_LOCALIZACAO[i][1]);

				TextView txtNumero = child.findViewById(R.id.txtItemNumero);
				// Rows are numbered from 1: index 0 shows "1" and index 2 shows "3".
				txtNumero.setText(String.format("%d",i+1));

				layItemList.addView(child);
				
			}
 
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Elapsed-time stamp of the last request, used by onRequestPermissionsResult to measure how
	 * long the answer took.
	 */
	long permission_request_time = 0;
	public void requestLocationPermission() {
		// Request code 15 must match the check in onRequestPermissionsResult; the stamp is taken
		// right after the call, which returns before the user answers.
		ActivityCompat.requestPermissions(this, ManagerUtil.getLocationPermissions(),  15);
		permission_request_time = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Reached when the user comes back from the app details settings screen; permissions are
		// checked directly rather than through resultCode.
		if(requestCode == ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS) {
			if(ManagerUtil.hasLocationPermissions(SolicitarPermissaoDetalhesActivity.this)) {
				setResult(RESULT_OK);
				finish();
			} else {
				usuarioAindaNaoPermitiu();
			}
		}

	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 15) {
			boolean granted = grantResults.length > 0;
			// An empty grantResults (an interrupted request) counts as not granted.
			if(grantResults.length > 0) {
				// A single result other than granted fails the whole request, e.g. results
				// {GRANTED, DENIED} leave granted false.
				for(int i=0; i<grantResults.length; i++) {
					if(grantResults[i] != PackageManager.PERMISSION_GRANTED) granted = false;
				}
			}
            
            if(granted) {
                setResult(RESULT_OK);
                finish();
                
            } else {

				// Example: a request stamped at 5000 ms and answered at 5120 ms gives 120, under
				// 200, so the settings route is taken; an answer at 5600 ms gives 600 and only the
				// toast is shown.
				long time_ellapsed = SystemClock.elapsedRealtime()-permission_request_time;

				if(time_ellapsed < 200) // -- negativa quase imediata: orienta o usuario a permitir pelas configuracoes do app
				{
					Util.showMessage(this, "N\u00e3o foi poss\u00edvel solicitar a permiss\u00e3o.", 0, "Na tela a seguir clique em \"Permiss\u00f5es\", depois em \"Localiza\u00e7\u00e3o\" e escolha a op\u00e7\u00e3o \"Permitir o tempo todo\"", new ICallback() {
						@Override
						public void callback(String strErro, Serializable dados) {
							abrirDetalhesDoApp();
						}
					});
				}
				else
					usuarioAindaNaoPermitiu();

            }

        }
        
    }

	/**
	 * Shows the denial toast through the inherited handler; the screen stays open so the user can
	 * try again.
	 */
	private void usuarioAindaNaoPermitiu() {
		handler.post(new Runnable() {
								@Override
								public void run() {
								    Toast.makeText(SolicitarPermissaoDetalhesActivity.this,"Usu\u00e1rio negou permiss\u00e3o",Toast.LENGTH_SHORT).show();
								}
							});
	}

	/**
	 * Opens the system settings page for this package; the request code routes the return to
	 * onActivityResult, which checks the permissions again.
	 */
	private void abrirDetalhesDoApp() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, ManagerUtil.ACTIVITY_RESULT_APPLICATION_DETAILS);
	}

}
