/*
 * Plain integer constants with no logic: _all is 0, and the other twenty names follow in
 * alphabetical order as 1 through 20.
 */
package br.com.dravotro.taxi.drivermachine;

public class BR {
  public static final int _all = 0;

  public static final int ano = 1;

  public static final int bairro = 2;

  public static final int cep = 3;

  public static final int cidade = 4;

  public static final int cnh = 5;

  public static final int cor = 6;

  public static final int cpf = 7;

  public static final int email = 8;

  public static final int endereco = 9;

  public static final int estado = 10;

  public static final int genero = 11;

  public static final int model = 12;

  public static final int modelo = 13;

  public static final int nome = 14;

  public static final int numero = 15;

  public static final int pix = 16;

  public static final int placa = 17;

  public static final int placaTextWatcher = 18;

  public static final int telefoneContato = 19;

  public static final int viewmodel = 20;
}
