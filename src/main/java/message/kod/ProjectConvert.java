/*
 * Maps an exact width, height and density combination to a fixed non-editable area value, and
 * returns 0 for any combination not listed.
 */
package message.kod;

public class ProjectConvert {	
	
	public Integer getEditArea(int Density, int Width, int Height) {
		int noEditArea = 0;
		
		// The checks run in sequence and a later match would overwrite an earlier one. No
		// combination appears in more than one check, so at most one branch sets the result. For
		// example, 1280x720 at density 10 gives 76, while 1280x720 at density 20 gives 96.
		if ((Width == 1280 && Height == 800 && Density == 10) || (Width == 1280 && Height == 750 && Density == 10) || (Width == 1024 && Height == 768 && Density == 10)) {
			noEditArea = 96;
		}
		if ((Width == 1280 && Height == 720 && Density == 20) || (Width == 2560 && Height == 1504 && Density == 20)) {
			noEditArea = 96;
		}	
		if (Width == 1280 && Height == 720 && Density == 10) {
			noEditArea = 76;
		}
		if (Width == 1280 && Height == 768 && Density == 10) {
			noEditArea = 50;
		}
		if ((Width == 480 && Height == 320 && Density == 10) || (Width == 800 && Height == 454 && Density == 10) || (Width == 800 && Height == 450 && Density == 10) || (Width == 1024 && Height == 600 && Density == 10)) {
			noEditArea = 50;
		}
		if ((Width == 320 && Height == 240 && Density == 7) || (Width == 640 && Height == 480 && Density == 7)) {
			noEditArea = 38;
		}
		return noEditArea;
	}
}
