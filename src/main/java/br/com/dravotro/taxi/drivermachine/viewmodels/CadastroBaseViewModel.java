/*
 * Derives whether a registration form can be edited from two flags, edit mode and edit permission,
 * and keeps a separate flag for showing the Pix registration. Both flags start false, so the
 * derived value becomes true once it is first observed. Whichever source changes, the mediator
 * recomputes from that new value and the other flag's current value.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

public class CadastroBaseViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> isEditMode = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<Boolean> isEditAllowed = new MutableLiveData<>(Boolean.FALSE);
    // Editing is active when not in edit mode, or when editing is allowed
    private final MediatorLiveData<Boolean> isEditActive = new MediatorLiveData<>();

    private final MutableLiveData<Boolean> isCadastroPixAllowed = new MutableLiveData<>(Boolean.FALSE);

    public CadastroBaseViewModel(@NonNull Application application) {
        super(application);
        isEditActive.addSource(isEditMode, editMode -> {
            isEditActive.setValue(!editMode || (isEditAllowed.getValue() != null && isEditAllowed.getValue()));
        });
        isEditActive.addSource(isEditAllowed, editAllowed -> {
            // A null edit mode counts as off.
            boolean editModeValue = isEditMode.getValue() != null ? isEditMode.getValue() : false;
            isEditActive.setValue(!editModeValue || editAllowed);
        });
    }

    public LiveData<Boolean> getIsEditMode() {
        return isEditMode;
    }

    public void setIsEditMode(Boolean isEdit) {
        if (isEditMode != null) isEditMode.setValue(isEdit);
    }

    public LiveData<Boolean> getIsEditAllowed() {
        return isEditAllowed;
    }

    public void setIsEditAllowed(Boolean isEditAllowed) {
        if (this.isEditAllowed != null) this.isEditAllowed.setValue(isEditAllowed);
    }

    public MediatorLiveData<Boolean> getIsEditActive() {
        return isEditActive;
    }

    public void setIsExibirCadastroPix(boolean isExibir) {
        if (this.isCadastroPixAllowed != null) this.isCadastroPixAllowed.setValue(isExibir);
    }

    public LiveData<Boolean> isCadastroPixAllowed() {
        return isCadastroPixAllowed;
    }
}
