package quaridor.applockzilla;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import servers.StandInServers;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): opens the app from its launcher with
 * the server stand-ins on 127.0.0.1, follows each activity it starts, prints its name and visible
 * text, and saves a PNG of each screen under target/screens. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServers servers = StandInServers.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = AppDriver.launch();
		for (int n = 1; activity != null; n++) {
			View root = activity.getWindow().getDecorView();
			System.out.println(activity.getClass().getName() + ": " + AppDriver.text(root));
			if (root.getWidth() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new android.graphics.Canvas(bitmap));
				File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
				FileOutputStream out = new FileOutputStream(png);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			AppDriver.runServices();
			Intent next = AppDriver.nextStarted(activity);
			activity = next == null ? null : AppDriver.start(next);
		}
		System.out.println("Stand-in server kept: user details " + servers.userDetails.keySet() + ", feedback "
				+ servers.feedback.size() + ", mails " + servers.mails.size() + ", SMTP mails "
				+ servers.smtp.getReceivedMessages().length);
		servers.stop();
	}
}
