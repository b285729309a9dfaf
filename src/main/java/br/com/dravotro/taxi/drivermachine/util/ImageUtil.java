package br.com.dravotro.taxi.drivermachine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Leitura de imagens em tamanho reduzido (para não carregar a foto da câmera inteira na memória)
 * e recortes para exibição.
 */
public class ImageUtil {

    /**
     * Lê a foto gravada pela câmera já reduzida para perto do tamanho pedido e na orientação
     * registrada pela câmera.
     */
    public static Bitmap decodeSampledBitmapFromFilePath(File file, int reqWidth, int reqHeight) {
        if (file == null || !file.exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // The sample size is computed from those dimensions. The second pass then allocates only
        // the reduced bitmap.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // This is null when the file does not decode as an image, and rotacionar passes null
        // through.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Decoding ignores EXIF orientation, so camera photos would otherwise show sideways.
            return rotacionar(bitmap, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            CrashUtil.logException(e);
            return bitmap;
        }
    }

    /**
     * Lê uma imagem escolhida na galeria (por Uri) já reduzida para perto do tamanho pedido e na
     * orientação correta.
     */
    public static Bitmap decodeSampledBitmapFromResourceMemOpt(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (context == null || uri == null) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A stream is consumed by decoding, so each pass opens a new one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

            int orientacao = ExifInterface.ORIENTATION_NORMAL;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // openInputStream may return null, and ExifInterface needs a stream.
                if (in != null) {
                    orientacao = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
            }
            return rotacionar(bitmap, orientacao);
        } catch (IOException | SecurityException e) {
            CrashUtil.logException(e);
            return null;
        }
    }

    /**
     * Imagem recebida em bytes (foto do servidor), reduzida para perto do tamanho pedido.
     */
    public static Bitmap getBitmapFromBlob(byte[] blob, int reqWidth, int reqHeight) {
        if (blob == null || blob.length == 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(blob, 0, blob.length, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // No EXIF step here: bytes are shown in the orientation they decode to.
        return BitmapFactory.decodeByteArray(blob, 0, blob.length, options);
    }

    /**
     * Recorta o centro da imagem num quadrado e o redimensiona para largura x altura.
     */
    public static Bitmap squareAndResize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        // A 400x300 image gives side 300, x 50 and y 0.
        int lado = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - lado) / 2;
        int y = (bitmap.getHeight() - lado) / 2;
        Bitmap quadrado = Bitmap.createBitmap(bitmap, x, y, lado, lado);

        // Sem tamanho medido (view ainda não desenhada) fica o quadrado no tamanho original
        if (width <= 0 || height <= 0) {
            // This is the uncropped size only when the image was already square.
            return quadrado;
        }
        return Bitmap.createScaledBitmap(quadrado, width, height, true);
    }

    /**
     * A maior potência de 2 que mantém a imagem maior ou igual ao tamanho pedido.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A non-positive requested size disables reduction, and 1 decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }

        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // A 4000x3000 image for a 500x500 request has halves 2000x1500. The loop goes 1, 2, 4 and
        // stops at 375 < 500. Sample 4 decodes 1000x750, still at least the requested size.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap rotacionar(Bitmap bitmap, int orientacaoExif) {
        if (bitmap == null) {
            return null;
        }

        int graus;
        // Only the three plain rotations are applied. Mirrored orientations and normal return the
        // bitmap unchanged.
        switch (orientacaoExif) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                graus = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                graus = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                graus = 270;
                break;
            default:
                return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(graus);
        // For 90 and 270 degrees the result has width and height swapped. The input bitmap is left
        // as is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
