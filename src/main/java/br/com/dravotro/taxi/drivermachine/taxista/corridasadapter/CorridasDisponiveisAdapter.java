/*
 * Adapts an array of available rides. For each row, getView clears the shared fields of
 * CorridasAdapter, copies the ride at that position into them, and lets the base getView build the
 * row. A row is highlighted when the ride has a positive discount or a non-empty flag name.
 */
package br.com.dravotro.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj.CorridaJson;
import br.com.dravotro.taxi.drivermachine.util.Util;

import static br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA;
import static br.com.dravotro.taxi.drivermachine.util.Util.ehVazio;
import static br.com.dravotro.taxi.drivermachine.util.Util.getSafeString;

public class CorridasDisponiveisAdapter extends CorridasAdapter {

	private Context ctx;

	private CorridaJson[] corridasDisponiveis;

	public CorridasDisponiveisAdapter(final Context context, final CorridaJson[] listaCorridas){
		super(context);
		ctx = context;
		corridasDisponiveis = listaCorridas;
	}

	@Override
	public int getCount() {
		return corridasDisponiveis.length;
	}

	@Override
	public Object getItem(int position) {
		return corridasDisponiveis[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is parsed as a decimal long, so an id that is not numeric throws
		// NumberFormatException.
		return Long.parseLong(corridasDisponiveis[position].getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The fields are cleared first and then refilled from the ride below, so the base getView
		// reads only this row's data.
		bairro = "";
		endereco = "";
		enderecoDesejado = "";
		nota = "";
		obs = "";
		pagamento = "";
		alerta = false;
		tipo_operacao = "";
		categoria = "";
		id = "";
		fator = null;
		valor = 0d;

		final CorridaJson corrida = corridasDisponiveis[position];
		this.id = getSafeString(corrida.getId());
		this.bairro = getSafeString(corrida.getBairro_partida());
		this.cidade = getSafeString(corrida.getNome_cidade_partida());
		this.endereco = getSafeString(corrida.getEndereco_partida());
		this.enderecoDesejado = getSafeString(corrida.getEndereco_desejado());
		this.apelido = getSafeString(corrida.getApelido_endereco_partida());
		this.nota = getSafeString(corrida.getAviso_taxista());
		this.tipo_operacao = getSafeString(corrida.getTipo_operacao());
		this.categoria = getSafeString(corrida.getNome_categoria());
		this.fator = getSafeString(corrida.getFator());
		this.valor = corrida.getValor_ganho();

		// A delivery ride replaces its observation with a summary built from earnings, estimated
		// km, stop count and the return flag. The base getView then enriches obs again.
		if(TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
			obs = Util.gerarObservacaoSolicitacao(ctx, corrida.getValor_ganho(),
					corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno());
		}else{
			obs = getSafeString(corrida.getObservacao());
		}

		pagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(),
				corrida.getNomeEmpresa(), corrida.getPerc_desconto(),
				parent.getContext());

		// A null discount counts as none. Example: a discount of 10 with an empty flag name gives
		// alerta true.
		boolean alertaDesconto = ((corrida.getPerc_desconto() != null) && (corrida.getPerc_desconto() > 0.0f));

		boolean alertaBandeira = !ehVazio(corrida.getNome_bandeira_chamada());

		alerta = (alertaDesconto || alertaBandeira);

		return super.getView(position, convertView, parent);
	}

}
