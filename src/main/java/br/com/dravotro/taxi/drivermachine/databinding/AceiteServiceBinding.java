/*
 * Holds typed, final references to the views of the aceite_service layout and to the bound
 * AceiteViewModel, so callers reach each view without searching the tree. A concrete subclass maps
 * the inflated views, passes them through the protected constructor and implements setViewmodel.
 * Every static inflate and bind factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.aceite_service. Each non-deprecated overload only adds
 * DataBindingUtil.getDefaultComponent() and delegates to its deprecated twin.
 */
package br.com.dravotro.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;
import br.com.dravotro.taxi.drivermachine.util.NoSkipSeekBar;

/**
 * Binding base do aceite sobre outros apps (aceite_service), usado pelo FloatingAceiteWidget. Guarda
 * uma referência final para cada view com id do layout; a subclasse gerada
 * (AceiteServiceBindingImpl) as preenche na ordem do construtor e implementa setViewmodel.
 */
public abstract class AceiteServiceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAceitar;

  @NonNull
  public final Button btnRejeitar;

  @NonNull
  public final ConstraintLayout clBackground;

  @NonNull
  public final ConstraintLayout clBottomArrastavel;

  @NonNull
  public final ConstraintLayout clBottomClicavel;

  @NonNull
  public final ConstraintLayout clInfoTop;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ImageView imgAvaliacaoMedia;

  @NonNull
  public final ImageView imgEstimativaKm;

  @NonNull
  public final ImageView imgEstimativaKmPassageiro;

  @NonNull
  public final AppCompatImageView imgExpandir;

  @NonNull
  public final ImageView imgFatorDinamica;

  @NonNull
  public final ImageView imgObservacao;

  @NonNull
  public final ImageView imgParadas;

  @NonNull
  public final ImageView imgSeekAceitar;

  @NonNull
  public final ImageView imgSeekRejeitar;

  @NonNull
  public final LinearLayout layAceitar;

  @NonNull
  public final LinearLayout layRecusar;

  @NonNull
  public final RelativeLayout laySeekAceitar;

  @NonNull
  public final RelativeLayout laySeekRejeitar;

  @NonNull
  public final LinearLayout llAvaliacaoMedia;

  @NonNull
  public final LinearLayout llEstimativaKm;

  @NonNull
  public final LinearLayout llEstimativaKmPassageiro;

  @NonNull
  public final LinearLayout llFatorDinamica;

  @NonNull
  public final LinearLayout llParadas;

  @NonNull
  public final ProgressBar progressBarTemporizador;

  @NonNull
  public final RelativeLayout rlObservacao;

  @NonNull
  public final RecyclerView rvRota;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final NoSkipSeekBar seekAceite;

  @NonNull
  public final NestedScrollView svRota;

  @NonNull
  public final TextView txtAvaliacaoMedia;

  @NonNull
  public final TextView txtEstimativaKm;

  @NonNull
  public final TextView txtEstimativaKmPassageiro;

  @NonNull
  public final TextView txtFatorDinamica;

  @NonNull
  public final TextView txtNovaSolicitacao;

  @NonNull
  public final TextView txtOS;

  @NonNull
  public final TextView txtObservacao;

  @NonNull
  public final TextView txtParadas;

  @NonNull
  public final TextView txtTemporizadorArrastavel;

  @NonNull
  public final TextView txtValorGanho;

  @NonNull
  public final View viewSeparador;

  @Bindable
  protected AceiteViewModel mViewmodel;

  /**
   * _localFieldCount is forwarded to ViewDataBinding to size its table of observed fields. The
   * view arguments must arrive in exactly this order, because the fields are final and this is the
   * only place they are assigned.
   */
  protected AceiteServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAceitar, Button btnRejeitar, ConstraintLayout clBackground,
      ConstraintLayout clBottomArrastavel, ConstraintLayout clBottomClicavel,
      ConstraintLayout clInfoTop, ConstraintLayout constraintLayout,
      ConstraintLayout constraintLayout2, ImageView imgAvaliacaoMedia, ImageView imgEstimativaKm,
      ImageView imgEstimativaKmPassageiro, AppCompatImageView imgExpandir,
      ImageView imgFatorDinamica, ImageView imgObservacao, ImageView imgParadas,
      ImageView imgSeekAceitar, ImageView imgSeekRejeitar, LinearLayout layAceitar,
      LinearLayout layRecusar, RelativeLayout laySeekAceitar, RelativeLayout laySeekRejeitar,
      LinearLayout llAvaliacaoMedia, LinearLayout llEstimativaKm,
      LinearLayout llEstimativaKmPassageiro, LinearLayout llFatorDinamica, LinearLayout llParadas,
      ProgressBar progressBarTemporizador, RelativeLayout rlObservacao, RecyclerView rvRota,
      RecyclerView rvTags, NoSkipSeekBar seekAceite, NestedScrollView svRota,
      TextView txtAvaliacaoMedia, TextView txtEstimativaKm, TextView txtEstimativaKmPassageiro,
      TextView txtFatorDinamica, TextView txtNovaSolicitacao, TextView txtOS,
      TextView txtObservacao, TextView txtParadas, TextView txtTemporizadorArrastavel,
      TextView txtValorGanho, View viewSeparador) {
    // As views chegam já convertidas pela subclasse, na ordem alfabética dos ids.
    super(_bindingComponent, _root, _localFieldCount);
    // Several arguments share a type (Button, ConstraintLayout, ImageView, TextView), so swapping
    // two of them, say btnAceitar and btnRejeitar, would still compile but wire each field to the
    // other view.
    this.btnAceitar = btnAceitar;
    this.btnRejeitar = btnRejeitar;
    this.clBackground = clBackground;
    this.clBottomArrastavel = clBottomArrastavel;
    this.clBottomClicavel = clBottomClicavel;
    this.clInfoTop = clInfoTop;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.imgAvaliacaoMedia = imgAvaliacaoMedia;
    this.imgEstimativaKm = imgEstimativaKm;
    this.imgEstimativaKmPassageiro = imgEstimativaKmPassageiro;
    this.imgExpandir = imgExpandir;
    this.imgFatorDinamica = imgFatorDinamica;
    this.imgObservacao = imgObservacao;
    this.imgParadas = imgParadas;
    this.imgSeekAceitar = imgSeekAceitar;
    this.imgSeekRejeitar = imgSeekRejeitar;
    this.layAceitar = layAceitar;
    this.layRecusar = layRecusar;
    this.laySeekAceitar = laySeekAceitar;
    this.laySeekRejeitar = laySeekRejeitar;
    this.llAvaliacaoMedia = llAvaliacaoMedia;
    this.llEstimativaKm = llEstimativaKm;
    this.llEstimativaKmPassageiro = llEstimativaKmPassageiro;
    this.llFatorDinamica = llFatorDinamica;
    this.llParadas = llParadas;
    this.progressBarTemporizador = progressBarTemporizador;
    this.rlObservacao = rlObservacao;
    this.rvRota = rvRota;
    this.rvTags = rvTags;
    this.seekAceite = seekAceite;
    this.svRota = svRota;
    this.txtAvaliacaoMedia = txtAvaliacaoMedia;
    this.txtEstimativaKm = txtEstimativaKm;
    this.txtEstimativaKmPassageiro = txtEstimativaKmPassageiro;
    this.txtFatorDinamica = txtFatorDinamica;
    this.txtNovaSolicitacao = txtNovaSolicitacao;
    this.txtOS = txtOS;
    this.txtObservacao = txtObservacao;
    this.txtParadas = txtParadas;
    this.txtTemporizadorArrastavel = txtTemporizadorArrastavel;
    this.txtValorGanho = txtValorGanho;
    this.viewSeparador = viewSeparador;
  }

  /**
   * A subclasse guarda o view model; null é aceito e limpa a referência.
   */
  public abstract void setViewmodel(@Nullable AceiteViewModel viewmodel);

  @Nullable
  public AceiteViewModel getViewmodel() {
    // Returns whatever the subclass setter last stored; reading it starts no rebind.
    return mViewmodel;
  }

  @NonNull
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller must add the
    // returned binding's root view to a parent itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates aceite_service through DataBindingUtil and returns the typed
    // binding; when attachToRoot is true the inflated tree is already a child of root on return.
    return ViewDataBinding.<AceiteServiceBinding>inflateInternal(inflater, R.layout.aceite_service, root, attachToRoot, component);
  }

  @NonNull
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null root and attachToRoot false, because the
    // overload below passes exactly those values.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #inflate(LayoutInflater)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the layout_ attributes on the XML root have nothing to resolve against,
    // so the caller sets layout params when it adds the view.
    return ViewDataBinding.<AceiteServiceBinding>inflateInternal(inflater, R.layout.aceite_service, null, false, component);
  }

  @NonNull
  public static AceiteServiceBinding bind(@NonNull View view) {
    // O widget infla aceite_service por conta própria (janela sobreposta) e só liga as views aqui.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Use {@link #bind(View)} if
   * DataBindingComponent is not required.
   */
  @NonNull
  @Deprecated
  public static AceiteServiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from aceite_service; the layout id passed here tells
    // ViewDataBinding.bind which binding class to build for it.
    return (AceiteServiceBinding)bind(component, view, R.layout.aceite_service);
  }
}
