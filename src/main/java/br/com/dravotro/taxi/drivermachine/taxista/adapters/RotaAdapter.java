/*
 * Lists the addresses of a route in a RecyclerView, giving each row a title and icon chosen from
 * the address type (start, stop or destination), whether the operation is a delivery, the stop
 * count and the return flag. Start and destination titles get the formatted pickup or estimated
 * distance appended in parentheses. Every row but the last gets a vertical dotted line, built
 * after layout from enough dot and spacing views to fill the row's height. Rows with no title are
 * hidden, and highlighted addresses are drawn in yellow.
 */
package br.com.dravotro.taxi.drivermachine.taxista.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.EnderecoRota;
import br.com.dravotro.taxi.drivermachine.obj.json.DetalhesCorridaJson;
import br.com.dravotro.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;

public class RotaAdapter extends RecyclerView.Adapter<RotaAdapter.RotaHolder> {
    Context ctx;
    LayoutInflater mInflater;
    /**
     * Route in display order; the last position ends the dotted line and gets no dots.
     */
    private ArrayList<EnderecoRota> listPercurso;
    private int row_layout;
    private boolean incluirPadding;
    /**
     * Number of stops; chooses singular or plural titles for a stop row without an address, and
     * the last-destination title.
     */
    private int paradas;
    private String empresa;
    private double distanciaEmbarqueColeta;
    private double distanciaEstimativa;
    private String tipoOperacao;
    private boolean retorno;
    private ConfiguracaoTaxistaSetupObj configTaxistaObj;

    /**
     * row_layout is inflated for every row and must contain clRota, txtTitulo, txtEndereco,
     * imgIcone and layDotted, which RotaHolder looks up.
     */
    public RotaAdapter(Context context, int row_layout, boolean incluirPadding, int paradas, ArrayList<EnderecoRota> listPercurso, String empresa, double distanciaEmbarqueColeta, double distanciaEstimativa, String tipoOperacao, boolean retorno) {
        this.ctx = context;
        this.row_layout = row_layout;
        this.incluirPadding = incluirPadding;
        this.listPercurso = listPercurso;
        this.empresa = empresa;
        this.paradas = paradas;
        this.distanciaEmbarqueColeta = distanciaEmbarqueColeta;
        this.distanciaEstimativa = distanciaEstimativa;
        this.tipoOperacao = tipoOperacao;
        this.retorno = retorno;

        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        configTaxistaObj = ConfiguracaoTaxistaSetupObj.carregar(ctx);
    }

