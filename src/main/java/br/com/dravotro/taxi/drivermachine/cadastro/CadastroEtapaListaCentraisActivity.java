/*
 * Registration step where the driver picks a central from the flag groups in the registration
 * data. onCreate builds one selectable item per GrupoBandeira and stores them in the
 * OptionSelectorViewModel, reusing items the view model already holds when their count still
 * matches. Display is then handed to OptionSelectorWithSearchingFragment. The selection LiveData
 * enables the action button, and salvarDados stores the chosen group id as a string.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.OptionSelectorWithSearchingFragment;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson.GrupoBandeira;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CentralOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModelFactory;

public class CadastroEtapaListaCentraisActivity extends CadastroBaseActivity {

    private OptionSelectorViewModel<CentralOptionSelectorItem> viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        viewModel = new ViewModelProvider(this,
                new OptionSelectorViewModelFactory(CentralOptionSelectorItem.class))
                .get(OptionSelectorViewModel.class);

        // Rebuilds only when there are no options yet or the group count has changed, so a
        // selection kept by the view model survives activity recreation.
        if (viewModel.getOptions() == null || viewModel.getOptions().length != getObterDadosCadastroJson().getGrupo_bandeiras().length) {
            CentralOptionSelectorItem[] options = new CentralOptionSelectorItem[getObterDadosCadastroJson().getGrupo_bandeiras().length];
            // Only the first item can be preselected, because the flag turns false after the first
            // pass. With three groups and location permission granted, item 0 is selected and
            // items 1 and 2 are not.
            Boolean tryAutoSelect = true;
            for (int i = 0; i < options.length; i++) {
                GrupoBandeira g = getObterDadosCadastroJson().getGrupo_bandeiras()[i];
                CentralOptionSelectorItem cosi = new CentralOptionSelectorItem(g);

                //Verifica se a localizacao ja possuia e, se possuir, ja deve preselecionar uma central
                if (tryAutoSelect && ManagerUtil.hasLocationPermissions(this, false)) {
                    cosi.setSelected(true);
                }

                tryAutoSelect = false;

                options[i] = cosi;
            }
            viewModel.setOptions(options);
        }

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        // The action button is enabled exactly while an option is selected.
        viewModel.getOptionSelected().observe(this, centralOptionSelectorItem -> {
            setBtnActionEnabled(centralOptionSelectorItem != null);
        });

        setDescricao(getString(R.string.descricaoSelecaoCentral));
        carregarCenterFragment(new OptionSelectorWithSearchingFragment());
    }

    @Override
    protected void salvarDados() {
        // Without a selection nothing is written, so any id set earlier stays in the object.
        if (viewModel.getOptionSelected().getValue() != null)
            getCadTaxiObj().setBandeiraSelecionadaId(String.valueOf(viewModel.getOptionSelected().getValue().getGrupoBandeira().getId()));
    }

    @Override
    protected void carregarDados() {
        // não tem dados a recuperar do objeto
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_LISTA_CENTRAIS;
    }

}
