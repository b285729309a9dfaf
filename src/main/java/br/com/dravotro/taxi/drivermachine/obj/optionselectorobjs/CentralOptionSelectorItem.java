package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson.GrupoBandeira;

/**
 * Opção de central (grupo de bandeiras) na primeira etapa do cadastro; o título é o nome da
 * central.
 */
public class CentralOptionSelectorItem extends OptionSelectorItem {
    private static final long serialVersionUID = -4251997180143602653L;

    /**
     * This field is transient, so Java serialization of the item drops it. After the option list
     * is restored, getGrupoBandeira returns null while the title survives.
     */
    private final transient GrupoBandeira grupoBandeira;

    public CentralOptionSelectorItem(GrupoBandeira grupoBandeira) {
        // A null grupoBandeira throws NullPointerException here.
        super(grupoBandeira.getNome());
        this.grupoBandeira = grupoBandeira;
    }

    public GrupoBandeira getGrupoBandeira() {
        return grupoBandeira;
    }
}
