/*
 * Builds an output project folder, with libs, res, assets and src subfolders, from the library
 * files under baseDir. The constructor reads the bundled "platforms" list and keeps only the
 * entries whose jar is present in Libs/MainLibs/libs, giving the parallel arrays platJars
 * (jar-name prefixes) and platNames (display names). onResult receives the user's choices and runs
 * prepare, copyLibs, copyRes, copyAssets and copySrc in that order. prepare must run first because
 * it sets the directory fields the other steps write into. copyLibs must run before copySrc
 * because it sets includeWecaht and includeYixin, which decide which entry-activity sources are
 * generated.
 */
package cn.sharesdk.integhelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class Integrater implements ResultHandler {
	private String baseDir = ".";
	/**
	 * platJars[i] and platNames[i] describe the same platform, and the boolean[] passed to
	 * onResult is indexed the same way, so these arrays must never be reordered separately.
	 */
	private String[] platJars, platNames;
	private String projDir, libsDir, resDir, assetsDir, srcDir;
	/**
	 * Set only by copyLibs and read only by copySrc. They are never reset, so on a second onResult
	 * call they keep any true value from the first.
	 */
	private boolean includeWecaht, includeYixin;
	
	public Integrater() {
		try {
			// Read platform descriptions
			InputStream is = getClass().getResourceAsStream("platforms");
			// The resource is looked up relative to this class's package. If it is missing, the
			// null stream makes InputStreamReader throw, and the catch below rethrows that as a
			// RuntimeException.
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			
			HashMap<String, String> map = new HashMap<String, String>();
			String line = br.readLine();
			while (line != null) {
				// Each line must hold "key:value". A line with no colon, including an empty line,
				// leaves data with one element, so data[1] throws and construction fails. Anything
				// after a second colon is dropped, and a repeated key keeps its last value.
				String[] data = line.split(":");
				map.put(data[0], data[1]);
				line = br.readLine();
			}
			br.close();
			
			// Computing
			String mainLibsPath = baseDir + File.separator + "Libs" + File.separator + "MainLibs" 
				+ File.separator + "libs";				
			File mainLibs = new File(mainLibsPath);
			// listFiles returns null when the folder is missing, which leads to the empty-array
			// branch below.
			File[] jars = mainLibs.listFiles();
			if (jars != null && jars.length > 0) {
				HashMap<String, String> tmp = new HashMap<String, String>();
				for (Map.Entry<String, String> ent : map.entrySet()) {
					// The trailing dash stops one key from matching a longer key. For key "Foo", a
					// jar named prefix+"Foo-1.0.jar" matches, but prefix+"FooBar-1.0.jar" does
					// not.
					String name = "ShareSDK-" + ent.getKey() + "-";
					for (File file : jars) {
						if (file.getName().startsWith(name)) {
							tmp.put(ent.getKey(), ent.getValue());
							break;
						}
					}
				}
				// tmp is a HashMap, so the platform order follows hashing, not the resource file.
				// Both arrays are filled in the same pass below, so they stay aligned.
				map = tmp;
				platJars = new String[map.size()];
				platNames = new String[map.size()];
				int i = 0;
				for (Map.Entry<String, String> ent : map.entrySet()) {
					platJars[i] = "ShareSDK-" + ent.getKey() + "-";
					platNames[i] = ent.getValue();
					i++;
				}
			} else {
				platJars = new String[0];
				platNames = new String[0];
			}
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}
	
	public String[] getPlatforms() {
		return platNames;
	}
	
	/**
	 * platforms is indexed against platJars, so it must be no longer than getPlatforms() returned;
	 * MainFrame passes one entry per name. Failures surface as RuntimeExceptions out of this call.
	 */
	public void onResult(String projName, String pckName, boolean integOks, boolean[] platforms) {
		// 准备工作
		prepare(projName);
		
		// 复制libs
		copyLibs(integOks, platforms);
		
		// 复制res
		copyRes(integOks);
		
		// 复制assets
		copyAssets();
		
		// 复制src
		copySrc(integOks, pckName);
	}
	
	private void prepare(String projName) {
		File projFile = new File(baseDir, projName);
		try {
			// Rejects a name whose canonical path is baseDir or any of its ancestors, such as "."
			// or "..". Without this check, the delete below would remove the tool's own working
			// tree.
			File target = projFile.getCanonicalFile();
			for (File f = new File(baseDir).getCanonicalFile(); f != null; f = f.getParentFile()) {
				if (f.equals(target)) {
					throw new IllegalArgumentException("Invalid project name: " + projName);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Any existing output folder is deleted in full, so each run starts from an empty project.
		if (projFile.exists()) {
			Utils.deletFile(projFile);
		}
		projFile.mkdirs();
		// These absolute paths are read by all later copy steps.
		projDir = projFile.getAbsolutePath();
		
		File libsDir = new File(projFile, "libs");
		libsDir.mkdirs();
		this.libsDir = libsDir.getAbsolutePath();
		
		File resDir = new File(projFile, "res");
		resDir.mkdirs();
		this.resDir = resDir.getAbsolutePath();
		
		File assetsDir = new File(projFile, "assets");
		assetsDir.mkdirs();
		this.assetsDir = assetsDir.getAbsolutePath();
		
		File srcDir = new File(projFile, "src");
		srcDir.mkdirs();
		this.srcDir = srcDir.getAbsolutePath();
	}
	
	private void copyLibs(boolean integOks, boolean[] platforms) {
		// 复制快捷分享库
		if (integOks) {
			// The whole quick-share libs folder is passed to Utils.copyFile in a single call,
			// separate from the per-platform selection.
			String oksPath = baseDir + File.separator + "Libs" + File.separator + "OneKeyShare" + File.separator + "libs";
			File oks = new File(oksPath);
			Utils.copyFile(oks, new File(libsDir));
		}
		
		// 复制ShareSDK
		String mainLibsPath = baseDir + File.separator + "Libs" + File.separator + "MainLibs" + File.separator + "libs"; 
		File mainLibs = new File(mainLibsPath);
		File[] jars = mainLibs.listFiles();
		if (jars != null) {
			File core = null;
			File wechatCore = null;
			File yixinCore = null;
			
			// Takes the three core jars out of the list and nulls their slots, so the prefix
			// matching below can never pick a core jar as a platform jar. If several jars share a
			// core prefix, the last one listed wins.
			for (int i = 0, size = jars.length; i < size; i++) {
				String jarName = jars[i].getName();
				if (jarName.startsWith("ShareSDK-Core-")) {
					core = jars[i];
					jars[i] = null;
				} else if (jarName.startsWith("ShareSDK-Wechat-Core-")) {
					wechatCore = jars[i];
					jars[i] = null;
				} else if (jarName.startsWith("ShareSDK-Yixin-Core-")) {
					yixinCore = jars[i];
					jars[i] = null;
				}
			}
			
			boolean coreCopied = false;
			boolean wechatCoreCopied = false;
			boolean yixinCoreCopied = false;
			// platforms[i] selects platJars[i]. Each selected platform copies at most one jar,
			// because of the break after the copy.
			for (int i = 0, size = platforms.length; i < size; i++) {
				if (platforms[i]) {
					String name = platJars[i];
					
					for (int j = 0, size2 = jars.length; j < size2; j++) {
						if (jars[j] != null) {
							String jarName = jars[j].getName();
							if (jarName.startsWith(name)) {
								// The general core jar is copied once, on the first platform jar
								// matched. A core jar must exist whenever any platform matches,
								// because core is dereferenced here.
								if (!coreCopied) {
									coreCopied = true;
									Utils.copyFile(core, new File(libsDir, core.getName()));
								}
								// Each family's own core jar is copied at most once, and its flag
								// tells copySrc to generate that family's entry activity.
								if (jarName.startsWith("ShareSDK-Wechat") && !wechatCoreCopied) {
									wechatCoreCopied = true;
									includeWecaht = true;
									Utils.copyFile(wechatCore, new File(libsDir, wechatCore.getName()));
								} else if (jarName.startsWith("ShareSDK-Yixin") && !yixinCoreCopied) {
									yixinCoreCopied = true;
									includeYixin = true;
									Utils.copyFile(yixinCore, new File(libsDir, yixinCore.getName()));
								}
								// Stops a bare family key from taking a sub-platform jar. If the
								// key's tail is "" and the jar's tail is "Sub-1.jar", the dash in
								// the jar's tail means skip and keep searching. A jar with tail
								// "1.jar" is the one copied.
								if (jarName.startsWith("ShareSDK-Wechat-")) {
									String jarTail = jarName.substring("ShareSDK-Wechat-".length());
									String nameTail = name.substring("ShareSDK-Wechat-".length());
									if (jarTail.contains("-") && !nameTail.contains("-")) {
										continue;
									}
								} else if (jarName.startsWith("ShareSDK-Yixin-")) {
									String jarTail = jarName.substring("ShareSDK-Yixin-".length());
									String nameTail = name.substring("ShareSDK-Yixin-".length());
									if (jarTail.contains("-") && !nameTail.contains("-")) {
										continue;
									}
								}
								Utils.copyFile(jars[j], new File(libsDir, jarName));
								break;
							}
						}
					}
				}
			}
		}
	}
	
	private void copyRes(boolean integOks) {
		// 复制快捷分享资源
		if (integOks) {
			String oksPath = baseDir + File.separator + "Libs" + File.separator + "OneKeyShare" + File.separator + "res";
			File oks = new File(oksPath);
			// The target equals resDir. Renaming strings.xml right after this copy means the main
			// res copy below cannot land on a file of the same name.
			Utils.copyFile(oks, new File(projDir, "res"));
			
			String valuesPath = resDir + File.separator + "values";
			File strings = new File(valuesPath, "strings.xml");
			File ssdkStrings = new File(valuesPath, "oks_strings.xml");
			// renameTo's result is ignored, so a missing strings.xml is silently skipped.
			strings.renameTo(ssdkStrings);
			
			valuesPath = resDir + File.separator + "values-en";
			strings = new File(valuesPath, "strings.xml");
			ssdkStrings = new File(valuesPath, "oks_strings.xml");
			strings.renameTo(ssdkStrings);
		}
		
		// 复制ShareSDK资源
		String mainResPath = baseDir + File.separator + "Libs" + File.separator + "MainLibs" + File.separator + "res";
		File mainRes = new File(mainResPath);
		Utils.copyFile(mainRes, new File(projDir, "res"));
		
		String valuesPath = resDir + File.separator + "values";
		File strings = new File(valuesPath, "strings.xml");
		File ssdkStrings = new File(valuesPath, "ssdk_strings.xml");
		// The main library's strings get their own name too, so the output never contains a plain
		// strings.xml from either source.
		strings.renameTo(ssdkStrings);
		
		valuesPath = resDir + File.separator + "values-en";
		strings = new File(valuesPath, "strings.xml");
		ssdkStrings = new File(valuesPath, "ssdk_strings.xml");
		strings.renameTo(ssdkStrings);
	}
	
	private void copyAssets() {
		String resPath = baseDir + File.separator + "Res";
		File res = new File(resPath);
		// Assets are copied on every run, whatever the user chose.
		Utils.copyFile(res, new File(assetsDir));
	}
	
	private void copySrc(boolean integOks, String pckName) {
		if (integOks) {
			String oksPath = baseDir + File.separator + "Libs" + File.separator + "OneKeyShare" + File.separator + "src";
			File oks = new File(oksPath);
			Utils.copyFile(oks, new File(srcDir));
		}
		
		// Depends on copyLibs having set the flag in this run or an earlier one.
		if (includeWecaht) {
			String srcPath = baseDir + File.separator + "Src" + File.separator + "wxapi";
			File src = new File(srcPath, "WXEntryActivity.java");
			// Package dots become folders, so "com.example.app" gives src/com/example/app/wxapi.
			String wxapiPath = srcDir + File.separator + (pckName.replace(".", File.separator));
			File wxapi = new File(wxapiPath, "wxapi");
			if (!wxapi.exists()) {
				wxapi.mkdirs();
			}
			File dst = new File(wxapi, src.getName());
			copyAndModify(src, dst, pckName);
		}
		
		if (includeYixin) {
			String srcPath = baseDir + File.separator + "Src" + File.separator + "yxapi";
			File src = new File(srcPath, "YXEntryActivity.java");
			String yxapiPath = srcDir + File.separator + (pckName.replace(".", File.separator));
			File yxapi = new File(yxapiPath, "yxapi");
			if (!yxapi.exists()) {
				yxapi.mkdirs();
			}
			File dst = new File(yxapi, src.getName());
			copyAndModify(src, dst, pckName);
		}
	}
	
	/**
	 * Copies a template source line by line. Only a line containing the template's package
	 * declaration is replaced with the user's package plus the matching subpackage; every other
	 * line is kept as it is.
	 */
	private void copyAndModify(File src, File dst, String pckName) {
		try {
			FileInputStream fis = new FileInputStream(src);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis, "utf-8"));
			FileOutputStream fos = new FileOutputStream(dst);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
			String line = br.readLine();
			while (line != null) {
				if (line.contains("package cn.sharesdk.demo.wxapi;")) {
					line = "package " + pckName + ".wxapi;";
				} else if (line.contains("package cn.sharesdk.demo.yxapi;")) {
					line = "package " + pckName + ".yxapi;";
				}
				// readLine strips line terminators, so every output line ends in "\n", whatever
				// the template used.
				bw.write(line + "\n");
				line = br.readLine();
			}
			bw.flush();
			br.close();
			bw.close();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	
}
