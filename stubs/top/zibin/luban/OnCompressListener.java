// Stands in for Luban (top.zibin.luban, image compression, not served by Maven): what a
// compression reports, on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
