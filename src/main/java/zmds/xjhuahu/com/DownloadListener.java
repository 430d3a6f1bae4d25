package zmds.xjhuahu.com;

/**
 * 下载监听器，接口回调
 */
public interface DownloadListener
{
    /**
     * @param totalSize 下载的总大小
     * @param downloadedSize 已经下载的大小
     */
    void onDownloadSize(int totalSize, int downloadedSize);
}
