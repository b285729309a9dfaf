package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.dravotro.taxi.drivermachine.util.IDoubleCallback;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Avaliação do passageiro no fim da corrida, antes de enviar a finalização: de 1 a 5 estrelas e,
 * quando a bandeira da chamada permite, a opção de não atender mais esse passageiro. "Enviar" passa
 * a nota e o bloqueio ao callback, que finaliza a corrida; fechar a janela volta à tela do valor
 * sem finalizar.
 */
public class AvaliarPassageiroBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "AvaliarPassageiroBottomSheet";

    /**
     * Used only to reach the FragmentManager in show(). It is null after the system recreates the
     * fragment.
     */
    private Context context;
    private IDoubleCallback<Integer, Boolean> callback;
    private boolean showing;

    private RatingBar ratingPassageiro;
    private CheckBox chkBloquearPassageiro;
    private Button btnEnviarAvaliacao;

    /**
     * Construtor usado pelo sistema ao recriar o fragment; sem callback a janela se fecha.
     */
    public AvaliarPassageiroBottomSheet() {
    }

    public AvaliarPassageiroBottomSheet(Context context, IDoubleCallback<Integer, Boolean> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Abre a janela sobre a activity recebida no construtor.
     */
    public void show() {
        // With no FragmentActivity nothing opens and showing stays false.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        // Depois do onSaveInstanceState a transação não pode ser feita.
        if (fm.isStateSaved()) {
            return;
        }
        // Set before the transaction runs, so isShowing is already true while the sheet is still
        // being attached.
        showing = true;
        show(fm, TAG);
    }

    /**
     * True desde show() até a janela ser fechada.
     */
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recriada pelo sistema, a janela não tem mais a quem entregar a avaliação.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.avaliar_passageiro_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ratingPassageiro = view.findViewById(R.id.ratingPassageiro);
        chkBloquearPassageiro = view.findViewById(R.id.chkBloquearPassageiro);
        btnEnviarAvaliacao = view.findViewById(R.id.btnEnviarAvaliacao);

        // O bloqueio só aparece quando a bandeira da chamada deixa o taxista bloquear.
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(view.getContext());
        boolean permiteBloquear = solObj.getBandeira_chamada() != null
                && solObj.getBandeira_chamada().getPermitir_taxista_bloquear_cliente();
        chkBloquearPassageiro.setVisibility(permiteBloquear ? View.VISIBLE : View.GONE);

        // A nota é obrigatória: sem estrela marcada o envio fica desligado.
        btnEnviarAvaliacao.setEnabled(ratingPassageiro.getRating() >= 1);
        // Dragging can leave zero stars. A user change is clamped back to 1, and the button
        // follows the rating actually held.
        ratingPassageiro.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating < 1 && fromUser) {
                ratingBar.setRating(1);
            }
            btnEnviarAvaliacao.setEnabled(ratingBar.getRating() >= 1);
        });

        btnEnviarAvaliacao.setOnClickListener(v -> {
            // Rounds in case the bar allows half steps: 4.5 becomes 5.
            int avaliacao = Math.round(ratingPassageiro.getRating());
            if (avaliacao < 1) {
                return;
            }
            // Checks permiteBloquear again, so a checked box that is hidden never blocks anyone.
            boolean bloquear = permiteBloquear && chkBloquearPassageiro.isChecked();
            // Dismissed before the callback, so finalizing the ride starts with the sheet already
            // closing.
            dismiss();
            if (callback != null) {
                callback.callback(avaliacao, bloquear);
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reset on every close, including swipe-away and the dismissal from onCreate.
        showing = false;
    }
}
