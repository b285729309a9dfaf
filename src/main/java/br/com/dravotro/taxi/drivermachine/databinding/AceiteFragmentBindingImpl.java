/*
 * Binds aceite_fragment to an AceiteViewModel with one dirty bit per source: five LiveData fields,
 * the viewmodel variable, and a full-bind bit. setViewmodel, invalidateAll and LiveData change
 * callbacks set bits and request a rebind. executeBindings then takes and clears the bits under
 * the lock. It re-reads and re-registers only the LiveData whose masks match, and pushes just
 * those values to their views. Button listeners and visibility are recomputed only when the model
 * itself changes or on a full bind.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import br.com.dravotro.taxi.drivermachine.BR;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;

/**
 * Liga aceite_fragment ao AceiteViewModel: os textos da oferta (os, valorGanho, estimativaKM,
 * qtdParadas e o título do botão) vêm de LiveData observados com o lifecycle owner do fragment;
 * os botões chamam onClickAceitar/onClickRejeitar e aparecem conforme isExibirAceitar e
 * isExibirRejeitar.
 */
public class AceiteFragmentBindingImpl extends AceiteFragmentBinding  {

    /**
     * No included layouts in this screen.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have an id but no expression to their slot in the array that mapBindings
     * fills.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // rvRota não tem expressão: é achado pelo id, na posição seguinte às tags binding_1..6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rvRota, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows viewmodel.os.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Shows viewmodel.valorGanho.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Shows viewmodel.estimativaKM.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Shows viewmodel.qtdParadas.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * The reject button: onClickRejeitar and isExibirRejeitar are bound to it.
     */
    @NonNull
    private final android.widget.Button mboundView5;
    // listeners
    private OnClickListenerImpl mViewmodelOnClickRejeitarAndroidViewViewOnClickListener;
    /**
     * Both listener objects are cached and re-pointed through setValue, so a rebind reuses them
     * instead of allocating new ones.
     */
    private OnClickListenerImpl1 mViewmodelOnClickAceitarAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the inflated tree and fills an array indexed by binding tag and by
     * sViewsWithIds.
     */
    public AceiteFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 posições: a raiz, binding_1 a binding_6 e rvRota.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AceiteFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 campos observados: os LiveData btnAceitar, estimativaKM, os, qtdParadas e valorGanho.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            );
        // Once the views are held in fields their binding tags are cleared; setRootTag then stores
        // this binding on the root so it can be found from the view.
        this.btnAceitar.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Sets only 0x40. Every mask tested in executeBindings includes 0x40, so this one bit makes
     * every block run.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 é o bind completo; 0x1 a 0x10 são os LiveData e 0x20 a variável viewmodel.
                mDirtyFlags = 0x40L;
        }
        // Only schedules executeBindings; nothing is applied to the views here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Synchronized because the flags are written from setters and from LiveData callbacks.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so the caller knows the variable was
        // not taken.
        boolean variableSet = true;
        // 20 é o id gerado da variável "viewmodel" (BR.viewmodel).
        if (20 == variableId) {
            setViewmodel((AceiteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable AceiteViewModel Viewmodel) {
        // Assigned before the flag is set, so the pass that the flag triggers reads the new model.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Every mask includes 0x20, so a new model refreshes all texts and buttons and moves
            // each LiveData registration to the new model's fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    /**
     * Called when a registered LiveData emits. A true result schedules a rebind; an unknown slot
     * returns false and nothing happens.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cada posição é a passada a updateLiveDataRegistration em executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelBtnAceitar((LiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewmodelEstimativaKM((LiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewmodelOs((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewmodelQtdParadas((LiveData<String>) object, fieldId);
            case 4 :
                return onChangeViewmodelValorGanho((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelBtnAceitar(LiveData<String> ViewmodelBtnAceitar, int fieldId) {
        // LiveData changes arrive as BR._all; only that id marks the field dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 reaches only the 0x62 blocks, so just mboundView3 is re-set.
     */
    private boolean onChangeViewmodelEstimativaKM(LiveData<String> ViewmodelEstimativaKM, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reaches only the 0x64 blocks, which update mboundView1.
     */
    private boolean onChangeViewmodelOs(LiveData<String> ViewmodelOs, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reaches only the 0x68 blocks, which update mboundView4.
     */
    private boolean onChangeViewmodelQtdParadas(LiveData<String> ViewmodelQtdParadas, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reaches only the 0x70 blocks, which update mboundView2.
     */
    private boolean onChangeViewmodelValorGanho(LiveData<String> ViewmodelValorGanho, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a change that arrives mid-pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<String> viewmodelBtnAceitar = null;
        String viewmodelBtnAceitarGetValue = null;
        LiveData<String> viewmodelEstimativaKM = null;
        String viewmodelEstimativaKMGetValue = null;
        LiveData<String> viewmodelOs = null;
        String viewmodelOsGetValue = null;
        LiveData<String> viewmodelQtdParadas = null;
        String viewmodelQtdParadasGetValue = null;
        LiveData<String> viewmodelValorGanho = null;
        String viewmodelValorGanhoGetValue = null;
        boolean viewmodelExibirAceitar = false;
        int viewmodelExibirAceitarViewVISIBLEViewGONE = 0;
        boolean viewmodelExibirRejeitar = false;
        int viewmodelExibirRejeitarViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener viewmodelOnClickRejeitarAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewmodelOnClickAceitarAndroidViewViewOnClickListener = null;
        // Read once, so the whole pass works against a single model.
        AceiteViewModel viewmodel = mViewmodel;

        // 0x7f covers all seven flags; with none set, nothing is read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is btnAceitar, viewmodel and full bind together. If only 0x1 is set, just the
            // button text is re-read and re-set.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.btnAceitar
                        viewmodelBtnAceitar = viewmodel.btnAceitar;
                    }
                    // Moves the slot-0 observer from the old LiveData to this one, or drops it
                    // when the model or field is null.
                    updateLiveDataRegistration(0, viewmodelBtnAceitar);


                    // A LiveData with no value yet gives null, which leaves the text empty.
                    if (viewmodelBtnAceitar != null) {
                        // read viewmodel.btnAceitar.getValue()
                        viewmodelBtnAceitarGetValue = viewmodelBtnAceitar.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.estimativaKM
                        viewmodelEstimativaKM = viewmodel.estimativaKM;
                    }
                    // Slot 1 matches the onFieldChange case for estimativaKM.
                    updateLiveDataRegistration(1, viewmodelEstimativaKM);


                    if (viewmodelEstimativaKM != null) {
                        // read viewmodel.estimativaKM.getValue()
                        viewmodelEstimativaKMGetValue = viewmodelEstimativaKM.getValue();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.os
                        viewmodelOs = viewmodel.os;
                    }
                    // Slot 2, os.
                    updateLiveDataRegistration(2, viewmodelOs);


                    if (viewmodelOs != null) {
                        // read viewmodel.os.getValue()
                        viewmodelOsGetValue = viewmodelOs.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.qtdParadas
                        viewmodelQtdParadas = viewmodel.qtdParadas;
                    }
                    // Slot 3, qtdParadas.
                    updateLiveDataRegistration(3, viewmodelQtdParadas);


                    if (viewmodelQtdParadas != null) {
                        // read viewmodel.qtdParadas.getValue()
                        viewmodelQtdParadasGetValue = viewmodelQtdParadas.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.valorGanho
                        viewmodelValorGanho = viewmodel.valorGanho;
                    }
                    // Slot 4, valorGanho.
                    updateLiveDataRegistration(4, viewmodelValorGanho);


                    if (viewmodelValorGanho != null) {
                        // read viewmodel.valorGanho.getValue()
                        viewmodelValorGanhoGetValue = viewmodelValorGanho.getValue();
                    }
            }
            // Os botões só dependem da variável: o que exibir sai do tipo da corrida e do status
            // do taxista lidos em updateData, que o fragment chama antes do primeiro bind (o bind
            // espera o fragment chegar a STARTED).
            if ((dirtyFlags & 0x60L) != 0) {

                    // With a null model both listeners stay null and both flags stay false, so
                    // both buttons end up GONE with no click handler.
                    if (viewmodel != null) {
                        // read viewmodel::onClickRejeitar
                        viewmodelOnClickRejeitarAndroidViewViewOnClickListener = (((mViewmodelOnClickRejeitarAndroidViewViewOnClickListener == null) ? (mViewmodelOnClickRejeitarAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewmodelOnClickRejeitarAndroidViewViewOnClickListener).setValue(viewmodel));
                        // read viewmodel::onClickAceitar
                        viewmodelOnClickAceitarAndroidViewViewOnClickListener = (((mViewmodelOnClickAceitarAndroidViewViewOnClickListener == null) ? (mViewmodelOnClickAceitarAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewmodelOnClickAceitarAndroidViewViewOnClickListener).setValue(viewmodel));
                        // read viewmodel.exibirAceitar
                        viewmodelExibirAceitar = viewmodel.isExibirAceitar();
                        // read viewmodel.exibirRejeitar
                        viewmodelExibirRejeitar = viewmodel.isExibirRejeitar();
                    }

                    // read viewmodel.exibirAceitar ? View.VISIBLE : View.GONE
                    viewmodelExibirAceitarViewVISIBLEViewGONE = ((viewmodelExibirAceitar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewmodel.exibirRejeitar ? View.VISIBLE : View.GONE
                    viewmodelExibirRejeitarViewVISIBLEViewGONE = ((viewmodelExibirRejeitar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAceitar, viewmodelBtnAceitarGetValue);
        }
        // A LiveData change alone never reaches this block; only a model change or a full bind
        // sets listeners and visibility.
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            this.btnAceitar.setOnClickListener(viewmodelOnClickAceitarAndroidViewViewOnClickListener);
            this.btnAceitar.setVisibility(viewmodelExibirAceitarViewVISIBLEViewGONE);
            // The reject button's handler and visibility are applied alongside the accept
            // button's.
            this.mboundView5.setOnClickListener(viewmodelOnClickRejeitarAndroidViewViewOnClickListener);
            this.mboundView5.setVisibility(viewmodelExibirRejeitarViewVISIBLEViewGONE);
        }
        // os goes to the first text view.
        if ((dirtyFlags & 0x64L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewmodelOsGetValue);
        }
        // valorGanho goes to mboundView2.
        if ((dirtyFlags & 0x70L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewmodelValorGanhoGetValue);
        }
        // estimativaKM goes to mboundView3.
        if ((dirtyFlags & 0x62L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewmodelEstimativaKMGetValue);
        }
        // qtdParadas goes to mboundView4.
        if ((dirtyFlags & 0x68L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewmodelQtdParadasGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private AceiteViewModel value;
        /**
         * Returns null for a null model, so setOnClickListener receives null and the button's
         * handler is removed.
         */
        public OnClickListenerImpl setValue(AceiteViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's reject handler.
            this.value.onClickRejeitar(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private AceiteViewModel value;
        public OnClickListenerImpl1 setValue(AceiteViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's accept handler.
            this.value.onClickAceitar(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.btnAceitar
        flag 1 (0x2L): viewmodel.estimativaKM
        flag 2 (0x4L): viewmodel.os
        flag 3 (0x8L): viewmodel.qtdParadas
        flag 4 (0x10L): viewmodel.valorGanho
        flag 5 (0x20L): viewmodel
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}
