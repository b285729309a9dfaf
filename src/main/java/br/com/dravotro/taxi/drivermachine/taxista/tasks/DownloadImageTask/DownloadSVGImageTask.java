/*
 * Downloads an SVG from a URL on a background thread, parses it with AndroidSVG, and on the UI
 * thread renders it into a PictureDrawable set on the given ImageView. The params array received
 * in doInBackground is kept in a field so onPostExecute can read the optional size and fill color
 * from its first element.
 */
package br.com.dravotro.taxi.drivermachine.taxista.tasks.DownloadImageTask;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.URL;

public class DownloadSVGImageTask
        extends AsyncTask<DownloadSVGImageTaskParams, Void, SVG> {
    ImageView bmImage;
    Context ctx;
    DownloadSVGImageTaskParams[] params;

    public DownloadSVGImageTask(Context _context, ImageView bmImage) {
        this.ctx = _context;
        this.bmImage = bmImage;
    }

    /**
     * Only the first params element is used; a failed open or parse is logged and returns null,
     * which onPostExecute skips.
     */
    protected SVG doInBackground(DownloadSVGImageTaskParams... params) {
        this.params = params;

        String urldisplay = params[0].url;
        SVG svg = null;
        try {
            InputStream in = new URL(urldisplay).openStream();
            svg = SVG.getFromInputStream(in);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return svg;
    }

    protected void onPostExecute(SVG result) {
        if (result != null) {

            // The document size is overridden only when both width and height are given.
            if(params[0].width != null && params[0].height != null) {
                result.setDocumentWidth(params[0].width);
                result.setDocumentHeight(params[0].height);
            }

            RenderOptions renderOptions = RenderOptions.create();

            if(params[0].color != null) {
                // Masking with 0xFFFFFF drops the alpha byte so the color prints as six hex
                // digits; for example 0xFF336699 becomes "svg { fill: #336699; }".
                String strColor = String.format("svg { fill: #%06X; }", (0xFFFFFF & params[0].color));
                renderOptions = renderOptions.css( strColor );
            }

            // The picture is sized from the document width and height, truncated to int.
            Picture picture = result.renderToPicture( (int)(result.getDocumentWidth()), (int)(result.getDocumentHeight()), renderOptions);
            PictureDrawable pictureDrawable = new PictureDrawable(picture);
            bmImage.setImageDrawable( pictureDrawable );
        }
    }
}
