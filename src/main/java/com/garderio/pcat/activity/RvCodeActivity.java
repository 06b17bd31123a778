/*
 * Encodes the logged-in user's login name as a QR matrix, paints it pixel by pixel into a bitmap
 * and shows it under the member name. On an encoding error, the name label shows the error message
 * instead of the name.
 */
package com.garderio.pcat.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码: the user's login name as a QR code, which ScannerActivity reads.
 */
public class RvCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rvcode);
		((TextView) findViewById(R.id.tv_title)).setText("我的二维码");
		String loginName = AppContext.getInstance().getUserInfo().getLoginName();
		((TextView) findViewById(R.id.tv_name)).setText(AppContext.getInstance().getUserInfo().getMemberName());
		try {
			// The writer can return a matrix larger than the requested 400 by 400, so the bitmap
			// below takes its size from the matrix.
			BitMatrix matrix = new QRCodeWriter().encode(loginName, BarcodeFormat.QR_CODE, 400, 400);
			// RGB_565 is enough here, since only black and white pixels are ever written.
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					// Set modules become black and all others white; x walks the columns and y the
					// rows.
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			((ImageView) findViewById(R.id.iv_code)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			((TextView) findViewById(R.id.tv_name)).setText(e.getMessage());
		}
	}
}
