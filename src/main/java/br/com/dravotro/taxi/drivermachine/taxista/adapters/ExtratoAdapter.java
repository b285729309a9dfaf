package br.com.dravotro.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

/**
 * Linhas do extrato de créditos (layout clássico da ExtratoActivity): nome do lançamento, data e
 * hora e valor, em verde quando entra e em vermelho quando sai. Um lançamento estornado aparece
 * riscado e marcado.
 */
public class ExtratoAdapter extends RecyclerView.Adapter<ExtratoAdapter.ExtratoHolder> {
    Context ctx;
    LayoutInflater mInflater;

    /**
     * May be null until the first response arrives; getItemCount then reports no rows.
     */
    private ObterExtratoObj.ExtratoItem[] dados;

    public ExtratoAdapter(Context ctx, ObterExtratoObj.ExtratoItem[] dados) {
        this.ctx = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dados = dados;
    }

    /**
     * Troca a lista; quem chama avisa o adapter da mudança.
     */
    public void setDados(ObterExtratoObj.ExtratoItem[] dados) {
        this.dados = dados;
    }

    @NonNull
    @Override
    public ExtratoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtratoHolder(mInflater.inflate(R.layout.list_extrato_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExtratoHolder holder, int position) {
        // The position is the array index directly, since this adapter has no header row.
        holder.preencher(ctx, dados[position]);
    }

    @Override
    public int getItemCount() {
        // Sem resposta ainda (null) a lista fica vazia.
        return dados == null ? 0 : dados.length;
    }

    public static class ExtratoHolder extends RecyclerView.ViewHolder {
        TextView txtNome;
        TextView txtDataHora;
        TextView txtValor;
        TextView txtEstornado;

        public ExtratoHolder(@NonNull View view) {
            super(view);
            txtNome = view.findViewById(R.id.txtNome);
            txtDataHora = view.findViewById(R.id.txtDataHora);
            txtValor = view.findViewById(R.id.txtValor);
            txtEstornado = view.findViewById(R.id.txtEstornado);
        }

        /**
         * Preenche a linha com um lançamento; também usado pelas linhas do ExtratoEntregaAdapter,
         * que têm o mesmo layout.
         */
        void preencher(Context ctx, ObterExtratoObj.ExtratoItem item) {
            txtNome.setText(Util.getSafeString(item.getNome()));
            txtDataHora.setText(Util.getDataHoraFormatada(item.getData_hora()));

            // A null value is shown as zero and gets the incoming colour, because only negative
            // values count as outgoing.
            double valor = item.getValor() != null ? item.getValor() : 0d;
            String siglaMoeda = ConfiguracaoTaxistaSetupObj.carregar(ctx).getSiglaMoeda();
            txtValor.setText(Util.formatarMoeda(valor, siglaMoeda));
            // This colour is set first so that the grey of a reversed entry, applied below,
            // replaces it.
            txtValor.setTextColor(ContextCompat.getColor(ctx, valor < 0 ? R.color.extrato_valor_saida : R.color.extrato_valor_entrada));

            // A linha é reaproveitada: o risco e a marca de estorno são sempre refeitos.
            if (item.getEstornado()) {
                // OR and AND-NOT change only the strike-through bit and keep the view's other
                // paint flags.
                txtValor.setPaintFlags(txtValor.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtValor.setTextColor(ContextCompat.getColor(ctx, R.color.cinza_medio));
                txtEstornado.setVisibility(View.VISIBLE);
            } else {
                txtValor.setPaintFlags(txtValor.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                txtEstornado.setVisibility(View.GONE);
            }
        }
    }
}
