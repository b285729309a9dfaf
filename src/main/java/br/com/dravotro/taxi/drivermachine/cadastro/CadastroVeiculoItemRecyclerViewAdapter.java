/*
 * Lists vehicle options as rows with an SVG icon, a title, a divider and a checkbox, and allows a
 * single selection at a time. The currently checked checkbox and its adapter position are kept in
 * lastChecked and lastCheckedPos, and they are updated both when a selected item is bound and when
 * a row is clicked. Each update unchecks the previous row, clears its model flag and reports the
 * new item to the listener. The context captured when holders are created is later used to
 * download the icons.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTask;
import br.com.dravotro.taxi.drivermachine.taxista.tasks.DownloadImageTask.DownloadSVGImageTaskParams;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.Arrays;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link VeiculoOptionSelectorItem}.
 */
public class CadastroVeiculoItemRecyclerViewAdapter extends RecyclerView.Adapter<CadastroVeiculoItemRecyclerViewAdapter.ViewHolder> {

    private final List<VeiculoOptionSelectorItem> mValues;
    private final OptionSelectorItem.OnItemClickListener mListener;
    /**
     * Set in onCreateViewHolder. onBindViewHolder skips the icon download while it is still null.
     */
    private Context context;
    private CheckBox lastChecked = null;
    /**
     * -1 means no item has been recorded as selected yet. Together with lastChecked, it marks the
     * one row currently shown as checked.
     */
    private int lastCheckedPos = -1;

    public CadastroVeiculoItemRecyclerViewAdapter(List<VeiculoOptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener) {
        mValues = items;
        mListener = listener;
    }

    public CadastroVeiculoItemRecyclerViewAdapter(VeiculoOptionSelectorItem[] items, OptionSelectorItem.OnItemClickListener listener) {
        // Arrays.asList wraps the given array in a fixed-size list, so the item count cannot
        // change later. setSelected calls act on the same item objects the caller passed in.
        mValues = Arrays.asList(items);
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_cadastro_lista_veiculo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VeiculoOptionSelectorItem item = mValues.get(holder.getAdapterPosition());

        if (context != null && !Util.ehVazio(item.getVeiculo().getIcone_url())) {
            // 24dp is converted to pixels and rounded up. A result of 65.2, for example, becomes
            // 66 for both the width and the height.
            int widhtInPixels = (int) Math.ceil(Util.convertDpToPx(context, 24));
            // The icon is requested as a square at that size, tinted with a fixed blue. Without a
            // URL, the holder keeps whatever image it already shows.
            new DownloadSVGImageTask(context, holder.imgItem)
                    .execute(new DownloadSVGImageTaskParams(item.getVeiculo().getIcone_url(),
                            widhtInPixels, widhtInPixels, Color.parseColor("#2D94D9")));
        }

        holder.mItem = item;
        holder.txtItemTitulo.setText(mValues.get(holder.getAdapterPosition()).getOptionTitle());

        // The divider is reset to visible first because holders are recycled. Only the last
        // position, size minus one, hides it.
        holder.lineDivider.setVisibility(View.VISIBLE);
        if (holder.getAdapterPosition() == (mValues.size() - 1)) {
            holder.lineDivider.setVisibility(View.GONE);
        }

        // The checkbox state comes from the item's model flag, so a recycled checkbox shows this
        // item's selection and not its previous owner's.
        boolean isSelectedItem = mValues.get(holder.getAdapterPosition()).isSelected();
        holder.radioCheckbox.setChecked(isSelectedItem);
        if (isSelectedItem) {
            // If a different position was recorded as checked, it is unchecked in both the view
            // and the model, so only one item stays selected.
            if ((lastChecked != null) && (lastCheckedPos != holder.getAdapterPosition())) {
                lastChecked.setChecked(false);
                mValues.get(lastCheckedPos).setSelected(false);
            }
            lastCheckedPos = holder.getAdapterPosition();
            lastChecked = holder.radioCheckbox;

            // A selected item is reported to the listener each time it is bound, which also
            // reports a preselected item without any click.
            mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        }
        // Disabling the checkbox sends every tap to the row's click listener, which alone changes
        // the selection.
        holder.radioCheckbox.setEnabled(false);

        // view onclick will be responsible to change the selected item
        holder.mView.setOnClickListener(view -> {
            CheckBox cb = holder.radioCheckbox;
            cb.setChecked(true);
            mValues.get(holder.getAdapterPosition()).setSelected(true);

            if ((lastChecked != null) && (lastCheckedPos != holder.getAdapterPosition())) {
                lastChecked.setChecked(false);
                mValues.get(lastCheckedPos).setSelected(false);
            }
            lastChecked = cb;
            lastCheckedPos = holder.getAdapterPosition();

            mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's child views once per inflated row. mItem is set on each bind and is the
     * item passed to the listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final ImageView imgItem;
        public final TextView txtItemTitulo;
        public final CheckBox radioCheckbox;
        public final View lineDivider;
        public VeiculoOptionSelectorItem mItem;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            imgItem = view.findViewById(R.id.imgItem);
            txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
            radioCheckbox = view.findViewById(R.id.radioCheckbox);
            lineDivider = view.findViewById(R.id.lineDivider);
        }
    }
}
