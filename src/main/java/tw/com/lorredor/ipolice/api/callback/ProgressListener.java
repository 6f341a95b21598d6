package tw.com.lorredor.ipolice.api.callback;

/**
 * 回報目前傳輸的進度
 */
public interface ProgressListener {

    /**
     * 更新傳輸進度
     *
     * @param bytesRead        已傳送byte
     * @param contentLength    總byte
     * @param done             是否已完成
     */
    void update(long bytesRead, long contentLength, boolean done);
}
