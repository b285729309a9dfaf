/*
 * Owns the vehicle form model, built with the plate masks, and the list of color options, which
 * starts empty. It also exposes focus listeners that rerun a field's check with error display when
 * that field loses focus. Those checks complement the silent ones that run on every setter.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.CorOptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroVeiculoViewModel extends CadastroBaseViewModel {
    private CadastroVeiculoFields veiculo;
    private CorOptionSelectorItem[] opcoesCor;
    private View.OnFocusChangeListener onFocusCNH;
    private View.OnFocusChangeListener onFocusPlaca;
    private View.OnFocusChangeListener onFocusModelo;
    private View.OnFocusChangeListener onFocusAno;
    private View.OnFocusChangeListener onFocusCor;

    public CadastroVeiculoViewModel(@NonNull Application application, String[] placaMasks) {
        super(application);
        veiculo = new CadastroVeiculoFields(placaMasks);
        // Starts as an empty array, so getOpcoesCor returns a usable array before setOpcoesCor is
        // called.
        opcoesCor = new CorOptionSelectorItem[0];

        // Acts only when focus leaves the field and passes true so the error message is shown. The
        // model, color and year listeners below follow the same pattern.
        onFocusPlaca = (v, hasFocus) -> {
            if (!hasFocus)
                veiculo.isPlacaValid(true);
        };

        onFocusModelo = (v, hasFocus) -> {
            if (!hasFocus)
                veiculo.isModeloValid(true);
        };

        onFocusAno = (v, hasFocus) -> {
            if (!hasFocus)
                veiculo.isAnoValid(true);
        };

        onFocusCor = (v, hasFocus) -> {
            if (!hasFocus)
                veiculo.isCorValid(true);
        };
    }

    public CadastroVeiculoFields getVeiculo() { return veiculo; }

    public View.OnFocusChangeListener getOnFocusCNH() { return onFocusCNH; }

    public View.OnFocusChangeListener getOnFocusPlaca() { return onFocusPlaca; }

    public View.OnFocusChangeListener getOnFocusModelo() { return onFocusModelo; }

    public View.OnFocusChangeListener getOnFocusAno() { return onFocusAno; }

    public View.OnFocusChangeListener getOnFocusCor() { return onFocusCor; }

    public CorOptionSelectorItem[] getOpcoesCor() {
        return opcoesCor;
    }

    public void setOpcoesCor(CorOptionSelectorItem[] opcoesCor) {
        this.opcoesCor = opcoesCor;
    }

}
