package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;

/**
 * Liga as views da lista com busca. Nenhuma expressão do layout lê a variável model, então o bind só
 * guarda a referência e limpa os flags.
 */
public class FragmentOptionSelectorWithSearchingBindingImpl extends FragmentOptionSelectorWithSearchingBinding  {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Sem tags binding_N no layout: as duas views são achadas pelo id, depois da raiz (0).
        sViewsWithIds = new android.util.SparseIntArray();
        // Index 1 must stay the SearchView and 2 the RecyclerView; the private constructor casts
        // by these indices.
        sViewsWithIds.put(R.id.laySearch, 1);
        sViewsWithIds.put(R.id.layList, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOptionSelectorWithSearchingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 posições: a raiz, laySearch e layList.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentOptionSelectorWithSearchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.SearchView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 é a variável model; 0x2 é o bind completo.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // setModel never sets a flag, so changing only the model never makes this true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id returns false, telling the caller the variable was not applied.
        boolean variableSet = true;
        // 12 é o id gerado da variável "model" (BR.model).
        if (12 == variableId) {
            setModel((OptionSelectorViewModel<OptionSelectorItem>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable OptionSelectorViewModel<OptionSelectorItem> Model) {
        // Só guarda a referência: nenhuma view lê o modelo, então não há novo bind a pedir.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
