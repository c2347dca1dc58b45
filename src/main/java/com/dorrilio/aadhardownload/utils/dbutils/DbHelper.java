/*
 * Saves and reads scan records in the UserDetails table through a DatabaseHandler obtained once in
 * the constructor. Saving turns a ScanResults and an image path into a row stamped with the
 * current time to the second. Listing rebuilds ItemModel objects newest first from the image,
 * timestamp and raw text. Deleting removes rows by uid or empties the table, and all table and
 * column names come from TableUserDetails.
 */
package com.dorrilio.aadhardownload.utils.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorrilio.aadhardownload.models.ItemModel;
import com.dorrilio.aadhardownload.models.ScanResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DbHelper {
    private Context context;
    DatabaseHandler databaseHandler;

    public DbHelper(Context context) {
        this.context = context;
        databaseHandler = DatabaseHandler.getInstance(context);
    }


    /**                       UserDetails Table                    **/
    public synchronized long addUserDetails(ScanResults item,  String imagePath){
        long id = 0;
        databaseHandler.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TableUserDetails.UID,item.getUid());
        cv.put(TableUserDetails.IMAGE,imagePath);
        cv.put(TableUserDetails.NAME,item.getName());
        // The timestamp has one-second resolution, so two saves within the same second produce the
        // same dd-MMM-yyyy HH:mm:ss value.
        cv.put(TableUserDetails.TIMESTAMP,new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(System.currentTimeMillis()));
        cv.put(TableUserDetails.RAWDATA,item.getRawString());
        try {
            String where = TableUserDetails.TIMESTAMP + "= ?";
            // The update runs first, keyed on that timestamp. A row saved in the same second is
            // overwritten in place and the method returns 0. Only when no row matched (res 0) is a
            // new row inserted and its id returned. Any exception is printed and also leaves the
            // result at 0.
            long res = databaseHandler.updateData(TableUserDetails.TABLE_NAME, cv, where, new String[] {cv.getAsString(TableUserDetails.TIMESTAMP)});
            if (res == 0) {
                id = databaseHandler.insertData(TableUserDetails.TABLE_NAME, cv);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }


    public synchronized ArrayList<ItemModel> getUsersList(){
        ArrayList<ItemModel> data = new ArrayList<>();
        // Newest first: keys grow with each insert.
        String selectQuery = "select * FROM " + TableUserDetails.TABLE_NAME + " ORDER BY " + TableUserDetails.Z_PK + " DESC";
        databaseHandler.getReadableDatabase();
        Cursor cursor = databaseHandler.selectData(selectQuery,true);
        // A null cursor or an empty table leaves the list empty. NAME and UID are not read back,
        // only IMAGE, TIMESTAMP and the raw text that ScanResults is rebuilt from.
        if (cursor != null && cursor.moveToFirst())
        {
            do {
                ItemModel item = new ItemModel(cursor.getString(cursor.getColumnIndex(TableUserDetails.IMAGE)),
                        cursor.getString(cursor.getColumnIndex(TableUserDetails.TIMESTAMP)),
                        new ScanResults(cursor.getString(cursor.getColumnIndex(TableUserDetails.RAWDATA))));
                data.add(item);
            }
            while(cursor.moveToNext());
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return data;
    }

    private ArrayList<String> getIdsList(String uId){
        ArrayList<String> ids = new ArrayList<>();
        // quotes are doubled so the uid stays inside the SQL string literal
        String safeUId = String.valueOf(uId).replace("'", "''");
        String selectQuery="select "+ TableUserDetails.Z_PK+" FROM "+ TableUserDetails.TABLE_NAME+" where "+ TableUserDetails.UID+"='"+safeUId+"'";
        databaseHandler.getReadableDatabase();
        Cursor cursor = databaseHandler.selectData(selectQuery, true);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(TableUserDetails.Z_PK));
                ids.add(id);
            } while (cursor.moveToNext());
        }
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        return ids;
    }

    public void closeDb(){
        databaseHandler.clearDB();
        databaseHandler.close();
    }


    public synchronized void deleteUserDetails(String uid){
        String whereClause = TableUserDetails.UID +"=?";
        // The uid is bound as a parameter, and every row with that uid is deleted, not just one.
        String[] whereArgs={uid};
        databaseHandler.getWritableDatabase();
        databaseHandler.deleteData(TableUserDetails.TABLE_NAME,whereClause,whereArgs);
    }

    public synchronized void deleteAllUserDetails(){
        databaseHandler.clearSingleTable(TableUserDetails.TABLE_NAME);
        databaseHandler.close();
    }
}
