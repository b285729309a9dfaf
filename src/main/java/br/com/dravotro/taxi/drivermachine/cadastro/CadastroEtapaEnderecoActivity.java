/*
 * Runs the address step of the registration. On a fresh creation it fills the activity-scoped
 * CadastroEnderecoViewModel from the CadTaxiObj and asks the view model for the UF list and for
 * the cities of the saved UF. The FormularioFragment then reads and writes that same view model
 * instance, and salvarDados copies its fields back to the CadTaxiObj. Three loading LiveData drive
 * one shared progress dialog. The validity LiveData drives the action button. Choosing a different
 * UF clears the city and loads the new UF's cities.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroEnderecoFormularioBinding;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CidadeOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.EstadoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;
import br.com.dravotro.taxi.drivermachine.widget.OptionSelectorBottomSheetDialogFragment;

/**
 * Etapa do endereço: CEP (que preenche rua, bairro, UF e cidade pelo ViaCep), número, complemento,
 * bairro, UF e cidade, escolhidas nas listas do EnderecoUtil. O formulário fica num fragment
 * ligado ao CadastroEnderecoViewModel da activity; o botão de ação só fica ativo com os campos
 * obrigatórios válidos.
 */
public class CadastroEtapaEnderecoActivity extends CadastroBaseActivity {

