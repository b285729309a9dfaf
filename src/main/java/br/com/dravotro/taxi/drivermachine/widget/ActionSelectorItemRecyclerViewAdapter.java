/*
 * Binds a list of strings to rows, each showing its text and, except on the last row, a divider. A
 * click on a row reports its position to the listener, which must be supplied. Rows use either the
 * given layout or a default one. The view holder hides the layout's checked-option icon.
 */
package br.com.dravotro.taxi.drivermachine.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;

import java.util.List;

public class ActionSelectorItemRecyclerViewAdapter extends RecyclerView.Adapter<ActionSelectorItemRecyclerViewAdapter.ViewHolder> {
    private final          int                    layout;
    protected final        List<String>              mValues;
    private OnActionItemClickListener mListener;

    public ActionSelectorItemRecyclerViewAdapter(int layout, List<String> items, OnActionItemClickListener listener) {
        this.layout = layout;
        this.mValues = items;
        // A null listener is rejected at construction, so the click handler can call it without a
        // check.
        if(listener == null)
            throw new RuntimeException("Must implement OnActionItemClickListener for OptionSelectorItemRecyclerViewAdapter");

        this.mListener = listener;
    }

    public ActionSelectorItemRecyclerViewAdapter(List<String> items, OnActionItemClickListener listener) {
        // ActionSelectorBottomSheetDialogFragment finds this (List, listener) constructor by
        // reflection.
        this(R.layout.option_selector_item_row, items, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mItem = mValues.get(position);
        holder.txtItemTitulo.setText(mValues.get(position));
        // With three items, positions 0 and 1 show the divider and position 2 hides it.
        holder.lineDivider.setVisibility(position == mValues.size() - 1 ? View.GONE : View.VISIBLE);

        // The lambda captures the position from bind time. After insertions or removals, a row
        // reports the position it had when it was last bound.
        holder.mView.setOnClickListener(v -> mListener.onItemSelected(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView txtItemTitulo;
        public final View lineDivider;
        public final RelativeLayout layImgContainer;
        public final ImageView imgItem;


        public String mItem;

        public ViewHolder(View mView) {
            super(mView);
            this.mView = mView;

            txtItemTitulo = mView.findViewById(R.id.txtItemTitulo);
            lineDivider = mView.findViewById(R.id.lineDivider);
            layImgContainer = mView.findViewById(R.id.layImgContainer);
            imgItem = mView.findViewById(R.id.imgItem);

            // Any layout passed in must contain imgCheckedOption, txtItemTitulo and lineDivider,
            // because they are dereferenced without checks.
            mView.findViewById(R.id.imgCheckedOption).setVisibility(View.GONE);
        }
    }

    public interface OnActionItemClickListener {
        void onItemSelected(int posicao);
    }
}
