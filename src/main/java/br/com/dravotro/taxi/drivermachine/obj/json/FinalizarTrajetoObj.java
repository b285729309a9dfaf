/*
 * Holds the data for closing a trip route: ids, duration, stopped time, distance, encoded route,
 * value, coordinates and a period filter, each set and read through a plain accessor. The nested
 * FinalizarTrajetoJson carries the figures returned for that route and offers only getters.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.FiltroPeriodoEnum;

public class FinalizarTrajetoObj extends DefaultObj {

    private String id;
    private String user_id;
    private String taxista_id;
    private long duracao;
    private long tempo_parado;
    private double distancia;
    private String trajeto_corrida;
    private float valor;
    private double lat;
    private double lng;
    /**
     * Null until setPeriodo is called, while the primitive numeric fields start at zero.
     */
    private FiltroPeriodoEnum periodo;

    /**
     * Null until setResponse is called.
     */
    private FinalizarTrajetoJson response;
    
	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPeriodo(FiltroPeriodoEnum periodo) {
        this.periodo = periodo;
    }

    public FiltroPeriodoEnum getPeriodo() {
        return periodo;
    }
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public FinalizarTrajetoJson getResponse() {
		return response;
	}
	public void setResponse(FinalizarTrajetoJson response) {
		this.response = response;
	}

	public float getValor() {
		return valor;
	}
	public void setValor(float valor) {
		this.valor = valor;
	}
	public long getTempo_parado() {
		return tempo_parado;
	}
	public void setTempo_parado(long tempo_parado) {
		this.tempo_parado = tempo_parado;
	}
	public long getDuracao() {
		return duracao;
	}
	public void setDuracao(long duracao) {
		this.duracao = duracao;
	}
	public double getDistancia() {
		return distancia;
	}
	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

	public String getTrajeto_corrida() {
		return trajeto_corrida;
	}

	public void setTrajeto_corrida(String trajeto_corrida) {
		this.trajeto_corrida = trajeto_corrida;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Static nested, so it can be created without an enclosing FinalizarTrajetoObj. It has no
	 * setters, so its fields keep their zero or false defaults unless filled from outside this
	 * class.
	 */
	public static class FinalizarTrajetoJson {

		private double distancia;
		private float valor;
		/**
		 * The integral, discount and coupon amounts are returned as stored; this class does not
		 * work out how they relate to valor.
		 */
		private float valor_integral;
		private long duracao;
		private long tempo_parado;
		private float valor_desconto;
		private float valor_cupom;
		private boolean substituir_valor_prefixado;

		public double getDistancia() {
			return distancia;
		}

		/**
		 * Returns a boxed Float built from the primitive field, so it is never null; an unset
		 * value reads as 0.0.
		 */
		public Float getValor() {
			return valor;
		}

		public float getValorIntegral(){
			return valor_integral;
		}

		public long getDuracao() {
			return duracao;
		}

		public long getTempo_parado() {
			return tempo_parado;
		}

		public float getValorDesconto() {
			return valor_desconto;
		}

		public float getValorCupom() {
			return valor_cupom;
		}

		public boolean isSubstituirValorPrefixado() {
			return substituir_valor_prefixado;
		}
	}

}
