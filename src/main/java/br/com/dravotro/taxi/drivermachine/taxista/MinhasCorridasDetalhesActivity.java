/*
 * Shows the details of one finished ride that arrives as a serializable intent extra, merging that
 * object's fields with details fetched through DetalhesCorridaTaxistaService. onCreate closes the
 * screen when the extra is missing; otherwise it binds the views first and then starts the
 * request. The service callback hands its result to a Handler created in onCreate, so the views
 * are updated on that thread. On success the response is stored in detalhe and preencherCampos
 * fills the views, revealing the layCorridas container only at the end. onPause hides the
 * service's progress indicator.
 */
package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaTaxistaObj;
import br.com.dravotro.taxi.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.servico.DetalhesCorridaTaxistaService;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

public class MinhasCorridasDetalhesActivity extends BaseFragmentActivity
{
	/**
	 * Bound once in inicializarView and written only by preencherCampos, which runs after a
	 * successful response.
	 */
	private TextView txtCorridaDetalheNome, txtCorridaDetalheEndereco, txtCorridaDetalheData, txtCorridaDetalheDestino, txtCorridaDetalheOS, txtCorridaDetalheEmpresa, txtCorridaDetalheFator, txtCorridaDetalheStatus, txtCorridaDetalheValor, txtCorridaDetalheValorGanho,txtCorridaDetalheTipoPagamento;
	private TextView txtCorridaDetalheObservacao, txtCorridaDetalheReferencia, txtCorridaDetalheObservacaoLabel, txtCorridaDetalheReferenciaLabel;
	/**
	 * Ride received from the intent; it supplies the passenger name, departure address and request
	 * time, and its id is sent in the details request.
	 */
	private HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida;
	/**
	 * Stays null until a successful callback; preencherCampos dereferences it without checks, so
	 * it must only run after this is assigned.
	 */
	private DetalhesCorridaJson detalhe;
	
