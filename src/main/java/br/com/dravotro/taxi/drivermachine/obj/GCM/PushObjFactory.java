package br.com.dravotro.taxi.drivermachine.obj.GCM;

import br.com.dravotro.taxi.drivermachine.obj.json.MensagemJson;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * Monta o PushPayloadObj a partir dos dados de um push e diz de que tipo ele é.
 */
public class PushObjFactory {

    private PushObjFactory() {
    }

    /**
     * Lê os dados do push (chaves PUSH_CHAVE_* de GCMConstants). Chaves ausentes ficam null; a
     * mensagem de chat, quando não vem, fica vazia com o texto do push.
     */
    public static PushPayloadObj criar(Map<String, String> dados) {
        // dados must not be null. Any key not present leaves its field null.
        PushPayloadObj payLoad = new PushPayloadObj();
        payLoad.setPushType(dados.get(GCMConstants.PUSH_CHAVE_TIPO));
        payLoad.setTipoEvento(dados.get(GCMConstants.PUSH_CHAVE_TIPO_EVENTO));
        payLoad.setStatus(dados.get(GCMConstants.PUSH_CHAVE_STATUS));
        payLoad.setMessage(dados.get(GCMConstants.PUSH_CHAVE_MENSAGEM));
        payLoad.setSolicitacaoId(dados.get(GCMConstants.PUSH_CHAVE_SOLICITACAO_ID));
        payLoad.setConversaId(dados.get(GCMConstants.PUSH_CHAVE_CONVERSA_ID));
        payLoad.setPontoApoio(dados.get(GCMConstants.PUSH_CHAVE_PONTO_APOIO));
        payLoad.setPosicaoFila(dados.get(GCMConstants.PUSH_CHAVE_POSICAO_FILA));
        String paSaida = dados.get(GCMConstants.PUSH_CHAVE_PA_SAIDA);
        // True only for "true" in any letter case or exactly "1". An absent value, "yes" or " 1"
        // give false.
        payLoad.setPASaida("true".equalsIgnoreCase(paSaida) || "1".equals(paSaida));
        payLoad.setHashApp(dados.get(GCMConstants.PUSH_CHAVE_HASH_APP));

        String valor = dados.get(GCMConstants.PUSH_CHAVE_VALOR);
        if (!Util.ehVazio(valor)) {
            try {
                // Float.valueOf accepts a dot only: "12.50" gives 12.5. "12,50" throws, is logged,
                // and valor stays null.
                payLoad.setValor(Float.valueOf(valor.trim()));
            } catch (NumberFormatException e) {
                CrashUtil.logException(e);
            }
        }

        MensagemJson mensagem = null;
        String mensagemChat = dados.get(GCMConstants.PUSH_CHAVE_MENSAGEM_CHAT);
        if (!Util.ehVazio(mensagemChat)) {
            try {
                // Gson returns null for the JSON text "null", which the fallback below also
                // covers.
                mensagem = new Gson().fromJson(mensagemChat, MensagemJson.class);
            } catch (JsonSyntaxException e) {
                CrashUtil.logException(e);
            }
        }
        // Covers an absent, malformed or null chat field, so mensagemWAJson is never null. The
        // push text becomes the chat text.
        if (mensagem == null) {
            mensagem = new MensagemJson();
            mensagem.tx = payLoad.getMessage();
        }
        // A mensagem que chega por push é sempre de outra pessoa.
        mensagem.eu = false;
        payLoad.setMensagemWAJson(mensagem);
        return payLoad;
    }

    /**
     * Push de entrada/saída do ponto de apoio ou de posição na fila.
     */
    public static boolean isPontoApoioPush(PushPayloadObj payLoad) {
        // Returns false for a null payload; pushType is compared as a string.
        return payLoad != null && GCMConstants.PUSH_TIPO_PONTO_APOIO.equals(payLoad.getPushType());
    }

    /**
     * Push de operação de crédito do MchPay (recarga, saque ou estorno).
     */
    public static boolean isMchPayOperacaoCredito(PushPayloadObj payLoad) {
        return payLoad != null && GCMConstants.PUSH_TIPO_OPERACAO_CREDITO.equals(payLoad.getPushType());
    }
}
