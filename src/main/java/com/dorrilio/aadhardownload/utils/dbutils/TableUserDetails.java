/*
 * Names the UserDetails table and its columns, and holds its create statement, all read by
 * DbHelper.
 */
package com.dorrilio.aadhardownload.utils.dbutils;

class TableUserDetails {
    static final String TABLE_NAME = "UserDetails";

    static String Z_PK = "_id";
    static String NAME = "zname";
    static String IMAGE = "zimage";
    static String UID = "zuid";
    static String TIMESTAMP = "ztimestamp";
    static String RAWDATA = "zrawdata";


    /**
     * A UNIQUE timestamp with ON CONFLICT REPLACE makes an insert in the same second replace the
     * older row.
     */
    static String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " ( " + Z_PK + " INTEGER PRIMARY KEY NOT NULL, " + NAME + " TEXT, " + IMAGE + " TEXT, " + RAWDATA + " TEXT, " + TIMESTAMP +
            " TEXT, " + UID + " TEXT, " + "UNIQUE (" + TIMESTAMP + ") ON CONFLICT REPLACE);";

}
