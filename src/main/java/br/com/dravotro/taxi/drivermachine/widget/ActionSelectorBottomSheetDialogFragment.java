/*
 * Shows a bottom sheet that lists text actions. Tapping one reports its position to a listener and
 * then closes the sheet. The newInstance overloads store the items and an adapter class in the
 * arguments bundle, and onCreate reads them back. onViewCreated then builds the adapter
 * reflectively through its (List, OnActionItemClickListener) constructor, so any adapter subclass
 * with that constructor can be used. onAttach takes the listener from the host context or, failing
 * that, from the parent fragment, and onDetach clears it. onDismiss forwards to the listener when
 * it also implements Dialog.OnDismissListener.
 */
package br.com.dravotro.taxi.drivermachine.widget;

import android.app.Dialog;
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

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public class ActionSelectorBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private            RecyclerView          layList;
    private            Button                btnSelecionar;
    private OnActionSelectedListener mListener;
    private List<String> mItems;
    /**
     * Holds the adapter class restored from the arguments and instantiated in onViewCreated. It
     * stays null when the fragment was created without arguments.
     */
    private Class<ActionSelectorItemRecyclerViewAdapter> itemAdapterClass;

    public static final String     TAG                            = "ActionSelectorBottomSheetDialogFragment";
    private static final String    ARG_LIST                       = "ARG_LIST";
    private static final String    ARG_ITEM_VIEW_ADAPTER_CLASS    = "ARG_ITEM_VIEW_ADAPTER_CLASS";
    public static <Adapter extends ActionSelectorItemRecyclerViewAdapter> ActionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> classItemViewAdapter, List<String> itens) {
        ActionSelectorBottomSheetDialogFragment f = new ActionSelectorBottomSheetDialogFragment();
        Bundle args = new Bundle();
        // The cast requires a serializable list. ArrayList and the list from Arrays.asList both
        // qualify.
        args.putSerializable(ARG_LIST, (Serializable) itens);
        args.putSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS, classItemViewAdapter);
        f.setArguments(args);
        return f;
    }
    public static <Adapter extends ActionSelectorItemRecyclerViewAdapter> ActionSelectorBottomSheetDialogFragment newInstance(Class<Adapter> classItemViewAdapter, String[] itens) {
        return newInstance(classItemViewAdapter, Arrays.asList(itens));
    }
    public static ActionSelectorBottomSheetDialogFragment newInstance(List<String> itens) {
        return newInstance(ActionSelectorItemRecyclerViewAdapter.class, itens);
    }

    public static ActionSelectorBottomSheetDialogFragment newInstance(String[] itens) {
        // A null array returns a null fragment instead of throwing, so callers must check the
        // result before showing it.
        return itens != null ? newInstance(ArrayUtils.toArrayList(itens)) : null;
    }

    public interface OnActionSelectedListener {
        void onSelected(int posicao);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both casts are unchecked. Without arguments, both fields stay null.
            mItems = (List<String>) getArguments().getSerializable(ARG_LIST);
            itemAdapterClass = (Class<ActionSelectorItemRecyclerViewAdapter>) getArguments().getSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_selector_bottom_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layList        = view.findViewById(R.id.layList);
        btnSelecionar  = view.findViewById(R.id.btnSelecionar);
        // The shared layout's select button is hidden because a tap on a row acts immediately.
        btnSelecionar.setVisibility(View.GONE);

        final Context context = view.getContext();
        LinearLayoutManager layList_LayoutManager = new LinearLayoutManager(context);
        layList.setLayoutManager(layList_LayoutManager);




        try {
            // getDeclaredConstructor needs exact parameter types, so the adapter class must
            // declare a (List, OnActionItemClickListener) constructor, as the base adapter does.
            Constructor<ActionSelectorItemRecyclerViewAdapter> constructor = itemAdapterClass.getDeclaredConstructor(List.class, ActionSelectorItemRecyclerViewAdapter.OnActionItemClickListener.class);
            ActionSelectorItemRecyclerViewAdapter adapter = constructor.newInstance(mItems, (ActionSelectorItemRecyclerViewAdapter.OnActionItemClickListener) position -> {
                // The listener is notified before the sheet is dismissed, so the host handles the
                // action while the fragment is still attached.
                mListener.onSelected(position);
                try{
                    // A failure while dismissing is logged instead of being thrown from the click.
                    dismiss();
                }catch (Exception ex){
                    CrashUtil.logException(new Throwable("Erro ao fechar o ActionSelectorBottomSheetDialogFragment: " + ex));
                }
            });
            layList.setAdapter(adapter);
        } catch (IllegalAccessException | java.lang.InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            // A reflection failure only prints the stack trace; the list is then left without an
            // adapter and shows no rows.
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener already set is kept. Otherwise the host activity is tried first, then the
        // parent fragment, and attaching fails if neither implements the interface.
        if (mListener == null) {
            if (context instanceof OnActionSelectedListener) {
                mListener = (OnActionSelectedListener) context;
            } else if (getParentFragment() instanceof OnActionSelectedListener) {
                mListener = (OnActionSelectedListener) getParentFragment();
            } else {
                throw new RuntimeException(context.toString() + " must implement ItemClickListener");
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards the dismiss event only to a listener that also implements
        // Dialog.OnDismissListener.
        if (mListener instanceof Dialog.OnDismissListener) {
            ((Dialog.OnDismissListener) mListener).onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host, so the next attach looks the listener up again.
        mListener = null;
    }
}