    /**
     * Activity-scoped: FormularioFragment gets this same instance through requireActivity(), so
     * whatever the form edits is what salvarDados reads.
     */
    private CadastroEnderecoViewModel viewModel;
    /**
     * Created on the first loading pass and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro_etapa);

        // The edit flags are set before carregarDados and before any observer is attached, so the
        // view model has them from the first load.
        viewModel = new ViewModelProvider(this).get(CadastroEnderecoViewModel.class);
        viewModel.setIsEditMode(isEditMode());
        viewModel.setIsEditAllowed(getConfigSetupObj().isPermite_alterar_cadastro_pelo_app());

        // Only on a fresh creation. After a configuration change the provider returns the view
        // model that survived, which already holds the typed fields, and reloading from CadTaxiObj
        // would overwrite them.
        if (savedInstanceState == null) {
            // A lista de UFs é atualizada pelo servidor quando ainda não está no aparelho.
            viewModel.loadUFS();
            carregarDados();
        }

        // Runs on both paths, so the observers and a new form fragment are attached again after
        // recreation.
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        // A null value counts as invalid, so the button stays disabled until validation publishes
        // true.
        viewModel.getEndereco().getValidFields().observe(this, valido -> setBtnActionEnabled(valido != null && valido));
        // Sets the button state right away from a synchronous validation, rather than waiting for
        // the observer's first dispatch.
        setBtnActionEnabled(viewModel.getEndereco().validateFields());

        // Listas e busca do CEP em andamento seguram a tela com o aviso de carregamento.
        viewModel.getLoadingUFs().observe(this, carregando -> atualizarCarregando());
        viewModel.getLoadingCidades().observe(this, carregando -> atualizarCarregando());
        viewModel.getLoadingEnderecoData().observe(this, carregando -> atualizarCarregando());

        setDescricao(null);
        // A new fragment on every inicializarView call; its state lives in the shared view model,
        // not in the fragment.
        carregarCenterFragment(new FormularioFragment());
    }

    /**
     * Reads all three flags instead of the one that changed, so one load finishing cannot hide the
     * dialog while another is still running. For example, UFs false and cidades true keeps the
     * dialog shown.
     */
    private void atualizarCarregando() {
        boolean carregando = Boolean.TRUE.equals(viewModel.getLoadingUFs().getValue())
                || Boolean.TRUE.equals(viewModel.getLoadingCidades().getValue())
                || Boolean.TRUE.equals(viewModel.getLoadingEnderecoData().getValue());
        if (carregando) {
            if (progressDialog == null) {
                progressDialog = Util.createProgressDialog(this, getString(R.string.loading), getString(R.string.mensagemAguarde));
            }
            // Skipped while the activity is finishing, because showing a dialog on a closing
            // window fails.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_ENDERECO;
    }

    @Override
    protected void salvarDados() {
        // Copies every field unchanged; no validation happens here, since the button already
        // depends on validateFields.
        CadastroEnderecoFields endereco = viewModel.getEndereco();
        CadTaxiObj cadTaxi = getCadTaxiObj();

        cadTaxi.setCep(endereco.getCep());
        cadTaxi.setEndereco(endereco.getEndereco());
        cadTaxi.setNumero_endereco(endereco.getNumero());
        cadTaxi.setComplemento(endereco.getComplemento());
        cadTaxi.setBairro(endereco.getBairro());
        cadTaxi.setUf(endereco.getEstado());
        cadTaxi.setCidade(endereco.getCidade());
        // Sem id (cidade fora da lista) a cidade vai pelo nome e pela UF.
        cadTaxi.setCidade_id(endereco.getCidadeId());
    }

    @Override
    protected void carregarDados() {
        CadastroEnderecoFields endereco = viewModel.getEndereco();
        CadTaxiObj cadTaxi = getCadTaxiObj();

        // Inverse of salvarDados. It runs only on a fresh creation, before the fragment exists.
        endereco.setCep(cadTaxi.getCep());
        endereco.setEndereco(cadTaxi.getEndereco());
        endereco.setNumero(cadTaxi.getNumero_endereco());
        endereco.setComplemento(cadTaxi.getComplemento());
        endereco.setBairro(cadTaxi.getBairro());
        // A UF guardada é a sigla; as cidades dela são carregadas para a lista de escolha.
        if (!Util.ehVazio(cadTaxi.getUf()) && cadTaxi.getUf().length() >= 2) {
            endereco.setEstado(cadTaxi.getUf());
            // The selected UF is set before loadCidades, so the view model knows which UF the
            // incoming list belongs to.
            viewModel.setUfSelecionada(endereco.getEstado());
            viewModel.loadCidades(endereco.getEstado());
        }
        // City and id are restored even when the UF branch was skipped, so a stored city is not
        // lost.
        endereco.setCidade(cadTaxi.getCidade());
        endereco.setCidadeId(cadTaxi.getCidade_id());
    }

    /**
     * O formulário (fragment_cadastro_endereco_formulario). UF e cidade não são digitadas: o
     * toque abre a lista de opções do view model.
     */
    public static class FormularioFragment extends Fragment implements OptionSelectorItem.OnItemClickListener,
            DialogInterface.OnDismissListener {

        private FragmentCadastroEnderecoFormularioBinding binding;
        private CadastroEnderecoViewModel viewModel;

        public FormularioFragment() {
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // The themed wrapper makes the form's views inflate with AppThemeMaterial, whatever
            // the activity's own theme is.
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppThemeMaterial);
            LayoutInflater inflaterWrapper = inflater.cloneInContext(contextThemeWrapper);

            binding = DataBindingUtil.inflate(inflaterWrapper, R.layout.fragment_cadastro_endereco_formulario, container, false);
            // Scoped to the activity, so this is the instance the activity filled in carregarDados
            // and reads in salvarDados.
            viewModel = new ViewModelProvider(requireActivity()).get(CadastroEnderecoViewModel.class);

            // A lifecycle owner is needed for the layout's LiveData expressions to update the
            // views.
            binding.setLifecycleOwner(this);
            binding.setModel(viewModel);

            return binding.getRoot();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // A null key listener plus TYPE_NULL stops the keyboard from editing the field; the
            // click listener opens the option list instead.
            binding.estado.setKeyListener(null);
            binding.estado.setInputType(InputType.TYPE_NULL);
            binding.estado.setOnClickListener(v -> abrirSeletorEstado());

            binding.cidade.setKeyListener(null);
            binding.cidade.setInputType(InputType.TYPE_NULL);
            binding.cidade.setOnClickListener(v -> abrirSeletorCidade());
        }

        /**
         * Looks up the sheet's tag in the child fragment manager, so a repeated tap does not stack
         * a second sheet.
         */
        private boolean seletorAberto() {
            return getChildFragmentManager().findFragmentByTag(OptionSelectorBottomSheetDialogFragment.TAG) != null;
        }

        private void abrirSeletorEstado() {
            if (seletorAberto()) {
                return;
            }
            EstadoOptionSelectorItem[] opcoes = viewModel.getOpcoesUF();
            String uf = viewModel.getEndereco().getEstado();
            for (EstadoOptionSelectorItem opcao : opcoes) {
                // The current UF is matched against the first two characters of each option title,
                // ignoring case. With uf "sp", a title starting "SP" is marked selected; with no
                // UF, nothing is marked.
                opcao.setSelected(!Util.ehVazio(uf) && opcao.getOptionTitle().substring(0, 2).equalsIgnoreCase(uf));
            }
            OptionSelectorBottomSheetDialogFragment.newInstance(opcoes)
                    .show(getChildFragmentManager(), OptionSelectorBottomSheetDialogFragment.TAG);
        }

        private void abrirSeletorCidade() {
            if (seletorAberto()) {
                return;
            }
            // A cidade depende da UF: sem ela não há lista.
            if (Util.ehVazio(viewModel.getEndereco().getEstado())) {
                Toast.makeText(requireContext(), R.string.cadastro_selecione_estado, Toast.LENGTH_SHORT).show();
                binding.cidade.clearFocus();
                return;
            }
            CidadeOptionSelectorItem[] opcoes = viewModel.getOpcoesCidade();
            if (opcoes.length == 0) {
                // A lista ainda não chegou: pede de novo (o aviso de carregamento aparece) e o
                // taxista toca outra vez quando ela vier.
                viewModel.loadCidades(viewModel.getEndereco().getEstado());
                binding.cidade.clearFocus();
                return;
            }
            String cidade = viewModel.getEndereco().getCidade();
            for (CidadeOptionSelectorItem opcao : opcoes) {
                // Cities match on the whole title, ignoring case, against the stored name.
                opcao.setSelected(!Util.ehVazio(cidade) && opcao.getOptionTitle().equalsIgnoreCase(cidade));
            }
            OptionSelectorBottomSheetDialogFragment.newInstance(opcoes)
                    .show(getChildFragmentManager(), OptionSelectorBottomSheetDialogFragment.TAG);
        }

        /**
         * Receives the choice from either sheet and tells the kind by the item's class.
         */
        @Override
        public void onItemSelected(OptionSelectorItem item, int position) {
            CadastroEnderecoFields endereco = viewModel.getEndereco();
            if (item instanceof EstadoOptionSelectorItem) {
                // Two leading characters, upper-cased. A title starting "rj" becomes "RJ". Picking
                // the UF already stored keeps the city.
                String uf = item.getOptionTitle().substring(0, 2).toUpperCase();
                // Outra UF invalida a cidade escolhida antes.
                if (!uf.equalsIgnoreCase(endereco.getEstado())) {
                    endereco.setCidade(null);
                    endereco.setCidadeId(null);
                }
                endereco.setEstado(uf);
                viewModel.setUfSelecionada(uf);
                // Reloads the list even for the same UF, so the next city tap has fresh options.
                viewModel.loadCidades(uf);
            } else if (item instanceof CidadeOptionSelectorItem) {
                endereco.setCidade(item.getOptionTitle());
                // The id comes from the item's JSON; salvarDados sends it with the name.
                endereco.setCidadeId(((CidadeOptionSelectorItem) item).getCidadeJson().getId());
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Guarded because binding is only set once onCreateView has run.
            if (binding != null) {
                // Drops the focus the tapped field took, so neither field stays focused after the
                // sheet closes.
                binding.estado.clearFocus();
                binding.cidade.clearFocus();
            }
        }
    }
}
