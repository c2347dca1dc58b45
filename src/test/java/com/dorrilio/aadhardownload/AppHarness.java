package com.dorrilio.aadhardownload;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorrilio.aadhardownload.models.ScanResults;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts AadharCardActivity as the manifest does, over mounted external storage. DbHelper is
 * instrumented so that its clock is Robolectric's, which save() moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorrilio.aadhardownload.utils.dbutils")
public abstract class AppHarness {
    protected AadharCardActivity activity;

    @Before
    public void startApp() {
        // StaticUtils fixes its folders once per class loader, as a device's storage stays put.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StaticUtils.FOLDER_PATH).getParent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(AadharCardActivity.class).setup().get();
    }

    protected static String card(String uid, String name) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"" + uid + "\" name=\"" + name
                + "\" gender=\"F\" co=\"D/O Ram Verma\" street=\"MG Road\" lm=\"Near Temple\" vtc=\"Rampur\""
                + " po=\"Rampur PO\" dist=\"Lucknow\" state=\"Uttar Pradesh\" pc=\"226001\" dob=\"01/02/1990\"/>";
    }

    /** Saves a scan as the result screen's Save does, then lets a second pass. */
    protected void save(String uid, String name) {
        new DbHelper(activity).addUserDetails(new ScanResults(card(uid, name)), "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }
}
