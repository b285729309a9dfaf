/*
 * Renders the rows of a ride list for a list adapter. A subclass copies one ride into the shared
 * protected fields, then calls getView here, which reads those fields to fill a possibly recycled
 * row and to show or hide each part of it. The fields act as per-row scratch state that lives
 * between calls, so a subclass must assign every field it relies on before delegating, or the
 * previous row's values carry over. createAdapter picks the subclass from the runtime type of the
 * serialized array. The base count, item and id methods return empty values, and the three
 * subclasses shown override them.
 */
package br.com.dravotro.taxi.drivermachine.taxista.corridasadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasDisponiveisObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasPendentesObj;
import br.com.dravotro.taxi.drivermachine.obj.json.CorridasProgramadasObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

import static br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA;
import static br.com.dravotro.taxi.drivermachine.util.Util.ehVazio;

public abstract class CorridasAdapter extends BaseAdapter {

	private Context ctx;

	protected LayoutInflater mInflater;

	/**
	 * These hold the values of the row being bound; a subclass writes them just before calling
	 * getView, and they keep the last row's values until the next call.
	 */
	protected String id = "";
	protected String bairro = "";
	protected String cidade = "";
	protected String endereco = "";
	protected String enderecoDesejado = "";
	protected String apelido = "";
	protected String nota = "";
	protected String pagamento = "";
	protected String obs = "";
	protected String nome_cidade_bandeira = "";
	protected String tipo_operacao = "";
	protected String categoria = "";
	/**
	 * fator stays null until a subclass sets it, and it is passed as is, together with valor, to
	 * Util.getInfoExtraObservacao.
	 */
	protected String fator = null;
	protected double valor = 0d;

	/**
	 * When true, the row gets the yellow background; when false, the row's own cached background
	 * is put back.
	 */
	protected boolean alerta = false;

	public CorridasAdapter(Context context){
		ctx = context;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once, at construction. A pickup city equal to this name, ignoring case, is left
		// out of the address line.
		nome_cidade_bandeira = ConfiguracaoTaxistaSetupObj.carregar(context).getNomeCidadeBandeira();
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Subclasses override this to inflate another layout. getView calls it only when no recycled
	 * view is passed, and that layout must hold every view id that getView looks up without a null
	 * check.
	 */
	protected View getRowView(ViewGroup parent){
		return mInflater.inflate(R.layout.corrida_taxista_row, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			convertView = getRowView(parent);
		}

		final TextView txtTipoOperacao = convertView.findViewById(R.id.txtTipoOperacao);
		if(TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
			txtTipoOperacao.setText(R.string.entrega);
			txtTipoOperacao.setVisibility(View.VISIBLE);
		}else{
			txtTipoOperacao.setVisibility(View.GONE);
		}

		final TextView txtEndereco = convertView.findViewById(R.id.txtEndereco);
		final TextView txtOS = convertView.findViewById(R.id.txtOS);
		final ImageView imgOS = convertView.findViewById(R.id.imgOS);

		// Example: endereco "Rua A, 10", bairro "Centro", a cidade "Campinas" that differs from
		// the configured city and apelido "Casa" give "Casa, Rua A, 10 - Centro, Campinas".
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
			// With no address text, the row shows the new-request string. When the layout has
			// them, it also shows the ride id and its icon.
			txtEndereco.setText(ctx.getString(R.string.nova_solicitacao));
			txtEndereco.setVisibility(View.VISIBLE);
			if(txtOS != null && imgOS != null){
				txtOS.setText(id);
				txtOS.setVisibility(View.VISIBLE);
				imgOS.setVisibility(View.VISIBLE);
			}
		}

		final TextView txtNota = convertView.findViewById(R.id.txtNota);
		txtNota.setText(nota);
		if(ehVazio(nota)){
			txtNota.setVisibility(View.GONE);
			convertView.findViewById(R.id.imgNota).setVisibility(View.GONE);
		}else{
			txtNota.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.imgNota).setVisibility(View.VISIBLE);
		}

