/*
 * Entry point: builds the Integrater, hands its platform names and the Integrater itself to
 * MainFrame, then shows the window.
 */
package cn.sharesdk.integhelper;

public class Main {
	public static void main(String[] args) {
		Integrater integ = new Integrater();
		String[] plats = integ.getPlatforms();
		
		MainFrame frame = new MainFrame();
		frame.setPlatforms(plats);
		frame.setResultHandler(integ);
		frame.show();
	}
	
}
