package br.com.dravotro.taxi.drivermachine.obj.GCM;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;

/**
 * Constantes dos pushes (Firebase Cloud Messaging): as chaves dos dados que chegam em cada push e
 * os códigos do tipo de push, que decidem qual tratamento do MessageController é chamado
 * (ver TxmFirebaseMessagingService).
 */
public final class GCMConstants {

    /**
     * Status da solicitação que ainda aguarda o aceite de um taxista: um push de status com ele não
     * vira notificação.
     */
    public static final String GCM_STATUS_SOLICITACAO_AGUARDANDO_ACEITE = StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData();

    // ---- chaves dos dados do push ----

    /** Tipo do push (um dos PUSH_TIPO_*). */
    public static final String PUSH_CHAVE_TIPO = "pushType";
    /**
     * Evento dentro do tipo: "1" é mudança de status da solicitação; na operação de crédito, 1
     * recarga, 2 saque, 3 e 4 estorno; no ping, o id do push a confirmar.
     */
    public static final String PUSH_CHAVE_TIPO_EVENTO = "tipoEvento";
    /** Status novo da solicitação (códigos do StatusSolicitacaoEnum). */
    public static final String PUSH_CHAVE_STATUS = "status";
    /** Texto a exibir. */
    public static final String PUSH_CHAVE_MENSAGEM = "message";
    /**
     * Every value in the push data is a string, so ids arrive as text. PushObjFactory stores them
     * unparsed, and they are null when absent.
     */
    public static final String PUSH_CHAVE_SOLICITACAO_ID = "solicitacaoId";
    /**
     * Type codes are compared with equals, not as numbers: "010" or " 7" would match none of the
     * PUSH_TIPO_* values.
     */
    public static final String PUSH_CHAVE_CONVERSA_ID = "conversaId";
    /** A mensagem do chat em JSON: {"sq": sequência, "tx": texto, "au": autor}. */
    public static final String PUSH_CHAVE_MENSAGEM_CHAT = "mensagemWA";
    /** Nome do ponto de apoio. */
    public static final String PUSH_CHAVE_PONTO_APOIO = "pontoApoio";
    /** Posição do taxista na fila do ponto de apoio. */
    public static final String PUSH_CHAVE_POSICAO_FILA = "posicaoFila";
    /** "true" (ou "1") quando o taxista saiu do ponto de apoio. */
    public static final String PUSH_CHAVE_PA_SAIDA = "paSaida";
    /** Valor da operação de crédito, com ponto decimal. */
    public static final String PUSH_CHAVE_VALOR = "valor";
    /** Identificador da cobrança Pix que a operação de crédito confirma. */
    public static final String PUSH_CHAVE_HASH_APP = "hashApp";

    // ---- tipos de push ----

    /** Mudança na solicitação (status ou aviso): MessageController.notificationFromGCMArrived. */
    public static final String PUSH_TIPO_SOLICITACAO = "1";
    /** Entrada ou saída do ponto de apoio e posição na fila (também notificationFromGCMArrived). */
    public static final String PUSH_TIPO_PONTO_APOIO = "2";
    /** Pedido do GPX e do log de uma corrida. */
    public static final String PUSH_TIPO_LOG_CORRIDA = "3";
    /** A configuração do taxista mudou e deve ser lida de novo. */
    public static final String PUSH_TIPO_ATUALIZAR_CONFIGURACAO = "4";
    /** Mensagem da central para o taxista. */
    public static final String PUSH_TIPO_MENSAGEM_CENTRAL = "5";
    /** Ping: o aparelho confirma ao servidor que recebeu o push. */
    public static final String PUSH_TIPO_PING = "6";
    /** Há corrida disponível: consulta as ofertas na hora. */
    public static final String PUSH_TIPO_CORRIDA_DISPONIVEL = "7";
    /** Os dados da corrida aceita mudaram: consulta o status da corrida na hora. */
    public static final String PUSH_TIPO_ATUALIZAR_DADOS_CORRIDA = "8";
    /** Operação de crédito (MchPay): recarga, saque ou estorno. */
    public static final String PUSH_TIPO_OPERACAO_CREDITO = "9";
    /** Saldo de créditos insuficiente para corridas presenciais. */
    public static final String PUSH_TIPO_CREDITOS_INSUFICIENTES = "10";
    /** Há versão nova do aplicativo na loja. */
    public static final String PUSH_TIPO_NOVA_VERSAO = "11";
    /** Quantidade de taxistas online (em PUSH_CHAVE_MENSAGEM), mostrada no painel. */
    public static final String PUSH_TIPO_TAXISTAS_ATIVOS = "12";
    /** A central encerra a sessão do taxista, com o motivo em PUSH_CHAVE_MENSAGEM. */
    public static final String PUSH_TIPO_LOGOUT_FORCADO = "13";
    /** Mensagem de chat (passageiro ou central). */
    public static final String PUSH_TIPO_CHAT = "17";

    /**
     * Holds constants only and is never instantiated.
     */
    private GCMConstants() {
    }
}
