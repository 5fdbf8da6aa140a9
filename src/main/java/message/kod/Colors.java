package message.kod;

import java.util.Locale;

/**
 * A colour as stored in the database, 8 hex digits "aarrggbb", and as the pickers and views take
 * it, decimal "a,r,g,b".
 */
public class Colors {
	private int alpha = 255;
	private int red = 255;
	private int green = 255;
	private int blue = 255;

	// A stored colour: "aarrggbb", or "rrggbb" with full alpha
	public void setColors(String hex) {
		String color = getDefaultColor(hex);
		alpha = Integer.parseInt(color.substring(0, 2), 16);
		red = Integer.parseInt(color.substring(2, 4), 16);
		green = Integer.parseInt(color.substring(4, 6), 16);
		blue = Integer.parseInt(color.substring(6, 8), 16);
	}

	// A picked colour: "a,r,g,b" in decimal
	public void setCommaSeparatedColors(String argb) {
		String[] v = argb.split(",");
		alpha = Integer.parseInt(v[0].trim());
		red = Integer.parseInt(v[1].trim());
		green = Integer.parseInt(v[2].trim());
		blue = Integer.parseInt(v[3].trim());
	}

	public String toColorString() {
		return toCommaSeparatedString();
	}

	public String toCommaSeparatedString() {
		return alpha + "," + red + "," + green + "," + blue;
	}

	public String toHexString() {
		return String.format(Locale.ENGLISH, "%02x%02x%02x%02x", alpha, red, green, blue);
	}

	// The colour to store for hex: itself in 8 lower-case digits, or white when it is no colour
	public String getDefaultColor(String hex) {
		if (hex != null && hex.matches("[0-9a-fA-F]{6}"))
			hex = "ff" + hex;
		if (hex == null || !hex.matches("[0-9a-fA-F]{8}"))
			return "ffffffff";
		return hex.toLowerCase(Locale.ENGLISH);
	}
}
