/*
 * Checks CaptureActivity. A picture with a QR code returns RESULT_OK with the decoded text and the
 * caller's "cowatype". A blank picture or a cancelled camera returns RESULT_CANCELED.
 */
package lanlemex.lance.angela.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CaptureActivityTest extends AppTestBase {

	private CaptureActivity capture(int cameraResult, Bitmap picture) {
		CaptureActivity capture = launch(CaptureActivity.class,
				new Intent().putExtra("cowatype", 3));
		answerCamera(capture, cameraResult, picture);
		return capture;
	}

	@Test
	public void aPictureOfACodeComesBackWithItsType() throws Exception {
		CaptureActivity capture = capture(Activity.RESULT_OK, qrPicture("10000001"));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("10000001", shadowOf(capture).getResultIntent().getStringExtra("qrcode"));
		assertEquals(3, shadowOf(capture).getResultIntent().getIntExtra("cowatype", 0));
	}

	@Test
	public void noCodeOrNoPictureIsCancelled() {
		// A 60×60 bitmap with all pixels zero holds no code, so decode fails and the toast is
		// shown.
		Bitmap blank = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		assertEquals(Activity.RESULT_CANCELED,
				shadowOf(capture(Activity.RESULT_OK, blank)).getResultCode());
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
		// A cancelled camera with no picture is cancelled without decoding.
		assertEquals(Activity.RESULT_CANCELED,
				shadowOf(capture(Activity.RESULT_CANCELED, null)).getResultCode());
	}
}
