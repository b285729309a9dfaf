/*
 * Adapter for color options that keeps the base adapter's binding and then turns each row's image
 * into a color swatch. After the base class fills the holder, the override makes the image
 * container visible and sets the swatch background from the item's hexadecimal string.
 */
package br.com.dravotro.taxi.drivermachine;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.util.List;

public class CorSelectorItemRecyclerViewAdapter extends OptionSelectorItemRecyclerViewAdapter{
    public CorSelectorItemRecyclerViewAdapter(int layoutItemID, List<CorOptionSelectorItem> items, OptionSelectorItem.OnItemClickListener onItemClickListener) {
        super(layoutItemID, items, onItemClickListener);
    }

    public CorSelectorItemRecyclerViewAdapter(List<CorOptionSelectorItem> items, OptionSelectorItem.OnItemClickListener onItemClickListener) {
        super(items, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast holds because both constructors accept only a list of CorOptionSelectorItem.
        CorOptionSelectorItem item = (CorOptionSelectorItem) mValues.get(position);

        holder.layImgContainer.setVisibility(View.VISIBLE);
        // branco usa o círculo com contorno para continuar visível
        if ("#FFFFFF".equalsIgnoreCase(item.getHexadecimal())) {
            holder.imgItem.setBackgroundResource(R.drawable.ic_circle_color_selection_outlined);
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(holder.mView.getResources(), R.drawable.ic_circle_color_selection_filled, null);
            // The color is applied only when the drawable loads; SRC_ATOP paints it over the
            // drawable's opaque pixels, and Color.parseColor throws IllegalArgumentException for a
            // string it cannot parse.
            if (drawable != null)
                drawable.setColorFilter(Color.parseColor(item.getHexadecimal()), PorterDuff.Mode.SRC_ATOP);
            holder.imgItem.setBackground(drawable);
        }
    }
}
