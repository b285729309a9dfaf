package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;

/**
 * Binding base da oferta de corrida dentro do app (aceite_fragment, AceiteFragment): o botão de
 * aceitar e a lista da rota são os campos com id; a subclasse gerada (AceiteFragmentBindingImpl)
 * liga os textos e botões ao AceiteViewModel.
 */
public abstract class AceiteFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAceitar;

  @NonNull
  public final RecyclerView rvRota;

  /**
   * Bindable so setViewmodel can report the change with notifyPropertyChanged(BR.viewmodel).
   */
  @Bindable
  protected AceiteViewModel mViewmodel;

  /**
   * _localFieldCount is how many observable fields the subclass registers (5 in
   * AceiteFragmentBindingImpl).
   */
  protected AceiteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAceitar, RecyclerView rvRota) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAceitar = btnAceitar;
    this.rvRota = rvRota;
  }

  /**
   * A subclasse guarda o view model e pede um novo bind; null é aceito e limpa a referência.
   */
  public abstract void setViewmodel(@Nullable AceiteViewModel viewmodel);

  @Nullable
  public AceiteViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot work as in LayoutInflater.inflate; the result is always built from
    // aceite_fragment.
    return ViewDataBinding.<AceiteFragmentBinding>inflateInternal(inflater, R.layout.aceite_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static AceiteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout params aren't resolved against one and nothing is
    // attached.
    return ViewDataBinding.<AceiteFragmentBinding>inflateInternal(inflater, R.layout.aceite_fragment, null, false, component);
  }

  @NonNull
  public static AceiteFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static AceiteFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an aceite_fragment layout.
    return (AceiteFragmentBinding)bind(component, view, R.layout.aceite_fragment);
  }
}
