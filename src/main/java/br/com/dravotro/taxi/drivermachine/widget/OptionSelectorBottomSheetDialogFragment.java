/*
 * Bottom sheet that lists OptionSelectorItem entries and reports the chosen one to its host when
 * the select button is pressed. Every newInstance overload ends in the list version, which stores
 * the items and an adapter class in the arguments. onCreate reads them back and finds any
 * pre-selected item. onViewCreated builds the adapter by reflection and scrolls to that item, and
 * taps in the list only update the pending choice. onAttach finds the listener on the host
 * activity or the parent fragment, and onDetach releases it.
 */
package br.com.dravotro.taxi.drivermachine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.OptionSelectorItemRecyclerViewAdapter;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionSelectorBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = "OptionSelectorBottomSheetDialogFragment";

    private static final String ARG_LIST = "ARG_LIST";
    private static final String ARG_ITEM_VIEW_ADAPTER_CLASS = "ARG_ITEM_VIEW_ADAPTER_CLASS";

    private OptionSelectorItem.OnItemClickListener mListener;

    private List<OptionSelectorItem> mItems;
    /**
     * The adapter class is instantiated by reflection, so it must declare a constructor taking
     * (List, OptionSelectorItem.OnItemClickListener).
     */
    private Class<OptionSelectorItemRecyclerViewAdapter> itemAdapterClass;

    /**
     * Position and item of the current choice; they stay unset until a pre-selected item or a tap
     * supplies them.
     */
    private int selectedPositionInList;
    private OptionSelectorItem selectedItem;
    private RecyclerView layList;
    private Button btnSelecionar;

    public OptionSelectorBottomSheetDialogFragment() {

    }

    public static <Adapter extends OptionSelectorItemRecyclerViewAdapter> OptionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> itemAdapterClass, List<OptionSelectorItem> items) {
        final OptionSelectorBottomSheetDialogFragment fragment = new OptionSelectorBottomSheetDialogFragment();
        // Back presses and outside touches don't close the sheet; the select button dismisses it
        // once a choice exists.
        fragment.setCancelable(false);
        final Bundle args = new Bundle();
        // The list is stored as Serializable, so it must be a serializable implementation such as
        // ArrayList or the list Arrays.asList returns.
        args.putSerializable(ARG_LIST, (Serializable) items);
        args.putSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS, itemAdapterClass);
        fragment.setArguments(args);
        return fragment;
    }

    public static <Adapter extends OptionSelectorItemRecyclerViewAdapter> OptionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> itemAdapterClass, OptionSelectorItem[] items) {
        return newInstance(itemAdapterClass, Arrays.asList(items));
    }

    public static OptionSelectorBottomSheetDialogFragment newInstance(OptionSelectorItem[] items) {
        return newInstance(OptionSelectorItemRecyclerViewAdapter.class, items);
    }

    public static OptionSelectorBottomSheetDialogFragment newInstance(List<OptionSelectorItem> items) {
        return newInstance(OptionSelectorItemRecyclerViewAdapter.class, items);
    }

    public static OptionSelectorBottomSheetDialogFragment newInstance(String[] items) {
        // A null array yields no fragment; otherwise each string becomes one item built from that
        // string.
        if (items == null) return null;
        List<OptionSelectorItem> itens = new ArrayList<>();
        OptionSelectorItem item;
        for (int i = 0; i < items.length; i++) {
            item = new OptionSelectorItem(items[i]);
            itens.add(item);
        }
        return newInstance(itens);
    }

    @Override
    public void onClick(View v) {
        // With no choice made, the button does nothing and the sheet stays open.
        if (selectedItem != null) {
            mListener.onItemSelected(selectedItem, selectedPositionInList);
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItems = (List<OptionSelectorItem>) getArguments().getSerializable(ARG_LIST);
            itemAdapterClass = (Class<OptionSelectorItemRecyclerViewAdapter>) getArguments().getSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS);
            // Only the first item flagged as selected is used: with flags at indices 2 and 4,
            // index 2 becomes the choice. With no flag, selectedItem stays null.
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).isSelected()) {
                    selectedItem = mItems.get(i);
                    selectedPositionInList = i;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_option_selector_bottom_sheet_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layList = view.findViewById(R.id.layList);

        btnSelecionar = view.findViewById(R.id.btnSelecionar);
        btnSelecionar.setOnClickListener(this);

        Context context = view.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        if (selectedItem != null) {
            // An offset of 0 puts the pre-selected row at the top of the list.
            layoutManager.scrollToPositionWithOffset(selectedPositionInList, (int) Util.convertDpToPx(context, 0));
        }
        layList.setLayoutManager(layoutManager);
        try {
            // getDeclaredConstructor looks only at constructors declared by that exact class, not
            // inherited ones.
            layList.setAdapter(itemAdapterClass.getDeclaredConstructor(List.class, OptionSelectorItem.OnItemClickListener.class)
                    .newInstance(mItems, (OptionSelectorItem.OnItemClickListener) (value, position) -> {
                        // A tap in the list only records the choice; the host is told when the
                        // select button is pressed.
                        selectedItem = value;
                        selectedPositionInList = position;
                    }));
        } catch (IllegalAccessException | java.lang.InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            // Reflection failures are only printed, and the list is left with no adapter.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is checked before the parent fragment; if neither implements the
        // listener, attaching fails with a RuntimeException.
        if (mListener == null) {
            if (context instanceof OptionSelectorItem.OnItemClickListener) {
                mListener = (OptionSelectorItem.OnItemClickListener) context;
            } else if (getParentFragment() instanceof OptionSelectorItem.OnItemClickListener) {
                mListener = (OptionSelectorItem.OnItemClickListener) getParentFragment();
            } else {
                throw new RuntimeException(context.toString() + " must implement ItemClickListener");
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A listener that also implements OnDismissListener is told of every dismissal, including
        // the one after a selection.
        if (mListener instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) mListener).onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no host reference after detaching; onAttach finds the
        // listener again on the next attach.
        mListener = null;
    }
}
