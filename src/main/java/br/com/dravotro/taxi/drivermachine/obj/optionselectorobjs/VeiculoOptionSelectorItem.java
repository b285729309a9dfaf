package br.com.dravotro.taxi.drivermachine.obj.optionselectorobjs;

import br.com.dravotro.taxi.drivermachine.obj.json.ObterDadosCadastroObj.ObterDadosCadastroJson.Veiculo;

/**
 * Opção de tipo de veículo do cadastro; o título é o nome do veículo.
 */
public class VeiculoOptionSelectorItem extends OptionSelectorItem {
    private static final long serialVersionUID = 3906614752099218154L;

    /**
     * This field is transient, so getVeiculo returns null after the item is deserialized, while
     * the title is kept.
     */
    private final transient Veiculo veiculo;

    public VeiculoOptionSelectorItem(Veiculo veiculo) {
        // A null veiculo throws NullPointerException here.
        super(veiculo.getNome());
        this.veiculo = veiculo;
    }

    public Veiculo getVeiculo() {
        return veiculo;
    }
}
