/*
 * Robolectric tests that drive MainActivity's photo flows: each test starts a request, answers it
 * through the shadow activity, and then checks the last message sent to the game. Before each
 * test, a fresh activity is built after the FileProvider cache and Photo's singleton are reset.
 * Photos reach the game as Base64 text, and lastPhoto turns them back into bitmaps so that their
 * sizes can be asserted.
 */
package com.solbeno.photo;

import static com.bravivio.androidsdk.TestSupport.unityMessages;
import static com.bravivio.androidsdk.TestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.bravivio.androidsdk.TestSupport;
import com.solbeno.fhyr.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        TestSupport.clearFileProviderCache();
        Photo._instance = null; // statics outlive a test
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Runs the activity through the rest of its lifecycle, so each test ends the lifecycle
        // that setup began.
        controller.pause().stop().destroy();
    }

    /**
     * Takes the newest game message, checks that it names PhotoPlatform and the given method, and
     * decodes the Base64 payload after it into a bitmap.
     */
    private Bitmap lastPhoto(String method) {
        String last = unityMessages().get(unityMessages().size() - 1);
        assertTrue(last, last.startsWith("PhotoPlatform." + method + " "));
        // The 15 covers "PhotoPlatform." (14 characters) plus the space; for "ShowPhoto" it skips
        // 9 + 15 = 24 characters.
        byte[] bytes = Base64.decode(last.substring(method.length() + 15), Base64.DEFAULT);
        // decodeByteArray gives null when the bytes are not an image, so a bad payload fails at
        // the caller's getWidth.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void pickedPictureIsScaledToTheScreenAndCutTo128() throws Exception {
        activity.TakePickChoose();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Photo.PIC_TAKE_PICK, pick.requestCode);

        File file = new File(activity.getFilesDir(), "picked.jpg");
        writeJpeg(file.getPath(), 2000, 1000);
        // Registers a provider under the "media" authority whose query answers any Uri with one
        // row, whose DATA column holds the picked file's path; insert, delete and update do
        // nothing.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
                cursor.addRow(new Object[] {file.getPath()});
                return cursor;
            }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The picture is 2000×1000, so its width is the side scaled to the screen's longer side.
        int longSide = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(longSide, lastPhoto("ShowPhoto").getWidth());

        // Only the cut bitmap's 128-by-128 size is checked, not its content.
        activity.CutPhoto(new float[] {0.1f, 0.1f, 100f});
        Bitmap cut = lastPhoto("CutSuccess");
        assertEquals(128, cut.getWidth());
        assertEquals(128, cut.getHeight());
    }

    @Test
    public void compressToSizeShrinksTheSidesUntilTheBytesFit() {
        // ARGB_8888 uses 4 bytes a pixel, so the 200×100 input holds 80,000 bytes; the expected
        // 100×50 holds 20,000, exactly the limit.
        Bitmap small = PhotoUtil.CompressToSize(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 20000);
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
    }

    @Test
    public void cancelledPickTellsTheGame() {
        activity.TakePickChoose();
        // A cancelled pick returns no data Intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The message has a trailing space and an empty payload, and it is the first one sent.
        assertEquals("PhotoPlatform.CandleShowPhoto ", unityMessages().get(0));
    }

    @Test
    public void cameraWritesThroughTheFileProviderToThePathInPrefs() throws Exception {
        activity.TakePhotoChoose();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(Photo.PIC_TAKE_PHOTO, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write through the app's own FileProvider authority, not to a plain
        // file Uri.
        assertEquals("com.solbeno.fhyr", output.getAuthority());

        // The activity stores the camera's target path under "code" in the "lock" preferences, and
        // the test writes a 300×200 JPEG there in place of the camera.
        String path = activity.getSharedPreferences("lock", Activity.MODE_PRIVATE).getString("code", "");
        writeJpeg(path, 300, 200);
        // The camera result carries no data Intent, so the photo can only come from the file at
        // the stored path.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The asserted 180 is 300 × 0.6.
        assertEquals(180, lastPhoto("ShowPhoto").getWidth()); // a camera photo gets the extra 0.6
    }
}
