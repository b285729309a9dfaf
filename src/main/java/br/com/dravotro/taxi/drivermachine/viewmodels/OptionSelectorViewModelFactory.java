/*
 * Factory that lets a ViewModelProvider build an OptionSelectorViewModel typed to a specific item
 * class.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

public class OptionSelectorViewModelFactory<I extends OptionSelectorItem> implements ViewModelProvider.Factory {

    private final Class<I> optionSelectorItemClass;

    public OptionSelectorViewModelFactory() {
        optionSelectorItemClass = (Class<I>) OptionSelectorItem.class;
    }

    public OptionSelectorViewModelFactory(Class<I> optionSelectorItemClass) {
        this.optionSelectorItemClass = optionSelectorItemClass;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // An OptionSelectorViewModel is built whatever modelClass is requested, then cast to the
        // requested type. The no-argument constructor stores the base OptionSelectorItem class.
        OptionSelectorViewModel optionSelectedViewModel = new OptionSelectorViewModel(optionSelectorItemClass);
        return (T) optionSelectedViewModel;
    }
}
