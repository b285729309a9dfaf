/*
 * Holds the central's settings for one driver. The request carries only taxistaId, and the reply
 * fills the many top-level flags and values plus the nested ConfiguracaoJson. Every field except
 * taxistaId has only a getter, so callers read the settings but cannot change them through this
 * class. Nested AreaTaxista objects describe polygons as arrays of points.
 */
package br.com.dravotro.taxi.drivermachine.obj.json;

import br.com.dravotro.taxi.drivermachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Configurações da central para o taxista. A maior parte vem no próprio envelope da resposta;
 * response traz o tipo da bandeira, a cidade, as áreas de bloqueio e os avisos pendentes.
 * ConfiguracaoTaxistaUtil copia tudo para o ConfiguracaoTaxistaSetupObj.
 */
public class ConfiguracaoObj extends DefaultObj {
    private static final long serialVersionUID = -2512470918322457186L;

    /**
     * The only field with a setter, and so the one value a caller supplies.
     */
    private String taxistaId;
    /**
     * tempoEspera and tempoInatividade arrive as Strings, so callers must parse them before using
     * them as numbers.
     */
    private String tempoEspera;
    private String tempoInatividade;
    /**
     * From here on the primitive booleans default to false, so a flag that is never filled reads
     * as false.
     */
    private boolean permiteCadastroTaxista;
    private boolean permiteAlterarCadastroTaxista;
    private boolean taxista_envia_mensagem_geral;
    private boolean exibeCorridasProgramadas;
    private boolean exibeMapa;
    private boolean exibe_taxistas_online;
    private boolean confirmarMudancaStatusTaxi;
    private String siglaPais;
    /**
     * siglaPais and siglaMoeda are kept as raw Strings, and nothing here checks their format.
     */
    private String siglaMoeda;
    private boolean verificarRoot;
    private boolean habilitaMacaneta;
    /**
     * A boxed Integer array: the array and each of its elements may be null, so unboxing an entry
     * without a check can throw NullPointerException.
     */
    private Integer[] listaDesconto;
    private boolean permite_alterar_filtros;
    private boolean permite_escolher_desconto_maximo;
    private boolean exibe_botao_panico;
    /**
     * An array that is null when not filled, so check it before iterating.
     */
    private String[] mascara_placa;
    private boolean gravarLogErroApp;
    /**
     * A boxed Float, unlike the primitive fields around it: null is possible and distinct from
     * 0.0, and unboxing it directly throws NullPointerException when it is null.
     */
    private Float saldo_minimo_corrida_presencial;
    private boolean fazSomenteEntregas;
    private boolean usarReskinEstatisticasExtrato;
    private boolean exibir_tela_dinamica_area;
    private boolean usarBotaoAceiteArrastavelReskin;
    private boolean usarRedesignBotaoStatus;
    private boolean exibirMultiplosTelefones;
    private boolean exibirEnderecosAposAceite;
    private boolean usarDesconectarTaxistasAutomaticamente;
    /**
     * A primitive int, so it reads 0 when never filled, whatever the related
     * usarDesconectarTaxistasAutomaticamente flag says.
     */
    private int quantidadeAceitesDesconectarAutomaticamente;
    /**
     * Null until a reply is read, so check it before calling any getter on the nested settings.
     */
    private ConfiguracaoJson response;

    public String getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(String taxistaId) {
        this.taxistaId = taxistaId;
    }

    public ConfiguracaoJson getResponse() {
        return response;
    }

    public String getTempoEspera() {
        return tempoEspera;
    }

    public String getTempoInatividade() {
        return tempoInatividade;
    }

    public boolean getPermiteCadastroTaxista() {
        return permiteCadastroTaxista;
    }

    public boolean getPermiteAlterarCadastroTaxista() {
        return permiteAlterarCadastroTaxista;
    }

    public boolean getTaxista_envia_mensagem_geral() {
        return taxista_envia_mensagem_geral;
    }

    public boolean getExibeCorridasProgramadas() {
        return exibeCorridasProgramadas;
    }

    public boolean getExibeMapa() {
        return exibeMapa;
    }

    public boolean getExibe_taxistas_online() {
        return exibe_taxistas_online;
    }

