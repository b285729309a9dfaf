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
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding base do formulário do veículo no cadastro. Guarda uma referência final para cada campo e
 * o layout que o envolve; a subclasse gerada (FragmentCadastroVeiculoFormularioBindingImpl) os
 * preenche e implementa setModel.
 */
public abstract class FragmentCadastroVeiculoFormularioBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText ano;

  @NonNull
  public final TextInputEditText cnh;

  @NonNull
  public final TextInputEditText cor;

  /**
   * A plain View, with no input type attached.
   */
  @NonNull
  public final View layEmptyView;

  @NonNull
  public final TextInputEditText modelo;

  @NonNull
  public final TextInputEditText placa;

  @NonNull
  public final TextInputLayout txtFieldAno;

  @NonNull
  public final TextInputLayout txtFieldCNH;

  @NonNull
  public final TextInputLayout txtFieldCor;

  @NonNull
  public final TextInputLayout txtFieldModelo;

  @NonNull
  public final TextInputLayout txtFieldPlaca;

  /**
   * Written only by the subclass's setModel; null until a model is set.
   */
  @Bindable
  protected CadastroVeiculoViewModel mModel;

  /**
   * Five TextInputEditText and five TextInputLayout arguments share types, so a swap between them
   * compiles and points a field at the wrong view.
   */
  protected FragmentCadastroVeiculoFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText ano, TextInputEditText cnh, TextInputEditText cor,
      View layEmptyView, TextInputEditText modelo, TextInputEditText placa,
      TextInputLayout txtFieldAno, TextInputLayout txtFieldCNH, TextInputLayout txtFieldCor,
      TextInputLayout txtFieldModelo, TextInputLayout txtFieldPlaca) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ano = ano;
    this.cnh = cnh;
    this.cor = cor;
    this.layEmptyView = layEmptyView;
    this.modelo = modelo;
    this.placa = placa;
    this.txtFieldAno = txtFieldAno;
    this.txtFieldCNH = txtFieldCNH;
    this.txtFieldCor = txtFieldCor;
    this.txtFieldModelo = txtFieldModelo;
    this.txtFieldPlaca = txtFieldPlaca;
  }

  /**
   * A subclasse guarda o modelo e pede um novo bind; null é aceito e limpa o modelo.
   */
  public abstract void setModel(@Nullable CadastroVeiculoViewModel model);

  /**
   * Null before setModel, or after setModel(null).
   */
  @Nullable
  public CadastroVeiculoViewModel getModel() {
    return mModel;
  }

  /**
   * attachToRoot decides whether the new root is added to root or only takes its layout params.
   */
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroVeiculoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_veiculo_formulario, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the XML root's layout params wait until the view is added to
   * one.
   */
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroVeiculoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroVeiculoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_veiculo_formulario, null, false, component);
  }

  /**
   * The view must be the root of fragment_cadastro_veiculo_formulario, or the bind fails.
   */
  @NonNull
  public static FragmentCadastroVeiculoFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static FragmentCadastroVeiculoFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    // A view tem de ser a raiz de um fragment_cadastro_veiculo_formulario.
    return (FragmentCadastroVeiculoFormularioBinding)bind(component, view, R.layout.fragment_cadastro_veiculo_formulario);
  }
}
