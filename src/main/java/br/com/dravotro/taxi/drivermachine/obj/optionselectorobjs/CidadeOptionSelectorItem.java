package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

import br.com.dravotro.taxi.drivermachine.obj.json.CidadeObj;

/**
 * Opção de cidade no endereço do cadastro; o título é o nome da cidade.
 */
public class CidadeOptionSelectorItem extends OptionSelectorItem {
    private static final long serialVersionUID = -7354260942280164713L;

    /**
     * This field is not transient, so CidadeJson must be Serializable. Otherwise, serializing the
     * option list throws NotSerializableException.
     */
    private final CidadeObj.CidadeJson cidadeJson;

    public CidadeOptionSelectorItem(CidadeObj.CidadeJson cidadeJson) {
        // A null cidadeJson throws NullPointerException here.
        super(cidadeJson.getNome());
        this.cidadeJson = cidadeJson;
    }

    public CidadeObj.CidadeJson getCidadeJson() {
        return cidadeJson;
    }
}
