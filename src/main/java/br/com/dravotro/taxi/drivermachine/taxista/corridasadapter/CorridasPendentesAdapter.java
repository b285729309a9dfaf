/*
 * Adapts an array of pending rides. getView fills the shared fields of CorridasAdapter from the
 * ride and lets the base class bind the whole row. It then writes the address, note, observation
 * and payment views again from those same fields. Because the base getView replaces obs with its
 * enriched form, that enriched value is what the second pass shows. A row is highlighted for a
 * positive discount or a non-empty flag name.
 */
package br.com.dravotro.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj.CorridaPendenteJson;
import br.com.dravotro.taxi.drivermachine.util.Util;

import static br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA;
import static br.com.dravotro.taxi.drivermachine.util.Util.ehVazio;
import static br.com.dravotro.taxi.drivermachine.util.Util.getSafeString;

public class CorridasPendentesAdapter extends CorridasAdapter {

	private Context ctx;

	private CorridaPendenteJson[] corridasPendentes;

	public CorridasPendentesAdapter(final Context context, final CorridaPendenteJson[] corridasPendentes) {
		super(context);
		ctx = context;
		this.corridasPendentes = corridasPendentes;
	}

	@Override
	public int getCount() {
		return corridasPendentes.length;
	}

	@Override
	public Object getItem(int position) {
		return corridasPendentes[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is parsed as a decimal long, so an id that is not numeric throws
		// NumberFormatException.
		return Long.parseLong(corridasPendentes[position].getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CorridaPendenteJson corrida = corridasPendentes[position];

		this.id = getSafeString(corrida.getId());
		this.bairro = getSafeString(corrida.getBairro_partida());
		this.cidade = getSafeString(corrida.getNome_cidade_partida());
		this.endereco = getSafeString(corrida.getEndereco_partida());
		this.enderecoDesejado = getSafeString(corrida.getEndereco_desejado());
		this.apelido = getSafeString(corrida.getApelido_endereco_partida());
		this.nota = getSafeString(corrida.getAviso_taxista());
		this.pagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(),
				corrida.getNomeEmpresa(), corrida.getPerc_desconto(), parent.getContext());
		this.tipo_operacao = getSafeString(corrida.getTipo_operacao());
		this.categoria = getSafeString(corrida.getNome_categoria());
		// Set to false here and recomputed below from the discount and the flag name.
		this.alerta = false;
		this.fator = getSafeString(corrida.getFator());
		this.valor = corrida.getValor_ganho();

		// A delivery ride gets a summary built from earnings, estimated km, stops and the return
		// flag instead of its own observation.
		if(TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
			obs = Util.gerarObservacaoSolicitacao(ctx, corrida.getValor_ganho(),
					corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno());
		}else{
			obs = getSafeString(corrida.getObservacao());
		}

		final boolean alertaDesconto = ((corrida.getPerc_desconto()!=null) && (corrida.getPerc_desconto()>0.0f));

		final boolean alertaBandeira = !ehVazio(corrida.getNome_bandeira_chamada());

		this.alerta = (alertaDesconto || alertaBandeira);

		// The base call binds the whole row first. The steps below then overwrite the same views,
		// using the field values as that call left them.
		final View view = super.getView(position, convertView, parent);

		final TextView txtEndereco = view.findViewById(R.id.txtEndereco);
		final TextView txtOS = view.findViewById(R.id.txtOS);
		final ImageView imgOS = view.findViewById(R.id.imgOS);

		// The address is built the same way as in the base getView: apelido first, then street and
		// neighborhood, then the city unless it matches the configured city name.
		String posicaoEndereco = endereco;

		if(!ehVazio(bairro)){
			posicaoEndereco += " - " + bairro;
		}

		if(!ehVazio(cidade) && !cidade.equalsIgnoreCase(nome_cidade_bandeira)){
			posicaoEndereco += ", " + cidade;
		}

		if(!ehVazio(apelido)){
			posicaoEndereco = apelido + ", " + posicaoEndereco;
		}

		if(!ehVazio(posicaoEndereco)){
			txtEndereco.setText(posicaoEndereco);
		}else{
			// Unlike the base class, this branch uses txtOS and imgOS without null checks, so the
			// row layout must contain both.
			txtEndereco.setText(ctx.getString(R.string.nova_solicitacao));
			txtOS.setText(id);
			txtEndereco.setVisibility(View.VISIBLE);
			txtOS.setVisibility(View.VISIBLE);
			imgOS.setVisibility(View.VISIBLE);
		}

		final TextView txtNota = view.findViewById(R.id.txtNota);
		txtNota.setText(nota);
		if(ehVazio(nota)){
			txtNota.setVisibility(View.GONE);
			view.findViewById(R.id.imgNota).setVisibility(View.GONE);
		}else{
			txtNota.setVisibility(View.VISIBLE);
			view.findViewById(R.id.imgNota).setVisibility(View.VISIBLE);
		}

		final TextView txtObs = view.findViewById(R.id.txtObs);
		// obs already holds what the base getView computed, including any destination prefix.
		txtObs.setText(obs);
		if(ehVazio(obs)){
			txtObs.setVisibility(View.GONE);
			view.findViewById(R.id.imgObs).setVisibility(View.GONE);
		}else{
			txtObs.setVisibility(View.VISIBLE);
			view.findViewById(R.id.imgObs).setVisibility(View.VISIBLE);
		}

		final TextView txtPagamento = view.findViewById(R.id.txtPagamento);
		// An empty payment hides the text and its icon; only a non-empty value replaces the text.
		if(!ehVazio(pagamento)){
			txtPagamento.setText(pagamento);
		}
		final int novaVisibilidade = ehVazio(pagamento) ? View.GONE : View.VISIBLE;
		txtPagamento.setVisibility(novaVisibilidade);
		view.findViewById(R.id.imgPagamento).setVisibility(novaVisibilidade);

		return view;
	}

}
