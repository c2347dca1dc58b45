/*
 * Robolectric tests, built on the harness's activity and its save, card and screen helpers, check
 * how scans are stored and exported. Scans are saved through DbHelper and read back in order, and
 * rows are replaced or deleted as expected. StaticUtils writes an .xls sheet, which the tests
 * reopen with Apache POI to check its cells. Finally, the app should hand that sheet to a viewer
 * through a content URI, or show a toast when no viewer resolves.
 */
package com.dorrilio.aadhardownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.dorrilio.aadhardownload.models.ItemModel;
import com.dorrilio.aadhardownload.models.ScanResults;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class StorageTest extends AppHarness {

    /**
     * Same location that saveExcelFile writes to; the view test separately expects the URI path to
     * end in /ExcelSheet/aadharDetailsSheet.xls.
     */
    private final File sheet = new File(StaticUtils.EXCEL_FOLDER_PATH, "aadharDetailsSheet.xls");

    @Test
    public void savedScansComeBackNewestFirstWithEveryField() {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        // getUsersList returns the later save first, so index 0 is the second card saved.
        List<ItemModel> list = new DbHelper(activity).getUsersList();
        assertEquals(2, list.size());
        assertEquals("Ravi Kumar", list.get(0).scanResults.name);
        ScanResults older = list.get(1).scanResults;
        // Kept in the same order as expected below, so one loop compares all twelve parsed fields
        // pairwise.
        String[] fields = {older.name, older.co, older.gender, older.uid, older.dob, older.street, older.lm,
                older.vtc, older.po, older.dist, older.state, older.pc};
        String[] expected = {"Asha Verma", "D/O Ram Verma", "F", "111122223333", "01/02/1990", "MG Road",
                "Near Temple", "Rampur", "Rampur PO", "Lucknow", "Uttar Pradesh", "226001"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(expected[i], fields[i]);
        }
    }

    @Test
    public void textThatIsNotTheCardsXmlLeavesTheFieldsEmpty() {
        // Input that does not parse as the card's data yields empty strings, not nulls, while the
        // raw text is kept unchanged.
        ScanResults results = new ScanResults("https://example.org/not-a-card");
        assertEquals("", results.name);
        assertEquals("", results.uid);
        assertEquals("https://example.org/not-a-card", results.getRawString());
    }

    @Test
    public void aSaveWithinTheSameSecondReplacesTheRow() {
        DbHelper dbHelper = new DbHelper(activity);
        // Unlike the save helper, these two calls run back to back, and the second is expected to
        // replace the first, leaving one row.
        dbHelper.addUserDetails(new ScanResults(card("111122223333", "Asha Verma")), "");
        dbHelper.addUserDetails(new ScanResults(card("444455556666", "Ravi Kumar")), "");
        List<ItemModel> list = dbHelper.getUsersList();
        assertEquals(1, list.size());
        assertEquals("Ravi Kumar", list.get(0).scanResults.name);
    }

    @Test
    public void deleteRemovesThatUidsRows() {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        // A repeated uid gives three rows in all; deleting it must remove both matching rows,
        // leaving only the other card.
        save("111122223333", "Asha Verma");
        DbHelper dbHelper = new DbHelper(activity);
        dbHelper.deleteUserDetails("111122223333");
        List<ItemModel> list = dbHelper.getUsersList();
        assertEquals(1, list.size());
        assertEquals("444455556666", list.get(0).scanResults.uid);
    }

    @Test
    public void excelSheetHoldsTheSavedScans() throws Exception {
        save("111122223333", "Asha Verma");
        save("444455556666", "Ravi Kumar");
        StaticUtils.saveExcelFile(activity);
        assertTrue(StaticUtils.isExcelSheetThere());
        try (FileInputStream in = new FileInputStream(sheet)) {
            Sheet rows = new HSSFWorkbook(in).getSheet("AadharScannerDetails");
            // getLastRowNum is zero-based: header row 0 plus two data rows gives 2.
            assertEquals(2, rows.getLastRowNum());
            String[] header = {"S.No", "Name", "Care Of", "Gender", "UID", "DOB", "Address", "Village", "District",
                    "City", "State", "PinCode", "Scan Date"};
            for (int i = 0; i < header.length; i++) {
                assertEquals(header[i], rows.getRow(0).getCell(i).getStringCellValue());
            }
            Row newest = rows.getRow(1);
            // The serial number is a numeric cell, compared with a delta of 0, so it must be
            // exactly 1 for the newest scan.
            assertEquals(1, newest.getCell(0).getNumericCellValue(), 0);
            assertEquals("Ravi Kumar", newest.getCell(1).getStringCellValue());
            assertEquals("444455556666", newest.getCell(4).getStringCellValue());
            // Column 11 is PinCode, written as a string cell rather than a number.
            assertEquals("226001", newest.getCell(11).getStringCellValue());
            assertEquals("Asha Verma", rows.getRow(2).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void viewExcelOpensTheWrittenSheet() {
        save("111122223333", "Asha Verma");
        StaticUtils.saveExcelFile(activity);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "org.example.sheets";
        viewer.activityInfo.name = "Viewer";
        // Makes the package manager resolve ACTION_VIEW for the .xls MIME type, so the menu action
        // finds a viewer instead of taking the no-app path.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/vnd.ms-excel"), viewer);
        shadowOf(activity).clickMenuItem(R.id.menu_excel);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
        // The file must be shared through the app's provider as a content URI, with a read grant,
        // so the viewer can open it.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("com.dorrilio.aadhardownload.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/ExcelSheet/aadharDetailsSheet.xls"));
    }

    @Test
    public void viewInExcelWithNoViewerToasts() {
        save("111122223333", "Asha Verma");
        StaticUtils.saveExcelFile(activity);
        // Opens the history screen and clicks its own view-in-Excel control, with no viewer
        // registered for the MIME type.
        shadowOf(activity).clickMenuItem(R.id.menu_history);
        screen().getView().findViewById(R.id.txtViewInExcel).performClick();
        assertEquals("No App found to open excel sheet", ShadowToast.getTextOfLatestToast());
        // When no viewer resolves, only the toast appears and no activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
