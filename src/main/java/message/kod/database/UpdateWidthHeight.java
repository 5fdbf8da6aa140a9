/*
 * Sets the stored pixel width and height of images by decoding each referenced file from the
 * UniGOPictures folder on external storage and writing the bitmap's dimensions back into its row.
 * upgradeImageSize walks every Objectimage row; upgradeBinaryImageSize walks every
 * Objectbinaryimage row, measuring imageA and falling back to imageB. Both use a database the
 * caller has already opened, close only their own cursor, and log failures instead of throwing.
 */
package message.kod.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class UpdateWidthHeight {

	public void upgradeImageSize(SQLiteDatabase myDB) {
		Cursor cursor = null;
		try {

			//Read all images to fill in their width and height
			cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectimage", null);
			
			int col_id = cursor.getColumnIndex("id");
			int col_ImageA = cursor.getColumnIndex("image");
			// moveToFirst runs before the count check, so on an empty table the do-while body is
			// skipped entirely.
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {

					int id = cursor.getInt(col_id);
					String imageA = cursor.getString(col_ImageA);

					//Load the image and get the width and height
					File f = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", imageA);
					if (f.exists()) {
						Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageA);
						// decodeFile returns null for a file it cannot decode; continue inside a
						// do-while jumps to the moveToNext condition, so the row is skipped, not
						// retried.
						if (myBitmap == null) continue;

						// A 640 by 480 picture, for example, writes width = 640 and height = 480
						// for that id.
						int width = myBitmap.getWidth();
						int height = myBitmap.getHeight();

						// A failed update is logged and the loop moves on, so one bad row does not
						// stop the rest.
						try {

							//Update database
							myDB.execSQL("UPDATE Objectimage set width = " + width + ", height = " + height + " where id = " + id);

						} catch (Exception e) {
							Log.e("UpgradeDatabase", "Could not update image data #2", e);
						}

					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Anything thrown outside the inner try, such as from the query or the file lookup,
			// ends the pass for all remaining rows.
			Log.e("UpgradeDatabase", "Could not update image data", e);
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path,
			// while the database stays open for the caller.
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
	}

	public void upgradeBinaryImageSize(SQLiteDatabase myDB) {
		Cursor cursor = null;

		try {

			//Read all binary images to fill in their width and height
			cursor = DatabaseManager.getCursor(myDB, "SELECT * FROM Objectbinaryimage", null);
			
			int col_id = cursor.getColumnIndex("id");
			int col_ImageA = cursor.getColumnIndex("imageA");
			int col_ImageB = cursor.getColumnIndex("imageB");
			cursor.moveToFirst();

			if (cursor.getCount() > 0) {
				do {
					int id = cursor.getInt(col_id);
					String imageA = cursor.getString(col_ImageA);
					String imageB = cursor.getString(col_ImageB);

					//Load the image and get the width and height - For the first imageA
					File f = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", imageA);
					// The empty-name test matters because new File(dir, "") names the folder
					// itself, which exists. imageB is tried only when imageA is missing or empty,
					// so a row with both present takes imageA's size.
					if (f.exists() && !imageA.equals("")) {
						Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageA);
						// An imageA that exists but cannot be decoded skips the whole row here, so
						// imageB is not tried in that case.
						if (myBitmap == null) continue;

						int width = myBitmap.getWidth();
						int height = myBitmap.getHeight();

						try {

							//Update database
							myDB.execSQL("UPDATE Objectbinaryimage set width = " + width + ", height = " + height + " where id = " + id);

						} catch (Exception e) {
							Log.e("UpgradeDatabase", "Could not update image data #2", e);
						}
					} else { //Check the second imageB

						//Load the image and get the width and height
						File f2 = new File(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/", imageB);

						if (f2.exists() && !imageB.equals("")) {
							Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/UniGOPictures/" + imageB);
							if (myBitmap == null) continue;

							int width = myBitmap.getWidth();
							int height = myBitmap.getHeight();

							try {

								//Update database
								myDB.execSQL("UPDATE Objectbinaryimage set width = " + width + ", height = " + height + " where id = " + id);

							} catch (Exception e) {
								Log.e("UpgradeDatabase", "Could not update image data #2", e);
							}

						}
					}
				} while (cursor.moveToNext());
				
			}

		} catch (Exception e) {
			Log.e("UpgradeDatabase", "Could not update image data", e);
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
	}
}
