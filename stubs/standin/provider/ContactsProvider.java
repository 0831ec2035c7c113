/*
 * Stand-in for the device's contacts provider (android.provider.ContactsContract, authority
 * com.android.contacts), registered in the manifest for runs and tests: the phone rows a contact
 * pick returns (content://com.android.contacts/data/phones/ID), with the contact's display name and
 * number. A URI ending in a row id reads that row, as on a device.
 */
package standin.provider;

import android.database.Cursor;
import android.net.Uri;

public class ContactsProvider extends StandInProvider {

    @Override
    protected String databaseName() {
        return "contacts_provider.db";
    }

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, mimetype TEXT, display_name TEXT, data1 TEXT)"
        };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return super.query(uri, projection, "_id = ?", new String[] {last}, sortOrder);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