    @NonNull
    @Override
    public RotaAdapter.RotaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RotaHolder(mInflater.inflate(row_layout, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RotaHolder holder, final int position) {

        String titulo = "";
        // The pin icon stays as the default for stop rows and for any type not matched below.
        int drawable = R.drawable.ic_pin;
        if(listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARTIDA){
            // A company name takes precedence over both the pickup and the collection labels.
            if(!Util.ehVazio(empresa)){
                titulo = empresa;
                drawable = R.drawable.ic_trade;
            }else{
                if(!DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)) {
                    titulo = ctx.getString(R.string.embarque);
                    drawable = R.drawable.ic_person_black;
                }
                else{
                    titulo = ctx.getString(R.string.coleta);
                    drawable = R.drawable.ic_trade;
                }
            }
            // Appended only when the formatter returns text; a formatted value D turns the chosen
            // title T into "T (D)".
            String distancia = Util.formatarDistanciaKm(distanciaEmbarqueColeta);
            if(!Util.ehVazio(distancia)){
                titulo = titulo.concat(" (" + distancia + ")");
            }
        }
        else if(listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_PARADA){
            // A stop without an address stands for the stops as a group: one stop gives the
            // singular text, more give the plural with the count, and zero or fewer leave the
            // title empty so the row is hidden.
            if(listPercurso.get(position).getEndereco().isEmpty()) {
                if (paradas == 1) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao))
                        titulo = ctx.getString(R.string.parada, paradas);
                    else
                        titulo = ctx.getString(R.string.corrida_destino, paradas);
                } else if (paradas > 1) {
                    if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao))
                        titulo = ctx.getString(R.string.paradas, paradas);
                    else
                        titulo = ctx.getString(R.string.corrida_destinos, paradas);
                }
            }
            else if (paradas > 0) {
                // With an address, the adapter position itself is the number shown, so a stop at
                // position 2 reads as stop or destination number 2.
                if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao))
                titulo = ctx.getString(R.string.numero_parada, position);
                else
                titulo = ctx.getString(R.string.numero_destino, position);
            }
        }
        else if(listPercurso.get(position).getTipo() == EnderecoRota.ENDERECO_DESTINO){
            // Deliveries number the final row like a stop, and the return flag replaces that with
            // the return text.
            if (DetalhesCorridaJson.TIPO_OPERACAO_ENTREGA.equals(tipoOperacao)){
                titulo = ctx.getString(R.string.numero_parada, position);
                if (retorno)
                    titulo = ctx.getString(R.string.retorno);
            }
            else if(paradas > 0) {
                titulo = ctx.getString(R.string.ultimo_destino);
            }
            else {
                titulo = ctx.getString(R.string.destino);
            }
            String distancia = Util.formatarDistanciaKm(distanciaEstimativa);
            if(!Util.ehVazio(distancia)){
                titulo = titulo.concat(" (" + distancia + ")");
            }
            // Destination rows always use the destination icon, whatever title was chosen.
            drawable = R.drawable.ic_destiny;
        }

        //se nao for o ultimo item, cria um view tree para inserir a linha tracejada depois de preencher o layout
        if (position == listPercurso.size() - 1) {
            // INVISIBLE keeps the container's space in the layout while showing no dots.
            holder.layDotted.setVisibility(View.INVISIBLE);
        }
        else {
                // The height of layDotted is only known after layout, so dots are added from a
                // global layout listener instead of during bind.
                ViewTreeObserver vto = holder.layDotted.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The flag lives on the holder, so dots are generated once per inflated
                        // row; onGlobalLayout can fire on every layout pass, including the one
                        // caused by adding the dots.
                        if (holder.pontilhadoGerado){
                            return;
                        }
                        holder.pontilhadoGerado = true;
                        //adicona quantos pontos forem necessarios para completar a tela
                        int quantidadeMinimaPontos = (int) Math.floor((double) holder.layDotted.getMeasuredHeight()
                                / (
                                (int) ctx.getResources().getDimension(R.dimen.espacamento_pontos_aceite) + (int) ctx.getResources().getDimension(R.dimen.ponto_azul_aceite)
                                ) - 1.0);//-1 porque inflamos o primeiro xml antes do for, colocando um ponto a mais
                        // A height smaller than one dot-plus-gap step makes the result negative (0
                        // px gives -1), so it is clamped to 0.
                        quantidadeMinimaPontos = quantidadeMinimaPontos < 0 ? 0 : quantidadeMinimaPontos;
                        // Example: height 100 px, spacing 6 px and dot 4 px give floor(100 / 10 -
                        // 1.0) = 9, then 11 loop passes; with the leading dot that makes 12 dots
                        // and 11 gaps.
                        quantidadeMinimaPontos = quantidadeMinimaPontos + 2;//inflamos +1 no xml antes do for, mais um para garantir que vai preencher a view
                        LayoutInflater.from(ctx).inflate(R.layout.ponto_azul_imageview, holder.layDotted);
                        for (int i = 0; i < quantidadeMinimaPontos; i++) {
                            LayoutInflater.from(ctx).inflate(R.layout.espacamento, holder.layDotted);
                            LayoutInflater.from(ctx).inflate(R.layout.ponto_azul_imageview, holder.layDotted);
                        }

                        // Removing a listener from an observer that is no longer alive throws
                        // IllegalStateException, so the observer captured at bind time is checked
                        // first.
                        if (vto.isAlive()) {
                            vto.removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }

        // Visibility is set on every bind, so a recycled row hidden once is shown again when titled.
        if (Util.ehVazio(titulo))
            holder.cl.setVisibility(View.GONE);//nao exibe nada como titulo, nem icone
        else
            holder.cl.setVisibility(View.VISIBLE);

        // The flag is fixed for the whole adapter, so every row keeps or loses the layout's
        // padding alike.
        if (!incluirPadding)
            holder.cl.setPadding(0, 0, 0, 0);

        holder.txtTitulo.setText(titulo);
        holder.txtEndereco.setText(listPercurso.get(position).getEndereco());

        holder.imgIcone.setImageResource(drawable);

        //verifica se o item esta destacado
        if(listPercurso.get(position).isDestaque()){
            // Both the title and the address turn yellow for a highlighted address.
            holder.txtTitulo.setTextColor(ContextCompat.getColor(ctx, R.color.amarelo));
            holder.txtEndereco.setTextColor(ContextCompat.getColor(ctx, R.color.amarelo));
        }else {
            //se nao destacou o item, ve se retorna a cor antiga
            if(row_layout == R.layout.list_rota_row) {
                // For list_rota_row, rows that are not highlighted are set back to white, so a
                // recycled row that was highlighted does not stay yellow.
                holder.txtTitulo.setTextColor(ContextCompat.getColor(ctx, R.color.solid_white));
                holder.txtEndereco.setTextColor(ContextCompat.getColor(ctx, R.color.solid_white));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null route shows no rows.
        return listPercurso == null ? 0 : listPercurso.size();
    }

    public static class RotaHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout cl;
        private TextView txtTitulo;
        private TextView txtEndereco;
        private AppCompatImageView imgIcone;
        private LinearLayout layDotted;
        /**
         * Becomes true once the dotted line has been built in this holder's layDotted.
         */
        private boolean pontilhadoGerado = false;

        public RotaHolder(@NonNull final View view) {
            super(view);
            cl = view.findViewById(R.id.clRota);
            txtTitulo = view.findViewById(R.id.txtTitulo);
            txtEndereco = view.findViewById(R.id.txtEndereco);
            imgIcone = view.findViewById(R.id.imgIcone);
            layDotted = view.findViewById(R.id.layDotted);
        }
    }
}
