/*
 * Builds the vehicle registration form with data binding, bound to a CadastroVeiculoViewModel
 * shared at activity scope. The colour field cannot be typed into. Tapping it opens a bottom-sheet
 * option selector, and the fragment serves as that selector's item listener and dismiss listener.
 * setCor is the single path that stores a colour name plus hex code on the vehicle and draws a
 * matching circle at the start of the field. It runs once for the colour already on the vehicle
 * and again for each colour item chosen. onCreateView must run before onViewCreated, because the
 * latter uses binding and viewModel.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.CorSelectorItemRecyclerViewAdapter;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroVeiculoFormularioBinding;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;
import br.com.dravotro.taxi.drivermachine.widget.OptionSelectorBottomSheetDialogFragment;

public class CadastroVeiculoFormularioFragment extends Fragment implements OptionSelectorItem.OnItemClickListener, DialogInterface.OnDismissListener {
    private FragmentCadastroVeiculoFormularioBinding binding;
    private CadastroVeiculoViewModel viewModel;

    public CadastroVeiculoFormularioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The wrapper applies AppThemeMaterial to the inflated form views whatever theme the
        // activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppThemeMaterial);
        LayoutInflater inflaterWrapper = inflater.cloneInContext(contextThemeWrapper);

        binding = DataBindingUtil.inflate(inflaterWrapper, R.layout.fragment_cadastro_veiculo_formulario, container, false);
        // Activity-scoped with the default factory, so every fragment of this activity that asks
        // for CadastroVeiculoViewModel edits the same vehicle.
        viewModel = new ViewModelProvider(requireActivity()).get(CadastroVeiculoViewModel.class);

        // Binding the model lets the layout expressions read and write the view model's fields.
        binding.setModel(viewModel);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removing the key listener and using TYPE_NULL stop typing in the colour field, so the
        // colour changes only through the selector or setCor.
        binding.cor.setKeyListener(null);
        binding.cor.setInputType(InputType.TYPE_NULL);
        // Shown on the child fragment manager, so the sheet's lifecycle follows this fragment.
        binding.cor.setOnClickListener(v -> OptionSelectorBottomSheetDialogFragment
                .newInstance(CorSelectorItemRecyclerViewAdapter.class, viewModel.getOpcoesCor())
                .show(getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment"));

        // Forces capital letters. The visible-password variation usually makes keyboards drop word
        // suggestions for the plate text.
        binding.placa.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Preenche o campo cor baseando-se nas informações do veículo
        String corHexadecimal = viewModel.getVeiculo().getCorHexadecimal();
        // Strips "#" so setCor always gets a bare hex, for example "#1A2B3C" becomes "1A2B3C". An
        // empty or null value passes through unchanged, and setCor then clears the icon.
        String hexWithoutHash = !Util.ehVazio(corHexadecimal) ? corHexadecimal.replace("#", "") : corHexadecimal;
        setCor(viewModel.getVeiculo().getCor(), hexWithoutHash);
    }

    @Override
    public void onItemSelected(OptionSelectorItem selectedItem, int position) {
        // Only colour items are handled. Any other item type is ignored.
        if (selectedItem instanceof CorOptionSelectorItem) {
            setCor(selectedItem.getOptionTitle(), ((CorOptionSelectorItem) selectedItem).getHexadecimalWithoutHash());
        }
    }

    private void setCor(String nomeCor, String hexWithoutHash) {
        // Both a name and a hex are required to store a colour. If either is empty, only the icon
        // is removed, and the colour already stored on the vehicle is left as is.
        if (!Util.ehVazio(nomeCor) && !Util.ehVazio(hexWithoutHash)) {
            viewModel.getVeiculo().setCorWithHexadecimal(nomeCor, hexWithoutHash);

            // The comparison ignores case, so "FFFFFF" and "ffffff" both match "#ffffff". White
            // gets the outlined circle instead of a tinted filled one.
            if ("#ffffff".equalsIgnoreCase("#" + hexWithoutHash)) {
                binding.cor.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circle_color_selection_outlined, 0, 0, 0);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(binding.cor.getResources(), R.drawable.ic_circle_color_selection_filled, null);
                if (drawable != null) {
                    // Color.parseColor accepts "#" followed by 6 or 8 hex digits and throws
                    // IllegalArgumentException otherwise. SRC_ATOP paints the colour over the
                    // drawable's opaque pixels.
                    drawable.setColorFilter(Color.parseColor("#" + hexWithoutHash), PorterDuff.Mode.SRC_ATOP);
                    binding.cor.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                }
            }
        } else {
            binding.cor.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the focus that the colour field keeps after the tap, once the sheet closes.
        binding.cor.clearFocus();
    }
}
