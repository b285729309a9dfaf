/*
 * Declares the binding for the fragment_cadastro_etapa_menu layout. It exposes the layItemList and
 * layScroll views and offers static factories that either inflate that layout or bind an existing
 * view to it.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.dravotro.taxi.drivermachine.R;

public abstract class FragmentCadastroEtapaMenuBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layItemList;

  @NonNull
  public final ScrollView layScroll;

  /**
   * The parent receives the binding component, the root view and the count of observed fields. The
   * two view references are stored once and never change.
   */
  protected FragmentCadastroEtapaMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layItemList, ScrollView layScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layItemList = layItemList;
    this.layScroll = layScroll;
  }

  @NonNull
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, then delegates to the overload that takes an explicit
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroEtapaMenuBinding>inflateInternal(inflater, R.layout.fragment_cadastro_etapa_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCadastroEtapaMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the caller must add the returned root
    // view to the hierarchy itself.
    return ViewDataBinding.<FragmentCadastroEtapaMenuBinding>inflateInternal(inflater, R.layout.fragment_cadastro_etapa_menu, null, false, component);
  }

  public static FragmentCadastroEtapaMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCadastroEtapaMenuBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from fragment_cadastro_etapa_menu, casting the base binding
    // result to this type.
    return (FragmentCadastroEtapaMenuBinding)bind(component, view, R.layout.fragment_cadastro_etapa_menu);
  }
}
