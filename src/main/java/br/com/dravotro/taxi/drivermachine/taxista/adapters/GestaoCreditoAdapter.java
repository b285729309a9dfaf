/*
 * Fills a RecyclerView with one row per MetodoGestaoCredito, each built from the list_metodo_item
 * layout and showing the item's title, description and icon. The caller builds the items with
 * their setters, including the click action, and hands the list in through the constructor or
 * setDados. onBindViewHolder then copies each item into a MetodoHolder, whose child views were
 * looked up once when the row was created.
 */
package br.com.dravotro.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;

import java.util.ArrayList;

public class GestaoCreditoAdapter extends RecyclerView.Adapter<GestaoCreditoAdapter.MetodoHolder> {
    Context ctx;
    LayoutInflater mInflater;

    /**
     * Held by reference, not copied, so later edits to the caller's list appear in later binds;
     * null is allowed and gives no rows.
     */
    private ArrayList<MetodoGestaoCredito> dados;

    public void setDados(ArrayList<MetodoGestaoCredito> dados) {
        this.dados = dados;
    }

    public GestaoCreditoAdapter(Context ctx, ArrayList<MetodoGestaoCredito> dados) {
        this.ctx = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dados = dados;
    }

    @NonNull
    @Override
    public GestaoCreditoAdapter.MetodoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MetodoHolder(mInflater.inflate(R.layout.list_metodo_item, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MetodoHolder holder, final int position) {

        holder.txtTitulo.setText(dados.get(position).titulo);
        holder.txtDescricao.setText(dados.get(position).descricao);
        holder.imgIcone.setImageDrawable(ctx.getDrawable(dados.get(position).icon_resource_id));
        // Set on every bind so a recycled row never keeps the previous item's click action; the
        // whole row view reacts, not just one child.
        holder.view.setOnClickListener(dados.get(position).getOnClickListener());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so building the adapter with null or calling
        // setDados(null) shows nothing instead of failing.
        return dados == null ? 0 : dados.size();
    }

    public static class MetodoHolder extends RecyclerView.ViewHolder{
        View view;
        TextView txtTitulo;
        TextView txtDescricao;
        ImageView imgIcone;

        /**
         * Looks up the three child views once per inflated row, so binding only has to set values.
         */
        public MetodoHolder(@NonNull View view) {
            super(view);
            this.view = view;
            txtTitulo = view.findViewById(R.id.txtTitulo);
            txtDescricao = view.findViewById(R.id.txtDescricao);
            imgIcone = view.findViewById(R.id.imgIcone);
        }
    }

    /**
     * Data for one row; icon_resource_id is a drawable resource id handed to Context.getDrawable
     * when the row is bound.
     */
    public static class MetodoGestaoCredito{
        private int icon_resource_id;
        private String titulo;
        private String descricao;
        private View.OnClickListener onClickListener;

        public MetodoGestaoCredito() {
        }

        public int getIcon_resource_id() {
            return icon_resource_id;
        }

        public void setIcon_resource_id(int icon_resource_id) {
            this.icon_resource_id = icon_resource_id;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
