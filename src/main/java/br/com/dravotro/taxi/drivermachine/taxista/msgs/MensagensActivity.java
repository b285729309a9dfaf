/*
 * Displays one chat conversation and sends new messages in it, identified by a conversation id, a
 * ride request id, or both. Every load asks ListaMensagensService for messages after the highest
 * sequence already held. Loaded and sent messages go through adicionarMensagens, which drops
 * repeated sequences, keeps the list sorted and refreshes the shared list that the adapter reads.
 * Loads run on every onResume, after a send whose reply lacks the message, and on a matching push
 * while the screen is registered as receiver between onResume and onPause. Network callbacks are
 * posted to the handler before they touch views.
 */
package br.com.dravotro.taxi.drivermachine.taxista.msgs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dravotro.taxi.drivermachine.BaseFragmentActivity;
import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.obj.GCM.IChatReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.IMessageReceiver;
import br.com.dravotro.taxi.drivermachine.obj.GCM.PushPayloadObj;
import br.com.dravotro.taxi.drivermachine.obj.json.Conversa;
import br.com.dravotro.taxi.drivermachine.obj.json.ListaMensagensObj;
import br.com.dravotro.taxi.drivermachine.obj.json.MensagemJson;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.EnviarMensagemService;
import br.com.dravotro.taxi.drivermachine.servico.mensageria.ListaMensagensService;
import br.com.dravotro.taxi.drivermachine.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat do taxista: as mensagens de uma conversa (a privativa com a central, vinda da lista de
 * conversas ou de um push, ou a do passageiro da corrida, pela solicitação) e o envio de novas.
 * As mensagens vêm do ListaMensagensService a partir da última sequência já exibida; enquanto a
 * tela está na frente ela é o receptor de chat do MessageController, e um push da conversa busca as
 * mensagens novas.
 */
public class MensagensActivity extends BaseFragmentActivity implements IMessageReceiver, IChatReceiver {

    /**
     * Extra keys read in onCreate: a serialized Conversa, a request id string and a flag that
     * pre-fills the input with the on-the-way text.
     */
    public static final String INTENT_CONVERSA = "br.com.dravotro.drivermachine";
    public static final String INTENT_SOLICITACAO_ID = "INTENT_SOLICITACAO_ID";
    public static final String INTENT_MENSAGEM_A_CAMINHO = "INTENT_MENSAGEM_A_CAMINHO";

    /** Notificações de chat do MessageController: com corrida (2) e sem corrida (6). */
    private static final int NOTIFICACAO_CHAT_CORRIDA = 2;
    /**
     * Both notification ids are cleared on every resume.
     */
    private static final int NOTIFICACAO_CHAT = 6;

    /**
     * Identify the conversation in every list and send request. Either may be empty, and a push
     * matches if it carries either one.
     */
    private String conversaId;
    private String solicitacaoId;
    /**
     * A group conversation hides the input area and uses the group title.
     */
    private boolean conversaGrupo;

    /**
     * The single message store, kept in sequence order; the adapter reads this same list, so
     * changes only need a notify.
     */
    private final List<MensagemJson> mensagens = new ArrayList<>();
    private MensagensAdapter adapter;

    private RecyclerView recyclerMensagens;
    private TextView txtSemMensagens;
    private EditText edtMensagem;
    private Button btnEnviarMensagem;

