package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Enum com as sub-etapas da etapa de veículo do Cadastro
 *
 */
public enum CadastroEtapaVeiculoEnum {

    SELECIONAR_VEICULO, PREENCHER_FORMULARIO

}
