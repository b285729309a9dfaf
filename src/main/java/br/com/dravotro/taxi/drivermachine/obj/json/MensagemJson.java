package br.com.dravotro.taxi.drivermachine.obj.json;

import java.io.Serializable;

/**
 * Mensagem do chat, com os nomes curtos do JSON: sq é a sequência da mensagem na conversa, tx o
 * texto, au o autor e eu indica se foi o próprio taxista que a enviou.
 */
public class MensagemJson implements Serializable {
    private static final long serialVersionUID = -8023519263451290931L;

    public String sq;
    public String tx;
    public String au;
    /**
     * Primitive, so a message without the flag counts as sent by someone else.
     */
    public boolean eu;
}
