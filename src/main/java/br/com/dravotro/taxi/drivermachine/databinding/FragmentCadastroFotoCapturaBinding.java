/*
 * Declares the typed view fields and the bindable view model for the photo-capture layout, plus
 * static factories that inflate that layout or bind an existing view to it. The subclass looks up
 * the views, hands them to the constructor and implements setModel. Callers get an instance
 * through inflate or bind and assign the model afterwards.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

public abstract class FragmentCadastroFotoCapturaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAdd;

  @NonNull
  public final ImageView imgFoto;

  @NonNull
  public final ImageView imgSemFoto;

  @NonNull
  public final RelativeLayout layCapturarFotoLabel;

  @NonNull
  public final RelativeLayout layFoto;

  @NonNull
  public final RelativeLayout laySubTitulo;

  @NonNull
  public final TextView txtEnviarFoto;

  /**
   * Holds the current view model, or null until setModel is called; the subclass reads it on each
   * rebind.
   */
  @Bindable
  protected CadastroFotoViewModel mModel;

  /**
   * The subclass passes views already looked up from the inflated tree. _localFieldCount sizes the
   * base class's table of observed fields, one slot per LiveData the layout watches.
   */
  protected FragmentCadastroFotoCapturaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgAdd, ImageView imgFoto, ImageView imgSemFoto,
      RelativeLayout layCapturarFotoLabel, RelativeLayout layFoto, RelativeLayout laySubTitulo,
      TextView txtEnviarFoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAdd = imgAdd;
    this.imgFoto = imgFoto;
    this.imgSemFoto = imgSemFoto;
    this.layCapturarFotoLabel = layCapturarFotoLabel;
    this.layFoto = layFoto;
    this.laySubTitulo = laySubTitulo;
    this.txtEnviarFoto = txtEnviarFoto;
  }

  /**
   * The implementation stores the model and schedules a rebind, so the views change on the next
   * binding pass rather than at once.
   */
  public abstract void setModel(@Nullable CadastroFotoViewModel model);

  @Nullable
  public CadastroFotoViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component and the deprecated overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, layoutId, root, attachToRoot, component)
   *             instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id. With attachToRoot true the new tree is added to root; otherwise root
    // only supplies layout params.
    return ViewDataBinding.<FragmentCadastroFotoCapturaBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_captura, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, layoutId, root, attachToRoot, component)
   *             instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroFotoCapturaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no parent layout params and is left unattached.
    return ViewDataBinding.<FragmentCadastroFotoCapturaBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_captura, null, false, component);
  }

  @NonNull
  public static FragmentCadastroFotoCapturaBinding bind(@NonNull View view) {
    // Same as the two-argument bind, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   *             instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroFotoCapturaBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view is expected to be the root of an inflated fragment_cadastro_foto_captura tree.
    return (FragmentCadastroFotoCapturaBinding)bind(component, view, R.layout.fragment_cadastro_foto_captura);
  }
}
