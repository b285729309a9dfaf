/*
 * Stores the current request's customer in the SHARED_PREFS_SOLICITACAO preferences file, under
 * keys prefixed with the class name so that it can share the file with the other parts of the
 * request. Instances come only from carregar, which reads every field and uses an empty string for
 * any missing key. The setters change only memory, and nothing is stored until salvar runs. apagar
 * resets every field to "" and saves at once.
 */
package br.com.dravotro.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cliente (passageiro ou empresa) da solicitação atual. É parte do SolicitacaoSetupObj e fica no
 * mesmo arquivo de preferências.
 */
public class ClienteSolicitacaoSetupObj {

    /**
     * After carregar no field is null, but a setter can store null; salvar then passes null to
     * putString, which removes that key, so the next carregar reads "" again.
     */
    private String id;
    private String tipo_cliente;
    private String nome_razao;
    private String sobrenome;
    private String nome_contato;
    private String email;
    private String telefone;
    private String endereco;
    private String bairro;

    /**
     * Private, so carregar is the only way to obtain an instance.
     */
    private ClienteSolicitacaoSetupObj() {
    }

    /**
     * Cria um objeto com os dados gravados; o SolicitacaoSetupObj guarda o objeto devolvido.
     */
    public static ClienteSolicitacaoSetupObj carregar(Context context) {
        ClienteSolicitacaoSetupObj obj = new ClienteSolicitacaoSetupObj();

        // Same file as the other parts of the request; only the key prefix keeps the entries
        // apart. Renaming the file or a key makes previously saved values load as "".
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        // With no saved data, for example on first use, every field comes back as "".
        obj.id = sharedPref.getString("ClienteSolicitacaoSetupObj_id", "");
        obj.tipo_cliente = sharedPref.getString("ClienteSolicitacaoSetupObj_tipo_cliente", "");
        obj.nome_razao = sharedPref.getString("ClienteSolicitacaoSetupObj_nome_razao", "");
        obj.sobrenome = sharedPref.getString("ClienteSolicitacaoSetupObj_sobrenome", "");
        obj.nome_contato = sharedPref.getString("ClienteSolicitacaoSetupObj_nome_contato", "");
        obj.email = sharedPref.getString("ClienteSolicitacaoSetupObj_email", "");
        obj.telefone = sharedPref.getString("ClienteSolicitacaoSetupObj_telefone", "");
        obj.endereco = sharedPref.getString("ClienteSolicitacaoSetupObj_endereco", "");
        obj.bairro = sharedPref.getString("ClienteSolicitacaoSetupObj_bairro", "");

        return obj;
    }

    /**
     * Synchronized on this instance only, so two objects loaded separately do not exclude each
     * other while saving.
     */
    public synchronized void salvar(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("SHARED_PREFS_SOLICITACAO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ClienteSolicitacaoSetupObj_id", this.id);
        editor.putString("ClienteSolicitacaoSetupObj_tipo_cliente", this.tipo_cliente);
        editor.putString("ClienteSolicitacaoSetupObj_nome_razao", this.nome_razao);
        editor.putString("ClienteSolicitacaoSetupObj_sobrenome", this.sobrenome);
        editor.putString("ClienteSolicitacaoSetupObj_nome_contato", this.nome_contato);
        editor.putString("ClienteSolicitacaoSetupObj_email", this.email);
        editor.putString("ClienteSolicitacaoSetupObj_telefone", this.telefone);
        editor.putString("ClienteSolicitacaoSetupObj_endereco", this.endereco);
        editor.putString("ClienteSolicitacaoSetupObj_bairro", this.bairro);
        // commit writes on the calling thread before returning, so the data is stored once salvar
        // ends.
        editor.commit();
    }

    /**
     * Limpa os dados do cliente e grava.
     */
    public void apagar(Context context) {
        // Resets to "", the same default carregar uses, instead of removing keys, so a later
        // carregar reads an equally empty customer.
        this.id = "";
        this.tipo_cliente = "";
        this.nome_razao = "";
        this.sobrenome = "";
        this.nome_contato = "";
        this.email = "";
        this.telefone = "";
        this.endereco = "";
        this.bairro = "";
        // Saving right away keeps the stored data in step with the cleared fields.
        this.salvar(context);
    }

    /**
     * Like the other setters, this changes only memory; call salvar to persist the value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTipo_cliente(String tipo_cliente) {
        this.tipo_cliente = tipo_cliente;
    }

    public void setNome_razao(String nome_razao) {
        this.nome_razao = nome_razao;
    }

    /**
     * Sobrenome do passageiro ou nome fantasia da empresa.
     */
    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }

    public void setNome_contato(String nome_contato) {
        this.nome_contato = nome_contato;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }
}
