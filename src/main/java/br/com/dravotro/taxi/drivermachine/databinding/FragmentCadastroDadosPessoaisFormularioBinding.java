/*
 * Declares the abstract binding for the fragment_cadastro_dados_pessoais_formulario layout. It
 * holds final references to seven TextInputEditText fields, seven TextInputLayout wrappers and a
 * bindable model. Static factories either inflate that layout or attach to a view already built
 * from it. The overloads without a component fetch DataBindingUtil's default component and forward
 * to the deprecated overloads, which pass the layout id to ViewDataBinding. A concrete subclass
 * supplies the view references through the protected constructor and implements setModel.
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
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroDadosPessoaisFormularioBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText dataNascimento;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText genero;

  @NonNull
  public final TextInputEditText nomeCompleto;

  @NonNull
  public final TextInputEditText pix;

  @NonNull
  public final TextInputEditText telefone;

  /**
   * txtDataNascimento and txtGenero are TextInputLayout wrappers like the txtField entries, not
   * edit texts, despite having no Field in their names.
   */
  @NonNull
  public final TextInputLayout txtDataNascimento;

  @NonNull
  public final TextInputLayout txtFieldCPF;

  @NonNull
  public final TextInputLayout txtFieldEmail;

  @NonNull
  public final TextInputLayout txtFieldNomeCompleto;

  @NonNull
  public final TextInputLayout txtFieldPix;

  @NonNull
  public final TextInputLayout txtFieldTelefone;

  @NonNull
  public final TextInputLayout txtGenero;

  /**
   * Written only by the subclass's setModel. getModel returns null until that has been called.
   */
  @Bindable
  protected CadastroDadosPessoaisViewModel mModel;

  /**
   * Stores each view reference as given, with no null check, and hands _bindingComponent, _root
   * and _localFieldCount to ViewDataBinding unchanged.
   */
  protected FragmentCadastroDadosPessoaisFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText cpf, TextInputEditText dataNascimento,
      TextInputEditText email, TextInputEditText genero, TextInputEditText nomeCompleto,
      TextInputEditText pix, TextInputEditText telefone, TextInputLayout txtDataNascimento,
      TextInputLayout txtFieldCPF, TextInputLayout txtFieldEmail, TextInputLayout txtFieldNomeCompleto,
      TextInputLayout txtFieldPix, TextInputLayout txtFieldTelefone, TextInputLayout txtGenero) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cpf = cpf;
    this.dataNascimento = dataNascimento;
    this.email = email;
    this.genero = genero;
    this.nomeCompleto = nomeCompleto;
    this.pix = pix;
    this.telefone = telefone;
    this.txtDataNascimento = txtDataNascimento;
    this.txtFieldCPF = txtFieldCPF;
    this.txtFieldEmail = txtFieldEmail;
    this.txtFieldNomeCompleto = txtFieldNomeCompleto;
    this.txtFieldPix = txtFieldPix;
    this.txtFieldTelefone = txtFieldTelefone;
    this.txtGenero = txtGenero;
  }

  /**
   * The subclass decides how the model is stored and which views are refreshed from it.
   */
  public abstract void setModel(@Nullable CadastroDadosPessoaisViewModel model);

  @Nullable
  public CadastroDadosPessoaisViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, but with the default component filled in. The parent is
    // used for layout parameters, and the view is attached to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if
   * DataBindingComponent is not required.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the layout under root and returns its binding cast to this type.
    return ViewDataBinding.<FragmentCadastroDadosPessoaisFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root view is returned unattached, and its layout parameters are
    // not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if
   * DataBindingComponent is not required.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroDadosPessoaisFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, null, false, component);
  }

  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding bind(@NonNull View view) {
    // Attaches to a view that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if
   * DataBindingComponent is not required.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from fragment_cadastro_dados_pessoais_formulario. The cast
    // narrows the general binding that bind returns to this type.
    return (FragmentCadastroDadosPessoaisFormularioBinding)bind(component, view, R.layout.fragment_cadastro_dados_pessoais_formulario);
  }
}
