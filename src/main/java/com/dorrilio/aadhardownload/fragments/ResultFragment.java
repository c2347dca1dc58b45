/*
 * Shows one scanned record's fields and image, and lets the user copy a field, share the name, add
 * the record as a phone contact or save it. onCreateView inflates the layout and initComponents
 * wires the listeners, then getBundleData reads the arguments before setData fills the views;
 * setData depends on that order. Tapping a field copies its text to the clipboard. The contact
 * action first checks contact permissions, and when they are missing, addAsContact runs later from
 * onRequestPermissionsResult. Saving writes the record and image path to the database, rebuilds
 * the spreadsheet and moves the activity to the history screen.
 */
package com.dorrilio.aadhardownload.fragments;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrilio.aadhardownload.AadharCardActivity;
import com.dorrilio.aadhardownload.R;
import com.dorrilio.aadhardownload.models.ScanResults;
import com.dorrilio.aadhardownload.utils.RuntimePermissionUtils;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.dorrilio.aadhardownload.utils.dbutils.DbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for every registered view, so onClick tells the views
 * apart by id.
 */
public class ResultFragment extends Fragment implements View.OnClickListener{
    /**
     * Eleven of these plus txtCO show record fields and copy their text when tapped; txtSave,
     * txtShare and txtAddContact are the action views.
     */
    private TextView txtName,txtUid,txtState,txtPinCode,txtDistrict,txtDOB,txtGender,txtStreet,txtAddress,txtVillage,txtCity,txtSave,txtShare,txtAddContact;
    private TextView txtCO;
    private View rootView;
    /**
     * Parsed record from the "result" argument. setData reads it without a null check, so that
     * argument is required.
     */
    private ScanResults scanResults;
    /**
     * Set only when imagePath names an existing file that decodes; otherwise it stays null and the
     * image view keeps its layout default.
     */
    private Bitmap bitmap = null;
    /**
     * Path passed under the "bitmap" key, or empty when that key is absent; saveToDb stores it
     * with the record.
     */
    private String imagePath;
    /**
     * Read from "isFromScan", defaulting to false; setData shows the save action only when it is
     * true.
     */
    private boolean isFromScan;

    /**
     * Request code used by both permission request paths and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 101; //for contact permission

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_result,container,false);
        // Must run after inflation, because every view lookup in it goes through rootView.
        initComponents();
        return rootView;

    }

    private void initComponents() {
        // The banner ad is loaded with a default request while the form is set up.
        AdView mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        txtName = rootView.findViewById(R.id.txtName);
        txtCO = rootView.findViewById(R.id.txtCO);
        txtUid = rootView.findViewById(R.id.txtUid);
        txtGender = rootView.findViewById(R.id.txtGender);
        txtDistrict = rootView.findViewById(R.id.txtDistrict);
        txtDOB = rootView.findViewById(R.id.txtDob);
        txtStreet = rootView.findViewById(R.id.txtStreet);
        txtAddress = rootView.findViewById(R.id.txtAddress);
        txtVillage = rootView.findViewById(R.id.txtVillage);
        txtState = rootView.findViewById(R.id.txtState);
        txtCity = rootView.findViewById(R.id.txtCity);
        txtPinCode = rootView.findViewById(R.id.txtPincode);
        txtSave = rootView.findViewById(R.id.txtSave);
        txtShare = rootView.findViewById(R.id.txtShare);
        txtAddContact = rootView.findViewById(R.id.txtAddContact);

        // All fifteen views share this listener, and onClick picks the action by view id.
        txtSave.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        txtAddContact.setOnClickListener(this);

        txtName.setOnClickListener(this);
        txtCO.setOnClickListener(this);
        txtUid.setOnClickListener(this);
        txtGender.setOnClickListener(this);
        txtDistrict.setOnClickListener(this);
        txtDOB.setOnClickListener(this);
        txtStreet.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        txtVillage.setOnClickListener(this);
        txtState.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        txtPinCode.setOnClickListener(this);

        // Order matters: getBundleData sets scanResults and isFromScan, and setData reads both.
        getBundleData();
        setData();
    }

    private void setData() {
        txtName.setText(scanResults.name);
        txtUid.setText(scanResults.uid);
        txtGender.setText(scanResults.gender);
        txtDistrict.setText(scanResults.dist);
        txtDOB.setText(scanResults.dob);
        txtStreet.setText(scanResults.street);
        // The address view shows the lm field and the city view shows po, the same pairing the
        // spreadsheet columns use.
        txtAddress.setText(scanResults.lm);
        txtVillage.setText(scanResults.vtc);
        txtState.setText(scanResults.state);
        txtCity.setText(scanResults.po);
        txtCO.setText(scanResults.co);
        txtPinCode.setText(scanResults.pc);
        // GONE rather than INVISIBLE, so the save action takes up no space when isFromScan is
        // false.
        txtSave.setVisibility(isFromScan ? View.VISIBLE : View.GONE);
    }

    /**
     * Views that aren't TextViews are ignored. The toast shows the clipboard's first item read
     * back after it is set, so it echoes exactly what was copied.
     */
    private void copyTextFromTextView(View v) {
        if(v instanceof TextView){
        TextView textView = (TextView) v;
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cData = ClipData.newPlainText("clipBoardText", textView.getText().toString());
        cm.setPrimaryClip(cData);
            StaticUtils.showToast(getActivity(),cm.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtSave:
                saveToDb();
                break;

            case R.id.txtAddContact:
                // When either contact permission is missing, nothing is written now; the contact
                // is added later from onRequestPermissionsResult.
                if (checkPermissions())
                    addAsContact();
                else
                    requestPermission();

                break;

            case R.id.txtShare:
                shareData();
                break;

            // Every other registered view is one of the twelve field TextViews, so a tap copies
            // its text.
            default:
                copyTextFromTextView(v);
                break;
        }
    }

    private void requestPermission() {
        // Below API 23 there are no runtime requests, so nothing is asked here and contact
        // permissions come from install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The fragment's own requestPermissions sends the answer back to this fragment's
            // onRequestPermissionsResult with PERMISSIONS_REQUEST.
            requestPermissions(new String[]{ Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS },PERMISSIONS_REQUEST);
        }
    }

