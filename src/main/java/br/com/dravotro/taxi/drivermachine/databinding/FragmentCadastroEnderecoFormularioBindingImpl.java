/*
 * Connects an address form of seven text inputs to a CadastroEnderecoViewModel in both directions.
 * Model changes reach the binding through setModel and onFieldChange. Both set bits in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits, reads only the model
 * values whose bits are set, and pushes them into the edit texts and their TextInputLayout
 * wrappers. User edits flow back through the InverseBindingListener fields, which the full-rebind
 * pass attaches as text watchers and which copy each view's text into a setter on
 * model.getEndereco(). Every read or write of mDirtyFlags happens under the instance lock, because
 * setters, change callbacks and the binding pass all touch it.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

/**
 * The view fields used here (bairro, cep, txtFieldBairro and the rest) and mModel are not declared
 * in this class, so they come from the parent binding. This class fills them from the mapped views
 * and reads them when binding. mboundView0 is the FrameLayout at index 0, the root of the form.
 */
public class FragmentCadastroEnderecoFormularioBindingImpl extends FragmentCadastroEnderecoFormularioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null: the layout has no included layouts and no extra views found by id alone.
        // Every one of the 15 views therefore comes from the tagged views that mapBindings
        // collects.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Runs after each text change in the bairro view once the full pass has attached it, and
     * copies the view's current text into the address fields. The same pattern repeats in the six
     * listeners below, each for its own view and setter.
     */
    private InverseBindingListener bairroandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.bairro
            //         is model.getEndereco().setBairro((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(bairro);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            // mModel is copied into a local first, so a setModel call made during this callback
            // cannot swap the model between the null check and the use.
            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            // If no model is set, or the model has no endereco, the typed text is dropped. The
            // view keeps it, and the model is not updated.
            if ((endereco) != (null)) {
                endereco.setBairro(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Sends the cep view's text to setCep. The cep view also gets the weak text watchers attached
     * in executeBindings, so the edit passes through more than one watcher.
     */
    private InverseBindingListener cepandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.cep
            //         is model.getEndereco().setCep((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cep);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            if ((endereco) != (null)) {
                endereco.setCep(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener cidadeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.cidade
            //         is model.getEndereco().setCidade((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cidade);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            if ((endereco) != (null)) {
                endereco.setCidade(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * The email view is two-way bound to complemento, not to an email property. Its text goes to
     * setComplemento, and in executeBindings complemento is written back into this same view.
     */
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.complemento
            //         is model.getEndereco().setComplemento((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            if ((endereco) != (null)) {
                endereco.setComplemento(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * The local named endereco shadows the view field of the same name. getTextString above still
     * reads the view, because it runs before the local is declared.
     */
    private InverseBindingListener enderecoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.endereco
            //         is model.getEndereco().setEndereco((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(endereco);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            if ((endereco) != (null)) {
                endereco.setEndereco(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener estadoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.estado
            //         is model.getEndereco().setEstado((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(estado);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            if ((endereco) != (null)) {
                endereco.setEstado(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener numeroandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.endereco.numero
            //         is model.getEndereco().setNumero((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(numero);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model != null
            boolean modelEnderecoJavaLangObjectNull = false;
            // model
            br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;

            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {
                endereco = model.getEndereco();
            }
            if ((endereco) != (null)) {
                endereco.setNumero(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * Holds one bit per observed value, as listed in the flag mapping at the end, plus bit 14
     * (0x4000) for a full rebind. It starts at -1, which has every bit set, until the
     * constructor's invalidateAll narrows it to 0x4000.
     */
    private long mDirtyFlags = -1;

    public FragmentCadastroEnderecoFormularioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 15 matches the bindings array read by the private constructor: index 0 is
        // the root FrameLayout, the odd indices 1 to 13 are TextInputLayouts, and the even indices
        // 2 to 14 are TextInputEditTexts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroEnderecoFormularioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 passed to the parent is the number of observable slots, matching registration ids
        // 0 to 6 used in executeBindings and the cases in onFieldChange.
        super(bindingComponent, root, 7
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            );
        // Clears the tags the layout uses to mark bound views, now that mapBindings has collected
        // them into the bindings array.
        this.bairro.setTag(null);
        this.cep.setTag(null);
        this.cidade.setTag(null);
        this.email.setTag(null);
        this.endereco.setTag(null);
        this.estado.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numero.setTag(null);
        this.txtFieldBairro.setTag(null);
        this.txtFieldCEP.setTag(null);
        this.txtFieldCidade.setTag(null);
        this.txtFieldComplemento.setTag(null);
        this.txtFieldEnderecp.setTag(null);
        this.txtFieldEstado.setTag(null);
        this.txtFieldNumero.setTag(null);
        // setRootTag links this binding to the root view. invalidateAll then marks a full rebind,
        // so the first executeBindings pass fills every view and attaches the text watchers.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces, rather than ORs, the flags with 0x4000. Every mask tested in
                // executeBindings includes 0x4000, so this pass reads and applies everything. It
                // is also the only case that attaches the inverse text watchers.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means some model change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this one variable id is accepted, and it is routed to setModel. Any other id
        // returns false, so the variable is reported as not set by this binding.
        if (12 == variableId) {
            setModel((br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel Model) {
        // The model is stored before the flag is set, so the pass triggered below sees the new
        // model.
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x80 is part of every read and apply mask except the watcher block, so a new
            // model refreshes all values, listeners and error states. The watchers do not need
            // re-adding because they read mModel each time they fire.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot an object was registered under in executeBindings: 0 cepError,
        // 1 isEditActive, 2 endereco, 3 enderecoError, 4 estadoError, 5 cidadeError, 6
        // bairroError. An unknown slot returns false, so no rebind follows.
        switch (localFieldId) {
        case 0 :
            return onChangeModelEnderecoCepError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        case 1 :
            return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        case 2 :
            return onChangeModelEndereco((br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields) object, fieldId);
        case 3 :
            return onChangeModelEnderecoEnderecoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        case 4 :
            return onChangeModelEnderecoEstadoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        case 5 :
            return onChangeModelEnderecoCidadeError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        case 6 :
            return onChangeModelEnderecoBairroError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEnderecoCepError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoCepError, int fieldId) {
        // An ObservableField reports a new value with fieldId 0. Any other id is ignored and
        // returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        // LiveData changes are delivered here with fieldId 0. Setting 0x2 later re-reads
        // isEditActive and re-enables or disables the five input layouts.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEndereco(br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields ModelEndereco, int fieldId) {
        // fieldId 0 means the whole endereco object changed and sets 0x4, which re-reads every
        // address value. Each other handled id sets one bit that only its own view's mask
        // contains. For example, id 2 sets 0x800, which only the bairro masks 0x4884 include, so
        // just the bairro text is rewritten. Ids not listed return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each error field has its own bit (0x8, 0x10, 0x20, 0x40), and that bit appears only in the
     * mask of the matching TextInputLayout's error block.
     */
    private boolean onChangeModelEnderecoEnderecoError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoEnderecoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnderecoEstadoError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoEstadoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnderecoCidadeError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoCidadeError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEnderecoBairroError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoBairroError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A change that arrives while this
        // pass runs sets fresh bits, and the next pass picks them up.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals keep their null or false defaults when a read branch is skipped. Each apply
        // block below tests the same mask as its read block, so a default is never written into a
        // view.
        boolean isEditActive = false;
        java.lang.String endereco = null;
        android.view.View.OnFocusChangeListener onFocusCidade = null;
        android.view.View.OnFocusChangeListener onFocusBairro = null;
        br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator[] weakEditTextWatcherInstantiators = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsEditActive = null;
        android.view.View.OnFocusChangeListener onFocusCEP = null;
        android.view.View.OnFocusChangeListener onFocusEndereco = null;
        java.lang.String bairro = null;
        java.lang.Integer enderecoErrorInt = null;
        java.lang.String numero = null;
        java.lang.Integer cepErrorInt = null;
        br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
        java.lang.String cidade = null;
        java.lang.String estado = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoCepError = null;
        android.view.View.OnFocusChangeListener onFocusEstado = null;
        java.lang.String complemento = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoEnderecoError = null;
        boolean enderecoErrorEnabled = false;
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoEstadoError = null;
        java.lang.Integer estadoErrorInt = null;
        boolean estadoErrorEnabled = false;
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoCidadeError = null;
        java.lang.Integer cidadeErrorInt = null;
        boolean cidadeErrorEnabled = false;
        boolean cepErrorEnabled = false;
        // The model is read once, so the whole pass works against a single instance even if
        // setModel runs meanwhile.
        br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoBairroError = null;
        java.lang.Integer bairroErrorInt = null;
        boolean bairroErrorEnabled = false;
        java.lang.String cep = null;

        // 0x7fff covers all 15 flags, so this holds whenever any bit was set.
        if ((dirtyFlags & 0x7fffL) != 0) {


                // 0x4082 is the full-rebind, model and isEditActive bits.
                // updateLiveDataRegistration moves slot 1's observer to the current LiveData, so
                // replacing the model stops updates from the old one. safeUnbox turns a null value
                // into false.
                if ((dirtyFlags & 0x4082L) != 0) {

                        // read model.isEditActive
                        modelIsEditActive = (model != null) ? model.getIsEditActive() : null;
                        updateLiveDataRegistration(1, modelIsEditActive);
                        isEditActive = ViewDataBinding.safeUnbox((modelIsEditActive != null) ? modelIsEditActive.getValue() : null);
                }
                // These handlers and watcher instantiators are not observed, so they are re-read
                // only when the model is replaced or on a full rebind.
                if ((dirtyFlags & 0x4080L) != 0) {

                        // read model.onFocusBairro
                        onFocusBairro = (model != null) ? model.getOnFocusBairro() : null;
                        // read model.weakEditTextWatcherInstantiators
                        weakEditTextWatcherInstantiators = (model != null) ? model.getWeakEditTextWatcherInstantiators() : null;
                        // read model.onFocusEstado
                        onFocusEstado = (model != null) ? model.getOnFocusEstado() : null;
                        // read model.onFocusCEP
                        onFocusCEP = (model != null) ? model.getOnFocusCEP() : null;
                        // read model.onFocusCidade
                        onFocusCidade = (model != null) ? model.getOnFocusCidade() : null;
                        // read model.onFocusEndereco
                        onFocusEndereco = (model != null) ? model.getOnFocusEndereco() : null;
                }
                // 0x7ffd is every bit except 0x2, so a change to isEditActive alone does not
                // re-read the address. updateRegistration moves slot 2's observer to the endereco
                // currently on the model.
                if ((dirtyFlags & 0x7ffdL) != 0) {

                        // read model.endereco
                        modelEndereco = (model != null) ? model.getEndereco() : null;
                        updateRegistration(2, modelEndereco);


                        // Registering cepError in slot 0 means its later set() calls reach
                        // onChangeModelEnderecoCepError. The error is enabled exactly when get()
                        // returns a non-null Integer.
                        if ((dirtyFlags & 0x4085L) != 0) {

                                        // read model.endereco.cepError
                                        modelEnderecoCepError = (modelEndereco != null) ? modelEndereco.cepError : null;
                                        updateRegistration(0, modelEnderecoCepError);

                                        // read model.endereco.cepError.get()
                                        cepErrorInt = (modelEnderecoCepError != null) ? modelEnderecoCepError.get() : null;
                                        // read model.endereco.cepError.get() != null
                                        cepErrorEnabled = (cepErrorInt) != (null);
                                }
                        // Complemento has no bit of its own, so its mask is only 0x4000|0x80|0x4.
                        // It is refreshed on a full rebind, a new model or an object-wide endereco
                        // change.
                        if ((dirtyFlags & 0x4084L) != 0) {

                                        // read model.endereco.complemento
                                        complemento = (modelEndereco != null) ? modelEndereco.getComplemento() : null;
                                }
                        // Each text mask is 0x4084 plus its own property bit. For example, 0x4284
                        // adds 0x200, the bit that onChangeModelEndereco sets for fieldId 9.
                        if ((dirtyFlags & 0x4284L) != 0) {

                                        // read model.endereco.endereco
                                        endereco = (modelEndereco != null) ? modelEndereco.getEndereco() : null;
                                }
                        if ((dirtyFlags & 0x408cL) != 0) {

                                        // read model.endereco.enderecoError
                                        modelEnderecoEnderecoError = (modelEndereco != null) ? modelEndereco.enderecoError : null;
                                        updateRegistration(3, modelEnderecoEnderecoError);

                                        // read model.endereco.enderecoError.get()
                                        enderecoErrorInt = (modelEnderecoEnderecoError != null) ? modelEnderecoEnderecoError.get() : null;
                                        // read model.endereco.enderecoError.get() != null
                                        enderecoErrorEnabled = (enderecoErrorInt) != (null);
                                }
                        if ((dirtyFlags & 0x5084L) != 0) {

                                        // read model.endereco.estado
                                        estado = (modelEndereco != null) ? modelEndereco.getEstado() : null;
                                }
                        if ((dirtyFlags & 0x4094L) != 0) {

                                        // read model.endereco.estadoError
                                        modelEnderecoEstadoError = (modelEndereco != null) ? modelEndereco.estadoError : null;
                                        updateRegistration(4, modelEnderecoEstadoError);

                                        // read model.endereco.estadoError.get()
                                        estadoErrorInt = (modelEnderecoEstadoError != null) ? modelEnderecoEstadoError.get() : null;
                                        // read model.endereco.estadoError.get() != null
                                        estadoErrorEnabled = (estadoErrorInt) != (null);
                                }
                        if ((dirtyFlags & 0x4184L) != 0) {

                                        // read model.endereco.cep
                                        cep = (modelEndereco != null) ? modelEndereco.getCep() : null;
                                }
                        if ((dirtyFlags & 0x40a4L) != 0) {

                                        // read model.endereco.cidadeError
                                        modelEnderecoCidadeError = (modelEndereco != null) ? modelEndereco.cidadeError : null;
                                        updateRegistration(5, modelEnderecoCidadeError);

                                        // read model.endereco.cidadeError.get()
                                        cidadeErrorInt = (modelEnderecoCidadeError != null) ? modelEnderecoCidadeError.get() : null;
                                        // read model.endereco.cidadeError.get() != null
                                        cidadeErrorEnabled = (cidadeErrorInt) != (null);
                                }
                        if ((dirtyFlags & 0x4484L) != 0) {

                                        // read model.endereco.numero
                                        numero = (modelEndereco != null) ? modelEndereco.getNumero() : null;
                                }
                        if ((dirtyFlags & 0x4884L) != 0) {

                                        // read model.endereco.bairro
                                        bairro = (modelEndereco != null) ? modelEndereco.getBairro() : null;
                                }
                        if ((dirtyFlags & 0x40c4L) != 0) {

                                        // read model.endereco.bairroError
                                        modelEnderecoBairroError = (modelEndereco != null) ? modelEndereco.bairroError : null;
                                        updateRegistration(6, modelEnderecoBairroError);

                                        // read model.endereco.bairroError.get()
                                        bairroErrorInt = (modelEnderecoBairroError != null) ? modelEnderecoBairroError.get() : null;
                                        // read model.endereco.bairroError.get() != null
                                        bairroErrorEnabled = (bairroErrorInt) != (null);
                                }
                        if ((dirtyFlags & 0x6084L) != 0) {

                                        // read model.endereco.cidade
                                        cidade = (modelEndereco != null) ? modelEndereco.getCidade() : null;
                                }
                }
        }
        // Writes the model value into the view. The resulting text change fires the inverse
        // listener, which passes that value back to the setter.
        if ((dirtyFlags & 0x4884L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bairro, bairro);
        }
        // Focus handlers are attached to five views. The weak text watchers go on cep only. Cidade
        // and estado use the perform-click variant with true, and the others use plain
        // bindFocusChange.
        if ((dirtyFlags & 0x4080L) != 0) {

            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.bairro, onFocusBairro);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindTextWeakRefWatcher(this.cep, weakEditTextWatcherInstantiators);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.cep, onFocusCEP);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.cidade, onFocusCidade, true);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.endereco, onFocusEndereco);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.estado, onFocusEstado, true);
        }
        // Bit 0x4000 alone gates this block, so the text watchers are attached only on a full
        // rebind.
        if ((dirtyFlags & 0x4000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bairro, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bairroandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cep, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cepandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cidade, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cidadeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.endereco, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, enderecoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estado, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estadoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numero, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numeroandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x4184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cep, cep);
        }
        if ((dirtyFlags & 0x6084L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cidade, cidade);
        }
        if ((dirtyFlags & 0x4084L) != 0) {

            // The view named email receives complemento, matching its inverse listener.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, complemento);
        }
        if ((dirtyFlags & 0x4284L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endereco, endereco);
        }
        if ((dirtyFlags & 0x5084L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estado, estado);
        }
        if ((dirtyFlags & 0x4484L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numero, numero);
        }
        // Each error block enables the layout's error state from the null check, then passes the
        // raw Integer to CustomBindings.setError.
        if ((dirtyFlags & 0x40c4L) != 0) {

            this.txtFieldBairro.setErrorEnabled(bairroErrorEnabled);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldBairro, bairroErrorInt);
        }
        // One isEditActive value enables or disables these five layouts together. When the model
        // or the LiveData value is null, it is false and the five are disabled.
        if ((dirtyFlags & 0x4082L) != 0) {

            this.txtFieldBairro.setEnabled(isEditActive);
            this.txtFieldCEP.setEnabled(isEditActive);
            this.txtFieldComplemento.setEnabled(isEditActive);
            this.txtFieldEnderecp.setEnabled(isEditActive);
            this.txtFieldNumero.setEnabled(isEditActive);
        }
        if ((dirtyFlags & 0x4085L) != 0) {

            this.txtFieldCEP.setErrorEnabled(cepErrorEnabled);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCEP, cepErrorInt);
        }
        if ((dirtyFlags & 0x40a4L) != 0) {

            this.txtFieldCidade.setErrorEnabled(cidadeErrorEnabled);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCidade, cidadeErrorInt);
        }
        if ((dirtyFlags & 0x408cL) != 0) {

            this.txtFieldEnderecp.setErrorEnabled(enderecoErrorEnabled);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEnderecp, enderecoErrorInt);
        }
        if ((dirtyFlags & 0x4094L) != 0) {

            this.txtFieldEstado.setErrorEnabled(estadoErrorEnabled);
            br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEstado, estadoErrorInt);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.endereco.cepError
        flag 1 (0x2L): model.isEditActive
        flag 2 (0x4L): model.endereco
        flag 3 (0x8L): model.endereco.enderecoError
        flag 4 (0x10L): model.endereco.estadoError
        flag 5 (0x20L): model.endereco.cidadeError
        flag 6 (0x40L): model.endereco.bairroError
        flag 7 (0x80L): model
        flag 8 (0x100L): model.endereco.cep
        flag 9 (0x200L): model.endereco.endereco
        flag 10 (0x400L): model.endereco.numero
        flag 11 (0x800L): model.endereco.bairro
        flag 12 (0x1000L): model.endereco.estado
        flag 13 (0x2000L): model.endereco.cidade
        flag 14 (0x4000L): null
    flag mapping end*/
}
