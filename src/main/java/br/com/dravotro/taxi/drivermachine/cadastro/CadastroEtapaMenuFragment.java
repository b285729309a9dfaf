/*
 * Fragment that draws one row per registration step, shows which steps are incomplete and reports
 * taps to its host. The host, either the activity or a parent fragment, must implement
 * CadastroEtapaMenuInterface; it supplies the incomplete steps and receives the chosen step. Rows
 * are rebuilt on every onResume, so returning from a step shows its updated status.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroEtapaMenuBinding;
import br.com.dravotro.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.dravotro.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.List;

public class CadastroEtapaMenuFragment extends Fragment {

    private FragmentCadastroEtapaMenuBinding binding;

    /**
     * Set in onAttach; used when rows are built and when they are tapped.
     */
    private CadastroEtapaMenuInterface mListener;

    public CadastroEtapaMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_etapa_menu,
                container, false);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity host is checked first, then the parent fragment; if neither implements the
        // interface, attachment fails with a RuntimeException.
        if (context instanceof CadastroEtapaMenuInterface) {
            mListener = (CadastroEtapaMenuInterface) context;
        } else if (getParentFragment() instanceof CadastroEtapaMenuInterface) {
            mListener = (CadastroEtapaMenuInterface) getParentFragment();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CadastroEtapaMenuListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        preencherItemList();
    }

    private void preencherItemList() {
        // Removes the old rows so that repeated onResume calls do not stack duplicates.
        binding.layItemList.removeAllViews();
        CadastroEtapaEnum[] etapas = CadastroEtapaEnum.getEtapasRegistro();

        // Nothing is drawn while the fragment has no context.
        if (getContext() != null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            List<CadastroEtapaEnum> etapasIncompletas = mListener.getEtapasIncompletas();

            for (int i = 0; i < etapas.length; i++) {
                // Inflated with no parent, so layout parameters declared on the row root are not
                // applied.
                View itemView = inflater.inflate(R.layout.cadastro_etapa_row, null);
                TextView txtTitulo = itemView.findViewById(R.id.txtItemTitulo);
                TextView txtDescricao = itemView.findViewById(R.id.txtItemDescricao);
                txtTitulo.setText(etapas[i].getTitulo(getContext()));
                TextView txtNumero = itemView.findViewById(R.id.txtItemNumero);
                txtNumero.setText(String.format("%d", etapas[i].getNumeroEtapa()));
                binding.layItemList.addView(itemView);

                ImageView imgCheckedEtapa = itemView.findViewById(R.id.imgCheckedEtapa);
                // The error text is shown only for an incomplete step whose text is not empty; the
                // icon is shown for every incomplete step.
                boolean etapaIncompleta = etapasIncompletas.contains(etapas[i]);
                String txtDescricaoError = etapas[i].getDescricaoError(getContext());
                txtDescricao.setText(txtDescricaoError);
                txtDescricao.setVisibility(etapaIncompleta && !Util.ehVazio(txtDescricaoError) ? View.VISIBLE : View.GONE);
                imgCheckedEtapa.setVisibility(etapaIncompleta ? View.VISIBLE : View.GONE);

                // While an existing registration is being altered and the vehicle type id is 4,
                // the vehicle row is dimmed to half opacity and gets no click listener, so it
                // cannot be opened.
                if (CadTaxiObj.getInstance().isAlterandoCadastro() && CadTaxiObj.getInstance().getVeiculo_tipo_id() == 4 && etapas[i].name().equals("ETAPA_VEICULO")) {
                    itemView.findViewById(R.id.clCadastroEtapa).setAlpha(0.5f);
                } else {
                    // Effectively final copy of i, needed for the lambda.
                    int finalI = i;
                    itemView.setOnClickListener(v -> mListener.onEtapaSelecionada(etapas[finalI]));
                }
            }

        }
    }

    /**
     * Contract the host fulfils; getEtapasIncompletas is called once per rebuild of the list.
     */
    public interface CadastroEtapaMenuInterface {
        List<CadastroEtapaEnum> getEtapasIncompletas();

        void onEtapaSelecionada(CadastroEtapaEnum cee);
    }

}
