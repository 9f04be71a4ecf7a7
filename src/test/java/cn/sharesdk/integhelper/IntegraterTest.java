/*
 * Tests the Integrater tool end to end. prepare fills a temporary folder with the inputs the tool
 * reads, run starts the nested Job class in a child JVM whose working directory is that folder and
 * returns its merged output, and each test checks the files or output afterwards. Job runs one of
 * three jobs, build, blank or the Swing window, chosen by its first argument.
 */
package cn.sharesdk.integhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The tool reads ./Libs, ./Res and ./Src, so each job runs in a JVM of its own started in a prepared folder. */
public class IntegraterTest {
	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so each test prepares
	 * its own copy.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File prepare() throws Exception {
		File dir = tmp.getRoot();
		// Six jars named after ShareSDK parts; the window test expects only four platforms from
		// them, with no entry for Core or Wechat-Core.
		for (String jar : new String[] {"Core", "Wechat-Core", "Wechat", "Wechat-Moments", "QQ", "SinaWeibo"}) {
			// The contents are just the names, since the tests check which files are copied, not
			// what the jars hold.
			write(dir, "Libs/MainLibs/libs/ShareSDK-" + jar + "-2.3.jar", jar);
		}
		write(dir, "Libs/MainLibs/res/values/strings.xml", "<resources/>");
		write(dir, "Libs/OneKeyShare/libs/OneKeyShare.jar", "oks");
		write(dir, "Libs/OneKeyShare/res/values/strings.xml", "<resources/>");
		write(dir, "Libs/OneKeyShare/src/cn/sharesdk/onekeyshare/OnekeyShare.java", "class OnekeyShare {}");
		write(dir, "Res/ShareSDK.xml", "<DevInfor/>");
		// Both entry sources carry a demo package line; the build test checks that the wxapi one
		// is rewritten to the project's package.
		write(dir, "Src/wxapi/WXEntryActivity.java", "package cn.sharesdk.demo.wxapi;\n\npublic class WXEntryActivity {}\n");
		write(dir, "Src/yxapi/YXEntryActivity.java", "package cn.sharesdk.demo.yxapi;\n\npublic class YXEntryActivity {}\n");
		return dir;
	}

