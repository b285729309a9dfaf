package br.com.dravotro.taxi.drivermachine.taxista;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.FooterControllerActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.GestaoCreditoAdapter;
import br.com.dravotro.taxi.drivermachine.taxista.adapters.GestaoCreditoAdapter.MetodoGestaoCredito;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Gestão de créditos: lista as formas de adicionar (recarga) e de retirar (saque) créditos que o
 * saldo de créditos liberou (metodoRecargaSaque). Aberta pelos créditos e pelo extrato com o tipo
 * da operação (1 recarga, 2 saque; sem ele, as duas) e o jwt da resposta do saldo, que autoriza a
 * página da operação (WebViewPixActivity).
 */
public class GestaoCreditosActivity extends FooterControllerActivity {

    /**
     * Extras read in onCreate. The operation type is 1 for recharge or 2 for withdrawal. Any other
     * value, including 0 when the extra is absent, lists both methods under the generic title.
     */
    public static final String INTENT_TIPO_OPERACAO = "GESTAO_CREDITOS_ACTIVITY_TIPO_OPERACAO";
    public static final String INTENT_METODOS = "GESTAO_CREDITOS_ACTIVITY_METODOS";
    public static final String INTENT_JWT = "GESTAO_CREDITOS_ACTIVITY_JWT";

    public static final int TIPO_OPERACAO_RECARGA = 1;
    public static final int TIPO_OPERACAO_SAQUE = 2;

    private int tipoOperacao;
    private SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;
    private String jwt;

    private RecyclerView recyclerMetodos;
    private TextView txtSemMetodos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Os extras são lidos antes do super, que já monta a tela (setContentView/inicializarView).
        Intent intent = getIntent();
        // A default of 0 matches neither constant, so both filters in montarMetodos let their
        // method through.
        tipoOperacao = intent.getIntExtra(INTENT_TIPO_OPERACAO, 0);
        // This is null when the extra is missing. montarMetodos then returns an empty list and the
        // "no methods" text is shown.
        metodosRecargaSaque = (SaldoObj.MetodosRecargaSaqueObj) intent.getSerializableExtra(INTENT_METODOS);
        jwt = intent.getStringExtra(INTENT_JWT);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_gestao_creditos);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        TextView txtHeader = findViewById(R.id.txtHeader);
        if (tipoOperacao == TIPO_OPERACAO_RECARGA) {
            txtHeader.setText(R.string.gestao_creditos_titulo_recarga);
        } else if (tipoOperacao == TIPO_OPERACAO_SAQUE) {
            txtHeader.setText(R.string.gestao_creditos_titulo_saque);
        } else {
            txtHeader.setText(R.string.gestao_creditos_titulo);
        }

        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);

        Button btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(view -> finish());

        txtSemMetodos = findViewById(R.id.txtSemMetodos);
        recyclerMetodos = findViewById(R.id.recyclerMetodos);
        recyclerMetodos.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getDrawable(R.drawable.list_divider));
        recyclerMetodos.addItemDecoration(divider);

        ArrayList<MetodoGestaoCredito> metodos = montarMetodos();
        recyclerMetodos.setAdapter(new GestaoCreditoAdapter(this, metodos));
        // An empty list leaves the RecyclerView with no rows and shows the message in its place.
        txtSemMetodos.setVisibility(metodos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * As formas liberadas pelo servidor, filtradas pelo tipo de operação pedido.
     */
    private ArrayList<MetodoGestaoCredito> montarMetodos() {
        ArrayList<MetodoGestaoCredito> metodos = new ArrayList<>();
        if (metodosRecargaSaque == null) {
            return metodos;
        }

        // Recharge is left out only when a withdrawal was asked for. With type 2, the list holds
        // at most the withdrawal row.
        if (metodosRecargaSaque.getExibirRecarga() && tipoOperacao != TIPO_OPERACAO_SAQUE) {
            MetodoGestaoCredito recargaPix = new MetodoGestaoCredito();
            recargaPix.setIcon_resource_id(R.drawable.ic_creditos_depositados);
            recargaPix.setTitulo(getString(R.string.gestao_creditos_recarga_pix));
            recargaPix.setDescricao(getString(R.string.gestao_creditos_recarga_pix_descricao));
            // The listener passes the row's own constant rather than tipoOperacao, so with type 0
            // each row still opens its own operation.
            recargaPix.setOnClickListener(v -> abrirOperacao(TIPO_OPERACAO_RECARGA));
            metodos.add(recargaPix);
        }

        if (metodosRecargaSaque.getExibirSaque() && tipoOperacao != TIPO_OPERACAO_RECARGA) {
            MetodoGestaoCredito saquePix = new MetodoGestaoCredito();
            saquePix.setIcon_resource_id(R.drawable.ic_creditos_sacados);
            saquePix.setTitulo(getString(R.string.gestao_creditos_saque_pix));
            saquePix.setDescricao(getString(R.string.gestao_creditos_saque_pix_descricao));
            saquePix.setOnClickListener(v -> abrirOperacao(TIPO_OPERACAO_SAQUE));
            metodos.add(saquePix);
        }

        return metodos;
    }

    /**
     * Abre a página PIX da operação. Cada abertura tem o seu hashApp, que o push de crédito traz
     * de volta quando a operação é concluída.
     */
    private void abrirOperacao(int operacao) {
        // Sem o jwt a página não aceita o taxista.
        if (Util.ehVazio(jwt)) {
            // jwt is read only from the launching intent, so a retry from this same screen sees
            // the same empty value.
            Util.showMessageAviso(this, R.string.gestao_creditos_indisponivel);
            return;
        }

        Intent intent = new Intent(this, WebViewPixActivity.class);
        intent.putExtra(WebViewPixActivity.INTENT_OPERACAO, operacao);
        intent.putExtra(WebViewPixActivity.INTENT_JWT, jwt);
        // Each tap creates a new random hashApp. Tapping twice starts two operations that the
        // credit push can tell apart.
        intent.putExtra(WebViewPixActivity.INTENT_HASH_APP, UUID.randomUUID().toString());
        startActivity(intent);
    }
}
