/*
 * Declares the view fields for the photo-instructions layout, a list container and a description
 * text, plus static factories that inflate the layout or bind an existing view to it. The layout
 * has no model variable, so the binding only gives typed access to those two views.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.dravotro.taxi.drivermachine.R;

public abstract class FragmentCadastroFotoInstrucoesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layListaInstrucoes;

  @NonNull
  public final TextView txtDescricao;

  /**
   * The subclass hands over the views already found in the inflated tree. _localFieldCount is the
   * number of observed fields, which the implementation passes as 0.
   */
  protected FragmentCadastroFotoInstrucoesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layListaInstrucoes, TextView txtDescricao) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layListaInstrucoes = layListaInstrucoes;
    this.txtDescricao = txtDescricao;
  }

  @NonNull
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, layoutId, root, attachToRoot, component)
   *             instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_cadastro_foto_instrucoes by id. attachToRoot decides whether the new tree
    // is added to root or root only supplies layout params.
    return ViewDataBinding.<FragmentCadastroFotoInstrucoesBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_instrucoes, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   * @Deprecated Use DataBindingUtil.inflate(inflater, layoutId, root, attachToRoot, component)
   *             instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroFotoInstrucoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the returned root has no parent layout params.
    return ViewDataBinding.<FragmentCadastroFotoInstrucoesBinding>inflateInternal(inflater, R.layout.fragment_cadastro_foto_instrucoes, null, false, component);
  }

  @NonNull
  public static FragmentCadastroFotoInstrucoesBinding bind(@NonNull View view) {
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
  public static FragmentCadastroFotoInstrucoesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view is expected to be the root of an inflated fragment_cadastro_foto_instrucoes tree.
    return (FragmentCadastroFotoInstrucoesBinding)bind(component, view, R.layout.fragment_cadastro_foto_instrucoes);
  }
}
