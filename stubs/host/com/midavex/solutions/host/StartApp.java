// The start: runs the stand-ins and the app under Robolectric, as `mvn -q test -Dtest=StartApp`
// (add -Dlogin=USER:PASSWORD to log in); prints the text of the screen it reaches and writes a PNG
// of it to target/screens/.
package com.midavex.solutions.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midavex.solutions.mobilecompanion.ActivityLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void start() throws Exception {
		ActivityLoader loader = Screen.start();
		String name = "login";
		String login = System.getProperty("login");
		if (login != null && login.contains(":")) {
			Screen.logIn(loader, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
			Screen.settle();
			name = "main";
		}
		System.out.println("---- screen ----");
		System.out.print(Screen.text(loader));
		if (Screen.alert() != null)
			System.out.println("[alert] " + Screen.alert());
		View root = loader.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- " + file.getPath() + " ----");
	}
}
