/*
 * Shows the credit statement in the delivery layout as one RecyclerView whose position 0 is a
 * header and whose other positions are statement rows drawn by ExtratoAdapter.ExtratoHolder. The
 * screen fills the array with setDados or grows it page by page with addListItem. Element 0 of
 * that array is never drawn as a row, because its slot belongs to the header, and the item count
 * is simply the array length. The header reads the credits text and the recharge/withdraw flags
 * given at construction plus the saved driver configuration, and passes button taps on to the
 * listener set with setOnClickListener.
 */
package br.com.dravotro.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.json.ObterExtratoObj;
import br.com.dravotro.taxi.drivermachine.obj.json.SaldoObj;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;
import br.com.dravotro.taxi.drivermachine.widget.BottomSheetFragment;

import java.util.Arrays;

/**
 * Extrato de créditos no layout de entregas (reskin da ExtratoActivity). A posição 0 é o cabeçalho:
 * o saldo de créditos, o aviso do limite mínimo e os botões de adicionar (clAdicionar) e retirar
 * (clRetirar), exibidos conforme os métodos de recarga/saque; as demais são os lançamentos, que a
 * tela acrescenta página a página. Os toques nos botões vão para o OnClickListener da tela.
 */
public class ExtratoEntregaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TIPO_CABECALHO = 0;
    private static final int TIPO_LANCAMENTO = 1;

    Context ctx;
    LayoutInflater mInflater;

    /**
     * Final, so the header can only show other credits or buttons through a new adapter.
     */
    private final String creditos;
    private final SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque;
    private final FragmentManager fragmentManager;
    /**
     * Read by the header's lambdas when a tap happens, so it may be set before or after the header
     * is bound.
     */
    private View.OnClickListener onClickListener;

    private ObterExtratoObj.ExtratoItem[] dados;

    public ExtratoEntregaAdapter(Context ctx, String creditos, SaldoObj.MetodosRecargaSaqueObj metodosRecargaSaque,
                                 FragmentManager fragmentManager) {
        this.ctx = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.creditos = creditos;
        this.metodosRecargaSaque = metodosRecargaSaque;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Troca a lista inteira (a posição 0 é a do cabeçalho); quem chama avisa o adapter.
     */
    public void setDados(ObterExtratoObj.ExtratoItem[] dados) {
        this.dados = dados;
    }

    /**
     * Acrescenta uma página de lançamentos no fim da lista e avisa a inserção a partir de
     * posicao.
     */
    public void addListItem(ObterExtratoObj.ExtratoItem[] novos, int posicao) {
        // A null or empty page changes nothing and sends no insertion notice.
        if (novos == null || novos.length == 0) {
            return;
        }
        if (dados == null) {
            // With no list yet, the page becomes the array itself, so its element 0 takes the
            // header slot and is never drawn as a row.
            dados = novos;
        } else {
            // Copies the current items into a larger array and appends the page after them.
            // Example: 11 items (header slot plus 10) and a page of 10 give 21, with the new ones
            // at 11 to 20, so posicao must be 11 for the insertion notice to match.
            ObterExtratoObj.ExtratoItem[] juntos = Arrays.copyOf(dados, dados.length + novos.length);
            System.arraycopy(novos, 0, juntos, dados.length, novos.length);
            dados = juntos;
        }
        notifyItemRangeInserted(posicao, novos.length);
    }

    /**
     * Recebe os toques em adicionar e retirar créditos (o id da view diz qual foi).
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with an array of 11 items, positions 1 to 10 are
        // statement rows.
        return position == 0 ? TIPO_CABECALHO : TIPO_LANCAMENTO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TIPO_CABECALHO) {
            return new CabecalhoHolder(mInflater.inflate(R.layout.list_extrato_entrega_cabecalho, parent, false));
        }
        // Rows reuse ExtratoAdapter's holder and layout, so they look the same as the classic
        // statement.
        return new ExtratoAdapter.ExtratoHolder(mInflater.inflate(R.layout.list_extrato_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type decides the branch; any holder other than the header is a row, bound to
        // the array element at the same position.
        if (holder instanceof CabecalhoHolder) {
            preencherCabecalho((CabecalhoHolder) holder);
        } else {
            ((ExtratoAdapter.ExtratoHolder) holder).preencher(ctx, dados[position]);
        }
    }

    private void preencherCabecalho(CabecalhoHolder holder) {
        holder.txtCreditosValor.setText(creditos);

        // Sem os métodos (resposta do saldo sem eles) nenhum botão aparece.
        boolean exibirRecarga = metodosRecargaSaque != null && metodosRecargaSaque.getExibirRecarga();
        boolean exibirSaque = metodosRecargaSaque != null && metodosRecargaSaque.getExibirSaque();
        // Both visibilities are set on every bind because the header holder can be recycled.
        holder.clAdicionar.setVisibility(exibirRecarga ? View.VISIBLE : View.GONE);
        holder.clRetirar.setVisibility(exibirSaque ? View.VISIBLE : View.GONE);
        // The lambdas forward to onClickListener as it is at the moment of the tap, and do nothing
        // while none is set.
        holder.clAdicionar.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
        });
        holder.clRetirar.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
        });

        ConfiguracaoTaxistaSetupObj config = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        Float limiteMinimo = config.getSaldo_minimo_corrida_presencial();
        // Without a configured minimum balance the notice is hidden; with one, it shows the
        // formatted amount and opens a bottom sheet explaining it when tapped.
        if (limiteMinimo != null) {
            holder.txtLimiteMinimo.setText(ctx.getString(R.string.limite_minimo_valor, Util.formatarMoeda(limiteMinimo, config.getSiglaMoeda())));
            holder.layLimiteMinimo.setVisibility(View.VISIBLE);
            holder.layLimiteMinimo.setOnClickListener(v -> {
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                bottomSheetFragment.setTitulo(ctx.getString(R.string.limite_minimo));
                bottomSheetFragment.setMensagem(Util.getDynamicString(ctx, R.string.rubrica_saldo_abaixo_descricao));
                bottomSheetFragment.setTxtMensagemLista(null);
                bottomSheetFragment.show(fragmentManager, BottomSheetFragment.TAG);
            });
        } else {
            holder.layLimiteMinimo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null array shows nothing, not even the header.
        return dados == null ? 0 : dados.length;
    }

    static class CabecalhoHolder extends RecyclerView.ViewHolder {
        TextView txtCreditosValor;
        View layLimiteMinimo;
        TextView txtLimiteMinimo;
        View clAdicionar;
        View clRetirar;

        CabecalhoHolder(@NonNull View view) {
            super(view);
            txtCreditosValor = view.findViewById(R.id.txtCreditosValor);
            layLimiteMinimo = view.findViewById(R.id.layLimiteMinimo);
            txtLimiteMinimo = view.findViewById(R.id.txtLimiteMinimo);
            clAdicionar = view.findViewById(R.id.clAdicionar);
            clRetirar = view.findViewById(R.id.clRetirar);
        }
    }
}
