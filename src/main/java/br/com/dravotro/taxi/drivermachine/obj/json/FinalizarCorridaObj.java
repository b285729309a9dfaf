/*
 * Gathers the data for finishing a ride: the driver token as user id, a nested Solicitacao with
 * ride identifiers, metered totals, encoded routes, destination coordinates and address, and a
 * response type holding a payment status code. prepararDadosLocalizacaoFinalizacao fills
 * Solicitacao from stored setup objects, the trajectory manager and the current GPS fix, then
 * starts a reverse address lookup. The address fields and the caller's callback are reached only
 * inside that lookup's callback, so a caller should wait for its callback before using the object.
 * Crash-report keys are recorded along the way, so a later failure report carries the ride id and
 * meter values.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.gps.GPSDataObj;
import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.EnderecoObj;
import br.com.dravotro.taxi.drivermachine.servico.core.ICallback;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.dravotro.taxi.drivermachine.util.location.TrajetoManager;

import java.util.concurrent.TimeUnit;

public class FinalizarCorridaObj extends DefaultObj {

	private static final long serialVersionUID = 2617959546256060734L;

	/**
	 * Single-letter payment status codes, named as paid, pending and refused.
	 */
	public static String STATUS_PAGAMENTO_PAGO = "A";
	public static String STATUS_PAGAMENTO_PENDENTE = "P";
	public static String STATUS_PAGAMENTO_RECUSADO = "R";

	private String user_id;
	/**
	 * Created eagerly, so getSolicitacao() returns an object from construction on and
	 * prepararDadosLocalizacaoFinalizacao can call its setters directly.
	 */
	private Solicitacao solicitacao = new Solicitacao();
	/**
	 * Stays null until setResponse is called; nothing in this class assigns it.
	 */
	private FinalizarCorridaJson response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Solicitacao getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	public FinalizarCorridaJson getResponse() {
		return response;
	}

	public void setResponse(FinalizarCorridaJson response) {
		this.response = response;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing FinalizarCorridaObj. Most
	 * fields have only setters; id, taxista_id and the validated flag are the only ones with
	 * getters here.
	 */
	public class Solicitacao {
		private String id;
		private String taxista_id;
		private String valor_corrida;
		private String observacao_taxista;
		private String numero_autorizacao;

		private String valor_taximetro;
		private String valor_taximetro_original;
		/**
		 * Boxed Boolean, so the adjusted flag can stay null to mean unset, while the primitive
		 * validated flag below starts as false.
		 */
		private Boolean valor_taximetro_virtual_reajustado;
		private boolean valor_taximetro_virtual_validado;

		/**
		 * Meter totals filled by prepararDadosLocalizacaoFinalizacao. Durations and stopped time
		 * are stored in whole minutes, and distances as getDistanciaPercorrida returns them. If
		 * that step throws, they stay at 0 unless they were set earlier.
		 */
		private double distancia_taximetro_virtual;
		private long duracao_taximetro_virtual;
		private long tempo_parado_taximetro_virtual;
		private double distancia_passageiro_taximetro_virtual;
		private long duracao_passageiro_taximetro_virtual;

		/**
		 * Boxed, so they stay null until a GPS fix is copied in.
		 */
		private Double lat_destino;
		private Double lng_destino;

		/**
		 * Filled from the trajectory manager's encoded route for the ACEITO status and for the
		 * EM_ANDAMENTO status, in that order.
		 */
		private String trajeto_passageiro;
		private String trajeto_corrida;

		/**
		 * Ids of the extra value items, in the order SolicitacaoSetupObj holds them. When there
		 * are no additional values this is not touched, so it stays null on a fresh object.
		 */
		private String[] valor_detalhe_pagos;

		private String valor_desconto;
		private String valor_cupom;
		private String valor_corrida_integral;

		/**
		 * Written only inside the address lookup's callback and only when it yields an address;
		 * otherwise they keep their earlier values.
		 */
		private String endereco_destino;
		private String nome_cidade_destino;
		private String bairro_destino;
		private String nome_uf_destino;
		private String cep_destino;

		private String avaliacao_cliente;
		private boolean bloquear_cliente;


		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTaxista_id() {
			return taxista_id;
		}

		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}

		public void setValor_corrida(String valor_corrida) {
			this.valor_corrida = valor_corrida;
		}

		public void setObservacao_taxista(String observacao_taxista) {
			this.observacao_taxista = observacao_taxista;
		}

		public void setNumero_autorizacao(String numero_autorizacao) {
			this.numero_autorizacao = numero_autorizacao;
		}

		public void setValor_taximetro(String valor_taximetro) {
			this.valor_taximetro = valor_taximetro;
		}

		public void setLng_destino(Double lng_destino) {
			this.lng_destino = lng_destino;
		}

		public void setLat_destino(Double lat_destino) {
			this.lat_destino = lat_destino;
		}

		public void setValor_taximetro_original(String valor_taximetro_original) {
			this.valor_taximetro_original = valor_taximetro_original;
		}

		public void setDistancia_taximetro_virtual(double distancia_taximetro_virtual) {
			this.distancia_taximetro_virtual = distancia_taximetro_virtual;
		}

		public void setDuracao_taximetro_virtual(long duracao_taximetro_virtual) {
			this.duracao_taximetro_virtual = duracao_taximetro_virtual;
		}

		public void setValor_cupom(String valor_cupom) {
			this.valor_cupom = valor_cupom;
		}

		public void setValor_desconto(String valor_desconto) {
			this.valor_desconto = valor_desconto;
		}

		public void setValor_corrida_integral(String valor_corrida_integral) {
			this.valor_corrida_integral = valor_corrida_integral;
		}

		public void setTempo_parado_taximetro_virtual(long tempo_parado_taximetro_virtual) {
			this.tempo_parado_taximetro_virtual = tempo_parado_taximetro_virtual;
		}

		public void setDistancia_passageiro_taximetro_virtual(double distancia_passageiro_taximetro_virtual) {
			this.distancia_passageiro_taximetro_virtual = distancia_passageiro_taximetro_virtual;
		}

		public void setTrajeto_corrida(String trajeto_corrida) {
			this.trajeto_corrida = trajeto_corrida;
		}

		public void setTrajeto_passageiro(String trajeto_passageiro) {
			this.trajeto_passageiro = trajeto_passageiro;
		}

		public void setDuracao_passageiro_taximetro_virtual(long duracao_passageiro_taximetro_virtual) {
			this.duracao_passageiro_taximetro_virtual = duracao_passageiro_taximetro_virtual;
		}

		public void setValor_detalhe_pagos(String[] valor_detalhe_pagos) {
			this.valor_detalhe_pagos = valor_detalhe_pagos;
		}

		public void setValor_taximetro_virtual_reajustado(Boolean valor_taximetro_virtual_reajustado) {
			this.valor_taximetro_virtual_reajustado = valor_taximetro_virtual_reajustado;
		}

		public void setValor_taximetro_virtual_validado(boolean isValor_taximetro_virtual_validado) {
			this.valor_taximetro_virtual_validado = isValor_taximetro_virtual_validado;
		}

		public boolean getValor_taximetro_virtual_validado() {
			return valor_taximetro_virtual_validado;
		}

		public void setNome_cidade_destino(String nome_cidade_destino) {
			this.nome_cidade_destino = nome_cidade_destino;
		}

		public void setBairro_destino(String bairro_destino) {
			this.bairro_destino = bairro_destino;
		}

		public void setEndereco_destino(String endereco_destino) {
			this.endereco_destino = endereco_destino;
		}

		public void setNome_uf_destino(String nome_uf_destino) {
			this.nome_uf_destino = nome_uf_destino;
		}

		public void setCep_destino(String cep_destino) {
			this.cep_destino = cep_destino;
		}

		public void setAvaliacaoCliente(String avaliacao) {
			this.avaliacao_cliente = avaliacao;
		}

		public void setBloquearCliente(boolean bloquear) {
			this.bloquear_cliente = bloquear;
		}
	}

	/**
	 * Response part: a single payment status string of the kind the STATUS_PAGAMENTO_* codes name.
	 */
	public class FinalizarCorridaJson {
		private String status_pagamento;

		public String getStatus_pagamento() {
			return status_pagamento;
		}

		public void setStatus_pagamento(String status_pagamento) {
			this.status_pagamento = status_pagamento;
		}
	}

	/**
	 * Fills this object for finishing the current ride. Identifiers and routes come first, then
	 * metered totals inside a try, then coordinates from one GPS fix, and last the address lookup.
	 * That lookup's callback is the only place the given callback is invoked, with a null first
	 * argument and true only when an address was found. A null callback is allowed and is skipped.
	 */
	public void prepararDadosLocalizacaoFinalizacao(Context ctx, final ICallback callback){
    	final FcmConfigObj config = FcmConfigObj.carregar(ctx);
		final SolicitacaoSetupObj solicitacaoSetup = SolicitacaoSetupObj.carregar(ctx);
		TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);

    	LocationGooglePlayRetriever locationGooglePlayRetriever = LocationGooglePlayRetriever.getInstance(ctx);
		// Read once and used for both the stored coordinates and the address lookup, so the point
		// and the resolved address describe the same fix.
		GPSDataObj gpsData = locationGooglePlayRetriever.getCurrentGPSData();

		TrajetoManager trajetoManager = TrajetoManager.getInstance(ctx);

		// The FCM configuration token is sent as the user id.
		this.setUser_id(config.getToken());

		this.getSolicitacao().setId(solicitacaoSetup.getSolicitacaoID());
		// Cleared explicitly, so no value from an earlier use of this object remains.
		this.getSolicitacao().setNumero_autorizacao(null);
		this.getSolicitacao().setTaxista_id(taxiSetupObj.getTaxistaID());
		this.getSolicitacao().setTrajeto_passageiro(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.ACEITO));
		this.getSolicitacao().setTrajeto_corrida(trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));

		if(solicitacaoSetup.temValorAdicional()){
			// Copies only each detail item's id. For example, three detail items give a
			// three-element array of their ids in the same order.
			String[] valor_detalhe_pagos = new String[solicitacaoSetup.getSolicitacaoValorDetalhe().length];
			for(int i = 0; i < solicitacaoSetup.getSolicitacaoValorDetalhe().length; i++){
				valor_detalhe_pagos[i] = solicitacaoSetup.getSolicitacaoValorDetalhe()[i].getId();
			}

			this.getSolicitacao().setValor_detalhe_pagos(valor_detalhe_pagos);
		}

		// Any exception here is logged and swallowed. Setters that already ran keep their new
		// values, later ones keep their old values, and the method still goes on to set the
		// coordinates and request the address.
		try {
			// getDuracao is treated as milliseconds and truncated to whole minutes: 125000 ms
			// becomes 2.
			this.getSolicitacao().setDuracao_passageiro_taximetro_virtual(TimeUnit.MILLISECONDS.toMinutes(trajetoManager.getTrajetoAceito().getDuracao()));
			this.getSolicitacao().setDistancia_passageiro_taximetro_virtual(trajetoManager.getTrajetoAceito().getDistanciaPercorrida());
			this.getSolicitacao().setDuracao_taximetro_virtual(TimeUnit.MILLISECONDS.toMinutes(trajetoManager.getTrajetoEmAndamento().getDuracao()));
			// getTempoParado is treated as seconds, not milliseconds: 150 seconds truncates to 2
			// minutes.
			this.getSolicitacao().setTempo_parado_taximetro_virtual(TimeUnit.SECONDS.toMinutes(trajetoManager.getTrajetoEmAndamento().getTempoParado()));
			this.getSolicitacao().setDistancia_taximetro_virtual(trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida());


			// Attaches the ride id, stopped minutes, distance and encoded route to later crash
			// reports. These run only if every setter above succeeded.
			CrashUtil.setString("solicitacao_id", solicitacaoSetup.getSolicitacaoID());
			CrashUtil.setDouble("tempo_parado_taximetro_virtual", TimeUnit.SECONDS.toMinutes(trajetoManager.getTrajetoEmAndamento().getTempoParado()));
			CrashUtil.setDouble("distancia_taximetro_virtual", trajetoManager.getTrajetoEmAndamento().getDistanciaPercorrida());
			CrashUtil.setString("trajeto_polyline", trajetoManager.getTrajetoCodificado(StatusSolicitacaoEnum.EM_ANDAMENTO));

		} catch (Exception e){
			CrashUtil.logException(e);
		}

		// Placed outside the try, so the destination is set even when the meter block failed.
		this.getSolicitacao().setLat_destino(gpsData.getLatitude());
		this.getSolicitacao().setLng_destino(gpsData.getLongitude());

		// The address fields and the caller's callback are filled only from inside this callback.
		// Callers should therefore rely on the callback rather than on this method returning.
		locationGooglePlayRetriever.getEndereco(ctx, gpsData.getLatitude(), gpsData.getLongitude(), new LocationGooglePlayRetriever.IEnderecoCallback() {
			@Override
			public void processarEndereco(EnderecoObj endereco) {
				// A null address leaves the address fields unchanged but still reaches the
				// callback, reported as false.
				if (endereco != null){
					getSolicitacao().setEndereco_destino(endereco.getLogradouroNumero());
					getSolicitacao().setBairro_destino(endereco.getBairro());
					getSolicitacao().setNome_cidade_destino(endereco.getCidade());
					getSolicitacao().setNome_uf_destino(endereco.getUf());
					getSolicitacao().setCep_destino(endereco.getCep());
				}

				if (callback != null){
					callback.callback(null, endereco != null);
				}
			}
		});
	}
}
