/*
 * Holds a list of selectable items and the one last clicked. It exposes the click listener that
 * records the selection into LiveData.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;

import java.lang.reflect.Array;

public class OptionSelectorViewModel<T extends OptionSelectorItem> extends ViewModel {
    /**
     * Holds null until an item is clicked.
     */
    private MutableLiveData<T> optionSelected;
    private T[] options;
    private Class<? extends OptionSelectorItem> optionSelectorItemClass;

    /**
     * The clicked item is cast to T and published; position is not used.
     */
    private OptionSelectorItem.OnItemClickListener mListener = (item, position) -> {
        if(optionSelected != null) {
            optionSelected.setValue((T) item);
        }
    };

    public OptionSelectorViewModel() {
        optionSelected = new MutableLiveData<>(null);
        optionSelectorItemClass = OptionSelectorItem.class;
        // Array.newInstance gives the empty array the item class as its runtime component type
        // rather than Object.
        options = (T[]) Array.newInstance(optionSelectorItemClass, 0);
    }

    public OptionSelectorViewModel(Class<? extends OptionSelectorItem> optionSelectorItemClass) {
        optionSelected = new MutableLiveData<>(null);
        this.optionSelectorItemClass = optionSelectorItemClass;
        options = (T[]) Array.newInstance(optionSelectorItemClass, 0);
    }

    public T[] getOptions() {
        return options;
    }

    public void setOptions(T[] options) {
        // The caller's array reference is stored as given.
        this.options = options;
    }

    public LiveData<T> getOptionSelected() {
        return optionSelected;
    }

    public OptionSelectorItem.OnItemClickListener getOnItemClickListener() {
        return mListener;
    }

}
