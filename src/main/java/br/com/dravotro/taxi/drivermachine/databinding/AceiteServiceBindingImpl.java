/*
 * Wires the views of a 43-slot layout into the fields of AceiteServiceBinding and tracks pending
 * work with a bit mask of dirty flags. A static table maps each view resource id to a slot in the
 * array that mapBindings fills from the root. The private constructor then passes those slots to
 * the superclass in the order its parameters expect. A viewmodel can be attached through
 * setVariable or setViewmodel, but executeBindings only clears the flags, so no view content is
 * set here. Construction ends by marking the binding dirty and asking for a rebind.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;

public class AceiteServiceBindingImpl extends AceiteServiceBinding  {

    /**
     * No included layouts are merged into this binding, so mapBindings receives null for the
     * include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers run from 1 to 42 and must match the bindings indices the private
        // constructor reads. Slot 0 is kept for the root view, which is why mapBindings is told 43
        // slots. For example, R.id.btnAceitar is put at slot 42 and read back as bindings[42], the
        // first view argument to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtOS, 1);
        sViewsWithIds.put(R.id.btnRejeitar, 2);
        sViewsWithIds.put(R.id.constraintLayout2, 3);
        sViewsWithIds.put(R.id.constraintLayout, 4);
        sViewsWithIds.put(R.id.txtNovaSolicitacao, 5);
        sViewsWithIds.put(R.id.txtValorGanho, 6);
        sViewsWithIds.put(R.id.clInfoTop, 7);
        sViewsWithIds.put(R.id.llFatorDinamica, 8);
        sViewsWithIds.put(R.id.imgFatorDinamica, 9);
        sViewsWithIds.put(R.id.txtFatorDinamica, 10);
        sViewsWithIds.put(R.id.llEstimativaKmPassageiro, 11);
        sViewsWithIds.put(R.id.imgEstimativaKmPassageiro, 12);
        sViewsWithIds.put(R.id.txtEstimativaKmPassageiro, 13);
        sViewsWithIds.put(R.id.llEstimativaKm, 14);
        sViewsWithIds.put(R.id.imgEstimativaKm, 15);
        sViewsWithIds.put(R.id.txtEstimativaKm, 16);
        sViewsWithIds.put(R.id.llParadas, 17);
        sViewsWithIds.put(R.id.imgParadas, 18);
        sViewsWithIds.put(R.id.txtParadas, 19);
        sViewsWithIds.put(R.id.llAvaliacaoMedia, 20);
        sViewsWithIds.put(R.id.imgAvaliacaoMedia, 21);
        sViewsWithIds.put(R.id.txtAvaliacaoMedia, 22);
        sViewsWithIds.put(R.id.viewSeparador, 23);
        sViewsWithIds.put(R.id.svRota, 24);
        sViewsWithIds.put(R.id.rvRota, 25);
        sViewsWithIds.put(R.id.rvTags, 26);
        sViewsWithIds.put(R.id.rlObservacao, 27);
        sViewsWithIds.put(R.id.imgObservacao, 28);
        sViewsWithIds.put(R.id.imgExpandir, 29);
        sViewsWithIds.put(R.id.txtObservacao, 30);
        sViewsWithIds.put(R.id.clBottomArrastavel, 31);
        sViewsWithIds.put(R.id.layRecusar, 32);
        sViewsWithIds.put(R.id.layAceitar, 33);
        sViewsWithIds.put(R.id.laySeekRejeitar, 34);
        sViewsWithIds.put(R.id.imgSeekRejeitar, 35);
        sViewsWithIds.put(R.id.laySeekAceitar, 36);
        sViewsWithIds.put(R.id.imgSeekAceitar, 37);
        sViewsWithIds.put(R.id.txtTemporizadorArrastavel, 38);
        sViewsWithIds.put(R.id.seekAceite, 39);
        sViewsWithIds.put(R.id.progressBarTemporizador, 40);
        sViewsWithIds.put(R.id.clBottomClicavel, 41);
        sViewsWithIds.put(R.id.btnAceitar, 42);
    }

    /**
     * mapBindings walks the root's view tree once and returns an array indexed by the slots above,
     * which the private constructor unpacks.
     */
    public AceiteServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private AceiteServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable object is watched. Each cast must match
        // the real view class in the layout, or construction fails with a ClassCastException.
        // bindings[0] is the root and becomes clBackground.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[40]
            , (android.widget.RelativeLayout) bindings[27]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (br.com.dravotro.taxi.drivermachine.util.NoSkipSeekBar) bindings[39]
            , (androidx.core.widget.NestedScrollView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[23]
            );
        this.clBackground.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // This call must come after every view field is assigned, because it schedules
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets. Any non-zero value makes
                // hasPendingBindings report work until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings use to
            // write them, so a reset in progress on another thread is not seen half done.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 20 returns false, which tells the caller this binding has no such
        // variable. If id 20 arrives with an object that is not an AceiteViewModel, the cast
        // throws.
        boolean variableSet = true;
        // 20 is the generated id of the "viewmodel" variable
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
        // Only stores the reference. No dirty bit is set, and executeBindings reads no variable,
        // so attaching a viewmodel changes no view.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so every change report is ignored and no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags to zero is the whole bind step: it ends the pending state that
            // invalidateAll started, and no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
