/*
 * Binds a list of OptionSelectorItem objects to RecyclerView rows and narrows them by title
 * through a Filter. A selected row shows a check image and a blue bold title, and the last row has
 * no divider. The full list mValues stays fixed, while mValuesFiltered is what the adapter shows
 * and counts; the filter replaces it and redraws. Selection is single-choice: lastCheckedItem and
 * lastHolder remember the current pick, so binding or tapping another row clears the previous one.
 * Each pick is reported to the listener with its position in the shown list.
 */
package br.com.dravotro.taxi.drivermachine;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OptionSelectorItemRecyclerViewAdapter extends RecyclerView.Adapter<OptionSelectorItemRecyclerViewAdapter.ViewHolder> implements Filterable {

    /**
     * Unfiltered source for every search; it is the list passed to the constructor, cast, not
     * copied.
     */
    protected final List<OptionSelectorItem> mValues;
    private final OptionSelectorItem.OnItemClickListener mListener;
    private final int layout;
    /**
     * Rows actually displayed; it starts as the constructor's list and is replaced by each filter
     * result.
     */
    private List<? extends OptionSelectorItem> mValuesFiltered;
    /**
     * Holder last drawn as checked, kept so that a tap on another row can redraw it unchecked.
     */
    private ViewHolder lastHolder;
    private OptionSelectorItem lastCheckedItem;
    private final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // An empty query restores the full list. Otherwise a row is kept when its title
            // contains the query, ignoring case: "ab" keeps "Cab" and "ABC" but drops "Bus".
            String charString = constraint.toString();
            List<OptionSelectorItem> result;

            if (charString.isEmpty()) {
                result = mValues;
            } else {
                List<OptionSelectorItem> filteredList = new ArrayList<>();
                for (OptionSelectorItem row : mValues) {
                    // case-insensitive match on the option title
                    if (row.getOptionTitle().toLowerCase().contains(charString.toLowerCase())) {
                        filteredList.add(row);
                    }
                }

                result = filteredList;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering, and redraws every row because the
            // positions change wholesale.
            mValuesFiltered = (ArrayList<OptionSelectorItem>) results.values;
            notifyDataSetChanged();
        }
    };

    public OptionSelectorItemRecyclerViewAdapter(List<? extends OptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener) {
        // Uses the default row layout option_selector_item_row.
        this(R.layout.option_selector_item_row, items, listener);
    }

    /**
     * A custom layout must contain the view ids that ViewHolder looks up. A null listener is
     * rejected with a RuntimeException, because both binding and taps call it without checking.
     */
    public OptionSelectorItemRecyclerViewAdapter(int customViewResource, List<? extends OptionSelectorItem> items, OptionSelectorItem.OnItemClickListener listener) {
        layout = customViewResource;
        mValues = (List<OptionSelectorItem>) items;
        mValuesFiltered = items;

        if (listener != null) {
            mListener = listener;
        } else {
            throw new RuntimeException("Must implement OnItemClickListener for OptionSelectorItemRecyclerViewAdapter");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        OptionSelectorItem mItem;
        // Positions come from getAdapterPosition rather than the position argument, and they index
        // the filtered list, not mValues.
        holder.mItem = mItem = mValuesFiltered.get(holder.getAdapterPosition());
        holder.txtItemTitulo.setText(mValuesFiltered.get(holder.getAdapterPosition()).getOptionTitle());

        holder.lineDivider.setVisibility(View.VISIBLE);
        // The divider is first reset to visible because holders are recycled, then hidden only on
        // the last shown row.
        if (holder.getAdapterPosition() == mValuesFiltered.size() - 1) holder.lineDivider.setVisibility(View.GONE);

        // A row whose item is already selected becomes the current pick when it is bound. Any
        // other remembered item is deselected and the listener is told, so binding a selected row
        // reports it again.
        final boolean currentOptionChecked = mValuesFiltered.get(holder.getAdapterPosition()).isSelected();
        holder.setSelected(currentOptionChecked);
        if (currentOptionChecked) {
            if (lastCheckedItem != null && !holder.mItem.equals(lastCheckedItem)) {
                lastCheckedItem.setSelected(false);
            }

            lastCheckedItem = mItem;
            lastHolder = holder;
            mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        }

        // A tap checks this row, then clears the flag of a different previous item and, if its
        // holder differs, redraws that holder unchecked before reporting the new pick.
        holder.mView.setOnClickListener(v -> {

            holder.setSelected(true);
            if (lastCheckedItem != null && !holder.mItem.equals(lastCheckedItem)) {
                lastCheckedItem.setSelected(false);
                if (lastHolder != null && !lastHolder.equals(holder)) {
                    lastHolder.setSelected(false);
                }
            }

            lastCheckedItem = holder.mItem;
            lastHolder = holder;
            mListener.onItemSelected(holder.mItem, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mValuesFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Caches a row's views and fonts. mItem is the item last bound to the holder, and equals and
     * hashCode depend only on it, so two holders showing the same item count as equal.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView txtItemTitulo;
        public final ImageView imgCheckedOption;
        public final View lineDivider;
        public final RelativeLayout layImgContainer;
        public final ImageView imgItem;
        public OptionSelectorItem mItem;
        private final int selectedColor = Color.parseColor("#2D94D9");
        private final int unselectedColor = Color.parseColor("#707070");
        private final Typeface selectedFont;
        private final Typeface unselectedFont;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtItemTitulo = view.findViewById(R.id.txtItemTitulo);
            imgCheckedOption = view.findViewById(R.id.imgCheckedOption);
            lineDivider = view.findViewById(R.id.lineDivider);
            layImgContainer = view.findViewById(R.id.layImgContainer);
            imgItem = view.findViewById(R.id.imgItem);
            // Both fonts are loaded once per holder, so that toggling selection does not reload
            // them.
            selectedFont = ResourcesCompat.getFont(view.getContext(), R.font.source_sans_pro_bold);
            unselectedFont = ResourcesCompat.getFont(view.getContext(), R.font.source_sans_pro);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null || obj.getClass() != this.getClass()) {
                return false;
            }

            ViewHolder that = (ViewHolder) obj;
            return Objects.equals(this.mItem, that.mItem);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mItem);
        }

        /**
         * Writes the flag into the bound item as well as the views, so the data and the drawing
         * agree after the call; mItem must already be bound.
         */
        public void setSelected(boolean selected) {
            mItem.setSelected(selected);

            imgCheckedOption.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            txtItemTitulo.setTextColor(selected ? selectedColor : unselectedColor);
            txtItemTitulo.setTypeface(selected ? selectedFont : unselectedFont);
        }
    }
}
