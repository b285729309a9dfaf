/*
 * Shows a bottom sheet with an optional title, message and list text, plus a close button. The
 * setters only store strings, and onViewCreated copies them into the views, hiding each view whose
 * string Util.ehVazio treats as empty. The setters must therefore be called before the view is
 * created; later calls do not update a sheet that is already shown.
 */
package br.com.dravotro.taxi.drivermachine.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetFragment extends BottomSheetDialogFragment{
    private TextView txtTitulo;
    private TextView txtMensagem;
    private TextView txtMensagemLista;
    private Button btnFechar;
    private View view;

    /**
     * These three strings stay null unless set, and a null string hides its view in onViewCreated.
     */
    private String titulo = null;
    private String mensagem = null;
    private String mensagemLista = null;

    public static final String TAG = "BOTTOM_SHEET_FRAGMENT";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tooltip_saldo_rubrica, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtTitulo = view.findViewById(R.id.txtTitulo);
        // The title view is hidden when the string is empty, so the sheet shrinks to the sections
        // that have text. The message and list text below follow the same rule.
        if(Util.ehVazio(titulo)){
            txtTitulo.setVisibility(View.GONE);
        } else {
            txtTitulo.setVisibility(View.VISIBLE);
            txtTitulo.setText(titulo);
        }

        txtMensagem = view.findViewById(R.id.txtMensagem);
        if(Util.ehVazio(mensagem)){
            txtMensagem.setVisibility(View.GONE);
        } else {
            txtMensagem.setVisibility(View.VISIBLE);
            txtMensagem.setText(mensagem);
        }

        txtMensagemLista = view.findViewById(R.id.txtMensagemLista);
        if(Util.ehVazio(mensagemLista)){
            txtMensagemLista.setVisibility(View.GONE);
        } else {
            txtMensagemLista.setVisibility(View.VISIBLE);
            txtMensagemLista.setText(mensagemLista);
        }

        // The layout's btnAction serves as the close button, and tapping it only dismisses the
        // sheet.
        btnFechar = view.findViewById(R.id.btnAction);
        btnFechar.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setTitulo(String titulo){
        this.titulo = titulo;
    }

    public void setMensagem(String mensagem){
        this.mensagem = mensagem;
    }

    /**
     * Only stores the text. It reaches txtMensagemLista when onViewCreated runs.
     */
    public void setTxtMensagemLista(String mensagemLista){
        this.mensagemLista = mensagemLista;
    }
}
