/*
 * Keeps a personal-data form, a FrameLayout with seven TextInputEditText fields each inside a
 * TextInputLayout, in step with a CadastroDadosPessoaisViewModel and its
 * CadastroDadosPessoaisFields object. Changes flow from model to view through mDirtyFlags.
 * setModel, invalidateAll and the handlers reached from onFieldChange set bits, and
 * executeBindings takes and clears them, rereads only the values behind the set bits and writes
 * those into the views. Changes flow from view to model through six InverseBindingListener fields
 * that copy typed text back into the fields object. Error, enabled and pix-visibility state come
 * from observables that are registered again on every rebind, so their later changes mark their
 * own bits.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.dravotro.taxi.drivermachine.viewmodels.CustomBindings;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

/**
 * Beyond the views passed to the parent constructor, this binding holds the root FrameLayout, six
 * inverse listeners and the dirty-bit word. mModel is written in setModel and read as a local
 * snapshot by every listener and by executeBindings.
 */
public class FragmentCadastroDadosPessoaisFormularioBindingImpl extends FragmentCadastroDadosPessoaisFormularioBinding  {

    /**
     * Null, so mapBindings is given no included-layout table to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings gets no extra id table; the views come back at the fixed indices 0 to
     * 14 that the private constructor unpacks.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root view from bindings[0]; it is kept only to clear its tag, and no value is bound to it.
     */
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Runs when the cpf field's text changes and writes that text into dadosPessoais.cpf. Each
     * level is null-checked, so with no model or no fields object the typed text is dropped rather
     * than throwing. It is attached in executeBindings only under the full-invalidation bit.
     */
    private InverseBindingListener cpfandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.cpf
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(cpf);
            // localize variables for thread safety
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // These flags only record the null checks below; they hold no state between calls.
            boolean viewModelJavaLangObjectNull = false;
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            boolean viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = false;

            // Example: before setModel is called, mModel is null, so this is false and typing in
            // the field leaves the model untouched.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull) {

