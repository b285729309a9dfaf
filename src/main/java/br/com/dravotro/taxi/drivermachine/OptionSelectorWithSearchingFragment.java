/*
 * Shows a searchable list of options held by an OptionSelectorViewModel that is shared with the
 * host activity through ViewModelProvider on requireActivity(). The adapter class can be chosen
 * through newInstance, and onViewCreated builds it by reflection from a copy of the view model's
 * options and its click listener. onCreateView must run before onViewCreated, because it records
 * the first selected option that is used to pre-scroll the list. Each text change or submit in the
 * SearchView filters the adapter and jumps back to the top.
 */
package br.com.dravotro.taxi.drivermachine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.databinding.FragmentOptionSelectorWithSearchingBinding;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment showing a searchable list of options.
 */
public class OptionSelectorWithSearchingFragment extends Fragment implements SearchView.OnQueryTextListener {

    private static final String ARG_ITEM_VIEW_ADAPTER_CLASS = "ARG_ITEM_VIEW_ADAPTER_CLASS";
    private FragmentOptionSelectorWithSearchingBinding binding;

    private OptionSelectorViewModel<OptionSelectorItem> viewModel;
    /**
     * Used when the fragment is created without arguments.
     */
    private Class<? extends OptionSelectorItemRecyclerViewAdapter> itemAdapterClass = OptionSelectorItemRecyclerViewAdapter.class;
    private OptionSelectorItem selectedItem;
    /**
     * Index of the first selected option in the view model's array; it is meaningful only while
     * selectedItem is non-null.
     */
    private int selectedPositionInList;
    private OptionSelectorItemRecyclerViewAdapter mAdapter;

    public OptionSelectorWithSearchingFragment() {
    }

    @SuppressWarnings("unused")
    public static <Adapter extends OptionSelectorItemRecyclerViewAdapter> OptionSelectorWithSearchingFragment newInstance(Class<Adapter> itemViewAdapter) {
        OptionSelectorWithSearchingFragment fragment = new OptionSelectorWithSearchingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS, itemViewAdapter);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemAdapterClass = (Class<? extends OptionSelectorItemRecyclerViewAdapter>) getArguments().getSerializable(ARG_ITEM_VIEW_ADAPTER_CLASS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_option_selector_with_searching, container, false);
        // Activity scope means the options and their selected flags are shared with the host
        // activity.
        viewModel = new ViewModelProvider(requireActivity(), new OptionSelectorViewModelFactory()).get(OptionSelectorViewModel.class);
        binding.setModel(viewModel);

        // Only the first selected option counts. If none is selected, selectedItem stays null and
        // no pre-scroll happens.
        for (int i = 0; i < viewModel.getOptions().length; i++) {
            if (viewModel.getOptions()[i].isSelected()) {
                selectedItem = viewModel.getOptions()[i];
                selectedPositionInList = i;
                break;
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchView laySearch = binding.laySearch;
        // Reaches the SearchView's internal text field by its appcompat id, to restyle its text,
        // hint and font.
        EditText editText = laySearch.findViewById(androidx.appcompat.R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.solid_black));
        editText.setHintTextColor(Color.parseColor("#B2B2B2"));
        editText.setTypeface(ResourcesCompat.getFont(getContext(), R.font.source_sans_pro));
        laySearch.setOnQueryTextListener(this);

        Context context = view.getContext();
        RecyclerView recyclerView = binding.layList;
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // Puts the selected option at the top of the list with zero offset, before the adapter is
        // attached.
        if (selectedItem != null) {
            llm.scrollToPositionWithOffset(selectedPositionInList, (int) Util.convertDpToPx(context, 0));
        }
        recyclerView.setLayoutManager(llm);

        // Initialize our adapter
        try {
            // getDeclaredConstructor needs the exact parameter types List and OnItemClickListener,
            // so a subclass must declare that constructor itself. The options are copied into a
            // new ArrayList, so the adapter's list is separate from the view model's array, while
            // the option objects and their flags stay shared.
            mAdapter =
                    itemAdapterClass.getDeclaredConstructor(List.class, OptionSelectorItem.OnItemClickListener.class).newInstance(new ArrayList<>(Arrays.asList(viewModel.getOptions())), viewModel.getOnItemClickListener());
            recyclerView.setAdapter(mAdapter);
        } catch (IllegalAccessException | java.lang.InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            // On a reflection failure the stack trace is printed, no adapter is attached and
            // mAdapter stays null.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering is asynchronous, so the scroll to the top is requested at once, not after the
        // results arrive. Returning false leaves the SearchView's default handling in place.
        mAdapter.getFilter().filter(query);
        binding.layList.scrollToPosition(0);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Same path as a submit, run on every keystroke.
        mAdapter.getFilter().filter(newText);
        binding.layList.scrollToPosition(0);
        return false;
    }
}
