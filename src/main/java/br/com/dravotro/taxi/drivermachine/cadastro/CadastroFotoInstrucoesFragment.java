/*
 * Shows a photo-instructions screen with an optional description text and one row per instruction,
 * where each row has a title, a description and an icon, all given as resource IDs. newInstance
 * packs the description ID and the instruction array into the fragment arguments. onCreate unpacks
 * them into fields, and onCreateView reads those fields to fill the layout. The nested
 * CadastroFotoInstrucao is Serializable, so an array of it can be stored in the Bundle with
 * putSerializable.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import br.com.dravotro.taxi.drivermachine.R;

import java.io.Serializable;

public class CadastroFotoInstrucoesFragment extends Fragment {
    /**
     * Bundle keys that newInstance and onCreate must agree on.
     */
    private static final String ARG_LISTA_INSTRUCOES = "lista_instrucoes";
    private static final String ARG_DESCRICAO = "descricao";

    private CadastroFotoInstrucao[] listaInstrucoes;
    private int descricaoResource;
    private LinearLayout layListaInstrucoes;

    public CadastroFotoInstrucoesFragment() {
    }

    public static CadastroFotoInstrucoesFragment newInstance(int descricao, CadastroFotoInstrucao[] listaInstrucoes) {
        CadastroFotoInstrucoesFragment fragment = new CadastroFotoInstrucoesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DESCRICAO, descricao);
        args.putSerializable(ARG_LISTA_INSTRUCOES, listaInstrucoes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast holds because newInstance stores a CadastroFotoInstrucao[]. If there are no
            // arguments, both fields keep their defaults, null and 0.
            listaInstrucoes = (CadastroFotoInstrucao[]) getArguments().getSerializable(ARG_LISTA_INSTRUCOES);
            descricaoResource = getArguments().getInt(ARG_DESCRICAO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cadastro_foto_instrucoes, container, false);
        layListaInstrucoes = view.findViewById(R.id.layListaInstrucoes);

        TextView txtDescricao = view.findViewById(R.id.txtDescricao);
        // Zero, which is also what remains when no arguments were given, hides the text view
        // instead of passing an invalid resource ID to setText.
        if (descricaoResource > 0) {
            txtDescricao.setText(descricaoResource);
        } else {
            txtDescricao.setVisibility(View.GONE);
        }

        // Runs after layListaInstrucoes is assigned, because preencherItemList writes into that
        // container.
        preencherItemList();

        return view;
    }

    private void preencherItemList() {
        // Clears any children the container already has, so the rows shown are exactly the array's
        // entries.
        layListaInstrucoes.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null array leaves the container empty, with no rows.
        if (listaInstrucoes != null) {
            for (CadastroFotoInstrucao listaInstrucoe : listaInstrucoes) {
                // Each row is inflated without a parent and then attached by addView below, once
                // per array entry and in array order.
                View newView = inflater.inflate(R.layout.cadastro_foto_instrucao_row, null);

                TextView textItemTitulo = newView.findViewById(R.id.txtItemTitulo);
                textItemTitulo.setText(listaInstrucoe.getTitle());

                TextView txtItemDesc = newView.findViewById(R.id.txtItemDescricao);
                txtItemDesc.setText(listaInstrucoe.getDescription());

                ImageView imgView = newView.findViewById(R.id.imgItem);
                // AppCompatResources resolves the icon ID into a drawable, and it also handles
                // vector drawables on older platform versions.
                imgView.setImageDrawable(AppCompatResources.getDrawable(getContext(), listaInstrucoe.getIcon_resource()));

                layListaInstrucoes.addView(newView);
            }
        }
    }

    /**
     * Holds three resource IDs: two string IDs, which setText uses, and a drawable ID for the
     * icon. Its Serializable interface lets the whole array travel through the fragment arguments.
     */
    public static class CadastroFotoInstrucao implements Serializable {
        private int title_resource;
        private int description_resource;
        private int icon_resource;

        public CadastroFotoInstrucao(int title_resource, int description_resource, int icon_resource) {
            this.title_resource = title_resource;
            this.description_resource = description_resource;
            this.icon_resource = icon_resource;
        }

        public int getTitle() {
            return this.title_resource;
        }

        public int getDescription() {
            return this.description_resource;
        }

        public int getIcon_resource() {
            return this.icon_resource;
        }
    }
}