		final TextView txtPagamento = convertView.findViewById(R.id.txtPagamento);
		// The text is replaced only when it is non-empty; an empty value hides the view and its
		// icon instead.
		if(!ehVazio(pagamento)){
			txtPagamento.setText(pagamento);
		}
		final int novaVisibilidade = ehVazio(pagamento) ? View.GONE : View.VISIBLE;
		txtPagamento.setVisibility(novaVisibilidade);
		convertView.findViewById(R.id.imgPagamento).setVisibility(novaVisibilidade);

		final TextView txtObs = convertView.findViewById(R.id.txtObs);
		// This writes obs back with its enriched form, so obs must be assigned again before the
		// next call. When a destination exists, it is put through destino_label, with the
		// observation on a new line if there is one.
		obs = Util.getInfoExtraObservacao(ctx, obs, fator, valor, tipo_operacao);
		if(!ehVazio(enderecoDesejado) && !ehVazio(obs)){
			obs = ctx.getString(R.string.destino_label, enderecoDesejado + "\n" + obs);
		}else if(!ehVazio(enderecoDesejado)){
			obs = ctx.getString(R.string.destino_label, enderecoDesejado);
		}
		txtObs.setText(obs);
		if(ehVazio(obs)){
			txtObs.setVisibility(View.GONE);
			convertView.findViewById(R.id.imgObs).setVisibility(View.GONE);
		}else{
			txtObs.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.imgObs).setVisibility(View.VISIBLE);
		}


		final TextView txtCategoria = convertView.findViewById(R.id.txtCategoria);
		final AppCompatImageView imgCategoriaIcon = convertView.findViewById(R.id.imgCategoria);

		// An empty category hides both the label and the icon, but the prefixed text is still set.
		txtCategoria.setVisibility(ehVazio(categoria) ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.imgCategoria).setVisibility(
				ehVazio(categoria) ? View.GONE : View.VISIBLE);
		txtCategoria.setText("Categoria: "+categoria);

		// Delivery rides get their own icon; any other ride gets the row's category icon back, so a
		// recycled row does not keep the delivery icon.
		if(TIPO_OPERACAO_ENTREGA.equals(tipo_operacao)){
			imgCategoriaIcon.setImageDrawable(
					ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.ic_categoria_entrega, null));
		}else{
			imgCategoriaIcon.setImageResource(R.drawable.ic_categoria);
		}

		// The row's own background is kept on first bind and restored when alerta is false.
		View layout = convertView.findViewById(R.id.layCorridaTaxistaRow);
		if(layout.getTag(R.id.layCorridaTaxistaRow) == null){
			// The drawable is wrapped in a one-element array so the tag is non-null even when the
			// background itself is null. The original background is then cached on the first bind
			// only.
			layout.setTag(R.id.layCorridaTaxistaRow, new Object[]{layout.getBackground()});
		}
		if(alerta){
			layout.setBackgroundResource(R.drawable.racelistboxyellowxml);
		}else{
			layout.setBackground((Drawable) ((Object[]) layout.getTag(R.id.layCorridaTaxistaRow))[0]);
		}

		return convertView;
	}

	/**
	 * Dispatches on the array's runtime type. Anything that matches neither of the first two types
	 * reaches the last branch and is cast to CorridaProgramadaJson[]. A value of some other type
	 * makes that cast throw ClassCastException.
	 */
	public static CorridasAdapter createAdapter(final Context context, final Serializable o) {
		if(o instanceof CorridasDisponiveisObj.CorridaJson[]){
			return new CorridasDisponiveisAdapter(context, (CorridasDisponiveisObj.CorridaJson[])o);
		}else if(o instanceof CorridasPendentesObj.CorridaPendenteJson[]){
			return new CorridasPendentesAdapter(context, (CorridasPendentesObj.CorridaPendenteJson[])o);
		}else{
			return new CorridasProgramadasAdapter(context, (CorridasProgramadasObj.CorridaProgramadaJson[])o);
		}
	}

}
