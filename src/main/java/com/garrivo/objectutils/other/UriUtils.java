/*
 * Maps a picked Uri to a filesystem path. File Uris give their path directly, document Uris are
 * resolved by their id, and other Uris are queried for their data column. The result is null when
 * the query finds nothing.
 */
package com.garrivo.objectutils.other;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Turns a picked file: or content: Uri into a file path. */
public class UriUtils {

	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String id = DocumentsContract.getDocumentId(uri);
			// For example, the id "primary:DCIM/a.jpg" becomes the external storage directory
			// joined with "DCIM/a.jpg".
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && id.startsWith("primary:")) {
				return new File(Environment.getExternalStorageDirectory(), id.substring("primary:".length())).getPath();
			}
			// Other document ids end in the media row id after the last colon, so "image:42"
			// queries the external files table for _id 42.
			String[] split = id.split(":");
			return queryData(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[] { split[split.length - 1] });
		}
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, args, null);
		// Returns null when the cursor is null or has no rows; a result without the data column
		// throws from getColumnIndexOrThrow.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
