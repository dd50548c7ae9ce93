/*
 * Takes a picture with the device camera and reads a QR code from it. onCreate starts the camera.
 * onActivityResult decodes the returned bitmap through decode, then finishes with RESULT_OK
 * carrying "qrcode" plus every extra of the launching intent, or with RESULT_CANCELED.
 */
package lanlemex.lance.angela.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import lanlemex.lance.angela.teacher.utils.ToastUtil;

/**
 * 扫描二维码：用相机拍照，识别照片中的二维码，返回"qrcode"，并带回调用者传入的"cowatype"
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity already has a camera request in flight, so only a fresh start
		// launches the camera.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String qrcode = null;
		// Only an accepted capture with extras is decoded, so a cancelled camera finishes without
		// the toast.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			qrcode = decode((Bitmap) data.getExtras().get("data"));
			if (qrcode == null) {
				ToastUtil.show(this, "未识别到二维码");
			}
		}
		if (qrcode == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			// Copying the caller's extras sends values such as "cowatype" back unchanged next to
			// the code.
			result.putExtras(getIntent());
			result.putExtra("qrcode", qrcode);
			setResult(RESULT_OK, result);
		}
		finish();
	}

	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// The stride equals the width, so row y starts at index y * width.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
