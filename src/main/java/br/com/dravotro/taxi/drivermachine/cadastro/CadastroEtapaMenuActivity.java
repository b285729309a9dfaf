/*
 * Confirmation step that lists every registration step through CadastroEtapaMenuFragment. It
 * supplies the fragment with the incomplete steps and navigates to whichever step the user taps.
 * It saves and loads no data of its own.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.os.Bundle;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;

import java.util.List;

public class CadastroEtapaMenuActivity extends CadastroBaseActivity implements CadastroEtapaMenuFragment.CadastroEtapaMenuInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);

        inicializarView();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        setDescricao(getString(R.string.conferirDadosCadastro));
        CadastroEtapaMenuFragment ceFragment = new CadastroEtapaMenuFragment();
        carregarCenterFragment(ceFragment);
    }

    @Override
    protected void salvarDados() {
    }

    @Override
    protected void carregarDados() {
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_CONFIRMACAO;
    }

    @Override
    public List<CadastroEtapaEnum> getEtapasIncompletas() {
        // Computed from the current registration object and the registration data, so it reflects
        // changes made in other steps.
        return CadastroEtapaEnum.getEtapasIncompletas(getCadTaxiObj(), getObterDadosCadastroJson());
    }

    @Override
    public void onEtapaSelecionada(CadastroEtapaEnum cee) {
        // Passes the inverse of edit mode to irParaEtapa, then replaces the transition with a left
        // slide.
        irParaEtapa(cee, !isEditMode());
        overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
    }
}