	/**
	 * Null when onCreate finished early because the extra was missing, which is why onPause checks
	 * it before use.
	 */
	private DetalhesCorridaTaxistaService service;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minhas_corridas_detalhe);
		
		//este evento pode ser chamado em threads
		this.handler = new Handler();
		
		// The missing-extra case ends here without binding views or creating the service, so no
		// request is ever made.
		if( this.getIntent().getSerializableExtra(Intent.EXTRA_INTENT) == null )
		{
			finish();
			
		}else{
			
			//recebendo dados de parametro
			this.corrida = (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson) this.getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
			
			//inicializando componentes da tela
			this.inicializarView();
			
			//carregando dados da corrida
			carregarDetalhes();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if( this.service != null )
			this.service.hideProgress();
	}
	
	/**
	 * Reads the stored FCM token and driver id, builds the service with its callback, and then
	 * sends the request for this ride's id.
	 */
	private void carregarDetalhes()
	{	
		FcmConfigObj fcmObj = FcmConfigObj.carregar(MinhasCorridasDetalhesActivity.this);
		TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(MinhasCorridasDetalhesActivity.this);
		
		this.service = new DetalhesCorridaTaxistaService(MinhasCorridasDetalhesActivity.this, true,
		
		new ICallback() 
		{
			@Override
			public void callback(String msg, Serializable retorno)
			{				
				final String msgCallback = msg;
				final Serializable response = retorno;
				
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						// Starts as an error and is cleared only when the response is present and
						// reports success. A null response or an unsuccessful one both fall
						// through to the warning, which is shown only if the service sent a
						// non-empty message.
						boolean erro = true;
						DetalhesCorridaTaxistaObj corridaTaxistaRetorno = null;
						
						if( response != null )
						{
							// Assumes the service always returns a DetalhesCorridaTaxistaObj here;
							// any other Serializable type would throw ClassCastException.
							corridaTaxistaRetorno = (DetalhesCorridaTaxistaObj) response;
							if( corridaTaxistaRetorno.isSuccess() )
							{
								//atualizando objeto da tela e campos
								erro = false;
								detalhe = corridaTaxistaRetorno.getResponse();
								preencherCampos();
							}
						}
						
						if(erro && !Util.ehVazio(msgCallback) )
							Util.showMessageAviso(MinhasCorridasDetalhesActivity.this, msgCallback);
					}});
			}
		});
		
		// Sent only after the service and its callback exist, so the response always has a handler
		// to deliver it.
		this.service.enviar(new DetalhesCorridaTaxistaObj(fcmObj.getToken(), taxiSetupObj.getTaxistaID(), this.corrida.getId() ));
	}
	
	private void inicializarView()
	{
		Button btnBack = (Button) this.findViewById(R.id.btnBackHeader);
		btnBack.setText(R.string.voltar);
		
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				MinhasCorridasDetalhesActivity.this.finish();
			}
		});
		
		this.findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
		// Kept hidden so half-filled fields are never shown; preencherCampos makes it visible
		// again as its last step.
		this.findViewById(R.id.layCorridas).setVisibility(View.GONE);
		
		TextView txtHeader = (TextView) this.findViewById(R.id.txtHeader);
		txtHeader.setText(Util.getDynamicString(this, R.string.detalhesCorrida));
		
		this.txtCorridaDetalheNome = (TextView) this.findViewById(R.id.txtCorridaDetalheNome );
		this.txtCorridaDetalheEndereco = (TextView) this.findViewById(R.id.txtCorridaDetalheEndereco );
		this.txtCorridaDetalheData = (TextView) this.findViewById(R.id.txtCorridaDetalheData );
		this.txtCorridaDetalheOS = (TextView) this.findViewById(R.id.txtCorridaDetalheOS );
		this.txtCorridaDetalheDestino = (TextView) this.findViewById(R.id.txtCorridaDetalheDestino );
		this.txtCorridaDetalheEmpresa = (TextView) this.findViewById(R.id.txtCorridaDetalheEmpresa);
		this.txtCorridaDetalheTipoPagamento = (TextView) this.findViewById(R.id.txtCorridaDetalheTipoPagamento);
		this.txtCorridaDetalheValor = (TextView) this.findViewById(R.id.txtCorridaDetalheValor);
		this.txtCorridaDetalheValorGanho = (TextView) this.findViewById(R.id.txtCorridaDetalheValorGanho);
		// The status text sits in the view with the Situacao id.
		this.txtCorridaDetalheStatus = (TextView) this.findViewById(R.id.txtCorridaDetalheSituacao);
		this.txtCorridaDetalheObservacao = (TextView) this.findViewById(R.id.txtCorridaDetalheObservacao);
		this.txtCorridaDetalheObservacaoLabel = (TextView) this.findViewById(R.id.txtCorridaDetalheObservacaoLabel);
		this.txtCorridaDetalheReferencia = (TextView) this.findViewById(R.id.txtCorridaDetalheReferencia );
		this.txtCorridaDetalheReferenciaLabel = (TextView) this.findViewById(R.id.txtCorridaDetalheReferenciaLabel);
		this.txtCorridaDetalheFator = (TextView) this.findViewById(R.id.txtCorridaDetalheFator);
	}
	
	/**
	 * Fills every view from corrida and detalhe. Optional fields (observation, reference, company,
	 * dynamic factor, fare, earnings) hide both their value and their label when absent, so the
	 * layout collapses instead of showing empty rows.
	 */
	private void preencherCampos()
	{
		this.txtCorridaDetalheNome.setText(this.corrida.getNome_passageiro());
    	this.txtCorridaDetalheEndereco.setText( this.corrida.getEndereco_partida() + ", " + this.corrida.getBairro_partida());
    	this.txtCorridaDetalheData.setText(Util.getDataHoraFormatada(this.corrida.getData_hora_solicitacao()));
    	this.txtCorridaDetalheOS.setText(this.detalhe.getId());

		this.detalhe.getClienteId();

		if( Util.ehVazio(this.detalhe.getObservacao()) )
    	{
    		this.txtCorridaDetalheObservacao.setVisibility(View.GONE);
    		this.txtCorridaDetalheObservacaoLabel.setVisibility(View.GONE);
    	}else{
    		this.txtCorridaDetalheObservacao.setText(this.detalhe.getObservacao());
    	}
    	if( Util.ehVazio(this.detalhe.getReferencia_partida() ) )
    	{
    		this.txtCorridaDetalheReferencia.setVisibility(View.GONE);
    		this.txtCorridaDetalheReferenciaLabel.setVisibility(View.GONE);
    	}else{
    		this.txtCorridaDetalheReferencia.setText(this.detalhe.getReferencia_partida( ) );
    	}
        // Joins street and district with ", " only when both are present. For example, "Rua A"
        // with "Centro" gives "Rua A, Centro", "Rua A" alone gives "Rua A", and if both are empty
        // the text is cleared.
        if( Util.ehVazio(this.detalhe.getEndereco_destino()) && Util.ehVazio(this.detalhe.getBairro_destino()) )
        {
            this.txtCorridaDetalheDestino.setText("");

        }else{
            String rua = Util.getSafeString(this.detalhe.getEndereco_destino());
            String bairro = Util.getSafeString(this.detalhe.getBairro_destino());

            String concat = "";
            if( !Util.ehVazio(bairro) && !Util.ehVazio(rua))
                concat = ", ";

            this.txtCorridaDetalheDestino.setText(rua + concat + bairro);
        }

    	// A missing company object hides the value and its separate label view.
    	if( this.detalhe.getEmpresa() != null  )
	    {
	    	this.txtCorridaDetalheEmpresa.setText(Util.getSafeString(this.detalhe.getEmpresa().getNome()));
	    }else{
	    	this.txtCorridaDetalheEmpresa.setVisibility(View.GONE);
	    	this.findViewById(R.id.txtLabelCorridaDetalheEmpresa).setVisibility( View.GONE);
	    }
		if( !Util.ehVazio(this.detalhe.getFatorDinamica()) )
		{
			// Appends a multiplier sign to the raw text, so "1.5" is shown as "1.5x".
			this.txtCorridaDetalheFator.setText(Util.getSafeString(this.detalhe.getFatorDinamica()) + "x");
		}else{
			this.txtCorridaDetalheFator.setVisibility(View.GONE);
			this.findViewById(R.id.txtLabelCorridaDetalheFator).setVisibility( View.GONE);
		}
    	
    	this.txtCorridaDetalheTipoPagamento.setText(Util.getSafeString(this.detalhe.getTipo_pagamento()));
    	// Shows "-" when the response has no status object.
    	this.txtCorridaDetalheStatus.setText(this.detalhe.getStatusSolicitacao() != null ? this.detalhe.getStatusSolicitacao().getNomeCorreto() : "-" );
    	
    	// The currency symbol from the stored driver configuration is shared by both money fields
    	// below.
    	ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(MinhasCorridasDetalhesActivity.this);
		String siglaMoeda = config.getSiglaMoeda();

	    //preenchendo valor
	    if( this.detalhe.getValor_corrida() != null )
	    {
	    	// A parseable value such as "12.5" is shown as formatarMoeda(12.5, siglaMoeda). If
	    	// parsing fails, the raw text is shown with dots turned into commas, so "1.234.5"
	    	// becomes "1,234,5". This branch does not log the exception, unlike the earnings
	    	// branch below.
	    	try
	    	{
	    		double valor = Double.valueOf(this.detalhe.getValor_corrida());
	    		this.txtCorridaDetalheValor.setText(Util.formatarMoeda(valor, siglaMoeda));
	    		
	    	}catch(Exception e)
	    	{
	    		this.txtCorridaDetalheValor.setText(this.detalhe.getValor_corrida().replace(".", ","));
	    	}
	    	
	    }else{
	    	this.txtCorridaDetalheValor.setText("");
	    	this.findViewById(R.id.txtValorLabel).setVisibility(View.GONE);
	    	this.txtCorridaDetalheValor.setVisibility(View.GONE);
	    }
	    
	    if( this.detalhe.getValor_ganho_motorista() != null )
	    {
	    	try
	    	{
	    		double valor = Double.valueOf(this.detalhe.getValor_ganho_motorista());
	    		this.txtCorridaDetalheValorGanho.setText(Util.formatarMoeda(valor, siglaMoeda));
	    	}
	    	catch(Exception e)
	    	{
	    		this.txtCorridaDetalheValorGanho.setText(this.detalhe.getValor_ganho_motorista().replace(".", ","));
	    		CrashUtil.logException(e);
	    	}
	    }else{
	    	this.txtCorridaDetalheValorGanho.setText("");
	    	this.findViewById(R.id.txtValorGanhoLabel).setVisibility(View.GONE);
	    	this.txtCorridaDetalheValorGanho.setVisibility(View.GONE);
	    }

		// The container is revealed only once every field has been set.
		this.findViewById(R.id.layCorridas).setVisibility(View.VISIBLE);
	}
}
