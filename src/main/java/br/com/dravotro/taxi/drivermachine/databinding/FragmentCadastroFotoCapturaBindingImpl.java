/*
 * Keeps the photo-capture views in step with a CadastroFotoViewModel, whose six LiveData values
 * drive the add icon, the chosen photo, the placeholder icon and its visibility, the edit label,
 * the subtitle and the send-photo text. Setting the model, or a change in any watched LiveData,
 * only raises bits in mDirtyFlags and requests a rebind. Later, executeBindings snapshots those
 * bits, re-reads just the affected values, re-registers observers on the current LiveData objects
 * and writes to the views. The setter, the change callbacks and the rebind all lock on this object
 * when touching the flags.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.dravotro.taxi.drivermachine.R;

public class FragmentCadastroFotoCapturaBindingImpl extends FragmentCadastroFotoCapturaBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only layFoto is located by id (slot 9); the other nine slots are filled from binding
        // tags in the layout.
        sViewsWithIds.put(R.id.layFoto, 9);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView txtSubtitulo;
    @NonNull
    private final androidx.cardview.widget.CardView cardFoto;

    public FragmentCadastroFotoCapturaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: root 0, laySubTitulo 1, txtSubtitulo 2, imgSemFoto 3, cardFoto 4, imgFoto 5,
        // layCapturarFotoLabel 6, imgAdd 7, txtEnviarFoto 8, layFoto 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroFotoCapturaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 observed-field slots, matching localFieldId 0 to 5 in onFieldChange. The casts below
        // must follow the slot order above.
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        // Each setTag(null) clears the tag that mapBindings used to find that view.
        this.imgAdd.setTag(null);
        this.imgFoto.setTag(null);
        this.imgSemFoto.setTag(null);
        this.layCapturarFotoLabel.setTag(null);
        this.laySubTitulo.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.txtSubtitulo = (android.widget.TextView) bindings[2];
        this.txtSubtitulo.setTag(null);
        this.cardFoto = (androidx.cardview.widget.CardView) bindings[4];
        this.cardFoto.setTag(null);
        this.txtEnviarFoto.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 7 alone is enough because every mask in executeBindings includes 0x80, so
                // all six view groups refresh.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the variable id for model, the same id setModel passes to notifyPropertyChanged;
        // any other id is rejected with false.
        if (12 == variableId) {
            setModel((br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel Model) {
        // Bit 6 (0x40) is in every mask, so a new model, including null, makes the next pass
        // re-read all six LiveData fields.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        // notifyPropertyChanged tells listeners on this binding that the model property changed.
        // requestRebind then schedules executeBindings rather than running it now.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Each case casts to the
        // type registered in that slot and maps it to its own dirty bit, 0x1 through 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangeModelAddIcon((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelStringSubtitulo((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelStringEnviarFoto((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelDrawableFotoEscolhida((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 5 :
                return onChangeModelIsCapturingProfile((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelAddIcon(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ModelAddIcon, int fieldId) {
        // fieldId 0 means the whole value changed, which is how a LiveData update is reported. Any
        // other id returns false and raises no bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStringSubtitulo(androidx.lifecycle.LiveData<java.lang.String> ModelStringSubtitulo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelStringEnviarFoto(androidx.lifecycle.LiveData<java.lang.String> ModelStringEnviarFoto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDrawableFotoEscolhida(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ModelDrawableFotoEscolhida, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsCapturingProfile(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsCapturingProfile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives while the views
        // are being written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> modelStringSubtitulo = null;
        java.lang.String modelStringSubtituloGetValue = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsEditActive = null;
        int modelIsEditActiveViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsCapturingProfile = null;
        boolean modelIsCapturingProfileBoolean = false;
        androidx.lifecycle.LiveData<java.lang.String> modelStringEnviarFoto = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> modelAddIcon = null;
        java.lang.String stringEnviarFotoModelStringEnviarFoto = null;
        boolean modelStringSubtituloBoolean = false;
        android.graphics.drawable.Drawable drawableFotoEscolhidaModelDrawableFotoEscolhida = null;
        boolean modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNull = false;
        int modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNullCardFotoJavaLangObjectNullCardFotoVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable modelIsCapturingProfileAppCompatResourcesGetDrawableImgSemFotoGetContextR2dDrawableIcProfileImgSemFotoGetContextR2dDrawableIcCapturaPreview = null;
        int modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNullImgSemFotoVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> drawableFotoEscolhida = null;
        br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel model = mModel;
        android.graphics.drawable.Drawable modelAddIconDrawable = null;
        int modelStringSubtituloBooleanViewVISIBLEViewGONELaySubTituloJavaLangObjectNullLaySubTitulo = 0;

        // 0xff covers the eight state bits. Each block below tests its own bit plus bit 6 (model)
        // and bit 7 (full rebind); for example, 0xc1 = 0x80 | 0x40 | 0x01.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {
                    // With a null model every LiveData local stays null, so its observer slot is
                    // cleared and the views receive the null-derived values computed below.
                    if (model != null) {
                        // read model.addIcon
                        modelAddIcon = model.addIcon;
                    }
                    // Moves the slot-0 observer to the current addIcon LiveData, or drops it when
                    // that is null, so later updates reach onFieldChange as localFieldId 0.
                    updateLiveDataRegistration(0, modelAddIcon);


                    if (modelAddIcon != null) {
                        // read model.addIcon.getValue()
                        modelAddIconDrawable = modelAddIcon.getValue();
                    }
            }
            // isEditActive comes from a getter and is a MediatorLiveData, but it is registered and
            // observed the same way as the plain LiveData fields.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (model != null) {
                        // read model.isEditActive
                        modelIsEditActive = model.getIsEditActive();
                    }
                    updateLiveDataRegistration(1, modelIsEditActive);


                    // read model.isEditActive.getValue()
                    boolean modelIsEditActiveViewVISIBLEViewGONE0 = androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditActive != null ? modelIsEditActive.getValue() : null);
                // safeUnbox on the line above turns a null LiveData or a null value into false,
                // which the lines below map to View.GONE for layCapturarFotoLabel.
                if((dirtyFlags & 0xc2L) != 0) {
                    if(modelIsEditActiveViewVISIBLEViewGONE0) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // read model.isEditActive ? View.VISIBLE : View.GONE
                    modelIsEditActiveViewVISIBLEViewGONE = ((modelIsEditActiveViewVISIBLEViewGONE0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (model != null) {
                        // read model.stringSubtitulo
                        modelStringSubtitulo = model.stringSubtitulo;
                    }
                    // Slot 2 follows stringSubtitulo. Its value feeds both the subtitle text and,
                    // through Util.ehVazio, the visibility of laySubTitulo.
                    updateLiveDataRegistration(2, modelStringSubtitulo);


                    if (modelStringSubtitulo != null) {
                        // read model.stringSubtitulo.getValue()
                        modelStringSubtituloGetValue = modelStringSubtitulo.getValue();
                    }


                    // read Util.ehVazio(model.stringSubtitulo.getValue())
                    modelStringSubtituloBoolean = br.com.dravotro.taxi.drivermachine.util.Util.ehVazio(modelStringSubtituloGetValue);
                // When Util.ehVazio reports the subtitle empty, laySubTitulo gets View.GONE,
                // otherwise View.VISIBLE; txtSubtitulo receives the raw value either way.
                if((dirtyFlags & 0xc4L) != 0) {
                    if(modelStringSubtituloBoolean) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read Util.ehVazio(model.stringSubtitulo.getValue()) ? View.GONE : View.VISIBLE
                    modelStringSubtituloBooleanViewVISIBLEViewGONELaySubTituloJavaLangObjectNullLaySubTitulo = ((modelStringSubtituloBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                    if (model != null) {
                        // read model.stringEnviarFoto
                        modelStringEnviarFoto = model.stringEnviarFoto;
                    }
                    // String.valueOf turns a null LiveData or a null value into the text "null",
                    // and that text is what txtEnviarFoto receives.
                    updateLiveDataRegistration(3, modelStringEnviarFoto);


                    // read String.valueOf(model.stringEnviarFoto.getValue())
                    stringEnviarFotoModelStringEnviarFoto = java.lang.String.valueOf((modelStringEnviarFoto != null) ? modelStringEnviarFoto.getValue() : null);
            }
            // 0xd0 is bit 4 plus bits 6 and 7. This one value sets three things: imgFoto's
            // drawable, imgSemFoto's visibility and cardFoto's visibility.
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (model != null) {
                        // read model.drawableFotoEscolhida
                        drawableFotoEscolhida = model.drawableFotoEscolhida;
                    }
                    // Slot 4 follows drawableFotoEscolhida; a null value or a missing LiveData
                    // counts as no photo chosen.
                    updateLiveDataRegistration(4, drawableFotoEscolhida);


                    if (drawableFotoEscolhida != null) {
                        // read model.drawableFotoEscolhida.getValue()
                        drawableFotoEscolhidaModelDrawableFotoEscolhida = drawableFotoEscolhida.getValue();
                    }


                    // read (model.drawableFotoEscolhida.getValue()) == (null)
                    modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNull = (drawableFotoEscolhidaModelDrawableFotoEscolhida) == (null);
                // With no photo, imgSemFoto is VISIBLE and cardFoto is GONE; with a photo the two
                // swap, so exactly one of them shows.
                if((dirtyFlags & 0xd0L) != 0) {
                    if(modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNull) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read (model.drawableFotoEscolhida.getValue()) == (null) ? View.GONE : View.VISIBLE
                    modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNullCardFotoJavaLangObjectNullCardFotoVISIBLEViewGONE = ((modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read (model.drawableFotoEscolhida.getValue()) == (null) ? View.VISIBLE : View.GONE
                    modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNullImgSemFotoVISIBLEViewGONE = ((modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (model != null) {
                        // read model.isCapturingProfile
                        modelIsCapturingProfile = model.getIsCapturingProfile();
                    }
                    // Slot 5 follows isCapturingProfile; a null value unboxes to false.
                    updateLiveDataRegistration(5, modelIsCapturingProfile);


                    // read model.isCapturingProfile.getValue()
                    modelIsCapturingProfileBoolean = androidx.databinding.ViewDataBinding.safeUnbox(modelIsCapturingProfile != null ? modelIsCapturingProfile.getValue() : null);
                // true picks ic_profile and false picks ic_captura_preview, both loaded with
                // imgSemFoto's own context.
                if((dirtyFlags & 0xe0L) != 0) {
                    if(modelIsCapturingProfileBoolean) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read model.isCapturingProfile.getValue() ? @drawable/ic_profile : @drawable/ic_captura_preview
                    modelIsCapturingProfileAppCompatResourcesGetDrawableImgSemFotoGetContextR2dDrawableIcProfileImgSemFotoGetContextR2dDrawableIcCapturaPreview = modelIsCapturingProfileBoolean ? androidx.appcompat.content.res.AppCompatResources.getDrawable(imgSemFoto.getContext(), R.drawable.ic_profile) : androidx.appcompat.content.res.AppCompatResources.getDrawable(imgSemFoto.getContext(), R.drawable.ic_captura_preview);
            }
        }
        // View writes come after all reads and use the same masks, so only views whose inputs
        // changed are touched. For example, a subtitle update (0x4) runs only the 0xc4 block.
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgAdd, modelAddIconDrawable);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // imgFoto gets the chosen drawable even when it is null, which clears the image while
            // cardFoto is hidden.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgFoto, drawableFotoEscolhidaModelDrawableFotoEscolhida);
            this.imgSemFoto.setVisibility(modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNullImgSemFotoVISIBLEViewGONE);
            this.cardFoto.setVisibility(modelDrawableFotoEscolhidaModelDrawableFotoEscolhidaNullCardFotoJavaLangObjectNullCardFotoVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // imgSemFoto's icon and its visibility are driven by different bits (0x20 and 0x10),
            // so either can change on its own.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgSemFoto, modelIsCapturingProfileAppCompatResourcesGetDrawableImgSemFotoGetContextR2dDrawableIcProfileImgSemFotoGetContextR2dDrawableIcCapturaPreview);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.layCapturarFotoLabel.setVisibility(modelIsEditActiveViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            this.laySubTitulo.setVisibility(modelStringSubtituloBooleanViewVISIBLEViewGONELaySubTituloJavaLangObjectNullLaySubTitulo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSubtitulo, modelStringSubtituloGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtEnviarFoto, stringEnviarFotoModelStringEnviarFoto);
        }
    }
    // bits 0-5: the model's LiveData fields, bit 6: model, bit 7: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
