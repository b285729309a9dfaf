/*
 * Shows an array of tag strings as rows of the tags_row layout, one row per array element. Each
 * non-empty tag is turned into display text by Util.formatTipoPagamento, falling back to the raw
 * tag when that returns nothing. Tags that Util.ehVazio treats as empty still take a position but
 * hide their row.
 */
package br.com.dravotro.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.Util;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {
    Context ctx;
    LayoutInflater mInflater;
    /**
     * May be null, which gives no rows.
     */
    private String[] arrayTags;

    public TagsAdapter(Context ctx, String[] arrayTags) {
        this.ctx = ctx;
        this.arrayTags = arrayTags;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public TagsAdapter.TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagHolder(mInflater.inflate(R.layout.tags_row, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagHolder holder, final int position) {
        String tag = arrayTags[position];

        if(!Util.ehVazio(tag)) {
            // Called with an empty string and 0F as its other inputs; when it yields empty text,
            // the raw tag is shown instead.
            String textoExibicao = Util.formatTipoPagamento(tag, "", 0F, ctx);
            if (Util.ehVazio(textoExibicao))
                textoExibicao = tag;

            holder.txtTag.setText(textoExibicao);
            holder.cl.setVisibility(View.VISIBLE);
        } else{
            // Hidden rows are made visible again when a recycled holder is bound to a
            // non-empty tag.
            holder.cl.setVisibility(View.GONE);//nao exibe nada como titulo, nem icone
        }
    }



    @Override
    public int getItemCount() {
        return arrayTags == null ? 0 : arrayTags.length;
    }

    /**
     * Keeps the row container and the text view, both found once when the row is created.
     */
    public static class TagHolder extends RecyclerView.ViewHolder{
        private final ConstraintLayout cl;
        private final TextView txtTag;

        public TagHolder(@NonNull final View view) {
            super(view);
            cl = view.findViewById(R.id.clTag);
            txtTag = view.findViewById(R.id.txtTag);
        }
    }
}
