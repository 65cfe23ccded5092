package com.bravalor.hsh.trafficpartner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistPictureScratchTest extends AppTest {
	private void draw(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}

	@Test
	public void pictures() throws Exception {
		RegistActivity r = start(RegistActivity.class, new Intent());
		draw(r, "regist_phone");
		((TextView) r.findViewById(R.id.fillin_phone)).setText("13988887777");
		r.findViewById(R.id.fillinphone_nextstop_butt).performClick();
		waitForToast("验证码已发送");
		draw(r, "regist_code");
		draw(start(SettingUpPasswordActivity.class, new Intent().putExtra("username", "13988887777")), "regist_password");
	}
}
