package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

/**
 * Opção de cor do veículo: o nome da cor é o título e o hexadecimal pinta o círculo da linha.
 */
public class CorOptionSelectorItem extends OptionSelectorItem {
    private static final long serialVersionUID = -1638472615330829472L;

    private final String hexadecimal;

    public CorOptionSelectorItem(String cor, String hexadecimal) {
        super(cor);
        this.hexadecimal = hexadecimal;
    }

    /**
     * Hexadecimal sempre com "#", por exemplo "#FFFFFF", no formato de Color.parseColor.
     */
    public String getHexadecimal() {
        // A null hexadecimal stays null rather than becoming "#".
        if (hexadecimal == null) return null;
        // For example, "FFFFFF" becomes "#FFFFFF", and "#FFFFFF" is returned unchanged.
        return hexadecimal.startsWith("#") ? hexadecimal : "#" + hexadecimal;
    }

    /**
     * Hexadecimal sem o "#", por exemplo "FFFFFF".
     */
    public String getHexadecimalWithoutHash() {
        if (hexadecimal == null) return null;
        // Only one leading "#" is removed, so "##FFFFFF" gives "#FFFFFF".
        return hexadecimal.startsWith("#") ? hexadecimal.substring(1) : hexadecimal;
    }
}
