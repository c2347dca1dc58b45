/*
 * Parses the text of a card's QR code into public string fields and carries it between screens as
 * a Parcelable. The constructor moves the pull parser to the first start tag and fills each field
 * from the attribute of the same name, using "" where one is absent. Only the raw text goes into
 * the parcel, and createFromParcel runs the constructor again, so every copy is rebuilt by
 * parsing.
 */
package com.dorrilio.aadhardownload.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The details on an Aadhaar card, read from its QR code: XML with one element whose attributes
 * carry the values under the names of these fields. Everything is rebuilt from the raw text.
 */
public class ScanResults implements Parcelable {
    /**
     * The "" defaults keep the fields non-null when the text is not XML and the constructor's
     * catch skips the reads.
     */
    public String name = "", co = "", gender = "", uid = "", dob = "", street = "", lm = "", vtc = "",
            po = "", dist = "", state = "", pc = "";
    private final String rawString;

    public ScanResults(String rawString) {
        this.rawString = rawString;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(rawString));
            int event = parser.next();
            // Skips the XML declaration and whitespace so that attributes are read from the first
            // element only; nested elements are never visited.
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            name = attribute(parser, "name");
            co = attribute(parser, "co");
            gender = attribute(parser, "gender");
            uid = attribute(parser, "uid");
            dob = attribute(parser, "dob");
            street = attribute(parser, "street");
            lm = attribute(parser, "lm");
            vtc = attribute(parser, "vtc");
            po = attribute(parser, "po");
            dist = attribute(parser, "dist");
            state = attribute(parser, "state");
            pc = attribute(parser, "pc");
        } catch (Exception e) {
            // Not the card's XML: the fields stay empty.
            e.printStackTrace();
        }
    }

    private static String attribute(XmlPullParser parser, String attributeName) {
        // A null namespace matches attributes written without a prefix.
        String value = parser.getAttributeValue(null, attributeName);
        return value == null ? "" : value;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getRawString() {
        return rawString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parsed fields are not written, because the constructor run by CREATOR derives them
        // again from this text.
        dest.writeString(rawString);
    }

    public static final Creator<ScanResults> CREATOR = new Creator<ScanResults>() {
        @Override
        public ScanResults createFromParcel(Parcel in) {
            return new ScanResults(in.readString());
        }

        @Override
        public ScanResults[] newArray(int size) {
            return new ScanResults[size];
        }
    };
}
