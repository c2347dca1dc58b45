/*
 * Shared helpers for files and display: fixed folder paths under external storage, toasts, screen
 * size, saving bitmaps as JPEG files, and building and opening a spreadsheet of saved scans.
 * saveExcelFile reads every stored record through DbHelper, builds a fresh workbook with a header
 * row and one row per record, replaces the existing file and asks the media scanner to index it.
 * isExcelSheetThere reads that same file, so folder, file and sheet names must stay the same
 * across these methods. WIDTH and HEIGHT are mutable statics shared by every caller.
 */
package com.dorrilio.aadhardownload.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrilio.aadhardownload.models.ItemModel;
import com.dorrilio.aadhardownload.models.ScanResults;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class StaticUtils {
    /**
     * Computed once, when the class loads, from the external storage root; later changes in
     * storage don't update them.
     */
    public static final String FOLDER_PATH, EXCEL_FOLDER_PATH, IMAGES_FOLDER_PATH;
    /**
     * The defaults of 480 by 800 hold until setWindowDimensions overwrites them.
     */
    public static int WIDTH=480, HEIGHT=800;

    static {
        FOLDER_PATH = Environment.getExternalStorageDirectory().toString() + "/AadharScanner/";
        // FOLDER_PATH already ends in a slash, so these strings contain a doubled separator, which
        // java.io.File collapses when it builds paths.
        EXCEL_FOLDER_PATH = FOLDER_PATH + "/ExcelSheet";
        IMAGES_FOLDER_PATH = FOLDER_PATH + "/Images";
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void setWindowDimensions(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize reports the app's usable display area, which can leave out system decorations
        // such as a navigation bar.
        display.getSize(size);
        WIDTH = size.x;
        HEIGHT = size.y;
        Log.e("WIDTH", "" + WIDTH);
        Log.e("HEIGHT", "" + HEIGHT);
    }

    public static void viewExcelSheet(File file, Activity activity) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared in the manifest; getUriForFile throws IllegalArgumentException for a file
        // outside that provider's configured paths.
        Uri path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        PackageManager packageManager = activity.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/vnd.ms-excel");

        // The lookup uses only the MIME type, not the content URI, to decide whether any installed
        // app can show a spreadsheet.
        @SuppressLint("WrongConstant") List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0) {
            intent.setDataAndType(path, "application/vnd.ms-excel");
            // Gives the receiving app temporary read access to the content URI; without it the
            // viewer couldn't open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } else {
            showToast(activity, "No App found to open excel sheet");
        }
    }

    /**
     * Returns the absolute path of the new JPEG, or an empty string if any step fails, so callers
     * need to check for empty.
     */
    public static String saveToLocalAndGetPath(Context mContext, Bitmap finalBitmap) {
        File myDir = new File(IMAGES_FOLDER_PATH);

        if (!myDir.exists()) {
            // If the folder can't be created, opening the stream throws and the method returns an
            // empty path.
            myDir.mkdirs();
        }
        // The millisecond timestamp keeps file names apart across saves: ScannedImage- followed by
        // the current millis and .jpg.
        String fname = "ScannedImage-" + System.currentTimeMillis() + ".jpg";
        String filePath = "";

        File file = new File(myDir, fname);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 JPEG scale.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            notifySDCard(mContext, file);
            // filePath is set only after the write, close and scan request have all succeeded.
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Covers exceptions thrown before the close in the try; closing a FileOutputStream
                // a second time has no effect.
                if (null != out)
                    out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return filePath;
    }

    private static void notifySDCard(Context mContext, File file) {
        // Asks the media scanner to index the file so other apps can see it. A null MIME type lets
        // the scanner infer the type from the extension, and the scan runs asynchronously with an
        // empty completion callback.
        MediaScannerConnection.scanFile(mContext,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    public static boolean isExcelSheetThere() {
        // True only when the file opens, parses as an .xls workbook and contains the named sheet.
        // A missing file raises FileNotFoundException, which is an IOException, and gives false.
        // try-with-resources closes the stream.
        try (FileInputStream in = new FileInputStream(new File(EXCEL_FOLDER_PATH, "aadharDetailsSheet.xls"))) {
            HSSFWorkbook hssfWorkbook = new HSSFWorkbook(in);
            HSSFSheet sheet = hssfWorkbook.getSheet("AadharScannerDetails");

            return  (sheet != null);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rewrites the whole file from the full database list rather than appending, so its rows
     * mirror the table at the moment of the call.
     */
    public static void saveExcelFile(Context mContext) {
        DbHelper dbHelper = new DbHelper(mContext);
        // The list is read before the storage check, so it is fetched even when nothing gets
        // written.
        ArrayList<ItemModel> itemModelArrayList = dbHelper.getUsersList();

        // Writing needs the state to be MEDIA_MOUNTED; a read-only mount fails the first test.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

            Workbook wb = new HSSFWorkbook();
            // One lime solid-fill style is shared by every cell, header and data alike.
            CellStyle cs = wb.createCellStyle();
            cs.setFillForegroundColor(IndexedColors.LIME.getIndex());
            cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
            Sheet aadharSheet = null;
            Row row;
            Cell cell;

            if (wb.getSheet("AadharScannerDetails") == null) {
                // Creates the sheet with a thirteen-column header in row 0, in the same order as
                // the data cells below.
                aadharSheet = wb.createSheet("AadharScannerDetails");

                row = aadharSheet.createRow(0);
                cell = row.createCell(0);
                cell.setCellValue("S.No");
                cell.setCellStyle(cs);

                cell = row.createCell(1);
                cell.setCellValue("Name");
                cell.setCellStyle(cs);

                cell = row.createCell(2);
                cell.setCellValue("Care Of");
                cell.setCellStyle(cs);

                cell = row.createCell(3);
                cell.setCellValue("Gender");
                cell.setCellStyle(cs);

                cell = row.createCell(4);
                cell.setCellValue("UID");
                cell.setCellStyle(cs);

                cell = row.createCell(5);
                cell.setCellValue("DOB");
                cell.setCellStyle(cs);

                cell = row.createCell(6);
                cell.setCellValue("Address");
                cell.setCellStyle(cs);

                cell = row.createCell(7);
                cell.setCellValue("Village");
                cell.setCellStyle(cs);

                cell = row.createCell(8);
                cell.setCellValue("District");
                cell.setCellStyle(cs);

                cell = row.createCell(9);
                cell.setCellValue("City");
                cell.setCellStyle(cs);

                cell = row.createCell(10);
                cell.setCellValue("State");
                cell.setCellStyle(cs);

                cell = row.createCell(11);
                cell.setCellValue("PinCode");
                cell.setCellStyle(cs);

                cell = row.createCell(12);
                cell.setCellValue("Scan Date");
                cell.setCellStyle(cs);



                // Widths are in 1/256ths of a character: 15 * 800 = 12000 gives Name about 47
                // characters, while 15 * 50 = 750 leaves Gender just under 3.
                aadharSheet.setColumnWidth(0, (15 * 100));
                aadharSheet.setColumnWidth(1, (15 * 800));
                aadharSheet.setColumnWidth(2, (15 * 500));
                aadharSheet.setColumnWidth(3, (15 * 50));
                aadharSheet.setColumnWidth(4, (15 * 700));
                aadharSheet.setColumnWidth(5, (15 * 300));
                aadharSheet.setColumnWidth(6, (15 * 1000));
                aadharSheet.setColumnWidth(7, (15 * 300));
                aadharSheet.setColumnWidth(8, (15 * 300));
                aadharSheet.setColumnWidth(9, (15 * 300));
                aadharSheet.setColumnWidth(10, (15 * 500));
                aadharSheet.setColumnWidth(11, (15 * 300));
                aadharSheet.setColumnWidth(12, (15 * 300));

            } else {
                aadharSheet = wb.getSheet("AadharScannerDetails");
            }

            // Data rows start below the header. With three records, rows 1 to 3 are written and
            // S.No holds the numbers 1 to 3.
            for (int i = 0; i < itemModelArrayList.size(); i++) {
                ScanResults scanResult = itemModelArrayList.get(i).scanResults;
                String textDate = itemModelArrayList.get(i).timeStamp;

                row = aadharSheet.createRow(i + 1);

                cell = row.createCell(0);
                cell.setCellValue((i + 1));
                cell.setCellStyle(cs);

                cell = row.createCell(1);
                cell.setCellValue(scanResult.name);
                cell.setCellStyle(cs);

                cell = row.createCell(2);
                cell.setCellValue(scanResult.co);
                cell.setCellStyle(cs);

                cell = row.createCell(3);
                cell.setCellValue(scanResult.gender);
                cell.setCellStyle(cs);

                cell = row.createCell(4);
                cell.setCellValue(scanResult.uid);
                cell.setCellStyle(cs);

                cell = row.createCell(5);
                cell.setCellValue(scanResult.dob);
                cell.setCellStyle(cs);

                cell = row.createCell(6);
                cell.setCellValue(scanResult.lm);
                cell.setCellStyle(cs);

                cell = row.createCell(7);
                cell.setCellValue(scanResult.vtc);
                cell.setCellStyle(cs);

                cell = row.createCell(8);
                cell.setCellValue(scanResult.dist);
                cell.setCellStyle(cs);

                cell = row.createCell(9);
                cell.setCellValue(scanResult.po);
                cell.setCellStyle(cs);

                cell = row.createCell(10);
                cell.setCellValue(scanResult.state);
                cell.setCellStyle(cs);

                cell = row.createCell(11);
                cell.setCellValue(scanResult.pc);
                cell.setCellStyle(cs);

                cell = row.createCell(12);
                cell.setCellValue(textDate);
                cell.setCellStyle(cs);
            }

            File myDir = new File(EXCEL_FOLDER_PATH);

            // The folder is created on demand, in case no image has been saved yet.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            File file = new File(myDir, "aadharDetailsSheet.xls");
            // Any earlier file is removed first, so the new write starts from an empty file.
            if (file.exists()) {
                file.delete();
            }

            file = new File(myDir, "aadharDetailsSheet.xls");
            FileOutputStream os = null;

            try {
                os = new FileOutputStream(file);
                // Write errors are only logged and the method returns normally. The scan request
                // below runs even when the write failed.
                wb.write(os);
            } catch (IOException e) {
                Log.w("FileUtils", "Error writing " + file, e);
            } catch (Exception e) {
                Log.w("FileUtils", "Failed to save file", e);
            } finally {
                try {
                    if (null != os)
                        os.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            notifySDCard(mContext, file);
        } else {
            // When storage is unavailable this log line is the only trace, and callers get no
            // signal.
            Log.e("ContentValues", "Storage not available or read only");
        }
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        // MEDIA_MOUNTED_READ_ONLY means the storage is readable but not writable.
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means the storage is mounted for both reading and writing.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

}
