package quaridor.applockzilla.cropImage;

import quaridor.applockzilla.R;
import quaridor.applockzilla.gallery.NoSearchActivity;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The crop screen. It shows the picture at "image-enabledPath" with a frame of the
 * "aspectX":"aspectY" ratio that is dragged to move it and dragged by its lower right corner to
 * resize it. Save returns RESULT_OK with the framed part, scaled to "outputX" x "outputY", as a
 * Bitmap in the "data" extra; Cancel and Back return RESULT_CANCELED.
 */
public class CropImage extends NoSearchActivity {

	CropView cropView;
	int keyCode = 0;
	boolean isNavigated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);
		Intent intent = getIntent();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		Bitmap bitmap = Utils.ShrinkBitmap(intent.getStringExtra("image-enabledPath"),
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		if (bitmap == null) {
			Utils.showToast(getContext(), getString(R.string.crop_image_failed));
			close(RESULT_CANCELED, new Intent());
			return;
		}
		cropView = new CropView(getContext(), bitmap,
				(float) intent.getIntExtra("aspectX", 1) / intent.getIntExtra("aspectY", 1));
		((FrameLayout) findViewById(R.id.cropViewFrame)).addView(cropView);

		final int outputX = intent.getIntExtra("outputX", 0);
		final int outputY = intent.getIntExtra("outputY", 0);
		Button saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra("data", cropView.getCroppedBitmap(outputX, outputY));
				close(RESULT_OK, result);
			}
		});
		Button cancelButton = (Button) findViewById(R.id.dialogNegativeButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(RESULT_CANCELED, new Intent());
			}
		});
		Utils.setFontStyleWhitneySemiBold(getContext(), saveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), cancelButton, -1);
	}

	private Context getContext() {
		return CropImage.this;
	}

	private void close(int resultCode, Intent result) {
		isNavigated = true;
		setResult(resultCode, result);
		finish();
	}

	/** The picture fitted to the view, and the crop frame over it, in view pixels. */
	static class CropView extends View {
		Bitmap bitmap;
		float aspect;
		RectF imageRect = new RectF(), cropRect = new RectF();
		Paint shadePaint = new Paint(), framePaint = new Paint();
		float lastX, lastY, cornerSize;
		boolean resizing;

		CropView(Context context, Bitmap bitmap, float aspect) {
			super(context);
			this.bitmap = bitmap;
			this.aspect = aspect;
			cornerSize = 32 * context.getResources().getDisplayMetrics().density;
			shadePaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(3);
		}

		/** The frame starts at four fifths of the largest one that fits, centred. */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float imageWidth = bitmap.getWidth() * scale, imageHeight = bitmap.getHeight() * scale;
			imageRect.set((w - imageWidth) / 2, (h - imageHeight) / 2, (w + imageWidth) / 2, (h + imageHeight) / 2);
			float cropWidth = Math.min(imageWidth, imageHeight * aspect) * 0.8f;
			float cropHeight = cropWidth / aspect;
			cropRect.set(imageRect.centerX() - cropWidth / 2, imageRect.centerY() - cropHeight / 2,
					imageRect.centerX() + cropWidth / 2, imageRect.centerY() + cropHeight / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, null);
			canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
			canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
			canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
			canvas.drawRect(cropRect, framePaint);
			canvas.drawRect(cropRect.right - cornerSize / 2, cropRect.bottom - cornerSize / 2,
					cropRect.right, cropRect.bottom, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX(), y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				resizing = Math.abs(x - cropRect.right) < cornerSize && Math.abs(y - cropRect.bottom) < cornerSize;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (resizing) {
					// The ratio is kept, and the frame stays inside the picture and at least one
					// corner wide.
					float width = Math.max(cornerSize, Math.min(cropRect.width() + x - lastX,
							Math.min(imageRect.right - cropRect.left, (imageRect.bottom - cropRect.top) * aspect)));
					cropRect.right = cropRect.left + width;
					cropRect.bottom = cropRect.top + width / aspect;
				} else {
					float dx = Math.max(imageRect.left - cropRect.left, Math.min(x - lastX, imageRect.right - cropRect.right));
					float dy = Math.max(imageRect.top - cropRect.top, Math.min(y - lastY, imageRect.bottom - cropRect.bottom));
					cropRect.offset(dx, dy);
				}
				invalidate();
			}
			lastX = x;
			lastY = y;
			return true;
		}

		/** The framed part of the picture, scaled to width x height. */
		Bitmap getCroppedBitmap(int width, int height) {
			float scale = bitmap.getWidth() / imageRect.width();
			int left = Math.max(0, (int) ((cropRect.left - imageRect.left) * scale));
			int top = Math.max(0, (int) ((cropRect.top - imageRect.top) * scale));
			Bitmap cropped = Bitmap.createBitmap(bitmap, left, top,
					Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale)),
					Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale)));
			return Bitmap.createScaledBitmap(cropped, width, height, true);
		}
	}

	@Override
	protected void onStop() {
		Debugger.logE("crop image onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE).edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
}
