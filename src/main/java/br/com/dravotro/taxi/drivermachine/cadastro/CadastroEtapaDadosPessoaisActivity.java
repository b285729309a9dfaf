package br.com.dravotro.taxi.drivermachine.cadastro;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroDadosPessoaisFormularioBinding;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.SexoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;
import br.com.dravotro.taxi.drivermachine.widget.OptionSelectorBottomSheetDialogFragment;

/**
 * Etapa dos dados pessoais: nome, e-mail, CPF, telefone, data de nascimento, gênero e, quando a
 * central pede (exibir_cadastro_pix), a chave PIX. O formulário fica num fragment ligado ao
 * CadastroDadosPessoaisViewModel da activity; o botão de ação só fica ativo com todos os campos
 * obrigatórios válidos.
 */
public class CadastroEtapaDadosPessoaisActivity extends CadastroBaseActivity {

    private CadastroDadosPessoaisViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro_etapa);

        // The view model is scoped to the activity, so the fragment gets the same instance and it
        // survives rotation.
        viewModel = new ViewModelProvider(this).get(CadastroDadosPessoaisViewModel.class);
        // These flags come from settings, not from input, so they are set again on every creation,
        // including after rotation.
        viewModel.setIsEditMode(isEditMode());
        viewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());
        viewModel.setIsExibirCadastroPix(getObterDadosCadastroJson().isExibirCadastroPix());

        // Os campos vêm do objeto do cadastro só na primeira criação; depois de uma rotação o
        // view model já guarda o que foi digitado.
        if (savedInstanceState == null) {
            carregarDados();
        }

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        // A null value counts as invalid.
        viewModel.getDadosPessoais().getValidFields().observe(this, valido -> setBtnActionEnabled(valido != null && valido));
        // Sets the button state right away instead of waiting for the first emission.
        setBtnActionEnabled(viewModel.getDadosPessoais().validateFields());

        setDescricao(null);
        carregarCenterFragment(new FormularioFragment());
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_DADOS_PESSOAIS;
    }

    @Override
    protected void salvarDados() {
        CadastroDadosPessoaisFields campos = viewModel.getDadosPessoais();
        CadTaxiObj cadTaxi = getCadTaxiObj();

        // Name and e-mail are trimmed. CPF and phone are saved exactly as typed.
        cadTaxi.setNomeCompleto(campos.getNome() != null ? campos.getNome().trim() : null);
        cadTaxi.setEmail(campos.getEmail() != null ? campos.getEmail().trim() : null);
        cadTaxi.setCpf(campos.getCpf());
        cadTaxi.setTelefone(campos.getTelefoneContato());
        cadTaxi.setDataNascimento(campos.dataNascimento.get());
        // The gender is stored as the SexoEnum's data letter, or null when none is chosen.
        cadTaxi.setSexo(campos.getGeneroEnum() != null ? campos.getGeneroEnum().getData() : null);
        // A chave PIX só vale quando a central exibe o campo.
        if (getObterDadosCadastroJson().isExibirCadastroPix()) {
            // An empty key is saved as null. When the field is hidden, any key saved earlier is
            // cleared.
            cadTaxi.setChavePix(Util.ehVazio(campos.getPix()) ? null : campos.getPix().trim());
        } else {
            cadTaxi.setChavePix(null);
        }
    }

    @Override
    protected void carregarDados() {
        CadastroDadosPessoaisFields campos = viewModel.getDadosPessoais();
        CadTaxiObj cadTaxi = getCadTaxiObj();

        campos.setNome(cadTaxi.getNomeCompleto());
        campos.setEmail(cadTaxi.getEmail());
        campos.setCpf(cadTaxi.getCpf());
        campos.setTelefoneContato(cadTaxi.getTelefone());
        campos.dataNascimento.set(cadTaxi.getDataNascimento());
        SexoEnum sexo = getSexo(cadTaxi.getSexo());
        // An empty or unknown letter leaves the gender field as it is.
        if (sexo != null) {
            campos.setGeneroEnum(this, sexo);
        }
        // Loaded even when the field is hidden; salvarDados drops it in that case.
        campos.setPix(cadTaxi.getChavePix());
    }

    /**
     * O gênero guardado no cadastro é a letra do SexoEnum (M, F, N, O); null quando não há.
     */
    private static SexoEnum getSexo(String letra) {
        if (Util.ehVazio(letra)) {
            return null;
        }
        for (SexoEnum sexo : SexoEnum.values()) {
            // Case-insensitive and trimmed: "f " matches the enum whose data is "F".
            if (sexo.getData().equalsIgnoreCase(letra.trim())) {
                return sexo;
            }
        }
        return null;
    }

    /**
     * O formulário (fragment_cadastro_dados_pessoais_formulario). A data de nascimento abre o
     * seletor de data pela ligação do layout; o gênero abre a lista de opções do view model.
     */
    public static class FormularioFragment extends Fragment implements OptionSelectorItem.OnItemClickListener,
            DialogInterface.OnDismissListener {

        private FragmentCadastroDadosPessoaisFormularioBinding binding;
        private CadastroDadosPessoaisViewModel viewModel;

        /**
         * A data escolhida no seletor só muda o ObservableField; a validação do formulário inteiro
         * (que libera o botão) é refeita aqui.
         */
        private final Observable.OnPropertyChangedCallback dataNascimentoCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (viewModel != null) {
                    viewModel.getDadosPessoais().validateFields();
                }
            }
        };

        /**
         * A public empty constructor is required for the system to recreate the fragment.
         */
        public FormularioFragment() {
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Os campos do formulário usam o tema dos formulários do cadastro.
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppThemeMaterial);
            LayoutInflater inflaterWrapper = inflater.cloneInContext(contextThemeWrapper);

            binding = DataBindingUtil.inflate(inflaterWrapper, R.layout.fragment_cadastro_dados_pessoais_formulario, container, false);
            viewModel = new ViewModelProvider(requireActivity()).get(CadastroDadosPessoaisViewModel.class);

            // LiveData in the layout updates only while this fragment's lifecycle is active.
            binding.setLifecycleOwner(this);
            binding.setModel(viewModel);

            // Added on each view creation and removed in onDestroyView, so recreated views do not
            // stack callbacks on the shared field.
            viewModel.getDadosPessoais().dataNascimento.addOnPropertyChangedCallback(dataNascimentoCallback);

            return binding.getRoot();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Data e gênero não são digitados: o toque abre o seletor.
            binding.dataNascimento.setKeyListener(null);
            binding.dataNascimento.setInputType(InputType.TYPE_NULL);

            binding.genero.setKeyListener(null);
            binding.genero.setInputType(InputType.TYPE_NULL);
            binding.genero.setOnClickListener(v -> abrirSeletorGenero());
        }

        private void abrirSeletorGenero() {
            // Evita abrir duas listas com toques seguidos.
            if (getChildFragmentManager().findFragmentByTag(OptionSelectorBottomSheetDialogFragment.TAG) != null) {
                return;
            }
            SexoEnum atual = viewModel.getDadosPessoais().getGeneroEnum();
            SexoOptionSelectorItem[] opcoes = viewModel.getOpcoesGenero();
            // Only the current gender is marked. With no gender chosen, no option is selected.
            for (SexoOptionSelectorItem opcao : opcoes) {
                opcao.setSelected(opcao.getSexo() == atual);
            }
            OptionSelectorBottomSheetDialogFragment.newInstance(opcoes)
                    .show(getChildFragmentManager(), OptionSelectorBottomSheetDialogFragment.TAG);
        }

        @Override
        public void onItemSelected(OptionSelectorItem item, int position) {
            // Items of any other type are ignored.
            if (item instanceof SexoOptionSelectorItem) {
                viewModel.getDadosPessoais().setGeneroEnum(requireContext(), ((SexoOptionSelectorItem) item).getSexo());
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Sem o foco o campo pode abrir a lista de novo no próximo toque.
            if (binding != null) {
                binding.genero.clearFocus();
            }
        }

        @Override
        public void onDestroyView() {
            viewModel.getDadosPessoais().dataNascimento.removeOnPropertyChangedCallback(dataNascimentoCallback);
            super.onDestroyView();
        }
    }
}
