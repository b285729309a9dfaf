package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

import android.content.Context;

import br.com.dravotro.taxi.drivermachine.obj.enumerator.SexoEnum;

/**
 * Opção de gênero nos dados pessoais; o título é a descrição do SexoEnum no idioma do app.
 */
public class SexoOptionSelectorItem extends OptionSelectorItem {
    private static final long serialVersionUID = 2213898459650373004L;

    /**
     * An enum serializes by name, so unlike the transient fields in the other items, sexo survives
     * the option list being serialized.
     */
    private final SexoEnum sexo;

    public SexoOptionSelectorItem(Context context, SexoEnum sexo) {
        // The description is resolved once, with this context's language. A later language change
        // does not update the title.
        super(sexo.getDescription(context));
        this.sexo = sexo;
    }

    public SexoEnum getSexo() {
        return sexo;
    }
}