    /**
     * Only the name is shared, as plain text, through a chooser so the user picks the target app.
     */
    private void shareData() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, scanResults.name);
        startActivity(Intent.createChooser(sharingIntent, "Share Name Using"));
    }

    /**
     * Builds one batch and applies it through the contacts provider: a raw contact with no
     * account, then data rows that all refer back to it.
     */
    private void addAsContact() {
        String displayName = scanResults.name;

        ArrayList<ContentProviderOperation> contentProviderOperationArrayList = new ArrayList<>();
        // This is the index the raw-contact insert will take, here 0. Each later
        // withValueBackReference(..., 0) substitutes the id produced by that first operation, so
        // every data row attaches to the new contact.
        int rawContactID = contentProviderOperationArrayList.size();
        contentProviderOperationArrayList.add(ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        //Add display name

        contentProviderOperationArrayList.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference
                        (ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        scanResults.name)
                .build());

        //Add Contact Number

        contentProviderOperationArrayList.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference
                        (ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, scanResults.uid) //UID
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        //add Pin Code

        contentProviderOperationArrayList.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference
                        (ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, scanResults.pc) //Pin Code
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .build());

            // When the name is non-null, a second structured-name row with the same value is added
            // to the same raw contact.
            if (displayName!= null){
                contentProviderOperationArrayList.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference
                                (ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                displayName)
                        .build());
            }

        // applyBatch can throw RemoteException or OperationApplicationException; both reach the
        // catch below and show up as a toast with the message.
        try{
            getActivity().getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, contentProviderOperationArrayList);
            Toast.makeText(getActivity(), scanResults.name+"'sContact Save Successfully..",
                    Toast.LENGTH_LONG).show();
        }
        catch(Exception e){
            e.printStackTrace();
            StaticUtils.showToast(getActivity(),"Error: "+e.getMessage());
        }
    }

    /**
     * Check if contact access permissions are granted if not ask for permission.
     *
     * @return a boolean true if all the permissions are granted access else false.
     */
    private boolean checkPermissions() {

        List<String> neededPermissions = new ArrayList<>();

        // Each permission is checked separately, so only the missing ones are collected for the
        // request.
        if (RuntimePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (RuntimePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            neededPermissions.add(Manifest.permission.READ_CONTACTS);
        }

        String permissionToRequest[] = neededPermissions.toArray(new String[neededPermissions.size()]);

        // Returning false tells onClick not to write the contact yet.
        if (neededPermissions.size() > 0) {
            RuntimePermissionUtils.requestForPermission(getActivity(), permissionToRequest, PERMISSIONS_REQUEST);
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only PERMISSIONS_REQUEST is handled. addAsContact runs whenever the result array is
        // non-empty, without reading the individual grant values; the array is empty when the
        // request was interrupted.
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                if (grantResults.length > 0) {
                    addAsContact();
                }
                break;
        }
    }

    private void saveToDb() {
        DbHelper dbHelper = new DbHelper(getActivity());
        // Stores the record together with its image path.
        dbHelper.addUserDetails(scanResults, imagePath);
        // Rebuilds the spreadsheet from every row now in the database, including the record just
        // added.
        StaticUtils.saveExcelFile(getActivity());
        ((AadharCardActivity)getActivity()).clearStack();
        // commit is asynchronous, so the replace is only queued at this point, and the back press
        // below is issued before it runs.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new HistoryFragment()).commit();
        ((AadharCardActivity)getActivity()).getSupportActionBar().setTitle("History");
        getActivity().onBackPressed();

    }

    /**
     * Requires non-null arguments. Reads the save flag, the image path and the parsed record, and
     * sets the image view along the way.
     */
    public ScanResults getBundleData() {

        isFromScan = getArguments().getBoolean("isFromScan", false);

        if (getArguments().containsKey("bitmap")) {

            imagePath = getArguments().getString("bitmap");
        } else {
            // An empty path makes the exists check below fail, so no decode is attempted.
            imagePath = "";
        }

        File imgFile = new  File(imagePath);

        if(imgFile.exists())
        {
            // decodeFile returns null when the file can't be decoded, and the next check handles
            // that case.
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        if (bitmap != null) {
            ((ImageView) rootView.findViewById(R.id.imgBitmap)).setImageBitmap(bitmap);
        }

        if (getArguments().containsKey("result")) {
            scanResults = getArguments().getParcelable("result");
        }

        return scanResults;
    }

}
