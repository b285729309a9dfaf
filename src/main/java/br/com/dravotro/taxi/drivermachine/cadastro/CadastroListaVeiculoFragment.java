/*
 * Shows the vehicle options as a vertical RecyclerView list. The options and the click listener
 * come from an OptionSelectorViewModel scoped to the host activity. The adapter gets that
 * listener, so a selection reaches whoever configured the shared view model.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class CadastroListaVeiculoFragment extends Fragment {

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CadastroListaVeiculoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro_lista_veiculo_list, container, false);

        // Scoped to requireActivity(), so this returns the same view model instance that the
        // activity or other fragments filled with options. It must be called while the fragment is
        // attached.
        OptionSelectorViewModel viewModel = new ViewModelProvider(requireActivity(), new OptionSelectorViewModelFactory()).get(OptionSelectorViewModel.class);


        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // getOptions must return an array actually created as VeiculoOptionSelectorItem[], or
            // this cast throws ClassCastException.
            recyclerView.setAdapter(new CadastroVeiculoItemRecyclerViewAdapter((VeiculoOptionSelectorItem[]) viewModel.getOptions(), viewModel.getOnItemClickListener()));
        }
        return view;
    }
}