    public boolean getConfirmarMudancaStatusTaxi() {
        return confirmarMudancaStatusTaxi;
    }

    public String getSiglaPais() {
        return siglaPais;
    }

    public String getSiglaMoeda() {
        return siglaMoeda;
    }

    public boolean getVerificarRoot() {
        return verificarRoot;
    }

    public boolean getHabilitaMacaneta() {
        return habilitaMacaneta;
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes an entry changes it for every
     * other reader of this object.
     */
    public Integer[] getListaDesconto() {
        return listaDesconto;
    }

    public boolean getPermite_alterar_filtros() {
        return permite_alterar_filtros;
    }

    public boolean getPermite_escolher_desconto_maximo() {
        return permite_escolher_desconto_maximo;
    }

    public boolean getExibe_botao_panico() {
        return exibe_botao_panico;
    }

    public String[] getMascara_placa() {
        return mascara_placa;
    }

    public boolean getGravarLogErroApp() {
        return gravarLogErroApp;
    }

    public Float getSaldo_minimo_corrida_presencial() {
        return saldo_minimo_corrida_presencial;
    }

    public boolean isFazSomenteEntregas() {
        return fazSomenteEntregas;
    }

    public boolean isUsarReskinEstatisticasExtrato() {
        return usarReskinEstatisticasExtrato;
    }

    public boolean getExibir_tela_dinamica_area() {
        return exibir_tela_dinamica_area;
    }

    public boolean isUsarBotaoAceiteArrastavelReskin() {
        return usarBotaoAceiteArrastavelReskin;
    }

    public boolean isUsarRedesignBotaoStatus() {
        return usarRedesignBotaoStatus;
    }

    public boolean isExibirMultiplosTelefones() {
        return exibirMultiplosTelefones;
    }

    public boolean isExibirEnderecosAposAceite() {
        return exibirEnderecosAposAceite;
    }

    public boolean isUsarDesconectarTaxistasAutomaticamente() {
        return usarDesconectarTaxistasAutomaticamente;
    }

    public int getQuantidadeAceitesDesconectarAutomaticamente() {
        return quantidadeAceitesDesconectarAutomaticamente;
    }

    /**
     * The settings nested under response. Like the outer flags, its booleans default to false and
     * its Strings and arrays to null.
     */
    public static class ConfiguracaoJson implements Serializable {
        private String tipoBandeira;
        private String tipo_pagamento;
        private String nome_cidade;
        /**
         * Kept as a raw String; it is neither parsed nor checked as a URL here.
         */
        private String urlSobre;
        /**
         * May be null or empty. Each element carries its own id, name and vertex polygon.
         */
        private AreaTaxista[] areas_bloqueio;
        private boolean termos_uso_habilitado;
        private boolean aceite_pendente;
        private boolean exigir_buscar_wifi_gps;
        private boolean renovarTokenPush;
        private boolean exigirDadosMacaneta;

        public String getTipoBandeira() {
            return tipoBandeira;
        }

        public String getTipo_pagamento() {
            return tipo_pagamento;
        }

        public String getNome_cidade() {
            return nome_cidade;
        }

        public String getUrlSobre() {
            return urlSobre;
        }

        public AreaTaxista[] getAreas_bloqueio() {
            return areas_bloqueio;
        }

        public boolean getTermos_uso_habilitado() {
            return termos_uso_habilitado;
        }

        public boolean getAceite_pendente() {
            return aceite_pendente;
        }

        public boolean getExigir_buscar_wifi_gps() {
            return exigir_buscar_wifi_gps;
        }

        public boolean getRenovarTokenPush() {
            return renovarTokenPush;
        }

        public boolean isExigirDadosMacaneta() {
            return exigirDadosMacaneta;
        }
    }

    /**
     * Área (por exemplo de bloqueio) com seus vértices [latitude, longitude].
     */
    public static class AreaTaxista implements Serializable {
        private String area_id;
        private String nome;
        /**
         * Each inner array is one vertex, and getVertices returns the outer array itself without
         * copying.
         */
        private double[][] vertices;

        public String getArea_id() {
            return area_id;
        }

        public String getNome() {
            return nome;
        }

        public double[][] getVertices() {
            return vertices;
        }
    }
}
