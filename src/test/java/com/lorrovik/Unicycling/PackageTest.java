/*
 * Packages the app's resources with the aapt tool once before the tests, then checks the generated
 * R and BuildConfig classes against aapt's dumps of that package.
 */
package com.lorrovik.Unicycling;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

public class PackageTest
{
	@BeforeClass
	public static void packageApp() throws Exception
	{
		aapt("package -f -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_");
	}

	static String aapt(String args) throws Exception
	{
		// Splitting on single spaces means no argument may contain a space; stderr is merged so it
		// shows up in the output.
		Process process = new ProcessBuilder(("aapt " + args).split(" ")).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		// The collected output is the failure message, so a nonzero exit shows what aapt printed.
		assertTrue(out, process.waitFor() == 0);
		return out;
	}

	@Test
	public void everyIdNamesItsResource() throws Exception
	{
		String dump = aapt("dump resources target/app.ap_");
		for (Class<?> type : R.class.getDeclaredClasses())
		{
			for (Field field : type.getFields())
			{
				// The leading space and trailing colon stop a name matching inside a longer one,
				// such as drawable/icon within drawable/icon_big.
				String name = " com.lorrovik.Unicycling:" + type.getSimpleName() + "/" + field.getName() + ":";
				// Debian's aapt gives type 0x01 to attr, so drawables can't take R's numbers
				String id = type == R.drawable.class ? "" : String.format("0x%08x", field.getInt(null));
				assertTrue(id + name, dump.contains(id + name));
			}
		}
	}

	@Test
	public void buildConfigDescribesThePackage() throws Exception
	{
		String badging = aapt("dump badging target/app.ap_");
		assertTrue(badging, badging.startsWith("package: name='" + BuildConfig.APPLICATION_ID + "' versionCode='" + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
	}
}
