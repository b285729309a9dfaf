/*
 * Shows a screen built by AceiteViewModel from a ride type, a serialized extra and a flag read
 * from the fragment arguments. It forwards the view model's accept, reject and finish events to
 * the host's callbacks, removing itself first for accept and reject. When the flag is set, a
 * main-thread Handler counts down the configured wait time on the accept button once per second,
 * then removes the fragment and signals finish. The host must set all three callbacks before any
 * event fires, since they are called without null checks.
 */
package br.com.dravotro.taxi.drivermachine.taxista.ui.aceite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.AceiteFragmentBinding;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.TipoCorridaEnum;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Implements the view model's callback interfaces so the view model can report back, and declares
 * same-shaped interfaces of its own for the host.
 */
public class AceiteFragment extends Fragment implements AceiteViewModel.OnAceitarCallback, AceiteViewModel.OnFinishCallback, AceiteViewModel.OnRejeitarCallback {
    private OnAceitarCallback onAceitarCallback;
    private OnRejeitarCallback onRejeitarCallback;
    private OnFinishCallback onFinishCallback;

    private AceiteViewModel mViewModel;
    private AceiteFragmentBinding binding;

    public static final String INTENT_TIPO_CORRIDA = "br.com.dravotro.drivermachine.tipo.corridas";
    public static final String INTENT_REJEITAR_IGNORADAS = "br.com.dravotro.drivermachine.tipo.rejeitarignoradas";

    private Serializable serializableExtra;
    private TipoCorridaEnum tipoCorrida;
    private boolean rejeitarIgnoradas;

    /**
     * Static, so a wait time loaded from configuration replaces the default of 10 for every
     * instance in the process.
     */
    private static Integer SEGUNDOS_RESTANTES = 10;
    /**
     * Each posted tick checks this flag before acting, so clearing it stops the countdown.
     */
    private boolean contandoSegundosRestantes = false;
    private int segundosRestantes;
    private Handler handler;

    /**
     * Arguments go into a Bundle so they survive fragment recreation; the extra is stored under
     * Intent.EXTRA_INTENT.
     */
    public static AceiteFragment newInstance(
            int tipoCorridaEnum,
            Serializable serializableExtra,
            boolean rejeitarIgnoradas
    ) {
        Bundle args = new Bundle();
        args.putBoolean(AceiteFragment.INTENT_REJEITAR_IGNORADAS, rejeitarIgnoradas);
        args.putInt(AceiteFragment.INTENT_TIPO_CORRIDA, tipoCorridaEnum);
        args.putSerializable(Intent.EXTRA_INTENT, serializableExtra);
        AceiteFragment fragment = new AceiteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing ride type falls back to id 0 before the enum lookup.
        int intTipoCorrida = getArguments().getInt(INTENT_TIPO_CORRIDA, 0);
        tipoCorrida = TipoCorridaEnum.getEnumFromID(intTipoCorrida);
        serializableExtra = getArguments().getSerializable(Intent.EXTRA_INTENT);
        rejeitarIgnoradas = getArguments().getBoolean(INTENT_REJEITAR_IGNORADAS, false);

        // With no extra the fragment removes itself and reports finish, but it still goes on to
        // inflate and return its view.
        if(serializableExtra == null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
            onFinishCallback.onFinish();
        }

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.aceite_fragment, container, false);
        // The view model is scoped to this fragment, and binding it with this lifecycle owner lets
        // the layout observe its data.
        mViewModel = new ViewModelProvider(this).get(AceiteViewModel.class);
        binding.setViewmodel(mViewModel);
        binding.setLifecycleOwner(this);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler is created only once and reused if the activity is recreated.
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());

        // Data and the route list are loaded before the callbacks are registered.
        mViewModel.updateData(getContext(), serializableExtra, tipoCorrida, rejeitarIgnoradas);
        mViewModel.carregarRota(getContext(), binding.rvRota);
        mViewModel.setOnFinishCallback(this);
        mViewModel.setOnAceitarCallback(this);
        mViewModel.setOnRejeitarCallback(this);

        ConfiguracaoTaxistaSetupObj configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(getContext());
        // The countdown starts only when rejeitarIgnoradas is set and the configured wait time,
        // converted to a string, is not empty according to Util.ehVazio.
        if(rejeitarIgnoradas && !Util.ehVazio(String.valueOf(configTaxistaObj.getTempo_espera()))) {
            SEGUNDOS_RESTANTES = configTaxistaObj.getTempo_espera();
            segundosRestantes = SEGUNDOS_RESTANTES;
            contandoSegundosRestantes = true;
            contarTempoAceite();
        }
    }

    /**
     * Each call posts one tick a second later. A tick shows the current count, decrements it, and
     * posts again while the count is still at least 0. For example, a wait of 3 shows 3, 2, 1 and
     * 0 at seconds one to four, and the fourth tick drops the count to -1 and removes the
     * fragment.
     */
    private void contarTempoAceite() {
        if (contandoSegundosRestantes) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A tick that runs after the countdown stopped or after the fragment was
                    // detached only clears the flag and does not post again.
                    if (contandoSegundosRestantes && isAdded()) {
                        binding.btnAceitar.setText(
                                Util.getDynamicString(getContext(), R.string.aceitar_corrida_tempo, segundosRestantes--)
                        );
                        contandoSegundosRestantes = segundosRestantes >= 0;
                        if (contandoSegundosRestantes) {
                            contarTempoAceite();
                        } else {
                            try {
                                serializableExtra = null;

                                // commitAllowingStateLoss lets removal proceed even if the tick
                                // runs after the activity saved its state; an
                                // IllegalStateException here is logged rather than thrown.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .remove(AceiteFragment.this)
                                        .commitAllowingStateLoss();

                                onFinishCallback.onFinish();
                            } catch (IllegalStateException e) {
                                CrashUtil.logException(e);
                            }
                        }
                    } else {
                        contandoSegundosRestantes = false;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Removes itself before forwarding the accept event to the host.
     */
    @Override
    public void onAceitar(String motivo, boolean aceitarAutomatico, boolean status) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        onAceitarCallback.onAceitar(
                motivo, aceitarAutomatico, status
        );
    }

    @Override
    public void onFinish() {
        onFinishCallback.onFinish();
    }

    /**
     * Removes itself before forwarding the rejection reason to the host.
     */
    @Override
    public void onRejeitar(String motivo) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        onRejeitarCallback.onRejeitar(motivo);
    }

    public void setOnAceitarCallback(OnAceitarCallback callback) {
        this.onAceitarCallback = callback;
    }

    public void setOnRejeitarCallback(OnRejeitarCallback callback) {
        this.onRejeitarCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public interface OnAceitarCallback {
        void onAceitar(String motivo, boolean aceitarAutomatico, boolean status);
    }

    public interface OnRejeitarCallback {
        void onRejeitar(String motivo);
    }

    public interface OnFinishCallback {
        void onFinish();
    }
}
