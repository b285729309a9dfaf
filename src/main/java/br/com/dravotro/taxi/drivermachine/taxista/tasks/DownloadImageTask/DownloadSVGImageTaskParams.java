/*
 * Carries the URL and the optional width, height and fill color for one DownloadSVGImageTask run;
 * the shorter constructors pass null for the values they omit.
 */
package br.com.dravotro.taxi.drivermachine.taxista.tasks.DownloadImageTask;

public class DownloadSVGImageTaskParams {
    String url;
    Integer height;
    Integer width;

    Integer color;

    public DownloadSVGImageTaskParams(String url, Integer width, Integer height, Integer color) {
        this.url = url;
        this.height = height;
        this.width = width;

        this.color = color;
    }

    public DownloadSVGImageTaskParams(String url, Integer width, Integer height) {
        this(url, width, height, null);
    }

    DownloadSVGImageTaskParams(String url) {
        this(url, null, null, null);
    }
}
