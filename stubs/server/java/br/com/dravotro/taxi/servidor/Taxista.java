/*
 * STAND-IN (servidor da central): um taxista cadastrado, como o servidor o guarda em memória.
 */
package br.com.dravotro.taxi.servidor;

public class Taxista {
    public int id;
    public String login;
    public String senha;
    public String nome;
    /** Status do taxista (os códigos que o aplicativo envia ao mudar o status no rodapé). */
    public String status;
    /** Sessão aberta pelo login e fechada pelo logout. */
    public boolean logado;
    /** user_id (token de push) da sessão. */
    public String token;
    public Double latitude;
    public Double longitude;
    /** Central (bandeira) do taxista. */
    public int bandeiraId;
    /** Veículo conferido pela central; sem ele o aplicativo não entra na tela principal. */
    public boolean veiculoConfirmado;
    /** Dados do cadastro, com os nomes do envio (email, cpf, telefone, cidade{...}, veiculo{...}, termos_uso_id...). */
    public com.google.gson.JsonObject cadastro = new com.google.gson.JsonObject();
    /** Fotos enviadas: tipo_foto -> id da foto (ver RotasCadastro.foto(id)). */
    public java.util.Map<String, Integer> fotos = new java.util.LinkedHashMap<>();
}
