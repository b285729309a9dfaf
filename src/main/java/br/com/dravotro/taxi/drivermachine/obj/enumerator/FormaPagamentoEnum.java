/*
 * Payment methods, each mapped to the one-letter code that getData returns.
 */
package br.com.dravotro.taxi.drivermachine.obj.enumerator;

public enum FormaPagamentoEnum {
    BOLETO("B"),
    CREDITO("C");

    private String fp;
    private FormaPagamentoEnum(String fp){
        this.fp = fp;
    }

    public String getData(){
        return this.fp;
    }

}
