package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.dravotro.taxi.drivermachine.viewmodels.OptionSelectorViewModel;

/**
 * Binding base da lista de opções com busca (fragment_option_selector_with_searching): a caixa de
 * busca e a lista. A variável model não é lida por nenhuma view do layout; o fragment a usa para
 * montar a lista.
 */
public abstract class FragmentOptionSelectorWithSearchingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView layList;

  @NonNull
  public final SearchView laySearch;

  /**
   * The item type is fixed at OptionSelectorItem; setVariable casts to this type unchecked, so a
   * model of another item type fails only later, at use.
   */
  @Bindable
  protected OptionSelectorViewModel<OptionSelectorItem> mModel;

  /**
   * layList comes before laySearch; their types differ, so a swap does not compile.
   */
  protected FragmentOptionSelectorWithSearchingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView layList, SearchView laySearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layList = layList;
    this.laySearch = laySearch;
  }

  /**
   * The subclass only stores the reference; no rebind is requested and no view changes.
   */
  public abstract void setModel(@Nullable OptionSelectorViewModel<OptionSelectorItem> model);

  /**
   * Null until setModel is called with a model.
   */
  @Nullable
  public OptionSelectorViewModel<OptionSelectorItem> getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static FragmentOptionSelectorWithSearchingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOptionSelectorWithSearchingBinding>inflateInternal(inflater, R.layout.fragment_option_selector_with_searching, root, attachToRoot, component);
  }

  /**
   * Inflated without a parent, so the XML root's layout params are not applied yet.
   */
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static FragmentOptionSelectorWithSearchingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentOptionSelectorWithSearchingBinding>inflateInternal(inflater, R.layout.fragment_option_selector_with_searching, null, false, component);
  }

  /**
   * The view must be the root of fragment_option_selector_with_searching.
   */
  @NonNull
  public static FragmentOptionSelectorWithSearchingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static FragmentOptionSelectorWithSearchingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentOptionSelectorWithSearchingBinding)bind(component, view, R.layout.fragment_option_selector_with_searching);
  }
}