    private ListaMensagensService listaMensagensService;
    /**
     * primeiraCarga turns the progress indicator on for the first load only; enviando blocks a
     * second send until the first reply arrives.
     */
    private boolean primeiraCarga = true;
    private boolean enviando = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagens);

        // Values from a Conversa extra take precedence; the request id extra is read only when the
        // Conversa gave neither id.
        Conversa conversa = (Conversa) getIntent().getSerializableExtra(INTENT_CONVERSA);
        if (conversa != null) {
            conversaId = conversa.getId();
            solicitacaoId = conversa.getSolicitacaoId();
            conversaGrupo = conversa.isGrupo();
        }
        // A conversa com o passageiro é aberta só pela solicitação.
        if (Util.ehVazio(conversaId) && Util.ehVazio(solicitacaoId)) {
            solicitacaoId = getIntent().getStringExtra(INTENT_SOLICITACAO_ID);
        }

        // Must run before the pre-fill below, since it assigns edtMensagem.
        inicializarView();

        if (getIntent().getBooleanExtra(INTENT_MENSAGEM_A_CAMINHO, false)) {
            edtMensagem.setText(R.string.mensagem_a_caminho);
            // Places the cursor after the pre-filled text.
            edtMensagem.setSelection(edtMensagem.getText().length());
        }
    }

    private void inicializarView() {
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(conversaGrupo ? R.string.mensagens_titulo_grupo : R.string.mensagens_titulo);
        findViewById(R.id.btnContinueHeader).setVisibility(View.GONE);
        Button btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.voltar);
        btnBackHeader.setOnClickListener(v -> finish());

        txtSemMensagens = findViewById(R.id.txtSemMensagens);
        recyclerMensagens = findViewById(R.id.recyclerMensagens);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation next to the input and the newest
        // message in view.
        layoutManager.setStackFromEnd(true);
        recyclerMensagens.setLayoutManager(layoutManager);
        adapter = new MensagensAdapter(this, mensagens);
        recyclerMensagens.setAdapter(adapter);

        edtMensagem = findViewById(R.id.edtMensagem);
        btnEnviarMensagem = findViewById(R.id.btnEnviarMensagem);
        btnEnviarMensagem.setOnClickListener(v -> enviarMensagem());

        // A conversa de grupo só traz os avisos da central: não há resposta.
        findViewById(R.id.layEnviarMensagem).setVisibility(conversaGrupo ? View.GONE : View.VISIBLE);

        // Shows the empty notice before the first load arrives.
        atualizarLista();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loggedOut) {
            return;
        }
        // Registered here and removed in onPause, so pushes are taken only while the screen is in
        // front.
        mc.addClientReceiver(this);
        // A tela aberta pela notificação já mostra as mensagens dela.
        Util.hideNotification(this, NOTIFICACAO_CHAT_CORRIDA);
        Util.hideNotification(this, NOTIFICACAO_CHAT);
        // Each resume fetches whatever arrived while the screen was away, starting after the last
        // sequence held.
        carregarMensagens();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mc != null) {
            mc.removeClientReceiver(this);
        }
    }

    /**
     * Busca as mensagens posteriores à última exibida.
     */
    private void carregarMensagens() {
        if (listaMensagensService == null) {
            // Created once and reused; its callback moves to the main thread through handler
            // before changing the list.
            listaMensagensService = new ListaMensagensService(this, (msgErro, resposta) -> handler.post(() -> {
                boolean sucesso = false;
                if (resposta != null) {
                    ListaMensagensObj lista = (ListaMensagensObj) resposta;
                    if (lista.isSuccess()) {
                        sucesso = true;
                        adicionarMensagens(lista.getResponse());
                    }
                }
                // An error is shown only when nothing was added and the screen is in front.
                if (!sucesso && !Util.ehVazio(msgErro) && !isPaused) {
                    Util.showMessageAviso(MensagensActivity.this, msgErro);
                }
            }));
        }

        ListaMensagensObj requisicao = new ListaMensagensObj();
        requisicao.setConversa_id(conversaId);
        requisicao.setSolicitacaoId(solicitacaoId);
        requisicao.setTaxista_id(taxiObj.getTaxistaID());
        // Example: held sequences 3, 7 and 5 send "7"; an empty list sends "0".
        requisicao.setUltima(getUltimaSequencia());
        // Só a primeira carga mostra o progresso; as seguintes chegam sem interromper a conversa.
        listaMensagensService.setShowProgress(primeiraCarga);
        primeiraCarga = false;
        listaMensagensService.enviar(requisicao);
    }

    private String getUltimaSequencia() {
        int ultima = 0;
        // Takes the highest numeric sequence, starting from 0, so unparsable ones never raise it.
        for (MensagemJson m : mensagens) {
            ultima = Math.max(ultima, sequencia(m));
        }
        return String.valueOf(ultima);
    }

    private static int sequencia(MensagemJson m) {
        try {
            // A null or non-numeric sq falls back to 0.
            return Integer.parseInt(m.sq);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Acrescenta as mensagens que ainda não estão na lista (pela sequência), em ordem.
     */
    private void adicionarMensagens(MensagemJson[] novas) {
        if (novas != null) {
            for (MensagemJson nova : novas) {
                // contemSequencia also sees messages added earlier in this loop, so a sequence
                // repeated within one batch is kept once; a null sq never matches and is always
                // added.
                if (nova != null && !contemSequencia(nova.sq)) {
                    mensagens.add(nova);
                }
            }
            // Sorted by numeric sequence after every batch, so a message from a send and one from
            // a load end up in order; sq values that fail to parse count as 0 and sort first.
            mensagens.sort((a, b) -> Integer.compare(sequencia(a), sequencia(b)));
        }
        atualizarLista();
    }

    private boolean contemSequencia(String sq) {
        for (MensagemJson m : mensagens) {
            if (m.sq != null && m.sq.equals(sq)) {
                return true;
            }
        }
        return false;
    }

    private void atualizarLista() {
        // Redraws every row, toggles the empty notice and jumps to the newest message.
        adapter.notifyDataSetChanged();
        txtSemMensagens.setVisibility(mensagens.isEmpty() ? View.VISIBLE : View.GONE);
        if (!mensagens.isEmpty()) {
            recyclerMensagens.scrollToPosition(mensagens.size() - 1);
        }
    }

    private void enviarMensagem() {
        final String texto = edtMensagem.getText() != null ? edtMensagem.getText().toString().trim() : "";
        // Whitespace-only text is ignored, as is any tap while a send is pending.
        if (Util.ehVazio(texto) || enviando) {
            return;
        }
        enviando = true;
        btnEnviarMensagem.setEnabled(false);

        EnviarMensagemService service = new EnviarMensagemService(this, (msgErro, resposta) -> handler.post(() -> {
            // Unlocks sending whatever the outcome, before anything else in the reply is handled.
            enviando = false;
            btnEnviarMensagem.setEnabled(true);

            boolean sucesso = false;
            if (resposta != null) {
                EnviarMensagemService.EnviarMensagemObj enviada = (EnviarMensagemService.EnviarMensagemObj) resposta;
                if (enviada.isSuccess()) {
                    sucesso = true;
                    // The field is cleared only on success.
                    edtMensagem.setText("");
                    if (enviada.getResponse() != null) {
                        // When the reply carries a message it is merged directly; otherwise a load
                        // after the last sequence brings it.
                        adicionarMensagens(new MensagemJson[]{enviada.getResponse()});
                    } else {
                        carregarMensagens();
                    }
                }
            }
            // Numa falha o texto fica no campo para tentar de novo.
            if (!sucesso && !Util.ehVazio(msgErro) && !isPaused) {
                Util.showMessageAviso(MensagensActivity.this, msgErro);
            }
        }));
        // No progress indicator and no built-in error message: the callback above shows msgErro
        // itself.
        service.setShowProgress(false);
        service.setShowErrorMessage(false);

        EnviarMensagemService.EnviarMensagemObj obj = new EnviarMensagemService.EnviarMensagemObj();
        obj.setConversa_id(conversaId);
        obj.setSolicitacaoId(solicitacaoId);
        obj.setTaxista_id(taxiObj.getTaxistaID());
        obj.setTx(texto);

        // A false return restores the flag and button here so the user can try again.
        if (!service.enviar(obj)) {
            enviando = false;
            btnEnviarMensagem.setEnabled(true);
        }
    }

    /**
     * Push de chat (pelo MessageController): se é desta conversa, busca as mensagens novas e
     * consome o push; de outra conversa, deixa o MessageController tratar. Pode chegar fora da
     * thread principal.
     */
    @Override
    public boolean notificationCallback(Object object) {
        if (object instanceof PushPayloadObj) {
            PushPayloadObj payLoad = (PushPayloadObj) object;
            // Matches by conversation id or by request id, each only when this screen has it, so
            // an empty id here never matches.
            boolean mesmaConversa = (!Util.ehVazio(conversaId) && conversaId.equals(payLoad.getConversaId()))
                    || (!Util.ehVazio(solicitacaoId) && solicitacaoId.equals(payLoad.getSolicitacaoId()));
            if (mesmaConversa) {
                // Returning true consumes the push; the load itself is posted to the main thread.
                handler.post(this::carregarMensagens);
                return true;
            }
        }
        return false;
    }

    /**
     * As mensagens da conversa: as do taxista à direita, as recebidas à esquerda com o autor.
     */
    static class MensagensAdapter extends RecyclerView.Adapter<MensagensAdapter.MensagemHolder> {
        private final LayoutInflater inflater;
        private final List<MensagemJson> mensagens;

        MensagensAdapter(Context context, List<MensagemJson> mensagens) {
            this.inflater = LayoutInflater.from(context);
            this.mensagens = mensagens;
        }

        @NonNull
        @Override
        public MensagemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MensagemHolder(inflater.inflate(R.layout.mensagem_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MensagemHolder holder, int position) {
            // Author visibility, alignment and bubble are set for both kinds of message on every
            // bind, because a recycled row may have shown a message from the other side.
            MensagemJson mensagem = mensagens.get(position);
            holder.txtTexto.setText(Util.getSafeString(mensagem.tx));
            holder.txtAutor.setText(Util.getSafeString(mensagem.au));
            // O próprio taxista não precisa ver o nome dele.
            holder.txtAutor.setVisibility(mensagem.eu || Util.ehVazio(mensagem.au) ? View.GONE : View.VISIBLE);
            // Own messages (eu) go to the end side with the sent bubble, and others to the start
            // side with the received one.
            holder.layMensagem.setGravity(mensagem.eu ? Gravity.END : Gravity.START);
            holder.layBalao.setBackgroundResource(mensagem.eu ? R.drawable.balao_mensagem_enviada : R.drawable.balao_mensagem_recebida);
        }

        @Override
        public int getItemCount() {
            return mensagens.size();
        }

        static class MensagemHolder extends RecyclerView.ViewHolder {
            LinearLayout layMensagem;
            View layBalao;
            TextView txtAutor;
            TextView txtTexto;

            MensagemHolder(@NonNull View view) {
                super(view);
                layMensagem = view.findViewById(R.id.layMensagem);
                layBalao = view.findViewById(R.id.layBalao);
                txtAutor = view.findViewById(R.id.txtAutor);
                txtTexto = view.findViewById(R.id.txtTexto);
            }
        }
    }
}
