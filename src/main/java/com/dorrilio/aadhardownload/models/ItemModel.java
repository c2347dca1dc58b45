/*
 * Holds one saved scan: its image path, timestamp text and parsed ScanResults. It is Serializable
 * so it can be passed as a single object.
 */
package com.dorrilio.aadhardownload.models;

import java.io.Serializable;

public class ItemModel implements Serializable {
    public String imagePath;
    public String timeStamp;
    public ScanResults scanResults;

    public ItemModel (String imagePath, String timeStamp, ScanResults scanResults){
        this.imagePath = imagePath;
        this.timeStamp = timeStamp;
        this.scanResults = scanResults;
    }
}
