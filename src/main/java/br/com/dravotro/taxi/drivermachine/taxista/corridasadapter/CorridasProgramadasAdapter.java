/*
 * Adapts an array of scheduled rides and uses its own row layout, which adds a schedule line.
 * getView resets and fills the shared fields of CorridasAdapter, then lets the base getView bind
 * the common parts. After that it writes the date, time and lead time into the agenda view. Only a
 * positive discount highlights the row; the flag name is not checked here.
 */
package br.com.dravotro.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj.CorridaProgramadaJson;
import br.com.dravotro.taxi.drivermachine.util.Util;

import static br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA;
import static br.com.dravotro.taxi.drivermachine.util.Util.ehVazio;
import static br.com.dravotro.taxi.drivermachine.util.Util.getSafeString;

public class CorridasProgramadasAdapter extends CorridasAdapter {

	private Context ctx;

	private CorridaProgramadaJson[] corridasProgramadas;

	public CorridasProgramadasAdapter(final Context context,
									  final CorridaProgramadaJson[] corridasProgramadas) {
		super(context);
		ctx = context;
		this.corridasProgramadas = corridasProgramadas;
	}

	@Override
	public int getCount() {
		return corridasProgramadas.length;
	}

	@Override
	public Object getItem(int position) {
		return corridasProgramadas[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is parsed as a decimal long, so an id that is not numeric throws
		// NumberFormatException.
		return Long.parseLong(corridasProgramadas[position].getId());
	}

	@Override
	protected View getRowView(ViewGroup parent) {
		// This layout must still contain the views that the base getView looks up without null
		// checks, plus txtAgenda and imgAgenda.
		return mInflater.inflate(R.layout.corrida_programada_taxista_row, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CorridaProgramadaJson corrida = corridasProgramadas[position];

		this.id = "";
		this.bairro = "";
		this.endereco = "";
		this.enderecoDesejado = "";
		this.nota = "";
		this.obs = "";
		this.pagamento = "";
		this.apelido = "";
		this.tipo_operacao = "";
		this.categoria = "";
		this.alerta = false;
		// fator is read from the ride during the reset. The other fields are reset here and filled
		// from the ride just below.
		this.fator = getSafeString(corrida.getFator());
		this.valor = 0d;

		this.id = getSafeString(corrida.getId());
		this.bairro = getSafeString(corrida.getBairro_partida());
		this.cidade = getSafeString(corrida.getNome_cidade_partida());
		this.apelido = getSafeString(corrida.getApelido_endereco_partida());
		this.endereco = getSafeString(corrida.getEndereco_partida());
		this.enderecoDesejado = getSafeString(corrida.getEndereco_desejado());
		this.nota = getSafeString(corrida.getAviso_taxista());
		this.tipo_operacao = getSafeString(corrida.getTipo_operacao());
		this.categoria = getSafeString(corrida.getNome_categoria());
		this.valor = corrida.getValor_ganho();

		// A delivery ride gets a summary built from earnings, estimated km, stops and the return
		// flag instead of its own observation.
		if(TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
			obs = Util.gerarObservacaoSolicitacao(ctx, corrida.getValor_ganho(),
					corrida.getEstimativa_km(), corrida.getQtd_paradas(), corrida.isRetorno());
		}else{
			obs = getSafeString(corrida.getObservacao());
		}

		final String data = getSafeString(corrida.getData());
		final String hora = getSafeString(corrida.getHora());
		final String antecedencia = getSafeString(corrida.getAntecedencia());
		this.pagamento = Util.formatTipoPagamento(corrida.getTipo_pagamento(),
				corrida.getNomeEmpresa(), corrida.getPerc_desconto(), parent.getContext());

		// alerta was reset to false above, so only a discount above zero turns on the yellow
		// background.
		if((corrida.getPerc_desconto() != null) && (corrida.getPerc_desconto() > 0.0f)){
			this.alerta = true;
		}

		// The common parts of the row are bound first; the agenda line is then added to the view
		// that is returned.
		final View view = super.getView(position, convertView, parent);

		final TextView txtAgenda = view.findViewById(R.id.txtAgenda);

		// hora is expected as "HH:mm"
		if(hora.length() >= 5){
			// Example: hora "14:30" and antecedencia "60" give the formatted date, then " -
			// 14h30", then the lead time in parentheses with the abbreviation and the minutes
			// label. A hora shorter than five characters leaves the text unchanged.
			txtAgenda.setText(Util.getDataFormatada(data)+" - "+hora.substring(0, 2)+"h"+hora.substring(3, 5)+
							"  (" + txtAgenda.getContext().getResources().getString(R.string.abvantecedencia) + " " +
							antecedencia + " " + txtAgenda.getContext().getResources().getString(R.string.min) + ")");
		}

		// Hidden only when both data and hora are empty. For example, a date with an empty hora
		// still shows the agenda view.
		if(ehVazio(data+hora)){
			txtAgenda.setVisibility(View.GONE);
			view.findViewById(R.id.imgAgenda).setVisibility(View.GONE);
		}else{
			txtAgenda.setVisibility(View.VISIBLE);
			view.findViewById(R.id.imgAgenda).setVisibility(View.VISIBLE);
		}

		return view;
	}

}
