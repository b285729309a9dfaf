/*
 * Binds a vehicle-registration form layout to a view model in both directions, and keeps the form
 * in step with it. Changes to the model, its vehicle object or that object's observable error,
 * filter and visibility fields set bits in a shared dirty mask under a lock. executeBindings later
 * takes a snapshot of that mask, reads only the values whose bits are set, and pushes them into
 * the text inputs and their wrapping layouts. In the other direction, the five inverse listeners
 * copy typed text back into the vehicle object. The constructor must run invalidateAll, which
 * triggers the first full bind and attaches those text watchers.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.dravotro.taxi.drivermachine.BR;
import br.com.dravotro.taxi.drivermachine.R;

/**
 * Holds the root FrameLayout and the five inverse text listeners, and owns mDirtyFlags, the bit
 * mask that every change handler and executeBindings share; bit meanings are listed in the flag
 * map at the bottom.
 */
public class FragmentCadastroVeiculoFormularioBindingImpl extends FragmentCadastroVeiculoFormularioBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views reached by resource id instead of a binding tag; only the empty-state view is
        // listed, and it goes to slot 11 of the 12-slot bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layEmptyView, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener anoandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires when the ano input's text changes and writes the new string into model.veiculo via
        // setAno; if the model or its vehicle is null the typed text is dropped and the model
        // stays unchanged.
        @Override
        public void onChange() {
            // Inverse of model.veiculo.ano
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ano);
            // Reads mModel into a local once, so a setModel call from another thread cannot swap
            // it between the null check and the use.
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model = mModel;
            if (Model != null) {
                br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo = Model.getVeiculo();
                if (ModelVeiculo != null) {
                    ModelVeiculo.setAno(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same write-back as for ano, here for the cnh input into setCnh, skipped when the model or
     * vehicle is null.
     */
    private androidx.databinding.InverseBindingListener cnhandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.cnh
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cnh);
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model = mModel;
            if (Model != null) {
                br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo = Model.getVeiculo();
                if (ModelVeiculo != null) {
                    ModelVeiculo.setCnh(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for the cor input into setCor, with the same null guards.
     */
    private androidx.databinding.InverseBindingListener corandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.cor
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cor);
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model = mModel;
            if (Model != null) {
                br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo = Model.getVeiculo();
                if (ModelVeiculo != null) {
                    ModelVeiculo.setCor(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for the modelo input into setModelo, with the same null guards.
     */
    private androidx.databinding.InverseBindingListener modeloandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.modelo
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(modelo);
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model = mModel;
            if (Model != null) {
                br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo = Model.getVeiculo();
                if (ModelVeiculo != null) {
                    ModelVeiculo.setModelo(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for the placa input into setPlaca, with the same null guards.
     */
    private androidx.databinding.InverseBindingListener placaandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.placa
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(placa);
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model = mModel;
            if (Model != null) {
                br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo = Model.getVeiculo();
                if (ModelVeiculo != null) {
                    ModelVeiculo.setPlaca(callbackArg_0);
                }
            }
        }
    };

    public FragmentCadastroVeiculoFormularioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Lets mapBindings walk the root view tree into 12 slots, indices 0 to 11: tagged views
        // land at the index in their tag, and layEmptyView lands at 11 via sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroVeiculoFormularioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 9 as the count of observable local field slots, matching the ids 0 to 8 that
        // onFieldChange dispatches on, and then casts each mapped slot to the view type the parent
        // binding expects.
        super(bindingComponent, root, 9
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (android.view.View) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        // Clears the binding tags that mapBindings used to find each view, so later code reading
        // view tags does not see them.
        this.ano.setTag(null);
        this.cnh.setTag(null);
        this.cor.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.modelo.setTag(null);
        this.placa.setTag(null);
        this.txtFieldAno.setTag(null);
        this.txtFieldCNH.setTag(null);
        this.txtFieldCor.setTag(null);
        this.txtFieldModelo.setTag(null);
        this.txtFieldPlaca.setTag(null);
        // Marks the root so the data binding library can later find this binding from the root
        // view.
        setRootTag(root);
        // Queues the first bind; this is the only place bit 0x8000 gets set apart from a later
        // invalidateAll, and that bit is what makes executeBindings attach the text watchers.
        invalidateAll();
    }

    /**
     * Forces a full rebind: bit 0x8000 is included in every mask that executeBindings tests, so
     * every read and every view update runs on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops any finer bits already pending; that is
                // harmless because 0x8000 alone covers them all.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is set, meaning a change has been recorded but
     * executeBindings has not yet consumed it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 12, the same id setModel passes to notifyPropertyChanged; any other
     * id returns false and the object is ignored. The cast throws ClassCastException if the object
     * is not a CadastroVeiculoViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setModel((br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model) {
        // Stores the new model before setting the flag, so the pass that the flag triggers reads
        // this model and not the old one.
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x200 is in every read mask, so swapping the model rereads all values and moves
            // every observable registration onto the new model's fields.
            mDirtyFlags |= 0x200L;
        }
        // Tells anyone observing this binding that the model variable changed, then schedules the
        // rebind.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Called when an observable registered through updateRegistration or
     * updateLiveDataRegistration reports a change; localFieldId is the slot number given at
     * registration (0 to 8), and the result says whether a dirty bit was set and a rebind is
     * needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelVeiculoCnhError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelVeiculoPlacaFilter((androidx.databinding.ObservableField<android.text.InputFilter.LengthFilter>) object, fieldId);
            case 3 :
                return onChangeModelVeiculoAnoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelVeiculoIsCorRequired((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeModelVeiculoCorError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelVeiculo((br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields) object, fieldId);
            case 7 :
                return onChangeModelVeiculoModeloError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeModelVeiculoPlacaError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        // Slot ids outside 0 to 8 are not registered by this class, so they produce no rebind.
        return false;
    }
    /**
     * An ObservableField reports its changes with BR._all, so any change to cnhError sets bit 0x1;
     * the check at 0x8241 then reruns the CNH layout's error update.
     */
    private boolean onChangeModelVeiculoCnhError(androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoCnhError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * LiveData changes arrive with BR._all as well; bit 0x2 reruns only the enabled state of the
     * five layouts, under the 0x8202 mask.
     */
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reapplies the placa length filter through the 0x8244 mask.
     */
    private boolean onChangeModelVeiculoPlacaFilter(androidx.databinding.ObservableField<android.text.InputFilter.LengthFilter> ModelVeiculoPlacaFilter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reruns the ano layout's error update under the 0x8248 mask.
     */
    private boolean onChangeModelVeiculoAnoError(androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoAnoError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 recomputes the cor layout's visibility under the 0x8250 mask.
     */
    private boolean onChangeModelVeiculoIsCorRequired(androidx.databinding.ObservableField<java.lang.Boolean> ModelVeiculoIsCorRequired, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 reruns the cor layout's error update under the 0x8260 mask.
     */
    private boolean onChangeModelVeiculoCorError(androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoCorError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps changes on the vehicle object to bits. BR._all, which means the whole object changed,
     * sets 0x40, and every vehicle-based mask contains 0x40. A single property id sets only its
     * own bit, so just one view updates.
     */
    private boolean onChangeModelVeiculo(br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // Property id 5 sets 0x400, which the flag map lists as model.veiculo.cnh; only the
            // cnh text is reread and reset, through the 0x8640 mask.
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 17) {
            // Property id 17 sets 0x800 (model.veiculo.placa), which refreshes just the placa text
            // via 0x8a40.
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 18) {
            // Property id 18 sets 0x1000 (model.veiculo.placaTextWatcher), which rebinds only the
            // custom watcher on placa via 0x9240.
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 13) {
            // Property id 13 sets 0x2000 (model.veiculo.modelo), which refreshes the modelo text
            // via 0xa240.
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // Property id 6 sets 0x4000 (model.veiculo.cor). For example, a change to the cor
            // property reaches onFieldChange with slot 6 and field 6, sets 0x4000, and passes
            // 0xfffd and 0xc240 in executeBindings; masks such as 0x8241 AND 0x4000 give 0, so
            // only the cor text gets set.
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // Other property ids on the vehicle cause no rebind, because no view here depends on them.
        return false;
    }
    /**
     * Bit 0x80 reruns the modelo layout's error update under the 0x82c0 mask.
     */
    private boolean onChangeModelVeiculoModeloError(androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoModeloError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 reruns the placa layout's error update under the 0x8340 mask.
     */
    private boolean onChangeModelVeiculoPlacaError(androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoPlacaError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First it reads model values into locals, but only for the groups whose
     * mask overlaps the snapshot. Then it writes to views, but only for those same groups. A value
     * read in phase one is only applied when the matching mask in phase two passes, because the
     * masks are the same.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock; a change reported while this pass runs
            // sets a fresh bit, which is kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ModelVeiculoPlaca = null;
        android.text.TextWatcher ModelVeiculoPlacaTextWatcher = null;
        br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel Model = mModel;
        android.text.InputFilter.LengthFilter ModelVeiculoPlacaFilterGet = null;
        int ModelVeiculoIsCorRequiredViewVISIBLEViewGONE = 0;
        android.view.View.OnFocusChangeListener onFocusCor = null;
        boolean ModelVeiculoAnoErrorNotNullModelVeiculoAnoErrorGetInt0 = false;
        java.lang.Integer ModelVeiculoCnhErrorGet = null;
        android.view.View.OnFocusChangeListener onFocusPlaca = null;
        java.lang.String ModelVeiculoCnh = null;
        java.lang.Integer ModelVeiculoPlacaErrorGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoAnoError = null;
        java.lang.Integer ModelVeiculoCorErrorGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoCorError = null;
        java.lang.String ModelVeiculoModelo = null;
        java.lang.String ModelVeiculoCor = null;
        java.lang.Integer ModelVeiculoAnoErrorGet = null;
        android.view.View.OnFocusChangeListener onFocusCnh = null;
        boolean ModelVeiculoCorErrorNotNullModelVeiculoCorErrorGetInt0 = false;
        android.view.View.OnFocusChangeListener onFocusAno = null;
        java.lang.String ModelVeiculoAno = null;
        java.lang.Integer ModelVeiculoModeloErrorGet = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive = null;
        java.lang.Boolean ModelIsEditActiveGetValue = null;
        br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields ModelVeiculo = null;
        androidx.databinding.ObservableField<java.lang.Boolean> ModelVeiculoIsCorRequired = null;
        boolean ModelVeiculoCnhErrorNotNullModelVeiculoCnhErrorGetInt0 = false;
        boolean ModelIsEditActiveSafeUnbox = false;
        androidx.databinding.ObservableField<android.text.InputFilter.LengthFilter> ModelVeiculoPlacaFilter = null;
        java.lang.Boolean ModelVeiculoIsCorRequiredGet = null;
        boolean ModelVeiculoIsCorRequiredSafeUnbox = false;
        androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoCnhError = null;
        androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoModeloError = null;
        boolean ModelVeiculoModeloErrorNotNullModelVeiculoModeloErrorGetInt0 = false;
        boolean ModelVeiculoPlacaErrorNotNullModelVeiculoPlacaErrorGetInt0 = false;
        androidx.databinding.ObservableField<java.lang.Integer> ModelVeiculoPlacaError = null;
        android.view.View.OnFocusChangeListener onFocusModelo = null;

        // 0xffff covers bits 0 to 15, which are all the bits a change handler or invalidateAll can
        // set, so this skips every read when nothing is pending.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Focus listeners are fetched only on a full bind or a model swap (0x8200), because
            // nothing finer tracks them; with a null model they stay null and are bound as null.
            if (((dirtyFlags & 0x8200L) != 0)
                        && (Model != null)) {
                    onFocusCnh = Model.getOnFocusCNH();
                    onFocusCor = Model.getOnFocusCor();
                    onFocusPlaca = Model.getOnFocusPlaca();
                    onFocusModelo = Model.getOnFocusModelo();
                    onFocusAno = Model.getOnFocusAno();
            }
            // 0x8202 is the full-bind bit, the model bit and the isEditActive bit.
            if ((dirtyFlags & 0x8202L) != 0) {

                    if (Model != null) {
                        ModelIsEditActive = Model.getIsEditActive();
                    }
                    // Registers the LiveData in slot 1 so its updates call
                    // onChangeModelIsEditActive; this is repeated on each pass so the slot follows
                    // whichever LiveData the current model returns.
                    updateLiveDataRegistration(1, ModelIsEditActive);

                    if (ModelIsEditActive != null) {
                        ModelIsEditActiveGetValue = ModelIsEditActive.getValue();
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ModelIsEditActive.getValue())
                    ModelIsEditActiveSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(ModelIsEditActiveGetValue);
            }
            // 0xfffd is every bit except 0x2, because isEditActive is the only value that does not
            // go through the vehicle object.
            if ((dirtyFlags & 0xfffdL) != 0) {

                    if (Model != null) {
                        ModelVeiculo = Model.getVeiculo();
                    }
                    // Keeps slot 6 watching the current vehicle, so property changes on it arrive
                    // in onChangeModelVeiculo.
                    updateRegistration(6, ModelVeiculo);

                // Each nested mask below is 0x8000, 0x200 and 0x40 plus one value bit; here 0x8241
                // adds 0x1, cnhError.
                if ((dirtyFlags & 0x8241L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoCnhError = ModelVeiculo.cnhError;
                        }
                        // Registers the cnhError field in slot 0 before reading it, so later
                        // changes to that field trigger a rebind even if this read returned null.
                        updateRegistration(0, ModelVeiculoCnhError);

                        // read ModelVeiculoCnhError.get()
                        ModelVeiculoCnhErrorGet = (ModelVeiculoCnhError != null) ? ModelVeiculoCnhError.get() : null;


                        // read (ModelVeiculoCnhError.get()) != (null)
                        ModelVeiculoCnhErrorNotNullModelVeiculoCnhErrorGetInt0 = (ModelVeiculoCnhErrorGet) != (null);
                }
                // 0x8a40 is the base mask plus 0x800, the placa property bit.
                if (((dirtyFlags & 0x8a40L) != 0)
                            && (ModelVeiculo != null)) {
                        ModelVeiculoPlaca = ModelVeiculo.getPlaca();
                }
                if (((dirtyFlags & 0x8640L) != 0)
                            && (ModelVeiculo != null)) {
                        ModelVeiculoCnh = ModelVeiculo.getCnh();
                }
                // 0x8244 adds 0x4; the filter field is both registered in slot 2 and unwrapped,
                // and null is passed on when it or the vehicle is absent.
                if ((dirtyFlags & 0x8244L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoPlacaFilter = ModelVeiculo.placaFilter;
                        }
                        updateRegistration(2, ModelVeiculoPlacaFilter);

                        // read ModelVeiculoPlacaFilter.get()
                        ModelVeiculoPlacaFilterGet = (ModelVeiculoPlacaFilter != null) ? ModelVeiculoPlacaFilter.get() : null;
                }
                // 0xc240 adds 0x4000, the cor property bit.
                if (((dirtyFlags & 0xc240L) != 0)
                            && (ModelVeiculo != null)) {
                        ModelVeiculoCor = ModelVeiculo.getCor();
                }
                // 0x8248 adds 0x8, the anoError field, which is registered in slot 3.
                if ((dirtyFlags & 0x8248L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoAnoError = ModelVeiculo.anoError;
                        }
                        updateRegistration(3, ModelVeiculoAnoError);

                        // read ModelVeiculoAnoError.get()
                        ModelVeiculoAnoErrorGet = (ModelVeiculoAnoError != null) ? ModelVeiculoAnoError.get() : null;


                        // read (ModelVeiculoAnoError.get()) != (null)
                        ModelVeiculoAnoErrorNotNullModelVeiculoAnoErrorGetInt0 = (ModelVeiculoAnoErrorGet) != (null);
                }
                // The ano text uses only the base mask 0x8240, so it is reread on a full bind, a
                // model swap or a whole-vehicle change; no single-property id sets a bit for ano.
                if (((dirtyFlags & 0x8240L) != 0)
                            && (ModelVeiculo != null)) {
                        ModelVeiculoAno = ModelVeiculo.getAno();
                }
                // 0x8250 adds 0x10, the isCorRequired field, which is registered in slot 4.
                if ((dirtyFlags & 0x8250L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoIsCorRequired = ModelVeiculo.getIsCorRequired();
                        }
                        updateRegistration(4, ModelVeiculoIsCorRequired);

                        // read ModelVeiculoIsCorRequired.get()
                        ModelVeiculoIsCorRequiredGet = (ModelVeiculoIsCorRequired != null) ? ModelVeiculoIsCorRequired.get() : null;


                        // read androidx.databinding.ViewDataBinding.safeUnbox(ModelVeiculoIsCorRequired.get())
                        ModelVeiculoIsCorRequiredSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(ModelVeiculoIsCorRequiredGet);
                    if ((dirtyFlags & 0x8250L) != 0) {
                        if (ModelVeiculoIsCorRequiredSafeUnbox) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }

                        // safeUnbox turns a null Boolean into false. So a null isCorRequired
                        // field, a null value inside it or a missing vehicle all hide the cor
                        // layout with GONE, and only true shows it as VISIBLE.
                        ModelVeiculoIsCorRequiredViewVISIBLEViewGONE = ModelVeiculoIsCorRequiredSafeUnbox ? View.VISIBLE : View.GONE;
                }
                // 0x8260 adds 0x20, the corError field, which is registered in slot 5.
                if ((dirtyFlags & 0x8260L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoCorError = ModelVeiculo.corError;
                        }
                        updateRegistration(5, ModelVeiculoCorError);

                        // read ModelVeiculoCorError.get()
                        ModelVeiculoCorErrorGet = (ModelVeiculoCorError != null) ? ModelVeiculoCorError.get() : null;


                        // read (ModelVeiculoCorError.get()) != (null)
                        ModelVeiculoCorErrorNotNullModelVeiculoCorErrorGetInt0 = (ModelVeiculoCorErrorGet) != (null);
                }
                // 0x9240 adds 0x1000, the placaTextWatcher property bit.
                if (((dirtyFlags & 0x9240L) != 0)
                            && (ModelVeiculo != null)) {
                        ModelVeiculoPlacaTextWatcher = ModelVeiculo.placaTextWatcher;
                }
                // 0xa240 adds 0x2000, the modelo property bit.
                if (((dirtyFlags & 0xa240L) != 0)
                            && (ModelVeiculo != null)) {
                        ModelVeiculoModelo = ModelVeiculo.getModelo();
                }
                // 0x82c0 adds 0x80, the modeloError field, which is registered in slot 7.
                if ((dirtyFlags & 0x82c0L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoModeloError = ModelVeiculo.modeloError;
                        }
                        updateRegistration(7, ModelVeiculoModeloError);

                        // read ModelVeiculoModeloError.get()
                        ModelVeiculoModeloErrorGet = (ModelVeiculoModeloError != null) ? ModelVeiculoModeloError.get() : null;


                        // read (ModelVeiculoModeloError.get()) != (null)
                        ModelVeiculoModeloErrorNotNullModelVeiculoModeloErrorGetInt0 = (ModelVeiculoModeloErrorGet) != (null);
                }
                // 0x8340 adds 0x100, the placaError field, which is registered in slot 8.
                if ((dirtyFlags & 0x8340L) != 0) {

                        if (ModelVeiculo != null) {
                            ModelVeiculoPlacaError = ModelVeiculo.placaError;
                        }
                        updateRegistration(8, ModelVeiculoPlacaError);

                        // read ModelVeiculoPlacaError.get()
                        ModelVeiculoPlacaErrorGet = (ModelVeiculoPlacaError != null) ? ModelVeiculoPlacaError.get() : null;


                        // read (ModelVeiculoPlacaError.get()) != (null)
                        ModelVeiculoPlacaErrorNotNullModelVeiculoPlacaErrorGetInt0 = (ModelVeiculoPlacaErrorGet) != (null);
                }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x8240L) != 0) {
            // Pushes the model's ano string into the input; this runs whenever the base vehicle
            // mask passes, including just after the inverse listener wrote the same text back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ano, ModelVeiculoAno);
        }
        if ((dirtyFlags & 0x8200L) != 0) {
            // Rebinds the focus listeners fetched above; the cor input uses the variant that takes
            // an extra true argument, unlike the other four.
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.ano, onFocusAno);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.cnh, onFocusCnh);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.cor, onFocusCor, true);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.modelo, onFocusModelo);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.placa, onFocusPlaca);
        }
        if ((dirtyFlags & 0x8000L) != 0) {
            // Runs only on a full bind (0x8000), so each input gets its inverse listener once.
            // Text edits then flow back to the model through the listeners declared at the top.
            // Passing null for the before, on and after callbacks leaves only the
            // attribute-changed listener active.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.ano, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, anoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cnh, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cnhandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cor, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, corandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.modelo, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, modeloandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.placa, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, placaandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x8640L) != 0) {
            // Applies the cnh text under the same mask that read it, 0x8640.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cnh, ModelVeiculoCnh);
        }
        if ((dirtyFlags & 0xc240L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cor, ModelVeiculoCor);
        }
        if ((dirtyFlags & 0xa240L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modelo, ModelVeiculoModelo);
        }
        if ((dirtyFlags & 0x8a40L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.placa, ModelVeiculoPlaca);
        }
        // Attaches the model's own TextWatcher to placa; it is separate from the inverse-binding
        // watcher attached above.
        if ((dirtyFlags & 0x9240L) != 0) {
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindTextWatcher(this.placa, ModelVeiculoPlacaTextWatcher);
        }
        // Passes the unwrapped LengthFilter, or null when there is none, to setFilter on the placa
        // input.
        if ((dirtyFlags & 0x8244L) != 0) {
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setFilter(this.placa, ModelVeiculoPlacaFilterGet);
        }
        if ((dirtyFlags & 0x8248L) != 0) {
            // Turns the error area on exactly when the error Integer is non-null, then hands the
            // value, possibly null, to setError. For example, anoError holding null gives
            // setErrorEnabled(false).
            this.txtFieldAno.setErrorEnabled(ModelVeiculoAnoErrorNotNullModelVeiculoAnoErrorGetInt0);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldAno, ModelVeiculoAnoErrorGet);
        }
        // All five layouts share the unboxed isEditActive value, so a null LiveData or a null
        // value disables the whole form.
        if ((dirtyFlags & 0x8202L) != 0) {
            this.txtFieldAno.setEnabled(ModelIsEditActiveSafeUnbox);
            this.txtFieldCNH.setEnabled(ModelIsEditActiveSafeUnbox);
            this.txtFieldCor.setEnabled(ModelIsEditActiveSafeUnbox);
            this.txtFieldModelo.setEnabled(ModelIsEditActiveSafeUnbox);
            this.txtFieldPlaca.setEnabled(ModelIsEditActiveSafeUnbox);
        }
        // Same error pattern for the CNH layout: enabled only when cnhError holds a non-null
        // Integer.
        if ((dirtyFlags & 0x8241L) != 0) {
            this.txtFieldCNH.setErrorEnabled(ModelVeiculoCnhErrorNotNullModelVeiculoCnhErrorGetInt0);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCNH, ModelVeiculoCnhErrorGet);
        }
        // Applies the VISIBLE or GONE value computed from isCorRequired.
        if ((dirtyFlags & 0x8250L) != 0) {
            this.txtFieldCor.setVisibility(ModelVeiculoIsCorRequiredViewVISIBLEViewGONE);
        }
        // Same error pattern for the cor layout, driven by corError.
        if ((dirtyFlags & 0x8260L) != 0) {
            this.txtFieldCor.setErrorEnabled(ModelVeiculoCorErrorNotNullModelVeiculoCorErrorGetInt0);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCor, ModelVeiculoCorErrorGet);
        }
        // Same error pattern for the modelo layout, driven by modeloError.
        if ((dirtyFlags & 0x82c0L) != 0) {
            this.txtFieldModelo.setErrorEnabled(ModelVeiculoModeloErrorNotNullModelVeiculoModeloErrorGetInt0);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldModelo, ModelVeiculoModeloErrorGet);
        }
        // Same error pattern for the placa layout, driven by placaError.
        if ((dirtyFlags & 0x8340L) != 0) {
            this.txtFieldPlaca.setErrorEnabled(ModelVeiculoPlacaErrorNotNullModelVeiculoPlacaErrorGetInt0);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldPlaca, ModelVeiculoPlacaErrorGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.veiculo.cnhError
        flag 1 (0x2L): model.isEditActive
        flag 2 (0x4L): model.veiculo.placaFilter
        flag 3 (0x8L): model.veiculo.anoError
        flag 4 (0x10L): model.veiculo.isCorRequired
        flag 5 (0x20L): model.veiculo.corError
        flag 6 (0x40L): model.veiculo
        flag 7 (0x80L): model.veiculo.modeloError
        flag 8 (0x100L): model.veiculo.placaError
        flag 9 (0x200L): model
        flag 10 (0x400L): model.veiculo.cnh
        flag 11 (0x800L): model.veiculo.placa
        flag 12 (0x1000L): model.veiculo.placaTextWatcher
        flag 13 (0x2000L): model.veiculo.modelo
        flag 14 (0x4000L): model.veiculo.cor
        flag 15 (0x8000L): null
        flag 16 (0x10000L): model.veiculo.isCorRequired ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): model.veiculo.isCorRequired ? View.VISIBLE : View.GONE
    flag mapping end*/
}
