/*
 * Runs the vehicle step of the driver registration, split into two sub-steps: choosing a vehicle
 * type and filling in the vehicle form. onCreate builds the colour and vehicle option lists into
 * their view models. inicializarView then picks the starting sub-step and wires the action button
 * to whichever sub-step is current. Each onClick first records whether the chosen vehicle wants
 * the form and the document photo, then calls salvarDados to copy the choices into the shared
 * CadTaxiObj. After that it either moves to the form or lets the base class handle the click;
 * voltar goes back the same way.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaVeiculoEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.VeiculoOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModelFactory;

import java.util.HashMap;

public class CadastroEtapaVeiculoActivity extends CadastroBaseActivity {

    /**
     * True when the registration data lists more than one vehicle type; with exactly one, the
     * selection sub-step is skipped and going back never returns to it.
     */
    private boolean hasMultiplosVeiculos;
    /**
     * Looks up the vehicle definition from the type id stored in CadTaxiObj, which is how the form
     * sub-step finds its vehicle.
     */
    private HashMap<Integer, ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo> veiculosMap;
    /**
     * Maps a colour's hexadecimal value to its name, used by carregarDados to restore the saved
     * colour's label.
     */
    private HashMap<String, String> veiculoCoresMap;
    /**
     * Read by both observers, onClick, salvarDados and voltar to decide which sub-step's rules
     * apply.
     */
    private CadastroEtapaVeiculoEnum subEtapaAtual;

    /**
     * Both flags start true, so if onClick resolves no vehicle, the form and the document photo
     * are kept.
     */
    private boolean isExibirFormulario = true;
    private boolean isExibirFotoDocumento = true;

    private CadastroVeiculoViewModel cadastroVeiculoViewModel;
    private OptionSelectorViewModel<VeiculoOptionSelectorItem> veiculoOptionViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cadastro_etapa);

        ConfiguracaoTaxistaSetupObj setup = getConfigSetupObj();
        hasMultiplosVeiculos = getObterDadosCadastroJson().getVeiculos().length > 1;
        veiculoCoresMap = getObterDadosCadastroJson().getVeiculos_coresHexaToNomeMap();
        veiculosMap = getObterDadosCadastroJson().getVeiculosIdToVeiculosMap();
        // The plate mask from the setup is handed to the view model through its factory.
        cadastroVeiculoViewModel = new ViewModelProvider(this, new CadastroVeiculoViewModelFactory(getApplication(), setup.getMascaraPlaca())).get(CadastroVeiculoViewModel.class);
        veiculoOptionViewModel = new ViewModelProvider(this, new OptionSelectorViewModelFactory<>(VeiculoOptionSelectorItem.class)).get(OptionSelectorViewModel.class);

        // ***
        // Iniciar opções de seleção ao view model
        // ***
        if (cadastroVeiculoViewModel.getOpcoesCor() == null || (cadastroVeiculoViewModel.getOpcoesCor().length != getObterDadosCadastroJson().getVeiculos_cores().length)) {

            ObterDadosCadastroObj.ObterDadosCadastroJson.VeiculoCor cor;
            CorOptionSelectorItem cadastroOptionItem;

            // The list is rebuilt only when the view model has none or its length differs from the
            // server list, so a recreated activity keeps the options, and their selection, already
            // held in the view model.
            CorOptionSelectorItem[] items = new CorOptionSelectorItem[getObterDadosCadastroJson().getVeiculos_cores().length];
            for (int i = 0; i < items.length; i++) {
                cor = getObterDadosCadastroJson().getVeiculos_cores()[i];
                cadastroOptionItem = new CorOptionSelectorItem(cor.getCor(), cor.getHexadecimal());
                if (isEditMode()) {
                    // In edit mode the colour whose hex matches the saved colour, ignoring case,
                    // starts selected.
                    cadastroOptionItem.setSelected(cor.getHexadecimal().equalsIgnoreCase(getCadTaxiObj().getCorVeiculo()));
                }

                items[i] = cadastroOptionItem;
            }
            cadastroVeiculoViewModel.setOpcoesCor(items);

        }

        cadastroVeiculoViewModel.getIsEditActive().observe(this, aBoolean -> {
        });
        // Edit mode and whether the setup allows editing from the app are passed on before any
        // view is built.
        cadastroVeiculoViewModel.setIsEditMode(isEditMode());
        cadastroVeiculoViewModel.setIsEditAllowed(setup.isPermite_alterar_cadastro_pelo_app());

        // Same rebuild rule as the colours: only when the view model has no options or their count
        // changed.
        if (veiculoOptionViewModel.getOptions() == null || (veiculoOptionViewModel.getOptions().length != getObterDadosCadastroJson().getVeiculos().length)) {

            ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo;
            VeiculoOptionSelectorItem veiculoOptionItem;

            VeiculoOptionSelectorItem[] veiculos = new VeiculoOptionSelectorItem[getObterDadosCadastroJson().getVeiculos().length];
            // Only the item at index 0 gets selected; for example with three vehicles, item 0
            // starts selected and items 1 and 2 do not.
            boolean first = false;
            for (int i = 0; i < veiculos.length; i++) {
                veiculo = getObterDadosCadastroJson().getVeiculos()[i];
                veiculoOptionItem = new VeiculoOptionSelectorItem(veiculo);
                if (!first) {
                    first = true;
                    veiculoOptionItem.setSelected(true);
                }
                veiculos[i] = veiculoOptionItem;
            }
            veiculoOptionViewModel.setOptions(veiculos);

        }

        // Init Views
        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        if (isEditMode()) {

            // An edit without a saved vehicle type (id of zero or less) starts like a new
            // registration; otherwise it goes straight to the form.
            if (getCadTaxiObj().getVeiculo_tipo_id() <= 0) {
                setEtapaBasedOnNumeroDeVeiculos();
            } else {
                this.subEtapaAtual = CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO;
            }

        } else {
            setEtapaBasedOnNumeroDeVeiculos();
        }

        // etapaInicial true loads the first fragment without animation.
        carregarSubEtapa(false, true);

        // Each observer only toggles the button while its own sub-step is current, so form
        // validity never enables the selection button and vice versa.
        cadastroVeiculoViewModel.getVeiculo().getValidFields().observe(this, aBoolean -> {
            if (subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {
                setBtnActionEnabled(aBoolean);
            }
        });

        veiculoOptionViewModel.getOptionSelected().observe(this, veiculoOptionSelectorItem -> {
            if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO) {
                setBtnActionEnabled(veiculoOptionSelectorItem != null);
            }
        });
    }

    private void setEtapaBasedOnNumeroDeVeiculos() {
        // With one vehicle its id is stored right away and the form is shown; with zero options,
        // or several, the selection sub-step is used.
        if (!hasMultiplosVeiculos && veiculoOptionViewModel.getOptions().length > 0) {
            getCadTaxiObj().setVeiculo_tipo_id(veiculoOptionViewModel.getOptions()[0].getVeiculo().getId());
            this.subEtapaAtual = CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO;
        } else {
            this.subEtapaAtual = CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO;
        }
    }

    @Override
    public void onClick(View v) {

        // Verificar se o formulário e a foto de documento do veículo devem ser exibidos
        ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = null;
        // On the form the vehicle comes from the saved type id; on the selection it comes from the
        // current choice, and stays null if nothing is chosen.
        if (subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {
            veiculo = veiculosMap.get(getCadTaxiObj().getVeiculo_tipo_id());
        } else if (veiculoOptionViewModel.getOptionSelected().getValue() != null) {
            veiculo = veiculoOptionViewModel.getOptionSelected().getValue().getVeiculo();
        }
        // A null vehicle leaves both form and photo enabled.
        isExibirFormulario = (veiculo == null || veiculo.isExibirFormulario());
        isExibirFotoDocumento = (veiculo == null || veiculo.isExibirFotoDocumento());

        // Salvar dados no objeto de cadastro
        salvarDados();

        // Only a selection whose vehicle wants the form advances inside this activity; a finished
        // form, or a vehicle without a form, goes to the base onClick.
        if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO && isExibirFormulario) {
            this.subEtapaAtual = CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO;
            carregarSubEtapa(false, false);

        } else {
            super.onClick(v);
        }
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_VEICULO;
    }

    /**
     * voltar picks the back animation and wins over etapaInicial; etapaInicial loads without
     * animation; otherwise the forward animation is used.
     */
    public void carregarSubEtapa(boolean voltar, boolean etapaInicial) {

        Fragment destino;
        Runnable action;

        if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO) {

            // Habilitar botão caso tenha algum item selecionado
            setBtnActionEnabled(veiculoOptionViewModel.getOptionSelected().getValue() != null);

            // The fragment and the header action are only chosen here and handed together to one
            // of the loaders at the end.
            destino = new CadastroListaVeiculoFragment();
            action = () -> {
                loadHeader();
                setDescricao(getString(R.string.descricaoSelecaoVeiculo));
            };

        } else {

            // Carregar dados caso esteja em modo de edição
            if (isEditMode()) {
                // In edit mode the saved values are loaded into the view model before the form
                // fragment shows them.
                carregarDados();
            }

            // The button follows the form's current validity value, since the observer only fires
            // on later changes.
            setBtnActionEnabled(cadastroVeiculoViewModel.getVeiculo().getValidFields().getValue());

            destino = new CadastroVeiculoFormularioFragment();
            action = () -> {
                // The header is the first word of the vehicle name, e.g. "Carro Executivo" gives
                // "Carro". The colour requirement is set from the same vehicle.
                ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = veiculosMap.get(getCadTaxiObj().getVeiculo_tipo_id());
                if (veiculo != null) {
                    setHeader(veiculo.getNome().split(" ")[0]);
                    cadastroVeiculoViewModel.getVeiculo().setIsCorRequired(veiculo.isExigir_cor());
                }
                setDescricao(null);
            };
        }

        if (voltar) {
            carregarCenterFragmentWithBackAnimation(destino, action);
        } else if (etapaInicial) {
            carregarCenterFragment(destino, action);
        } else {
            carregarCenterFragmentWithForwardAnimation(destino, action);
        }
    }

    @Override
    public void voltar() {
        // Back returns to the selection only in a new registration with several vehicles while on
        // the form; every other case uses the base voltar.
        if (!isEditMode() && hasMultiplosVeiculos && subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {
            this.subEtapaAtual = CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO;
            carregarSubEtapa(true, false);

        } else {
            super.voltar();
        }
    }

    @Override
    protected void salvarDados() {

        // CadTaxiObj holds the registration data that these steps fill in.
        CadTaxiObj cadTaxi = getCadTaxiObj();

        // A vehicle type is stored only when something is selected; with no selection the type id
        // is left unchanged.
        if (subEtapaAtual == CadastroEtapaVeiculoEnum.SELECIONAR_VEICULO && veiculoOptionViewModel.getOptionSelected().getValue() != null) {

            /**
             *   Salvar tipo de veículo selecionado
             ***/
            cadTaxi.setVeiculo_tipo_id(veiculoOptionViewModel.getOptionSelected().getValue().getVeiculo().getId());

        } else if (subEtapaAtual == CadastroEtapaVeiculoEnum.PREENCHER_FORMULARIO) {

            /**
             *   Salvar informações do veículo
             ***/
            cadTaxi.setCorVeiculo(cadastroVeiculoViewModel.getVeiculo().getCorHexadecimal());
            cadTaxi.setModelo(cadastroVeiculoViewModel.getVeiculo().getModelo());
            cadTaxi.setAnoModelo(cadastroVeiculoViewModel.getVeiculo().getAno());
            cadTaxi.setNumero_cnh(cadastroVeiculoViewModel.getVeiculo().getCnh());
            cadTaxi.setPlaca(cadastroVeiculoViewModel.getVeiculo().getPlaca());
        }

        // Registrar se deve-se exibir o formulário e foto de documento do veículo
        cadTaxi.setExibirFormulario(isExibirFormulario);
        cadTaxi.setExibirDocumentoVeiculo(isExibirFotoDocumento);

        // Remover dados do cadastro de veículo
        if (!isExibirFormulario) {
            // When the vehicle hides the form, its data is cleared both from CadTaxiObj and from
            // the view model, so old values are neither kept nor shown again if the user returns.
            cadTaxi.apagarDadosVeiculo();
            cadastroVeiculoViewModel.getVeiculo().setAno("");
            cadastroVeiculoViewModel.getVeiculo().setPlaca("");
            cadastroVeiculoViewModel.getVeiculo().setModelo("");
            cadastroVeiculoViewModel.getVeiculo().setAno("");
            cadastroVeiculoViewModel.getVeiculo().setCor("");
            cadastroVeiculoViewModel.getVeiculo().setCnh("");
        }

        // Remover foto de documento do veículo
        if (!isExibirFotoDocumento) {
            // Marks the vehicle type as changed and removes the photo of the document type
            // returned for "V".
            getCadTaxiObj().setTipoVeiculoAlterado(true);
            getCadTaxiObj().removerFoto(getObterDadosCadastroJson().getTipoDocumento("V"));
        }
    }

    @Override
    protected void carregarDados() {
        CadTaxiObj cadTaxiObj = getCadTaxiObj();
        // Nothing is loaded when no vehicle type id above zero is saved.
        if (cadTaxiObj.getVeiculo_tipo_id() > 0) {
            ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo veiculo = veiculosMap.get(cadTaxiObj.getVeiculo_tipo_id());
            if (veiculo != null) {

                cadastroVeiculoViewModel.getVeiculo().setIsCorRequired(veiculo.isExigir_cor());
                cadastroVeiculoViewModel.getVeiculo().setModelo(cadTaxiObj.getModelo());
                cadastroVeiculoViewModel.getVeiculo().setAno(cadTaxiObj.getAnoModelo());
                cadastroVeiculoViewModel.getVeiculo().setCnh(cadTaxiObj.getNumero_cnh());
                cadastroVeiculoViewModel.getVeiculo().setPlaca(cadTaxiObj.getPlaca());
                // The colour is restored only when a saved hex exists and the name map is
                // available; its name is looked up by that hex.
                if (!Util.ehVazio(cadTaxiObj.getCorVeiculo()) && veiculoCoresMap != null) {
                    cadastroVeiculoViewModel.getVeiculo().setCorWithHexadecimal(veiculoCoresMap.get(cadTaxiObj.getCorVeiculo()), cadTaxiObj.getCorVeiculo());
                }

            } else {
                // A saved id with no matching vehicle shows an error and leaves the step through
                // voltar.
                Toast.makeText(this, R.string.erroCarregarDadosVeiculos, Toast.LENGTH_SHORT).show();
                voltar();
            }
        }
    }

}
