package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

/**
 * Opção de estado (UF) no endereço do cadastro. O título é o texto da lista de estados, que
 * começa pela sigla (as duas primeiras letras são comparadas com a UF).
 */
public class EstadoOptionSelectorItem extends OptionSelectorItem {
    private static final long serialVersionUID = 8027315526913370618L;

    /**
     * The same text serves as the displayed title and as the value matched on its first two
     * letters. For example, "SP - São Paulo" matches "SP".
     */
    public EstadoOptionSelectorItem(String estado) {
        super(estado);
    }
}
