/*
 * Lets a ViewModelProvider create CadastroVeiculoViewModel, whose constructor needs the plate
 * masks in addition to the Application.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CadastroVeiculoViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final String[] placaMasks;

    public CadastroVeiculoViewModelFactory(Application application, String[] placaMasks) {
        this.application = application;
        this.placaMasks = placaMasks;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; this factory always builds a CadastroVeiculoViewModel.
        return (T) new CadastroVeiculoViewModel(this.application, this.placaMasks);
    }
}