                    // If the fields object then reports property id 7, onChangeModelDadosPessoais
                    // sets bit 0x8000 and the next executeBindings writes the same text back.
                    // TextViewBindingAdapter.setText returns early when the new text equals the
                    // current text, which ends the round trip.
                    viewModelDadosPessoais.setCpf(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as the cpf listener for the email field, writing through setEmail; the matching
     * property id 8 maps to bit 0x4000.
     */
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.email
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            CadastroDadosPessoaisViewModel viewModel = mModel;
            boolean viewModelJavaLangObjectNull = false;
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            boolean viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull) {

                    viewModelDadosPessoais.setEmail(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the genero field through setGenero; property id 11 maps to bit 0x20000.
     */
    private InverseBindingListener generoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.genero
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(genero);
            // localize variables for thread safety
            CadastroDadosPessoaisViewModel viewModel = mModel;
            boolean viewModelJavaLangObjectNull = false;
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            boolean viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull) {

                    viewModelDadosPessoais.setGenero(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the nomeCompleto field through setNome; property id 14 maps to bit 0x2000.
     * The locals are declared in a different order than in the other listeners, which has no
     * effect.
     */
    private InverseBindingListener nomeCompletoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.nome
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(nomeCompleto);
            // localize variables for thread safety
            boolean viewModelJavaLangObjectNull = false;
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            CadastroDadosPessoaisViewModel viewModel = mModel;
            boolean viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull) {

                    viewModelDadosPessoais.setNome(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the pix field through setPix; property id 16 maps to bit 0x40000.
     */
    private InverseBindingListener pixandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.pix
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(pix);
            // localize variables for thread safety
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            boolean viewModelJavaLangObjectNull = false;
            CadastroDadosPessoaisViewModel viewModel = mModel;
            boolean viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull) {

                    viewModelDadosPessoais.setPix(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the telefone field through setTelefoneContato; property id 19 maps to bit
     * 0x10000.
     */
    private InverseBindingListener telefoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosPessoais.telefoneContato
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(telefone);
            // localize variables for thread safety
            CadastroDadosPessoaisViewModel viewModel = mModel;
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = false;
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelCadastroDadosPessoaisFieldsJavaLangObjectNull) {

                    viewModelDadosPessoais.setTelefoneContato(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Pending work as a bit set. Bits 0x1 to 0x800 follow registration slots 0 to 11 (bit = 1 <<
     * slot), 0x1000 marks a new model, 0x2000 to 0x40000 mark single properties of the fields
     * object, and 0x80000 marks full invalidation. The word starts as all ones, but the
     * constructor's invalidateAll replaces it with 0x80000 before any binding runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FragmentCadastroDadosPessoaisFormularioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of 15 views, indexed 0 to 14, for the
        // private constructor to unpack.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentCadastroDadosPessoaisFormularioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of observable slots, 0 to 11, that onFieldChange and the registration
        // calls use. In the casts, the edit texts sit at the even indices 2 to 14 and the layouts
        // at the odd indices 1 to 13.
        super(bindingComponent, root, 12
                , (TextInputEditText) bindings[6]
                , (TextInputEditText) bindings[10]
                , (TextInputEditText) bindings[4]
                , (TextInputEditText) bindings[12]
                , (TextInputEditText) bindings[2]
                , (TextInputEditText) bindings[14]
                , (TextInputEditText) bindings[8]
                , (TextInputLayout) bindings[9]
                , (TextInputLayout) bindings[5]
                , (TextInputLayout) bindings[3]
                , (TextInputLayout) bindings[1]
                , (TextInputLayout) bindings[13]
                , (TextInputLayout) bindings[7]
                , (TextInputLayout) bindings[11]
                );
        // Each view's tag held the marker that mapBindings matched; the tag is cleared once the
        // view has been captured.
        this.cpf.setTag(null);
        this.dataNascimento.setTag(null);
        this.email.setTag(null);
        this.genero.setTag(null);
        // Index 0 is the layout root; its tag is cleared like the others.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nomeCompleto.setTag(null);
        this.pix.setTag(null);
        this.telefone.setTag(null);
        this.txtDataNascimento.setTag(null);
        this.txtFieldCPF.setTag(null);
        this.txtFieldEmail.setTag(null);
        this.txtFieldNomeCompleto.setTag(null);
        this.txtFieldPix.setTag(null);
        this.txtFieldTelefone.setTag(null);
        this.txtGenero.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the full-invalidation bit and requests the first executeBindings. Without it,
        // nothing would be written to the views and no text watchers would be attached until some
        // other bit was set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses nothing, because 0x80000 is in every read and
                // apply mask of executeBindings. It forces every step, including the watcher
                // attachment that is guarded by this bit alone.
                mDirtyFlags = 0x80000L;
        }
        // Schedules the rebind; executeBindings runs later, not inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work. The read is locked because the
            // setters and field handlers write the same word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the model variable, id 12, exists here. Any other id leaves variableSet false, so
        // the caller knows the variable was not handled.
        boolean variableSet = true;
        // 12: the "model" variable
        if (12 == variableId) {
            // The cast throws ClassCastException if another type is passed under id 12.
            setModel((CadastroDadosPessoaisViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable CadastroDadosPessoaisViewModel Model) {
        // The field is written outside the lock, and executeBindings reads it into a local, so a
        // rebind uses whichever model was stored last.
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1000 is in every mask that reads from the model. A new model, or null,
            // therefore refreshes focus listeners, LiveData registrations and the fields object
            // together.
            mDirtyFlags |= 0x1000L;
        }
        // Tells observers of this binding that its property 12 changed.
        notifyPropertyChanged(12);
        // Schedules executeBindings so the new bit takes effect.
        super.requestRebind();
    }

    /**
     * Called when an observable registered under slot localFieldId reports a change, and each slot
     * routes to a handler that sets that slot's bit. A true result makes the caller request a
     * rebind; an unknown slot returns false and schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers must match the first argument of the updateRegistration and
        // updateLiveDataRegistration calls in executeBindings, and the casts rely on that match.
        switch (localFieldId) {
            case 0 :
                return onChangeModelDadosPessoaisGeneroError((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeModelIsEditActive((MediatorLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeModelIsEditMode((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeModelDadosPessoaisDataNascimentoError((ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeModelDadosPessoaisNomeError((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeModelDadosPessoaisEmailError((ObservableField<Integer>) object, fieldId);
            case 6 :
                return onChangeModelDadosPessoaisMaxDate((ObservableField<Date>) object, fieldId);
            case 7 :
                return onChangeModelDadosPessoaisDataNascimento((ObservableField<Date>) object, fieldId);
            case 8 :
                return onChangeModelDadosPessoaisCpfError((ObservableField<Integer>) object, fieldId);
            case 9 :
                return onChangeModelDadosPessoaisTelefoneContatoError((ObservableField<Integer>) object, fieldId);
            case 10 :
                return onChangeModelIsCadastroPixAllowed((LiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeModelDadosPessoais((CadastroDadosPessoaisFields) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0, bit 0x1. Only field id 0, the whole-value notification sent by ObservableField and
     * LiveData changes, sets the bit; other ids return false. The handlers for slots 1 to 10
     * follow the same pattern with bits 0x2 to 0x400.
     */
    private boolean onChangeModelDadosPessoaisGeneroError(ObservableField<Integer> ModelDadosPessoaisGeneroError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: drives the enabled state of txtDataNascimento, txtFieldCPF, txtFieldPix and
     * txtGenero.
     */
    private boolean onChangeModelIsEditActive(MediatorLiveData<Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: its negated value enables txtFieldEmail, txtFieldNomeCompleto and
     * txtFieldTelefone.
     */
    private boolean onChangeModelIsEditMode(LiveData<Boolean> ModelIsEditMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: refreshes only the error state of txtDataNascimento.
     */
    private boolean onChangeModelDadosPessoaisDataNascimentoError(ObservableField<Integer> ModelDadosPessoaisDataNascimentoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisNomeError(ObservableField<Integer> ModelDadosPessoaisNomeError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisEmailError(ObservableField<Integer> ModelDadosPessoaisEmailError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: maxDate reaches only bindTextViewDateClicks, not the displayed date text.
     */
    private boolean onChangeModelDadosPessoaisMaxDate(ObservableField<Date> ModelDadosPessoaisMaxDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: refreshes both the displayed birth date and the date-click binding.
     */
    private boolean onChangeModelDadosPessoaisDataNascimento(ObservableField<Date> ModelDadosPessoaisDataNascimento, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisCpfError(ObservableField<Integer> ModelDadosPessoaisCpfError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisTelefoneContatoError(ObservableField<Integer> ModelDadosPessoaisTelefoneContatoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400: switches txtFieldPix between VISIBLE and GONE.
     */
    private boolean onChangeModelIsCadastroPixAllowed(LiveData<Boolean> ModelIsCadastroPixAllowed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 watches the fields object itself. Id 0 sets 0x800, which is in every mask that reads
     * from the object, so all of its values are reread. A single property id sets only that
     * property's bit; for example, id 7 sets 0x8000 and only the cpf text is rewritten. Unlisted
     * ids return false and cause no rebind.
     */
    private boolean onChangeModelDadosPessoais(CadastroDadosPessoaisFields ModelDadosPessoais, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // nome
        else if (fieldId == 14) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // email
        else if (fieldId == 8) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // cpf
        else if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // telefoneContato
        else if (fieldId == 19) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        // genero
        else if (fieldId == 11) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        // pix
        else if (fieldId == 16) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three stages: take and clear the dirty bits under the lock, compute values for each
     * group whose mask meets those bits, then apply each group to its views. Locals start as null
     * or false, so a missing model or fields object leaves the texts empty, errors off and the
     * LiveData-driven state at its false default.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing inside the same lock means a change that arrives during this run sets fresh
        // bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every step of this pass uses the same model, even if setModel
        // runs meanwhile.
        CadastroDadosPessoaisViewModel Model = mModel;
        View.OnFocusChangeListener ModelOnFocusTelefone = null;
        View.OnFocusChangeListener ModelOnFocusEmail = null;
        View.OnFocusChangeListener ModelOnFocusGenero = null;
        View.OnFocusChangeListener ModelOnFocusCPF = null;
        View.OnFocusChangeListener ModelOnFocusNomeCompleto = null;
        View.OnFocusChangeListener ModelOnFocusDataNascimento = null;
        MediatorLiveData<Boolean> ModelIsEditActive = null;
        boolean ModelIsEditActiveGetValue = false;
        LiveData<Boolean> ModelIsEditMode = null;
        boolean ModelIsEditModeGetValueNegated = false;
        LiveData<Boolean> ModelIsCadastroPixAllowed = null;
        boolean ModelIsCadastroPixAllowedGetValue = false;
        int ModelIsCadastroPixAllowedViewVISIBLEViewGONE = 0;
        CadastroDadosPessoaisFields ModelDadosPessoais = null;
        String ModelDadosPessoaisPix = null;
        ObservableField<Integer> ModelDadosPessoaisGeneroError = null;
        Integer ModelDadosPessoaisGeneroErrorGet = null;
        boolean ModelDadosPessoaisGeneroErrorGetNotNull = false;
        WeakEditTextWatcherInstantiator ModelDadosPessoaisTelefoneContatoTextWatcherInstantiator = null;
        WeakEditTextWatcherInstantiator ModelDadosPessoaisCpfTextWatcherInstantiator = null;
        ObservableField<Integer> ModelDadosPessoaisDataNascimentoError = null;
        Integer ModelDadosPessoaisDataNascimentoErrorGet = null;
        boolean ModelDadosPessoaisDataNascimentoErrorGetNotNull = false;
        ObservableField<Integer> ModelDadosPessoaisNomeError = null;
        Integer ModelDadosPessoaisNomeErrorGet = null;
        boolean ModelDadosPessoaisNomeErrorGetNotNull = false;
        ObservableField<Integer> ModelDadosPessoaisEmailError = null;
        Integer ModelDadosPessoaisEmailErrorGet = null;
        boolean ModelDadosPessoaisEmailErrorGetNotNull = false;
        ObservableField<Date> ModelDadosPessoaisMaxDate = null;
        Date ModelDadosPessoaisMaxDateGet = null;
        ObservableField<Date> ModelDadosPessoaisDataNascimento = null;
        Date ModelDadosPessoaisDataNascimentoGet = null;
        String ModelDadosPessoaisGenero = null;
        String ModelDadosPessoaisEmail = null;
        String ModelDadosPessoaisTelefoneContato = null;
        ObservableField<Integer> ModelDadosPessoaisCpfError = null;
        Integer ModelDadosPessoaisCpfErrorGet = null;
        boolean ModelDadosPessoaisCpfErrorGetNotNull = false;
        ObservableField<Integer> ModelDadosPessoaisTelefoneContatoError = null;
        Integer ModelDadosPessoaisTelefoneContatoErrorGet = null;
        boolean ModelDadosPessoaisTelefoneContatoErrorGetNotNull = false;
        String ModelDadosPessoaisNome = null;
        String ModelDadosPessoaisCpf = null;

        // 0xfffff covers bits 0x1 to 0x80000, every bit the handlers and setters can set; the read
        // stage is skipped only when the pass was requested with none of them.
        if ((dirtyFlags & 0xfffffL) != 0) {


            // The focus listeners come straight from the model, so they are fetched again only on
            // a new model or full invalidation (0x81000), never on field changes.
            if ((dirtyFlags & 0x81000L) != 0) {

                    if (Model != null) {
                        // read Model.onFocusTelefone
                        ModelOnFocusTelefone = Model.getOnFocusTelefone();
                        // read Model.onFocusEmail
                        ModelOnFocusEmail = Model.getOnFocusEmail();
                        // read Model.onFocusGenero
                        ModelOnFocusGenero = Model.getOnFocusGenero();
                        // read Model.onFocusCPF
                        ModelOnFocusCPF = Model.getOnFocusCPF();
                        // read Model.onFocusNomeCompleto
                        ModelOnFocusNomeCompleto = Model.getOnFocusNomeCompleto();
                        // read Model.onFocusDataNascimento
                        ModelOnFocusDataNascimento = Model.getOnFocusDataNascimento();
                    }
            }
            // isEditActive is reread on its own change, 0x2, as well as on a new model or full
            // invalidation.
            if ((dirtyFlags & 0x81002L) != 0) {

                    if (Model != null) {
                        // read Model.isEditActive
                        ModelIsEditActive = Model.getIsEditActive();
                    }
                    // Moves slot 1's observer from the previous LiveData to this one, and a null
                    // value only unregisters. Without it, changes to a replaced LiveData would
                    // keep arriving while those of the new one would not.
                    updateLiveDataRegistration(1, ModelIsEditActive);


                    // read Model.isEditActive.getValue()
                    ModelIsEditActiveGetValue = ViewDataBinding.safeUnbox(ModelIsEditActive != null ? ModelIsEditActive.getValue() : null);
            }

            // Negated: when isEditMode holds true, the three fields tied to it are disabled. A
            // null LiveData or null value unboxes to false, so those fields end up enabled.
            if ((dirtyFlags & 0x81004L) != 0) {

                    if (Model != null) {
                        // read Model.isEditMode
                        ModelIsEditMode = Model.getIsEditMode();
                    }
                    updateLiveDataRegistration(2, ModelIsEditMode);


                    // read !Model.isEditMode.getValue()
                    ModelIsEditModeGetValueNegated = !ViewDataBinding.safeUnbox(ModelIsEditMode != null ? ModelIsEditMode.getValue() : null);
            }

            // Example: with no model, ModelIsCadastroPixAllowed stays null, safeUnbox yields
            // false, and txtFieldPix is set to GONE.
            if ((dirtyFlags & 0x81400L) != 0) {

                    if (Model != null) {
                        // read Model.isCadastroPixAllowed()
                        ModelIsCadastroPixAllowed = Model.isCadastroPixAllowed();
                    }
                    // Slot 10 must match the case in onFieldChange that routes to
                    // onChangeModelIsCadastroPixAllowed.
                    updateLiveDataRegistration(10, ModelIsCadastroPixAllowed);


                    // read Model.isCadastroPixAllowed().getValue()
                    ModelIsCadastroPixAllowedGetValue = ViewDataBinding.safeUnbox(ModelIsCadastroPixAllowed != null ? ModelIsCadastroPixAllowed.getValue() : null);
                if((dirtyFlags & 0x81400L) != 0) {
                    if(ModelIsCadastroPixAllowedGetValue) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read Model.isCadastroPixAllowed().getValue() ? View.VISIBLE : View.GONE
                    ModelIsCadastroPixAllowedViewVISIBLEViewGONE = ((ModelIsCadastroPixAllowedGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // 0xffbf9 is every bit except the three LiveData bits 0x2, 0x4 and 0x400. A change to
            // isEditActive, isEditMode or isCadastroPixAllowed alone therefore does not touch the
            // fields object.
            if ((dirtyFlags & 0xffbf9L) != 0) {

                    if (Model != null) {
                        // read Model.dadosPessoais
                        ModelDadosPessoais = Model.getDadosPessoais();
                    }
                    // Registering slot 11 on the current fields object lets its property
                    // notifications reach onChangeModelDadosPessoais; a null object only
                    // unregisters.
                    updateRegistration(11, ModelDadosPessoais);


                // The pix text is reread on its own property bit, 0x40000, as well as on a new
                // model, a new fields object or full invalidation.
                if ((dirtyFlags & 0xc1800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.pix
                            ModelDadosPessoaisPix = ModelDadosPessoais.getPix();
                        }
                }
                // Each error group registers its ObservableField again, so a replaced fields
                // object's old error field no longer marks bits. The NotNull flag then turns error
                // display on only when an error value exists.
                if ((dirtyFlags & 0x81801L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.generoError
                                ModelDadosPessoaisGeneroError = ModelDadosPessoais.generoError;
                            }
                            updateRegistration(0, ModelDadosPessoaisGeneroError);


                            if (ModelDadosPessoaisGeneroError != null) {
                                // read Model.dadosPessoais.generoError.get()
                                ModelDadosPessoaisGeneroErrorGet = ModelDadosPessoaisGeneroError.get();
                            }
                            // Example: if generoError holds null, this is false and the error on
                            // txtGenero is turned off.
                            ModelDadosPessoaisGeneroErrorGetNotNull = ModelDadosPessoaisGeneroErrorGet != null;
                }
                // The watcher instantiators are plain fields, not observables, so they are
                // refreshed only when the model, the fields object or everything is invalidated.
                if ((dirtyFlags & 0x81800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.telefoneContatoTextWatcherInstantiator
                            ModelDadosPessoaisTelefoneContatoTextWatcherInstantiator = ModelDadosPessoais.telefoneContatoTextWatcherInstantiator;
                            // read Model.dadosPessoais.cpfTextWatcherInstantiator
                            ModelDadosPessoaisCpfTextWatcherInstantiator = ModelDadosPessoais.cpfTextWatcherInstantiator;
                        }
                }
                // Slot 3 group: the birth-date error is read the same way as the other error
                // fields.
                if ((dirtyFlags & 0x81808L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.dataNascimentoError
                                ModelDadosPessoaisDataNascimentoError = ModelDadosPessoais.dataNascimentoError;
                            }
                            updateRegistration(3, ModelDadosPessoaisDataNascimentoError);


                            if (ModelDadosPessoaisDataNascimentoError != null) {
                                // read Model.dadosPessoais.dataNascimentoError.get()
                                ModelDadosPessoaisDataNascimentoErrorGet = ModelDadosPessoaisDataNascimentoError.get();
                            }
                            ModelDadosPessoaisDataNascimentoErrorGetNotNull = ModelDadosPessoaisDataNascimentoErrorGet != null;
                }
                if ((dirtyFlags & 0x81810L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.nomeError
                                ModelDadosPessoaisNomeError = ModelDadosPessoais.nomeError;
                            }
                            updateRegistration(4, ModelDadosPessoaisNomeError);


                            if (ModelDadosPessoaisNomeError != null) {
                                // read Model.dadosPessoais.nomeError.get()
                                ModelDadosPessoaisNomeErrorGet = ModelDadosPessoaisNomeError.get();
                            }
                            ModelDadosPessoaisNomeErrorGetNotNull = ModelDadosPessoaisNomeErrorGet != null;
                }
                if ((dirtyFlags & 0x81820L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.emailError
                                ModelDadosPessoaisEmailError = ModelDadosPessoais.emailError;
                            }
                            updateRegistration(5, ModelDadosPessoaisEmailError);


                            if (ModelDadosPessoaisEmailError != null) {
                                // read Model.dadosPessoais.emailError.get()
                                ModelDadosPessoaisEmailErrorGet = ModelDadosPessoaisEmailError.get();
                            }
                            ModelDadosPessoaisEmailErrorGetNotNull = ModelDadosPessoaisEmailErrorGet != null;
                }
                // maxDate and dataNascimento share one group because bindTextViewDateClicks takes
                // both. Either bit, 0x40 or 0x80, registers both slots again.
                if ((dirtyFlags & 0x818c0L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.maxDate
                                ModelDadosPessoaisMaxDate = ModelDadosPessoais.maxDate;
                                // read Model.dadosPessoais.dataNascimento
                                ModelDadosPessoaisDataNascimento = ModelDadosPessoais.dataNascimento;
                            }
                            updateRegistration(6, ModelDadosPessoaisMaxDate);
                            updateRegistration(7, ModelDadosPessoaisDataNascimento);


                            // Each value is fetched only when its own bit or a broader bit is set.
                            // On a maxDate-only change the birth-date value is not read, and the
                            // date text is not rewritten either, because that apply step uses
                            // 0x81880.
                            if ((dirtyFlags & 0x81840L) != 0 && ModelDadosPessoaisMaxDate != null) {
                                // read Model.dadosPessoais.maxDate.get()
                                ModelDadosPessoaisMaxDateGet = ModelDadosPessoaisMaxDate.get();
                            }
                            if ((dirtyFlags & 0x81880L) != 0 && ModelDadosPessoaisDataNascimento != null) {
                                // read Model.dadosPessoais.dataNascimento.get()
                                ModelDadosPessoaisDataNascimentoGet = ModelDadosPessoaisDataNascimento.get();
                            }
                }
                // Gender text: property bit 0x20000 plus the model, fields-object and full bits.
                if ((dirtyFlags & 0xa1800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.genero
                            ModelDadosPessoaisGenero = ModelDadosPessoais.getGenero();
                        }
                }
                if ((dirtyFlags & 0x85800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.email
                            ModelDadosPessoaisEmail = ModelDadosPessoais.getEmail();
                        }
                }
                if ((dirtyFlags & 0x91800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.telefoneContato
                            ModelDadosPessoaisTelefoneContato = ModelDadosPessoais.getTelefoneContato();
                        }
                }
                // cpfError is slot 8, bit 0x100; it drives only txtFieldCPF's error state.
                if ((dirtyFlags & 0x81900L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.cpfError
                                ModelDadosPessoaisCpfError = ModelDadosPessoais.cpfError;
                            }
                            updateRegistration(8, ModelDadosPessoaisCpfError);


                            if (ModelDadosPessoaisCpfError != null) {
                                // read Model.dadosPessoais.cpfError.get()
                                ModelDadosPessoaisCpfErrorGet = ModelDadosPessoaisCpfError.get();
                            }
                            ModelDadosPessoaisCpfErrorGetNotNull = ModelDadosPessoaisCpfErrorGet != null;
                }
                // telefoneContatoError is slot 9, bit 0x200; it drives only txtFieldTelefone's
                // error state.
                if ((dirtyFlags & 0x81a00L) != 0) {

                            if (ModelDadosPessoais != null) {
                                // read Model.dadosPessoais.telefoneContatoError
                                ModelDadosPessoaisTelefoneContatoError = ModelDadosPessoais.telefoneContatoError;
                            }
                            updateRegistration(9, ModelDadosPessoaisTelefoneContatoError);


                            if (ModelDadosPessoaisTelefoneContatoError != null) {
                                // read Model.dadosPessoais.telefoneContatoError.get()
                                ModelDadosPessoaisTelefoneContatoErrorGet = ModelDadosPessoaisTelefoneContatoError.get();
                            }
                            ModelDadosPessoaisTelefoneContatoErrorGetNotNull = ModelDadosPessoaisTelefoneContatoErrorGet != null;
                }
                if ((dirtyFlags & 0x83800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.nome
                            ModelDadosPessoaisNome = ModelDadosPessoais.getNome();
                        }
                }
                // The CPF text is reread on property bit 0x8000, which is set when the fields
                // object reports id 7.
                if ((dirtyFlags & 0x89800L) != 0) {

                        if (ModelDadosPessoais != null) {
                            // read Model.dadosPessoais.cpf
                            ModelDadosPessoaisCpf = ModelDadosPessoais.getCpf();
                        }
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x89800L) != 0) {

                // In the apply stage, each group uses the same mask as its read step, so every
                // value written here was read fresh in this pass.
                TextViewBindingAdapter.setText(this.cpf, ModelDadosPessoaisCpf);
        }
        if ((dirtyFlags & 0x81800L) != 0) {

                // Both watcher bindings share one mask because both instantiators are read
                // together; when there is no fields object, both are passed as null.
                CustomBindings.bindTextWeakRefWatcher(this.cpf, ModelDadosPessoaisCpfTextWatcherInstantiator);
                CustomBindings.bindTextWeakRefWatcher(this.telefone, ModelDadosPessoaisTelefoneContatoTextWatcherInstantiator);
        }
        if ((dirtyFlags & 0x81000L) != 0) {

                // Focus listeners for all six fields are bound together under 0x81000, and the pix
                // field gets none here.
                CustomBindings.bindFocusChange(this.cpf, ModelOnFocusCPF);
                // Birth date and gender use the PerformClick variant with true, unlike the other
                // four fields.
                CustomBindings.bindFocusChangePerformClick(this.dataNascimento, ModelOnFocusDataNascimento, true);
                CustomBindings.bindFocusChange(this.email, ModelOnFocusEmail);
                CustomBindings.bindFocusChangePerformClick(this.genero, ModelOnFocusGenero, true);
                CustomBindings.bindFocusChange(this.nomeCompleto, ModelOnFocusNomeCompleto);
                CustomBindings.bindFocusChange(this.telefone, ModelOnFocusTelefone);
        }
        // Only invalidateAll sets 0x80000, so the six two-way watchers are attached on the first
        // pass and again only after another full invalidation.
        if ((dirtyFlags & 0x80000L) != 0) {

                // Only the InverseBindingListener is supplied; the three null callbacks add no
                // before, on or after handlers.
                TextViewBindingAdapter.setTextWatcher(this.cpf, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, cpfandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.email, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.genero, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, generoandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.nomeCompleto, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, nomeCompletoandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.pix, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, pixandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.telefone, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, telefoneandroidTextAttrChanged);
        }
        // The displayed birth date follows the date value (0x80), not maxDate.
        if ((dirtyFlags & 0x81880L) != 0) {

                CustomBindings.bindTextViewDate(this.dataNascimento, ModelDadosPessoaisDataNascimentoGet, "");
        }
        // This group runs on either date bit and receives both ObservableField objects, not their
        // current values.
        if ((dirtyFlags & 0x818c0L) != 0) {

                CustomBindings.bindTextViewDateClicks(this.dataNascimento, ModelDadosPessoaisDataNascimento, ModelDadosPessoaisMaxDate, null, 0);
        }
        if ((dirtyFlags & 0x85800L) != 0) {

                // The email text follows property bit 0x4000.
                TextViewBindingAdapter.setText(this.email, ModelDadosPessoaisEmail);
        }
        if ((dirtyFlags & 0xa1800L) != 0) {

                TextViewBindingAdapter.setText(this.genero, ModelDadosPessoaisGenero);
        }
        if ((dirtyFlags & 0x83800L) != 0) {

                TextViewBindingAdapter.setText(this.nomeCompleto, ModelDadosPessoaisNome);
        }
        if ((dirtyFlags & 0xc1800L) != 0) {

                TextViewBindingAdapter.setText(this.pix, ModelDadosPessoaisPix);
        }
        if ((dirtyFlags & 0x91800L) != 0) {

                // The phone text follows property bit 0x10000.
                TextViewBindingAdapter.setText(this.telefone, ModelDadosPessoaisTelefoneContato);
        }
        if ((dirtyFlags & 0x81808L) != 0) {

                // The error slot is switched before the message is set. A null error turns the
                // slot off, and null is passed on to CustomBindings.setError.
                this.txtDataNascimento.setErrorEnabled(ModelDadosPessoaisDataNascimentoErrorGetNotNull);
                CustomBindings.setError(this.txtDataNascimento, ModelDadosPessoaisDataNascimentoErrorGet);
        }
        if ((dirtyFlags & 0x81002L) != 0) {

                // These four layouts follow isEditActive; a missing model or LiveData gives false
                // and disables them.
                this.txtDataNascimento.setEnabled(ModelIsEditActiveGetValue);
                this.txtFieldCPF.setEnabled(ModelIsEditActiveGetValue);
                this.txtFieldPix.setEnabled(ModelIsEditActiveGetValue);
                this.txtGenero.setEnabled(ModelIsEditActiveGetValue);
        }
        if ((dirtyFlags & 0x81900L) != 0) {

                this.txtFieldCPF.setErrorEnabled(ModelDadosPessoaisCpfErrorGetNotNull);
                CustomBindings.setError(this.txtFieldCPF, ModelDadosPessoaisCpfErrorGet);
        }
        if ((dirtyFlags & 0x81820L) != 0) {

                this.txtFieldEmail.setErrorEnabled(ModelDadosPessoaisEmailErrorGetNotNull);
                CustomBindings.setError(this.txtFieldEmail, ModelDadosPessoaisEmailErrorGet);
        }
        if ((dirtyFlags & 0x81004L) != 0) {

                // These three layouts follow the negated isEditMode, so the enabled state is the
                // opposite of the flag read above.
                this.txtFieldEmail.setEnabled(ModelIsEditModeGetValueNegated);
                this.txtFieldNomeCompleto.setEnabled(ModelIsEditModeGetValueNegated);
                this.txtFieldTelefone.setEnabled(ModelIsEditModeGetValueNegated);
        }
        if ((dirtyFlags & 0x81810L) != 0) {

                this.txtFieldNomeCompleto.setErrorEnabled(ModelDadosPessoaisNomeErrorGetNotNull);
                CustomBindings.setError(this.txtFieldNomeCompleto, ModelDadosPessoaisNomeErrorGet);
        }
        if ((dirtyFlags & 0x81400L) != 0) {

                // The value is View.VISIBLE or View.GONE as chosen in the read stage, so a hidden
                // pix field takes no layout space.
                this.txtFieldPix.setVisibility(ModelIsCadastroPixAllowedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x81a00L) != 0) {

                this.txtFieldTelefone.setErrorEnabled(ModelDadosPessoaisTelefoneContatoErrorGetNotNull);
                // Same error pattern as the other fields, driven by telefoneContatoError's bit
                // 0x200.
                CustomBindings.setError(this.txtFieldTelefone, ModelDadosPessoaisTelefoneContatoErrorGet);
        }
        if ((dirtyFlags & 0x81801L) != 0) {

                // Last group: the gender error follows slot 0, bit 0x1, with the same on/off rule
                // as the other error fields.
                this.txtGenero.setErrorEnabled(ModelDadosPessoaisGeneroErrorGetNotNull);
                CustomBindings.setError(this.txtGenero, ModelDadosPessoaisGeneroErrorGet);
        }
    }
}
