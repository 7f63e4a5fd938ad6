/*
 * Robolectric tests for the share component's two 分享文件到 methods. The first test installs the
 * package com.tencent.mm, shares a PDF from external storage, and checks the ACTION_SEND intent:
 * its target package, MIME type and FileProvider content URI. The second test leaves every package
 * uninstalled and triggers four failures. Each must raise 分享完毕 with false and its reason, and none
 * may start an activity.
 */
package com.e4a.runtime.components.impl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.e4a.EventLog;
import com.e4a.runtime.android.mainActivity;
import com.e4a.runtime.components.impl.android.u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabu7c7bu5e93.u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Rule
	public final EventLog events = new EventLog();
	private mainActivity app;
	private u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl share;

	@Before
	public void setUp() {
		// FileProvider keeps its roots per authority for the process; each test has new folders.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		app = Robolectric.buildActivity(mainActivity.class).setup().get();
		share = new u6210u8981u8fbeu7684u7cfbu7edfu5206u4eabImpl(app);
	}

	/**
	 * Makes an empty file and its folders. Only the name and place matter, since the type comes
	 * from the extension.
	 */
	private static String write(File file) throws IOException {
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file.getPath();
	}

	@Test
	public void sharesAPdfToWechatThroughTheFileProvider() throws IOException {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing the package makes it visible to the package manager, which the install check
		// relies on.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		share.分享文件到微信(write(new File(Environment.getExternalStorageDirectory(), "Documents/a.pdf")));

		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("application/pdf", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The external-storage prefix of the path is replaced by the root name external under the
		// app's provider authority, giving /external/Documents/a.pdf.
		assertEquals("content://com.e4a.app.fileprovider/external/Documents/a.pdf", stream.toString());
		assertTrue(events.text().contains("event 分享完毕 [true, 已调起微信]"));
	}

	@Test
	public void eachFailureIsReportedAndStartsNothing() throws IOException {
		String txt = write(new File(app.getFilesDir(), "a.txt"));
		// The file exists and nothing is installed, so the install check is what fails.
		share.分享文件到QQ(txt);
		assertTrue(events.text().contains("event 分享完毕 [false, QQ未安装]"));
		// No package is installed here, yet these 分享文件到微信 calls report file and configuration
		// reasons. On that path those checks come ahead of any install check.
		share.分享文件到微信(new File(app.getFilesDir(), "missing.txt").getPath());
		assertTrue(events.text().contains("event 分享完毕 [false, 文件不存在]"));
		// README is never created and QQ is not installed, yet the missing extension is what gets
		// reported. On this path the type check comes first.
		share.分享文件到QQ(new File(Environment.getExternalStorageDirectory(), "README").getPath());
		assertTrue(events.text().contains("event 分享完毕 [false, 无法识别的文件类型]"));
		// The file exists and .txt is a known type; a file under a getDir folder must give
		// 配置有误,分享失败.
		share.分享文件到微信(write(new File(app.getDir("private", 0), "b.txt")));
		assertTrue(events.text().contains("event 分享完毕 [false, 配置有误,分享失败]"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
