package br.com.dravotro.taxi.drivermachine.obj.enumerator;

/**
 * Tipos de erros de conexão quanto ao status.
 *
 */

public enum ErrConnStatusEnum {
    /**
     * The numbers are exposed through getErrConnType and should stay unique per constant.
     */
    SAME_STATUS(1),
    DIFF_STATUS(2);

    private Integer tpErr;

    private ErrConnStatusEnum(Integer tpErr){
        this.tpErr = tpErr;
    }

    public Integer getErrConnType() {
        return this.tpErr;
    }
}
