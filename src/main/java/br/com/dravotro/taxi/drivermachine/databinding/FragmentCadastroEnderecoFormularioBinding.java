/*
 * Declares the abstract binding for the fragment_cadastro_endereco_formulario layout. It exposes
 * seven TextInputEditText fields, seven TextInputLayout wrappers and a bindable
 * CadastroEnderecoViewModel. Static factories inflate that layout, or bind to a view already built
 * from it, and return this type. Every overload without a component looks up DataBindingUtil's
 * default component and delegates to a deprecated overload that takes one. Those overloads call
 * ViewDataBinding with this layout id. Subclasses pass the located views to the protected
 * constructor and implement setModel.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroEnderecoFormularioBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText bairro;

  @NonNull
  public final TextInputEditText cep;

  @NonNull
  public final TextInputEditText cidade;

  /**
   * There is an email edit text but no matching TextInputLayout field. Likewise,
   * txtFieldComplemento below has no matching edit text field, so the two lists do not pair one to
   * one.
   */
  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText endereco;

  @NonNull
  public final TextInputEditText estado;

  @NonNull
  public final TextInputEditText numero;

  @NonNull
  public final TextInputLayout txtFieldBairro;

  @NonNull
  public final TextInputLayout txtFieldCEP;

  @NonNull
  public final TextInputLayout txtFieldCidade;

  @NonNull
  public final TextInputLayout txtFieldComplemento;

  /**
   * The name is kept exactly as txtFieldEnderecp; code that refers to it must use that spelling.
   */
  @NonNull
  public final TextInputLayout txtFieldEnderecp;

  @NonNull
  public final TextInputLayout txtFieldEstado;

  @NonNull
  public final TextInputLayout txtFieldNumero;

  /**
   * Stays null until a subclass's setModel assigns it, and getModel returns that value.
   */
  @Bindable
  protected CadastroEnderecoViewModel mModel;

  /**
   * Each argument is kept as given, with no checks. The first three parameters go straight to
   * ViewDataBinding.
   */
  protected FragmentCadastroEnderecoFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText bairro, TextInputEditText cep,
      TextInputEditText cidade, TextInputEditText email, TextInputEditText endereco,
      TextInputEditText estado, TextInputEditText numero, TextInputLayout txtFieldBairro,
      TextInputLayout txtFieldCEP, TextInputLayout txtFieldCidade, TextInputLayout txtFieldComplemento,
      TextInputLayout txtFieldEnderecp, TextInputLayout txtFieldEstado, TextInputLayout txtFieldNumero) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bairro = bairro;
    this.cep = cep;
    this.cidade = cidade;
    this.email = email;
    this.endereco = endereco;
    this.estado = estado;
    this.numero = numero;
    this.txtFieldBairro = txtFieldBairro;
    this.txtFieldCEP = txtFieldCEP;
    this.txtFieldCidade = txtFieldCidade;
    this.txtFieldComplemento = txtFieldComplemento;
    this.txtFieldEnderecp = txtFieldEnderecp;
    this.txtFieldEstado = txtFieldEstado;
    this.txtFieldNumero = txtFieldNumero;
  }

  /**
   * Implemented by the concrete subclass, which controls how the model is stored and which views
   * are refreshed from it.
   */
  public abstract void setModel(@Nullable CadastroEnderecoViewModel model);

  @Nullable
  public CadastroEnderecoViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component. attachToRoot decides whether the inflated view is added to
    // root or only uses it for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if
   * DataBindingComponent is not required.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding as this type.
    return ViewDataBinding.<FragmentCadastroEnderecoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_endereco_formulario, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view comes back detached and its layout parameters are not
    // resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if
   * DataBindingComponent is not required.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false here is what makes the view come back detached.
    return ViewDataBinding.<FragmentCadastroEnderecoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_endereco_formulario, null, false, component);
  }

  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding bind(@NonNull View view) {
    // Binds an existing view tree using the default component instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if
   * DataBindingComponent is not required.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a tree inflated from fragment_cadastro_endereco_formulario. The
    // cast narrows the general binding to this type.
    return (FragmentCadastroEnderecoFormularioBinding)bind(component, view, R.layout.fragment_cadastro_endereco_formulario);
  }
}
