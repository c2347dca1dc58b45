/*
 * Drives the scan flow through the real UI: takePhoto grants the camera permission, taps Scan and
 * answers the captured camera intent with a bitmap. scanCard draws a real QR code of a sample card
 * with ZXing, so HomeFragment decodes it and switches to ResultFragment, whose view the tests then
 * use. They check the shown fields, that a new image does not replace an existing file, the
 * permission request, the no-code and cancel cases, copying a field, sharing, adding a contact,
 * and saving to the database and the sheet.
 */
package com.dorrilio.aadhardownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dorrilio.aadhardownload.fragments.HomeFragment;
import com.dorrilio.aadhardownload.fragments.ResultFragment;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class ScanTest extends AppHarness {

    /** Taps Scan with the camera allowed and answers as the camera app with this photo. */
    private void takePhoto(Bitmap photo, int resultCode) {
        // Granting before the tap makes HomeFragment start the camera instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen().getView().findViewById(R.id.txtScan).performClick();
        // receiveResult answers this exact intent, so the reply reaches the fragment under the
        // request code it used.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo rides in the "data" extra, where HomeFragment reads the camera's thumbnail.
        shadowOf(activity).receiveResult(camera, resultCode, new Intent().putExtra("data", photo));
    }

    private View scanCard() throws Exception {
        // Encodes the sample card's XML as a 300 by 300 QR module matrix.
        BitMatrix matrix = new QRCodeWriter().encode(card("111122223333", "Asha Verma"), BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Index i maps to column i % 300 and row i / 300, matching setPixels with stride 300;
            // for example, i = 301 is column 1 of row 1. Set modules become opaque black and the
            // rest opaque white.
            pixels[i] = matrix.get(i % 300, i / 300) ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        takePhoto(photo, Activity.RESULT_OK);
        // screen() idles the looper so the replace transaction has run.
        assertTrue(screen() instanceof ResultFragment);
        return screen().getView();
    }

    @Test
    public void scanShowsTheCard() throws Exception {
        View result = scanCard();
        assertEquals("Asha Verma", text(result, R.id.txtName));
        assertEquals("111122223333", text(result, R.id.txtUid));
        assertEquals("D/O Ram Verma", text(result, R.id.txtCO));
        assertEquals("Rampur PO", text(result, R.id.txtCity));
        assertEquals("226001", text(result, R.id.txtPincode));
        assertNotNull(((ImageView) result.findViewById(R.id.imgBitmap)).getDrawable());
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtSave).getVisibility());
    }

    @Test
    public void aScanNeverOverwritesAnEarlierImage() throws Exception {
        File images = new File(StaticUtils.IMAGES_FOLDER_PATH);
        images.mkdirs();
        // Takes the names ScannedImage-0 to ScannedImage-9999 before the scan saves its photo.
        for (int i = 0; i < 10000; i++) {
            new File(images, "ScannedImage-" + i + ".jpg").createNewFile();
        }
        int before = images.list().length;
        scanCard();
        // One more file means the scan's image got a new name instead of replacing one of these.
        assertEquals(before + 1, images.list().length);
        for (File image : images.listFiles()) {
            // Deleting the files keeps them from affecting later tests.
            image.delete();
        }
    }

    @Test
    public void scanWithoutCameraPermissionAsksForIt() {
        screen().getView().findViewById(R.id.txtScan).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity; nothing started after
        // it, so the camera was never launched.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoWithoutQrCodeToastsAndCancelDoesNothing() {
        // Cancel runs first, while no toast exists yet, so the null latest toast shows that the
        // cancel made none.
        takePhoto(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), Activity.RESULT_CANCELED);
        assertNull(ShadowToast.getLatestToast());
        // A blank bitmap holds no QR code, so decoding fails and the toast appears while Home
        // stays shown.
        takePhoto(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), Activity.RESULT_OK);
        assertEquals("No QR code found, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void tappingAFieldCopiesIt() throws Exception {
        // Tapping a field puts its text on the clipboard and shows the same text as a toast.
        scanCard().findViewById(R.id.txtDistrict).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lucknow", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Lucknow", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheName() throws Exception {
        scanCard().findViewById(R.id.txtShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Asha Verma", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addContactAsksForPermissionsThenAppliesTheBatch() throws Exception {
        View result = scanCard();
        // Without contact permissions, the first tap only requests them, and the empty batch shows
        // that nothing was written.
        result.findViewById(R.id.txtAddContact).performClick();
        List<String> asked = java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_CONTACTS) && asked.contains(Manifest.permission.WRITE_CONTACTS));
        assertTrue(shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        result.findViewById(R.id.txtAddContact).performClick();
        List<ContentProviderOperation> batch = shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // After granting, a second tap applies one batch of five operations; operation 1 carries
        // the name.
        assertEquals(5, batch.size());
        assertTrue(batch.get(1).toString().contains("Asha Verma"));
        // The toast joins the name and "'sContact Save Successfully.." with no space between them.
        assertEquals("Asha Verma'sContact Save Successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresTheScanAndWritesTheSheet() throws Exception {
        // Save stores the scan, writes the sheet into the Excel folder and returns to Home titled
        // Scan.
        scanCard().findViewById(R.id.txtSave).performClick();
        assertEquals("111122223333", new DbHelper(activity).getUsersList().get(0).scanResults.uid);
        // length() is 0 for a missing file, so this also checks that the sheet exists.
        assertTrue(new File(StaticUtils.EXCEL_FOLDER_PATH, "aadharDetailsSheet.xls").length() > 0);
        assertTrue(screen() instanceof HomeFragment);
        assertEquals("Scan", title());
    }
}
