/*
 * Starts a camera capture when the Scan view is tapped, and asks for the camera permission first
 * if it is not granted. The camera app answers in onActivityResult, which takes the thumbnail
 * bitmap from the "data" extra and decodes a QR code from its pixels with ZXing. On success it
 * replaces the container with a ResultFragment whose arguments carry the parsed ScanResults, the
 * path of the saved photo and an isFromScan flag. A photo without a readable code only shows a
 * toast.
 */
package com.dorrilio.aadhardownload.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrilio.aadhardownload.R;
import com.dorrilio.aadhardownload.models.ScanResults;
import com.dorrilio.aadhardownload.utils.RuntimePermissionUtils;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The scan screen: takes a photo with the camera app and reads the card's QR code from it.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by the permission request and the camera intent; onActivityResult ignores replies
     * with any other code.
     */
    private static final int CAMERA_REQUEST = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.txtScan).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Without the permission, this tap only requests it and does not start the camera.
        if (RuntimePermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            RuntimePermissionUtils.requestForPermission(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        } else {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture fails the RESULT_OK check and returns here, so it shows no toast.
        if (requestCode != CAMERA_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        String text = decodeQrCode(bitmap);
        if (text == null) {
            StaticUtils.showToast(getActivity(), "No QR code found, please try again");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", new ScanResults(text));
        bundle.putString("bitmap", StaticUtils.saveToLocalAndGetPath(getActivity(), bitmap));
        bundle.putBoolean("isFromScan", true);
        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, resultFragment).commit();
    }

    /** Returns the text of the QR code in the photo, or null when it holds none. */
    private static String decodeQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One ARGB int per pixel in row-major order with stride width, as RGBLuminanceSource
        // expects; a 300 by 300 photo needs 90000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // HybridBinarizer turns luminance into black and white; decode throws when it finds no
            // code, and the catch turns that into null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