	private static void write(File dir, String path, String text) throws Exception {
		File f = new File(dir, path);
		// Creates any missing parent folders and ignores the result.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String run(File dir, String job) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// With no display, xvfb-run -a gives the child a virtual X server so the Swing window can
		// open.
		if (System.getenv("DISPLAY") == null) {
			cmd.addAll(Arrays.asList("xvfb-run", "-a"));
		}
		// Reuses the current java.home and class path so the child sees the same tool and test
		// classes.
		cmd.addAll(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Job.class.getName(), job));
		// stderr is merged into stdout so error text is part of the returned output.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a child that prints a lot cannot block
		// on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output is the assertion message, so a non-zero exit shows what the child printed.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test public void buildsTheProjectFolderForThePickedPlatforms() throws Exception {
		File dir = prepare();
		run(dir, "build");
		File proj = new File(dir, "Demo");
		String[] libs = new File(proj, "libs").list();
		Arrays.sort(libs);
		// Only the Core, Wechat-Core, Wechat and QQ jars plus OneKeyShare are expected for a pick
		// of 微信好友 and QQ; the Wechat-Moments and SinaWeibo jars must stay out.
		assertArrayEquals(new String[] {"OneKeyShare.jar", "ShareSDK-Core-2.3.jar", "ShareSDK-QQ-2.3.jar", "ShareSDK-Wechat-2.3.jar",
				"ShareSDK-Wechat-Core-2.3.jar"}, libs);
		// Each library's strings.xml is expected under its own new name, and no plain strings.xml
		// may be left behind.
		assertTrue(new File(proj, "res/values/oks_strings.xml").exists());
		assertTrue(new File(proj, "res/values/ssdk_strings.xml").exists());
		assertFalse(new File(proj, "res/values/strings.xml").exists());
		assertTrue(new File(proj, "assets/ShareSDK.xml").exists());
		assertTrue(new File(proj, "src/cn/sharesdk/onekeyshare/OnekeyShare.java").exists());
		String wx = new String(Files.readAllBytes(new File(proj, "src/com/example/app/wxapi/WXEntryActivity.java").toPath()), "UTF-8");
		assertTrue(wx, wx.startsWith("package com.example.app.wxapi;\n"));
		// For this pick, yxapi must not be copied into the project.
		assertFalse(new File(proj, "src/com/example/app/yxapi").exists());
	}

	@Test public void windowListsThePlatformsOfTheJarsAndRefusesAnEmptyPick() throws Exception {
		File dir = prepare();
		String out = run(dir, "window");
		// Names are sorted, and " all ticked" means every platform box started out selected.
		assertTrue(out, out.contains("platforms=[QQ, 微信好友, 微信朋友圈, 新浪微博] all ticked"));
		// Job unticks every platform box before clicking OK, so the tool must show this warning.
		assertTrue(out, out.contains("warning=请至少选择一个社交平台"));
		// The refused pick must not create a Sample folder.
		assertFalse(new File(dir, "Sample").exists());
	}

	@Test public void aBlankProjectNameLeavesTheSourcesInPlace() throws Exception {
		File dir = prepare();
		// Job catches an IllegalArgumentException from a blank name, so the child still exits 0
		// and run passes.
		run(dir, "blank");
		// The input files must still be where prepare put them.
		assertTrue(new File(dir, "Libs/MainLibs/libs/ShareSDK-Core-2.3.jar").exists());
		assertTrue(new File(dir, "Res/ShareSDK.xml").exists());
		assertTrue(new File(dir, "Src/wxapi/WXEntryActivity.java").exists());
	}

	/** Runs one job of the tool in the current folder, as Main does. */
	public static class Job {
		public static void main(String[] args) throws Exception {
			Integrater integ = new Integrater();
			String[] plats = integ.getPlatforms();
			if (args[0].equals("build")) {
				boolean[] picked = new boolean[plats.length];
				for (int i = 0; i < plats.length; i++) {
					// Picks by display name, so the result depends on the names getPlatforms
					// returns.
					picked[i] = plats[i].equals("微信好友") || plats[i].equals("QQ");
				}
				integ.onResult("Demo", "com.example.app", true, picked);
				return;
			}
			if (args[0].equals("blank")) {
				try {
					// An empty project name combined with an all-false pick.
					integ.onResult("", "com.example.app", true, new boolean[plats.length]);
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
				return;
			}
			// Window path: MainFrame is shown with the platforms and with the Integrater as its
			// result handler.
			MainFrame frame = new MainFrame();
			frame.setPlatforms(plats);
			frame.setResultHandler(integ);
			frame.show();
			final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
			final JButton[] ok = new JButton[1];
			// Components are read on the event thread, where Swing expects it, and invokeAndWait
			// blocks until the walk is done.
			EventQueue.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					collect(w, boxes, ok);
				}
			});
			List<String> names = new ArrayList<String>();
			boolean all = true;
			// The last checkbox is left out of the list and keeps its state; each of the others is
			// read and then cleared.
			for (JCheckBox b : boxes.subList(0, boxes.size() - 1)) {
				names.add(b.getText());
				all &= b.isSelected();
				b.setSelected(false);
			}
			names.sort(null);
			System.out.println("platforms=" + names + (all ? " all ticked" : ""));
			// OK is clicked later on the event thread, so this thread is free to poll for the
			// dialog.
			EventQueue.invokeLater(() -> ok[0].doClick());
			// Polls up to 100 times, 100 ms apart, for about 10 s in all, waiting for a dialog to
			// show.
			for (int i = 0; i < 100; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// This relies on the dialog's first content component being the
						// JOptionPane; otherwise the cast throws.
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						System.out.println("warning=" + pane.getMessage());
						// Exit 0 is what run expects, and the warning line is already in the
						// output.
						System.exit(0);
					}
				}
			}
			// If no dialog shows in time, the job exits with 1, which fails run's assertion.
			System.exit(1);
		}

		/**
		 * Depth-first walk in component order; every JButton met overwrites ok[0], so the last one
		 * found is the one clicked.
		 */
		private static void collect(Container c, List<JCheckBox> boxes, JButton[] ok) {
			for (Component child : c.getComponents()) {
				if (child instanceof JCheckBox) {
					boxes.add((JCheckBox) child);
				} else if (child instanceof JButton) {
					ok[0] = (JButton) child;
				} else if (child instanceof Container) {
					collect((Container) child, boxes, ok);
				}
			}
		}
	}
}
