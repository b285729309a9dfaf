/*
 * Shows one page of the photo registration step: the page index comes from the arguments, and the
 * host CadastroEtapaFotoActivity supplies the stored photo and subtitle. Tapping the empty picture
 * or the label opens a bottom sheet with camera and gallery choices, but only while editing is
 * active; onSelected sends the choice to the camera or the gallery path. The camera path checks
 * the permission, creates a temporary file behind a FileProvider URI and starts the camera.
 * onActivityResult decodes the image at the layout's size and puts a square crop into the shared
 * view model for display. It then hands the decoded bitmap to the activity through
 * onConfirmarFoto.
 */
package br.com.dravotro.taxi.drivermachine.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.dravotro.taxi.drivermachine.R;
import br.com.dravotro.taxi.drivermachine.databinding.FragmentCadastroFotoCapturaBinding;
import br.com.dravotro.taxi.drivermachine.util.CrashUtil;
import br.com.dravotro.taxi.drivermachine.util.ImageUtil;
import br.com.dravotro.taxi.drivermachine.util.ManagerUtil;
import br.com.dravotro.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;
import br.com.dravotro.taxi.drivermachine.widget.ActionSelectorBottomSheetDialogFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CadastroFotoCapturaFragment extends Fragment implements ActionSelectorBottomSheetDialogFragment.OnActionSelectedListener {

    /**
     * These request codes tell camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_ABRIR_CAMERA = 671;
    private static final int REQUEST_CODE_ABRIR_GALERIA = 672;

    private static final String ARG_PAGE_INDEX = "ARG_PAGINA_INDEX";

    /**
     * The photo's position in the list, passed to getFoto and getSubtitulo on the host activity.
     */
    private int paginaIndex;

    private String currentPhotoPath;

    private CadastroEtapaFotoActivity dataProvider;
    private CadastroFotoViewModel viewModel;

    private FragmentCadastroFotoCapturaBinding binding;

    /**
     * The file the camera writes into, kept so onActivityResult can decode it.
     */
    File photoFile;

    public CadastroFotoCapturaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param paginaIndex indica a posição da foto na lista de fotos [0,1,...,n]
     * @return A new instance of fragment CadastroFotoCapturaFragment.
     */

    public static CadastroFotoCapturaFragment newInstance(int paginaIndex) {
        // The index is stored as a Serializable and cast back to Integer in onCreate.
        CadastroFotoCapturaFragment fragment = new CadastroFotoCapturaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE_INDEX, paginaIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the index stays 0.
            paginaIndex = (Integer) getArguments().getSerializable(ARG_PAGE_INDEX);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity is the source of stored photos and subtitles and the receiver of
        // confirmed photos.
        if (context instanceof CadastroEtapaFotoActivity) {
            this.dataProvider = (CadastroEtapaFotoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_foto_captura, container, false);
        // Scoped to the activity, so the activity and its fragments share one view model instance.
        viewModel = new ViewModelProvider(requireActivity()).get(CadastroFotoViewModel.class);

        // The layout's measured width is only known after a layout pass, so the stored photo is
        // cropped there. The listener removes itself so this runs once.
        final RelativeLayout layout = binding.layFoto;

        // No fim do layout ele joga para o layoutlistative para remover e colocar a foto conforme o tamanho do layout.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removing layout listener to avoid multiple calls
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        BitmapDrawable fotoBitmap = null;
                        if (dataProvider.getFoto(paginaIndex) != null) {
                            Bitmap bmImg = ((BitmapDrawable) dataProvider.getFoto(paginaIndex)).getBitmap();
                            // The width is used for both sides to get a square, e.g. a
                            // 1080-pixel-wide layout gives a 1080 by 1080 image.
                            Bitmap croppedBitmap = ImageUtil.squareAndResize(bmImg, layout.getMeasuredWidth(), layout.getMeasuredWidth());
                            fotoBitmap = new BitmapDrawable(getResources(), croppedBitmap);
                        }
                        // Without a stored photo the view model receives null.
                        viewModel.setFotoEscolhida(fotoBitmap);
                    }
                })
        );

        binding.setLifecycleOwner(this);
        binding.setModel(viewModel);

        binding.imgFoto.setOnClickListener(view -> {
        });
        binding.imgSemFoto.setOnClickListener(view -> capturarFoto());
        binding.layCapturarFotoLabel.setOnClickListener(view -> capturarFoto());

        viewModel.setSubtitulo(dataProvider.getSubtitulo(paginaIndex));

        return binding.getRoot();
    }

    public void capturarFoto() {
        // A null edit-active value counts as false, so no chooser opens.
        if (viewModel.getIsEditActive().getValue() != null && viewModel.getIsEditActive().getValue()) {
            ActionSelectorBottomSheetDialogFragment bottomSheetFragment = ActionSelectorBottomSheetDialogFragment.newInstance(
                    new String[]{
                            getString(R.string.foto_camera),
                            getString(R.string.foto_galeria)
                    }
            );
            // The bottom sheet reports the tapped option back through onSelected, which this
            // fragment implements.
            bottomSheetFragment.show(getChildFragmentManager(), "OptionSelectorBottomSheetDialogFragment");
        }
    }

    protected void carregarFotos() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // This is started from the activity, so its result reaches the activity's
        // onActivityResult, while the camera request is started by the fragment itself.
        requireActivity().startActivityForResult(intent, REQUEST_CODE_ABRIR_GALERIA);
    }

    protected void carregarCamera() {
        // Tentar abrir a câmera
        // Check Camera permission is enabled or not
        if (!ManagerUtil.hasCameraPermissions(getContext())) {
            requestCameraPermission();
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                photoFile = null;
                try {
                    photoFile = createImageFile();
                    if (photoFile != null) {
                        // The authority must match the FileProvider declared for the app; the
                        // content URI lets the camera app write into this app's file.
                        Uri photoURI = FileProvider.getUriForFile(requireContext(),
                                "br.com.dravotro.taxi.drivermachine.provider",
                                photoFile);
                        // With EXTRA_OUTPUT the camera writes the full image to the file rather
                        // than returning it in the result intent, which is why the camera branch
                        // ignores data.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_CODE_ABRIR_CAMERA);
                    }
                } catch (IOException ex) {
                    // An I/O failure is logged and the camera is not opened.
                    CrashUtil.logException(ex);
                }
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures directory, which needs no storage permission.
        File storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    protected void requestCameraPermission() {
        // The request code here must match the one checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(requireActivity(), ManagerUtil.REQUIRED_CAMERA_PERMISSIONS, 15);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 15) {

            // With an empty results array the loop is skipped and carregarCamera runs, which
            // checks the permission again itself.
            boolean allGranted = true;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
            }

            if (allGranted) {
                carregarCamera();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CODE_ABRIR_CAMERA:
                // The camera's output file is decoded and sampled to fit the photo layout.
                bitmap = ImageUtil.decodeSampledBitmapFromFilePath(photoFile, binding.layFoto.getWidth(), binding.layFoto.getHeight());
                break;

            case REQUEST_CODE_ABRIR_GALERIA:
                // A gallery result without data carries no image URI and is ignored.
                if (data == null) {
                    return;
                }

                Uri imgUri = data.getData();
                if (imgUri != null) {
                    bitmap = ImageUtil.decodeSampledBitmapFromResourceMemOpt(getContext(), imgUri, binding.layFoto.getWidth(), binding.layFoto.getHeight());
                }
                break;

            // Other request codes are left alone.
            default:
                return;
        }

        // The decoded bitmap goes to the activity; only the square crop is shown in this fragment.
        final BitmapDrawable fullsizeBitmap = new BitmapDrawable(getResources(), bitmap);
        Bitmap croppedBitmap = ImageUtil.squareAndResize(bitmap, binding.layFoto.getWidth(), binding.layFoto.getWidth());
        BitmapDrawable fotoBitmap = new BitmapDrawable(getResources(), croppedBitmap);
        viewModel.setFotoEscolhida(fotoBitmap);

        dataProvider.onConfirmarFoto(fullsizeBitmap);
    }

    @Override
    public void onSelected(int position) {
        // Positions follow the order of the options array: 0 is the camera, any other value the
        // gallery.
        if (position == 0) {
            carregarCamera();
        } else {
            carregarFotos();
        }
    }
}
